import cache.CityListCache;
import cache.GeneralListCache;
import cache.WeaponsListCache;
import java1.d;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;

public class MyGameCanvas extends GameCanvas implements
		CommandListener {
	private Image stageImage1,stageImage2,stageImage3;
	public byte keyValue;
	private GameThread gameThread;
	private byte itemIndex;
	private boolean isTip;
	private boolean inConfirm;
	private byte confirmChoice;
	private byte categoryIndex;
	private String tipText;
	byte armyLevel;
	byte pickedValue;
	boolean noSoldiers;
	byte[] counts;
	private byte rowIndex;
	private boolean editing;
	private byte slotIndex;
	private byte[] editBuffer;
	private boolean pendingClose;
	private short[] weaponIds;
	private short[] weaponValues;
	boolean planLocked;
	byte curPlanIndex;
	public short hunmanGeneralId;
	public byte subIndex;
	public byte battlefieldSatge;
	private byte tabIndex;
	boolean battleEnded;
	public boolean tacticRunning;
	private boolean planSingleFight;
	private boolean TacticPage;
	byte pendingDialog;
	byte choiceIndex;
	boolean inDialog;
	byte dialogState;
	boolean dialogShown;
	String dialogText;
	byte exitState;
	public boolean inWar;
	byte moniPersent;
	boolean moniBattle;
	boolean canMoni;
	boolean finishMoni;
	boolean isDrawMoning;
	boolean moniBattlePage;

	private void handleArmyKeys() {
		// A pending close is dismissed by any key press, which also leaves the confirm row and
		// resets the selection to the first item.
		if (this.pendingClose && this.keyValue > 0) {
			this.pendingClose = false;
			this.inConfirm = false;
			this.itemIndex = 0;
			return;
		}
		switch (this.keyValue) {
		case 1:
			// row 3 is the confirm row
			if (this.itemIndex == 3) {
				this.inConfirm = false;
			}
			if (!this.editing && !this.inConfirm) {
				if (this.itemIndex > 0) {
					this.itemIndex--;
				}
				// Re-reads the digit buffer from the newly selected entry so a later edit starts
				// from its current id.
				this.editBuffer = byte1_s_a(
						this.weaponIds[this.itemIndex]);
				break;
			}
			if (this.editing) {
				// While editing, up changes the digit at slotIndex; if the result is rejected by
				// the check against the row's limit, the change is undone with the opposite step.
				void_b1b_a(this.editBuffer, this.slotIndex);
				if (boolean_ib1_a(
						this.weaponValues[this.itemIndex], this.editBuffer)) {
					void_b1b_b(this.editBuffer, this.slotIndex);
				}
			}
			break;
		case 2:
			if (!this.editing && !this.inConfirm) {
				// Rows 0 to 2 are weapon rows; reaching row 3 switches to the confirm choice
				// instead of loading a buffer, because weaponIds has no entry for row 3.
				if (this.itemIndex < 3) {
					this.itemIndex++;
				}
				if (this.itemIndex == 3) {
					this.inConfirm = true;
					break;
				}
				this.editBuffer = byte1_s_a(
						this.weaponIds[this.itemIndex]);
				break;
			}
			if (!this.editing) {
				break;
			}
			// Down while editing mirrors up: step the digit the other way and revert it if the
			// check rejects the result.
			void_b1b_b(this.editBuffer, this.slotIndex);
			if (boolean_ib1_a(this.weaponValues[this.itemIndex],
					this.editBuffer)) {
				void_b1b_a(this.editBuffer, this.slotIndex);
			}
			break;
		case 4:
			// slotIndex selects one of four digit positions, 0 to 3.
			if (!this.inConfirm && this.slotIndex < 3) {
				this.slotIndex++;
			}
			if (this.inConfirm) {
				// XOR with 1 toggles confirmChoice between 0 and 1.
				this.confirmChoice ^= 1;
			}
			break;
		case 8:
			if (!this.inConfirm && this.slotIndex > 0) {
				this.slotIndex--;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 16:
			if (!this.inConfirm) {
				// Fire toggles edit mode: leaving it writes the buffer back as the id, entering it
				// loads the buffer from the id.
				if (this.editing) {
					this.weaponIds[this.itemIndex] = short_b1_a(
							this.editBuffer);
				} else {
					this.editBuffer = byte1_s_a(this.weaponIds[this.itemIndex]);
				}
				this.editing = !this.editing;
				break;
			}
			if (this.confirmChoice == 0) {
				// Choice 0 submits only when at least one slot holds an id; with all slots empty
				// it sets pendingClose, and the next key press resets the screen.
				if (!allWeaponSlotsEmpty()) {
					this.gameThread.void_is1_a(0,
							this.weaponIds);
					break;
				}
				this.pendingClose = true;
				break;
			}
			this.gameThread.void_is1_a(1, this.weaponIds);
			break;
		default:
			break;
		}
	}

	/**
	 * True when none of the three slots holds a positive id; zero or negative ids count as empty.
	 */
	private boolean allWeaponSlotsEmpty() {
		for (byte i = 0; i < 3; ++i) {
			if (this.weaponIds[i] > 0)
				return false;
		}
		return true;
	}

	private void handleShopKeys() {
		switch (this.keyValue) {
		case 1:
			if (!this.inConfirm && this.itemIndex > 0) {
				this.itemIndex--;
			}
			break;
		case 2:
			if (!this.inConfirm && this.itemIndex < 3) {
				this.itemIndex++;
			}
			break;
		case 4:
			// Changing category resets the item to 0 so the index always points into the new
			// category's list.
			if (!this.inConfirm && this.categoryIndex > 0) {
				this.categoryIndex--;
				this.itemIndex = 0;
				break;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 8:
			if (!this.inConfirm && this.categoryIndex < 3) {
				this.categoryIndex++;
				this.itemIndex = 0;
				break;
			}
			if (this.inConfirm) {
				this.confirmChoice ^= 1;
			}
			break;
		case 16:
			if (!(this.inConfirm)) {
				this.inConfirm = true;
			} else {
				// Choice 0 attempts the purchase and returns directly; any other choice leaves the
				// shop, through j_byte_fld during war and through void_i_n(1) otherwise.
				if (this.confirmChoice == 0) {
					confirmWeaponPurchase();
					return;
				}
				if (this.inWar)
					this.gameThread.j_byte_fld = 2;
				else
					this.gameThread.void_i_n(1);
			}
			break;
		case 32:
			if (this.inWar)
				this.gameThread.j_byte_fld = 2;
			else
				this.gameThread.void_i_n(1);
			break;
		default:
			break;
		}
	}

	/**
	 * The weapon id comes from the category and item pair. Ids 15, 23 and 21 are sold only to the
	 * general whose HMGeneralId matches a fixed value, or to a general with force of at least 95.
	 * Id 22 needs force of at least 90, and id 30 has no requirement. A successful purchase of any
	 * of these five marks the shop, the city's cityWeaponShop or warWeaponShop for the current war
	 * city, as 1. Outcome codes are 1 or 0 for success, 3 or 2 for too little money, and 4 or 3
	 * for not qualifying, in war and out of war respectively.
	 */
	private void confirmWeaponPurchase() {
		byte weaponId = byte_bb_a(this.categoryIndex, this.itemIndex);
		if (weaponId == 15) {
			if ((this.gameThread.HMGeneralId != 5)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.j_byte_fld = 4;
				else
					this.gameThread.void_i_n(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.void_i_n(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.j_byte_fld = 1;
				}
			} else if (this.inWar)
				this.gameThread.j_byte_fld = 3;
			else
				this.gameThread.void_i_n(2);
		} else if (weaponId == 23) {
			if ((this.gameThread.HMGeneralId != 6)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.j_byte_fld = 4;
				else
					this.gameThread.void_i_n(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.void_i_n(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.j_byte_fld = 1;
				}
			} else if (this.inWar)
				this.gameThread.j_byte_fld = 3;
			else
				this.gameThread.void_i_n(2);
		} else if (weaponId == 21) {
			if ((this.gameThread.HMGeneralId != 26)
					&& (GeneralListCache.getGeneral(
							this.hunmanGeneralId).force < 95)) {
				if (this.inWar)
					this.gameThread.j_byte_fld = 4;
				else
					this.gameThread.void_i_n(3);
			} else if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.void_i_n(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					this.gameThread.j_byte_fld = 1;
				}
			} else if (this.inWar)
				this.gameThread.j_byte_fld = 3;
			else
				this.gameThread.void_i_n(2);
		} else if (weaponId == 22) {
			// Only force is checked here; the HMGeneralId condition used for the other restricted
			// ids does not apply.
			if (GeneralListCache.getGeneral(
					this.hunmanGeneralId).force >= 90) {
				if (buyWeapon(weaponId)) {
					if (!(this.inWar)) {
						CityListCache.getCityByCityId(
								this.gameThread.tarCity).cityWeaponShop = 1;
						this.gameThread.void_i_n(0);
					} else {
						this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
						if (this.inWar)
							this.gameThread.j_byte_fld = 1;
					}
				} else if (this.inWar)
					this.gameThread.j_byte_fld = 3;
				else
					this.gameThread.void_i_n(2);
			} else if (this.inWar)
				this.gameThread.j_byte_fld = 4;
			else
				this.gameThread.void_i_n(3);
		} else if (weaponId == 30) {
			if (buyWeapon(weaponId)) {
				if (!(this.inWar)) {
					CityListCache.getCityByCityId(
							this.gameThread.tarCity).cityWeaponShop = 1;
					this.gameThread.void_i_n(0);
				} else {
					this.gameThread.warWeaponShop[GameThread.curWarCityId] = 1;
					if (this.inWar)
						this.gameThread.j_byte_fld = 1;
				}
			} else if (this.inWar)
				this.gameThread.j_byte_fld = 3;
			else
				this.gameThread.void_i_n(2);
		} else if (buyWeapon(weaponId)) {
			if (this.inWar)
				this.gameThread.j_byte_fld = 1;
			else
				this.gameThread.void_i_n(0);
		} else if (this.inWar)
			this.gameThread.j_byte_fld = 3;
		else
			this.gameThread.void_i_n(2);
	}

	/**
	 * Pays from war money during war and from the target city's money otherwise, and returns false
	 * without any change when funds are short. In war the item goes to hunmanGeneralId; outside
	 * war it goes to HMGeneralId.
	 */
	private boolean buyWeapon(byte weaponId) {
		short price = WeaponsListCache.getWeapon(weaponId).weaponPrice;
		if (this.inWar) {
			// The price must not exceed the funds; equal funds are enough and leave a balance of
			// 0.
			if (this.gameThread.hunmanMoney_inWar < price) {
				return false;
			}
			this.gameThread.hunmanMoney_inWar -= price;
			// category 3 holds armor, the others weapons
			if (this.categoryIndex == 3)
				GeneralListCache.getGeneral(
						this.hunmanGeneralId).armor = weaponId;
			else
				GeneralListCache.getGeneral(
						this.hunmanGeneralId).weapon = weaponId;
		} else {
			if (CityListCache.getCityByCityId(
					this.gameThread.tarCity).getMoney() < price) {
				return false;
			}
			CityListCache.getCityByCityId(
					this.gameThread.tarCity)
					.decreaseMoney(price);
			if (this.categoryIndex == 3)
				GeneralListCache.getGeneral(
						this.gameThread.HMGeneralId).armor = weaponId;
			else
				GeneralListCache.getGeneral(
						this.gameThread.HMGeneralId).weapon = weaponId;
		}
		return true;
	}

	private void handleCountKeys() {
		switch (this.keyValue) {
		case 1:
			if (this.rowIndex > 0) {
				this.rowIndex--;
			}
			break;
		case 2:
			if (this.rowIndex < 2) {
				this.rowIndex++;
			}
			break;
		case 4:
			if (this.inConfirm) {
				this.confirmChoice = 0;
				break;
			}
			// Counts are clamped at 0 on the way down.
			this.counts[this.rowIndex]--;
			if (this.counts[this.rowIndex] < 0) {
				this.counts[this.rowIndex] = 0;
			}
			break;
		case 8:
			if (this.inConfirm) {
				this.confirmChoice = 1;
				break;
			}
			this.counts[this.rowIndex]++;
			// Rows 0 and 1 act as on/off switches capped at 1, and row 2 is capped at 4.
			if ((this.rowIndex < 2) && (this.counts[this.rowIndex] > 1)) {
				this.counts[this.rowIndex] = 1;
			}
			if ((this.rowIndex == 2) && (this.counts[this.rowIndex] > 4)) {
				this.counts[this.rowIndex] = 4;
			}
			break;
		case 16:
			if (!(this.inConfirm)) {
				this.inConfirm = true;
				break;
			}
			if (this.confirmChoice == 0) {
				this.pickedValue = this.counts[2];
				// Row 0 being 0 means no soldiers; row 2's value is passed on as pickedValue.
				if (this.counts[0] == 0)
					this.noSoldiers = true;
				else {
					this.noSoldiers = false;
				}
				if (this.noSoldiers)
					if (this.armyLevel == 0)
						void_i_b(1);
					else
						void_b_c(this.pickedValue);
				else if (this.armyLevel > 0) {
					void_b_c(this.pickedValue);
					void_o();
				}
			}
			// Every fire inside the confirm step closes the screen, whichever choice was made;
			// only choice 0 applies the counts first.
			s_void_b_a((byte) 6);
			break;
		case 32:
			s_void_b_a((byte) 6);
			break;
		default:
			break;
		}
	}

	public void handleDialogKeys() {
		if (this.isTip) {
			this.isTip = false;
			return;
		}
		// A non-negative exitState consumes the key: it is reset to -1 and j_byte_fld is set to 1.
		if (this.exitState > -1) {
			this.exitState = -1;
			this.gameThread.j_byte_fld = 1;
			return;
		}
		if (this.dialogState == 100) {
			this.dialogState = 0;
		} else if (this.dialogState > 0) {
			// A pending dialog state is queued in pendingDialog; state 100 is simply cleared
			// instead.
			this.pendingDialog = this.dialogState;
		} else if (this.inDialog) {
			switch (this.keyValue) {
			case 4:
				if (this.choiceIndex > 0) {
					this.choiceIndex--;
				}
				break;
			case 8:
				if (this.choiceIndex < 5) {
					this.choiceIndex++;
				}
				break;
			case 16:
				// Choice 5 is refused while the general's loyalty is exactly 100, and a tip is
				// shown instead.
				if (this.choiceIndex == 5 && GeneralListCache.getGeneral(
						this.hunmanGeneralId).getLoyalty() == 100) {
					this.tipText = d.a_java_lang_String_static_fld;
					this.isTip = true;
					return;
				}
				// Choice 3 opens the follow-up dialog only the first time; once dialogShown is set
				// it closes the dialog like the other choices.
				if ((!(this.dialogShown)) && (this.inDialog)
						&& (this.choiceIndex == 3)) {
					this.dialogState = 2;
					this.dialogShown = true;
					this.dialogText = "良禽择木,何不趁此另投明主...";
					break;
				}
				this.inDialog = false;
				break;
			default:
				break;
			}
		}
	}

	private void handleGeneralNav(int keyCode) {
		// Entry 0 allows five values, 0 to 4; the other entries allow four. Value 4 on entry 0
		// opens the tactic page in handleBattleAction.
		byte maxCount = 4;
		if (this.gameThread.ae == 0)
			maxCount = 5;
		switch (keyCode) {
		case 2:
			if (this.gameThread.ae > 0) {
				this.gameThread.ae--;
			}
			break;
		case 4:
			if (this.gameThread.P_byte_array1d_fld[this.gameThread.ae] > 0) {
				this.gameThread.P_byte_array1d_fld[this.gameThread.ae]--;
			}
			break;
		case 6:
			if (this.gameThread.P_byte_array1d_fld[this.gameThread.ae] < maxCount - 1) {
				this.gameThread.P_byte_array1d_fld[this.gameThread.ae]++;
			}
			break;
		case 8:
			if (this.gameThread.ae < 3) {
				this.gameThread.ae++;
			}
			break;
		default:
			break;
		}
	}

	private void handleFieldTab(int keyCode) {
		switch (keyCode) {
		case 4:
			if (this.tabIndex > 0) {
				this.tabIndex--;
			}
			break;
		case 6:
			if (this.tabIndex < 3) {
				this.tabIndex++;
			}
			break;
		default:
			break;
		}
	}

	void handleBattleKeys() {
		if (this.isTip) {
			this.isTip = false;
			// Closing a tip after the battle ends leaves the screen. Otherwise it returns to the
			// command state and, after a single-fight plan, starts the duel.
			if (this.battleEnded) {
				this.battleEnded = false;
				this.gameThread.j_byte_fld = 2;
			} else {
				this.gameThread.ad = 1;
				if (this.planSingleFight) {
					this.planSingleFight = false;
					this.gameThread.singleFigth = true;
				}
				this.gameThread.P_byte_array1d_fld[0] = 1;
			}
			return;
		}
		if (this.tacticRunning)
			return;
		switch (this.keyValue) {
		case 1:
			if (this.battlefieldSatge == 1) {
				if (this.canMoni) {
					if (this.moniBattle) {
						this.moniBattle = false;
					} else
						this.moniBattle = true;
				}
			} else if ((this.battlefieldSatge == 2) && (!(this.TacticPage)))
				handleGeneralNav(2);
			break;
		case 2:
			if (this.battlefieldSatge == 1) {
				if (this.canMoni) {
					if (this.moniBattle)
						this.moniBattle = false;
					else
						this.moniBattle = true;
				}
			} else if ((this.battlefieldSatge == 2) && (!(this.TacticPage)))
				handleGeneralNav(8);
			break;
		case 4:
			if (this.battlefieldSatge == 1)
				handleFieldTab(4);
			else if (this.gameThread.ad == 1) {
				if (this.subIndex > 0) {
					this.subIndex--;
				}
			} else if (this.TacticPage && this.curPlanIndex > 0) {
				this.curPlanIndex--;
			} else if (!(this.TacticPage)) {
				handleGeneralNav(4);
			}
			break;
		case 8:
			if (this.battlefieldSatge == 1)
				handleFieldTab(6);
			else if (this.gameThread.ad == 1) {
				// In sub-menu state the index only ranges over 0 and 1.
				int maxIndex = 1;
				if (this.subIndex < maxIndex) {
					this.subIndex++;
				}
			} else if (this.TacticPage && this.curPlanIndex < 5) {
				this.curPlanIndex++;
			} else if (!(this.planLocked)) {
				handleGeneralNav(6);
			}
			break;
		case 16:
			if ((this.battlefieldSatge == 1) && (this.moniBattle)) {
				this.moniBattlePage = true;
				// Drawing continues until the simulation reaches 100 percent; only after that can
				// doMoniBattle report the end.
				if (this.moniPersent == 100)
					this.isDrawMoning = false;
				else {
					this.isDrawMoning = true;
				}
				doMoniBattle();
			} else {
				handleBattleAction();
			}
			break;
		case 32:
			if ((this.gameThread.ad == 2) && (this.gameThread.Z == 0)) {
				this.gameThread.ad = 1;
			}
			if (this.TacticPage) {
				this.TacticPage = false;
				this.curPlanIndex = 0;
			}
			break;
		default:
			break;
		}
	}

	private void doMoniBattle() {
		if (this.isDrawMoning) {
			return;
		}
		if (this.finishMoni) {
			this.isTip = true;
			this.battleEnded = true;
			this.tipText = "模拟结束";
		}
	}

	private void handleBattleAction() {
		switch (this.battlefieldSatge) {
		case 1:
			// Moves to stage 2 and drops the stage images so they can be garbage collected.
			this.battlefieldSatge = (byte)(this.battlefieldSatge + 1.0);
			this.stageImage1 = (this.stageImage2 = this.stageImage3 = null);
			break;
		case 2:
			if (this.TacticPage) {
				this.TacticPage = false;
				this.isTip = true;
				// The plan's required tactic level must not exceed V; when it does, the plan fails
				// before the success roll.
				if (this.gameThread.V < this.gameThread.byte_b_a(this.curPlanIndex)) {
					this.tipText = "战术能力不够";
				} else if (this.gameThread.boolean_b_a(this.curPlanIndex)) {
					this.tipText = new StringBuffer("计策[")
							.append(d.m[this.curPlanIndex].substring(0, 2))
							.append("] 施用成功！").toString();
					if (this.curPlanIndex == 1) {
						this.planSingleFight = true;
						this.gameThread.singleDea();
					} else if (this.curPlanIndex == 5) {
						this.tacticRunning = true;
						this.gameThread.ag= 40;
						this.isTip = false;
						this.gameThread.ae = 0;
						this.gameThread.P_byte_array1d_fld[0] = 0;
						this.gameThread.ad = 1;
						return;
					}
				} else {
					this.tipText = new StringBuffer("计策[")
							.append(d.m[this.curPlanIndex].substring(0, 2)).append(
									"] 施用失败！").toString();
				}
			} else if ((this.gameThread.ad != 1) || (this.gameThread.Z != 0)) {
				if (this.gameThread.P_byte_array1d_fld[0] == 4) {
					// While aa is non-zero a tactic is still in progress, so the page is refused
					// and the selection is reset to 0.
					if (this.gameThread.aa != 0) {
						this.isTip = true;
						this.tipText = "计策使用中!";
						this.gameThread.P_byte_array1d_fld[0] = 0;
						return;
					}
					this.TacticPage = true;
					this.curPlanIndex = 0;
				} else {
					this.gameThread.ad = 1;
				}
				this.gameThread.ae = 0;
			} else {
				this.gameThread.ad = 2;
			}
			break;
		default:
			break;
		}
	}
}
