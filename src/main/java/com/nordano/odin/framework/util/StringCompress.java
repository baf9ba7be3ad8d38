/*
 * Turns strings into GZIP bytes and back, using UTF-8 on both sides so the two methods round-trip.
 * compress swallows IOException and returns null. decompress turns corrupt input into an
 * IllegalArgumentException.
 */
package com.nordano.odin.framework.util;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

/**
 * 字符串压缩：业务日志中的表单（CommForm的JSON串）按UTF-8取字节后GZIP压缩，存为BLOB；
 * 读出时用decompress还原。
 */
public class StringCompress {

	private static final String CHARSET = "UTF-8";

	private StringCompress() {
	}

	/**
	 * 压缩字符串
	 * @param str 原文
	 * @return GZIP压缩后的字节；原文为null或压缩失败时返回null
	 */
	public static byte[] compress(String str) {
		if (str == null) {
			return null;
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPOutputStream gzip = null;
		try {
			gzip = new GZIPOutputStream(out);
			gzip.write(str.getBytes(CHARSET));
			// finish writes the remaining deflate data and the GZIP trailer into out before
			// toByteArray reads it. Without it the bytes would be truncated and decompress would
			// fail on them.
			gzip.finish();
			return out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		} finally {
			if (gzip != null) {
				try {
					gzip.close();
				} catch (IOException e) {
					// 内存流关闭不会失败
				}
			}
		}
	}

	/**
	 * 解压compress得到的字节
	 * @param gz GZIP压缩的字节
	 * @return 原文；参数为null时返回null，为空数组时返回""
	 */
	public static String decompress(byte[] gz) {
		if (gz == null) {
			return null;
		}
		// A GZIPInputStream cannot read a header from zero bytes and would throw, so an empty
		// array is answered with "" first.
		if (gz.length == 0) {
			return "";
		}
		GZIPInputStream in = null;
		try {
			in = new GZIPInputStream(new ByteArrayInputStream(gz));
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) >= 0) {
				out.write(buf, 0, n);
			}
			// The bytes are decoded only after everything has been read, so a multibyte UTF-8
			// character split across two 4096-byte reads still decodes correctly.
			return new String(out.toByteArray(), CHARSET);
		} catch (IOException e) {
			throw new IllegalArgumentException("解压失败：" + e.getMessage(), e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}
}
