/*
 * Classifies strings one character at a time. existsChinese and existsLetter stop at the first
 * matching char, while isAllLetter needs every char to match. All three return false for null.
 * Both private predicates test a single UTF-16 char, so a character outside the Basic Multilingual
 * Plane arrives as two surrogate halves and is never counted as Chinese.
 */
package com.nordano.odin.framework.util.commform;

/**
 * 拼写检查工具：判断字符串中是否含汉字、是否全为字母等（按字符判断）。
 */
public class SpellUtil {

	/**
	 * 是否为汉字（CJK统一汉字及扩展A区、兼容汉字）
	 */
	private static boolean isChinese(char c) {
		Character.UnicodeBlock ub = Character.UnicodeBlock.of(c);
		return ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
				|| ub == Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
				|| ub == Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
				|| c == '\u3007';
	}

	/**
	 * 是否为英文字母（a-z、A-Z）
	 */
	private static boolean isLetter(char c) {
		// Only ASCII letters count here; Character.isLetter would also accept accented and
		// full-width letters.
		return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
	}

	/**
	 * 字符串中是否含有汉字
	 */
	public static boolean existsChinese(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (isChinese(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 字符串是否全部由英文字母组成（空串为false）
	 */
	public static boolean isAllLetter(String s) {
		if (s == null || s.length() == 0) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (!isLetter(s.charAt(i))) {
				return false;
			}
		}
		return true;
	}

	/**
	 * 字符串中是否含有英文字母
	 */
	public static boolean existsLetter(String s) {
		if (s == null) {
			return false;
		}
		for (int i = 0; i < s.length(); i++) {
			if (isLetter(s.charAt(i))) {
				return true;
			}
		}
		return false;
	}
}
