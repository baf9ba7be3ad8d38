/*
 * Computes and checks the smt_user checksum: getBeanHashCode hashes a fixed-layout string of key,
 * login name and password digest, and checkBeanHashCode compares a user's stored code with a fresh
 * computation.
 */
package com.nordano.odin.framework.privilege.util;

import java.security.MessageDigest;

import com.nordano.odin.framework.privilege.PrivilegeException;
import com.nordano.odin.framework.privilege.entity.SmtUser;

/**
 * 用户信息校验码。
 * 校验码是用户主键、登录名与口令摘要连在一起的SHA-256摘要（64位大写十六进制），
 * 保存在smt_user.hashcode；登录时重算比较，直接改库换掉口令的用户无法登录。
 * 修改口令后须重算并保存校验码（见UserBS的密码重置）。
 */
public class HashCodeUtil {

	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * 计算对象的校验码，目前支持SmtUser
	 * @param bean 用户对象
	 * @return 校验码
	 * @throws PrivilegeException 对象为空、类型不支持或摘要算法不可用
	 */
	public static String getBeanHashCode(Object bean) throws PrivilegeException {
		if (bean == null) {
			throw new PrivilegeException("计算校验码的对象为空！");
		}
		if (!(bean instanceof SmtUser)) {
			throw new PrivilegeException("不支持计算" + bean.getClass().getName() + "的校验码！");
		}
		SmtUser user = (SmtUser) bean;
		// For id 1 and login admin, the input is "smt_user|1|admin|" followed by the stored
		// digest; nulls and surrounding blanks drop out, so null and "" hash alike.
		String text = "smt_user|" + nvl(user.getId()) + "|" + nvl(user.getLoginname()) + "|" + nvl(user.getPasswd());
		try {
			MessageDigest md = MessageDigest.getInstance("SHA-256");
			byte[] digest = md.digest(text.getBytes("UTF-8"));
			char[] out = new char[digest.length * 2];
			for (int i = 0; i < digest.length; i++) {
				// Each byte becomes two characters, high nibble first: 0x3A gives "3A", so the 32
				// SHA-256 bytes give 64 characters.
				out[i * 2] = HEX[(digest[i] >>> 4) & 0xf];
				out[i * 2 + 1] = HEX[digest[i] & 0xf];
			}
			return new String(out);
		} catch (Exception e) {
			throw new PrivilegeException("计算用户校验码失败：" + e.getMessage(), e);
		}
	}

	/**
	 * 校验对象保存的校验码。未设校验码（如外部同步进来的用户）视为通过。
	 * @return 校验码一致或未设置时为true
	 */
	public static boolean checkBeanHashCode(SmtUser user) throws PrivilegeException {
		if (user.getHashcode() == null || user.getHashcode().trim().length() == 0) {
			return true;
		}
		// The stored code is trimmed and compared case-insensitively.
		return user.getHashcode().trim().equalsIgnoreCase(getBeanHashCode(user));
	}

	private static String nvl(String s) {
		return s == null ? "" : s.trim();
	}
}
