package com.nordano.odin.framework.util;

import java.math.BigDecimal;

/**
 * 精确的浮点数运算。
 * double直接相加减会有二进制误差（如0.1+0.2=0.30000000000000004），
 * 这里先按十进制字符串转成BigDecimal再运算，结果与手算一致。
 */
public class Arith {

	private Arith() {
	}

	/**
	 * 精确加法
	 * @param v1 被加数
	 * @param v2 加数
	 * @return 两个参数的和
	 */
	public static double add(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.add(b2).doubleValue();
	}

	/**
	 * 精确减法
	 * @param v1 被减数
	 * @param v2 减数
	 * @return 两个参数的差
	 */
	public static double sub(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(Double.toString(v1));
		BigDecimal b2 = new BigDecimal(Double.toString(v2));
		return b1.subtract(b2).doubleValue();
	}
}
