package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.AccountAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC91;

/**
 * 转出构成分项Composite接口实现<br>
 * 转出构成分项金额计算：按参保关系（调用方所传 aaz089 即转出人员的参保关系ID）逐年度汇总
 * 缴费月数、缴费工资与单位/个人比例（AccountAAS.getSbpzIc91），作为 ic91 分项返回。
 */
public class TransOutDtlIfImpl implements ITransOutDtlIf {

	public IC91 getSpecialCalc(Long aaz089) throws AppException {
		if (aaz089 == null) {
			throw new AppException("转出分项计算：参保关系ID不能为空！");
		}
		return AccountAAS.getSbpzIc91(aaz089);
	}
}
