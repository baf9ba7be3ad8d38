package com.nordano.odin.framework.safe.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA加解密，使用本程序自己的密钥对（2048位，RSA/ECB/PKCS1Padding）。
 * 外部系统用公钥（getPublicKeyString，X.509编码的Base64）加密请求参数，
 * 本程序用私钥解密（deciphering）。明文按UTF-8取字节，超过一块时分块加密，
 * 密文各块依次相连，以十六进制字符串传递（也接受Base64）。
 */
public class RsaUtil {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/** 密钥长度2048位：每块密文256字节 */
	private static final int BLOCK_SIZE = 256;

	/** 公钥（X.509，Base64） */
	private static final String PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoqeDjv4cUfRM5+Sq8gu7GzDBD83BGgFr"
			+ "y0BVPHwP/SU/svZf72SHpQMdTNhiQWuy3WYca/ABNuNq8O+HzLdM8qdkz794pJp1QKS0aLBQsDCl"
			+ "rXN/Is9XMMNY/EKthJYHWh/0uhwC2kRfP/TyBukyEUGF2Arwo5WpSqIv2J4n6d+HWSbCp8yw+/WU"
			+ "X0ebKffwNLFTDjvysrJ55bCHeQIZ7FldHx9Ss4aSmLk3VTqh6J3ZFdiRBnjjRmGIcwWTYXZdS8yw"
			+ "HJWbXT7lGOppbmDDYgcYm2PRcZYkboJaopWGWr2h+QzWmC0K/wIUGePgmzTqh/jZzJHiWDlQEKKW"
			+ "YfhcsQIDAQAB";

	/** 私钥（PKCS#8，Base64） */
	private static final String PRIVATE_KEY = "MIIEvAIBADANBgkqhkiG9w0BAQEFAASCBKYwggSiAgEAAoIBAQCip4OO/hxR9Ezn5KryC7sbMMEP"
			+ "zcEaAWvLQFU8fA/9JT+y9l/vZIelAx1M2GJBa7LdZhxr8AE242rw74fMt0zyp2TPv3ikmnVApLRo"
			+ "sFCwMKWtc38iz1cww1j8Qq2ElgdaH/S6HALaRF8/9PIG6TIRQYXYCvCjlalKoi/Ynifp34dZJsKn"
			+ "zLD79ZRfR5sp9/A0sVMOO/KysnnlsId5AhnsWV0fH1KzhpKYuTdVOqHondkV2JEGeONGYYhzBZNh"
			+ "dl1LzLAclZtdPuUY6mluYMNiBxibY9FxliRuglqilYZavaH5DNaYLQr/AhQZ4+CbNOqH+NnMkeJY"
			+ "OVAQopZh+FyxAgMBAAECggEACPA+tRF22fQcc9PnpwSJBD4CJg2vEnBIjbNb28aPlGBDJ2ENtZin"
			+ "MaTBq/LqN2ElQ7B0WGQolO0bd+EZ6+CY3G7hhd8mUJliXyqN9YDW9k++ExGZR37wcjASCE7bvUEH"
			+ "Z2cBKmcWqwr91wRtdn7DLxqUMeKsBblYQ8805OkQFXSKPoTwXMyMDEc89lT4Zejgkt705QS4Mh3D"
			+ "ALgUx4Nr8e5l4Zsti7kBSrVc1RlNQsm0Ggg7wueqNy/VqdNfNQRBCR3fKvvnL6SNnusHYa/Rnhan"
			+ "UoWAKPIvKrxM1KKF534xtq4lJSbvNE7eTiDYpRiLlbIXm7QGSsuUio4VRAz8qQKBgQDa2ERswPBE"
			+ "lzWozHJSk5t3+7kWS/mWfjvt6MbSIOE4dyizsM6sS5qLuboK8LM3lzCn01/Zso8lQkzbnLnpaUN+"
			+ "GExyIswvi8X8nPJf3cS7TWbvLanVJau2d341mZunK4AdqAym4baVgmrjf+G86M0tY9XKqjdWEBtL"
			+ "wSeVVRobtQKBgQC+RQU+tlq153vXs4kRXZVD0V3CJSAehJMvKCj4lKPZ7v/XmRoVjIZ8Y5+1Q0nw"
			+ "larT8s0IkGidOO0hAiZ8agnaqUEHyU3ek3jjsDQCQ4HjMiQGOxfxP0Y5KDT5E2Zf+6nmxfCYrdIX"
			+ "2ukabKXJAELw+l0uo0k9bfoq+BzMXo7yjQKBgFMfxFW+r0SOXs5f4ail8m6PiY0DjKjyB9dlDGfy"
			+ "HznwYOBn7wiYqvoZsKXJKXmbDtsgOY8Z+K9BUKo2DJOw7PbvSdIsj3wbzjcWciWhucEfNFLy+EhC"
			+ "x8dF+gVn9Cx6JG6fTzbwEwcVA36oK1ky4AQ2oJUbNGuXMJcEpgFd0s3lAoGAciTN5LVY7c+VB+34"
			+ "yKYvqaOsb4/+GNDHy354NchWE6PBcAG1GEBZXb4WTZO0g9QFy2jZf83CNK+18htsIy8qAjePf7BQ"
			+ "OrqVx2IpkUIWZcnquqIw1tVyt09bmCD/RY2ge4U7tRxx8UWumd+cBV1Wy2InDJeAlI2piqWWATSo"
			+ "5PECgYBODkEXTmGWlLVrMSbhyp+KZriOA41jSaAwi4imXVnfaVRaPpDqorIS55KqouLBePhMyG+a"
			+ "C7aL2FW4B6I4UbIrTGzobGlMtoRdW9g4ICiveoIGYbbRbREvEI4oZDpGles4Z4/GF8qHZ/6DYyUF"
			+ "QhTwXHqVOF0dEEcQTxGe4ioj4Q==";

	private static PrivateKey privateKey;

	/**
	 * @return 本程序的公钥（X.509编码的Base64），交给外部系统加密用
	 */
	public static String getPublicKeyString() {
		return PUBLIC_KEY;
	}

	private static synchronized PrivateKey getPrivateKey() throws Exception {
		if (privateKey == null) {
			privateKey = KeyFactory.getInstance(ALGORITHM).generatePrivate(
					new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(PRIVATE_KEY)));
		}
		return privateKey;
	}

	/**
	 * 用本程序的私钥解密
	 * @param cipherText 密文，十六进制字符串或Base64
	 * @return 明文（UTF-8）
	 * @throws Exception 密文为空、格式不对或不是用本程序公钥加密的
	 */
	public static String deciphering(String cipherText) throws Exception {
		if (cipherText == null || cipherText.trim().length() == 0) {
			throw new IllegalArgumentException("没有传入加密参数！");
		}
		String text = cipherText.trim();
		byte[] data;
		if (text.matches("[0-9A-Fa-f]+") && text.length() % 2 == 0) {
			data = fromHex(text);
		} else {
			data = java.util.Base64.getMimeDecoder().decode(text.replace(' ', '+'));
		}
		if (data.length == 0 || data.length % BLOCK_SIZE != 0) {
			throw new IllegalArgumentException("加密参数长度不正确！");
		}
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, getPrivateKey());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		for (int off = 0; off < data.length; off += BLOCK_SIZE) {
			out.write(cipher.doFinal(data, off, BLOCK_SIZE));
		}
		return new String(out.toByteArray(), "UTF-8");
	}

	private static byte[] fromHex(String s) {
		byte[] b = new byte[s.length() / 2];
		for (int i = 0; i < b.length; i++) {
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
