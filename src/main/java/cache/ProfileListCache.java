/*
 * Loads general profile texts from an encoded byte array into a shared static Vector and answers
 * lookups by general id. init decodes the whole buffer with one Random and appends each record
 * through addProfile. getProfile then scans the list in insertion order, and clearAllProfile
 * empties it. The Vector is public and static, so every caller shares one list, and calling init
 * twice without clearing keeps both loads.
 */
package cache;

import entity.Profile;

import java.util.Enumeration;
import java.util.Random;
import java.util.Vector;

import util.CommonUtils;

public class ProfileListCache {
    public static Vector profiles = new Vector();

    /**
     * 初始化加载所有武将的简介
     * @param random
     * @throws Exception
     */
    public static void init(Random random, byte[] byteValue) throws Exception {
        // Reads a count then that many records, each an id and a length-prefixed UTF-8 text; every
        // byte passes through CommonUtils.xorWithRandom with the same Random, so bytes must be read
        // strictly in order.
        int index = 0;
        byte[] tempByte;
        
        // 简介数量，两字节低位在前
        byte byte0 = CommonUtils.xorWithRandom(byteValue[index++], random);
        byte byte1 = CommonUtils.xorWithRandom(byteValue[index++], random);
        // The low byte is masked with 0xff so a value above 127 is not sign-extended into the high
        // byte; for example low 0x2C and high 0x01 give 300.
        short profileNum = (short) (byte1 << 8 | byte0 & 0xff);
        for (int i = 0; i < profileNum; i++) {
            Profile tempProfile = new Profile();
            tempByte = new byte[2];
            for (int j = 0; j < tempByte.length; j++) {
                tempByte[j] = CommonUtils.xorWithRandom(byteValue[index++], random);
            }
            // Same little-endian two-byte layout as the count, giving the id that getProfile
            // matches on.
            tempProfile.generalId = (short) (tempByte[1] << 8 | tempByte[0] & 0xff);

            // The text length is a single signed byte, so one profile holds at most 127 encoded
            // bytes.
            byte byteLength = CommonUtils.xorWithRandom(byteValue[index++], random);
            tempByte = new byte[byteLength];
            for (int j = 0; j < tempByte.length; j++) {
                tempByte[j] = CommonUtils.xorWithRandom(byteValue[index++], random);
            }
            // The length counts UTF-8 bytes, not characters.
            String profileStr = new String(tempByte, "UTF-8");
            tempProfile.profile = profileStr;
            addProfile(tempProfile);
        }
        System.out.println("初始化武将简介完成，数量：" + getProfileSize());
    }

    /**
     * 添加武将简介
     * @param s
     */
    public static void addProfile(Profile s) {
        profiles.addElement(s);
    }

    /**
     * 武将简介数量
     * @return
     */
    public static short getProfileSize() {
        // Narrowed to short, matching the two-byte count read by init.
        return (short)profiles.size();
    }

    /**
     * 获得一条武将简介
     * @param generalId
     * @return
     */
    public static String getProfile(short generalId) {
        // Returned unchanged when no record has the id, or when the matching record's text is null
        // or only whitespace.
        String result = "该武将暂无介绍！";
        for (Enumeration e = profiles.elements(); e.hasMoreElements();) {
            Profile s = (Profile)e.nextElement();
            if (s.generalId == generalId) {
                if (s.profile != null && !s.profile.trim().equals(""))
                    result = s.profile;
                // Stops at the first match, so with duplicate ids only the earliest loaded record
                // counts, even if its text is blank.
                break;
            }
        }
        return result;
    }

    /**
     * 删除所有武将简介
     */
    public static void clearAllProfile() {
        profiles.removeAllElements();
    }
}
