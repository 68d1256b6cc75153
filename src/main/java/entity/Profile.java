package entity;

/**
 * 武将简介类
 * 
 */
public class Profile {
    // 武将ID
    public short generalId;

    // 武将简介
    public String profile;

}
