/*
 * Builds the shared weapon list from an encoded byte array and looks weapons up by id. init reads
 * a one-byte count and then, for each weapon, an id, a length-prefixed UTF-8 name, a two-byte
 * little-endian price and three single-byte values for properties, weight and type. Every byte
 * passes through CommonUtils.xorWithRandom in order with one Random. General.getBattlePower
 * resolves both its weapon id and its armor id through getWeapon, so armor entries live in this
 * same list.
 */
package cache;

import entity.Weapon;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import util.CommonUtils;

public class WeaponsListCache {
    public static Vector weapons = new Vector();

    public static void init(Random random, byte[] byteValue) throws Exception {
        int index = 0;
        byte[] tempByte;

        // The count is a signed byte, so at most 127 weapons are read, and a value above 127 reads
        // as negative and skips the loop.
        byte weaponSize = CommonUtils.xorWithRandom(byteValue[index++], random);
        for (int i = 0; i < weaponSize; i++) {
            Weapon weapon = new Weapon();
            // 武器ID
            weapon.id = CommonUtils.xorWithRandom(byteValue[index++], random);
            // 武器名称
            byte byteLength = CommonUtils.xorWithRandom(byteValue[index++], random);
            // The name length is also one signed byte, capping a name at 127 encoded bytes.
            tempByte = new byte[byteLength];
            for (int j = 0; j < tempByte.length; j++) {
                tempByte[j] = CommonUtils.xorWithRandom(byteValue[index++], random);
            }
            String name = new String(tempByte, "UTF-8");
            weapon.weaponName = name;
            // 武器价格，两字节低位在前
            tempByte = new byte[2];
            for (int j = 0; j < tempByte.length; j++) {
                tempByte[j] = CommonUtils.xorWithRandom(byteValue[index++], random);
            }
            // Masking the low byte keeps it from sign-extending; low 0xF4 and high 0x01 give 500.
            weapon.weaponPrice = (short) (tempByte[1] << 8 | tempByte[0] & 0xff);
            // 武器属性
            weapon.weaponProperties = CommonUtils.xorWithRandom(
                    byteValue[index++], random);
            // 武器重量
            weapon.weaponWeight = CommonUtils.xorWithRandom(byteValue[index++],
                    random);
            // 武器类型
            weapon.weaponType = CommonUtils.xorWithRandom(byteValue[index++],
                    random);
            addWeapon(weapon);
        }
        System.out.println("初始化武器信息完成，武器数量：" + getWeaponSize());
    }

    /**
     * 添加武器
     * @param s
     */
    public static void addWeapon(Weapon s) {
        weapons.addElement(s);
    }

    /**
     * 武器总数量
     * @return
     */
    public static byte getWeaponSize() {
        // Narrowed to byte, matching the one-byte count in the encoded data.
        return (byte)weapons.size();
    }

    /**
     * 获取指定ID的武器，找不到时返回null
     * @param weaponId
     * @return
     */
    public static Weapon getWeapon(int weaponId) {
        // Linear scan in insertion order; with duplicate ids the first loaded weapon wins.
        for (Enumeration e = weapons.elements(); e.hasMoreElements();) {
            Weapon tempWeapon = (Weapon)e.nextElement();
            // id is a signed byte widened to int, so only requests in -128 to 127 can match.
            if (tempWeapon.id == weaponId) {
                return tempWeapon;
            }
        }
        System.err.println("获取武将失败，weaponId:" + weaponId);
        // Callers must handle null; getBattlePower skips a missing weapon or armor.
        return null;
    }

    /**
     * 删除所有武器
     */
    public static void clearAllWeapon() {
        weapons.removeAllElements();
    }
}
