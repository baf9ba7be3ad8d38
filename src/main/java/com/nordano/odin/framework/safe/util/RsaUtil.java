/*
 * Decrypts values that outside systems encrypted with this application's public key. Both key
 * strings are read from system configuration once, when the class loads, and the private key is
 * parsed on first use and then cached. deciphering decodes the text, splits it into 256-byte
 * blocks, decrypts each block and joins the plaintext bytes as UTF-8.
 */
package com.nordano.odin.framework.safe.util;

import java.io.ByteArrayOutputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.spec.PKCS8EncodedKeySpec;

import javax.crypto.Cipher;

import com.nordano.odin.framework.util.GlobalNames;

/**
 * RSA加解密，使用本程序自己的密钥对（2048位，RSA/ECB/PKCS1Padding），取自系统配置RSA_PUBLIC_KEY、RSA_PRIVATE_KEY。
 * 外部系统用公钥（getPublicKeyString，X.509编码的Base64）加密请求参数，
 * 本程序用私钥解密（deciphering）。明文按UTF-8取字节，超过一块时分块加密，
 * 密文各块依次相连，以十六进制字符串传递（也接受Base64）。
 */
public class RsaUtil {

	private static final String ALGORITHM = "RSA";
	private static final String TRANSFORMATION = "RSA/ECB/PKCS1Padding";
	/** 密钥长度2048位：每块密文256字节 */
	private static final int BLOCK_SIZE = 256;

	/** 公钥（X.509，Base64），系统配置RSA_PUBLIC_KEY */
	private static final String PUBLIC_KEY = (String) GlobalNames.sysConfig.get("RSA_PUBLIC_KEY");

	/** 私钥（PKCS#8，Base64），系统配置RSA_PRIVATE_KEY */
	private static final String PRIVATE_KEY = (String) GlobalNames.sysConfig.get("RSA_PRIVATE_KEY");

	private static PrivateKey privateKey;

	/**
	 * @return 本程序的公钥（X.509编码的Base64），交给外部系统加密用
	 */
	public static String getPublicKeyString() {
		return PUBLIC_KEY;
	}

	/**
	 * synchronized, so concurrent first calls parse the key only once; if PRIVATE_KEY is absent or
	 * malformed, the decode or parse throws and nothing is cached, so the next call tries again.
	 */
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
		// Text of even length made only of hex digits is read as hex; anything else goes to the
		// MIME Base64 decoder, after spaces are turned back into '+' because URL form decoding
		// turns '+' into a space.
		if (text.matches("[0-9A-Fa-f]+") && text.length() % 2 == 0) {
			data = fromHex(text);
		} else {
			data = java.util.Base64.getMimeDecoder().decode(text.replace(' ', '+'));
		}
		// Each 2048-bit block is 256 bytes: a 512-character hex string (256 bytes) is one block,
		// while 600 bytes fails here.
		if (data.length == 0 || data.length % BLOCK_SIZE != 0) {
			throw new IllegalArgumentException("加密参数长度不正确！");
		}
		// A new Cipher is made on each call, so no cipher state is shared between calls.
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
			// Two characters make one byte; "ff" parses to 255, which the cast stores as -1.
			b[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		}
		return b;
	}
}
