import cache.GeneralListCache;
import entity.General;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

import util.CommonUtils;

/**
 * Battle-map input controller for the human side: key handlers route by mode flags to cursor
 * movement, unit movement, option or plan cycling, and confirm actions in handleSelection.
 */
public class MyGameCanvas extends GameCanvas implements CommandListener {
	private Image[] curImage_array;
	private GameThread gameThread;

	private byte selIndex; // withdraw destination index
	private byte oneMenuIndex;
	private byte pressFlag;
	byte hunmanGeneralIndex_inWar; // index of the human general in the war unit arrays
	boolean freeMove;
	byte stepsLeft; // steps that can move left
	byte scrollX;
	byte scrollY;
	byte curHunmanGeneralCellX; // current cell position x
	byte curHunmanGeneralCellY;
	byte planTargetX; // cur select plan x
	byte planScrollX;
	byte planScrollY;
	short cursorX; // cursor position
	short cursorY;
	boolean moveMode; // move select mode
	boolean standMode;
	boolean planMode;
	boolean attackMode;
	boolean optionMenuOpen; // select options
	boolean planTargetPending; // select plan
	boolean cursorActive; // cursor is active
	boolean commandSelected; // a command has been chosen
	boolean standAllowed;
	byte curPlanIndex; // cur select plan index
	byte planNum; // number of plans available
	byte warOptions; // select options
	boolean planExecuted;
	private boolean withdrawMode; // if is withdraw mode
	boolean moved; // if moved
	boolean cellActionPending;
	boolean recruitPending;
	String statusText;
	public byte msgId;
	public short hunmanGeneralId;
	public short AIGeneralId;
	public boolean withdrawReady;

	/**
	 * Confirm-key dispatcher. Pending yes/no prompts take priority; pressFlag 0 means yes, 1 means
	 * no and is reset to 0.
	 */
	private void handleSelection() {
		if (recruitPending) {
			if (pressFlag == 0) {
				// Recruiting costs 100 war money and restores physical strength by the amount from
				// int_zc.
				gameThread.hunmanMoney_inWar -= 100;
				General general =
					GeneralListCache.getGeneral(hunmanGeneralId);
				byte missionHealth = (byte) gameThread.int_zc();
				general.addCurPhysical((byte) missionHealth);
				msgId = 17;
			} else {
				pressFlag = 0;
			}

			cursorActive = true;
			recruitPending = false;
		} else {
			if (cellActionPending) {
				if (pressFlag == 0) {
					// Low 4 bits of the cell hold the terrain type; types 5, 6 and 7 each start
					// their own action.
					byte b0 =
						(byte) (gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX] & 15);

					if (b0 == 7) {
						void_A();
					} else if (b0 == 5) {
						gameThread.j_byte_fld = 5;
					} else if (b0 == 6) {
						gameThread.j_byte_fld = 6;
					}
				} else {
					pressFlag = 0;
					cursorActive = true;
				}

				cellActionPending = false;
				return;
			}

			if (cursorActive) {
				void_B();
			} else if (optionMenuOpen) {
				optionMenuOpen = false;
				// Option 0 is refused while the unit's trap value is above 3.
				if (warOptions == 0
					&& gameThread.hunmanUnitTrapped[hunmanGeneralIndex_inWar] > 3) {
					msgId = 19;
					cursorActive = true;
					return;
				}

				void_b_e((byte) warOptions);
				warOptions = 0;
				commandSelected = true;
			} else if (commandSelected) {
				if (moveMode) {
					void_C();
				} else if (standMode) {
					void_D();
				} else {
					if (attackMode) {
						attackCommand();
						return;
					}

					if (planMode) {
						planCommand();
						return;
					}

					if (withdrawMode) {
						// selIndex equal to w_byte_fld is the extra slot past the list, passed on
						// as 0 instead of a list entry.
						if (selIndex == gameThread.w_byte_fld) {
							gameThread.void_b_d((byte) 0);
						} else {
							byte v =
								gameThread.G_byte_array1d_fld[selIndex];

							gameThread.void_b_d((byte) v);
						}

						selIndex = 0;
						if (!withdrawReady) {
							commandSelected = false;
							statusText = "选择武将下命令";
							cursorActive = true;
						} else {
							void_S_b("撤退武将 "
								+ GeneralListCache.getGeneral(gameThread.HMGeneralId).generalName);
						}
					}
				}
			}
		}
	}

	private void planCommand() {
		byte b0;

		if (!planTargetPending) {
			// Plan 15 targets a terrain cell, not a unit: it needs cell value 5 or 7..12 and at
			// least 100 soldiers, then marks the cell with bit 32 and spends 100 soldiers.
			if (curPlanIndex == 15) {
				// Compares the whole cell value here, while other checks mask with 15, so a cell
				// with high bits set fails this test.
				if ((gameThread.bigWar_coordinate[cursorY
					+ scrollY][cursorX + scrollX] == 5
					|| gameThread.bigWar_coordinate[cursorY
						+ scrollY][cursorX
						+ scrollX] >= 7
						&& gameThread.bigWar_coordinate[cursorY
							+ scrollY][cursorX
							+ scrollX] <= 12)
					&& GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier >= 100) {
					planExecuted = true;
					gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
						gameThread.planNeedMoves(curPlanIndex,
							gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
					curImage_array[9] = null;
					curImage_array[9] =
						getImageByImageId(curPlanIndex + 33);
					gameThread.b_java_lang_String_fld = "奇门遁甲施展完毕";
					planMode = false;
					curPlanIndex = 0;
					commandSelected = false;
					cursorActive = true;
					GeneralListCache.getGeneral(hunmanGeneralId).generalSoldier -= 100;
					gameThread.bigWar_coordinate[cursorY + scrollY][cursorX
						+ scrollX] |= 32;
				}

				return;
			}

			// Unit code 2 on the target cell means an AI unit stands there; only untrapped AI
			// units (trap value <= 0 or > 3) at that exact cell can be targeted.
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[cursorY
				+ scrollY][cursorX + scrollX]) == 2) {
				for (b0 = 0; b0 < gameThread.aiGeneralNum_inWar; ++b0) {
					if ((gameThread.aiUnitTrapped[b0] <= 0 || gameThread.aiUnitTrapped[b0] > 3)
						&& gameThread.aiUnitCellX[b0] == (byte) (cursorX + scrollX)
						&& gameThread.aiUnitCellY[b0] == (byte) (cursorY + scrollY)) {
						if (gameThread.curCellCanPlan(gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar],
							hunmanGeneralIndex_inWar, b0, curPlanIndex,
							true)) {
							planExecuted = true;
							curImage_array[9] = null;
							curImage_array[9] =
								getImageByImageId(curPlanIndex + 33);
							AIGeneralId = gameThread.aiGeneralId_inWar[b0];
							byte i = gameThread.planSuccessRate(hunmanGeneralId,
								AIGeneralId, curPlanIndex);
							int exp;

							// Success when a random value mod 100 falls below the rate, so a rate
							// of 30 succeeds on 0..29, about 30%.
							if (CommonUtils.getRandomInt()
								% 100 < i) {
								exp =
									gameThread.setplanResult(hunmanGeneralId,
										AIGeneralId, curPlanIndex, b0,
										true);
								General general = GeneralListCache.getGeneral(hunmanGeneralId);
								// Experience split: exp 300 gives 100 general experience and 3 IQ
								// experience.
								general.addExperience(exp / 3);
								general.addIQExp((byte) (exp / 100));
							} else {
								// the target may counter with the same plan
								if (gameThread.getSkill_1(AIGeneralId,
									(byte) 6)
									&& gameThread.curCellCanPlan(AIGeneralId,
										b0,
										hunmanGeneralIndex_inWar,
										curPlanIndex,
										false)) {
									i =
										gameThread.planSuccessRate(AIGeneralId,
											hunmanGeneralId,
											curPlanIndex);
									// The counter roll uses the key value rather than the random
									// source, so its odds follow whatever getKeyValue returns.
									if (getKeyValue() % 100 < i) {
										exp =
											gameThread.setplanResult(AIGeneralId,
												hunmanGeneralId,
												curPlanIndex,
												hunmanGeneralIndex_inWar,
												false);
										General general = GeneralListCache.getGeneral(AIGeneralId);
										general.addExperience(exp / 3);
										general.addIQExp((byte) (exp / 100));
									}
								}

								gameThread.b_java_lang_String_fld = "计策实施失败!";
							}

							// Move points are charged whether the plan hit or missed, but not when
							// the cell rejected the plan.
							gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
								gameThread.planNeedMoves(curPlanIndex,
									gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
							planMode = false;
							commandSelected = false;
							cursorActive = true;
						} else {
							void_S_b("此地无法使用该计策");
							planMode = false;
							commandSelected = false;
							cursorActive = true;
							curPlanIndex = 0;
						}
					}
				}

				return;
			}
		} else {
			// First confirm on the plan list: checks move cost before picking a target, and saves
			// cursor and scroll so the target cursor starts from here.
			b0 =
				gameThread.planNeedMoves(curPlanIndex,
					gameThread.hunmanGeneralId_inWar[hunmanGeneralIndex_inWar]);
			if (b0 > gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]) {
				void_S_b("机动力不足");
				planTargetPending = false;
				planMode = false;
				curPlanIndex = 0;
				commandSelected = false;
				cursorActive = true;
			} else {
				planTargetPending = false;
				planTargetX = (byte) cursorX;
				oneMenuIndex = (byte) cursorY;
				planScrollX = scrollX;
				planScrollY = scrollY;
				void_S_b("选择计策实施地点");
			}
		}
	}

	/**
	 * Sums the x and y offsets before taking abs, so a diagonal like (+1,0)+(0,+1)=2 fails but
	 * (+1)+(-2)=-1 passes; it tests a signed sum, not a Manhattan distance.
	 */
	private boolean isAdjacentCell() {
		return Math.abs(curHunmanGeneralCellX - scrollX - cursorX
			+ (curHunmanGeneralCellY - scrollY - cursorY)) == 1;
	}

	private void attackCommand() {
		if (gameThread.getCellUnit(gameThread.bigWar_coordinate[cursorY
			+ scrollY][cursorX + scrollX]) == 2
			&& isAdjacentCell()) {
			// An attack costs 2 move points; with fewer, no search is made and the mode is reset.
			if (gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] >= 2) {
				byte b0 = 0;

				// Looks for an untrapped AI unit at the cursor cell; if none matches, the mode is
				// reset without cost.
				while (true) {
					if (b0 >= gameThread.aiGeneralNum_inWar) {
						attackMode = false;
						commandSelected = false;
						cursorActive = true;
						return;
					}

					if ((gameThread.aiUnitTrapped[b0] <= 0 || gameThread.aiUnitTrapped[b0] > 3)
						&& gameThread.aiUnitCellX[b0] == (byte) (cursorX + scrollX)
						&& gameThread.aiUnitCellY[b0] == (byte) (scrollY + cursorY)) {
						break;
					}

					++b0;
				}

				AIGeneralId = gameThread.aiGeneralId_inWar[b0];
				gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -= 2;
				gameThread.warTerrain = (byte) (gameThread.bigWar_coordinate[cursorY
					+ scrollY][cursorX + scrollX] & 15);
				gameThread.HMGeneralId = hunmanGeneralId;
				gameThread.AIGeneralId = AIGeneralId;
				gameThread.hmbattleIndex = hunmanGeneralIndex_inWar;
				gameThread.aibettleIndex = b0;
				// Hands off to the battle state; modes stay set so the result can be handled after
				// the battle.
				gameThread.j_byte_fld = 2;
				return;
			} else {
				void_S_b("机动力不足");
			}
		} else {
			void_S_b("攻击无效!");
		}

		attackMode = false;
		commandSelected = false;
		cursorActive = true;
	}

	/**
	 * Cycles the six war options 0..5 with wraparound; key 5 and other codes do nothing.
	 */
	private void changeWarOption(int keyCode) {
		switch (keyCode) {
			case 4:
				if (warOptions > 0) {
					--warOptions;
				} else {
					warOptions = 5;
				}
				break;
			case 5 :
			default :
				break;
			case 6:
				if (warOptions < 5) {
					++warOptions;
				} else {
					warOptions = 0;
				}
		}

	}

	/**
	 * Moves the on-screen cursor until it hits a view edge (x 0..14, y 0..18), then scrolls the
	 * map; scroll stops at cols-15 and rows-19.
	 */
	private void moveCursor(int dir) {
		byte b0 = 14;

		byte b1 = 15;
		byte b2 = 18;

		byte b3 = 19;
		switch (dir) {
			case 2:
				if (cursorY > 0) {
					--cursorY;
				} else if (scrollY > 0) {
					--scrollY;
				}
				break;
			case 4:
				if (cursorX > 0) {
					--cursorX;
				} else if (scrollX > 0) {
					--scrollX;
				}
				break;
			case 6:
				if (cursorX < b0) {
					++cursorX;
				} else if (scrollX < gameThread.cols - b1) {
					++scrollX;
				}
				break;
			case 8:
				if (cursorY < b2) {
					++cursorY;
				} else if (scrollY < gameThread.rows - b3) {
					++scrollY;
				}
		}

		void_n();
	}

	/**
	 * Plan index clamps at 0 and planNum-1; up and down keys (2, 8) are ignored.
	 */
	private void changePlan(int keyCode) {
		switch (keyCode) {
			case 4:
				--curPlanIndex;
				if (curPlanIndex < 0) {
					++curPlanIndex;
				}
				break;
			case 6:
				++curPlanIndex;
				if (curPlanIndex > planNum - 1) {
					--curPlanIndex;
				}
		}

	}

	private void changeGeneralSelection(int keyCode) {
		printInfo("go to selCity");
		switch (keyCode) {
			case 4:
				--selIndex;
				if (selIndex < 0) {
					selIndex = 0;
				}
				break;
			case 6:
				++selIndex;
				// Past the list end, the extra slot is reachable only when the general's loyalty
				// is not 100.
				if (selIndex >= gameThread.w_byte_fld) {
					if (GeneralListCache.getGeneral(gameThread.HMGeneralId).getLoyalty() != 100) {
						selIndex = gameThread.w_byte_fld;
					} else {
						--selIndex;
					}
				}
		}

	}

	/**
	 * During a yes/no prompt left selects yes (0) and right selects no (1).
	 */
	private void keyLeft() {
		if (cellActionPending || recruitPending) {
			pressFlag = 0;
		} else if (moveMode && curHunmanGeneralCellX > 0) {
			moveLeft();
		} else if (optionMenuOpen) {
			changeWarOption(4);
		} else if (!cursorActive
			&& (!standMode || standAllowed)
			&& (!planMode || planTargetPending)
			&& !attackMode) {
			if (planTargetPending) {
				changePlan(4);
			} else if (withdrawMode) {
				changeGeneralSelection(4);
			}
		} else {
			moveCursor(4);
		}

	}

	private void keyRight() {
		if (cellActionPending || recruitPending) {
			pressFlag = 1;
		} else if (moveMode && curHunmanGeneralCellX < gameThread.cols - 1) {
			moveRight();
		} else if (optionMenuOpen) {
			changeWarOption(6);
		} else if (!cursorActive
			&& (!standMode || standAllowed)
			&& (!planMode || planTargetPending)
			&& !attackMode) {
			if (planTargetPending) {
				changePlan(6);
			} else if (withdrawMode) {
				changeGeneralSelection(6);
			}
		} else {
			moveCursor(6);
		}

	}

	private void keyUp() {
		if (moveMode && curHunmanGeneralCellY > 0) {
			moveUp();
		} else if (planTargetPending) {
			changePlan(2);
		} else if (cursorActive
			|| standMode && !standAllowed
			|| planMode && !planTargetPending
			|| attackMode) {
			moveCursor(2);
		}

	}

	private void keyDown() {
		if (moveMode && curHunmanGeneralCellY < gameThread.rows - 1) {
			moveDown();
		} else if (planTargetPending) {
			changePlan(8);
		} else if (cursorActive
			|| standMode && !standAllowed
			|| planMode && !planTargetPending
			|| attackMode) {
			moveCursor(8);
		}

	}

	/**
	 * Steps the human unit one cell if it has not finished moving and the target cell is empty. In
	 * free mode terrain cost comes from move points; otherwise only the step counter is used,
	 * though the cost must still fit the points.
	 */
	private void moveUp() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			int Step;

			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY - 1][curHunmanGeneralCellX]) == 0) {
				Step =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY - 1][curHunmanGeneralCellX],
						hunmanGeneralId);
				printInfo("aStep:" + Step
					+ "-"
					+ gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]);
				if (Step <= gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]) {
					if (freeMove) {
						gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
							Step;
					} else {
						if (stepsLeft <= 0) {
							return;
						}

						--stepsLeft;
					}

					// At the top view edge the map scrolls instead; scrollY is not checked because
					// the unit's own cell is visible and lies above row 0.
					if (cursorY > 0) {
						--cursorY;
					} else {
						--scrollY;
					}

					moved = true;
					--curHunmanGeneralCellY;
					gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellY;
				}
			}

			printInfo("curP:"
				+ gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] + "-"
				+ gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar]);
		}
	}

	private void moveLeft() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX - 1]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX - 1],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]) {
					if (freeMove) {
						gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (stepsLeft <= 0) {
							return;
						}

						--stepsLeft;
					}

					if (cursorX > 0) {
						--cursorX;
					} else {
						--scrollX;
					}

					--curHunmanGeneralCellX;
					gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellX;
					moved = true;
				}
			}
		}
	}

	private void moveRight() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX + 1]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY][curHunmanGeneralCellX + 1],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]) {
					if (freeMove) {
						gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (stepsLeft <= 0) {
							return;
						}

						--stepsLeft;
					}

					byte b0 = 12;
					b0 = 15;
					// Same view bounds as moveCursor: cursor x up to 14, scroll capped at cols-15.
					if (cursorX < 14) {
						++cursorX;
					} else if (scrollX < gameThread.cols - b0) {
						++scrollX;
					}

					++curHunmanGeneralCellX;
					gameThread.hunmanUnitCellX[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellX;
					moved = true;
				}
			}
		}
	}

	private void moveDown() {
		if (gameThread.hunmanGeneralFinshMove[hunmanGeneralIndex_inWar] != 1) {
			if (gameThread.getCellUnit(gameThread.bigWar_coordinate[curHunmanGeneralCellY + 1][curHunmanGeneralCellX]) == 0) {
				int needStep =
					gameThread.getCellNeedMoves(gameThread.bigWar_coordinate[curHunmanGeneralCellY + 1][curHunmanGeneralCellX],
						hunmanGeneralId);
				if (needStep <= gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar]) {
					if (freeMove) {
						gameThread.hunmanGeneralMoveBonus[hunmanGeneralIndex_inWar] -=
							needStep;
					} else {
						if (stepsLeft <= 0) {
							return;
						}

						--stepsLeft;
					}

					byte b0 = 19;
					if (cursorY < 18) {
						++cursorY;
					} else if (scrollY < gameThread.rows - b0) {
						++scrollY;
					}

					++curHunmanGeneralCellY;
					gameThread.hunmanUnitCellY[hunmanGeneralIndex_inWar] =
						curHunmanGeneralCellY;
					moved = true;
				}
			}
		}
	}
}
