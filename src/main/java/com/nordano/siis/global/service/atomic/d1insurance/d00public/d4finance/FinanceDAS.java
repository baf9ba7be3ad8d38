/*
 * Records settlement data by writing header rows to adi1, detail rows to adi2 and item rows to
 * adi3, and it also updates or cancels headers and hands messages to the finance procedure
 * sbk_if_finance_client.f_send. saveFinanceLog saves one header and its details straight from the
 * caller's list. saveFinance instead reads the configuration tables aag5 to aag9 to decide which
 * fund types to write, runs the configured SQL for each, and cross-checks the configured totals at
 * the end. toFinanceCancel goes through updateAdi1. toFinance and toFinanceHlist send the list's
 * string form to the procedure and parse the reply.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.util.HashMap;
import java.util.Iterator;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class FinanceDAS extends RefineSupport
{
	
	public FinanceDAS(RefineBean rebean) throws AppException {
		super(rebean);
	}

	/**
	 * 保存财务日志
	 */
	public static HList saveFinanceLog(HList hl) throws AppException
	{
		// Row 0 of the input becomes the header, and the whole input becomes the detail list, so
		// one call writes exactly one header.
		HList adi1 = new HList();	//财务主表
		HList adi2 = new HList();		//财务明细表
		Long ead100 = null;
		adi1.set(hl.getRowHList(0));
		adi1.set("ead136","0");
		adi2.set(hl);
		// With no ead100 in the input, a new one is drawn from sb_ead100; otherwise the existing
		// key is reused and the save below updates or inserts under it.
		if(ObjectUtil.equals(hl.getLong("ead100"),null))
		{
			ead100 = HUtil.getSequenceNumber("sb_ead100");
			adi1.set("ead100",ead100);
		}else
		{
			ead100=hl.getLong("ead100");
		}
		
		Double ead041 = 0D;
		Double ead018 = 0D;
		ead041 = adi1.getDouble("ead041");
		// The header total ead041 must equal the sum of all detail ead018 values. For example,
		// details 100 and 50 sum to 150, so a header of 150 passes and 149 throws.
		for(int i=0;i<adi2.getRowCount();i++)
		{
			ead018 = NumberUtil.add(ead018, adi2.getDouble("ead018",i));
		}
		if (!ObjectUtil.equals(ead018, ead041))
		{
			throw new AppException("本次业务的财务汇总数据和明细数据不一致不一致，请联系管理员检查！");
		}
		adi1.save("adi1","ead100;aaa027;aab301;aac001;aaz001;aae140;ead033;aaa121;aaz002;ead201;"+
					"ead032;ead130;ead041;ead136;ead001;aae011;aae036;aae002;aae008;aae009;aae010;aae013","ead100","I/U");
		// Zero-amount rows are dropped only after the sum check, which they could not change
		// anyway. Each remaining row keeps its own ead029 or takes sb_ead029.nextval, and ead100
		// is embedded as a literal.
		adi2.filterToThis("([ead018]<>0)");
		adi2.save("adi2","ead029=nvl(:ead029,sb_ead029.nextval);ead100="+ead100+";aaa157;ead018;ead130;ead167","ead029","I/U");
		return adi1;
	}
	
	/**
	 * 通用的记财务数据方法，根据配置的信息，将财务数据按照不同的收支标记，结算记录
	 */
	public static HList saveFinance(HList hl) throws AppException
	{
		HList list = new HList();
		HList adi1 = new HList();	//财务主表
		HList adi2 = new HList();		//财务明细表
		HList adi3 = new HList();		//财务业务项目表
		HList hl2 = new HList();
		// hl2 keeps a copy of the input because hl itself is reused below to run the fee and
		// summary queries, which replaces its contents.
		hl2.set(hl);
		Long ead100 = 0L;		//结算流水号
		String aaa121 = hl.getString("aaa121");	//当前业务类型
		String eae204 = hl.getString("eae204");	//当前待遇标记
		Long aaz002 = hl.getLong("aaz002");	//业务流水
		String aae140 = hl.getString("aae140");	//保险关系
		String eae441 = "";	//待遇判定类型
		String ead201 = "";	//基金类型
		String ead130 = "";	//收支标记
		String ead202 ="";	//结算类型
		
		//获取该业务类型所需进行的财务结算类型
		HList aag5 = new HList();
		// The business type must match exactly one aag5 row whose eae204 text contains the given
		// eae204 (instr > 0); zero or several matches throw.
		aag5.setSql("select a.ead202,a.eaa270,a.eaa271,a.eaa272,a.eaa274,a.eae441 from aag5 a "+
				" where aaa121=:aaa121 and instr(eae204,:eae204)>0");
		aag5.setSqlParam("aaa121", aaa121);
		aag5.setSqlParam("eae204", eae204);
		aag5.retrieve();
		if(aag5.getRowCount()<1)
		{
			throw new AppException("该业务类型找不到对应的结算类型");
		}
		if(aag5.getRowCount()>1)
		{
			throw new AppException("该业务类型找到多条结算类型");
		}
		ead202 = aag5.getString("ead202");
		eae441 = aag5.getString("eae441");

		/*根据结算类型，取出所有对应的基金类型，无需要判定的，直接生成当前财务记录*/
		HList aag6 = new HList();
		// Each row of aag6 joined with aag7 is one fund type, and each fund type gets its own
		// ead100, header and details in the loop below.
		aag6.setSql("select a.ead201,b.eaa269,b.ead130,b.eaa273 from aag6 a,aag7 b " +
				" where a.ead201=b.ead201 and ead202=:ead202 and b.eae441 = :eae441");
		aag6.setSqlParam("ead202", ead202);
		aag6.setSqlParam("eae441", eae441);
		aag6.retrieve();
		if(ObjectUtil.equals(aag6.getRowCount(), 0))
		{
			throw new AppException("业务结算基金类型对应关系配置出错！请联系管理员进行配置！");	
		}
		String sql = "";
		for(int i =0;i<aag6.getRowCount();i++)
		{
			//用传入数据重置adi1
			adi1.set(hl2);
			if(!ObjectUtil.equals(aag5.getString("eaa274"), ""))
			{
				adi1.setSql(aag5.getString("eaa274"));
				adi1.setSqlParam("aaz002", aaz002);
				adi1.setSqlParam("aae140", aae140);
				adi1.retrieve();
			}
			ead201 = aag6.getString("ead201",i);
			if(ObjectUtil.equals(ead201, ""))
			{
				throw new AppException("记财务数据时，基金类型配置错误！请联系管理员进行配置！");
			}
			// aae140 is the first two characters of the fund type, so "1101" gives "11". A fund
			// type shorter than two characters makes substring throw.
			aae140 = ead201.substring(0,2);
			ead130 = aag6.getString("ead130",i);
			if(ObjectUtil.equals(ead130, ""))
			{
				throw new AppException("记财务数据时，收支标记配置错误！请联系管理员进行配置！");
			}
			// When the header has no ead033, it defaults to "11" for ead130 "1" and to "1" for any
			// other ead130.
			if(ObjectUtil.equals(adi1.getString("ead033"),null))
			{
				if(ObjectUtil.equals(ead130, "1"))
				{
					adi1.set("ead033", "11");
				}
				else{
					adi1.set("ead033", "1");
				}
			}

			//取得当前流水号
			ead100 =  HUtil.getSequenceNumber("sb_ead100");
			//保存/更新业务数据
			sql = aag6.getString("eaa269",i);
			HashMap<String,Object> inParams = new HashMap<String,Object>();
			inParams.put("aaz002", aaz002);
			inParams.put("ead100", ead100);
			inParams.put("aae140", aae140);
			if(!ObjectUtil.equals(sql, ""))
			{
				// eaa269 may hold several statements separated by ";". Each one runs with the same
				// aaz002, ead100 and aae140 parameters.
				String[] sqlArray = sql.split(";");
				for(int m = 0; m < sqlArray.length; m++){
					SQLUtil.execute(sqlArray[m],inParams);
				}
			}
			
			Double ead041 = 0D;	//结算总数
			/*根据基金类型和待遇类型，取出所有对应的基金款项(可能有多个)，并获取款项的取值sql，当获取的值不为0时，
			记录明细，否则跳过该款项，不记录，如加收金额为0时，可以不记录等*/
			HList aag8 = new HList();
			// Each item's eaa256 query must return at most one row. Null or zero amounts are
			// skipped, and the others become detail rows at index n and add to ead041. For
			// example, items 200, 0 and 30 give two rows and a total of 230.
			aag8.setSql("select c.aaa157,ead204,eaa256 from aag8 b,aag9 c where "+
				"b.aaa157=c.aaa157 and ead201=:ead201 and c.eae441=:eae441");
			aag8.setSqlParam("ead201", ead201);
			aag8.setSqlParam("eae441", eae441);
			aag8.retrieve();
			if(ObjectUtil.equals(aag8.getRowCount(), 0))
			{
				throw new AppException("基金款项配置出错！请联系管理员进行配置！");	
			}
			int n = 0;	//有数值的款项计数
			for(int j=0;j<aag8.getRowCount();j++)
			{
				//执行取费sql
				hl.setSql(aag8.getString("eaa256",j));
				hl.setSqlParam("aaz002", aaz002);
				hl.setSqlParam("ead100", ead100);
				hl.retrieve();
				if(hl.getRowCount()>1){
					throw new AppException("记财务数据时，财务取值aag6配置出错，请联系管理员进行配置！");
				}
				Double ead018 = hl.getDouble("ead018");	//结算值
				if(ObjectUtil.nvl(ead018,0D)!=0)
				{
					ead041 = NumberUtil.add(ead041, ead018);	//获取本次结算总金额
					Long ead029 = HUtil.getSequenceNumber("sb_ead029");		//财务明细流水号
					adi2.set("ead029",ead029,n);
					adi2.set("ead100",ead100,n);
					adi2.set("aaa157",aag8.getString("aaa157",j),n);
					adi2.set("ead018",ead018,n);
					adi2.set("ead130",ead130,n);
					adi2.set("ead167","0",n);	//未银行代发
					n++;
				}
			}
			
	/*******************如果没有任何一个基金款项有值，就不生成本条记录，否则就生成本条款项的记录，***********************/	
			if(!(adi2.getRowCount() == 0 || ObjectUtil.equals(adi2.getLong("ead029"), "")))
			{
				adi2.save("adi2","ead029;ead100;aaa157;ead018;ead130;ead167","ead029","I/U");
				adi2.reset();		//恢复搜索条件，以便下次使用
				//保存业务结算主表
				adi1.set("aaa121",ead202);
				adi1.set("eae204", eae204);
				adi1.set("ead100", ead100);
				adi1.set("aaz002", aaz002);
				adi1.set("ead201", ead201);
				adi1.set("aae140", aae140);
				adi1.set("ead032", "1");
				adi1.set("ead130", ead130);
				adi1.set("ead041", ead041);
				adi1.set("ead136", "0");
				adi1.set("ead001",0);
				adi1.save("adi1","aaa027;aab301;aac001;aaz001;aae140;ead033;aaa121;ead100;aaz002;ead201;"+
							"ead032;ead130;ead041;ead136;ead001;aae011;aae036;aae002;aae008;aae009;aae010;aae014;aae015;aae013","ead100","I/U");
				adi1.reset();		//恢复搜索条件，以便下次使用
				
				// The result list is indexed by fund-type position i, so fund types that wrote
				// nothing leave their row unset.
				list.set("ead100", ead100, i);
				
				/**************************变更业务结算信息************************/
				String eaa273 = aag6.getString("eaa273",i);
				if(!ObjectUtil.equals(eaa273, ""))
				{
					// Each column of the first row that eaa273 returns becomes one adi3 row, with
					// the column name in aaz312 and its value in aaz313. For example, a row {A:1,
					// B:2} gives two item rows under this ead100.
					hl.setSql(eaa273);
					hl.setSqlParam("aaz002", aaz002);
					hl.retrieve();
					JSONArray ja = hl.getJSONArray();
					JSONObject jsonObject_ori = JSONObject.fromObject(ja.getJSONObject(0).toString());
					Iterator<String>  keys = jsonObject_ori.keys();
					int k=0;
					String key;
					while (keys.hasNext()) {
						key = (String) keys.next();
						adi3.set("ead132", HUtil.getSequence("sb_ead132"), k);
						adi3.set("ead100", ead100,k);
						adi3.set("aaz312", key,k);
						adi3.set("aaz313",jsonObject_ori.get(key),k);
						k++;
					 }
				}
				
				/**************************保存业务结算信息项目************************/
				if(adi3.getRowCount()>0)
				{
					adi3.save("adi3","ead132;ead100="+ead100+";aaz312;aaz313","ead132","I/U");
					adi3.reset();		//恢复搜索条件，以便下次使用
				}
			}
		}
		
/*****************取出aag5中对于的业务总额、财务总额、财务明细 sql，并对其进行校验**************************/
		//取得总账记录总账sql
		String eaa270=aag5.getString("eaa270");
		String eaa271=aag5.getString("eaa271");
		String eaa272=aag5.getString("eaa272");

		Double aae058_yw = 0D;	//业务结算明细总额
		Double aae058_cw = 0D;	//财务结算总额
		Double aae058_cwmx = 0D;	//财务结算明细
		//执行取费sql
		if(!ObjectUtil.equals(eaa270, ""))
		{
			hl.setSql(eaa270);
			hl.setSqlParam("aaz002", aaz002);
			hl.setSqlParam("aae140", aae140);
			hl.retrieve();
			if(hl.getRowCount()>1){
				throw new AppException("数据比对时，取业务数据汇总出错，请联系管理员检查aag5表配置！");
			}
			aae058_yw = hl.getDouble("aae058");
		}
		//执行取费sql
		if(!ObjectUtil.equals(eaa271, ""))
		{
			hl.setSql(eaa271);
			hl.setSqlParam("aaz002", aaz002);
			hl.retrieve();
			if(hl.getRowCount()>1){
				throw new AppException("数据比对时，取财务数据汇总出错，请联系管理员检查aag5表配置！");
			}
			aae058_cw = hl.getDouble("aae058");
		}
		//执行取费sql
		if(!ObjectUtil.equals(eaa272, ""))
		{
			hl.setSql(eaa272);
			hl.setSqlParam("aaz002", aaz002);
			hl.retrieve();
			if(hl.getRowCount()>1){
				throw new AppException("数据比对时，取财务数据汇总出错，请联系管理员检查aag5表配置！");
			}
			aae058_cwmx = hl.getDouble("aae058");
		}
		
		//校验业务汇总、财务汇总与财务明细是否一致
		if(!(ObjectUtil.equals(aae058_yw, aae058_cw)))
		{
			throw new AppException("本次业务的业务汇总数据【"+aae058_yw+"】与财务汇总数据【"+aae058_cw+"】不一致，请联系管理员检查表配置！");
		}
		if(!(ObjectUtil.equals(aae058_cw, aae058_cwmx)))
		{
			throw new AppException("本次业务的财务总账【"+aae058_cw+"】与明细账数据【"+aae058_cwmx+"】不一致，请联系管理员检查表配置！");
		}
		return list;
	}
	
	
	
	/**
	 * 作废财务数据（将ead136置为4并更新adi1）
	 */
	public static void toFinanceCancel(HList hl) throws AppException {
		// Status "4" is stored only through updateAdi1, which also applies that method's other
		// field rules.
		hl.set("ead136", "4");
		updateAdi1(hl);
	}
	
	/**
	 * 更新adi1表中和财务相关的字段
	 */
	public static void updateAdi1(HList financeList) throws AppException
	{
		HList hl = new HList();
		Long ead100 = financeList.getLong("ead100");
		// The key is concatenated into the SQL. A missing ead100 produces "ead100=null", which
		// matches no rows and so ends in the exception below.
		String sql = "select * from adi1 where ead100="+ead100;
		hl.retrieve(sql);
		if(hl.getRowCount()<1)
		{
			throw new AppException("没有找到ead100【"+ead100+"】的信息！");
		}
		// ead001 is always overwritten, and ead136 falls back to "0". aae008 to aae010 keep their
		// stored values and are filled from the input only where the stored value is null. Mode
		// "U" only updates existing rows.
		hl.set("ead001", financeList.getString("ead001"));
		hl.set("ead136",ObjectUtil.nvl(financeList.getString("ead136"), "0"));
		hl.set("aae008", ObjectUtil.nvl(hl.getString("aae008"),financeList.getString("aae008")));
		hl.set("aae009", ObjectUtil.nvl(hl.getString("aae009"),financeList.getString("aae009")));
		hl.set("aae010", ObjectUtil.nvl(hl.getString("aae010"),financeList.getString("aae010")));
		hl.save("adi1","ead001;ead136;aae008;aae009;aae010","ead100","U");
	}
	
	
	/**
	 * 存储过程调用财务子系统接口
	 * 返回财务结算ID
	 */
	public static Long toFinance(HList financeList) throws AppException
	{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();	
		// The request is the list's toString form. The output parameter is registered with type
		// 12, which is java.sql.Types.VARCHAR, and the reply is parsed back into a list.
		hashMap.put("inmsg", financeList.toString());
		HashMap<String,Integer> hashMap1 = new HashMap<String,Integer>();	
		hashMap1.put("outmsg", 12);
		HashMap<String,Object> result = SQLUtil.callProcedure(":outmsg=sbk_if_finance_client.f_send(:inmsg)",hashMap,hashMap1);
		HList tmpLst = new HList();
		String ls_outmsg =String.valueOf(result.get("outmsg"));
		tmpLst.fromObject(ls_outmsg);	
		HList div_2=new HList();
		div_2.set(tmpLst);
		Long retcode= tmpLst.getLong("retcode");
		String retmsg = tmpLst.getString("retmsg");
		Long ead001 = tmpLst.getLong("ead001");
		// Success needs both retcode 0 and a non-zero ead001, and the method returns that ead001.
		// Any other reply throws with the procedure's retmsg.
		if(ObjectUtil.equals(retcode, 0L)&&!ObjectUtil.equals(ead001, 0L) ){
			return ead001;
		}else{
			throw new AppException("写入财务子系统报错（"+retmsg+"），请联系管理员检查表配置！");
		}
	   
	}
	
	/**
	 * 存储过程调用财务子系统接口
	 */
	public static HList toFinanceHlist(HList financeList) throws AppException{
		HashMap<String,Object> hashMap = new HashMap<String,Object>();	
		// This sends the same request as toFinance but checks only that retcode reads "0" as a
		// string, and it returns the whole parsed reply instead of ead001.
		hashMap.put("inmsg", financeList.toString());
		HashMap<String,Integer> hashMap1 = new HashMap<String,Integer>();	
		hashMap1.put("outmsg", 12);
		HashMap<String,Object> result = SQLUtil.callProcedure(":outmsg=sbk_if_finance_client.f_send(:inmsg)",hashMap,hashMap1);
		HList tmpLst = new HList();
		String ls_outmsg =String.valueOf(result.get("outmsg"));
		tmpLst.fromObject(ls_outmsg);	
		if(ObjectUtil.equals(tmpLst.getString("retcode"), "0")  ){
			return tmpLst;
		}else{
			throw new AppException("写入财务子系统报错（"+tmpLst.getString("retmsg")+"），请联系管理员检查表配置！");
		}
	   
	}
	
}
