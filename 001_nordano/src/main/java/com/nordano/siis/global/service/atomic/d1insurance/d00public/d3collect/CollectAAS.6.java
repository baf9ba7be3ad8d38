package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;
import java.util.HashMap;

public class CollectAAS extends RefineSupport{
	
	/*
	 * 主业务验证缴费明细表是否有、以及缴费金额是否一致
	 */
	public static HList getAe23Collect(HList hl) throws AppException {
		
		HList tmpLst = new HList();
		HList calLst = new HList();
		
		String aaz083 = "";
		String aae140 ="";
		for(int i=0; i<hl.getRowCount(); i++) {
			
			aaz083 = hl.getString("aaz083",i);
			aae140 = hl.getString("aae140",i);
			
			HashMap<String ,Object> hm = new HashMap<String,Object>();
			// Rows with an empty aaz083 are never added to the result, so they are not passed on
			// for write-off.
			if(ObjectUtil.equals(aaz083, "")) {//单核的不用弄
				
			}else {

				if(!hm.containsKey(aaz083)){
					hm.put(aaz083, aaz083);
				}else{
					continue;
				}
			
				calLst.setSql("select sum(aae058) aae058Ae23 from ae23 a,aef5 b where a.aaz083=b.aaz083"
						+ " and a.aaz010=:aac001 and a.aaz083=:aaz083 and eab321<>'2'");
				calLst.setSqlParam("aaz083", aaz083);
				calLst.setSqlParam("aac001", hl.getLong("aac001", i));
				calLst.retrieve();
				
				//AE23有记录时才比对金额
				if(calLst.getRowCount()!=0) {
					Double aae058Ae23 = calLst.getDouble("aae058Ae23");
									
					calLst.setSql("select sum(aae058) aae058Ac43 from ac43"
							+ " where aaz083=:aaz083 and aac001=:aac001 and aae140=:aae140"
							+ " and eac300='7' and eae252=:eae252");
					calLst.setSqlParam("aaz083", aaz083);
					calLst.setSqlParam("aae140", aae140);
					calLst.setSqlParam("aac001", hl.getLong("aac001",i));
					// Only AC43 rows of the current period for this aae140 are summed, with eac300
					// fixed to '7'.
					calLst.setSqlParam("eae252", CalendarManager.getCurrentAae002(aae140));
					calLst.retrieve();
					
					Double aae058Ac43 = calLst.getDouble("aae058Ac43");
					
					// Amounts are compared as exact Double values. Any mismatch throws and aborts
					// the whole batch, so nothing is returned once one person's AE23 total differs
					// from the AC43 total.
					if(!ObjectUtil.equals(aae058Ac43, aae058Ae23)) {
						throw new AppException("缴费明细表中的金额和组织汇总金额不一致，不允许核销!");
					}
					tmpLst.add(hl.getRowHList(i));//保留要核销的数据
				}

			}
			
		}
		
		return tmpLst;
	}

	/*
	 * 主业务收缴
	 */
	public static HList collectCalc(HList hl) throws AppException{

		String normal = hl.getString("normal");
		
		HList outHL = new HList();//主业务输出数据

		HList forOutHL = null;//主业务遍历参数，外循环
		HList forInHL = null;//主业务遍历参数，内循环
		HList collectParaHL = new HList();//主业务，分类业务收缴参数
		String cfflag = "";//重复缴费标识
		String kbbj = hl.getString("kbbj");//是否块核销
		String kmbj = hl.getString("kmbj");//是否扣灭
		//判断是否重复
		if(ObjectUtil.equals(hl.getString("cfflag"), "")) {
			//范围重复
			cfflag = "1";//需重复判断类型
		}
		
		for(int i=0 ;i< hl.getRowCount();i++) {
			
			forOutHL = hl.getRowHList(i);
			
			//起止时间倒置验证
			if(forOutHL.getLong("aae041")>forOutHL.getLong("aae042")) {
				forOutHL.set("aae140_ch", CodeUtil.getValue("aae140", forOutHL.getString("aae140")));
				throw appException("1003-002", forOutHL);
			}
			
			//此循环用于循环判断三者时间重复
			for(int j=i+1;j<hl.getRowCount(); j++) {
				forInHL = hl.getRowHList(j);
				//是补缴，都包含开始和结束时间，在业务类型相同的情况下，需要判断重复。
				if(ObjectUtil.equals(forInHL.getString("aae140"), forOutHL.getString("aae140"))) {//类型相同,继续判断范围
					
					// Overlap test between two rows of the same aae140, with both ends inclusive.
					// 1003-003 is thrown when the later row starts inside this one, 1003-014 when
					// it ends inside it, and 1003-015 when it covers this one. Each pair is
					// checked once because j starts at i+1.
					if(forInHL.getLong("aae041")>=forOutHL.getLong("aae041") && forInHL.getLong("aae041")<=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue("aae140", forOutHL.getString("aae140")));
						throw appException("1003-003", forOutHL);
					}else if(forInHL.getLong("aae042")>=forOutHL.getLong("aae041") && forInHL.getLong("aae042")<=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue("aae140", forOutHL.getString("aae140")));
						throw appException("1003-014", forOutHL);
					}else if(forInHL.getLong("aae041")<=forOutHL.getLong("aae041") && forInHL.getLong("aae042")>=forOutHL.getLong("aae042")) {
						forOutHL.set("aae140_ch", CodeUtil.getValue("aae140", forOutHL.getString("aae140")));
						throw appException("1003-015", forOutHL);
					}
					
				}
			}
			
			//判断重复
			if(!ObjectUtil.equals(forOutHL.getLong("aaz159"), null)) {//个人注册
				
				if(ObjectUtil.equals(cfflag, "1")) {

					if(!ObjectUtil.equals(kbbj, "2")) {//非块批量核销
						//cfflag=1，根据范围重复判断
						collectGemination(forOutHL.getLong("aae041"), forOutHL.getLong("aae042"), forOutHL.getLong("aaz159"), forOutHL.getString("aae140"), forOutHL.getLong("aaz001"));
					}
					
				}								
					
			}

		}
		
		// All parameters are built before any detail is computed, so a configuration error throws
		// before any output exists. Row n of collectParaHL matches row n of hl, and the next loop
		// relies on that.
		for(int row=0;row<hl.getRowCount();row++) {
			//参数准备区
			if(ObjectUtil.equals(normal, "0")) {//0无
				collectParaHL.add(getCollectParaNormal(hl.getRowHList(row)));
			}else {//1按常定基数
				collectParaHL.add(getCollectPara(hl.getRowHList(row)));
			}	
		}
		
		// Each input row yields one output entry, which may cover several months.
		for(int row=0 ;row<hl.getRowCount();row++) {
			//收缴
			outHL.add(getCollectDetail(hl.getRowHList(row), collectParaHL.getRowHList(row), normal,kbbj ,kmbj));//此处给的是一列，对应的有可能是多月
		}
		
		return outHL;
	}
	
	/*
	 * 收缴前准备收缴需要的数据
	 */
	private static HList getCollectPara(HList hl)throws AppException{
		HList tmpHL = new HList();
		
		HList aai5HL=null;//基数表结果数据
		
		HList sbdsanconsHL=null;//社保导数据基数
		
		
		//先计算年龄
		Double age_ym = getAgeYM(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		boolean flag=true;
				
		//1.呼基数帮助
		aai5HL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);//计算基数		
		sbdsanconsHL = getSbdsAncons(hl.getString("aaa027"), CalendarManager.getCurrentYearno());
		
		//2.生成收缴的基本信息
		for(int row=0;row<aai5HL.getRowCount();row++) {
			aai5HL.set("aaz159", hl.getLong("aaz159"), row);//注册id
			aai5HL.set("eac070", hl.getString("eac070"), row);//参保状态
			aai5HL.set("eac302", hl.getString("eac302"), row);//投保人类别分类
			aai5HL.set("eac303", hl.getString("eac303"), row);//利息类别
			aai5HL.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")), row);//核定期
			aai5HL.set("eae253", age_month, row);//计算期内所属人员年龄（月数）
			aai5HL.set("eac157", hl.getString("eac157"), row);//社保联动状态
			aai5HL.set("eac158", hl.getString("eac158"), row);//单位基数批量调整（保留）
			aai5HL.set("eac300", hl.getString("eac300"), row);//补缴方式分类代码
			aai5HL.set("eac303", hl.getString("eac303"), row);
			// The first row's start and the last row's end are forced to the requested range; with
			// a single row, both are set. This has to happen before eac003 is computed below.
			if(row==0) {
				aai5HL.set("aae041", hl.getLong("aae041"), row);//起始时间
			}
			if(row==(aai5HL.getRowCount()-1)) {
				aai5HL.set("aae042", hl.getLong("aae042"), row);//结束时间
			}
			
			//补缴月数
			aai5HL.set("eac003", DateUtil.monthsBetween(aai5HL.getInt("aae041",row).intValue(),aai5HL.getInt("aae042",row).intValue())+1, row);
						
			// "1" keeps the base from aai5. "2" uses the caller's aae180, and "3" uses pvavwg from
			// sbdsancons. Any other value throws.
			if(!ObjectUtil.equals(aai5HL.getString("eaa005",row), "1")) {//1缴费基数固定
				if(ObjectUtil.equals(aai5HL.getString("eaa005",row), "2")){//2缴费基数按比例取值
					aai5HL.set("aae180", hl.getLong("aae180"), row);//缴费基数
				}else if(ObjectUtil.equals(aai5HL.getString("eaa005",row), "3")){//3缴费基数取上年在岗年平均工资
					aai5HL.set("aae180", sbdsanconsHL.getDouble("pvavwg"), row);//缴费基数
				}else {
					throw new AppException("缴费基数取值类型未实现!");
				}
			}
			// Only "1" forces eaa276 to 0. "2" and "3" keep the configured increment, and anything
			// else throws.
			if(ObjectUtil.equals(aai5HL.getString("eaa277",row), "1")) {//1当年不递增
				aai5HL.set("eaa276", Double.valueOf(0), row);
			}else {
				if(!ObjectUtil.equals(aai5HL.getString("eaa277",row), "2") && !ObjectUtil.equals(aai5HL.getString("eaa277",row), "3")) {//2、3按年递增
					throw new AppException("基数递增频度设置未实现!");
				}
			}
			// "1" keeps the personal rates from aai5. "2" and "4" re-read them through getAai5,
			// and "3" takes them from the input row.
			if(!ObjectUtil.equals(aai5HL.getString("eaa004",row), "1")) {//1个人比例固定
				if(ObjectUtil.equals(aai5HL.getString("eaa004",row), "2")||ObjectUtil.equals(aai5HL.getString("eaa004",row), "4")){//2个人比例按计算基数调整,4划账比例按缴费基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);//参保人员类别代码
					aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);//本次调整对应核定期
					aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);//大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);//大于（含）计算基数下限按基数的缴费额
					aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);//小于计算基数下限按基数的比例
					aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);//大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);//大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa004",row), "3")){//3个人比例按缴费基数调整
					aai5HL.set("aaa041", hl.getDouble("aaa041"), row);//大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa042", hl.getDouble("aaa042"), row);//大于（含）计算基数下限按基数的缴费额
					aai5HL.set("aaa046", hl.getDouble("aaa046"), row);//小于计算基数下限按基数的比例
					aai5HL.set("aaa048", hl.getDouble("aaa048"), row);//大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa050", hl.getDouble("aaa050"), row);//大于（含）计算基数上限按基数的缴费额
				}else {
					throw new AppException("征缴比例取值类型未实现!");
				}
			}
			// Unit rates follow the same scheme, with "4" handled like "2".
			if(!ObjectUtil.equals(aai5HL.getString("eaa041",row), "1")) {//1单位比例固定
				if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "2")){//2单位比例按计算基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "3")){//3单位比例按缴费基数调整
					aai5HL.set("aaa045", hl.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", hl.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", hl.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", hl.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", hl.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else if(ObjectUtil.equals(aai5HL.getString("eaa041",row), "4")){//4划账比例按缴费基数调整
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),flag);
					aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);//18位大于（含）计算基数上限的比例
					aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);//18位大于（含）计算基数下限按基数的比例
					aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);//18位小于计算基数下限按基数的比例
					aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);//18位大于等于计算基数上限按月缴费基数上限的比例
					aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);//18位大于（含）计算基数上限按基数的缴费额
				}else {
					throw new AppException("划账比例取值类型未实现!");
				}
			}
			if(!ObjectUtil.equals(aai5HL.getString("eaz354",row), "1")) {//1无基数控制
				// "2" is accepted only together with eaa004 "2" or "4"; any other combination
				// throws.
				if(ObjectUtil.equals(aai5HL.getString("eaz354",row), "2")){//2按上年社平基数上下浮动
					//基数控制只配合2、4两种征缴比例取值类型
					if(!ObjectUtil.equals(aai5HL.getString("eaa004",row), "2") && !ObjectUtil.equals(aai5HL.getString("eaa004",row), "4")){
						throw new AppException("征缴比例取值类型有误!");
					}
					
					tmpHL = getAai5(CalendarManager.getCurrentAae002(hl.getString("aae140")),age_ym,hl.getLong("aae041"), hl.getLong("aae042"), hl.getString("aaz289"),hl.getString("aae140"),hl.getString("aaa027"),Boolean.valueOf(true));
					aai5HL.set("eaz205", tmpHL.getDouble("eaz205"), row);//上年社平工资的下限比例
					aai5HL.set("eaz206", tmpHL.getDouble("eaz206"), row);//上年社平工资的上限比例
				}else if(ObjectUtil.equals(aai5HL.getString("eaz354",row), "3")){//3按上年社平基数上限控制
					// "3" sets both bounds to 0.
					aai5HL.set("eaz205", Double.valueOf(0), row);//上年社平工资的下限比例
					aai5HL.set("eaz206", Double.valueOf(0), row);//上年社平工资的上限比例
				}else {
					throw new AppException("基数控制取值类型未实现!");
				}
			}
		}
		return aai5HL;
	}
	
}
