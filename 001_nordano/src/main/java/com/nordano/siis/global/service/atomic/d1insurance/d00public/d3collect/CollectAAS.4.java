package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * Recalculates contributions after a rate change or a base change. Both calculations return an
 * HList whose "sum" and "detail" entries are string forms of lists.
 */
public class CollectAAS extends RefineSupport {
	
	/**
	 * 汇缴费率调整计算 参数 <br/>
	 * 
	 * <pre>
	 * @aaz159 人员参保关系ID
	 * @aaz001 组织ID
	 * @aae041 开始年月
	 * @aae042 结束年月
	 * @aaa027 统筹区
	 * @aae140 险种
	 * @aaz289 征缴规则类别
	 * @aac006 出生日期
	 * </pre>
	 * 
	 * @return sum：各险种的缴费合计；detail：按新旧比例差额计算的缴费明细
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aaa027(统筹区):'String',"
			+ "aae140(险种):'String',aaz289(征缴规则类别):'String',aac006(出生日期):'Date'}")				
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "},detail:{aaz159(人员参保关系ID):'Number',"
			+ "aae140(险种):'String',"
			+ "aae002(业务年月):'Number',"
			+ "aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',"
			+ "eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',"
			+ "aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',"
			+ "eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',"
			+ "eac157(医保子类别):'String',"
			+ "eac158(医保类别):'String',"
			+ "aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',"
			+ "aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',"
			+ "aae021(单位部分划账):'Number',"
			+ "aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',"
			+ "aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "}}")				
	public static HList rateAdjCalc(HList hl) throws AppException {
		
		EntitySupport inHL = dealReParam(hl);//前置方法调用，用于获取入参数据
		if(inHL.getRowCount() <= 0)	{ throw appException("1003-017"); }
		
		// Passes the caller's hl, not inHL, so the totals written in getRateAdjDetail land on the
		// caller's list.
		return getRateAdjDetail(hl);
	}	
	
	/**
	 * 获取费率调整的明细及合计
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	private static HList getRateAdjDetail(final HList hl) throws AppException	{
		HList tmpHL = new HList();
		HList rtnHL = new HList();
		HList tmp1HL = new HList();
		HList aai5HL = new HList();
		HList combinationHL = new HList();
		
		Double age_ym = 0.0;
		
		Double aae058 = 0.0;	//缴费总金额
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		
		// Age in months is computed once, from the birth date and the current accounting month,
		// and reused for every row.
		age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		for (int i = 0; i < hl.getRowCount(); i++) {
			// The first and third arguments take aae140 without and with the row index. The age,
			// aaz289, aae140 and aaa027 passed here are read without a row index.
			aai5HL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")), age_ym, 
					CalendarManager.getCurrentAae002(hl.getString("aae140", i)), hl.getString("aaz289"), 
					hl.getString("aae140"), hl.getString("aaa027"));
			
			tmpHL = getAdjPara(hl.getRowHList(i));	//取该行的调整参数及原有比例
			
			 // Totals restart for each input row, so each row's sum covers only its own detail
			 // rows.
			 aae058 = 0.0;	//缴费总金额
			 aae020 = 0.0;
			 aae022 = 0.0;
			 aae024 = 0.0;
			 aae026 = 0.0;
			 aae028 = 0.0;
			 eae371 = 0.0;
			 eae372 = 0.0;
			
			//按新旧比例差额计算费用
			for (int j = 0; j < tmpHL.getRowCount(); j++) {
				tmp1HL = tmpHL.getRowHList(j);
				
				// Each rate becomes new (aai5) minus old (this row); calcCollectFund then charges
				// only the difference. Example: new 0.16, old 0.14 gives 0.02.
				double aae020_bl = NumberUtil.sub(aai5HL.getDouble("aaa042"), tmp1HL.getDouble("aae020_bl"));
				double aae022_bl = NumberUtil.sub(aai5HL.getDouble("aaa041"), tmp1HL.getDouble("aae022_bl"));
				double aae024_bl = NumberUtil.sub(aai5HL.getDouble("aaa046"), tmp1HL.getDouble("aae024_bl"));
				double aae026_bl = NumberUtil.sub(aai5HL.getDouble("aaa048"), tmp1HL.getDouble("aae026_bl"));
				double aae028_bl = NumberUtil.sub(aai5HL.getDouble("aaa050"), tmp1HL.getDouble("aae028_bl"));
				
				double aae021_bl = NumberUtil.sub(aai5HL.getDouble("aaa043"), tmp1HL.getDouble("aae021_bl"));
				double aae023_bl = NumberUtil.sub(aai5HL.getDouble("aaa045"), tmp1HL.getDouble("aae023_bl"));
				double aae025_bl = NumberUtil.sub(aai5HL.getDouble("aaa047"), tmp1HL.getDouble("aae025_bl"));
				double aae027_bl = NumberUtil.sub(aai5HL.getDouble("aaa049"), tmp1HL.getDouble("aae027_bl"));
				double aae029_bl = NumberUtil.sub(aai5HL.getDouble("aaa051"), tmp1HL.getDouble("aae029_bl"));
				
				// eae371 and eae372 reuse the new unit rate aaa042 and the aaa048 rate that also
				// feeds aae026, each minus their own old rate.
				double eae371_bl = NumberUtil.sub(aai5HL.getDouble("aaa042"), tmp1HL.getDouble("eae371_bl"));
				double eae372_bl = NumberUtil.sub(aai5HL.getDouble("aaa048"), tmp1HL.getDouble("eae372_bl"));
				
				tmp1HL.set("aae020_bl", aae020_bl);
				tmp1HL.set("aae022_bl", aae022_bl);
				tmp1HL.set("aae024_bl", aae024_bl);
				tmp1HL.set("aae026_bl", aae026_bl);
				tmp1HL.set("aae028_bl", aae028_bl);
				
				tmp1HL.set("aae021_bl", aae021_bl);
				tmp1HL.set("aae023_bl", aae023_bl);
				tmp1HL.set("aae025_bl", aae025_bl);
				tmp1HL.set("aae027_bl", aae027_bl);
				tmp1HL.set("aae029_bl", aae029_bl);
				
				tmp1HL.set("eae371_bl", eae371_bl);
				tmp1HL.set("eae372_bl", eae372_bl);
				
				tmp1HL.set(calcCollectFund(tmp1HL));	//汇缴基金计算
				
				//组装返回信息
				rtnHL.add(tmp1HL);
				
				aae058 = NumberUtil.add(aae058, tmp1HL.getDouble("aae058"));
				aae020 = NumberUtil.add(aae020, tmp1HL.getDouble("aae020"));
				aae022 = NumberUtil.add(aae022, tmp1HL.getDouble("aae022"));
				aae024 = NumberUtil.add(aae024, tmp1HL.getDouble("aae024"));
				aae026 = NumberUtil.add(aae026, tmp1HL.getDouble("aae026"));
				aae028 = NumberUtil.add(aae028, tmp1HL.getDouble("aae028"));
				eae371 = NumberUtil.add(eae371, tmp1HL.getDouble("eae371"));
				eae372 = NumberUtil.add(eae372, tmp1HL.getDouble("eae372"));
			}
			
			// The totals are written back into the input row, so "sum" is the input list carrying
			// these amounts.
			hl.set("aae058", aae058, i);
			hl.set("aae020", aae020, i);
			hl.set("aae022", aae022, i);
			hl.set("aae024", aae024, i);
			hl.set("aae026", aae026, i);
			hl.set("aae028", aae028, i);
			hl.set("eae371", eae371, i);
			hl.set("eae372", eae372, i);
		}
		
		combinationHL.set("sum", hl.toString());
		combinationHL.set("detail", rtnHL.toString());
		return combinationHL;
	}	
	

	/**
	 * 工资调整补收缴费计算 参数
	 * <pre>
	 * @aaz159 人员参保关系ID
	 * @aaz001 组织ID
	 * @aae041 调整开始年月
	 * @aae042 调整结束年月
	 * @aae180 调整后基数
	 * @aac006 出生日期
	 * @aae140 险种
	 * @aaa027 统筹区
	 * @jsce   基数差额
	 * @eac070 人员类型
	 * @type   费率编码
	 * @aaz289 费率编码
	 * </pre>
	 * 
	 * 险种41、51、61不参与计算。
	 * 
	 * @return sum：各险种的补收合计；detail：按月的补收明细
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',"
			+ "aae140(险种):'String',aaa027(统筹区):'String',jsce(基数差额):'Number',eac070(人员类型):'String',type(传费率编码):'String',aaz289(费率编码):'String'}")				
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "},detail:{aaz159(人员参保关系ID):'Number',"
			+ "aae140(险种):'String',"
			+ "aae002(业务年月):'Number',"
			+ "aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',"
			+ "eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',"
			+ "aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',"
			+ "eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',"
			+ "eac157(医保子类别):'String',"
			+ "eac158(医保类别):'String',"
			+ "aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',"
			+ "aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',"
			+ "aae021(单位部分划账):'Number',"
			+ "aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',"
			+ "aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'"
			+ "}}") 				
	public static HList wageAdjCalc_zf(HList hl) throws AppException {
		
		EntitySupport inHL = dealReParam(hl);//前置方法调用，用于获取入参数据
		if(inHL.getRowCount() <= 0)	{ throw appException("1003-018"); }
		
		//取aai6中eae422='01'的eac303、aae180，供明细计算时使用
		HList tmpLst = new HList("select * from aai6 where eae422='01'");
		// With no eae422='01' row, eac303_aai6 and aae180_aai6 are never set on inHL.
		if(tmpLst.getRowCount()>0){
			inHL.set("eac303_aai6", tmpLst.getString("eac303"));
			inHL.set("aae180_aai6", tmpLst.getString("aae180"));
		}
		return getWageAdjDetail(inHL);
	}	
	
	/**
	 * 获取工资调整补收应缴明细
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	private static HList getWageAdjDetail(final HList hl) throws AppException {
		HList tmpHL = new HList();
		HList rtnHL = new HList();
		HList tmp1HL = new HList();
		HList tmp2HL = new HList();
		HList combinationHL = new HList();
		
		
		String aaa027 = hl.getString("aaa027");
		Long aaz001 = hl.getLong("aaz001");
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		int mons = 0;
		
		String eac303_aai6 = hl.getString("eac303_aai6");
		String aae180_aai6 = hl.getString("aae180_aai6");
		Double jsce = hl.getDouble("jsce");
		
		String aaz289 = "";
		
		for(int i=0;i<hl.getRowCount();i++){
			// Insurance types 41, 51 and 61 are skipped entirely and get no totals on their row.
			if(StringUtil.in(hl.getString("aae140", i), "41,51,61")){
				continue;
			}
			
			Double aae058 = 0.0;	//缴费总金额
			Double aae020 = 0.0;
			Double aae022 = 0.0;
			Double aae024 = 0.0;
			Double aae026 = 0.0;
			Double aae028 = 0.0;
			Double eae371 = 0.0;
			Double eae372 = 0.0;

			int aae041 = hl.getInt("aae041", i);
			int aae042 = hl.getInt("aae042", i);
			// A start month later than the end month aborts the whole calculation, including rows
			// already processed.
			if(aae041 > aae042){
				throw new AppException("调整开始年月不允许大于结束年月");
			}
			
			mons = DateUtil.monthsBetween(aae041,aae042);
			tmp2HL = hl.getRowHList(i);
			aaz289 = tmp2HL.getString("aaz289", i);
			
			//从开始年月起逐月计算
			for(int j=0;j<=mons;j++){
				// The loop runs for j = 0 through mons inclusive. If mons is 2, months aae041,
				// aae041+1 and aae041+2 are each computed. tmpHL is cleared so it holds only the
				// current month.
				tmpHL.reset();
				// aae003 and aae226 are both set to the same month, so each detail row covers
				// exactly one month.
				tmp2HL.set("aae003",DateUtil.addMonths(aae041, j));
				tmp2HL.set("aae226",DateUtil.addMonths(aae041, j));
				tmpHL.add(tmp2HL);
				
				// getAdjBl fills aae180_old. When it stays empty, the month has no original base
				// and produces neither a detail row nor any amount.
				getAdjBl(tmpHL, age_ym, aaa027, aaz001);	//原有基数比例计算
				
				if(!ObjectUtil.equals(tmpHL.getString("aae180_old"), "")){
					double aae180 = 0.0;
					if(ObjectUtil.equals(jsce,"")){
						aae180 = NumberUtil.sub(tmpHL.getDouble("aae180"), tmpHL.getDouble("aae180_old"));
					}else{
						aae180 = NumberUtil.sub(tmpHL.getDouble("aae180"), 0);
					}
					
					
					// A zero difference adds nothing. A negative difference is not excluded and
					// flows through as a negative base.
					if(aae180 != 0){	//补收
						tmpHL.set("aae180",aae180);
						// For AREA_ID 330200 the wage-total declaration rates are zeroed, so
						// eae371 and eae372 come out as zero for that area.
						if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"),"330200")) {
							tmpHL.set("eae371_bl", 0);
							tmpHL.set("eae372_bl", 0);
						} else {
							tmpHL.set("eae371_bl", hl.getDouble("aaa042"));
							tmpHL.set("eae372_bl", hl.getDouble("aaa048"));
						}
						
						// Amounts are computed here from the base difference, before the recorded
						// aae180 may be overwritten with the aai6 base below. Moving this call
						// after that overwrite would change the charged amounts.
						tmp1HL = calcCollectFund(tmpHL);	//计算应收明细
						
						tmpHL.set("aae002", CalendarManager.getCurrentAae002(tmpHL.getString("aae140")));
						// Only for insurance type 11 with an eac303 equal to the aai6 value does
						// the recorded base become the aai6 base. Every other case keeps the
						// difference as its base and has eac303 forced to 3010.
						if(ObjectUtil.equals(tmpHL.getString("eac303"), eac303_aai6) && ObjectUtil.equals(tmpHL.getString("aae140"),"11")){
							tmpHL.set("aae180", aae180_aai6);
						} else {
							tmpHL.set("eac303", "3010");
						}
						
						tmpHL.set("eac302", "3");
						tmpHL.set("eac003", 0);	//缴费月数：重置为0
						tmpHL.set("eac304", "0000");
						tmpHL.set("eac300", "0");
						tmpHL.set("eac301", "0000");
						tmpHL.set("ead203", "1");
						rtnHL.add(tmpHL);
						
						// Totals come from the calcCollectFund result, not from tmpHL, whose base
						// may have been replaced above.
						aae058 = NumberUtil.add(aae058, tmp1HL.getDouble("aae058"));
						aae020 = NumberUtil.add(aae020, tmp1HL.getDouble("aae020"));
						aae022 = NumberUtil.add(aae022, tmp1HL.getDouble("aae022"));
						aae024 = NumberUtil.add(aae024, tmp1HL.getDouble("aae024"));
						aae026 = NumberUtil.add(aae026, tmp1HL.getDouble("aae026"));
						aae028 = NumberUtil.add(aae028, tmp1HL.getDouble("aae028"));
						eae371 = NumberUtil.add(eae371, tmp1HL.getDouble("eae371"));
						eae372 = NumberUtil.add(eae372, tmp1HL.getDouble("eae372"));
					}
				}
			}

			hl.set("aae058", aae058, i);
			hl.set("aae020", aae020, i);
			hl.set("aae022", aae022, i);
			hl.set("aae024", aae024, i);
			hl.set("aae026", aae026, i);
			hl.set("aae028", aae028, i);
			hl.set("eae371", eae371, i);
			hl.set("eae372", eae372, i);
		}
		
		
		combinationHL.set("sum", hl.toString());
		combinationHL.set("detail", rtnHL.toString());
		return combinationHL;
	}	

}
