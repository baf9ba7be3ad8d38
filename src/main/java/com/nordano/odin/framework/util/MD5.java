/*
 * Computes the MD5 digest of a string's UTF-8 bytes and renders it as uppercase hex through
 * HEX_DIGITS. Both checked exceptions become IllegalStateException, because the Java platform
 * requires MD5 and UTF-8 to exist.
 */
package com.nordano.odin.framework.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * MD5摘要，用于用户口令的存储与比较。
 * 口令按UTF-8取字节后做MD5，结果为32位大写十六进制字符串，
 * 例如 MD5("admin") = "21232F297A57A5A743894A0E4A801FC3"。
 */
public class MD5 {

	private static final char[] HEX_DIGITS = { '0', '1', '2', '3', '4', '5', '6', '7', '8', '9', 'A', 'B', 'C',
			'D', 'E', 'F' };

	private MD5() {
	}

	/**
	 * 取字符串的MD5摘要
	 * @param s 原文，为null时返回null
	 * @return 32位大写十六进制摘要
	 */
	public static String MD5(String s) {
		if (s == null) {
			return null;
		}
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			byte[] digest = md.digest(s.getBytes("UTF-8"));
			// The 16-byte digest gives 32 characters, two per byte with the high nibble first.
			char[] str = new char[digest.length * 2];
			int k = 0;
			for (int i = 0; i < digest.length; i++) {
				byte b = digest[i];
				// The byte is sign-extended to int before >>>, and & 0xf keeps only the high
				// nibble. For example, (byte)0xA5 gives 0xA, which is 'A', and the next line gives
				// 5, so the pair is "A5".
				str[k++] = HEX_DIGITS[b >>> 4 & 0xf];
				str[k++] = HEX_DIGITS[b & 0xf];
			}
			return new String(str);
		} catch (NoSuchAlgorithmException e) {
			throw new IllegalStateException("MD5算法不可用", e);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
