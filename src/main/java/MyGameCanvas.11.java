import cache.GeneralListCache;
import entity.General;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements CommandListener{
	private Image[] curImage_array;
	public byte keyValue;
	private GameThread gameThread;
	private boolean isTip;
	byte hunmanGeneralIndex_inWar;
	boolean c_boolean_fld;
	boolean d_boolean_fld;
	byte e_byte_fld;
	byte f_byte_fld;
	byte g_byte_fld;
	byte curHunmanGeneralCellX;
	byte curHunmanGeneralCellY;
	byte j_byte_fld;
	byte k_byte_fld;
	byte l_byte_fld;
	byte m_byte_fld;
	short a_short_fld;
	short b_short_fld;
	boolean e_boolean_fld;
	boolean f_boolean_fld;
	boolean g_boolean_fld;
	boolean h_boolean_fld;
	boolean i_boolean_fld;
	boolean j_boolean_fld;
	boolean k_boolean_fld;
	boolean l_boolean_fld;
	boolean m_boolean_fld;
	byte curPlanIndex;
	byte planNum;
	byte warOptions;
	boolean n_boolean_fld;
	private boolean R_boolean_fld;
	byte q_byte_fld;
	boolean o_boolean_fld;
	boolean p_boolean_fld;
	boolean q_boolean_fld;
	String a_java_lang_String_fld;
	public byte r_byte_fld;
	public short hunmanGeneralId;
	public short AIGeneralId;
	public boolean s_boolean_fld;
	private short o_short_fld;
	private short p_short_fld;

	// Returns the notice text for a message code.
	private String String_i_a(int code) {
		String message = "";
		switch (code) {
		case 2:
			message = "\u654c\u519b\u653b\u6253\u6211\u519b!";
			break;
		case 3:
			message = "\u654c\u5c06\u9041\u9003!";
			break;
		case 4:
			message = gameThread.b_java_lang_String_fld;
			break;
		case 5:
			message = "\u654c\u65b9\u5168\u519b\u9003\u7a9c!";
			break;
		case 6:
			message = "\u654c\u65b9\u7cae\u8349\u8017\u7aed,\u5df2\u5168\u519b\u9003\u7a9c!";
			break;
		case 7:
			message = "\u6211\u519b\u7cae\u8349\u8017\u7aed,\u5168\u519b\u64a4\u9000!";
			break;
		case 8:
			message = "\u541b\u4e3b\u6218\u4ea1!";
			gameThread.j_byte_fld = 1;
			break;
		case 9:
			message = "\u541b\u4e3b\u6240\u5728\u57ce\u5e02\u88ab\u653b\u5360,\u65e0\u53ef\u9000\u57ce\u5e02!";
			break;
		case 10:
			message = "\u9000\u51fa\u6751\u5e84!";
			break;
		case 11:
			message = "\u6b66\u5668\u8d2d\u4e70\u6210\u529f!";
			break;
		case 12:
			message = "\u91d1\u5b50\u4e0d\u8db3,\u65e0\u6cd5\u8d2d\u4e70\u5175\u5668!";
			break;
		case 13:
			message = "\u9601\u4e0b\u65e0\u80fd\u529b\u8d2d\u4e70\u6b64\u5175\u5668!";
			break;
		case 14:
			message = "\u8d2d\u4e70\u6210\u529f!";
			break;
		case 15:
			message = "\u5f53\u524d\u6b66\u5c06\u6bcb\u9700\u6cbb\u7597!";
			break;
		case 16:
			message = "\u91d1\u5b50\u4e0d\u591f,\u65e0\u6cd5\u8fdb\u884c\u6cbb\u7597!";
			break;
		case 17:
			message = "\u6b66\u5c06\u4f53\u529b\u6062\u590d\u4e86";
			break;
		case 18:
			message = "\u65e0\u57ce\u53ef\u9000\uff0c\u80cc\u6c34\u4e00\u6218\u5427";
			break;
		case 19:
			message = "\u6b66\u5c06\u4e2d\u8ba1,\u65e0\u6cd5\u52a8\u5f39!";
			break;
		case 20:
		case 22:
			message = "\u6218\u4e89\u56de\u5408\u7ed3\u675f\uff01";
			break;
		case 21:
			message = "\u654c\u519b\u5360\u9886\u6211\u65b9\u57ce\u6c60!";
			break;
		case 100:
			message = gameThread.b_java_lang_String_fld;
			break;
		default:
			break;
		}
		return message;
	}

	// Handles a key press on the war map.
	public void void_h(){
		// An open tip takes the whole key press, so that press does nothing else.
		if(isTip){
			isTip = false;
			return;
		}
		// This pending state also takes the whole press. Clearing it returns control to cursor
		// mode.
		if(n_boolean_fld){
			n_boolean_fld = false;
			i_boolean_fld = true;
			k_boolean_fld = false;
			return;
		}

		// A pending message code is acknowledged first. Some codes return at once, and others fall
		// through to normal key handling.
		switch(r_byte_fld){
		case 2:
		case 3:
			gameThread.j_byte_fld=1;
			r_byte_fld = 0;
			return;
		case 4:
			r_byte_fld = 0;
			break;
		case 5:
		case 6:
		case 22:
			r_byte_fld = 0;
			gameThread.void_C();
			gameThread.j_byte_fld=4;
			break;
		case 7:
		case 9:
		case 20:
		case 21:
			r_byte_fld = 0;
			k_boolean_fld=false;
			l_boolean_fld=true;
			if(gameThread.userRetreatGeneral()){
				void_S_b(new StringBuffer("\u64a4\u9000\u6b66\u5c06 ")
						.append(GeneralListCache.getGeneral(gameThread.HMGeneralId).generalName).toString());
			}
			return;
		case 8:
			r_byte_fld=0;
			gameThread.j_byte_fld=1;
			return;
		case 10:
		case 11:
		// Codes 10 to 14 set the thread state and then fall through to clear the message code, the
		// same as codes 15 to 19.
		case 12:
		case 13:
		case 14:
			gameThread.j_byte_fld=1;
		case 15:
		case 16:
		case 17:
		case 18:
		case 19:
			r_byte_fld = 0;
			break;
		case 100:
			r_byte_fld = 0;
			gameThread.j_byte_fld = 1;
			return;
		default:
			break;
		}

		// While general info is shown, one press closes it and nothing else.
		if(m_boolean_fld){
			m_boolean_fld = false;
			void_S_b("\u8bf7\u9009\u62e9\u8981\u4fa6\u5bdf\u7684\u6b66\u5c06");
			return;
		}

		// Key values are single bits. 32 confirms, and the others go to their own handlers.
		switch(keyValue){
			case 1:
				void_J();
				break;
			case 2:
				void_K();
				break;
			case 4:
				void_H();
				break;
			case 8:
				void_I();
				break;
			case 16:
				void_E();
				break;
			case 32:
				// While a sub-mode is active, confirm completes that mode and always returns. Only
				// one branch runs, in the order shown.
				if(l_boolean_fld){
					if(f_boolean_fld){
						i_boolean_fld=true;
						k_boolean_fld = false;
						f_boolean_fld = false;
						l_boolean_fld = false;
						a_short_fld = j_byte_fld;
						b_short_fld = k_byte_fld;
						f_byte_fld = l_byte_fld;
						g_byte_fld = m_byte_fld;
					}
					else if(e_boolean_fld){
						// During initial placement, confirm only writes the new cell and keeps the
						// general selectable until it is confirmed separately.
						if(!c_boolean_fld){
							gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] = j_byte_fld;
							gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] = k_byte_fld;
							e_byte_fld = 1;
							curHunmanGeneralCellX=j_byte_fld;
							curHunmanGeneralCellY=k_byte_fld;
							// The cursor offset is the unit's cell minus the view origin, cast to
							// byte. For example, cell 12 with origin 8 gives offset 4.
							a_short_fld=(byte)(curHunmanGeneralCellX-f_byte_fld);
							b_short_fld=(byte)(curHunmanGeneralCellY-g_byte_fld);
							return;
						}
						// The move is committed only when this flag is set. Otherwise the general
						// stays on its original cell, and that cell's bit is restored.
						if(o_boolean_fld){
							o_boolean_fld=false;
							curHunmanGeneralCellX=j_byte_fld;
							curHunmanGeneralCellY=k_byte_fld;
							gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]=q_byte_fld;
							gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar]=curHunmanGeneralCellX;
							gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar]=curHunmanGeneralCellY;
							a_short_fld=(byte)(curHunmanGeneralCellX-f_byte_fld);
							b_short_fld=(byte)(curHunmanGeneralCellY-g_byte_fld);
							l_boolean_fld = false;
							e_boolean_fld = false;
							i_boolean_fld=true;
							k_boolean_fld = false;
							// The cell is indexed [row = Y][column = X]. Bit 6 is set again on the
							// cell the general ends on.
							gameThread.bigWar_coordinate[k_byte_fld][j_byte_fld]|=0x40;
						}
						else{
							l_boolean_fld = false;
							e_boolean_fld = false;
							i_boolean_fld=true;
							k_boolean_fld = false;
							gameThread.bigWar_coordinate[k_byte_fld][j_byte_fld]|=0x40;
						}
					}
					else if(g_boolean_fld){
						j_boolean_fld=false;
						curPlanIndex=0;
						i_boolean_fld=true;
						k_boolean_fld = false;
						g_boolean_fld=false;
						l_boolean_fld = false;
						f_byte_fld = l_byte_fld;
						g_byte_fld = m_byte_fld;
						a_short_fld = j_byte_fld;
						b_short_fld = k_byte_fld;
					}
					else if(h_boolean_fld){
						h_boolean_fld = false;
						i_boolean_fld = true;
						k_boolean_fld = false;
					}
					else if(R_boolean_fld&&!s_boolean_fld&&!gameThread.bxct){
						R_boolean_fld = false;
						l_boolean_fld = false;
						i_boolean_fld = true;
						k_boolean_fld = false;
					}
					return;
				}
				if(i_boolean_fld){
					warOptions = 0;
					i_boolean_fld=false;
					k_boolean_fld=true;
					void_S_b("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
				}
				break;
			default:
				break;
		}
	}

	// Checks whether the current general can be healed and asks for confirmation.
	private void void_A(){
		// Healing is refused when physical strength is already at its maximum, or when the war
		// funds are below 100. Only then is the confirmation prompt shown.
		if(GeneralListCache.getGeneral(hunmanGeneralId).getCurPhysical()==GeneralListCache.getGeneral(hunmanGeneralId).maxPhysical){
			k_boolean_fld = true;
			r_byte_fld = 15;
		}
		else if(gameThread.hunmanMoney_inWar<100){
			k_boolean_fld = true;
			r_byte_fld = 16;
		}else{
			a_java_lang_String_fld = "\u662f\u5426\u5bf9\u6b66\u5c06\u8fdb\u884c\u6cbb\u7597?";
			q_boolean_fld = true;
		}
	}

	// Selects the player's general standing on the cursor cell.
	private void void_B(){
		if (gameThread.getCellUnit(gameThread.bigWar_coordinate[b_short_fld + g_byte_fld][a_short_fld
				+ f_byte_fld]) == 1) {
			for (byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++) {
				// A general can be selected only when the trapped counter is 0 or above 3. If
				// several generals match, the last one in the array wins.
				if (gameThread.hunmanUnitCellX[i] == (byte) (a_short_fld + f_byte_fld)
						&& gameThread.hunmanUnitCellY[i] == (byte) (b_short_fld + g_byte_fld)
						&& (gameThread.hunmanUnitTrapped[i] == 0 || gameThread.hunmanUnitTrapped[i] > 3)) {
					k_boolean_fld = false;
					i_boolean_fld = true;
					hunmanGeneralId = gameThread.hunmanGeneralId_inWar[i];
					curHunmanGeneralCellX = gameThread.hunmanUnitCellX[i];
					curHunmanGeneralCellY = gameThread.hunmanUnitCellY[i];
					hunmanGeneralIndex_inWar = i;
				}
			}
			return;
		}
	}

	// Runs the chosen war command: 0 move, 1 plan, 2 attack, 3 inspect, 4 retreat, 5 wait.
	private void void_b_e(byte command){
		switch(command){
			case 0:
				{
					byte i = 0;
					// If no untrapped general stands on the cursor, the loop ends without changing
					// the index. The check below then uses whichever index was selected before.
					while(i < gameThread.hunmanGeneralNum_inWar){
						if(gameThread.hunmanUnitCellX[i] != a_short_fld + f_byte_fld
								|| gameThread.hunmanUnitCellY[i] != b_short_fld + g_byte_fld
								|| gameThread.hunmanUnitTrapped[i] != 0){
							i++;
							continue;
						}
						e_boolean_fld = true;
						hunmanGeneralId = gameThread.hunmanGeneralId_inWar[i];
						curHunmanGeneralCellX = (byte) (a_short_fld + f_byte_fld);
						curHunmanGeneralCellY = (byte) (b_short_fld + g_byte_fld);
						hunmanGeneralIndex_inWar = i;
						j_byte_fld = curHunmanGeneralCellX;
						k_byte_fld = curHunmanGeneralCellY;
						q_byte_fld = gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar];
						// The & 0x3f keeps only the low six bits of the cell, which clears bits 6
						// and 7 while the general is being moved. The matching |= 0x40 puts bit 6
						// back once the position is confirmed.
						gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] &= 0x3f;
						break;
					}
					// A general whose move flag is non-zero has already moved this round and
					// cannot move again.
					if(gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] == 0){
						e_boolean_fld = true;
						void_S_b("\u6b66\u5c06\u79fb\u52a8");
						break;
					}
					void_S_b("\u6b66\u5c06\u5df2\u7ecf\u79fb\u52a8\u8fc7\u4e86");
					break;
				}
			case 1:
				{
					g_boolean_fld = true;
					j_boolean_fld = true;
					// The cursor offset and the view origin are saved so the plan mode can restore
					// them on exit.
					j_byte_fld = (byte) a_short_fld;
					k_byte_fld = (byte) b_short_fld;
					l_byte_fld = f_byte_fld;
					m_byte_fld = g_byte_fld;
					General general = GeneralListCache.getGeneral(hunmanGeneralId);
					planNum = general.getGeneralPlanNum();
					break;
				}
			case 2:
				// Attack is offered only when bit 0x10 is set in the adjacency result.
				if((gameThread.getAdjacentUnitNum(curHunmanGeneralCellX, curHunmanGeneralCellY) & 0x10) == 16){
					h_boolean_fld = true;
					void_S_b("\u9009\u62e9\u6b32\u653b\u51fb\u654c\u5c06");
					break;
				}
				void_S_b("\u90bb\u8fd1\u65e0\u654c\u5c06!");
				k_boolean_fld = true;
				l_boolean_fld = false;
				break;
			case 3:
				f_boolean_fld = true;
				j_byte_fld = (byte) a_short_fld;
				k_byte_fld = (byte) b_short_fld;
				l_byte_fld = f_byte_fld;
				m_byte_fld = g_byte_fld;
				void_S_b("\u8bf7\u9009\u62e9\u8981\u4fa6\u5bdf\u7684\u6b66\u5c06");
				break;
			case 4:
				gameThread.void_s_c(hunmanGeneralId);
				// After the retreat call, code 18 means there is nowhere to retreat to. In that
				// case the command menu is reopened instead of reporting the retreat.
				if(r_byte_fld == 18){
					R_boolean_fld = false;
					l_boolean_fld = false;
					k_boolean_fld = true;
					break;
				}
				void_S_b(new StringBuffer("\u64a4\u9000\u6b66\u5c06 ")
						.append(GeneralListCache.getGeneral(hunmanGeneralId).generalName).toString());
				break;
			case 5:
				k_boolean_fld = true;
				l_boolean_fld = false;
				void_S_b("\u6211\u519b\u5f85\u673a\u4e2d...");
				// Waiting ends the player's turn through the thread state.
				gameThread.j_byte_fld = 1;
				break;
			default:
				break;
		}
	}

	// Starts placing the current general at its initial position.
	public void void_i(){
		printInfo("call doSelPos()");
		// Setup runs once per general, and later calls only redraw the notice. The flag is reset
		// before moving to the next index.
		if(!d_boolean_fld){
			hunmanGeneralId = gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar];
			curHunmanGeneralCellX = gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar];
			curHunmanGeneralCellY = gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar];
			j_byte_fld = gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar];
			k_byte_fld = gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar];
			a_short_fld = (byte) (curHunmanGeneralCellX - f_byte_fld);
			b_short_fld = (byte) (curHunmanGeneralCellY - g_byte_fld);
			l_boolean_fld = true;
			e_boolean_fld = true;
			gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] &= 0x3f;
			e_byte_fld = 1;
			d_boolean_fld = true;
		}
		// The thread's two byte fields index the d.j and d.k tables. They must be within those
		// tables' bounds.
		void_S_b(new StringBuffer("\u521d\u59cb\u4f4d\u7f6e(\u654c:").append(d.j[gameThread.K_byte_fld])
				.append(d.k[gameThread.L_byte_fld]).append(")").toString());
	}

	// Confirms the current general's position and moves on to the next one.
	private void void_C(){
		gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] = curHunmanGeneralCellX;
		gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] = curHunmanGeneralCellY;
		// The position is written back before any state flags change, because the next general's
		// setup reads the arrays.
		gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] |= 0x40;
		l_boolean_fld = false;
		e_boolean_fld = false;
		o_boolean_fld = false;
		if(!c_boolean_fld){
			// Placing the last general ends the placement phase and resets the index to 0 for
			// command selection.
			if(hunmanGeneralIndex_inWar == gameThread.hunmanGeneralNum_inWar - 1){
				c_boolean_fld = true;
				hunmanGeneralIndex_inWar = 0;
				k_boolean_fld = true;
				e_byte_fld = 1;
				gameThread.j_byte_fld = 1;
				void_S_b("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
			}
			else{
				l_boolean_fld = true;
				e_boolean_fld = true;
				hunmanGeneralIndex_inWar++;
				d_boolean_fld = false;
				void_i();
			}
			return;
		}
		if(boolean_b_b(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX])){
			a_java_lang_String_fld = "\u662f\u5426\u8fdb\u5165\u6751\u5e84?";
			p_boolean_fld = true;
		}
		else{
			k_boolean_fld = true;
			void_S_b("\u9009\u62e9\u6b66\u5c06\u4e0b\u547d\u4ee4");
		}
		// Only outside the placement phase is the general marked as having moved.
		if(c_boolean_fld){
			gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] = 1;
		}
	}

	// True for the village terrain types 5, 6 and 7.
	private boolean boolean_b_b(byte cell){
		// The low four bits of a cell hold the terrain type. For example, a cell byte of 0x45
		// gives terrain 5, so this returns true.
		byte terrain = (byte) (cell & 0xf);
		if(terrain != 5 && terrain != 6 && terrain != 7){
			return false;
		}
		return true;
	}

	// Shows the info of the general standing on the cursor cell.
	private void void_D(){
		// The cell is indexed by cursor offset plus view origin, as [Y][X]. Unit kind 2 is
		// searched among the AI generals and kind 1 among the player's.
		if(gameThread.getCellUnit(gameThread.bigWar_coordinate[b_short_fld + g_byte_fld][a_short_fld + f_byte_fld]) == 2){
			byte i = 0;
			while(true){
				// If no visible AI general matches, the method returns without showing anything.
				if(i >= gameThread.aiGeneralNum_inWar){
					return;
				}
				// Trapped counters of 1 to 3 hide an AI general from inspection.
				if((gameThread.aiUnitTrapped[i] <= 0 || gameThread.aiUnitTrapped[i] > 3)
						&& gameThread.aiUnitCellX[i] == (byte) (a_short_fld + f_byte_fld)
						&& gameThread.aiUnitCellY[i] == (byte) (b_short_fld + g_byte_fld)){
					break;
				}
				i++;
			}
			AIGeneralId = gameThread.aiGeneralId_inWar[i];
			// The slot is cleared before loading so the old image can be released first.
			curImage_array[9] = null;
			curImage_array[9] = getGeneralImageByGeneralId(AIGeneralId);
			m_boolean_fld = true;
			// Both values are truncated by integer division and then cast to byte. For example,
			// experience 1500 gives 5 and 15. Results above 127 wrap to negative values.
			o_short_fld = (byte) (GeneralListCache.getGeneral(AIGeneralId).experience / 300);
			p_short_fld = (byte) (GeneralListCache.getGeneral(AIGeneralId).experience / 100);
			void_S_b("\u6b66\u5c06\u4fe1\u606f");
			return;
		}
		if(gameThread.getCellUnit(gameThread.bigWar_coordinate[b_short_fld + g_byte_fld][a_short_fld + f_byte_fld]) == 1){
			for(byte i = 0; i < gameThread.hunmanGeneralNum_inWar; i++){
				if(gameThread.hunmanUnitCellX[i] == (byte) (a_short_fld + f_byte_fld)
						&& gameThread.hunmanUnitCellY[i] == (byte) (b_short_fld + g_byte_fld)){
					AIGeneralId = gameThread.hunmanGeneralId_inWar[i];
					curImage_array[9] = null;
					curImage_array[9] = getGeneralImageByGeneralId(AIGeneralId);
					m_boolean_fld = true;
					o_short_fld = (short) (GeneralListCache.getGeneral(AIGeneralId).experience / 300);
					p_short_fld = (short) (GeneralListCache.getGeneral(AIGeneralId).experience / 100);
					void_S_b("\u6b66\u5c06\u4fe1\u606f");
					return;
				}
			}
			return;
		}
	}
}
