/*
 * Converts between Date objects, date text and yyyyMM month numbers, and formats the elapsed time
 * of the inherited stop watch. toDate tries each entry of PARSE_PATTERNS in turn through parse,
 * which accepts a pattern only if it consumes the whole string; checkDate and getYM(String) build
 * on toDate. Month arithmetic converts yyyyMM into a count of months, adjusts that count and
 * converts it back.
 */
package com.nordano.odin.framework.util.commform;

import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.StopWatch;

/**
 * 日期工具。
 * <pre>
 * 年月（ym）用 yyyyMM 形式的整数表示，如 202401；
 * 日期字符串缺省格式为 yyyy-MM-dd，带时间时为 yyyy-MM-dd HH:mm:ss。
 * 实例用作计时器（见StopWatch）。
 * </pre>
 */
public class DateUtil extends StopWatch {

	/** toDate依次尝试的格式（宽松的按位数匹配，如2024-1-5 3:4:5也可） */
	private static final String[] PARSE_PATTERNS = { "yyyy-MM-dd HH:mm:ss.SSS", "yyyy-MM-dd HH:mm:ss",
			"yyyy-MM-dd HH:mm", "yyyy-MM-dd'T'HH:mm:ss.SSS", "yyyy-MM-dd'T'HH:mm:ss", "yyyy-MM-dd",
			"yyyy/MM/dd HH:mm:ss", "yyyy/MM/dd", "yyyy.MM.dd", "yyyyMMddHHmmss", "yyyyMMdd", "yyyyMM",
			"yyyy年MM月dd日", "EEE MMM dd HH:mm:ss zzz yyyy" };

	/** 耗时文本，如 1.234秒 */
	public String elapsedTimeString() {
		// movePointLeft(3) turns an elapsed value of 1234 into "1.234秒".
		return new java.math.BigDecimal(elapsedTime()).movePointLeft(3).toPlainString() + "秒";
	}

	/**
	 * 当前时间字符串 yyyy-MM-dd HH:mm:ss.SSS（带毫秒）
	 */
	public static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
	}

	/**
	 * 日期转为 yyyy-MM-dd；null为""
	 */
	public static String toString(Date date) {
		return toString(date, "yyyy-MM-dd");
	}

	/**
	 * 日期按SimpleDateFormat格式转为字符串；null为""
	 */
	public static String toString(Date date, String pattern) {
		if (date == null) {
			return "";
		}
		return new SimpleDateFormat(pattern).format(date);
	}

	/**
	 * 字符串转日期：支持 yyyy-MM-dd[ HH:mm:ss[.SSS]]、yyyy/MM/dd、yyyyMMdd、yyyyMM、yyyyMMddHHmmss等，
	 * 月日时分秒可不补0；空串为null，不能识别时抛出AppException
	 */
	public static Date toDate(String s) throws AppException {
		if (s == null || s.trim().length() == 0) {
			return null;
		}
		String t = s.trim();
		// The first pattern that consumes the whole string wins: "2024-01-05 10:30" fails the
		// patterns with seconds and matches yyyy-MM-dd HH:mm.
		for (int i = 0; i < PARSE_PATTERNS.length; i++) {
			Date d = parse(t, PARSE_PATTERNS[i]);
			if (d != null) {
				return d;
			}
		}
		throw new AppException("日期格式不正确：" + s);
	}

	/**
	 * 按格式严格解析（整串都要用上），不能解析为null
	 */
	private static Date parse(String s, String pattern) {
		// 纯数字格式要求位数一致，避免20240105被yyyyMM之类误解析
		boolean digitsOnly = pattern.matches("[yMdHms]+");
		// For yyyyMMdd the input must be exactly eight digits, so "2024015" is refused here
		// without parsing.
		if (digitsOnly && (s.length() != pattern.length() || !s.matches("\\d+"))) {
			return null;
		}
		// Only the last pattern contains day and month names, so it alone is parsed in US English,
		// matching Date.toString output such as "Fri Jan 05 10:00:00 CST 2024".
		SimpleDateFormat f = pattern.startsWith("EEE") ? new SimpleDateFormat(pattern, java.util.Locale.US)
				: new SimpleDateFormat(pattern);
		// Non-lenient parsing rejects impossible dates such as 2024-02-30 instead of rolling them
		// over into March.
		f.setLenient(false);
		ParsePosition pp = new ParsePosition(0);
		Date d = f.parse(s, pp);
		if (d == null || pp.getIndex() != s.length()) {
			return null;
		}
		return d;
	}

	/**
	 * 校验日期字符串是否“有错”：不是有效日期（yyyy-MM-dd等toDate能识别的格式）时返回true，有效时返回false。
	 * 调用处写法为：为空或checkDate(值)时提示“日期数据格式错误”。
	 */
	public static boolean checkDate(String s) {
		if (s == null || s.trim().length() == 0) {
			return true;
		}
		try {
			// Returns false only for a parsed date; for non-blank text toDate either returns a
			// date or throws, so every failure lands in the catch.
			return toDate(s) == null;
		} catch (AppException e) {
			return true;
		}
	}

	/**
	 * 日期的年月 yyyyMM；null为null
	 */
	public static Long getYM(Date date) {
		if (date == null) {
			return null;
		}
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		// Calendar months count from 0, hence the + 1: 5 January 2024 gives 2024*100 + 0 + 1 =
		// 202401.
		return Long.valueOf(c.get(Calendar.YEAR) * 100L + c.get(Calendar.MONTH) + 1);
	}

	/**
	 * 日期字符串（yyyy-MM-dd、yyyyMMdd、yyyyMM等）的年月 yyyyMM；空串为null
	 */
	public static Long getYM(String s) throws AppException {
		return getYM(toDate(s));
	}

	/**
	 * 日期的年份
	 */
	public static int getYear(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR);
	}

	/**
	 * 年月加月数：addMonths(202311, 2) = 202401；ym为null时为null
	 */
	public static Long addMonths(Long ym, int months) {
		if (ym == null) {
			return null;
		}
		long v = ym.longValue();
		// For 202311 + 2: 2023*12 + 10 + 2 = 24288 months, and 24288 / 12 is 2024 with remainder
		// 0, giving 202401.
		long total = (v / 100) * 12 + (v % 100 - 1) + months;
		return Long.valueOf((total / 12) * 100 + total % 12 + 1);
	}

	/**
	 * 年月加月数（int形式）：addMonths(202312, 1) = 202401
	 */
	public static int addMonths(int ym, int months) {
		return addMonths(Long.valueOf(ym), months).intValue();
	}

	/**
	 * 两个年月之间相差的月数：monthsBetween(202301, 202312) = 11（后减前，可为负）
	 */
	public static int monthsBetween(int ym1, int ym2) {
		// This is the same month count as addMonths but without the -1, which cancels out in the
		// difference.
		int m1 = (ym1 / 100) * 12 + ym1 % 100;
		int m2 = (ym2 / 100) * 12 + ym2 % 100;
		return m2 - m1;
	}

}
