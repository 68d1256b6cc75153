/*
 * Checks that ProfileListCache.init reads a profile count of 128 from data whose bytes were each
 * XORed with a Random of seed 5, with the same seed given to init.
 */
package cache;

import static org.junit.Assert.assertEquals;

import java.util.Random;

import org.junit.Before;
import org.junit.Test;
import util.CommonUtils;

public class ProfileListCacheTest {
	@Before
	public void setUp() {
		CommonUtils.cleanAllInfo();
	}

	@Test
	public void loadCountsMoreThan127Profiles() throws Exception {
		// 128条空简介(武将1..128), 每字节与同一随机序列异或
		byte[] data = new byte[2 + 128 * 3];
		// (byte)128 is -128 as a signed byte, so the count must be read unsigned to give 128.
		data[0] = (byte) 128;
		for (int i = 0; i < 128; i++)
			data[2 + i * 3] = (byte) (i + 1);
		Random r = new Random(5);
		for (int i = 0; i < data.length; i++)
			data[i] = CommonUtils.xorWithRandom(data[i], r);
		ProfileListCache.init(new Random(5), data);
		assertEquals(128, ProfileListCache.getProfileSize());
	}
}
