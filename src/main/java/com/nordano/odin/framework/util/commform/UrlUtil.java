/*
 * Converts text for client/server transfer by writing every character above code 127, and both
 * square brackets, as its lowercase hex code inside brackets, leaving other ASCII unchanged;
 * decoding reverses this with a regex.
 */
package com.nordano.odin.framework.util.commform;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 客户端与服务端之间传递中文（CJK）文本的转码。
 * <pre>
 * 编码规则（与报表服务器及页面脚本的cjkEncode一致）：
 * 码值大于127的字符以及“[”“]”写成“[十六进制码值]”，其余字符原样，
 * 如 "张三[1]" 编码为 "[5f20][4e09][5b]1[5d]"。
 * </pre>
 */
public class UrlUtil {

	/**
	 * Allowing one to four hex digits covers any 16-bit char code. Bracketed text that is not hex,
	 * such as "[x]", is left as it is.
	 */
	private static final Pattern CJK_CODE = Pattern.compile("\\[([0-9a-fA-F]{1,4})\\]");

	/**
	 * 编码：码值大于127的字符和[ ]写成[十六进制码值]；null为null
	 */
	public static String cjkEncode(String text) {
		if (text == null) {
			return null;
		}
		StringBuilder sb = new StringBuilder(text.length() * 2);
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			// Escaping the brackets themselves ('[' becomes "[5b]") keeps literal brackets in the
			// input from being read back as codes. Surrogate pairs are encoded as two separate
			// chars.
			if (c > 127 || c == '[' || c == ']') {
				sb.append('[').append(Integer.toHexString(c)).append(']');
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/**
	 * 解码：把[十六进制码值]还原成字符，其余原样；null为null
	 */
	public static String cjkDecode(String text) {
		// Without any '[' there is nothing to decode, so the input string itself is returned.
		if (text == null || text.indexOf('[') == -1) {
			return text;
		}
		Matcher m = CJK_CODE.matcher(text);
		StringBuffer sb = new StringBuffer(text.length());
		while (m.find()) {
			char c = (char) Integer.parseInt(m.group(1), 16);
			m.appendReplacement(sb, Matcher.quoteReplacement(String.valueOf(c)));
		}
		m.appendTail(sb);
		return sb.toString();
	}
}
