/*
 * Small integer helpers: a bounded random number, power by repeated multiplication, a decimal
 * digit split and a digit-string check.
 */
package util;

public class MathUtils {
	/*
	 * 获取[0,n)之间的随机int, n小于1时返回0
	 */
	public static int getRandomInt(int n) {
		if (n < 1) {
			return 0;
		}
		return CommonUtils.getRandomInt() % n;
	}

	public static int pow(int base, int exp) {
		int result = 1;
		// When exp is 0 or negative, the loop does not run and the result is 1. A product past int
		// range wraps.
		for (int i = 0; i < exp; i++) {
			result *= base;
		}
		return result;
	}

	/*
	 * 把value的十进制各位写入digits, 个位在前
	 */
	public static void transToByteArray(int value, byte[] digits) {
		for (int i = 0; i < digits.length; i++) {
			// For example, 1009 written into four bytes gives 9,0,0,1, and digits beyond the array
			// length are dropped.
			digits[i] = (byte) (value % 10);
			value /= 10;
		}
	}

	public static boolean isNumeric(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!Character.isDigit(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}
}
