/*
 * Wraps premium-collection work as a service over CollectAAS, which calculates, and CollectDAS,
 * which writes. The static calc methods set flag columns such as type, cfflag, kbbj or jsce on the
 * HList and then hand it to CollectAAS. The instance save methods build a CollectDAS from the
 * inherited rebean and save either the list they were given or the output of a matching calc
 * method. collectCalWithParam and collectSaveWithParam look up a method name in table aai6 by
 * eae422 and eae424. They pass that name, the list and a CollectPCS to InvokeUtil.dynaCall, and
 * the numbered collectCalc_ and collectSave_ methods share that naming pattern.
 */
package com.nordano.siis.global.service.composite.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntityDefine;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect.CollectAAS;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect.CollectDAS;

import java.util.HashMap;

/**
 * The rebean field that every instance method reads and the appException factory used for coded
 * errors are both inherited from RefineSupport, since neither is declared here.
 */
public class CollectPCS extends RefineSupport{
	/**
	 * Any instance save method needs this constructor, because each one builds its CollectDAS from
	 * this.rebean.
	 */
	public CollectPCS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	/**
	 * Leaves the bean to whatever RefineSupport sets by default. collectCalWithParam uses it only
	 * to reach the static calc methods, which never touch rebean.
	 */
	public CollectPCS() {
	};
	/**
	 * 批量征缴  
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	@ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302:'String',eaz247:'String',eac303:'String',aaz289:'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	public static HList collectCalcNormal(HList hl)throws AppException{
		// Writes type "0" onto the caller's own list before CollectAAS.collectCalc reads it.
		// collectCalc below differs from this method only by writing "1" instead.
		hl.set("type", "0");
		return CollectAAS.collectCalc(hl);
	}
	/**
	 * 征缴规则参数--计算
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	@ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302:'String',eaz247:'String',eac303:'String',aaz289:'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	public static HList aaz289CollectCalcNormal(HList hl)throws AppException{
		// Same as collectCalcNormal, plus cfflag "0". collectCalc_0003 also sets cfflag "0", but
		// it pairs it with normal rather than type.
		hl.set("type", "0");
		hl.set("cfflag", "0");
		return CollectAAS.collectCalc(hl);
	}
	
	
	/**
	 * 保存
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void collectSaveNormal(HList hl) throws AppException {
		// Does no calculation, so the rows must already carry the computed amounts (aae058, aae020
		// and so on) that the parameter annotation lists.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(hl);
	}
	
	
	
	
	
	//计算后保存
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	public void collectSaveWithCalcNormal(HList hl) throws AppException {
		// Builds the writer before calculating, but nothing is written until the calculation
		// returns without throwing.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		hl.set("type", "0");
		// hl is reassigned to the calculated result, so the save gets the computed rows rather
		// than the raw input. Dropping the assignment would persist the input columns only.
		hl = CollectAAS.collectCalc(hl);
		collectDAS.collectSave(hl);
	}
	
	/**
	 * 征缴计算
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	@ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302:'String',eaz247:'String',eac303:'String',aaz289:'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String'}")
	public static HList collectCalc(HList hl)throws AppException{
		// The only difference from collectCalcNormal is type "1". collectSaveWithCalc depends on
		// this value because it goes through this method.
		hl.set("type", "1");
		return CollectAAS.collectCalc(hl);
	}
	
	/**
	 * 征缴保存
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void collectSave(HList hl) throws AppException {
		// Identical to collectSaveNormal: the caller must pass rows that were already calculated.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(hl);
	}
	
	/**
	 * 征缴计算后保存
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String'}")
	public void collectSaveWithCalc(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Runs through collectCalc, so type is set to "1" on hl. collectSaveWithCalcNormal uses
		// "0" for the same save.
		collectDAS.collectSave(collectCalc(hl));
	}
	
	/**
	 * Static and needs no bean, because it calls CollectDAS.collectAc43Save directly.
	 */
	public static void collectAc43Save(HList hl) throws AppException {
		CollectDAS.collectAc43Save(hl);
	}
	
	
	
	
	/**
	 * 调整开始时间后征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',aaa027(统筹区):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static HList wageAdjCalc(HList hl)throws AppException{
		// Works through the calLst alias, so the filter on the next lines rebinds only calLst and
		// leaves the caller's hl reference untouched.
		HList calLst=hl;
		
		// This guard must come before row 0 is read, because getJSONObject(0) on an empty list has
		// no row to return.
		if(calLst.getRowCount()==0){
			throw new AppException("传入的参数为空!");
		}
		
		// The column names of the first row decide whether filtering happens at all. With rows
		// whose checked is true, '1' and false, only the first two reach the calculation. If there
		// is no checked column, every row goes through.
		Object[] obj= calLst.getJSONArray().getJSONObject(0).names().toArray();
		for(int i=0;i<obj.length;i++){
			if(ObjectUtil.equals(obj[i], "checked")){
				calLst = calLst.filter("(([checked]=true)||([checked]='1'))");
				break;
			}
		}
		
		// The return-type annotation describes the result as a sum block and a detail block.
		// wageAdjSaveWithCalc reads the detail part of it.
		return CollectAAS.wageAdjCalc(calLst);
	}
	
	
	
	
	/**
	 * 调整开始时间后征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',aaa027(统筹区):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static HList wageAdjCalcLn(HList hl)throws AppException{
		// Same alias and empty-input guard as wageAdjCalc. The difference comes after the filter.
		HList calLst=hl;
		if(calLst.getRowCount()==0){
			throw new AppException("传入的参数为空!");
		}
		
		// Uses the same checked test as wageAdjCalc: the first row's column names decide whether
		// the filter is applied.
		Object[] obj= calLst.getJSONArray().getJSONObject(0).names().toArray();
		for(int i=0;i<obj.length;i++){
			if(ObjectUtil.equals(obj[i], "checked")){
				calLst = calLst.filter("(([checked]=true)||([checked]='1'))");
				break;
			}
		}
		
		// Unlike wageAdjCalc, this rejects an empty result after filtering. If three rows all have
		// checked false, the filter leaves none and error code 1003-018 is raised instead of
		// calculating nothing.
		if(calLst.getRowCount() > 0){
			
		}else{
			throw appException("1003-018");
		}
		// Sets jsce to 0 on the filtered rows before calculating, the same step collectCalc_0102
		// takes.
		calLst.set("jsce", 0);
		return CollectAAS.wageAdjCalc(calLst);
	}
	
	
	
	/**
	 * 保存
	 * 
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void  wageAdjSave(HList hl) throws AppException {
		// Persists rows as given. main calls this method with a form's div_3 rows that have been
		// filled in.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(hl);
	}
	
	
	
	
	
	/**
	 * 保存 调整开始年月征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void wageAdjSaveWithCalc(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// A fresh list collects only the detail value of the calculation result. The sum part is
		// not saved.
		HList tmpLst = new HList();
		
		tmpLst.add(wageAdjCalc(hl).getString("detail"));
		
		// The save is skipped when the detail value produced no rows, so an empty calculation
		// writes nothing.
		if(tmpLst.getRowCount()>0){
			collectDAS.collectSave(tmpLst);
		}
	}
	
	
	/**
	 * 保存 调整开始年月征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void wageAdjSaveWithCalcLn(HList hl) throws AppException {
		// Has no row-count check. An all-unchecked input never gets here, because wageAdjCalcLn
		// throws first.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		HList tmpLst = new HList();
		
		// Passes the value returned by tmpLst.add straight to collectSave. collectSave_0102 does
		// the same thing.
		collectDAS.collectSave(tmpLst.add(wageAdjCalcLn(hl).getString("detail")));
	}
	
	/**
	 * 调整基数后征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',aaa027(统筹区):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static void aac009AdjCalc(HList hl)throws AppException{
		// The only guard is the empty check. No checked filter runs here, unlike the wage-adjust
		// calculations.
		if(hl.getRowCount()==0){
			throw new AppException("传入的参数为空!");
		}
		// The returned value is dropped. Callers such as aac009AdjSaveWithCal and collectCalc_0201
		// go on using hl itself after this call.
		CollectAAS.getjeCollect(hl);
	}
	
	/**
	 * 调整基数后征缴
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',aaa027(统筹区):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public void aac009AdjSaveWithCal(HList hl)throws AppException{
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// The calculation runs first, then hl is saved. The save therefore relies on whatever
		// getjeCollect has left in hl, since nothing else is passed forward.
		aac009AdjCalc(hl);
		collectDAS.collectSave(hl);
	}
	
	
	/**
	 * 保存
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void GzzeSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Fixed codes for eac302_gd and eac303_gd are written onto every call's list before
		// saving. This path goes through collectCommSave, not collectSave.
		hl.set("eac302_gd", "3");//应收类型
		hl.set("eac303_gd", "3001");//应收类型明细
		collectDAS.collectCommSave(hl);
	}
	
	
	
	
	
	/**
	 * 征缴
	 * @param hl
	 * @throws AppException
	 */
	public void collectCommSave(HList hl) throws AppException {
		// Only forwards to the DAS method of the same name, using this instance's bean.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//征缴
		collectDAS.collectCommSave(hl);
	}
	
	
	

	
	/**
	 * 费率调整补征缴退
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aaa027(统筹区):'String',aae140(险种):'String',aaz289(征缴规则类别):'String',aac006(出生日期):'Date'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static HList rateAdjCalc(HList hl)throws AppException{
		// Filters only when the first row has a checked column. Unlike wageAdjCalcLn, an empty
		// filtered list is passed on rather than rejected.
		Object[] obj= hl.getJSONArray().getJSONObject(0).names().toArray();
		for(int i=0;i<obj.length;i++){
			if(ObjectUtil.equals(obj[i], "checked")){
				// As in the wage-adjust filters, rows whose checked is true or '1' go on. There is
				// no empty-input guard before row 0 is read.
				hl = hl.filter("(([checked]=true)||([checked]='1'))");
				break;
			}
		}
		// hl may by now be the filtered list, not the caller's original.
		return CollectAAS.rateAdjCalc(hl);
	}
	
	/**
	 * 费率调整征缴
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void rateAdjSave(HList hl) throws AppException {
		// Saves rows from rateAdjCalc without recalculating, so the caller supplies the detail
		// rows.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(hl);
	}
	
	
	
	
	/**
	 * 转移计算
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'String',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',eac003(缴费月数):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',eac301(个人账目状态明细):'String',aae001(年度):'Number',eac303(应收类型明细):'String',eac304(首次账目处理明细):'String',aae035(转移年月):'Number',lnps(历年个人缴费累计储存额【可不传】):'Number',aae002(结算年月):'Number',aae079(到账年月):'Number',eaz351(个人账目备注):'String'}")
	@ReReturnColTypes("{aaz159(人员参保关系ID):'Number',eac070(人员类型):'String',aae140(险种):'String',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aae180(缴费基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number',eac302(应收类型):'String',eaz247(低保标志):'String',eac303(应收类型明细):'String',aaz289(征缴规则id):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',eac301(个人账目状态明细):'String',eac304(首次账目处理明细):'String',eaz265(缴费指数):'Number',aae079(到账年月):'Number',eaz351(个人账目备注):'String'}")
	public static HList collectTransCalc(HList hl)throws AppException{
		// Kept the same as collectCalc_0300, which reaches this calculation through the aai6
		// lookup.
		return CollectAAS.collectTransCalc(hl);
	}
	/**
	 * 转移征缴
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aaa027(统筹区):'String',aaz159(人员参保关系ID):'Number',aaz157(人员保险明细ID):'Number',aaz001(组织ID):'Number',aae140(险种):'String',aaz289(征缴规则参数ID):'Number',aae041(应缴开始年月):'Number',aae042(应缴结束年月):'Number',aae180(缴费基数):'Number',aac006(出生日期):'Date',aaa041(个人缴费比例):'Number',aaa042(单位缴费比例):'Number',aaa046(财政划拨比例):'Number',aaa048(其他来源一缴纳比例):'Number',aaa050(其他来源二缴费比例):'Number',aaa045(个人划账比例):'Number',aaa043(单位划账比例):'Number',aaa047(财政划账比例):'Number',aaa049(其他来源一划账比例):'Number',aaa051(其他来源二划账比例):'Number',eac302(应收类型):'String',eac303(应收类型明细):'String',eac070(人员类型):'String',eac157(医保子类别):'String',eac158(医保类别):'String',eac300(个人账目状态):'String',eac301(个人账目状态明细):'String',aae001(年度):'Number'}")
	public void collectTransSaveWithCalc(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Transfer results are written through collectCommSave. The plain calc methods feed
		// collectSave instead.
		collectDAS.collectCommSave(collectTransCalc(hl));
	}
	
	/**
	 * 转移征缴
	 * @param hl
	 * @throws AppException
	 */
	public void collectTransSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Writes already-calculated transfer rows. collectTransCalc is not called here.
		collectDAS.collectCommSave(hl);
	}
	/**
	 * 个人欠费退费
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz223(人员征缴明细ID):'Number',aae140(险种):'String',type(类型 1退费 2核销):'String'}")
	public void fundBackSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// The parameter annotation says the type column chooses between the two modes. The choice
		// itself is made inside CollectDAS.fundBackSave.
		collectDAS.fundBackSave(hl);
	}
	
	/**
	 * 征收--个人账目表处理
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz223(人员征缴明细ID):'Number',AAE140(险种):'String'}")
	public void zfSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Updates the personal account only. tsCollectZfSave adds the ae23 step on top of this.
		collectDAS.collectZfUpdate(hl);
	}
	
	
	/**
	 * 征收--ae23个人账目表处理
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz223(人员征缴明细ID):'Number',AAE140(险种):'String',aaz083(征缴计划id):'Number',aac001(人员内码):'Number'}")
	public void tsCollectZfSave(HList hl) throws AppException {
		// Order matters here: the personal account is updated first, then ae23 rows are looked up
		// from the same input and updated.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目
		collectDAS.collectZfUpdate(hl);
		//ae23账目
		HList tmpLst = CollectAAS.getAe23Collect(hl);
		//更新ae23数据
		if(tmpLst.getRowCount() > 0){
			// Reached only when getAe23Collect found rows, so collectZfUpdateAe23 is never called
			// with an empty list here.
			collectDAS.collectZfUpdateAe23(tmpLst);
		}
	}
	
	/**
	 * 批量征收--ae23个人账目表处理
	 * @throws AppException
	 */
	@ReParamColTypes("aaz083(当事人征缴计划ID):'Number',AAE140(险种):'String'")
	public void oraCollectzfSave() throws AppException {
		// Ignores any input and works from the bean alone. It updates ae23 first and then the
		// account rows from getAc43ZFCollect, the reverse of tsCollectZfSave. collectSave_0501
		// repeats these steps.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectZfUpdateAe23();
		//个人账目
		collectDAS.collectZfUpdate(CollectAAS.getAc43ZFCollect(this.rebean));
	}
	
	/**
	 * 合并保存
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aac001_old(人员内码):'Number',table_name(表名):'String'}")
	public void collectSfMergeSave(HList hl) throws AppException {
		// The account rows are updated before the summary table, so the summary step runs against
		// account data that has already been processed.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目处理
		collectDAS.collectCommZfUpdate(hl);
		//更新汇总表
		collectDAS.collectHbUpdate(hl);
	}
	
	/**
	 * 清算个人账目征收核定保存
	 * 
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aac001_old(人员内码):'Number',table_name(表名):'String'}")
	public void collectYsMerge(HList hl) throws AppException {
		// Same two-step order as collectSfMergeSave, but the first step is collectQsUpdate instead
		// of collectCommZfUpdate.
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目处理
		collectDAS.collectQsUpdate(hl);
		//更新汇总表
		collectDAS.collectHbUpdate(hl);
	}
	
	
	/**
	 * 机构基金收缴
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',eaz247(低保标志[可以不传]):'String',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aab033(缴费方式):'String',aae013(备注):'String'}")
	public void orgFundSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// collectSave_0103 makes the same call, so either path can be changed without touching the
		// other.
		collectDAS.orgFundSave(hl);
	}
	
	
	
	/**
	 * 保存---历史数据转移征缴
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void aab033TransSave(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Reads eae423 from the aai6 row whose eae422 is '04' and writes it onto hl.
		// CollectDAS.aab033TransSave expects that column to be present.
		HList tmpLst = new HList("select eae423 from aai6 where eae422='04'");
		hl.set("eae423", tmpLst.getString("eae423"));
		collectDAS.aab033TransSave(hl);
	}
	
	
	/**
	 * 保存---历史数据转移征缴
	 * @param hl
	 * @throws AppException
	 */
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'	}")
	public void aab033TransSaveKszc(HList hl) throws AppException {
		// Adds type "1" and reuses aab033TransSave. collectSave_0402 does the same through
		// collectSave_0401.
		hl.set("type", "1");
		aab033TransSave(hl);
	}
	
	/**
	 * 调用存储过程
	 * @param procedureStr
	 * @param inParams
	 * @throws AppException
	 */
	public static void procedureSave(String procedureStr,HashMap<String, Object> inParams) throws AppException {
		// A static passthrough: the procedure text and named inputs go to SQLUtil.callProcedure as
		// given.
		SQLUtil.callProcedure(procedureStr, inParams);
	}
	/**
	 * Entity definitions are loaded and an HTransaction is opened before any data access, and SQL
	 * echo is turned on.
	 */
	public static void main(String[] args) throws Exception{
		EntityDefine.init();
		HUtil.getHSession().beginHTransaction();
		SysConst.setServerShowSql(true);

		// 模拟参数
		CommForm form = new CommForm();

		long opseno = 1290678L;
		// Fills the form from a stored user log keyed by the operation serial number, then prints
		// it.
		form.fromUserLog(opseno);
		form.print();
		RefineBean rebean = new RefineBean(form);
		HList div_3 = form.getDiv("div_3");
		// Each pass writes the same fixed values to div_3 through set calls that take no row
		// index.
		for (int i = 0; i < div_3.getRowCount(); i++) {
			div_3.set("aaz159", 5);
			div_3.set("aac001", 3674856);
			div_3.set("aaz001", 5105186);
			div_3.set("eac066", "ww");
			div_3.set("eaz349", "1");
			div_3.set("eaz328", "0");
			div_3.set("eaz326", "1");
			div_3.set("ead203", "1");
			div_3.set("eac300", "1");
			div_3.set("eac304", "100");
			div_3.set("eac301", 0);
			div_3.set("aae028", 0);
			div_3.set("eaz265", 0);
		}
		// Any failure in wageAdjSave rolls back and is rethrown. The commit below runs only when
		// the save completed.
		try {
			CollectPCS collectPCS = new CollectPCS(rebean);
			collectPCS.wageAdjSave(div_3);
		} catch (Exception e) {
			HUtil.rollback();
			throw e;
		}

		HUtil.commit();
	}
	
	public static HList collectCalWithParam(HList hl)throws AppException{
		// Rejects an empty list with code 1003-001 before the lookup reads eae422 and eae424 from
		// it.
		if (!(hl.getRowCount() > 0))
			throw appException("1003-001");
		
		String eae422 = hl.getString("eae422");
		String eae424 = hl.getString("eae424");
		
		HList aai6HL = new HList();
		// Selects the eae425 method name from aai6. collectSaveWithParam reads eae426 from the
		// same table instead.
		aai6HL.setSql("select eae425,eac303 from aai6 where eae422=:eae422 and eae424=:eae424");
		aai6HL.setSqlParam("eae422", eae422);
		aai6HL.setSqlParam("eae424", eae424);
		aai6HL.retrieve();
		// No matching aai6 row means the given pair is unknown, so this throws instead of
		// dispatching to nothing.
		if(aai6HL.getRowCount() ==0)
			throw new AppException("传入的补缴类型有误！");
		
		// tfEac303 is copied only when aai6 holds a non-empty eac303. Otherwise any tfEac303
		// already on hl stays as it was.
		if (!ObjectUtil.equals(aai6HL.getString("eac303"), "")) {
			hl.set("tfEac303", aai6HL.getString("eac303"));
		}
		
		// The instance is built without a bean, which is enough for the static collectCalc_
		// targets. The result is cast to HList.
		return (HList) InvokeUtil.dynaCall(new CollectPCS(), aai6HL.getString("eae425"), hl);
	}
	
	public static HList collectCalc_0000(HList hl) throws AppException {
		// Sets no flag, so CollectAAS.collectCalc sees only what the caller already put on the
		// list.
		return CollectAAS.collectCalc(hl);
	}
	
	public static HList collectCalc_0001(HList hl) throws AppException {
		// kbbj "1" is the only difference from collectCalc_0000. collectCalc_0002 uses "2".
		hl.set("kbbj", "1");
		return CollectAAS.collectCalc(hl);
	}
	
	public static HList collectCalc_0002(HList hl) throws AppException {
		hl.set("kbbj", "2");
		return CollectAAS.collectCalc(hl);
	}
	
	public static HList collectCalc_0003(HList hl) throws AppException {
		// Sets normal rather than type, together with cfflag "0".
		hl.set("normal", "0");
		hl.set("cfflag", "0");
		return CollectAAS.collectCalc(hl);
	}
	
	public static HList collectCalc_0004(HList hl) throws AppException {
		// Sets kmbj, a different column from the kbbj flag used by 0001 and 0002.
		hl.set("kmbj", "1");
		return CollectAAS.collectCalc(hl);
	}
	
	public static HList collectCalc_0101(HList hl) throws AppException {
		// Runs the wage-adjust calculation without the empty check or checked filter that
		// wageAdjCalc applies.
		HList calLst = hl;	
		return CollectAAS.wageAdjCalc(calLst);
	}
	
	public static HList collectCalc_0102(HList hl) throws AppException {
		HList calLst = hl;	
		
		// Mirrors wageAdjCalcLn's jsce step, but skips its filter and its rejection of empty
		// results.
		calLst.set("jsce", 0);
		
		return CollectAAS.wageAdjCalc(calLst);
	}
	
	public static HList collectCalc_0104(HList hl)throws AppException{	
		return CollectAAS.getAdjCollect(hl);
	}
	
	public static HList collectCalc_0105(HList hl)throws AppException{	
		return CollectAAS.getUpdatecollect(hl);
	}
	
	public static HList collectCalc_0201(HList hl)throws AppException{	
		// Returns hl itself after getjeCollect, because that call's own result is discarded.
		CollectAAS.getjeCollect(hl);
		return hl;
	}
	
	public static HList collectCalc_0202(HList hl)throws AppException{		
		return CollectAAS.getLxbgCollect(hl);
	}
	
	public static HList collectCalc_0203(HList hl)throws AppException{	
		// Rows from getTfCollect are appended to the change-calculation rows, so one list feeds a
		// single collectCommSave.
		HList bgLst = CollectAAS.getLxbgCollect(hl);
		bgLst.add(CollectAAS.getTfCollect(hl));
		return bgLst;
	}
	
	public static HList collectCalc_0204(HList hl)throws AppException{		
		return CollectAAS.getWlwgToDbCollect(hl);
	}
	
	public static HList collectCalc_0205(HList hl)throws AppException{
		// Splits the input by glflag. With rows whose glflag is '1', '0' and null, the first goes
		// to the change calculation, the second to the refund calculation, and the third to
		// neither.
		HList bgCollectLst = hl.filter("([glflag]='1')");
		HList tfLst = hl.filter("([glflag]='0')");
		
		// eae424 is set to "05" only on the glflag '1' rows before they are calculated.
		bgCollectLst.set("eae424", "05");
		
		HList bgLst = CollectAAS.getLxbgCollect(bgCollectLst);
		bgLst.add(CollectAAS.getTfCollect(tfLst));
		
		return bgLst;
	}
	
	public static HList collectCalc_0206(HList hl)throws AppException{		
		return CollectAAS.getMonsHbCollect(hl);
	}
	
	public static HList collectCalc_0207(HList hl)throws AppException{		
		// Same delegate as collectCalc_0202 and collectCalc_0208.
		return CollectAAS.getLxbgCollect(hl);
	}
	
	public static HList collectCalc_0208(HList hl)throws AppException{		
		return CollectAAS.getLxbgCollect(hl);
	}

	public static HList collectCalc_0300(HList hl) throws AppException {
		return CollectAAS.collectTransCalc(hl);
	}
	
	public static HList collectCalc_0400(HList hl) throws AppException {
		
		return null;
	}
	
	public static HList collectCalc_0500(HList hl) throws AppException {

		return null;
	}
	
	public void collectSaveWithParam(HList hl)throws AppException{
		// Same guard and aai6 lookup as collectCalWithParam, except eae426 is read and the result
		// is not returned.
		if (!(hl.getRowCount() > 0))
			throw appException("1003-001");
		
		String eae422 = hl.getString("eae422");
		String eae424 = hl.getString("eae424");
		
		HList aai6HL = new HList();
		aai6HL.setSql("select eae426,eac303 from aai6 where eae422=:eae422 and eae424=:eae424");
		aai6HL.setSqlParam("eae422", eae422);
		aai6HL.setSqlParam("eae424", eae424);
		aai6HL.retrieve();
		if(aai6HL.getRowCount() ==0)
			throw new AppException("传入的补缴类型有误！");
		
		if (!ObjectUtil.equals(aai6HL.getString("eac303"), "")) {
			hl.set("tfEac303", aai6HL.getString("eac303"));
		}
		
		// Dispatches on an instance bound to this.rebean, because the collectSave_ targets build a
		// CollectDAS from it.
		InvokeUtil.dynaCall(new CollectPCS(this.rebean), aai6HL.getString("eae426"), hl);
	}
	
	public void collectSave_0000(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// collectSave_0000 through collectSave_0004 each calculate through the matching
		// collectCalc_ method and then persist with collectSave.
		collectDAS.collectSave(collectCalc_0000(hl));
		
	}
	
	public void collectSave_0001(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(collectCalc_0001(hl));
	}
	
	public void collectSave_0002(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(collectCalc_0002(hl));
	}
	
	public void collectSave_0003(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(collectCalc_0003(hl));
	}
	
	public void collectSave_0004(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectSave(collectCalc_0004(hl));
	}
	
	public void collectSave_0101(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		// Same detail-only save as wageAdjSaveWithCalc, but collectCalc_0101 has no empty check or
		// checked filter.
		HList tmpLst = new HList();
		
		tmpLst.add(collectCalc_0101(hl).getString("detail"));
		// Nothing is written when the detail value yields no rows.
		if(tmpLst.getRowCount() > 0)
			collectDAS.collectSave(tmpLst);
	}
	
	public void collectSave_0102(HList hl) throws AppException 
	{
		CollectDAS collectDAS = new CollectDAS(this.rebean); 
		
		HList tmpLst = new HList();
		
		// Saves without a row-count check, as wageAdjSaveWithCalcLn does.
		collectDAS.collectSave(tmpLst.add(collectCalc_0102(hl).getString("detail")));
	}
	
	public void collectSave_0103(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Writes hl directly as an organisation fund record, with no calculation.
		collectDAS.orgFundSave(hl);
	}
	
	public void collectSave_0104(HList hl)throws AppException{	
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// The adjustment result goes through collectCommSave rather than collectSave.
		HList calHL=collectCalc_0104(hl);
		collectDAS.collectCommSave(calHL);
	}
	
	public void collectSave_0105(HList hl)throws AppException{	
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		HList calHL=collectCalc_0105(hl);
		collectDAS.collectCommSave(calHL);
	}
	
	public void collectSave_0201(HList hl)throws AppException{	
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Mirrors aac009AdjSaveWithCal but without its empty-input check. The save relies on the
		// state of hl after getjeCollect.
		collectCalc_0201(hl);
		collectDAS.collectSave(hl);
	}
	
	public void collectSave_0202(HList hl)throws AppException{		
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		HList tmpLst = new HList();
		
		// tmpLst is filled from hl before the calculation. The account update at the end receives
		// tmpLst, not the calculated rows.
		tmpLst.add(hl);
		
		// The calculated rows are written first, then the personal accounts are updated for the
		// input rows.
		collectDAS.collectCommSave(collectCalc_0202(hl));
		collectDAS.collectZfUpdate(tmpLst);
	}
	
	public void collectSave_0203(HList hl)throws AppException{	
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		// updateTfYjl runs on the whole input before the combined change-and-refund rows are
		// written.
		collectDAS.updateTfYjl(hl);
		
		collectDAS.collectCommSave(collectCalc_0203(hl));	
	}
	
	public void collectSave_0204(HList hl)throws AppException{		
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		HList tmpLst = new HList();
		
		tmpLst.add(hl);
		
		collectDAS.collectCommSave(collectCalc_0204(hl));
		collectDAS.collectZfUpdate(tmpLst);
	}
	
	public void collectSave_0205(HList hl)throws AppException{
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		// Only rows whose eac303 is 3420 or 3640 get updateTfYjl. With rows carrying 3420, 3640
		// and any other code, the first two are updated.
		HList tfLst = hl.filter("(([eac303]='3420')||([eac303]='3640'))");
		
		collectDAS.updateTfYjl(tfLst);
		
		// collectCalc_0205 then splits the full input again, this time by glflag.
		collectDAS.collectCommSave(collectCalc_0205(hl));	
	}
	
	public void collectSave_0206(HList hl)throws AppException{		
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		HList tmpLst = new HList();
		
		tmpLst.add(hl);
		
		// Same pattern as collectSave_0202: write the calculated rows, then update accounts from
		// the copy made earlier.
		collectDAS.collectCommSave(collectCalc_0206(hl));
		collectDAS.collectZfUpdate(tmpLst);
	}
	
	public void collectSave_0207(HList hl)throws AppException{		
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		
		HList tmpLst = new HList();
		
		tmpLst.add(hl);
		
		// Same sequence as collectSave_0206, but through getLxbgCollect.
		collectDAS.collectCommSave(collectCalc_0207(hl));
		collectDAS.collectZfUpdate(tmpLst);
	}
	
	public void collectSave_0208(HList hl)throws AppException{		
		CollectDAS collectDAS = new CollectDAS(this.rebean);

		// Unlike 0207, which uses the same calculation, this skips the personal-account update.
		collectDAS.collectCommSave(collectCalc_0208(hl));
	}
	
	public void collectSave_0300(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		collectDAS.collectCommSave(collectCalc_0300(hl));
	}
	
	public void collectSave_0401(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Repeats aab033TransSave: eae423 comes from the aai6 row with eae422 '04' before the
		// transfer save.
		HList tmpLst = new HList("select eae423 from aai6 where eae422='04'");
		hl.set("eae423", tmpLst.getString("eae423"));
		collectDAS.aab033TransSave(hl);
	}
	
	public void collectSave_0402(HList hl) throws AppException {
		// Adds type "1" and then reuses 0401, matching aab033TransSaveKszc.
		hl.set("type", "1");
		collectSave_0401(hl);
	}
	
	public void collectSave_0403(HList hl) throws AppException {
		// A plain alias of collectSave_0401 with no extra flag.
		collectSave_0401(hl);
	}
	
	public void CollectSave_0404(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		// Hands hl to CollectDAS.yeToFinance unchanged.
		collectDAS.yeToFinance(hl);
	}
	
	public void collectSave_0501(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目处理
		collectDAS.collectZfUpdateAe23();
		//个人账目 
		collectDAS.collectZfUpdate(CollectAAS.getAc43ZFCollect(this.rebean));
	}
	
	public void collectSave_0502(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目处理
		collectDAS.collectZfUpdate(hl);
		//ae23账目
		HList tmpLst = CollectAAS.getAe23Collect(hl);
		//更新ae23数据
		if(tmpLst.getRowCount() > 0){
			collectDAS.collectZfUpdateAe23(tmpLst);
		}
	}
	
	public void collectSave_0503(HList hl) throws AppException {
		CollectDAS collectDAS = new CollectDAS(this.rebean);
		//个人账目处理
		collectDAS.collectZfUpdate(hl);
		
		HList tmpLst =  new HList();
		
		// Runs one ae23 query per input row. Two input rows mean two queries, and the ae23 update
		// runs only on the passes that return rows.
		for(int i=0;i<hl.getRowCount();i++){
			// The row's aac001 value is bound to the aaz010 column. The fixed eab321 and aae079
			// conditions narrow the match further.
			tmpLst.setSql("select * from ae23 where aaz159=:aaz159 and aaz010=:aac001 and aae002=:aae002 and aae140=:aae140 and eab321='1' and aae079=0");
			tmpLst.setSqlParam("aaz159", hl.getLong("aaz159",i));
			tmpLst.setSqlParam("aac001", hl.getLong("aac001",i));
			tmpLst.setSqlParam("aae002", hl.getLong("aae002",i));
			tmpLst.setSqlParam("aae140", hl.getString("aae140",i));
			tmpLst.retrieve();
			
			if(tmpLst.getRowCount() >0)
				collectDAS.collectZfUpdateAe23(tmpLst);
		}
	}
	public void collectSave_0504(HList hl) throws AppException {
		// Static DAS call with hl as given. The bean is not used.
		CollectDAS.ae23Dz(hl);
	}
	public void collectCommUpdateAc43(HList hl) throws AppException {
		// Forwards hl to the static CollectDAS.UpdateCollect without building an instance.
		CollectDAS.UpdateCollect(hl);
	}
}
