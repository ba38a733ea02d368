package net.daum.adam.common.util;

import android.util.Base64;

/**
 * Base64 for the library; the flags are those of android.util.Base64.
 */
public class Base64Util {
	private Base64Util() {
	}

	public static String encodeToString(byte[] input, int flags) {
		return Base64.encodeToString(input, flags);
	}

	public static byte[] decode(String str, int flags) {
		return Base64.decode(str, flags);
	}
}
