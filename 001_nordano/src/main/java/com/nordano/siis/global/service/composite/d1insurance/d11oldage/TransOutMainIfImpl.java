package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.AccountAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC90;

/**
 * 跨异地信息提供Composite接口实现<br>
 * getSpecialCalc：按转出类型 eab208 计算转出构成的各项金额与总额（AccountAAS.getIc90OutProOne /
 * getIc90OutProTwo），写回 ic90 的第一行；<br>
 * check：转出前校验——参保关系存在且有效，且没有未清算的同类转出记录。
 */
public class TransOutMainIfImpl implements ITransOutMainIf {

	/** getIc90OutProTwo 需要、由调用方（页面）给出的项，缺省为0 */
	private static final String[] INPUT_COLS = { "d98bj", "aic093", "eac292", "eac293", "eac294", "aic084_zr" };

	public IC90 getSpecialCalc(IC90 ic90) throws AppException {
		Long aaz159 = ic90.getLong("aaz159");
		String eab208 = ic90.getString("eab208");
		if (aaz159 == null) {
			throw new AppException("转出计算：人员参保关系ID(aaz159)不能为空！");
		}
		HList calc = AccountAAS.getIc90OutProOne(aaz159, eab208);
		calc.set("aaz159", aaz159);
		calc.set("eab208", eab208);
		for (int i = 0; i < INPUT_COLS.length; i++) {
			String col = INPUT_COLS[i];
			if (!calc.isColumn(col) || calc.getDouble(col) == null) {
				calc.set(col, ObjectUtil.nvl(ic90.getDouble(col), 0d));
			}
		}
		calc = AccountAAS.getIc90OutProTwo(calc);
		String[] cols = calc.getColumnsArray();
		for (int i = 0; i < cols.length; i++) {
			ic90.set(cols[i], calc.get(cols[i]));
		}
		return ic90;
	}

	public Boolean check(IC90 ic90) throws AppException {
		Long aaz159 = ic90.getLong("aaz159");
		if (aaz159 == null) {
			return Boolean.FALSE;
		}
		HList hl = new HList();
		hl.setSql("select count(1) cnt from ac02 where aaz159=:aaz159 and aae100='1'");
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		if (hl.getInt("cnt").intValue() <= 0) {
			return Boolean.FALSE;
		}
		hl = new HList();
		hl.setSql("select count(1) cnt from ic90 where aaz159=:aaz159 and nvl(eae329,0)=0 and eab208=:eab208");
		hl.setSqlParam("aaz159", aaz159);
		hl.setSqlParam("eab208", ic90.getString("eab208"));
		hl.retrieve();
		return Boolean.valueOf(hl.getInt("cnt").intValue() == 0);
	}
}
