package com.nordano.odin.framework.worktable.openapi.aes;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import com.nordano.odin.framework.util.GlobalNames;

/**
 * AES加解密（AES/ECB/PKCS5Padding，128位密钥），用于与统一用户中心交换的数据
 * （登录名、用户和组织的同步数据）。密钥取系统配置AES_KEY（32位十六进制，与用户中心约定）。
 * 密文在请求中以十六进制字符串传递（见util.hexStringToBytes）。
 */
public class AESCoder {

	private static final String ALGORITHM = "AES";
	private static final String TRANSFORMATION = "AES/ECB/PKCS5Padding";

	/**
	 * @return 当前使用的AES密钥
	 */
	public Key toKey() {
		String hex = GlobalNames.sysConfig.get("AES_KEY").toString().trim();
		byte[] key = new byte[hex.length() / 2];
		for (int i = 0; i < key.length; i++) {
			key[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
		}
		return new SecretKeySpec(key, ALGORITHM);
	}

	/**
	 * 加密
	 * @param data 明文字节
	 * @param key 密钥（toKey）
	 * @return 密文字节
	 */
	public byte[] encrypt(byte[] data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return cipher.doFinal(data);
	}

	/**
	 * 解密
	 * @param data 密文字节
	 * @param key 密钥（toKey）
	 * @return 明文字节
	 * @throws Exception 密文不是用该密钥加密的
	 */
	public byte[] decrypt(byte[] data, Key key) throws Exception {
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.DECRYPT_MODE, key);
		return cipher.doFinal(data);
	}
}
