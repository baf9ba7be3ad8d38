/*
 * Performs decimal arithmetic, rounding, parsing and formatting on Number values. Each operation
 * converts its inputs through big into BigDecimal, computes there, and returns a double. Null
 * inputs count as zero in the arithmetic, while format turns null into an empty string.
 */
package com.nordano.odin.framework.util.commform;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

import com.nordano.odin.framework.AppException;

/**
 * 数值工具：用BigDecimal做精确的加减乘除和四舍五入（避免double运算的误差），null按0计。
 */
public class NumberUtil {

	/** 除法除不尽时默认保留的小数位数 */
	private static final int DEF_DIV_SCALE = 10;

	/**
	 * A BigDecimal is returned unchanged. NaN and infinite values become zero. Other Number types
	 * are parsed from toString, so Integer and Long values convert exactly.
	 */
	private static BigDecimal big(Number n) {
		if (n == null) {
			return BigDecimal.ZERO;
		}
		if (n instanceof BigDecimal) {
			return (BigDecimal) n;
		}
		if (n instanceof Double || n instanceof Float) {
			double d = n.doubleValue();
			if (Double.isNaN(d) || Double.isInfinite(d)) {
				return BigDecimal.ZERO;
			}
			// 用toString得到十进制表示，如0.1不会变成0.1000000000000000055...
			return new BigDecimal(n instanceof Float ? Float.toString(n.floatValue()) : Double.toString(d));
		}
		return new BigDecimal(n.toString());
	}

	/**
	 * 精确加法：a + b1 + b2 + ...
	 */
	public static double add(Number a, Number... others) {
		BigDecimal r = big(a);
		// A null varargs array means there are no further terms.
		if (others != null) {
			for (int i = 0; i < others.length; i++) {
				r = r.add(big(others[i]));
			}
		}
		return r.doubleValue();
	}

	/**
	 * 精确减法：a - b1 - b2 - ...
	 */
	public static double sub(Number a, Number... others) {
		BigDecimal r = big(a);
		if (others != null) {
			for (int i = 0; i < others.length; i++) {
				r = r.subtract(big(others[i]));
			}
		}
		return r.doubleValue();
	}

	/**
	 * 精确乘法
	 */
	public static double mul(Number a, Number b) {
		return big(a).multiply(big(b)).doubleValue();
	}

	/**
	 * 除法，除不尽时保留10位小数（四舍五入）；除数为0时抛出ArithmeticException
	 */
	public static double div(Number a, Number b) {
		return div(a, b, DEF_DIV_SCALE);
	}

	/**
	 * 除法，结果保留scale位小数（四舍五入）；除数为0时抛出ArithmeticException
	 */
	public static double div(Number a, Number b, int scale) {
		BigDecimal d = big(b);
		// signum catches 0 and 0.00 alike, which a compareTo against a literal with a different
		// scale also would, but equals would not.
		if (d.signum() == 0) {
			throw new ArithmeticException("除数不能为0");
		}
		// For example, div(1,3) gives 0.3333333333 at scale 10, and div(2,3,2) gives 0.67.
		return big(a).divide(d, scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 四舍五入保留两位小数（金额）；null为0
	 */
	public static double round(Number v) {
		return round(v, 2);
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static double round(Number v, int scale) {
		// round(2.345) reads the decimal text "2.345" and gives 2.35 under HALF_UP, whereas
		// rounding the binary double 2.34499... would give 2.34.
		return big(v).setScale(scale, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * 字符串转数值，空串为0；不是数字时抛出AppException
	 */
	public static double toNumber(String s) throws AppException {
		if (s == null || s.trim().length() == 0) {
			return 0;
		}
		try {
			// BigDecimal parsing also accepts exponent forms such as "1e3".
			return new BigDecimal(s.trim()).doubleValue();
		} catch (NumberFormatException e) {
			throw new AppException("不是有效的数字：" + s);
		}
	}

	/**
	 * 按DecimalFormat格式（如"0.00"）格式化数值，四舍五入；null为""
	 */
	public static String format(Number v, String pattern) {
		if (v == null) {
			return "";
		}
		DecimalFormat df = new DecimalFormat(pattern);
		df.setRoundingMode(RoundingMode.HALF_UP);
		// Formatting the BigDecimal rather than the double makes HALF_UP act on the decimal
		// digits.
		return df.format(big(v));
	}

	/**
	 * 取数组中的最小值（空数组为0）
	 */
	public static double compareMin(double[] values) {
		// A null or empty array returns 0.
		if (values == null || values.length == 0) {
			return 0;
		}
		double min = values[0];
		for (int i = 1; i < values.length; i++) {
			if (values[i] < min) {
				min = values[i];
			}
		}
		return min;
	}
}
