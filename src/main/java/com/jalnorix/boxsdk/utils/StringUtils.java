/*
 * Null-tolerant emptiness checks; text made only of whitespace counts as not empty.
 */
package com.jalnorix.boxsdk.utils;

public class StringUtils {

	/** null或空串 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	public static boolean isNotEmpty(String str) {
		return !isEmpty(str);
	}
}
