/*
 * Checks that sortIndexesDescending returns indexes ordered by descending value, with ties kept in
 * index order.
 */
package util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CommonUtilsTest {
	@Test
	public void sortIndexesDescendingKeepsTiesInOrder() {
		// The two 9s give indexes 1 and 3, then come 5 at 0, 3 at 4 and 1 at 2.
		assertArrayEquals(new byte[] { 1, 3, 0, 4, 2 }, CommonUtils.sortIndexesDescending(new short[] { 5, 9, 1, 9, 3 }));
		assertArrayEquals(new byte[0], CommonUtils.sortIndexesDescending(new short[0]));
		// 128个值(下标上限)也能排序
		short[] val = new short[128];
		val[127] = 1;
		assertEquals(127, CommonUtils.sortIndexesDescending(val)[0]);
	}
}
