/*
 * Static service facade for periodic benefit confirmation (定期待遇核定). Each method either builds a
 * fresh ConfirmAAS or ConfirmDAS or calls a static atomic method, then hands back the result
 * unchanged, so nothing is shared between calls. The annotations declare the column names and
 * types of each HList argument and result for the framework. The rule columns returned by
 * retrieveCalcRule are the same ones calcBenefit accepts and returns. RegisterIc10 is the one
 * method that chains two steps: the ic10 insert must run first because its generated key is
 * written into the ac60 data before PaymentDAS registers the accounts.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment.PaymentDAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm.ConfirmAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm.ConfirmDAS;

/**
 * 定期待遇核定composite服务类
 */
public class ConfirmPCS extends RefineSupport {

    // 无参构造函数
	public ConfirmPCS() throws AppException{
		// Hands the superclass a RefineBean wrapped around a fresh, empty CommForm.
		super(new RefineBean(new CommForm()));
	}

	// 查询定期待遇核定计发信息
	@ReParamColTypes("{param1(计发参数类型)：'String'}")
    @ReReturnColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String'," +
                "aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String'," +
                "eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String'," +
                "eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String'," +
                "eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    public static HList retrieveCalcRule(String param1) throws AppException{
        // 返回查询结果
	    return ConfirmAAS.retrieveCalcRule(param1);
    }

	/**
	 * Takes the rule list with the area code aaa027 ahead of the retrieveCalcRule columns and
	 * returns whatever ConfirmAAS.retrieveCalcRuleSucc gives. The empty return declaration
	 * describes no result columns to the framework.
	 */
	@ReParamColTypes("{aaa027(统筹区编码):'String',eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',"+
            "aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法):'String',eia008(运算结果):'String',"+
            "eia009(数据类型):'String',eia010(错误信息):'String',eia011(计发校验类型):'String',eia012(显示风格):'String',"+
            "eia013(被设置对象):'String',eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
	@ReReturnColTypes("{}")
	public static HList retrieveCalcRuleSucc(HList hl_iaa1Lst) throws AppException {
		// A new ConfirmAAS for each call, so nothing set on an earlier instance carries over.
		ConfirmAAS aas = new ConfirmAAS();
		return aas.retrieveCalcRuleSucc(hl_iaa1Lst);
	}
	
	/**
     * 定期待遇待遇核准
     * @Description: 定期待遇待遇核准
     * @param: (HList)
     * @throws AppException 自定义异常
     */
	public static void RegisterIc10(HList hl) throws AppException {
	    // 实例化定期待遇核定DAS
		ConfirmDAS das = new ConfirmDAS();
		// 新增定期待遇信息
		Long aaz178 = das.RegisterIc10(hl);
		// 声明HList
		HList ac60hl = new HList();
		// The ac60 entry must already hold an HList, or this cast throws ClassCastException; the
		// empty HList created just above is discarded.
		ac60hl = (HList)hl.get("ac60");
		// Puts the ic10 key returned by ConfirmDAS.RegisterIc10 into the ac60 data, so PaymentDAS
		// receives it along with the account fields.
		ac60hl.set("aaz178", aaz178);
		// Writes ac60 back as its toString text rather than as the HList object, and that text
		// form is what RegisterAc60Ac61 is handed.
		hl.set("ac60", ac60hl.toString());
		// RegisterAc60Ac61 ac60 ac61 账户
		PaymentDAS.RegisterAc60Ac61(hl);
	}
	
	/**
     * 定期待遇参数录入
     * @Description: 定期待遇参数录入
     * @param: (HList)
     * <li>HList(aaz178 定期待遇id,aac001 人员id,aaz159 人员参保关系id,aae199 离退休时所在单位,aae140险种类型,
     * aic161 离退休类别,aic162 离退休日期,aae200 视同缴费月数,aae201 实际缴费月数,aaa154 荣誉级别,aac054 荣誉时间,
     * aaa152 军转级别,aac022 军龄,aae203 军龄折算月数,aac019 特殊工种类型,eac065 特殊工种月数,aae204 特殊工种折算月数,
     * aic164 平均缴费工资指数,aic165 离退休时帐户总金额,eic009 退休时核定养老金,aic166 帐户养老金占基本养老金的比例,
     * aic167 帐户中个人缴费部分所占比例,aac021 参加革命工作日期,eac048 最低生活保障标志::0正常，1最低生活保障,
     * eae028 享受冷饮费标志:1 享受，0 不享受,ekc008 医保基数(没有养老金时使用),aae013 备注,
     * eae035 享受经济发展补贴标志:1 享受，0不享受)</li>
     * @throws AppException 自定义异常
     */
	@ReParamColTypes("{aaz178(定期待遇id):'number',aac001(人员id):'number',aaz159(人员参保关系id):'number',aae199(离退休时所在单位):'number',"+
            "aae140(险种类型):'String',aic161(离退休类别):'String',aic162(离退休日期):'date'  ,aae200(视同缴费月数):'number',"+
            "aae201(实际缴费月数):'number',aaa154(荣誉级别):'String',aac054(荣誉时间):'date'  ,aaa152(军转级别):'String',"+
            "aac022(军龄):'number',aae203(军龄折算月数):'number',aac019(特殊工种类型):'String',eac065(特殊工种月数):'number',"+
            "aae204(特殊工种折算月数):'number',aic164(平均缴费工资指数):'number',aic165(离退休时帐户总金额):'number',"+
            "eic009(退休时核定养老金):'number',aic166(帐户养老金占基本养老金的比例):'number',aic167(帐户中个人缴费部分所占比例):'number',"+
            "aac021(参加革命工作日期):'date'  ,eac048(最低生活保障标志::0正常，1最低生活保障):'String',"+
            "eae028(享受冷饮费标志:1 享受，0 不享受):'String',ekc008(医保基数(没有养老金时使用)):'number'aae013(备注):'String',"+
            "eae035(享受经济发展补贴标志:1 享受，0不享受):'String'}")
	@ReReturnColTypes("{}")
	public static void ModifyIc10(HList hl) throws AppException {
		// 实例化定期待遇核定DAS
		ConfirmDAS das = new ConfirmDAS();
		// 修改定期待遇信息
		das.ModifyIc10(hl);
	}
	
	/**
	 * The same rule columns are declared in and out, so the list comes back in the same shape
	 * after ConfirmAAS.calcBenefit has worked on it with div_1 as extra input.
	 */
	@ReParamColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',"+
            "aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String',"+
            "eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',"+
            "eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',"+
            "eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
	@ReReturnColTypes("{eia003(计发方法编号):'String',eia004(规则编码):'String',eia005(规则名称):'String',"+
            "aaa036(待遇项目代码):'String',eia006(取值方法):'String',eia007(方法 ):'String',"+
            "eia008(运算结果):'String',eia009(数据类型):'String',eia010(错误信息):'String',"+
            "eia011(计发校验类型):'String',eia012(显示风格):'String',eia013(被设置对象):'String',"+
            "eia014(界面属性):'String',aaa037(待遇项目名称):'String'}")
    public static HList calcBenefit(HList hl_iaa1Lst,HList div_1) throws AppException {
        ConfirmAAS aas = new ConfirmAAS();
        // The list is both set on the instance and passed as an argument, so ConfirmAAS can reach
        // it either way.
        aas.setHl_iaa1Lst(hl_iaa1Lst);
        // The list returned by ConfirmAAS replaces the caller's reference and is what goes back;
        // it need not be the object passed in.
        hl_iaa1Lst = aas.calcBenefit(hl_iaa1Lst, div_1);
        // 返回计发规则信息
        return hl_iaa1Lst;
    }
	
	@ReParamColTypes("{param1(计发参数类型)：'String'}")
	@ReReturnColTypes("{}")
	public static void calc(HList hl,HList div_1) throws AppException {
	    // ConfirmDAS.calc receives hl and div_1 as they are and returns nothing, so any outcome
	    // lies in the DAS or in the two lists.
	    ConfirmDAS das = new ConfirmDAS();
	    das.calc(hl, div_1);
	}
	
	@ReParamColTypes("gridresult:{},griddata:{},gridcon:{}")
    @ReReturnColTypes("")
    public static HList calSucc(HList hl_iaa1Lst) throws AppException {
        ConfirmAAS aas = new ConfirmAAS();
        // The result is named div_1, matching the second argument taken by calcBenefit and calc.
        HList div_1 = aas.calSucc(hl_iaa1Lst);
        return div_1;
    }
}
