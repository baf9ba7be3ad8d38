package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance.FinanceDAS;

/**
 * 业务接口实现：“收入确认”审核完成后，把这笔应征应付（ad10，ead001）作为待发送数据交给
 * 财务端接口（FinanceDAS.toFinanceHlist，交易号 FUNDINC）。<br>
 * 记录不存在或已回退/作废（ead136 为 4、5）时不发送，返回 false；发送成功返回 true。
 */
public class FundIncIfImpl implements IFundIncIf {

	public Boolean businessInc(Long ead001) throws AppException {
		HList ad10 = new HList();
		ad10.setSql("select ead001,aaz001,aac001,aaa121,ead041,ead136 from ad10 where ead001=:ead001");
		ad10.setSqlParam("ead001", ead001);
		ad10.retrieve();
		if (ad10.getRowCount() <= 0) {
			return Boolean.FALSE;
		}
		String ead136 = ad10.getString("ead136");
		if (ObjectUtil.equals(ead136, "4") || ObjectUtil.equals(ead136, "5")) {
			return Boolean.FALSE;
		}
		HList msg = new HList();
		msg.set("jyh", "FUNDINC");
		msg.set("ead001", ead001);
		msg.set("aaz001", ad10.getLong("aaz001"));
		msg.set("aac001", ad10.getLong("aac001"));
		msg.set("aaa121", ad10.getString("aaa121"));
		msg.set("ead041", ad10.getDouble("ead041"));
		FinanceDAS.toFinanceHlist(msg);
		return Boolean.TRUE;
	}
}
