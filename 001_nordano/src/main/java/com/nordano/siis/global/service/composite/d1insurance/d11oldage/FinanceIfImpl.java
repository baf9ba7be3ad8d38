package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.service.composite.d1insurance.d00public.d4finance.FinancePCS;

/**
 * 财务发送Composite接口实现<br>
 * AccountPCS.oncePaySave 保存一次性支付（ac82，主键 eaz047）后调用 sendFin(eaz047)：
 * 按该笔支付的业务流水、险种、待遇类别生成财务应征应付数据（FinancePCS.saveToFinance，
 * 按 aag5/aag6 结算配置记 adi1/adi2 并送财务子系统），返回财务应征应付ID ead100。
 */
public class FinanceIfImpl implements IFinanceIf {

	/** 一次性支付的财务业务类型（aag5.aaa121） */
	public static final String AAA121_ONCEPAY = "040301";

	public Long sendFin(Long eaz047) throws AppException {
		HList ac82 = new HList();
		ac82.setSql("select a.eaz047,a.aaz002,a.aac001,a.aaz159,a.eae003,b.aae140 from ac82 a "
				+ "left join ac02 b on b.aaz159=a.aaz159 and b.aae100='1' where a.eaz047=:eaz047");
		ac82.setSqlParam("eaz047", eaz047);
		ac82.retrieve();
		if (ac82.getRowCount() <= 0) {
			throw new AppException("没有找到支付记录(ac82.eaz047=" + eaz047 + ")，不能生成财务数据！");
		}
		HList hl = new HList();
		hl.set("aaa121", AAA121_ONCEPAY);
		hl.set("eae204", ac82.getString("eae003"));
		hl.set("aaz002", ac82.getLong("aaz002"));
		hl.set("aae140", ObjectUtil.nvl(ac82.getString("aae140"), "11"));
		hl.set("aac001", ac82.getLong("aac001"));
		hl.set("eaz047", eaz047);
		return FinancePCS.saveToFinance(hl);
	}
}
