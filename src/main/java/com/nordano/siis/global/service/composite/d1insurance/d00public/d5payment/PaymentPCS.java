/*
 * Handles benefit payments. It calculates benefits from calculation rules and passes the
 * registration, modification, deletion, estimate saving, batch adjustment and detail updates of
 * benefit records to the payment services. Each method hands its input to one service call or to a
 * short chain of calls. Several methods build a service object with the inherited rebean before
 * they call a static method on that class.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment.PaymentAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment.PaymentDAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm.ConfirmAAS;

public class PaymentPCS extends RefineSupport{
	
	/**
	 * Passes the RefineBean to the superclass, which keeps the request context that the methods
	 * below read as rebean.
	 */
	public PaymentPCS(RefineBean refineBean) throws AppException {
		super(refineBean);
	}

	/**
	 * 根据引擎的规则，用来计算保险福利
	 * 
	 * @param param1
	 *            计发参数类型
	 * @param div_1
	 *            页面输入值
	 * @return gridcon:{eia004(规则编码):'String',eia005(规则名称):'String',eia008(输入值):'String'},
	 *         gridresult:{aaa037(待遇项目代码):'String',aaa036('待遇项目名称'):'String',eia004(金额):'String',eia008(''):'String'}
	 * @throws AppException
	 */
	@ReParamColTypes("{param1(计发参数类型)：'String'}")
	@ReReturnColTypes("gridcon:{eia004(规则编码):'String',eia005(规则名称):'String',eia008(输入值):'String'},"
			+ "gridresult:{aaa037(待遇项目代码):'String',aaa036('待遇项目名称'):'String',eia004(金额):'String',eia008(''):'String'}")
	public HList check(String param1, HList div_1)
			throws AppException {
		HList iaa1Lst=new HList();		
		HList re_page=new HList();
		ConfirmAAS aas=new ConfirmAAS();
		// The rules are loaded through a static call and replace the empty list built above;
		// param1 selects which rule set is used.
		iaa1Lst=ConfirmAAS.retrieveCalcRule(param1);
		re_page=aas.retrieveCalcRuleSucc(iaa1Lst);
		// Copies gridresult from the formatted rule output into the rule list so that calcBenefit
		// receives the benefit items along with the rules.
		iaa1Lst.set("gridresult", re_page.getString("gridresult"));
		// Combines the loaded rules with the page input div_1, and calSucc then shapes that result
		// into the gridcon/gridresult form that is returned.
		iaa1Lst=aas.calcBenefit(iaa1Lst,div_1);
		re_page=aas.calSucc(iaa1Lst);
		
		return re_page;		
	}
	/*******************************************************************************************************
	 * 待遇调整
	 *******************************************************************************************************/
	/**
	 * 定期待遇登记
	 * @param hl
	 * @throws AppException
	 */
	public void registerAc60Ac61(HList hl) throws AppException {
		new PaymentDAS(rebean);
		PaymentDAS.RegisterAc60Ac61(hl);
	}
	
	
	/**
	 * 一次性待遇登记
	 * @param hl_onceBenefit
	 * @throws AppException
	 */
	public Long onceBenefit(HList hl_onceBenefit)throws AppException{
		// The zero is only a starting value; it is replaced by the ID returned from the data
		// service.
		Long eaz047 = new Long(0);
		PaymentDAS das = new PaymentDAS(rebean);
		eaz047 = das.onceBenefit(hl_onceBenefit);
		return eaz047;
	}
	
	/**
	 * 定期待遇修改
	 * @param hl
	 * @throws AppException
	 */
	public void Modify_ac60(HList hl)throws AppException{
		new PaymentDAS(rebean);
		PaymentDAS.ModifyAc60(hl);
	}
	
	/**
	 * 定期待遇登记信息删除
	 * @param aaz178  定期待遇ID
	 * @throws AppException
	 */
	public void Del_ac60(Long aaz178)throws AppException{
		new PaymentDAS(rebean);
		PaymentDAS.DelAc60Ac61(aaz178);
	}
	
	/**
	 * 保存概算数据
	 * @param hl
	 * @throws AppException
	 */
	public Long save_ac82(HList hl)throws AppException{
		// Returns the ID produced by saveAc82 directly, without building a service object.
		return PaymentDAS.saveAc82(hl);	
	}
	
	/**
	 * 概算批量调整
	 * @param aaz308
	 * @throws AppException
	 */
	public void Benefitbatadj(Long aaz308)throws AppException{
		new PaymentAAS(rebean);
		PaymentAAS.Benefitbatadj(aaz308);
	}
	
	/**
	 * 更新预算待遇信息
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{ac61:{aaz179(定期待遇明细id):'Number',aaz178(定期待遇ID):'Number' ,aac001(人员id):'Number',	eae003(待遇类别):'String',"
			+ "aaa036(待遇项目代码):'String',aae019(待遇金额):'Number',aae041(开始年月):'Number',aae042(终止年月):'Number'}}")
	@ReReturnColTypes("{}")
	public void UpdateAc61(HList hl) throws AppException{
		// Expects hl to carry an ac61 entry laid out as described in the parameter annotation.
		PaymentDAS.UpdateAc61(hl);
	}
}
