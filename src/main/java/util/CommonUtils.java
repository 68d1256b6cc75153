/*
 * Helpers that clear every cache, rank values, draw random numbers and test bit flags.
 */
package util;

import cache.CityListCache;
import cache.CountryListCache;
import cache.GeneralListCache;
import cache.ProfileListCache;
import cache.WeaponsListCache;

import java.util.Random;

public class CommonUtils {
	public static void cleanAllInfo(){
		CityListCache.clearAllCitys();
		CountryListCache.clearAllCountry();
		GeneralListCache.clearAllGeneral();
		GeneralListCache.clearAllNoDebutGeneral();
		WeaponsListCache.clearAllWeapon();
		ProfileListCache.clearAllProfile();
	}
	/**
	 * 按系数从大到小排序,返回排序后的下标顺序
	 */
	public static byte[] sortIndexesDescending(short []val){
		// Indexes start as the identity order. For val {3, 9, 5}, the passes give indexes {1, 0,
		// 2} and then {1, 2, 0}, the positions of 9, 5 and 3.
		byte[] indexes=new byte[val.length];
		for (int i = 0; i < indexes.length; i++) {
			indexes[i]=(byte)i;
		}
		// Selection sort by descending value that reorders indexes. Values in val are overwritten
		// during the pass.
		for (int i = 0; i < val.length - 1; i++) {
            int maxIndex = i;
            for (int k = i + 1; k < val.length; k++) {
                if (val[maxIndex] < val[k]) {
                    maxIndex = k;
                }
            }
            if (maxIndex != i) {
                val[maxIndex] = val[i];
                int ttt=indexes[i];
                indexes[i]=indexes[maxIndex];
                indexes[maxIndex]=(byte) ttt;
            }
        }
		return indexes;
	}
	/*
	 * 获取一个随机int
	 */
	private static Random random = new Random(System.currentTimeMillis());
	/**
	 * Uses one generator seeded from the clock when the class loads, so every call shares a single
	 * sequence.
	 */
	public static  int getRandomInt(){
		return Math.abs(random.nextInt());
	}
	
	
	public static byte xorWithRandom(byte value,Random random)//与随机数做异或
	{
		// Only the low 8 bits of the next random int affect the result. XOR with a Random in the
		// same state again restores the value.
		return (byte)(value ^ random.nextInt());
	}
	
	public static boolean haveKill(short kill,int i){
		// Shift binds looser than subtraction, so this tests bit 10 - i of kill; i = 0 checks the
		// 1024 bit.
		if(((kill>>10-i)&0x1)==1){
			return true;
		}else{
			return false;
		}
	}
	
}
