package com.nordano.odin.framework.util;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 日期工具（框架通用部分）。
 * 年月按整数yyyyMM表示（如201312），紧凑日期按整数/字符串yyyyMMdd表示（如20131231）。
 */
public class DateUtil {

	private DateUtil() {
	}

	/**
	 * 年月加减月数
	 * @param ym 年月，格式yyyyMM，如201311
	 * @param months 月数，可为负
	 * @return 新的年月，如addMonths(201311, 2)=201401，addMonths(201301, -1)=201212
	 */
	public static int addMonths(int ym, int months) {
		return com.nordano.odin.framework.util.commform.DateUtil.addMonths(ym, months);
	}

	/**
	 * 日期转紧凑字符串yyyyMMdd
	 * @param date 日期
	 * @return 如"20131231"；date为null时返回null
	 */
	public static String dateToCompactString(Date date) {
		return dateToString(date, "yyyyMMdd");
	}

	/**
	 * 日期按格式转字符串
	 * @param date 日期
	 * @param format SimpleDateFormat格式，如"yyyy-MM-dd"
	 * @return 格式化结果；date为null时返回null
	 */
	public static String dateToString(Date date, String format) {
		if (date == null) {
			return null;
		}
		return new SimpleDateFormat(format).format(date);
	}

	/**
	 * 数字日期转带分隔符的字符串：
	 * yyyyMMdd（8位）转yyyy-MM-dd，yyyyMM（6位）转yyyy-MM，yyyyMMddHHmmss（14位）转yyyy-MM-dd HH:mm:ss。
	 * 例如numDateToStr(20131231L)="2013-12-31"，可直接交给java.sql.Date.valueOf。
	 * @param numDate 数字日期
	 * @return 字符串日期；numDate为null时返回null
	 */
	public static String numDateToStr(Long numDate) {
		if (numDate == null) {
			return null;
		}
		String s = numDate.toString();
		if (s.length() == 8) {
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8);
		} else if (s.length() == 6) {
			return s.substring(0, 4) + "-" + s.substring(4, 6);
		} else if (s.length() == 14) {
			return s.substring(0, 4) + "-" + s.substring(4, 6) + "-" + s.substring(6, 8) + " " + s.substring(8, 10)
					+ ":" + s.substring(10, 12) + ":" + s.substring(12, 14);
		}
		throw new IllegalArgumentException("不是有效的数字日期：" + s);
	}
}
