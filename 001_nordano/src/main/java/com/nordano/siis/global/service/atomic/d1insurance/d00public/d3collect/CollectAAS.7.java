package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;

public class CollectAAS extends RefineSupport {
	/**
	 * Builds one detail row per month for eac003 months from aae041. An eaa278 of "1" or "2"
	 * always throws; when eaa278 is not "3" and normal is not "0", an empty list comes back.
	 */
	private static HList getCollectDetail(HList hl,HList paramHL,String normal,String kbbj,String kmbj) throws AppException{
		HList tmpHL=new HList();
		HList rtnHL=new HList();
		HList resHL=new HList();
		HList retrieveLst=new HList();
		HList tmp1HL=new HList();
		HList tmp2HL=new HList();
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"1")){//全部汇总
			throw new AppException("暂时没实现记账方式全部汇总!");
		}
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"2")){//按年汇总
			throw new AppException("暂时没实现记账方式按年汇总!");
		}
		// The throws above run first, so normal "0" only forces this branch when eaa278 is not "1"
		// or "2".
		if(ObjectUtil.equals(paramHL.getString("eaa278"),"3") || ObjectUtil.equals(normal,"0")){//不汇总
			tmpHL.set("aae020_bl",paramHL.getDouble("aaa042"));
			tmpHL.set("aae022_bl",paramHL.getDouble("aaa041"));
			tmpHL.set("aae024_bl",paramHL.getDouble("aaa046"));
			tmpHL.set("aae026_bl",paramHL.getDouble("aaa048"));
			tmpHL.set("aae028_bl",paramHL.getDouble("aaa050"));
			tmpHL.set("aae021_bl",paramHL.getDouble("aaa043"));
			tmpHL.set("aae023_bl",paramHL.getDouble("aaa045"));
			tmpHL.set("aae025_bl",paramHL.getDouble("aaa047"));
			tmpHL.set("aae027_bl",paramHL.getDouble("aaa049"));
			tmpHL.set("aae029_bl",paramHL.getDouble("aaa051"));
			// For this AREA_ID, eae371 and eae372 get rate 0; elsewhere they reuse the aaa042 and
			// aaa048 rates.
			if(ObjectUtil.equals(CodeUtil.getValue("AREA_ID"),"330200")){
				tmpHL.set("eae371_bl",Integer.valueOf(0));
				tmpHL.set("eae372_bl",Integer.valueOf(0));
			}else{
				tmpHL.set("eae371_bl",paramHL.getDouble("aaa042"));
				tmpHL.set("eae372_bl",paramHL.getDouble("aaa048"));
			}
			int stym=CalendarManager.getCurrentAncons().getInt("stym");
			String aae140=paramHL.getString("aae140");
			String aaz289=paramHL.getString("aaz289");
			String eac157=paramHL.getString("eac157");
			String eac158=paramHL.getString("eac158");
			HList ancons=getSbdsAncons(LoginManager.getCurrentAaa027(),CalendarManager.getCurrentYearno());
			double ctavwg=NumberUtil.round(ancons.getDouble("ctavwg"));
			double gvavwg=NumberUtil.round(ancons.getDouble("gvavwg"));
			// With eac003 zero or less, no rows are produced.
			for(int i=0; i<paramHL.getInt("eac003"); i++){
				resHL.fromObject(hl);
				resHL.set("aae002",paramHL.getLong("aae002"));
				// aae003 and aae226 are the same month, so each row covers one month, i months
				// after aae041.
				resHL.set("aae003",DateUtil.addMonths(paramHL.getLong("aae041"),i));
				resHL.set("aae226",DateUtil.addMonths(paramHL.getLong("aae041"),i));
				resHL.set("eae253",paramHL.getLong("eae253"));
				resHL.set("eac003",1);//应缴月数
				// The base is reset every month so a recalculation for one month does not carry
				// into the next.
				double aae180=paramHL.getDouble("aae180");
				if(ObjectUtil.equals(kbbj,"1")){//年初重算
					if(ObjectUtil.equals(aae140,"11")){//工伤保险
						if(resHL.getInt("aae003")<stym){//应缴年月小于当前批次年月,若是小微企业,人员小于一定值，且为未满工作人员，可申请减半
							retrieveLst.setSql("select 1 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289 and eaz247='1' and aae100='1'");
							retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
							retrieveLst.setSqlParam("aaz289",aaz289);
							retrieveLst.retrieve();
							if(retrieveLst.getRowCount()>0){
								// Half of the average wage; 5000 gives 2500.
								aae180=NumberUtil.round(NumberUtil.mul(ctavwg,0.5));
							}else{
								aae180=ctavwg;
							}
						}
					}else if(ObjectUtil.equals(aae140,"31")){//城镇居民医保
						retrieveLst.setSql("select 1 from sbcc_aag2 where   aaa027=:aaa027 and eac157=:eac157 and eac158=:eac158 and aae100='1' and eaa226='1'");
						retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
						retrieveLst.setSqlParam("eac157",eac157);
						retrieveLst.setSqlParam("eac158",eac158);
						retrieveLst.retrieve();
						if(retrieveLst.getRowCount()>0){
							// Sixty percent of the average wage; 5000 gives 3000.
							aae180=NumberUtil.round(NumberUtil.mul(ctavwg,0.6));
						}else{
							aae180=ctavwg;
						}
					}else if(ObjectUtil.equals(aae140,"21")){//失业金
						retrieveLst.retrieve("select aaz289 from ac20 where aaz159="+paramHL.getLong("aaz159")+" and aae140='21'");
						// Only rate codes 210010 and 210020 use ctavwg; all others use gvavwg.
						if(StringUtil.in(retrieveLst.getString("aaz289"),"210010,210020")){//单列缴费人员
							aae180=ctavwg;
						}else{
							aae180=gvavwg;
						}
					}
				}else if(ObjectUtil.equals(kbbj,"2")){//年初冻结社保
					tmp2HL.setSql("select * from ac43 where aaz159=:aaz159 and aae140=:aae140 and eac300='0' and aae003=:aae003");
					tmp2HL.setSqlParam("aaz159",hl.getLong("aaz159"));
					tmp2HL.setSqlParam("aae140",aae140);
					tmp2HL.setSqlParam("aae003",resHL.getLong("aae003"));
					tmp2HL.retrieve();
					// Months that already have a record with eac300 '0' for this person and type
					// are skipped, so fewer than eac003 rows can come back.
					if(tmp2HL.getRowCount()>0) continue;
					if(ObjectUtil.equals(aae140,"11")){//工伤保险
						if(resHL.getInt("aae003")<stym){//应缴年月小于当前批次年月,若是小微企业,人员小于一定值，且为未满工作人员，可申请减半
							// The full base is set before the rate check; a match below changes
							// only the rate code, not the base.
							aae180=ctavwg;//强制补缴要补足额
							retrieveLst.setSql("select 1 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289 and eaz247='1' and aae100='1'");
							retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
							retrieveLst.setSqlParam("aaz289",aaz289);
							retrieveLst.retrieve();
							if(retrieveLst.getRowCount()>0){
								// The local aaz289 keeps this new value, so later months query
								// with it.
								aaz289=ObjectUtil.equals(aaz289,"110300")?"110010":"110020";
								resHL.set("aaz289",aaz289);
							}
						}
					}else if(!ObjectUtil.equals(aae140,"41")){//生育不用重算基数
						retrieveLst.setSql("select eaz206 from sbcc_aa05 where ("+CalendarManager.getCurrentAae002("11")+" between aae041 and aae042) and aaa027=:aaa027 and aaz289=:aaz289  and aae100='1'");
						retrieveLst.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
						retrieveLst.setSqlParam("aaz289",aaz289);
						retrieveLst.retrieve();
						aae180=retrieveLst.getDouble("eaz206");
					}
				}
				if(ObjectUtil.equals(paramHL.getString("eaa277"),"1") || ObjectUtil.equals(normal,"0")){//不递增
					// When normal is "0", any base recalculated above is discarded in favour of
					// the passed one.
					if(ObjectUtil.equals(normal,"0")){//初始化的时候,不重算基数
						aae180=paramHL.getDouble("aae180");
					}else{
						aae180=new HList().setSql("select sbk_util_jf.calc_jfje(:aae180,:eaa275) aae180 from dual").setSqlParam("aae180",aae180).setSqlParam("eaa275",paramHL.getDouble("eaa275")).retrieve().getDouble("aae180");
					}
				}else if(ObjectUtil.equals(paramHL.getString("eaa277"),"2")){//按月递增
					throw new AppException("暂时没实现基数按月递增!");
				}else if(ObjectUtil.equals(paramHL.getString("eaa277"),"3")){//按年递增
					throw new AppException("暂时没实现基数按年递增!");
				}
				if(ObjectUtil.equals(kmbj,"1")){//是否跨月补缴
					// Amounts are still calculated; only the month count becomes 0.
					resHL.set("eac003",0);//缴费月数置为0
				}
				// The rates in tmpHL are set once before the loop; only the base changes per
				// month.
				tmpHL.set("aae180",aae180);
				tmp1HL=calcCollectFund(tmpHL);
				double aae020=tmp1HL.getDouble("aae020");
				double aae022=tmp1HL.getDouble("aae022");
				double aae024=tmp1HL.getDouble("aae024");
				double aae026=tmp1HL.getDouble("aae026");
				double aae028=tmp1HL.getDouble("aae028");
				double aae021=tmp1HL.getDouble("aae021");
				double aae023=tmp1HL.getDouble("aae023");
				double aae025=tmp1HL.getDouble("aae025");
				double aae027=tmp1HL.getDouble("aae027");
				double aae029=tmp1HL.getDouble("aae029");
				double eae371=tmp1HL.getDouble("eae371");
				double eae372=tmp1HL.getDouble("eae372");
				double aae058=tmp1HL.getDouble("aae058");
				
				resHL.set("aae058",aae058);
				resHL.set("aae020",aae020);
				resHL.set("aae022",aae022);
				resHL.set("aae024",aae024);
				resHL.set("aae026",aae026);
				resHL.set("aae028",aae028);
				resHL.set("aae021",aae021);
				resHL.set("aae023",aae023);
				resHL.set("aae025",aae025);
				resHL.set("aae027",aae027);
				resHL.set("aae029",aae029);
				resHL.set("eae371",eae371);
				resHL.set("aae180",aae180);
				resHL.set("aaz289",hl.getString("aaz289"));
				// eaz351 is copied only when it is not empty.
				if(!ObjectUtil.equals(hl.getString("eaz351"),"")){
					resHL.set("eaz351",hl.getString("eaz351"));
				}
				// eae372 is kept only for aae140 "31"; every other type gets 0.
				if(ObjectUtil.equals(hl.getString("aae140"),"31")){
					resHL.set("eae372",eae372);
				}else{
					resHL.set("eae372",0);
				}
				rtnHL.add(resHL);
			}
			return rtnHL;
		}
		return rtnHL;
	}
	
	@ReParamColTypes("{aaz159(人员参保关系ID):'Number',aaz001(组织ID):'Number',aae041(调整开始年月):'Number',"
			+ "aae042(调整开始年月):'Number',aae180(调整后基数):'Number',aac006(出生日期):'Date',aae140(险种):'String',"
			+ "aaa027(统筹区):'String',jsce(基数差额):'Number',eac070(人员类型):'String',type(传费率编码):'String',aaz289(费率编码):'String'}")
	@ReReturnColTypes("{sum:{aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',"
			+ "aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'},detail:{aaz159(人员参保关系ID):'Number',aae140(险种):'String',"
			+ "aae002(业务年月):'Number',aae003(应缴年月):'Number',aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',"
			+ "eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',eaz247(低保标志):'String',eac070(人员类型):'String',"
			+ "eac066(参保身份):'String',eac157(医保子类别):'String',eac158(医保类别):'String',aae180(差额基数):'Number',"
			+ "aae058(缴费总金额):'Number',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',"
			+ "aae026(其他来源二):'Number',aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',"
			+ "aae025(其他来源一划帐金额):'Number',aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',"
			+ "eae371(单位部分金额-工资总额申报):'String',eae372(单位部分金额大病-工资总额申报):'Number'}}")
	public static HList wageAdjCalc(HList hl) throws AppException{
		// Empty input is rejected with code 1003-018.
		if(hl.getRowCount()<=0){
			throw appException("1003-018"); 
		}
		// If rows exist, eac303 and aae180 from the current row are passed on for the detail
		// calculation.
		HList tmpLst=new HList("select * from aai6 where eae422='01'");//查询是否有存在允许浮动基数的大类
		if(tmpLst.getRowCount()>0){
			hl.set("eac303_aai6", tmpLst.getString("eac303"));
			hl.set("aae180_aai6", tmpLst.getString("aae180"));
		}
		return getWageAdjDetail(hl);
	}
	
	
	/**
	 * 根据应补金额追补缴费
	 * @param hl
	 * @return HList
	 * @throws AppException
	 */
	public static HList getAdjCollect(HList hl) throws AppException{
		// Builds, per input row, a difference record from the original ac43 payment.
		HList collectHL = new HList();
		Long aaz223 = 0l;//原缴费信息ID
		Long yearno = 0l;//年
		HList anconsHL = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			 yearno = anconsHL.retrieve("select acyear from sbcc_sbds_ancons where "+hl.getLong("aae003")+" between stym and edym and aaa027='"+LoginManager.getCurrentAaa027()+"'").getLong("acyear");
			 Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(),yearno).getDouble("ctyavwg");//职工平均工资
			 hl.getRowHList(i);
			 aaz223 = hl.getLong("aaz223",i);
			 HList ac43Lst = CollectDAS.getAc43(aaz223);
			 // One missing original record aborts the whole batch.
			 if(ac43Lst.getRowCount()==0){
				 throw new AppException("不存在对应的缴费记录");
			 }
			 // Ratio of the base difference to the yearly average wage, to 4 decimals; new 6000,
			 // old 5000, ctyavwg 8000 gives 0.125.
			 ac43Lst.set("eaz265",NumberUtil.div(NumberUtil.sub(hl.getDouble("aae180",i),ac43Lst.getDouble("aae180")),ctyavwg,4));//差额基数与职工平均工资之比
			 ac43Lst.set("ead100","");//差异来源
			 ac43Lst.set("aae078","1");//入账标志
			 ac43Lst.set("aaz002",GLog.getOpseno());//征收流水号
			 ac43Lst.set("eac300","0");//补缴标志
			 ac43Lst.set("eac301","0000");//收入核定方式
			 ac43Lst.set("ead203","1");//缴费年度月数
			 ac43Lst.set("eac302","3");//是否基数受上下限影响
			 ac43Lst.set("eac303","3000");//收入申报类型
			 // Payment amounts are zeroed, so the record carries no payment; only the base and
			 // transfer parts hold differences.
			 ac43Lst.set("eac003","0");//缴费月数
			 ac43Lst.set("aae020","0");//企业
			 ac43Lst.set("aae022","0");//个人
			 ac43Lst.set("aae024","0");//其他一
			 ac43Lst.set("aae026","0");//其他二
			 ac43Lst.set("aae058","0");//缴费总金额
			 // prseno is removed so the copy does not carry the original's value.
			 ac43Lst.removeCol("prseno");
			 // This must stay after the eaz265 line, which reads the original aae180 before it is
			 // overwritten with the difference.
			 ac43Lst.set("aae180", NumberUtil.sub(hl.getDouble("aae180",i),ac43Lst.getDouble("aae180")));//基数 = 调整后的基数(A) -原缴费基数(B)
			 ac43Lst.set("aae021", NumberUtil.sub(hl.getDouble("aae021",i),ac43Lst.getDouble("aae021")));//划帐单位部分=调整后的(A)-原缴费(B)
			 ac43Lst.set("aae023", NumberUtil.sub(hl.getDouble("aae023",i),ac43Lst.getDouble("aae023")));//划帐个人部分=调整后的(A)-原缴费(B)
			 ac43Lst.set("aae025", NumberUtil.sub(hl.getDouble("aae025",i),ac43Lst.getDouble("aae025")));//划帐其他一
			 collectHL.add(ac43Lst);
		}
		return collectHL;
	}

}
