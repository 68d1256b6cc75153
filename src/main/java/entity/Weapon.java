/*
 * Plain data holder for one weapon or armor entry, filled field by field by WeaponsListCache.init
 * or all at once through the six-argument constructor.
 */
package entity;

/**
 * 武器类
 * 
 */
public class Weapon {
    // 武器ID
    public byte id;

    // 武器名称
    public String weaponName;

    // 武器价格
    public short weaponPrice;

    // 武器属性
    public byte weaponProperties;

    // 武器重量
    public byte weaponWeight;

    // 武器类型
    public byte weaponType;

    // 武器等级
    public byte level;

    public Weapon() {
    }

    /**
     * level is not among the parameters and stays 0.
     */
    public Weapon(byte id, String weaponName, short weaponPrice,
            byte weaponProperties, byte weaponWeight, byte weaponType) {
        this.id = id;
        this.weaponName = weaponName;
        this.weaponPrice = weaponPrice;
        this.weaponProperties = weaponProperties;
        this.weaponWeight = weaponWeight;
        this.weaponType = weaponType;
    }

}
