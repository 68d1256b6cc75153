/*
 * Tracks one city's money, food, troops and three lists of general ids: in office, opposition, and
 * captured or unemployed. Each list is a short array rebuilt on every add or remove, and ids of 0
 * or less count as empty slots. GeneralListCache turns ids into General objects. CityListCache and
 * CountryListCache keep a general in office in only one city and detach a city from its country
 * once it has no officers. Slot 0 of the office list holds the prefect, and the add, remove and
 * appointment paths move entries so prefectId stays in that slot. Monthly upkeep, troop
 * distribution and the attack and defence estimates all read these lists and the two stocks.
 */
package entity;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;

import java1.GameInfo;

import util.MathUtils;

//城池

public class City {
	public byte cityId;// 城id
	public String cityName;// 城名
	public short cityBelongKing;// 城属于哪个王,即王的编号
	public short prefectId;// 城太守编号 如果prefectId 存在 那么他位于 cityOfficeGeneralId[0]
	public byte rule;// 规律
	/**
	 * Kept between 0 and 30000 by the setter and the add and decrease methods.
	 */
	private short money;// 金钱
	private short food;// 粮食
	public short agro;// 农业
	public short trade;// 商业
	public int population;// 人口
	public byte floodControl;// 治水
	/**
	 * Counting and compacting methods skip entries that are 0 or less. The prefect is expected at
	 * index 0, and the add, remove and appointment methods rearrange entries to keep it there.
	 */
	private short[] cityOfficeGeneralId = new short[0];// 已经任命为官职的武将编号
	private short[] cityOppoditionGeneralId = new short[0];// 野将
	/**
	 * addNotFoundGeneralId caps this list at 10 raw entries. A general added past that cap dies
	 * instead.
	 */
	private short[] cityNotFoundGeneralId = new short[0];// 在野太守，俘虏编号
	public int cityTotalSoldier = 0;// 城中总计兵士
	public int cityReserveSoldier = 0;// 预备兵
	public int cityUnknownInt = 0;
	public byte cityUnknownByte;
	public byte cityFlags;// 城池标志位, 8表示城中有粮商
	public byte cityWeaponShop;// 城池已购买对武将所用武器的种类
	public byte warWeaponShop;// 城池已购买对预备兵所用武器的种类
	public byte treasureNum;// 城池道具数量
	public byte development;// 城池开发点数
	public byte[] citySellWeapons;// 和商铺有关
	public byte[] warSellWeapons;// 和商铺有关
	/**
	 * Searched linearly by isConnected.
	 */
	public byte[] connectCityId = new byte[0];// 和您所在城相连的城池ID
	public byte[] position = new byte[2];// 城池在地图上的位置坐标

	// 该城金钱

	public void setMoney(short _money) {
		// Any value outside 0..30000 is stored as 30000, including negatives, so setMoney(-5)
		// leaves 30000.
		if (_money > 30000 || _money < 0) {
			money = 30000;
		} else
			money = _money;
	}

	public short getMoney() {
		return money;
	}

	/**
	 * 城池增加金钱 返回实际增加数额
	 * 
	 * @param _money
	 */
	public short addMoney(short _money) {
		// The sum is checked in int arithmetic, so short overflow cannot slip past it. When the
		// sum leaves the range on either side, the stock is set to 30000 and the returned amount
		// is the gap that was filled. For example, 29000 plus 2000 returns 1000.
		if (money + _money > 30000 || money + _money < 0) {
			_money = (short) (30000 - money);
			money=30000;
		} else
			money += _money;
		return _money;
	}

	/**
	 * 城池减少金钱 返回实际减少数额
	 * 
	 * @param _money
	 */
	public short decreaseMoney(short _money) {
		// When the result would leave 0..30000, everything left is taken and that amount is
		// returned. For example, 300 minus 500 returns 300 and leaves 0.
		if (money - _money > 30000 || money - _money < 0){
			_money = money;
			money = 0;
		}
		else
			money -= _money;
		return _money;
	}

	// 该城粮食

	public void setFood(short _food) {
		// Same clamping as setMoney: anything out of range becomes 30000.
		if (_food > 30000 || _food < 0) {
			food = 30000;
		} else
			food = _food;
	}

	public short getFood() {
		return food;
	}

	/**
	 * 城池增加粮食 返回实际增加数额
	 * 
	 * @param _food
	 */
	public short addFood(short _food) {
		// Same clamping as addMoney. For example, food 29500 plus 1000 returns 500.
		if (food + _food > 30000 || food + _food < 0) {
			_food = (short) (30000 - food);
			food = 30000;
		} else
			food += _food;
		return _food;
	}

	/**
	 * 城池消耗粮食 返回实际消耗粮食数
	 * 
	 * @param _food
	 * @return
	 */
	public short decreaseFood(short _food) {
		// Same rule as decreaseMoney: a shortfall empties the store and returns what was there.
		if (food - _food > 30000 || food - _food < 0) {
			_food = food;
			food = 0;
		} else
			food -= _food;
		return _food;
	}

	// 士兵吃粮
	/**
	 * 武将士兵消耗粮食的规则 粮 = 在职武将士兵数/100 + 预备兵数量/300
	 */
	
	public void soldierEatFood(){
		// For example, 2500 soldiers under officers and 900 reserves need 25 + 3 = 28 food. Both
		// divisions are integer, so under 100 officer soldiers cost nothing.
		short needFood=(short) ((getAlreadyAllSoldierNum()/100)+(cityReserveSoldier/300));

		// On a shortfall, the food that is left is lost. The reserve and every officer's troop
		// then drop by 100 each, floored at 0.
		if(needFood>food){
			food=0;
			if(cityReserveSoldier>100){
				cityReserveSoldier-=100;
			}else{
				cityReserveSoldier=0;
			}
			for(int i=0;i<cityOfficeGeneralId.length;i++){
				General general = GeneralListCache.getGeneral(cityOfficeGeneralId[i]);
				if(general.generalSoldier>100){
					general.generalSoldier-=100;
				}else
					general.generalSoldier=0;
			}
		}else{
			food-=needFood;
		}
	}
	//发工资
	public void paySalaries(){
	
		// Salaries are paid in office order through decreaseMoney, which stops at 0. The general
		// whose salary drains the treasury is paid only in part. Each later general, except the
		// city's king, loses getRandomInt(4)+1 loyalty instead.
		for(int i=0;i<cityOfficeGeneralId.length;i++){
			General general = GeneralListCache.getGeneral(cityOfficeGeneralId[i]);
			if(money<=0){
				if(general.generalId!=cityBelongKing){
					general.decreaseLoyalty((byte)(MathUtils.getRandomInt(4)+1));
					System.out.println(cityName+"城中金钱不足,降低"+general.generalName+"忠诚！");
					}
			}else{
				decreaseMoney(general.getSalary());
			}	
		}
	}
	
	

	/**
	 * 获得在野太守/监狱人数
	 * 
	 * @return
	 */
	public byte getCityNotFoundGeneralNum() {
		byte count = 0;

		for (int i = 0; i < this.cityNotFoundGeneralId.length; i++) {
			// Only positive ids are counted, so zero slots left in the array don't count.
			if (this.cityNotFoundGeneralId[i] > 0) {
				count++;
			}
		}

		return count;
	}

	/**
	 * 返回所有在野武将编号
	 * 
	 * @return
	 */
	public short[] getCityNotFoundGeneralIdArray() {
		// Builds a new compact array sized by the positive count, with zero slots dropped and the
		// order kept.
		byte generalnum = this.getCityNotFoundGeneralNum();
		short[] info = new short[generalnum];
		byte num = 0;
		for (int i = 0; i < this.cityNotFoundGeneralId.length; i++) {
			short generalId = cityNotFoundGeneralId[i];
			if (generalId > 0) {
				info[num] = generalId;
				num++;
			}
		}
		return info;
	}
	/**
	 * Indexes the raw array, so positions include any zero slots.
	 */
	public short getNotFoundGeneralId(byte index){
		return cityNotFoundGeneralId[index];
	}
	/**
	 * 增加在野 如果人数已满10 则武将处死
	 * 
	 * @param generalId
	 */
	public boolean addNotFoundGeneralId(short generalId) {
		// The general is taken out of this city's office list before the null check and before the
		// capacity check. A general who then dies has still left office.
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			if (this.cityOfficeGeneralId[i] == generalId) {
				removeOfficeGeneralId(generalId);
			}
		}
		General general = GeneralListCache.getGeneral(generalId);
		if(general==null){
			return false;
		}
		//和所有城池在职武将比较 若有则踢出在位
		for(byte i=0;i<CityListCache.getCityNum();i++){
			City city = CityListCache.getCityByIndex(i);
			for(byte index=0;index<city.getCityGeneralNum();index++){
				if(city.getCityOfficeGeneralIdArray()[index]==generalId){
					city.removeOfficeGeneralId(general.generalId);
					System.err.println("系统异常！！！"+general.generalName+"在城池："+city.cityName+" 任职！");
				}
			}
		}
		general.isOffice = 0;
		general.debutCity = this.cityId;

		// The cap counts raw array length, zero slots included, not getCityNotFoundGeneralNum.
		if (this.cityNotFoundGeneralId.length >= 10) {
			System.out.println("该城池在野武将已满，"+general.generalName+"死亡！");
			GeneralListCache.generalDie(generalId);
			return false;
		} else {
			// Grows by one slot. Earlier zero slots stay zero at their positions, and the new id
			// goes last.
			short[] tempNotFoundGeneralId = new short[this.cityNotFoundGeneralId.length + 1];
			// 将原始数据拷贝到新数组
			for (int i = 0; i < this.cityNotFoundGeneralId.length; i++) {
				short tempGeneralId = this.cityNotFoundGeneralId[i];
				if (tempGeneralId > 0){
					tempNotFoundGeneralId[i] = tempGeneralId;
				}
			}
			tempNotFoundGeneralId[this.cityNotFoundGeneralId.length] = generalId;
			this.cityNotFoundGeneralId = tempNotFoundGeneralId;
			return true;
		}
		
	}

	public void removeNotFoundGeneralId(short generalId) {
		boolean isExistence = false;
		for (int i = 0; i < this.cityNotFoundGeneralId.length; i++) {
			short tempGeneralId = this.cityNotFoundGeneralId[i];
			if (tempGeneralId == generalId) {
				isExistence = true;
				break;
			}
		}

		if (isExistence == false)
			return;

		// Copies every positive id except the target. All copies of that id are dropped, and if
		// zero slots existed, the shorter array ends with unused zeros.
		short[] tempOfficeGeneralId = new short[this.cityNotFoundGeneralId.length - 1];
		int index = 0;
		// 将原始数据拷贝到新数组
		for (int i = 0; i < this.cityNotFoundGeneralId.length; i++) {
			short tempGeneralId = this.cityNotFoundGeneralId[i];
			if (tempGeneralId > 0 && tempGeneralId != generalId) {
				tempOfficeGeneralId[index] = tempGeneralId;
				index++;
			}
		}
		this.cityNotFoundGeneralId = tempOfficeGeneralId;
	}

	/**
	 * 分配兵士部队
	 */
	public void distributionSoldier() {
		// Reserves go to officers in compact office order, each filled up to getMaxGeneralSoldier,
		// until the reserve runs out. For example, an officer at 600 of 1000 with 300 in reserve
		// ends at 900 and the reserve at 0.
		if (cityReserveSoldier <= 0) {
			return;
		}

		short[] officeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		
		for (int i = 0; i < officeGeneralIdArray.length && cityReserveSoldier > 0; i++) {
			short generalId = officeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			if (general.generalSoldier < general.getMaxGeneralSoldier()) {
				short needSoldier = (short) (general.getMaxGeneralSoldier() - general.generalSoldier);
				if (needSoldier <= cityReserveSoldier) {
					cityReserveSoldier -= needSoldier;
					general.generalSoldier = general.getMaxGeneralSoldier();
				} else if (needSoldier > cityReserveSoldier) {
					general.generalSoldier += cityReserveSoldier;
					cityReserveSoldier = 0;
				}
			}
		}
	}

	/**
	 * 返回所有在职武将编号
	 * 
	 * @return
	 */
	public short[] getCityOfficeGeneralIdArray() {
		// Returns a fresh compact copy, so callers can edit it without changing the city.
		// appointmentPrefect is the exception: it stores its edited copy back.
		byte generalnum = this.getCityGeneralNum();
		short[] info = new short[generalnum];
		byte num = 0;
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			short generalId = cityOfficeGeneralId[i];
			if (generalId > 0) {
				info[num] = generalId;
				num++;
			}
		}
		return info;
	}

	/**
	 * 返回城池在野将领人数
	 * 
	 * @return
	 */
	public byte getOppoditionGeneralNum() {
		// Counts positive ids only. addOppoditionGeneralId refuses once this exceeds 9, which
		// allows at most 10.
		byte count = 0;

		for (int i = 0; i < this.cityOppoditionGeneralId.length; i++) {
			if (this.cityOppoditionGeneralId[i] > 0) {
				count++;
			}
		}

		return count;
	}

	public short getOppoditionGeneralId(byte index) {
		return cityOppoditionGeneralId[index];
	}

	/**
	 * 增加该城池在野将
	 * 
	 * @param generalId
	 */
	public boolean addOppoditionGeneralId(short generalId) {
		// The limit is checked against the positive count, before any other state changes.
		if (this.getOppoditionGeneralNum() > 9) {
			return false;
		}
		// A general who is in office here is removed from office first. removeOfficeGeneralId may
		// then choose a new prefect or detach an emptied city from its country.
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			if (this.cityOfficeGeneralId[i] == generalId) {
				System.out.println("该城池武将已经存在");
				removeOfficeGeneralId(generalId);
			}
		}
		General general = GeneralListCache.getGeneral(generalId);
		if(general==null){
			return false;
		}
		general.isOffice = 0;
		general.debutCity = this.cityId;

		// Grows by one, keeping the old positions and any zero slots, and appends the new id.
		short[] tempOppoditionGeneralId = new short[this.cityOppoditionGeneralId.length + 1];
		// 将原始数据拷贝到新数组
		for (int i = 0; i < this.cityOppoditionGeneralId.length; i++) {
			short tempGeneralId = this.cityOppoditionGeneralId[i];
			if (tempGeneralId > 0){
				tempOppoditionGeneralId[i] = tempGeneralId;
						}
		}
		tempOppoditionGeneralId[this.cityOppoditionGeneralId.length] = generalId;
		this.cityOppoditionGeneralId = tempOppoditionGeneralId;
		
		return true;
	}

	public void removeOppoditionGeneralId(short generalId) {
		boolean isExistence = false;
		for (int i = 0; i < this.cityOppoditionGeneralId.length; i++) {
			short tempGeneralId = this.cityOppoditionGeneralId[i];
			if (tempGeneralId == generalId) {
				isExistence = true;
				break;
			}
		}

		if (isExistence == false)
			return;

		// Mirrors removeNotFoundGeneralId: no change when the id is absent, otherwise a
		// one-shorter array without the id or zero slots.
		short[] tempOfficeGeneralId = new short[this.cityOppoditionGeneralId.length - 1];
		int index = 0;
		// 将原始数据拷贝到新数组
		for (int i = 0; i < this.cityOppoditionGeneralId.length; i++) {
			short tempGeneralId = this.cityOppoditionGeneralId[i];
			if (tempGeneralId > 0 && tempGeneralId != generalId) {
				tempOfficeGeneralId[index] = tempGeneralId;
				index++;
			}
		}
		this.cityOppoditionGeneralId = tempOfficeGeneralId;
	}

	public void clearAllOfficeGeneral() {
		// Only the array is reset. prefectId, cityBelongKing and each general's isOffice flag are
		// left as they were.
		this.cityOfficeGeneralId = new short[0];
	}

	/**
	 * 增加在任的武将
	 * 城池已满时与战力最低的武将比较分数
	 * @param generalId
	 * @return
	 */
	public boolean addOfficeGeneralId(short generalId) {
		// An id with no General is purged from the office list and rejected. An id already in
		// office returns true without changing anything.
		General general = GeneralListCache.getGeneral(generalId);
		if(general==null){
			removeOfficeGeneralId(generalId);
			return false;
		}
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			if (this.cityOfficeGeneralId[i] == generalId) {
				System.out.println("该城池武将已经存在");
				return true;
			}
		}
		
		// Office flag and home city are set before the capacity check, so a general sent on to the
		// captured list still has debutCity set to this city.
		general.isOffice = 1;
		general.debutCity = this.cityId;

		byte generalNum = this.getCityGeneralNum();
		
		// Full means more than 9 positive ids. The weakest officer by battle power is then
		// compared with the newcomer or displaced by them.
		if (generalNum > 9) {
			short minGeneralId = getMinBattlePowerGeneralId();
			//判断victim是否为君主
			if (CountryListCache.getCountryByKingId(generalId) != null) {
				for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
					if (this.cityOfficeGeneralId[i] == minGeneralId) {
						//如果victim是王则 王位于首位 原首位武将顶替被移除武将的位置
						this.cityOfficeGeneralId[i] = this.cityOfficeGeneralId[0];
						this.cityOfficeGeneralId[0] = generalId;
						this.prefectId = generalId;
						this.addNotFoundGeneralId(minGeneralId);
						return true;
					}
				}
			} else {
				int generalScore=general.getGeneralScore();
				General minGeneral = GeneralListCache.getGeneral(minGeneralId);
				int MAX_officeGeneralScore = (int)(minGeneral.getGeneralScore());
				// Only a strictly higher score wins the weakest officer's slot. Taking slot 0 also
				// makes the newcomer prefect.
				if (generalScore >MAX_officeGeneralScore) {
					for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
						if (this.cityOfficeGeneralId[i] == minGeneralId) {
							// 如果victim不是王则 直接顶替被移除武将的位置
							this.cityOfficeGeneralId[i] = generalId;
							if (i == 0){
								this.prefectId = generalId;
							}
							this.addNotFoundGeneralId(minGeneralId);
							return true;
						}
					} 
				} else {
					//如果victim 分数不高于战力最低的官员 则他在野
					this.addNotFoundGeneralId(generalId);
					return false;
				}
			}
			//没有找到可顶替的武将
			return false;
		} else {
			// The copy uses the raw array length, so this relies on the office array holding no
			// zero slots here.
			short[] tempOfficeGeneralId = new short[generalNum + 1];

			// 将原始数据拷贝到新数组
			System.arraycopy(this.cityOfficeGeneralId, 0, tempOfficeGeneralId, 0, this.cityOfficeGeneralId.length);

			//如果victim 是君主 则首位属于victim 原首位武将移到末尾
			if (CountryListCache.getCountryByKingId(generalId) != null) {
				// For example, office [5,7] plus king 3 becomes [3,7,5]: the previous prefect
				// moves to the new last slot.
				if (generalNum != 0) {
					short tempGeneralId = this.cityOfficeGeneralId[0];
					tempOfficeGeneralId[generalNum] = tempGeneralId;
				}
				tempOfficeGeneralId[0] = generalId;
				//victim 为太守
				this.prefectId = generalId;
				this.cityOfficeGeneralId = tempOfficeGeneralId;
				return true;
			} else {
				//如果victim不是君主 则加入城池末尾
				tempOfficeGeneralId[generalNum] = generalId;
				this.cityOfficeGeneralId = tempOfficeGeneralId;
				
				// A general who becomes the only officer is made prefect.
				if(this.cityOfficeGeneralId.length==1){
					this.prefectId = generalId;
				}
				return true;
			}
		}
	}

	/**
	 * 从城池移除武将
	 * @param generalId
	 */
	public void removeOfficeGeneralId(short generalId) {
		boolean isExistence = false;

		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			short tempGeneralId = this.cityOfficeGeneralId[i];
			if (tempGeneralId == generalId) {
				isExistence = true;
				break;
			}
		}

		if (isExistence == false)
			return;

		// Copies the positive ids except the target into an array one shorter.
		short[] tempOfficeGeneralId = new short[this.cityOfficeGeneralId.length - 1];
		int index = 0;
		// 将原始数据拷贝到新数组
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			short tempGeneralId = this.cityOfficeGeneralId[i];
			if (tempGeneralId > 0 && tempGeneralId != generalId) {
				tempOfficeGeneralId[index] = tempGeneralId;
				index++;
			}
		}

		this.cityOfficeGeneralId = tempOfficeGeneralId;
		// With no officers left, the city is removed from the country found by cityBelongKing, and
		// ownership and prefect are cleared. Otherwise, a departed prefect is replaced through
		// appointmentPrefect(), which does nothing for the human player's cities.
		if (getCityGeneralNum() < 1) {
			//城中无人则从国家移除该城
			Country country = CountryListCache.getCountryByKingId(this.cityBelongKing);
			country.removeCity(this.cityId);
			this.cityBelongKing = 0;
			this.prefectId = 0;
		} else {
			//太守离开要重新任命
			if (this.prefectId == generalId)
				this.appointmentPrefect();
		}
	}

	/**
	 * 返回城池开发点数
	 * (暂无计算公式,返回0)
	 * @return
	 */
	public byte getDevelopment() {
		// Returns 0 whatever the development field holds.
		return 0;
	}

	/**
	 * 获得该城所有在职武将士兵数与预备兵的总额
	 * @return 
	 */
	public int getCityAllSoldierNum() {
			// Troops currently under officers plus the reserve.
			return getAlreadyAllSoldierNum()+cityReserveSoldier;
	}

	/**
	 * 获得该城武将士兵都满员的编制数额
	 * @return
	 */
	public int getAllSoldierNum() {
		int count=0;
		// Adds up each officer's full-strength capacity, not their current troops.
		for(int i=0;i<cityOfficeGeneralId.length;i++){
			short generalId = cityOfficeGeneralId[i];
			if(generalId>0){
				General gen=GeneralListCache.getGeneral(generalId);
				count+=gen.getMaxGeneralSoldier();
			}
		}
		return count;
	}
/**
 * 获得在城时候士兵已经征收的数额
 * @return
 */
	public int getAlreadyAllSoldierNum(){
		int count=0;
		// Adds up each officer's current troops, skipping zero slots. Upkeep, harvest planning and
		// the food checks in the strength estimates use this total.
		for(int i=0;i<cityOfficeGeneralId.length;i++){
			short generalId=cityOfficeGeneralId[i];
			if(generalId>0){
				General gen=GeneralListCache.getGeneral(generalId);
				count+=gen.generalSoldier;		
			}
		}
		return count;
	}

	/**
	 * 获得该城池在职武将数量
	 * @return
	 */
	public byte getCityGeneralNum() {
		// Counts positive ids. Several loops use this count to index the raw array.
		byte count = 0;

		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			if (this.cityOfficeGeneralId[i] > 0) {
				count++;
			}
		}

		return count;
	}

	/**
	 * 城池任命太守
	 * 
	 * @param generalId
	 */
	public void appointmentPrefect(short generalId) {
		// Uses the last matching slot. An absent id is logged and ignored. When the id is already
		// in slot 0, nothing is swapped but prefectId is still set. For example, [4,9,2] with id 2
		// becomes [2,9,4].
		int index = -1;
		for (int i = 0; i < this.cityOfficeGeneralId.length; i++) {
			if (this.cityOfficeGeneralId[i] == generalId) {
				index = i;
			}
		}

		if (index == -1) {
			System.out.println("该城池中无该武将,无法任命为太守,generalId:" + generalId);
			return;
		}

		if (index == 0) {
			System.out.println("该城池已是该太守,无需该交换,generalId:" + generalId);
		} else {
			short tempGeneralId = this.cityOfficeGeneralId[0];
			this.cityOfficeGeneralId[0] = this.cityOfficeGeneralId[index];
			this.cityOfficeGeneralId[index] = tempGeneralId;
		}

		this.prefectId = generalId;
	}

	/**
	 * 最佳太守选择
	 */
	public void appointmentPrefect() {
		// Cities of the human player's king are skipped, so the player keeps their own choice.
		Country userCountry=CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId);
		if(userCountry!=null){
			if(this.cityBelongKing==userCountry.countryKingId){
				return;
			}
		}
		
		int prefectIndex = 0;
		int prefectValue = 0;
		short prefectId = 0;

		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();

		if (cityOfficeGeneralIdArray.length <= 0) {
			return;
		} else if (cityOfficeGeneralIdArray.length == 1) {
			this.prefectId = cityOfficeGeneralIdArray[0];
			return;
		}

		//选择任命价值最高武将,君主在城则君主优先
		for (byte i = 0; i < cityOfficeGeneralIdArray.length; i++) 
		{
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);

			if (generalId == this.cityBelongKing) 
			{
				prefectValue = 1000;
				prefectId = generalId;
				prefectIndex = i;
				break;
			} 
			else 
			{
				if (general.getLoyalty() >= 60 && general.getSatrapValalue() > prefectValue) {
					prefectValue = general.getSatrapValalue();
					prefectId = cityOfficeGeneralIdArray[i];
					prefectIndex = i;
				}
			}
		}

		// When no officer qualified, the most loyal officer is chosen, the first on ties.
		if (prefectValue == 0) 
		{
			//如果太守价值为0 则由忠诚度最高的武将担任太守
			prefectIndex = 0;
			prefectId = cityOfficeGeneralIdArray[0];

			for (byte i = 1; i < cityOfficeGeneralIdArray.length; i++) 
			{
				if (GeneralListCache.getGeneral(prefectId).getLoyalty() < GeneralListCache.getGeneral(cityOfficeGeneralIdArray[i]).getLoyalty()) 
				{
					prefectId = cityOfficeGeneralIdArray[i];
					prefectIndex = i;
				}
			}
		}

		this.prefectId = prefectId;

		// 最需要任命的太守放在首位
		for (byte i = (byte) prefectIndex; i > 0; i--)
			cityOfficeGeneralIdArray[i] = cityOfficeGeneralIdArray[i - 1];
		cityOfficeGeneralIdArray[0] = prefectId;
		this.cityOfficeGeneralId = cityOfficeGeneralIdArray;
	}

	/**
	 * 人机城池最大攻击力计算
	 */
	public int getMaxAtkPower() {
		// Adds up the officers' battle power. The human player's king's cities get ×1.2, and every
		// other city drops its weakest officer's power. This expects the human player's country to
		// exist.
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();//获得其城内在职武将
		if(cityOfficeGeneralIdArray.length<1){
			return 0;
		}
		
		double[] power = new double[cityOfficeGeneralIdArray.length];

		for (byte i = 0; i < cityOfficeGeneralIdArray.length; i++) {
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			power[i] = general.getBattlePower();
		}

		double atkPower = 0;

		// 城内所有武将战力总和
		for (int i = 0; i < power.length; i++) {
			atkPower += power[i];
		}

		// 非君主城池最弱武将战力忽略.
		if (this.cityBelongKing != CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId) {
			double minPower = power[0];
			for (int i = 1; i < power.length; i++) {
				if (minPower > power[i])
					minPower = power[i];
			}
			atkPower -= minPower;
		} else {
			// 君主城池提升20%最大攻击力
			atkPower *= 1.2;
		}

		
		// 粮少影响攻击力
		
		int needFood = getAlreadyAllSoldierNum() / 8 + 1;
		if (this.food < needFood) {
			atkPower = atkPower * this.food / needFood;
		}
		// 金钱充足提升攻击力
		short needMoney= (short) (getAllSoldierNum()/10);
		if(this.money>needMoney){
			atkPower=atkPower*5/3;
		}
	
			return (int)atkPower;
	}
		
	/**
	 * 人机城池防御力计算
	 */
	public int getDefenseAbility(){
		int defensePower=0;
		// getCityDefPower, truncated to int, with ×1.2 for cities of the human player's king.
		if (this.cityBelongKing == CountryListCache.getCountryByCountryId(GameInfo.hunmanCountryId).countryKingId) {
			defensePower = (int)(getCityDefPower() * 1.2);
		}
		else 
		{
			defensePower = (int)getCityDefPower();
		}
		return defensePower;
	}
	/**
	 * 获得AI城池防御力
	 */
	int getAICityDefPower()
	{
		// Starts at 1. The prefect contributes getSatrapGenPower instead of getGenPower.
		int power = 1;

		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		int needFood = getAlreadyAllSoldierNum() / 8 + 1;

		for (byte i = 0; i < cityOfficeGeneralIdArray.length; i++) 
		{
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);

			if (generalId == this.prefectId) {
				power += getSatrapGenPower();
			}
			else
			{
				power += general.getGenPower();
			}
		}

		// Integer scaling by (food + 1) / need. For example, power 5000 with food 50 and need 101
		// gives 5000 × 51 / 101 = 2524.
		if (this.food < needFood) {
			power = power * (this.food + 1) / needFood;
		}
		return power;
	}
	/**
	 * 获得城防满员最大总力
	 */
	public double getCityDefPower() {
		// Adds up battle power, with the prefect at ×1.2.
		double power = 0;
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		for (byte i = 0; i < cityOfficeGeneralIdArray.length; i++) 
		{
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);

			if (generalId == this.prefectId) 
			{
				power += (general.getBattlePower() * 1.2);
			}
			else
			{
				power += general.getBattlePower();
			}
		}

		// Need is based on the number of officers, not troops: 1 for up to 7 officers. For small
		// cities the scaling only applies when food is 0, and it then drops power to 0.
		int needFood = cityOfficeGeneralIdArray.length / 8 + 1;

		if (this.food < needFood) {
			power = power * this.food / (needFood);
		}

		return power;
	}
	/**
	 *获得城池防御力 
	 */
	int getHmCityDefPower() {
		int power = 1;

		// Need here uses full-strength troop capacity, not current troops.
		int needFood = getAllSoldierNum() / 8 + 1;

		for (byte i = 0; i < this.getCityGeneralNum(); i++) {
			short generalId = this.cityOfficeGeneralId[i];
			General general = GeneralListCache.getGeneral(generalId);

			if (generalId == this.prefectId) {
				// A prefect with at least 800 soldiers counts like any officer. A weaker prefect
				// adds half of getSatrapGenPower.
				if (general.generalSoldier >= 800) {
					power += general.getGenPower();
				} else {
					power += getSatrapGenPower() / 2;
				}
			} else {
				power += general.getGenPower();
			}
		}

		if (this.food < needFood) {
			// A shortfall scales by (food + 1) / (need × 2), halving power beyond the food ratio.
			power = power * (this.food + 1) / (needFood * 2);
		}

		// Keeps the larger half of odd values: 7 becomes 4.
		power -= power / 2;
		return power;
	}

	/**
	 * Fewer than two officers returns an empty array. Otherwise the weakest officers are dropped
	 * one at a time, each one's battle power subtracted from power, until power is no longer
	 * positive or one officer remains.
	 */
	public short[] getWarOfficeGeneralIdArray(int power) {
		short[] result = this.getCityOfficeGeneralIdArray();

		if (result.length < 2) {
			return new short[0];
		}

		// 依次移除战力最低的武将,直到其战力总和抵消power
		do {
			short minBattlePowerGeneralId = getMinBattlePowerGeneralId(result);
			short[] tempResult = new short[result.length - 1];

			int index = 0;
			for (int i = 0; i < result.length; i++) {
				if (result[i] != minBattlePowerGeneralId) {
					tempResult[index] = result[i];
					index++;
				}
			}

			result = tempResult;
			power -= GeneralListCache.getGeneral(minBattlePowerGeneralId).getBattlePower();
		} while (power > 0 && result.length > 1);

		// 君主或太守放在首位
		for (int i = 0; i < result.length; i++) {
			short generalId = result[i];

			if (generalId == this.cityBelongKing || generalId == this.prefectId) {
				if (i != 0) {
					short otherGeneralId = result[0];
					result[0] = generalId;
					result[i] = otherGeneralId;
				}
				break;
			}
		}

		return result;
	}

	/**
	 * An empty array returns 0. Because the comparison is strict, the first of equal-power
	 * generals is kept.
	 */
	private short getMinBattlePowerGeneralId(short[] result) {
		if (result.length < 1) {
			return 0;
		}

		double minBattlePower = GeneralListCache.getGeneral(result[0]).getBattlePower();
		short resultGeneralId = result[0];

		for (int i = 1; i < result.length; i++) {
			if (minBattlePower > GeneralListCache.getGeneral(result[i]).getBattlePower()) {
				minBattlePower = GeneralListCache.getGeneral(result[i]).getBattlePower();
				resultGeneralId = result[i];
			}
		}

		return resultGeneralId;
	}

	public short getMinBattlePowerGeneralId() {
		// Passes the raw office array, not a compact copy.
		return getMinBattlePowerGeneralId(this.cityOfficeGeneralId);
	}

	/**
	 * Mirror of the minimum search. An empty list gives 0, and the first of equal maxima wins.
	 */
	public short getMaxBattlePowerGeneralId() {
		if (this.cityOfficeGeneralId.length < 1) {
			return 0;
		}

		double maxBattlePower = GeneralListCache.getGeneral(this.cityOfficeGeneralId[0]).getBattlePower();
		short resultGeneralId = this.cityOfficeGeneralId[0];

		for (int i = 1; i < this.cityOfficeGeneralId.length; i++) {
			if (maxBattlePower < GeneralListCache.getGeneral(this.cityOfficeGeneralId[i]).getBattlePower()) {
				maxBattlePower = GeneralListCache.getGeneral(this.cityOfficeGeneralId[i]).getBattlePower();
				resultGeneralId = this.cityOfficeGeneralId[i];
			}
		}

		return resultGeneralId;
	}

	int getSatrapGenPower() {
		General general = GeneralListCache.getGeneral(this.prefectId);

		int power = 1;

		// The cubic term grows fast. Example: a value of 100 becomes boostedSatrapValue 130, and 130³/100000
		// gives 21, so powerPerSoldier is 22.
		short boostedSatrapValue = (short) (general.getSatrapValalue() * 1.3);

		long powerPerSoldier = 1 + boostedSatrapValue * boostedSatrapValue * boostedSatrapValue / 100000;

		// Under 500 soldiers, the per-soldier figure is capped at 150.
		if (general.generalSoldier < 500) {
			powerPerSoldier = Math.min(150, powerPerSoldier);
		}

		// Low figures are raised to soldiers / 150. For example, a value of 50 gives 65, 65³ /
		// 100000 = 2, so the figure is 3. With 600 soldiers it becomes 4, and power = 1 + 4 × 601
		// = 2405.
		if (powerPerSoldier < 20) {
			powerPerSoldier = Math.max(general.generalSoldier / 150, powerPerSoldier);
		}

		// For example, a figure of 22 with 1000 soldiers gives 1 + 22 × 1001 = 22023.
		power += powerPerSoldier * (general.generalSoldier + 1);

		return power;
	}

	
	public short needFoodToHarvest() {
		// Monthly upkeep is multiplied by the months left until the next harvest point: months 5–9
		// count to 10, months below 5 count to 5, and later months use 12 − (month − 5). For
		// example, month 7 with upkeep 28 gives 84, and month 11 gives 168.
		int need = (getAlreadyAllSoldierNum() / 100) + (cityReserveSoldier / 300);
		
		if(GameInfo.month>=5 && GameInfo.month<10){
			need=(10-GameInfo.month)*need;

		}else if(GameInfo.month<5){
			need=(5-GameInfo.month)*need;

		}else{
			need=(12-(GameInfo.month-5))*need;

		}

		return (short) need;
	}

	/**
	 * Walks the raw office array and adds up every officer's getSalary.
	 */
	public int needAllSalariesMoney() {
		int result = 0;
		for(int i=0;i<this.cityOfficeGeneralId.length;i++){
			General general=GeneralListCache.getGeneral(cityOfficeGeneralId[i]);
			result = result + general.getSalary();
		}
		return result;
	}

	public short needFoodWarAmonth() {
		// Same food need as the attack and defence estimates. For example, 800 soldiers need 101.
		return (short) (getAlreadyAllSoldierNum() / 8 + 1);
	}

	public short studyOfAllGeneral() {
		// Java passes LearnNum by value, so study cannot change it and the method returns 0.
		short LearnNum=0;
		
		short[] cityOfficeGeneralIdArray = this.getCityOfficeGeneralIdArray();
		
		for (byte i = 0; i < this.getCityGeneralNum(); i++) 
		{
			short generalId = cityOfficeGeneralIdArray[i];
			General general = GeneralListCache.getGeneral(generalId);
			general.study(LearnNum);
		}
		
		return LearnNum;
	}

	//是否相邻
	public boolean isConnected(byte beCityId){
		// Linear search of the adjacency ids.
		byte[] cityIds = this.connectCityId;
		for(byte i = 0; i < cityIds.length; i++){
			if(cityIds[i] == beCityId){
				return true;
			}
		}
		return false;
	}

	/**
	 * 存档用: 在职、在野、未发现三张武将表原样取出(含空位)
	 */
	public short[][] getGeneralIdLists() {
		// Returns the live arrays, not copies, in the order office, opposition, captured, zero
		// slots included.
		return new short[][] { cityOfficeGeneralId, cityOppoditionGeneralId, cityNotFoundGeneralId };
	}

	/**
	 * 读档用: 原样放回三张武将表
	 */
	public void setGeneralIdLists(short[][] lists) {
		// Expects the same order as getGeneralIdLists. The arrays are stored as given, and
		// prefectId and the generals' flags are not recalculated.
		cityOfficeGeneralId = lists[0];
		cityOppoditionGeneralId = lists[1];
		cityNotFoundGeneralId = lists[2];
	}
}
