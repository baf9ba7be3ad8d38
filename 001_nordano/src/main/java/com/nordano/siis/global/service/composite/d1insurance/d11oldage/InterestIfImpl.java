package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import java.math.BigDecimal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;

/**
 * 利息计提Composite接口实现：个人账户重算生息<br>
 * 调用方（AccountPCS.transOutInter / terminateOncePayCalc）按
 * interestAcct(aac001, aae140, aaz159, eac038, eae265, eac070) 传参：<br>
 * 取该人员参保关系最近一个记账年度的账户（ac51），按其利率 eaa008（年利率）
 * 计算截至结息年月 eac038 的利息，写入账目明细（acf1）的利息列，并在 ac51 记下
 * 结息截至年月、记息日期和结息类型（1 异地转出，2 终止 ...）。
 */
public class InterestIfImpl implements IInterestIf {

	/** 本金列与其利息列的对应（单位、个人、其他一、其他二、其他三） */
	private static final String[][] COLS = {
		{ "aae021", "aae263" }, { "aae023", "aae264" }, { "aae025", "aae265" },
		{ "aae027", "aae266" }, { "aae029", "aae267" } };

	public void interestAcct(Long aac001, String aae140, Long aaz159, Long eac038, String eae265, String eac070)
			throws AppException {
		if (aaz159 == null) {
			throw new AppException("重算生息：人员参保关系ID(aaz159)不能为空！");
		}
		// 结息截至年月缺省为当前业务年月
		if (eac038 == null || eac038.longValue() <= 0) {
			eac038 = CalendarManager.getCurrentAcym();
		}
		// 最近一个记账年度的账户
		HList ac51 = new HList();
		StringBuffer sql = new StringBuffer("select * from ac51 where aaz159=:aaz159");
		if (aac001 != null) {
			sql.append(" and aac001=:aac001");
			ac51.setSqlParam("aac001", aac001);
		}
		if (!ObjectUtil.equals(aae140, "")) {
			sql.append(" and aae140=:aae140");
			ac51.setSqlParam("aae140", aae140);
		}
		if (!ObjectUtil.equals(eac070, "")) {
			sql.append(" and eac070=:eac070");
			ac51.setSqlParam("eac070", eac070);
		}
		sql.append(" order by aae001 desc");
		ac51.setSql(sql.toString());
		ac51.setSqlParam("aaz159", aaz159);
		ac51.retrieve();
		if (ac51.getRowCount() <= 0) {
			throw new AppException("人员参保关系[" + aaz159 + "]没有个人账户记录(ac51)，不能计息！");
		}
		Long aae001 = ac51.getLong("aae001");
		Long aaz117 = ac51.getLong("aaz117");
		double rate = ObjectUtil.nvl(ac51.getDouble("eaa008"), 0d).doubleValue();

		// 本年度计息月数：结息年月在该年度内取其月份，在以后年度取12，在以前年度取0
		long year = eac038.longValue() / 100;
		int months;
		if (year > aae001.longValue()) {
			months = 12;
		} else if (year < aae001.longValue()) {
			months = 0;
		} else {
			months = (int) (eac038.longValue() % 100);
		}

		HList acf1 = new HList();
		acf1.setSql("select * from acf1 where aaz117=:aaz117 order by eaz249");
		acf1.setSqlParam("aaz117", aaz117);
		acf1.retrieve();
		for (int i = 0; i < acf1.getRowCount(); i++) {
			String eac227 = acf1.getString("eac227", i);
			double factor = factor(eac227, acf1.getLong("eac003", i), months, rate);
			for (int c = 0; c < COLS.length; c++) {
				double principal = ObjectUtil.nvl(acf1.getDouble(COLS[c][0], i), 0d).doubleValue();
				acf1.set(COLS[c][1], round2(principal * factor), i);
			}
		}
		if (acf1.getRowCount() > 0) {
			acf1.save("acf1", "aae263;aae264;aae265;aae266;aae267", "eaz249", "U");
		}

		// 记下结息信息
		HList upd = new HList();
		upd.set("aaz117", aaz117);
		upd.set("eac038", eac038);
		upd.set("eac039", HBUtil.getSysdate());
		upd.set("eae265", ObjectUtil.nvl(eae265, "0"));
		upd.save("ac51", "eac038;eac039;eae265", "aaz117", "U");
	}

	/**
	 * 计息系数（利息 = 本金 × 系数）<br>
	 * 11 历年累积：整额按计息月数生息，rate × months / 12；<br>
	 * 21/22 本年记账：按月均匀记入 n（记账月数，缺省为计息月数）个月，
	 * 第 k 个月记入的部分生息 months-k 个月，合计 rate/12 × (months - (n+1)/2)；<br>
	 * 12 历年累积本年生息等其他分类本身即利息，不再生息。
	 */
	private static double factor(String eac227, Long eac003, int months, double rate) {
		if (months <= 0 || rate == 0d) {
			return 0d;
		}
		if (ObjectUtil.equals(eac227, "11")) {
			return rate * months / 12d;
		}
		if (ObjectUtil.equals(eac227, "21") || ObjectUtil.equals(eac227, "22")) {
			long n = (eac003 == null || eac003.longValue() <= 0) ? months : Math.min(eac003.longValue(), months);
			double m = months - (n + 1) / 2d;
			return m > 0 ? rate / 12d * m : 0d;
		}
		return 0d;
	}

	private static Double round2(double v) {
		return Double.valueOf(new BigDecimal(String.valueOf(v)).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
	}
}
