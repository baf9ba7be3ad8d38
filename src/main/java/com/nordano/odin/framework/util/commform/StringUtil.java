/*
 * Static string helpers: list membership, padding, GBK byte-based substrings, joining and
 * splitting, Clob reading, gzip plus Base64 compression, and two boolean evaluators. strToBoolSim
 * splits a string on its earliest comparison operator and passes both sides to compare. strToBool
 * first checks fixed true/false words and hands anything else to the recursive-descent BoolExp
 * parser, which calls the same compare for each comparison; any parse error there yields false.
 * toString formats Date through DateUtil and reads a Clob through clobToString. decode delegates
 * to ObjectUtil.
 */
package com.nordano.odin.framework.util.commform;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.sql.Clob;
import java.util.Base64;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import net.sf.json.JSONArray;

import com.nordano.odin.framework.AppException;

/**
 * 字符串工具
 */
public class StringUtil {

	/** 数据库（GBK）中一个汉字占两个字节，按字节截取时用此字符集计算 */
	private static final Charset BYTE_CHARSET = Charset.forName("GBK");

	/**
	 * A fixed charset keeps zipString and unzipString symmetric whatever the platform default
	 * charset is.
	 */
	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * value是否在逗号分隔的清单中（任一清单）。
	 * 例：in("02","01,02,03")为true；value为null时为false。
	 */
	public static boolean in(Object value, String... lists) {
		if (value == null || lists == null) {
			return false;
		}
		// Values are compared by their toString, so in(Integer 2, "1,2") is true.
		String v = value.toString();
		for (int i = 0; i < lists.length; i++) {
			String list = lists[i];
			if (list == null) {
				continue;
			}
			// Limit -1 keeps empty items, so an empty value matches "01,,02" or a trailing comma.
			String[] items = list.split(",", -1);
			for (int j = 0; j < items.length; j++) {
				if (items[j].equals(v)) {
					return true;
				}
			}
		}
		return false;
	}

	/**
	 * 左补齐到len位（长度已够时原样返回）
	 */
	public static String leftPad(String str, int len, String pad) {
		if (str == null) {
			str = "";
		}
		if (pad == null || pad.length() == 0) {
			pad = " ";
		}
		StringBuilder sb = new StringBuilder();
		// Whole copies of pad are appended and may overshoot. For leftPad("7", 4, "ab") this
		// builds "abab", the next step trims it to "aba", and the result is "aba7"; when len is at
		// most str's length, str comes back unchanged.
		while (sb.length() + str.length() < len) {
			sb.append(pad);
		}
		if (sb.length() + str.length() > len && str.length() < len) {
			sb.setLength(len - str.length());
		}
		return sb.append(str).toString();
	}

	/**
	 * 按字节截取（同Oracle的substrb，汉字按GBK两个字节计），从第start个字节起取len个字节，下标从0开始。
	 * 截断的半个汉字不计入结果。
	 */
	public static String substringByte(String str, int start, int len) {
		if (str == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		int pos = 0;
		int end = start + len;
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			// Each char is measured by encoding it alone in GBK, so an ASCII char counts as 1 and
			// a Chinese character as 2.
			int w = String.valueOf(c).getBytes(BYTE_CHARSET).length;
			// A char is kept only if it lies wholly inside [start, end). For substringByte("a中b",
			// 0, 2), 'a' covers byte 0 and is kept, '中' covers bytes 1-2 past end 2 and is
			// dropped, and the result is "a".
			if (pos >= start && pos + w <= end) {
				sb.append(c);
			}
			pos += w;
			// Once pos reaches end no later char can fit, so the scan stops.
			if (pos >= end) {
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * HashSet（集合）转为逗号分隔的字符串
	 */
	public static String hashsetToString(Collection<?> set) {
		if (set == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (Iterator<?> it = set.iterator(); it.hasNext();) {
			Object o = it.next();
			if (sb.length() > 0) {
				sb.append(",");
			}
			// Order follows the collection's iterator; a null element adds an empty text, so [a,
			// null, b] gives "a,,b".
			sb.append(o == null ? "" : o.toString());
		}
		return sb.toString();
	}

	/**
	 * 数组转为逗号分隔的字符串
	 */
	public static String arrayToSplitString(Object[] arr) {
		return arrayToSplitString(arr, ",");
	}

	/**
	 * 数组转为以split分隔的字符串
	 */
	public static String arrayToSplitString(Object[] arr, String split) {
		if (arr == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < arr.length; i++) {
			if (i > 0) {
				sb.append(split);
			}
			// Null elements become empty items so positions are kept: {"a", null, "b"} gives
			// "a,,b".
			sb.append(arr[i] == null ? "" : arr[i].toString());
		}
		return sb.toString();
	}

	/**
	 * 数组转为字符串（逗号分隔），如 a,b,c
	 */
	public static String arrayToString(Object[] arr) {
		return arrayToSplitString(arr, ",");
	}

	/**
	 * 字符串转为数组：JSON数组形式（[..]）按JSON解析，否则按逗号拆分；空串得到一个空串元素（页面按[0]与""比较）
	 */
	public static String[] stringToArray(String str) {
		return stringToArray(str, ",");
	}

	/**
	 * 字符串按split拆分为数组（JSON数组形式按JSON解析）；null得到空数组
	 */
	private static String[] stringToArray(String str, String split) {
		if (str == null) {
			return new String[0];
		}
		String t = str.trim();
		// Text that is bracketed after trimming is first tried as a JSON array; if parsing throws,
		// the untrimmed original falls through to plain splitting.
		if (t.startsWith("[") && t.endsWith("]")) {
			try {
				JSONArray ja = JSONArray.fromObject(t);
				String[] ret = new String[ja.size()];
				for (int i = 0; i < ja.size(); i++) {
					Object o = ja.get(i);
					ret[i] = o == null ? "" : o.toString();
				}
				return ret;
			} catch (Exception e) {
				// 不是合法JSON时按分隔符拆分
			}
		}
		// Pattern.quote makes the separator literal, and limit -1 keeps empty items, so "" gives
		// one empty item and "a," gives {"a", ""}.
		return str.split(java.util.regex.Pattern.quote(split), -1);
	}

	/**
	 * 数组中等于s的第一个下标，找不到为-1
	 */
	public static int arrayIndexOf(String[] arr, String s) {
		if (arr == null) {
			return -1;
		}
		for (int i = 0; i < arr.length; i++) {
			// Null-safe match: a null entry matches only a null s.
			if (arr[i] == null ? s == null : arr[i].equals(s)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 数组中等于s（不区分大小写）的第一个下标，找不到为-1
	 */
	public static int arrayIndexOfIgnorCase(String[] arr, String s) {
		if (arr == null) {
			return -1;
		}
		for (int i = 0; i < arr.length; i++) {
			if (arr[i] == null ? s == null : arr[i].equalsIgnoreCase(s)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 数组中以prefix开头的第一个下标，找不到为-1
	 */
	public static int arrayIndexStartWith(String[] arr, String prefix) {
		return arrayIndexStartWith(arr, prefix, 0);
	}

	/**
	 * 从下标start起，数组中以prefix开头的第一个下标，找不到为-1
	 */
	public static int arrayIndexStartWith(String[] arr, String prefix, int start) {
		if (arr == null || prefix == null) {
			return -1;
		}
		// A negative start is treated as 0, and a start past the end returns -1.
		for (int i = Math.max(start, 0); i < arr.length; i++) {
			if (arr[i] != null && arr[i].startsWith(prefix)) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * 首字母大写
	 */
	public static String toFirstUpperCase(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1);
	}

	/**
	 * 首字母大写，其余小写（如 NUMBER -> Number）
	 */
	public static String toFirstUpperOtherLowerCase(String s) {
		if (s == null || s.length() == 0) {
			return s;
		}
		return s.substring(0, 1).toUpperCase() + s.substring(1).toLowerCase();
	}

	/**
	 * 32位无连字符的uuid
	 */
	public static String uuid() {
		// The random UUID text has four hyphens; removing them leaves 32 hex digits.
		return UUID.randomUUID().toString().replace("-", "");
	}

	/**
	 * 对象转字符串：null为""，日期为yyyy-MM-dd HH:mm:ss，BigDecimal不用科学计数法，Clob取其内容
	 */
	public static String toString(Object o) {
		if (o == null) {
			return "";
		}
		if (o instanceof Date) {
			return DateUtil.toString((Date) o, "yyyy-MM-dd HH:mm:ss");
		}
		if (o instanceof BigDecimal) {
			return ((BigDecimal) o).toPlainString();
		}
		if (o instanceof Clob) {
			// A read failure is swallowed here and yields "", whereas clobToString itself throws.
			try {
				return clobToString((Clob) o);
			} catch (AppException e) {
				return "";
			}
		}
		return o.toString();
	}

	/**
	 * 读出Clob的全部内容，null为""
	 */
	public static String clobToString(Clob clob) throws AppException {
		if (clob == null) {
			return "";
		}
		Reader reader = null;
		try {
			reader = clob.getCharacterStream();
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int n;
			// Reads in 4096-char chunks until read returns -1; the finally block closes the reader
			// even when the read fails.
			while ((n = reader.read(buf)) != -1) {
				sb.append(buf, 0, n);
			}
			return sb.toString();
		} catch (Exception e) {
			throw new AppException("读取CLOB内容出错", e);
		} finally {
			if (reader != null) {
				try {
					reader.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 作为CLOB列的值保存的字符串。
	 * 保存时按参数绑定（setParameter/setString），驱动会把长字符串写入CLOB列，
	 * 所以这里只把null规整为""，内容原样返回。
	 */
	public static String stringAsClob(String str) {
		return str == null ? "" : str;
	}

	/**
	 * 压缩字符串：UTF-8内容gzip压缩后转Base64文本（以"H4sI"开头）
	 */
	public static String zipString(String str) throws AppException {
		// Null and "" are returned unchanged, so zipString(null) stays null.
		if (str == null || str.length() == 0) {
			return str;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			GZIPOutputStream gz = new GZIPOutputStream(bos);
			gz.write(str.getBytes(UTF8));
			// close must come before toByteArray because it finishes the gzip stream and writes
			// its trailer; without it the bytes would be incomplete.
			gz.close();
			return Base64.getEncoder().encodeToString(bos.toByteArray());
		} catch (IOException e) {
			throw new AppException("压缩字符串出错", e);
		}
	}

	/**
	 * 解压zipString的结果；不是压缩文本时原样返回
	 */
	public static String unzipString(String str) {
		// Only text with the compressed prefix is decoded, so ordinary text passes through
		// unchanged.
		if (str == null || !str.startsWith("H4sI")) {
			return str;
		}
		try {
			byte[] data = Base64.getDecoder().decode(str.trim());
			GZIPInputStream gz = new GZIPInputStream(new ByteArrayInputStream(data));
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = gz.read(buf)) != -1) {
				bos.write(buf, 0, n);
			}
			gz.close();
			return new String(bos.toByteArray(), UTF8);
		} catch (Exception e) {
			// Bad Base64 or corrupt gzip data returns the input as-is, so a plain string that
			// happens to start with the prefix is kept.
			return str;
		}
	}

	/**
	 * 同Oracle的decode，见ObjectUtil.decode
	 */
	public static String decode(String value, String[] params) {
		return ObjectUtil.decode(value, params);
	}

	/**
	 * 按处理标志解析表达式。
	 * <pre>
	 * exp形如 "P1:D,H" 或 "P1:D,P2:R,H"：逗号分隔的 标志:值 对，最后一个不带冒号的项为缺省值。
	 * proc等于某个标志时返回对应的值，否则返回缺省值（无缺省值时返回""）。
	 * 例：decodeExp("P1","P1:D,H")为"D"，decodeExp("P2","P1:D,H")为"H"。
	 * </pre>
	 */
	public static String decodeExp(String proc, String exp) {
		if (exp == null) {
			return "";
		}
		// The last item without a colon becomes the default, and a matching flag returns at once,
		// so decodeExp("P1", "H,P1:D") is "D" and in "P1:D,P1:E" the first pair wins.
		String[] items = exp.split(",");
		String def = "";
		for (int i = 0; i < items.length; i++) {
			String item = items[i];
			int k = item.indexOf(":");
			if (k == -1) {
				def = item;
			} else if (ObjectUtil.equals(proc, item.substring(0, k).trim())) {
				return item.substring(k + 1);
			}
		}
		return def;
	}

	/**
	 * 字符串转布尔：true/1/y/yes/是为true；其余按布尔表达式计算（见strToBoolExp），不能计算时为false
	 */
	public static boolean strToBool(String s) {
		if (s == null) {
			return false;
		}
		String t = s.trim();
		if (t.length() == 0) {
			return false;
		}
		if (t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("y")
				|| t.equalsIgnoreCase("yes") || t.equals("是")) {
			return true;
		}
		if (t.equalsIgnoreCase("false") || t.equals("0") || t.equalsIgnoreCase("n")
				|| t.equalsIgnoreCase("no") || t.equals("否")) {
			return false;
		}
		// Anything else is parsed as an expression: "2>1" is true, and a bare word such as "abc"
		// evaluates to false.
		try {
			return new BoolExp(t).parse();
		} catch (RuntimeException e) {
			return false;
		}
	}

	/**
	 * 简单比较式求值：形如"值1运算符值2"（运算符为 >= <= <> != == = > < 之一，取第一次出现的），
	 * 两边都是数字时按数值比较，否则按字符串比较；没有运算符时按strToBool
	 */
	public static boolean strToBoolSim(String s) {
		if (s == null) {
			return false;
		}
		String[] ops = { ">=", "<=", "<>", "!=", "==", "=", ">", "<" };
		int best = -1;
		String bestOp = null;
		// The operator with the smallest index wins, and at equal index the earlier array entry
		// wins because the test is strict. In "a>=1", both ">=" and ">" start at index 1, so ">="
		// is kept.
		for (int i = 0; i < ops.length; i++) {
			int k = s.indexOf(ops[i]);
			if (k != -1 && (best == -1 || k < best)) {
				best = k;
				bestOp = ops[i];
			}
		}
		if (best == -1) {
			return strToBool(s);
		}
		// Quotes are stripped without forcing a text comparison, so "'01' = '1'" compares 01 with
		// 1 as numbers and is true.
		String left = unquote(s.substring(0, best).trim());
		String right = unquote(s.substring(best + bestOp.length()).trim());
		return compare(left, bestOp, right);
	}

	private static String unquote(String s) {
		if (s.length() >= 2 && ((s.startsWith("'") && s.endsWith("'")) || (s.startsWith("\"") && s.endsWith("\"")))) {
			return s.substring(1, s.length() - 1);
		}
		return s;
	}

	static boolean compare(String left, String op, String right) {
		int c;
		BigDecimal l = toNumber(left);
		BigDecimal r = toNumber(right);
		// Numbers are used only when both sides parse, and BigDecimal.compareTo ignores scale, so
		// "1.0" = "1" is true; otherwise String.compareTo decides the order.
		if (l != null && r != null) {
			c = l.compareTo(r);
		} else {
			c = left.compareTo(right);
		}
		if (op.equals("=") || op.equals("==")) {
			return c == 0;
		} else if (op.equals("<>") || op.equals("!=")) {
			return c != 0;
		} else if (op.equals(">")) {
			return c > 0;
		} else if (op.equals("<")) {
			return c < 0;
		} else if (op.equals(">=")) {
			return c >= 0;
		} else if (op.equals("<=")) {
			return c <= 0;
		}
		throw new IllegalArgumentException("不支持的比较运算符：" + op);
	}

	private static BigDecimal toNumber(String s) {
		if (s == null || s.length() == 0) {
			return null;
		}
		char c = s.charAt(0);
		// The first-char check skips obvious non-numbers; "1e3" still parses, and a lone "-" fails
		// and returns null.
		if (!(Character.isDigit(c) || c == '-' || c == '+' || c == '.')) {
			return null;
		}
		try {
			return new BigDecimal(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}

	/**
	 * 布尔表达式解析：支持 ( ) ! && || and or，比较运算 = == != <> > < >= <=，
	 * 运算对象为'字符串'、"字符串"、数字、true/false或不含空白和运算符的裸字。
	 * 例：((1='1')||(1=true))
	 */
	private static class BoolExp {
		/**
		 * Precedence runs from or (lowest) through and, then not, then one comparison, then
		 * primary; every method moves the shared cursor pos forward through s as it reads tokens.
		 */
		private final String s;
		private int pos;

		BoolExp(String s) {
			this.s = s;
		}

		boolean parse() {
			Object v = or();
			skip();
			// Leftover text such as "1 2" is rejected, so strToBool returns false instead of
			// ignoring it.
			if (pos < s.length()) {
				throw new IllegalArgumentException("表达式有多余内容：" + s.substring(pos));
			}
			return truth(v);
		}

		private void skip() {
			while (pos < s.length() && Character.isWhitespace(s.charAt(pos))) {
				pos++;
			}
		}

		private boolean peek(String t) {
			skip();
			// Skips whitespace first, which moves pos, then matches case-insensitively without
			// reading past the token.
			return s.regionMatches(true, pos, t, 0, t.length());
		}

		private boolean peekWord(String w) {
			skip();
			if (!s.regionMatches(true, pos, w, 0, w.length())) {
				return false;
			}
			int e = pos + w.length();
			// A word boundary is required, so "order" is not read as "or" followed by "der".
			return e >= s.length() || !Character.isLetterOrDigit(s.charAt(e));
		}

		private Object or() {
			Object v = and();
			while (true) {
				if (peek("||")) {
					pos += 2;
				} else if (peekWord("or")) {
					pos += 2;
				} else {
					return v;
				}
				Object r = and();
				// Both operands are always parsed before combining, because their tokens must be
				// read even when the left side already decides the result.
				v = Boolean.valueOf(truth(v) || truth(r));
			}
		}

		private Object and() {
			Object v = not();
			while (true) {
				if (peek("&&")) {
					pos += 2;
				} else if (peekWord("and")) {
					pos += 3;
				} else {
					return v;
				}
				Object r = not();
				v = Boolean.valueOf(truth(v) && truth(r));
			}
		}

		private Object not() {
			// Excluding "!=" lets an empty left operand, as in "( !='x')", reach comparison and
			// read as "" instead of being negated.
			if (peek("!") && !peek("!=")) {
				pos++;
				return Boolean.valueOf(!truth(not()));
			}
			if (peekWord("not")) {
				pos += 3;
				return Boolean.valueOf(!truth(not()));
			}
			return comparison();
		}

		private Object comparison() {
			Object left = primary();
			// Two-char operators come first so that ">=" is not read as ">" followed by "=". Only
			// one comparison per level is read, so "1=1=1" is left with extra text and fails.
			String[] ops = { ">=", "<=", "<>", "!=", "==", "=", ">", "<" };
			for (int i = 0; i < ops.length; i++) {
				if (peek(ops[i])) {
					pos += ops[i].length();
					Object right = primary();
					// Boolean operands are compared as text: in ((1='1')||(1=true)), 1='1' is
					// numerically equal, while 1=true compares "1" with "true" as text and is
					// false.
					return Boolean.valueOf(compare(text(left), ops[i], text(right)));
				}
			}
			return left;
		}

		private Object primary() {
			skip();
			if (pos >= s.length()) {
				throw new IllegalArgumentException("表达式不完整：" + s);
			}
			char c = s.charAt(pos);
			if (c == '(') {
				pos++;
				Object v = or();
				skip();
				if (pos >= s.length() || s.charAt(pos) != ')') {
					throw new IllegalArgumentException("缺少右括号：" + s);
				}
				pos++;
				return v;
			}
			if (c == '\'' || c == '"') {
				// There is no escape syntax: a literal ends at the next identical quote, so the
				// other quote type may appear inside it.
				int e = s.indexOf(c, pos + 1);
				if (e == -1) {
					throw new IllegalArgumentException("引号不配对：" + s);
				}
				String v = s.substring(pos + 1, e);
				pos = e + 1;
				return v;
			}
			int st = pos;
			while (pos < s.length()) {
				char ch = s.charAt(pos);
				// A bare word ends at whitespace or any bracket, operator or quote char, so "a=b"
				// splits without spaces, while "-1" stays one word.
				if (Character.isWhitespace(ch) || "()=!<>&|'\"".indexOf(ch) >= 0) {
					break;
				}
				pos++;
			}
			if (st == pos) {
				// 列值为空时[col]替换后什么也不剩（如 ( ='')），这一运算对象就是空串
				return "";
			}
			String w = s.substring(st, pos);
			if (w.equalsIgnoreCase("true")) {
				return Boolean.TRUE;
			}
			if (w.equalsIgnoreCase("false")) {
				return Boolean.FALSE;
			}
			return w;
		}

		private static String text(Object o) {
			return o == null ? "" : o.toString();
		}

		private static boolean truth(Object o) {
			if (o instanceof Boolean) {
				return ((Boolean) o).booleanValue();
			}
			String t = text(o);
			// A non-Boolean operand is true only when its text is "1" or "true" (any case); "yes"
			// and "" are false.
			return t.equalsIgnoreCase("true") || t.equals("1");
		}
	}
}
