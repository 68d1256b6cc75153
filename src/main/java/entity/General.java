/*
 * Holds one general's stats and the rules that change them: physical strength, loyalty, experience
 * and levels, attribute training, and derived power figures. Experience flows through
 * addExperience, which calls generalUpgrade at each threshold. Each upgrade raises the level and
 * hands out random attribute points through addGeneralAttributeValue, with the number of points
 * set by a grade taken from the summed attributes. getBattlePower reads weapon and armor from
 * WeaponsListCache, and the byte-argument addLoyalty asks CountryListCache whether this general is
 * a king. Most stats are bytes, and their caps of 100 and 120 stay inside byte range.
 */
package entity;

import cache.CountryListCache;
import cache.WeaponsListCache;

import util.CommonUtils;
import util.MathUtils;

/**
 * 武将实体类
 * 
 */
public class General {
    // 武将ID
    public short generalId;

    // 武将头像名称
    public String headImage;

    // 武将名字
    public String generalName;

    // 统率
    public byte lead;

    // 政治
    public byte political;

    // 阶段
    public short affinity;

    // 官位
    public byte isOffice;

    // 爵位
    public byte level;

    // 是该国家的谁
    // 0 君 1 军师 2 内政
    public byte[] army = new byte[3];

    // 武力
    public byte force;

    // 武将所带兵力
    public short generalSoldier;

    // 武将士气
    public byte moral;

    // 武将体力
    private byte curPhysical = 100;

    // 武将最大体力
    public byte maxPhysical = 100;

    // 智力
    public byte IQ;

    public short debutYears;

    // 忠诚
    private byte loyalty;

    // 出生城市
    public byte debutCity;

    // 从属武将
    public short followGeneralId;

    // 经验值
    public short experience;

    // 武器
    public byte weapon;

    // 护甲
    public byte armor;

    // 武技
    public short[] skills = new short[5];

    // 暗算统率经验值
    public byte leadExp;

    // 暗算武力经验值
    public byte forceExp;

    // 暗算智力经验值
    public byte IQExp;

    // 暗算士气经验值
    public byte moralExp;

    // 政治经验值
    public byte politicalExp;

    // 每月薪水，武将薪水=月薪+武将等级*2
    private byte salary = 1;

    // 该武将占有的金额
    public short haveMoney = 0;

    // 武将是否死亡
    public boolean isDie = false;

    // 武将简介
    public String profile = "";

    /**
     * 获取武将当前体力值
     * @return
     */
    public byte getCurPhysical() {
        return curPhysical;
    }

    /**
     * 设置武将当前体力值
     * @param curPhysical
     */
    public void setCurPhysical(byte curPhysical) {
        // Clamps into 0 to maxPhysical before storing, so a request of 120 with the default
        // maximum stores 100.
        if (curPhysical > maxPhysical) {
            curPhysical = maxPhysical;
        } else if (curPhysical < 0) {
            curPhysical = 0;
        }
        this.curPhysical = curPhysical;
    }

    /**
     * 增加武将体力
     * @param physical
     */
    public void addCurPhysical(byte physical) {
        // Caps the gain at the room left, so at 90 of 100 a gain of 30 adds only 10.
        if (physical > (maxPhysical - curPhysical)) {
            physical = (byte)(maxPhysical - curPhysical);
        }
        curPhysical += physical;
    }

    /**
     * 减少武将体力
     * @param physical
     * @return
     */
    public boolean decreaseCurPhysical(byte physical) {
        // A negative amount is taken as its magnitude, so either sign lowers strength.
        if(physical < 0){
            physical = (byte)-physical;
        }
        curPhysical -= physical;
        // Returns true once strength reaches zero; the value is floored there rather than going
        // negative.
        if (curPhysical <= 0) {
            curPhysical = 0;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 获取武将薪水
     * @return
     */
    public byte getSalary() {
        // Base salary 1 plus two per rank level; for example, level 3 pays 7.
        return (byte)(salary + level*2);
    }

    // 设置该武将忠诚值
    public void setLoyalty(byte tempLoyalty) {
        // Caps at 100, so 120 stores 100.
        if (tempLoyalty > 100) {
            tempLoyalty = 100;
        }
        this.loyalty = tempLoyalty;
    }

    // 获取忠诚值
    public byte getLoyalty() {
        return this.loyalty;
    }

    // 减少武将忠诚值
    public void decreaseLoyalty(byte tempLoyalty) {
        // Floors at 0, so 10 minus 30 stores 0.
        if (this.loyalty - tempLoyalty < 0) {
            this.loyalty = 0;
        } else {
            this.loyalty -= tempLoyalty;
        }
    }

    // 添加武将忠诚值
    public void addLoyalty(byte tempLoyalty) {
        // Loyalty of 100 is kept for a general whom CountryListCache finds as a country's king;
        // anyone else stops at 99.
        if (tempLoyalty + loyalty >= 100) {
            Country c = CountryListCache.getCountryByKingId(this.generalId);
            if (c == null) {
                this.loyalty = 99;
            } else {
                loyalty = 100;
            }
        } else {
            this.loyalty += tempLoyalty;
        }
    }

    /**
     * 武将忠诚度随机增长
     * @param useMoney 是否使用金钱来增长忠诚度
     */
    public byte addLoyalty(boolean useMoney) {
        // Keeps the old value so the return is the real gain after the 99 cap.
        byte tempLoyalty = loyalty;
        // The base added shrinks by band: 20 below 30, 10 below 50, 5 below 70, 3 below 80, then 1
        // up to 89, each plus a getRandomInt value; 90 or more gets no band gain.
        if (loyalty < 30) {
            loyalty += (MathUtils.getRandomInt(11) + 20);
        } else if (loyalty < 50) {
            loyalty += (MathUtils.getRandomInt(11) + 10);
        } else if (loyalty < 70) {
            loyalty += (MathUtils.getRandomInt(11) + 5);
        } else if (loyalty < 80) {
            loyalty += (MathUtils.getRandomInt(8) + 3);
        } else if (loyalty < 85) {
            loyalty += (MathUtils.getRandomInt(7) + 1);
        } else if (loyalty < 90) {
            loyalty += (MathUtils.getRandomInt(5) + 1);
        }

        // Without money, an extra getRandomInt(10) is added on top of the band gain.
        if (!useMoney) {
            loyalty += (MathUtils.getRandomInt(10));
        }

        // Capped at 99, so random growth never gives 100; only the byte-argument addLoyalty can,
        // for a king.
        if (loyalty > 99) {
            loyalty = 99;
        }
        return (byte)(loyalty - tempLoyalty);
    }

    /**
     * 获得武将升级所需经验值
     * @return
     */
    public short getMaxExp() {
        // Thresholds grow by 4000 per level, from 6000 at level 1 to 30000 at level 7, and match
        // the ones addExperience applies.
        switch (level) {
            case 1:
                return 6000;
            case 2:
                return 10000;
            case 3:
                return 14000;
            case 4:
                return 18000;
            case 5:
                return 22000;
            case 6:
                return 26000;
            case 7:
                return 30000;
            case 8:
                return Short.MAX_VALUE;
            default:
                return Short.MAX_VALUE;
        }
    }

    /**
     * 增加武将经验值
     * @param exp
     */
    public void addExperience(int exp) {
        // Adds one point at a time, so a level-up mid-call switches to the new threshold. At level
        // 1 with 5990, adding 20 reaches 6000, resets to 0 and levels up, and the remaining 10
        // leave 10 at level 2.
        while (exp > 0) {
            exp--;
            this.experience += 1;
            switch (level) {
                case 1:
                    if (this.experience >= 6000) {
                        this.experience -= 6000;
                        this.generalUpgrade();
                    }
                    continue;
                case 2:
                    if (this.experience >= 10000) {
                        this.experience -= 10000;
                        this.generalUpgrade();
                    }
                    continue;
                case 3:
                    if (this.experience >= 14000) {
                        this.experience -= 14000;
                        this.generalUpgrade();
                    }
                    continue;
                case 4:
                    if (this.experience >= 18000) {
                        this.experience -= 18000;
                        this.generalUpgrade();
                    }
                    continue;
                case 5:
                    if (this.experience >= 22000) {
                        this.experience -= 22000;
                        this.generalUpgrade();
                    }
                    continue;
                case 6:
                    if (this.experience >= 26000) {
                        this.experience -= 26000;
                        this.generalUpgrade();
                    }
                    continue;
                case 7:
                    if (this.experience >= 30000) {
                        this.experience -= 30000;
                        this.generalUpgrade();
                    }
                    continue;
                // At the top level, experience is held at 30000 instead of rolling over.
                case 8:
                    if (this.experience >= 30000) {
                        this.experience = 30000;
                    }
                    continue;
            }
        }
    }

    /**
     * 武将战斗力
     * @return
     */
    public double getBattlePower() {
        // A missing weapon or armor adds nothing; each one found adds 1.3 times its
        // weaponProperties.
        double battlePower = 0;
        Weapon weapon = WeaponsListCache.getWeapon(this.weapon);
        if (weapon != null) {
            battlePower += weapon.weaponProperties * 1.3;
        }
        Weapon armor = WeaponsListCache.getWeapon(this.armor);
        if(armor != null){
            battlePower += armor.weaponProperties * 1.3;
        }
        // generalSoldier / 5 is integer division; force 80, IQ 70, strength 100 and 1000 soldiers
        // give 104 + 84 + 110 + 200 = 498 before equipment.
        return battlePower + ((this.force * 1.3) + (this.IQ * 1.2)
                + (this.curPhysical * 1.1) + (this.generalSoldier / 5));
    }

    /**
     * 获得武将能力总值
     * @return
     */
    public int getGeneralScore() {
        // Sum of the five trainable attributes, used by getGeneralGrade.
        return this.lead + this.political + this.force + this.moral + this.IQ;
    }

    /**
     * 获得武将等级，分级为1,2,3,4 共4级，不分级为0
     * @return
     */
    public byte getGeneralGrade() {
        int generalScore = getGeneralScore();
        // Up to 297 is grade 1, 298 to 338 grade 2, 339 to 449 grade 3, and 450 or more grade 4; a
        // score of 340 gives 3.
        if (generalScore <= 297) {
            return 1;
        } else if (generalScore >= 298 && generalScore <= 338) {
            return 2;
        } else if (generalScore >= 339 && generalScore <= 449) {
            return 3;
        } else if (generalScore >= 450) {
            return 4;
        } else {
            return 0;
        }
    }

    /**
     * 武将升级
     */
    public void generalUpgrade() {
        // Level 8 is the top; further calls change nothing.
        if (this.level >= 8) {
            return;
        }
        byte grade;
        this.level += 1;
        // Each level-up restores current strength to 100.
        this.curPhysical = 100;
        grade = getGeneralGrade();
        // A higher grade allows more points, one plus getRandomInt(grade), and each point goes to
        // an attribute picked by getRandomInt(5).
        int totalValue = MathUtils.getRandomInt(grade) + 1;
        for (int i = 0; i < totalValue; i++) {
            int index = MathUtils.getRandomInt(5);
            addGeneralAttributeValue(index, 0);
        }
    }

    /**
     * 武将属性随机增长
     * @param index　加点位置随机出来的
     * @param count 进入递归的次数，默认为0
     */
    private void addGeneralAttributeValue(int index, int count) {
        // Tries at most five attributes, so when all five are at 100 or more the point is dropped.
        if (count >= 5) {
            return;
        }
        // The order is lead, political, force, moral, IQ; an attribute already at 100 passes the
        // point to the next.
        if (index == 0) {
            if (lead < 100) {
                lead++;
                return;
            }
        } else if (index == 1) {
            if (political < 100) {
                political++;
                return;
            }
        } else if (index == 2) {
            if (force < 100) {
                force++;
                return;
            }
        } else if (index == 3) {
            if (moral < 100) {
                moral++;
                return;
            }
        } else if (index == 4) {
            if (IQ < 100) {
                IQ++;
                return;
            }
            // Wraps from IQ back to lead, because the increment below turns -1 into 0.
            index = -1;
        }
        index++;
        count++;
        addGeneralAttributeValue(index, count);
    }

    /**
     * 获取武将最大兵力
     * @return short
     */
    public short getMaxGeneralSoldier() {
        // When CommonUtils.haveKill holds for skills[4], the cap is a flat 3000; otherwise lead 80
        // at level 3 gives 1000 + 960 + 30 = 1990.
        if (CommonUtils.haveKill(skills[4], 0)) {
            return 3000;
        } else {
            return (short)(1000 + 12 * lead + 10 * level);
        }
    }

    int getSatrapValalue() {
        int szValue = 0;
        // Weighted mostly by lead, with a bonus that grows with level; lead 80, IQ 70 and force 60
        // at level 1 give 113.6 + 17.5 + 19.8 = 150.9, truncated to 150.
        szValue = (int)(lead * 1.42 + IQ * 0.25 + force * 0.33 + (2 * lead + force + IQ)
                * (level - 1) * 0.04);
        return szValue;
    }

    /**
     * 获得武将兵力
     * @return int
     */
    public int getGenPower() {
        int power = 1;
        short satrapValue = (short)getSatrapValalue();
        // Integer division on the cube: 150 gives 3375000 / 100000 = 33, plus 1 is 34 per soldier.
        long powerPerSoldier = 1 + satrapValue * satrapValue * satrapValue / 100000;
        // Fewer than 100 soldiers count as no power at all.
        if (generalSoldier < 100) {
            powerPerSoldier = Math.min(100, powerPerSoldier);
            return 0;
        } else if (powerPerSoldier < 20) {
            // A per-soldier value under 20 is raised to at least one per 150 soldiers.
            powerPerSoldier = Math.max(generalSoldier / 150, powerPerSoldier);
        }
        // With 34 per soldier and 1000 soldiers this gives 1 + 34 * 1001 = 34035.
        power += (int)(powerPerSoldier * (generalSoldier + 1));
        return power;
    }

    /**
     * 武将统率经验
     * @param n
     */
    public void addLeadExp(byte n) {
        // Every 100 experience points raise lead by one; at 120 the loop stops and pins the
        // experience at 100.
        if (lead < 120) {
            for (int i = 0; i < n; i++) {
                this.leadExp++;
                if (this.leadExp >= 100) {
                    this.leadExp -= 100;
                    this.lead += 1;
                    if (this.lead == 120) {
                        this.leadExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 武将武力经验
     * @param n
     */
    public void addForceExp(byte n) {
        // Same rule as addLeadExp, applied to force.
        if (force < 120) {
            for (int i = 0; i < n; i++) {
                this.forceExp++;
                if (this.forceExp >= 100) {
                    this.forceExp -= 100;
                    this.force += 1;
                    if (this.force == 120) {
                        this.forceExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 武将智力经验
     * @param n
     */
    public void addIQExp(byte n) {
        // Same rule as addLeadExp, applied to IQ.
        if (IQ < 120) {
            for (int i = 0; i < n; i++) {
                this.IQExp++;
                if (this.IQExp >= 100) {
                    this.IQExp -= 100;
                    this.IQ += 1;
                    if (this.IQ == 120) {
                        this.IQExp = 100;
                        break;
                    }
                }
            }
        }
    }

    /**
     * 武将政治经验
     * @param n
     */
    public void addPoliticalExp(byte n) {
        if (political < 120) {
            // Unlike lead, force and IQ, the whole amount is added at once, so one call raises
            // political by at most one point and keeps the remainder.
            this.politicalExp += n;
            if (this.politicalExp >= 100) {
                this.politicalExp -= 100;
                this.political += 1;
                if (this.political == 120) {
                    this.politicalExp = 100;
                }
            }
        }
    }

    /**
     * 武将士气经验
     * @param n
     */
    public void addMoralExp(byte n) {
        if (moral < 120) {
            // Same single-step rule as addPoliticalExp, applied to moral.
            this.moralExp += n;
            if (this.moralExp >= 100) {
                this.moralExp -= 100;
                this.moral += 1;
                if (this.moral == 120) {
                    this.moralExp = 100;
                }
            }
        }
    }

    /**
     * 武将智力学习
     */
    public void study(short num) {
        if (IQ < 120) {
            // IQ bands of ten gate study by level: under 50 needs no level, the 50s need level 2,
            // the 60s level 3, the 70s level 4, the 80s level 7, and 90 or more level 8.
            switch (IQ / 10) {
                case 0:
                case 1:
                case 2:
                case 3:
                case 4:
                    // Each study costs getLearnNeedExp; for example, IQ 60 costs 3200 and, at
                    // level 3 or above, raises IQ to 61.
                    if (experience >= getLearnNeedExp())
                        startStudy();
                    num++;
                    break;
                case 5:
                    if (experience >= getLearnNeedExp() && level >= 2)
                        startStudy();
                    num++;
                    break;
                case 6:
                    if (experience >= getLearnNeedExp() && level >= 3)
                        startStudy();
                    num++;
                    break;
                case 7:
                    if (experience >= getLearnNeedExp() && level >= 4)
                        startStudy();
                    num++;
                    break;
                case 8:
                    if (experience >= getLearnNeedExp() && level >= 7)
                        startStudy();
                    break;
                case 9:
                case 10:
                case 11:
                case 12:
                    if (experience >= getLearnNeedExp() && level == 8)
                        startStudy();
                    num++;
                    break;
            }
        }
    }

    void startStudy() {
        // Spends from the same experience counter that drives level-ups in addExperience.
        experience -= getLearnNeedExp();
        IQ++;
        System.out.println("武将:" + generalName + "学习后IQ增加1.");
    }

    short getLearnNeedExp() {
        return (short)(200 + 50 * IQ);
    }

    /**
     * 获得武将智力等级策略等级
     * @return
     */
    public byte getGeneralPlanNum() {
        // The first match wins, and the top tiers need both IQ and level; IQ 92 at level 4 gives
        // 12, IQ 92 at level 3 falls to 10, and IQ 50 gives 4.
        if (IQ >= 100 && level >= 8)
            return 16;
        if (IQ >= 95 && level >= 7)
            return 15;
        if (IQ >= 93 && level >= 5)
            return 14;
        if (IQ >= 90 && level >= 4)
            return 12;
        if (IQ >= 85)
            return 10;
        if (IQ >= 80)
            return 8;
        if (IQ >= 60)
            return 6;
        if (IQ < 40)
            return 2;
        return 4;
    }
}
