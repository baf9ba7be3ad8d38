package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance.FinanceDAS;

/**
 * 业务接口实现：用户“回退”收入数据后，通知财务端接口撤回为这笔应征应付（ad10，ead001）
 * 生成的待发送数据（FinanceDAS.toFinanceHlist，交易号 FUNDBACK）。<br>
 * 记录不存在时返回 false；撤回成功返回 true，调用方随后把 ad10/ad12 置为回退状态。
 */
public class FundBackIfImpl implements IFundBackIf {

	public Boolean financeSendBack(Long ead001) throws AppException {
		HList ad10 = new HList();
		ad10.setSql("select ead001,aaa121,ead041 from ad10 where ead001=:ead001");
		ad10.setSqlParam("ead001", ead001);
		ad10.retrieve();
		if (ad10.getRowCount() <= 0) {
			return Boolean.FALSE;
		}
		HList msg = new HList();
		msg.set("jyh", "FUNDBACK");
		msg.set("ead001", ead001);
		msg.set("aaa121", ad10.getString("aaa121"));
		msg.set("ead041", ad10.getDouble("ead041"));
		FinanceDAS.toFinanceHlist(msg);
		return Boolean.TRUE;
	}
}
