import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import entity.City;
import entity.General;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import util.MathUtils;

public class MyGameCanvas extends GameCanvas implements CommandListener {

	private GameThread gameThread;
	
	public boolean B_boolean_fld;// 战争中
	private boolean N_boolean_fld;// 兑换数量为0
	public byte keyValue;//当前按键值
	
	private short j_short_fld;
	private short k_short_fld;
	private short[] e_short_array1d_fld;

	private byte J_byte_fld, M_byte_fld, N_byte_fld, V_byte_fld, W_byte_fld,
			X_byte_fld, Y_byte_fld, Z_byte_fld, infPage;

	private boolean K_boolean_fld, L_boolean_fld, M_boolean_fld, H_boolean_fld,
			J_boolean_fld, P_boolean_fld;

	private byte[] c_byte_array1d_fld;
	private byte[][] e_byte_array2d_fld;

	private int t_int_fld;

	private Image[] curImage_array;
	
	/**
	 * 金钱与粮食兑换
	 */
	private void void_Q() {
		switch (keyValue) {
		case 1:
			if (!P_boolean_fld && !H_boolean_fld) {
				void_b1b_a(c_byte_array1d_fld, Y_byte_fld);
				// After a digit is raised, the amount is checked against the cap for the selected
				// resource. If it goes over, the digit is stepped back, so each key press either
				// stays within the cap or changes nothing.
				if (boolean_ib1_a(e_short_array1d_fld[J_byte_fld], c_byte_array1d_fld)) {
					void_b1b_b(c_byte_array1d_fld, Y_byte_fld);
				}
			}
			break;
		case 2:
			if (!P_boolean_fld && !H_boolean_fld) {
				void_b1b_b(c_byte_array1d_fld, Y_byte_fld);
				// This mirrors case 1. A lower digit wraps from 0 to 9, so the value can go over
				// the cap, and that step is undone the same way.
				if (boolean_ib1_a(e_short_array1d_fld[J_byte_fld], c_byte_array1d_fld)) {
					void_b1b_a(c_byte_array1d_fld, Y_byte_fld);
				}
			}
			break;
		case 4:
			if (P_boolean_fld) {
				J_byte_fld ^= 1;
			} else if (!H_boolean_fld) {
				Y_byte_fld = byte_b_c(Y_byte_fld);
			} else {
				M_byte_fld ^= 1;
			}
			break;
		case 8:
			if (P_boolean_fld) {
				J_byte_fld ^= 1;
			} else if (!H_boolean_fld) {
				Y_byte_fld = byte_b_d(Y_byte_fld);
			} else {
				M_byte_fld ^= 1;
			}
			break;
		case 16:
			if (P_boolean_fld) {
				P_boolean_fld = false;
			} else if (!H_boolean_fld) {
				H_boolean_fld = true;
			} else if (H_boolean_fld) {
				if (N_boolean_fld) {
					N_boolean_fld = false;
					H_boolean_fld = false;
					return;
				}
				if (M_byte_fld == 0) {
					// The entered amount is read from the four digit cells, least significant
					// digit first, so cell 0 is the ones place.
					short amount = short_b1_a(c_byte_array1d_fld);
					// If the amount is zero, nothing is exchanged. N_boolean_fld is set, and the
					// next confirm only clears the zero notice and the confirm state.
					if (amount == 0) {
						N_boolean_fld = true;
						return;
					}
					if (J_byte_fld == 0) {
						// Money-to-grain converts at 4:3 with integer division: 3 money gives 4
						// grain, 10 gives 13. The result is kept in t_int_fld and narrowed to
						// short when added.
						t_int_fld = (amount * 4) / 3;
						if (B_boolean_fld) {
							gameThread.hunmanMoney_inWar -= amount;
							gameThread.hunmanGrain_inWar += (short) t_int_fld;
						} else {
							CityListCache.getCityByCityId(gameThread.tarCity)
									.decreaseMoney(amount);
							CityListCache.getCityByCityId(gameThread.tarCity)
									.addFood((short) t_int_fld);
						}
					} else {
						// Grain-to-money converts at 3:4 and rounds down: 4 grain gives 3 money,
						// 10 gives 7, and 1 gives 0, so grain is spent for nothing.
						t_int_fld = (3 * amount) / 4;
						if (B_boolean_fld) {
							gameThread.hunmanGrain_inWar -= amount;
							gameThread.hunmanMoney_inWar += (short) t_int_fld;
						} else {
							CityListCache.getCityByCityId(gameThread.tarCity)
									.decreaseFood(amount);
							CityListCache.getCityByCityId(gameThread.tarCity)
									.addMoney((short) t_int_fld);
						}
					}
				}
				// During war the result goes into gameThread.j_byte_fld as M_byte_fld + 1. Outside
				// war it goes through void_i_m, so cancelling (M_byte_fld == 1) also leaves this
				// screen.
				if (B_boolean_fld) {
					gameThread.j_byte_fld = (byte) (M_byte_fld + 1);
				} else {
					gameThread.void_i_m(M_byte_fld);
				}
			}
			break;
		case 32:
			if (B_boolean_fld) {
				gameThread.j_byte_fld = (byte) 2;
			} else {
				gameThread.void_i_m(1);
			}
			break;
		default:
		}
	}

	/**
	 * 官员
	 */
	private void void_R() {
		switch (keyValue) {
		case 1:
			if (infPage == 0) {
				return;
			}
			// The cursor is decremented first and restored if it goes below 0, so it stays at 0 or
			// above.
			if (--J_byte_fld > -1) {
				curImage_array[2] = null;
				curImage_array[2] = getGeneralImageByGeneralId(CityListCache
						.getCityByCityId(gameThread.curCity)
						.getCityOfficeGeneralIdArray()[J_byte_fld]);
			} else {
				++J_byte_fld;
			}
			break;
		case 2:
			if (infPage == 0) {
				return;
			}
			// The upper bound is the city's general count, so the index into the office array is
			// always below that count.
			if (++J_byte_fld < CityListCache.getCityByCityId(
					gameThread.curCity).getCityGeneralNum()) {
				curImage_array[2] = null;
				curImage_array[2] = getGeneralImageByGeneralId(CityListCache
						.getCityByCityId(gameThread.curCity)
						.getCityOfficeGeneralIdArray()[J_byte_fld]);
			} else {
				--J_byte_fld;
			}
			break;
		case 4:
		case 8:
			M_byte_fld ^= 1;
			break;
		case 16:
			// Page 0 either moves to the next page or exits, depending on M_byte_fld. The last
			// page wraps back to 0 and exits only when M_byte_fld is 1.
			if (infPage == 0) {
				if (M_byte_fld == 0) {
					++infPage;
				} else {
					gameThread.void_aZ();
				}
			} else if (infPage == 1) {
				++infPage;
			} else {
				infPage = 0;
				if (M_byte_fld == 1) {
					gameThread.void_aZ();
				}
			}
			break;
		case 32:
			gameThread.void_aZ();
			break;
		default:
		}
	}

	/**
	 * 势力选择
	 */
	private void void_S() {
		switch (keyValue) {
		case 1:
			if (!H_boolean_fld && J_byte_fld > 0) {
				--J_byte_fld;
				curImage_array[0] = null;
				short kingId = CountryListCache
						.getCountryByCountryId(
								gameThread.noAllianceCountryIdArray[J_byte_fld]).countryKingId;
				curImage_array[0] = getGeneralImageByGeneralId(kingId);
			}
			break;
		case 2:
			// The cursor is kept below gameThread.x_byte_fld, which limits it to the entries of
			// noAllianceCountryIdArray shown here.
			if (!H_boolean_fld && J_byte_fld < gameThread.x_byte_fld - 1) {
				++J_byte_fld;
				curImage_array[0] = null;
				short kingId = CountryListCache
						.getCountryByCountryId(
								gameThread.noAllianceCountryIdArray[J_byte_fld]).countryKingId;
				curImage_array[0] = getGeneralImageByGeneralId(kingId);
			}
			break;
		case 4:
		case 8:
			if (H_boolean_fld) {
				M_byte_fld ^= 1;
			}
			break;
		case 16:
			if (H_boolean_fld) {
				gameThread.void_bi_c(
						gameThread.noAllianceCountryIdArray[J_byte_fld],
						M_byte_fld);
			} else {
				H_boolean_fld = true;
			}
			break;
		case 32:
			gameThread.void_bi_c(
					gameThread.noAllianceCountryIdArray[J_byte_fld], 1);
			break;
		default:
		}
	}

	private void void_T() {
		switch (keyValue) {
		case 4:
		case 8:
			M_byte_fld ^= 1;
			break;
		case 16:
			gameThread.void_i_l(M_byte_fld);
			break;
		case 32:
			gameThread.void_i_l(1);
			break;
		default:
		}
	}

	// 光标处数字加一
	private void void_b1b_a(byte[] digits, byte index) {
		if (digits[index] < 9) {
			++digits[index];
		} else {
			digits[index] = 0;
		}
	}

	// 光标处数字减一
	private void void_b1b_b(byte[] digits, byte index) {
		if (digits[index] > 0) {
			--digits[index];
		} else {
			digits[index] = 9;
		}
	}

	/**
	 * 转换字节数值形式为short
	 * 
	 */
	private short short_b1_a(byte[] data) {

		// Each byte is treated as a decimal digit and weighted by 10^i. The sum is cast to short
		// each step, so four digits (up to 9999) fit.
		short sum = 0;
		for (int i = 0; i < data.length; i++) {
			sum = (short) (sum + data[i] * MathUtils.pow(10, i));
		}
		return sum;
	}

	private boolean boolean_ib1_a(int maxvalue, byte[] digits) {
		short value = short_b1_a(digits);// 转换字节数值形式为short
		if (value > maxvalue)
			return true;
		return false;
	}

	/**
	 * The cursor stays within 0..3, matching the four digit cells.
	 */
	private byte byte_b_c(byte value) {
		if (value < 3)
			value = (byte) (value + 1);
		return value;
	}

	private byte byte_b_d(byte value) {
		if (value > 0) {
			--value;
		}
		return value;
	}

    private byte[] byte1_s_a(short index) {
    	byte newarray[] = new byte[4];
    	// Digits are filled only when the value is below 1000. For 1000 or more, only cell 3 is
    	// set and the other cells stay 0.
    	newarray[3] = (byte)(index/1000);
    	if(newarray[3]==0){
	        newarray[2] = (byte)(index/100);
	        newarray[1] = (byte)(index/10%10);
	        newarray[0] = (byte)(index%10);		
    	}
        return newarray;					
    }

	/**
	 * Splits a value into four decimal digits, ones first. For example, 2345 becomes {5,4,3,2}.
	 * Values of 10000 or more put a value above 9 in cell 3.
	 */
	private byte[] byte1_s_zb_a(short value) {

		byte[] digits = new byte[4];
		digits[3] = (byte) (value / 1000);
		if (digits[3] != 0) {
			value -= 1000 * digits[3];
			digits[2] = (byte) (value / 100);
		} else {
			digits[2] = (byte) (value / 100);
		}
		if (digits[2] != 0) {
			value -= 100 * digits[2];
			digits[1] = (byte) (value / 10);
		} else {
			digits[1] = (byte) (value / 10);
		}
		if (digits[1] != 0) {
			value -= 10 * digits[1];
			digits[0] = (byte) value;
		} else {
			digits[0] = (byte) (value % 10);
		}
		return digits;
	}

	/**
	 * 征兵及分配士兵
	 */
	private void void_U() {
		City city = CityListCache.getCityByCityId(gameThread.tarCity);
		switch (keyValue) {
		case 1:
			if (K_boolean_fld && !H_boolean_fld) {
				if (M_boolean_fld) {
					if (Z_byte_fld > 0) {
						--Z_byte_fld;
					}
					return;
				} else {
					// Soldiers for one general are edited at index Z_byte_fld + X_byte_fld * 10,
					// which means pages of 10 generals with a row cursor on each page.
					void_b1b_a(e_byte_array2d_fld[Z_byte_fld + X_byte_fld * 10],
							Y_byte_fld);
					short generalId = city.getCityOfficeGeneralIdArray()[Z_byte_fld
							+ X_byte_fld * 10];
					General general = GeneralListCache.getGeneral(generalId);
					// The limit is the free reserve (j_short_fld) plus the soldiers this general
					// already has (k_short_fld), further capped by the general's maximum.
					int limit = j_short_fld + k_short_fld;
					if (limit > general.getMaxGeneralSoldier()) {
						limit = general.getMaxGeneralSoldier();
					}
					if (boolean_ib1_a(limit,
							e_byte_array2d_fld[Z_byte_fld + X_byte_fld * 10])) {
						MathUtils.transToByteArray(limit,
								e_byte_array2d_fld[Z_byte_fld + X_byte_fld * 10]);
					}
					// The change from the previous value moves between the reserve and the
					// general. k_short_fld is then updated so the next step compares against the
					// new value.
					j_short_fld -= (short) (short_b1_a(e_byte_array2d_fld[Z_byte_fld
							+ X_byte_fld * 10])
							- k_short_fld);
					k_short_fld = short_b1_a(e_byte_array2d_fld[Z_byte_fld
							+ X_byte_fld * 10]);
				}
			} else if (!H_boolean_fld) {
				// 31000 is the reserve ceiling. The recruit amount is also capped at five per unit
				// of money and one tenth of the population.
				if (city.cityReserveSoldier >= 31000) {
					return;
				}
				void_b1b_a(c_byte_array1d_fld, Y_byte_fld);
				int maxReserve = 31000 - city.cityReserveSoldier;
				if (maxReserve > city.getMoney() * 5) {
					maxReserve = city.getMoney() * 5;
				}
				if (maxReserve * 10 > city.population) {
					maxReserve = city.population / 10;
				}
				if (boolean_ib1_a(maxReserve, c_byte_array1d_fld)) {
					void_b1b_b(c_byte_array1d_fld, Y_byte_fld);
				}
			}
			break;
		case 2:
			if (K_boolean_fld && !H_boolean_fld) {
				if (M_boolean_fld) {
					int maxGeneral = 0;
					if (W_byte_fld == 1) {
						maxGeneral = CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum();
					} else if (X_byte_fld < W_byte_fld - 1) {
						maxGeneral = 9;
					} else {
						maxGeneral = CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum() % 10;
					}
					// The last page allows only getCityGeneralNum() % 10 rows. With one page, the
					// row can reach the full count, which is the row past the last general and
					// acts as the confirm row (see case 16).
					if (Z_byte_fld < maxGeneral) {
						++Z_byte_fld;
					}
					return;
				} else {
					void_b1b_b(e_byte_array2d_fld[Z_byte_fld + X_byte_fld * 10],
							Y_byte_fld);
					short total = (short) (j_short_fld
							- ((short_b1_a(e_byte_array2d_fld[Z_byte_fld
									+ X_byte_fld * 10])) - k_short_fld));
					// A lower value is accepted only if the reserve stays within 0..31000 and the
					// general keeps 3000 or fewer. Otherwise the digit change is undone.
					if (total <= 31000
							&& short_b1_a(e_byte_array2d_fld[Z_byte_fld
									+ X_byte_fld * 10]) <= 3000 && total >= 0) {

						j_short_fld = total;
						k_short_fld = short_b1_a(e_byte_array2d_fld[Z_byte_fld
								+ X_byte_fld * 10]);
					} else {
						void_b1b_a(e_byte_array2d_fld[Z_byte_fld + X_byte_fld * 10],
								Y_byte_fld);
						return;
					}
				}
			} else if (!H_boolean_fld) {
				if (city.cityReserveSoldier >= 31000) {
					return;
				}
				void_b1b_b(c_byte_array1d_fld, Y_byte_fld);
				int k = 31000 - city.cityReserveSoldier;
				if (k > city.getMoney() * 5) {
					k = city.getMoney() * 5;
				}
				if (k * 10 > city.population) {
					k = city.population / 10;
				}
				if (boolean_ib1_a(k, c_byte_array1d_fld)) {
					void_b1b_a(c_byte_array1d_fld, Y_byte_fld);
				}
			}
			break;
		case 4:
			if (K_boolean_fld) {
				if (L_boolean_fld) {
					Y_byte_fld = byte_b_c(Y_byte_fld);
				} else if (X_byte_fld > 0) {
					--X_byte_fld;
					Z_byte_fld = 0;
				}
				if (H_boolean_fld) {
					M_byte_fld ^= 1;
				}
				return;
			} else {
				if (H_boolean_fld) {
					M_byte_fld ^= 1;
					return;
				}
			}
			Y_byte_fld = byte_b_c(Y_byte_fld);
			break;
		case 8:
			if (K_boolean_fld) {
				if (L_boolean_fld) {
					Y_byte_fld = byte_b_d(Y_byte_fld);
				} else {
					if (X_byte_fld < W_byte_fld - 1) {
						++X_byte_fld;
						Z_byte_fld = 0;
					}
				}
				if (H_boolean_fld) {
					M_byte_fld ^= 1;
				}
				return;
			} else {
				if (H_boolean_fld) {
					M_byte_fld ^= 1;
					return;
				}
			}
			Y_byte_fld = byte_b_d(Y_byte_fld);
			break;
		case 16:
			if (K_boolean_fld) {
				// Confirming on the row just past the last general opens the final yes/no. On yes,
				// the edited counts and the reserve are written back together.
				if (!H_boolean_fld
						&& ((Z_byte_fld + X_byte_fld * 10) == (CityListCache
								.getCityByCityId(gameThread.tarCity)
								.getCityGeneralNum()))) {
					H_boolean_fld = true;
					return;
				} else if (H_boolean_fld) {
					if (M_byte_fld == 0) {
						for (byte i = 0; i < CityListCache.getCityByCityId(
								gameThread.tarCity).getCityGeneralNum(); i++) {
							GeneralListCache
									.getGeneral(
											CityListCache
													.getCityByCityId(
															gameThread.tarCity)
													.getCityOfficeGeneralIdArray()[i]).generalSoldier = short_b1_a(e_byte_array2d_fld[i]);
						}
						city.cityReserveSoldier = j_short_fld;
					}
					gameThread.void_i_k(0);
					return;
				}
				if (!L_boolean_fld) {
					L_boolean_fld = true;
					M_boolean_fld = false;
					k_short_fld = short_b1_a(e_byte_array2d_fld[Z_byte_fld
							+ X_byte_fld * 10]);
				} else {
					Y_byte_fld = 0;
					L_boolean_fld = false;
					M_boolean_fld = true;
				}
			} else if (!H_boolean_fld) {
				H_boolean_fld = true;
			} else if (H_boolean_fld) {
				if (M_byte_fld == 0) {
					short total = short_b1_a(c_byte_array1d_fld);
					gameThread.conscriptionOfUser(total,
							gameThread.tarCity);
					Y_byte_fld = 0;
					K_boolean_fld = true;
					H_boolean_fld = false;
					// After conscription, each general's current soldiers are loaded into the
					// digit arrays, and the new reserve is copied into j_short_fld for the
					// distribution stage.
					for (byte i = 0; i < CityListCache.getCityByCityId(
							gameThread.tarCity).getCityGeneralNum(); i++) {
						this.e_byte_array2d_fld[i] = byte1_s_zb_a(GeneralListCache
								.getGeneral(
										CityListCache
												.getCityByCityId(
														gameThread.tarCity)
												.getCityOfficeGeneralIdArray()[i]).generalSoldier);
					}
					j_short_fld = (short) CityListCache.getCityByCityId(
							gameThread.tarCity).cityReserveSoldier;

				} else {
					gameThread.void_i_k(1);
				}
			}
			break;
		case 32:
			if (K_boolean_fld) {
				gameThread.void_i_k(0);
				return;
			} else {
				gameThread.void_i_k(1);
			}
			break;
		default:
		}
	}

	/**
	 * 武将选择
	 * 
	 */
	private void void_V() {
		switch (keyValue) {
		case 1:
			if (!H_boolean_fld && !J_boolean_fld && J_byte_fld > 0) {
				--J_byte_fld;
			}
			break;
		case 2:
			byte maxCursor = 0;
			// This computes the last cursor row on the current page, using the same paging rule as
			// the soldier screen.
			if (W_byte_fld == 1) {
				maxCursor = this.V_byte_fld;
			} else if (X_byte_fld < W_byte_fld - 1) {
				maxCursor = 9;
			} else {
				maxCursor = (byte) (V_byte_fld % 10);
			}

			if (!H_boolean_fld && !J_boolean_fld && J_byte_fld < maxCursor) {
				J_byte_fld++;
			}
			break;
		case 4:
			if (J_boolean_fld) {
				N_byte_fld ^= 1;
			} else if (H_boolean_fld) {
				M_byte_fld ^= 1;
			} else if (X_byte_fld > 0) {
				--X_byte_fld;
				J_byte_fld = 0;
			}
			break;
		case 8:
			if (J_boolean_fld) {
				N_byte_fld ^= 1;
			} else if (H_boolean_fld) {
				M_byte_fld ^= 1;
			} else if (X_byte_fld < W_byte_fld - 1) {
				++X_byte_fld;
				J_byte_fld = 0;
			}
			break;
		case 16:
			if (J_boolean_fld) {
				if (N_byte_fld == 0) {
					gameThread.void_i_h(0);
				} else {
					gameThread.void_i_h(1);
				}
			} else if (gameThread.a_boolean_fld) {
				void_Z();
			} else {
				void_Y();
			}
			break;
		case 32:
			// Cancel is ignored unless gameThread.c_boolean_fld is set.
			if (!gameThread.c_boolean_fld) {
				return;
			}
			if (J_boolean_fld) {
				gameThread.void_i_h(1);
			} else if (gameThread.a_boolean_fld) {
				gameThread.void_i_g(1);
			} else {
				gameThread.void_i_i(1);
			}
			break;
		default:
		}
	}

}
