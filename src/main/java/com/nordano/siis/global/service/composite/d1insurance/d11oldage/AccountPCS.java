/*
 * Moves pension account data between callers and the account data layer: AccountAAS is used for
 * reads and calculations, and AccountDAS for writes. Incoming HLists are wrapped in table types
 * (IC90 for transfer masters, IC91 for transfer details, AC51/ACF1 for account master and detail)
 * before they are handed on. Instance methods work on the ic90 and ic91 built in the constructor,
 * and the static methods wrap the lists they are given. Each save inserts the IC90 master first,
 * because its returned key eae362 is written into every IC91 detail row before the details are
 * inserted. One-time payment saves store the business data and then pass its key to a finance
 * interface.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.AC51;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.ACF1;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.AccountAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.AccountDAS;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC90;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC91;
import com.nordano.siis.global.service.composite.d1insurance.d00public.d4finance.FinancePCS;

public class AccountPCS extends RefineSupport{
	
	/**
	 * Built from the RefineBean's entity 0 in the constructor and shared by the instance
	 * transfer-out and transfer-in methods.
	 */
	private IC90 ic90;
	/**
	 * Built from the RefineBean's default entity; the instance save methods fill its key columns
	 * row by row before inserting it.
	 */
	private IC91 ic91;
	
	public AccountPCS(RefineBean rebean) throws AppException{
		super(rebean);
		ic90 = new IC90(rebean.getEntity(0));
		ic91 = new IC91(rebean.getEntity());
	}
	/**
	 * 调重算接口进行重算生息
	 */
	public void transOutInter(IInterestIf interest,String flag,Long aac001, Long aaz159, Long eac038,
			String aae140,String eae265,String eac070) throws AppException {
		// When flag is "2", the settlement month becomes December of the previous year. For
		// example, 202406 takes "2024", subtracts 1 and appends "12" to give 202312. eac038 must
		// be non-null and have at least four digits, otherwise substring or parsing throws.
		if(ObjectUtil.equals(flag, "2")) {
			eac038 = Long.parseLong(((Integer.parseInt(eac038.toString().substring(0,4))-1)+"")+"12");
		}
		// Runs the interest recalculation with mode "1"; terminateOncePayCalc uses mode "2".
		interest.interestAcct(aac001, aae140, aaz159, eac038, "1", eac070);	
	}
	/**
	 * 接口注册出省
	 */
	public void transOutReg() throws AppException {
		// The instance overload registers the master rows only, while the static overload below
		// also passes the detail rows.
		AccountDAS.transOutReg(ic90);	
	}
	public static void transOutReg(HList ic90,HList ic91) throws AppException {
		IC90 ic90_t = new IC90(ic90);
		IC91 ic91_t = new IC91(ic91);
		AccountDAS.transOutReg(ic90_t,ic91_t);	
	}
	public static void transOutRegMain(HList ic90) throws AppException {
		AccountDAS.transOutRegMain(new IC90(ic90));
	}
	/**
	 * Each table is written only when it has rows, so either list may be empty.
	 */
	public static void transReg(HList ic90,HList ic91) throws AppException {
		IC90 ic90_t = new IC90(ic90);
		IC91 ic91_t = new IC91(ic91);
		if(ic90_t.getRowCount()>0){
			AccountDAS.transRegMain(ic90_t);
		}
		if(ic91_t.getRowCount()>0){
			AccountDAS.transRegDtl(ic91_t);
		}
	}
	/**
	 * Same empty-list guards as transReg, but existing rows are updated instead of registered.
	 */
	public static void transAlt(HList ic90,HList ic91) throws AppException {
		IC90 ic90_t = new IC90(ic90);
		IC91 ic91_t = new IC91(ic91);
		if(ic90_t.getRowCount()>0){
			AccountDAS.updateIc90(ic90_t);
		}
		if(ic91_t.getRowCount()>0){
			AccountDAS.updateIc91(ic91_t);
		}
	}
	/**
	 * 省外转出计算（一），获取主要信息
	 */
	public HList transOutCalcOne(Long aaz159,String eab208) throws AppException {
		HList ic90 = AccountAAS.getIc90OutProOne(aaz159,eab208);
		return ic90;
	}
	/**
	 * 省外转出计算（二），获取利息
	 */
	public HList transOutCalcTwo(HList hl_ic90) throws AppException {
		hl_ic90 = AccountAAS.getIc90OutProTwo(hl_ic90);
		return hl_ic90;
	}	
	public HList transOutGetDate() throws AppException {
		// Looks up the dates for the aaz159 held in the instance's ic90.
		HList hl_ic90 = AccountAAS.getIc90SixDate(ic90.getLong("aaz159"));
		return hl_ic90;
	}	
	
	/**
	 * 省外转出保存
	 */
	public void transOutSave() throws AppException {
		// The master insert must come first, because the key it returns links the detail rows to
		// it.
		Long eae362 = AccountDAS.transOutInsertIc90(ic90);	
		for (int i = 0; i < ic91.getRowCount(); i++) {
			// Each detail row gets its own value from the sb_eae365 sequence, so n rows use n
			// sequence numbers.
			ic91.set("eae365", HUtil.getSequenceNumber("sb_eae365"),i);
			ic91.set("eae362", eae362,i);
			// eae351 "1" marks these details as transfer-out; the transfer-in saves write "0".
			ic91.set("eae351", "1",i);
		}
		AccountDAS.insertIc91(ic91);
	}

	/**
	 * 省外转出保存
	 */
	public void transOutSaveIc90() throws AppException {
		AccountDAS.transOutInsertIc90(ic90);	
	}
	
	/**
	 * 省外转入保存
	 */
	public void transInSave() throws AppException {
		Long eae362 = AccountDAS.transInInsertIc90(ic90);
		for (int i = 0; i < ic91.getRowCount(); i++) {
			ic91.set("eae365", HUtil.getSequenceNumber("sb_eae365"),i);
			ic91.set("eae362", eae362,i);
			ic91.set("eae351", "0",i);
		}
		AccountDAS.insertIc91(ic91);
	}

	/**
	 * 省外转入保存
	 */
	public static void transInSave(HList ic90,HList ic91) throws AppException {
		IC90 ic90_t = new IC90(ic90);
		IC91 ic91_t = new IC91(ic91);
		// Keeps 0 when ic90 has no rows, and in that case the detail rows are stamped with eae362
		// = 0.
		Long eae362 = 0L;
		if(ic90_t.getRowCount()>0){
			eae362 = AccountDAS.transInInsertIc90(ic90_t);
		}
		if(ic91_t.getRowCount()>0){
			// Sets the keys and the transfer-in marker on the raw ic91 list, then inserts through
			// its IC91 wrapper.
			for (int i = 0; i < ic91.getRowCount(); i++) {
				ic91.set("eae365", HUtil.getSequenceNumber("sb_eae365"),i);
				ic91.set("eae362", eae362,i);
				ic91.set("eae351", "0",i);
			}
			AccountDAS.insertIc91(ic91_t);
		}
	}
	/**
	 * 主副档变更id
	 *
	 */
	public static void updateAc51Acf1Id(Long aaz159_old,Long aac001_new,
			Long aaz159_new)throws AppException{
		// Re-points account master and detail records from the old insurance relation to the new
		// person and relation ids.
		AccountDAS.updateAc51Acf1Id(aaz159_old, aac001_new, aaz159_new);
	}
	
	/**
	 * 更新主副档信息
	 *
	 */
	public static void updateAc51Acf1(HList hl_ac51,String updateColumnsac51,
			HList hl_acf1,String updateColumnsacf1)throws AppException{
		// updateColumnsac51 and updateColumnsacf1 are passed through unchanged, so each table's
		// update uses its own column list.
		AC51 ac51=new AC51(hl_ac51);
		ACF1 acf1=new ACF1(hl_acf1);
		AccountDAS.updateAc51Acf1(ac51, updateColumnsac51, acf1, updateColumnsacf1);
	}
	public static void insertAc51Acf1(HList hl_ac51,HList hl_acf1)throws AppException{
		AC51 ac51=new AC51(hl_ac51);
		ACF1 acf1=new ACF1(hl_acf1);
		// Inserts the account master and detail together in a single data-layer call.
		AccountDAS.insertAc51Acf1(ac51, acf1);
	}

	/**
	 * 生成一次性支付数据前调用的接口(预算)：不提交
	 *
	 * @param aac001
	 * @param aaz159
	 * @param eac038
	 * @param aae140
	 * @param eae265
	 * @param eac070
	 * @throws AppException
	 */
	@ReReturnColTypes("{eic005(个人账户累计金额):'Double',eic006(个人帐户个人缴费本息):'Double',eic007(个人账户累计金额个人部分金额):'Double'," +
			"eic015(扣发养老金):'Double'}")
	public static HList terminateOncePayCalc(IInterestIf interest,Long aac001, Long aaz159, Long eac038,
			String aae140,String eae265,String eac070) throws AppException {
		// Interest is recalculated with mode "2" before the payment figures are read, so the
		// calculation in the next line sees the refreshed interest.
		interest.interestAcct(aac001, aae140, aaz159, eac038, "2", eac070);
		return AccountAAS.terminateOncePayCalc(aac001, aae140, aaz159, eac038, eac070);
	}
	
	/**
     * 一次性支付保存，并调用财务接口
     * @param hlist
     * @throws AppException
     */
	@ReParamColTypes("{acf5:{AAE005(联系电话):'varchar2',AIC001(视同缴费月数):'number',AAE201(实际缴费月数):'number'," +
			"EIC014(指数化月平均工资):'number',EIC008(折算支付金额):'number',EIC005(个人账户累计金额):'number'," +
			"EIC007(个人账户累计金额个人部分金额):'number',EAC161(退回养老金中应退回个人帐户金额):'number'," +
			"EAC166(退回养老金中应退回统筹帐户金额):'number',EIC009(应退回养老金):'number',EIC166(退回标识):'varchar2'," +
			"AAE002(退回业务期):'number',AAC001(人员ID):'number',AAZ159(人员参保关系ID):'number',AAE140(险种编码):'char'," +
			"EAE003(待遇类别):'varchar2',AAZ001(组织ID):'number',AAE145(支付方式):'varchar2',EAZ217(终止时间::):'date'," +
			"EAZ218(截止缴费时间::):'date',EAZ227(可领取金额::累计可领取金额):'number',EAZ230(领取人姓名):'varchar2'," +
			"EAZ231(领取人与参保人关系):'char',EAZ232(有关证件号码::有关证件号码):'varchar2',EAZ233(领取时间::领取时间):'date'," +
			"AAE008(开户银行):'char',AAE009(银行账户名称):'varchar2',AAE010(银行帐号):'varchar2',AAE011(业务操作员):'varchar2'," +
			"AAE036(业务操作时间):'date',AAE037(业务经办年月):'number',AAE013(备注):'varchar2',EAD100(财务应征应付ID):'number'}," +
			"acf6:{EAZ261(一次性支付项目类型):'char',EAZ262(一次性支付项目值):'number'," +
			"EIC160(个人统筹垫付):'number',EIC013(个人帐户支付额):'number'}}")
    public static void oncePaySave(HList hlist,IFinanceIf iFinanceIf) throws AppException{

		//保存数据到人社
		Long eaz047 = AccountDAS.oncePaySave(hlist);

		//调用财务接口生成财务数据
		Long ead100 =iFinanceIf.sendFin(eaz047);
		
		// The AC82 link is updated only when the finance call returns a positive ead100; otherwise
		// the business rows saved above are left as they are.
		if(!ObjectUtil.equals(ead100, "")){
			if(ead100.intValue() > 0){//如果返回值EAD100大于0
				//修改业务参保与财务关系表（AC82）中字段（EAD100）为返回值
				//并修改业务参保与财务关系表（AC82）中字段（EAZ180）为0
				//根据EAZ047确定数据
				SQLUtil.execute("update ac82 a set a.ead100="+ead100+",a.eaz180='0' " +
						" where a.eaz047 = "+eaz047);
			}			
		}
    }
	@ReParamColTypes("{acf5:{AAE005(联系电话):'varchar2',AIC001(视同缴费月数):'number',AAE201(实际缴费月数):'number'," +
			"EIC014(指数化月平均工资):'number',EIC008(折算支付金额):'number',EIC005(个人账户累计金额):'number'," +
			"EIC007(个人账户累计金额个人部分金额):'number',EAC161(退回养老金中应退回个人帐户金额):'number'," +
			"EAC166(退回养老金中应退回统筹帐户金额):'number',EIC009(应退回养老金):'number',EIC166(退回标识):'varchar2'," +
			"AAE002(退回业务期):'number',AAC001(人员ID):'number',AAZ159(人员参保关系ID):'number',AAE140(险种编码):'char'," +
			"EAE003(待遇类别):'varchar2',AAZ001(组织ID):'number',AAE145(支付方式):'varchar2',EAZ217(终止时间::):'date'," +
			"EAZ218(截止缴费时间::):'date',EAZ227(可领取金额::累计可领取金额):'number',EAZ230(领取人姓名):'varchar2'," +
			"EAZ231(领取人与参保人关系):'char',EAZ232(有关证件号码::有关证件号码):'varchar2',EAZ233(领取时间::领取时间):'date'," +
			"AAE008(开户银行):'char',AAE009(银行账户名称):'varchar2',AAE010(银行帐号):'varchar2',AAE011(业务操作员):'varchar2'," +
			"AAE036(业务操作时间):'date',AAE037(业务经办年月):'number',AAE013(备注):'varchar2',EAD100(财务应征应付ID):'number'}," +
			"acf6:{EAZ261(一次性支付项目类型):'char',EAZ262(一次性支付项目值):'number'," +
			"EIC160(个人统筹垫付):'number',EIC013(个人帐户支付额):'number'}}")
	public static long oncePaySaveTwo(HList hlist, HList hlist2)throws AppException{
		//保存业务数据
		AccountDAS.oncePaySaveNb(hlist);
		// The business data is saved before the finance record. The returned Long is unboxed to a
		// primitive long, so a null result throws NullPointerException.
		Long ldseno = FinancePCS.saveToFinance(hlist2);
		return ldseno ;
	}
	
	/**
     * 总帐调整
     * @throws AppException
     */
    @ReParamColTypes("{ac51:{EAZ247(低保标志::0 正常 1 低保 2 低保不缴费 3外来务工):'char',EAC223(异地转入金额::用于统计、对于当年转入的需要记录):'number'," +
			"EAC224(异地转入月数::用于统计、对于当年转入的需要记录):'number',EAE349(拆分标记：0未拆分、1已经拆分):'char',AAC001(人员身份ID::):'number'," +
			"AAZ159(人员参保关系ID):'number',AAE140(险种编码):'char',EAC070(人员类型::0 在职 1 退休):'char',AAE001(年度):'number'," +
			"EAC038(结息截至年月):'number',EAC039(帐户记息日期):'date',EAE265(结息类型::[0正常计息 1异地转出 2终止 3退休 8 帐户老数据 9 异地转入]):'char'," +
			"EAE329(清算年月):'number',EAA008(利率):'number',EAC221(缴费基数备注::):'varchar2',EAC222(实际缴费备注::):'varchar2'}," +
			"acf1:{AAC001(人员身份ID):'number',EAD130(收支标记::0收入1支出):'char'," +
			"EAC227(账目分类::11历年累积 12历年累积本年生息 21本年正常 22本年调整):'char',EAC003(记账月数):'number'," +
			"AAE180(缴费基数):'number',AIC164(缴费指数):'number',AAE021(单位部分划账):'number',AAE023(个人部分划账(退休--11：存账户余额，12：0，21：本年个帐支出金额，22：存可能的增加账户余额)):'number'," +
			"AAE025(其他部分一划账::财政划入或社平划入):'number',AAE027(其他部分二划账::财政划入或社平划入):'number',AAE029(其他部分三划账::财政划入或社平划入):'number',AAE263(单位部分划账利息):'number',AAE264(个人部分划账利息（退休--11：0，12：历年余额本年利息，21:个帐支出的利息，22：增加账户的利息）):'number',AAE265(其他部分一划账利息::财政划入或社平划入):'number',AAE266(其他部分二划账利息::财政划入或社平划入):'number',AAE267(其他部分三划账利息::财政划入或社平划入):'number'}}")
    public static void accountAdj(HList ac51,HList acf1,String flag)throws AppException{
    	// Each list is serialised with toString into one HList under the keys "ac51" and "acf1",
    	// and flag is passed to the data layer unchanged.
    	HList lst = new HList();
    	lst.set("ac51", ac51.toString());
    	lst.set("acf1", acf1.toString());
    	AccountDAS.accountAdj(lst, flag);
    }

    /**
	 * 保存方法。
	 *
	 */
	public static void transSave(HList ic90, HList ic91)
			throws AppException {
		// Same pattern as transReg and transAlt: each table is saved only when it holds at least
		// one row.
		IC90 ic90_t = new IC90(ic90);
		IC91 ic91_t = new IC91(ic91);
		if (ic90_t.getRowCount() > 0) {
			AccountDAS.saveIc90(ic90_t);
		}
		if (ic91_t.getRowCount() > 0) {
			AccountDAS.saveIc91(ic91_t);
		}
	}
}
