/*
 * Turns the stored page form of an operation log back into text. getOriSource accepts the column
 * value as a Blob, a byte array, a Clob or any other object, and reads its bytes or characters.
 * fromBytes then chooses between GZIP decompression and plain UTF-8 by looking at the first two
 * bytes.
 */
package com.nordano.odin.framework.sys.oplog;

import com.nordano.odin.framework.util.StringCompress;

import java.io.UnsupportedEncodingException;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.SQLException;

/**
 * 业务操作日志管理：日志（sbds_userlog）中的页面form按GZIP压缩存放（见StringCompress），
 * 这里把它还原为页面form的JSON串。
 */
public class OpLogManager {

	/**
	 * 取日志中保存的原始页面form
	 * @param source 日志的form字段值：Blob（压缩）、byte[]、Clob或String；旧日志未压缩时原样返回
	 * @return 页面form的JSON串，无时返回null
	 */
	public static String getOriSource(Object source) {
		if (source == null) {
			return null;
		}
		try {
			if (source instanceof Blob) {
				Blob b = (Blob) source;
				long len = b.length();
				// Blob positions start at 1, so getBytes(1, len) reads the whole value; an empty
				// Blob gives an empty string.
				return fromBytes(len == 0 ? new byte[0] : b.getBytes(1, (int) len));
			}
			if (source instanceof byte[]) {
				return fromBytes((byte[]) source);
			}
			if (source instanceof Clob) {
				Clob c = (Clob) source;
				long len = c.length();
				return len == 0 ? "" : c.getSubString(1, (int) len);
			}
		} catch (SQLException e) {
			throw new IllegalStateException("读取日志页面信息出错：" + e.getMessage(), e);
		}
		// Other types, such as String, are returned through String.valueOf.
		return String.valueOf(source);
	}

	/**
	 * 字节还原为文本：GZIP压缩的先解压，否则按UTF-8直接转换
	 */
	private static String fromBytes(byte[] b) {
		if (b.length == 0) {
			return "";
		}
		// 0x1f 0x8b is the GZIP header; bytes without it are taken as uncompressed UTF-8 text.
		if (b.length > 2 && (b[0] & 0xff) == 0x1f && (b[1] & 0xff) == 0x8b) {
			return StringCompress.decompress(b);
		}
		try {
			return new String(b, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return new String(b);
		}
	}
}
