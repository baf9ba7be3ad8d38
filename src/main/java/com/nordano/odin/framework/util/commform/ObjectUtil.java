/*
 * Compares, substitutes and decodes values under one notion of emptiness, in which null and any
 * value whose toString is an empty string count as the same empty value. equals is the core: nvl
 * uses the same emptiness test, and decode calls equals for each search key. getType and
 * getTypeFromClassName map a value or a class name to a short type label.
 */
package com.nordano.odin.framework.util.commform;

import java.math.BigDecimal;
import java.util.Date;

/**
 * 对象工具：按Oracle习惯处理空值（null与空串视为同一个“空”）的比较、取值、decode。
 */
public class ObjectUtil {

	/**
	 * 判断是否为空：null或空串（不去空格）
	 */
	private static boolean isEmpty(Object o) {
		// Whitespace is not trimmed, so " " is not empty.
		return o == null || "".equals(o.toString());
	}

	/**
	 * 比较两个对象是否相等。
	 * <pre>
	 * null与""视为相等（Oracle习惯）；
	 * 两个数字按数值比较（1与1.0相等）；一个数字一个字符串时，字符串能转成数字则按数值比较；
	 * 两个日期按时间比较；其余按toString比较。
	 * </pre>
	 */
	public static boolean equals(Object a, Object b) {
		boolean ae = isEmpty(a);
		boolean be = isEmpty(b);
		// Both empty gives true; exactly one empty gives false.
		if (ae || be) {
			return ae && be;
		}
		if (a == b || a.equals(b)) {
			return true;
		}
		if (a instanceof Date && b instanceof Date) {
			// Dates are compared by milliseconds, so a java.util.Date and a Timestamp holding the
			// same instant are equal.
			return ((Date) a).getTime() == ((Date) b).getTime();
		}
		// Only one side needs to be a Number. equals(1, "1.0") compares as numbers and is true;
		// equals(1, "abc") gets null for "abc" and falls through to comparing "1" with "abc".
		if (a instanceof Number || b instanceof Number) {
			BigDecimal da = toBigDecimal(a);
			BigDecimal db = toBigDecimal(b);
			if (da != null && db != null) {
				// compareTo ignores scale, so 1 and 1.00 match where BigDecimal.equals would not.
				return da.compareTo(db) == 0;
			}
		}
		return a.toString().equals(b.toString());
	}

	private static BigDecimal toBigDecimal(Object o) {
		if (o instanceof BigDecimal) {
			return (BigDecimal) o;
		}
		if (o instanceof Number || o instanceof String) {
			try {
				// trim lets " 12 " match 12. A Double NaN gives the text "NaN", which fails to
				// parse and yields null.
				return new BigDecimal(o.toString().trim());
			} catch (NumberFormatException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * 空值替换：a为null或空串时返回b，否则返回a（同Oracle的nvl）
	 */
	public static <T> T nvl(T a, T b) {
		return isEmpty(a) ? b : a;
	}

	/**
	 * 同Oracle的decode：params依次为 search1,result1,search2,result2,...[,default]。
	 * value与某个search相等（按equals规则）时返回对应result；
	 * 都不相等时有default（params个数为奇数）返回default，否则返回value本身。
	 */
	public static String decode(String value, String[] params) {
		if (params == null) {
			return value;
		}
		// Integer division ignores a trailing odd element here. For {"1","A","2","B","X"} there
		// are 2 pairs, and "X" is the default.
		int pairs = params.length / 2;
		for (int i = 0; i < pairs; i++) {
			if (equals(value, params[i * 2])) {
				return params[i * 2 + 1];
			}
		}
		if (params.length % 2 == 1) {
			return params[params.length - 1];
		}
		// With no match and no default, the input value itself is returned.
		return value;
	}

	/**
	 * 取对象的类型名：Date、Number、String、Boolean、JSONObject等简单名称；
	 * 所有日期（含java.sql.Date/Timestamp）为"Date"，所有数字为"Number"，null为"Null"。
	 */
	public static String getType(Object o) {
		if (o == null) {
			return "Null";
		}
		if (o instanceof Date) {
			return "Date";
		}
		if (o instanceof Number) {
			return "Number";
		}
		if (o instanceof String) {
			return "String";
		}
		if (o instanceof Boolean) {
			return "Boolean";
		}
		// Blob and Clob are reported in upper case, unlike the other labels.
		if (o instanceof java.sql.Blob) {
			return "BLOB";
		}
		if (o instanceof java.sql.Clob) {
			return "CLOB";
		}
		// Any other type falls back to its simple class name.
		return o.getClass().getSimpleName();
	}

	/**
	 * 按类全名（如ResultSetMetaData.getColumnClassName的结果）得到类型名：
	 * Date、Number、BLOB、OracleBlob、CLOB、String、Boolean、RAW（RAW/VARBINARY列的byte[]，不是BLOB），其余取简单类名。
	 */
	public static String getTypeFromClassName(String className) {
		if (className == null || className.length() == 0) {
			return "String";
		}
		// The Oracle names are matched as text before any loading, so the driver does not need to
		// be on the classpath; they yield "OracleBlob", distinct from "BLOB".
		if (className.equals("oracle.sql.BLOB") || className.equals("oracle.jdbc.OracleBlob")) {
			return "OracleBlob";
		}
		if (className.equals("java.sql.Blob")) {
			return "BLOB";
		}
		// "[B" is the JVM's own name for byte[].
		if (className.equals("byte[]") || className.equals("[B")) {
			return "RAW";
		}
		if (className.equals("java.sql.Clob") || className.equals("oracle.sql.CLOB")
				|| className.equals("oracle.jdbc.OracleClob") || className.equals("java.sql.NClob")) {
			return "CLOB";
		}
		if (className.equals("java.lang.Boolean")) {
			return "Boolean";
		}
		if (className.equals("java.lang.String")) {
			return "String";
		}
		try {
			Class<?> c = Class.forName(className);
			if (Date.class.isAssignableFrom(c)) {
				return "Date";
			}
			if (Number.class.isAssignableFrom(c)) {
				return "Number";
			}
			if (java.sql.Blob.class.isAssignableFrom(c)) {
				return "BLOB";
			}
			if (java.sql.Clob.class.isAssignableFrom(c)) {
				return "CLOB";
			}
			// java.time types such as LocalDate are Temporal, so they also count as Date. They are
			// checked last, after the Number, Blob and Clob tests.
			if (java.time.temporal.Temporal.class.isAssignableFrom(c)) {
				return "Date";
			}
		} catch (Throwable e) {
			// 类不可加载时按名称判断
			if (className.indexOf("TIMESTAMP") >= 0 || className.indexOf("DATE") >= 0) {
				return "Date";
			}
			if (className.indexOf("NUMBER") >= 0) {
				return "Number";
			}
		}
		// When no rule applies, the last dot-separated segment is returned, so "java.util.UUID"
		// gives "UUID"; a name with no dot is returned whole.
		int i = className.lastIndexOf('.');
		return i >= 0 ? className.substring(i + 1) : className;
	}
}
