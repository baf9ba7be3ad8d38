package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;

public class CollectAAS extends RefineSupport {
	
	
	/****
	 * 更新处理生成的记录
	 * 以保留记录为基础，用本条业务记录的字段覆盖后生成记录*/
	public static HList getUpdatecollect(HList hl) throws AppException{
		HList collectHL = new HList();
		//缴费记录id
		Long aaz223 = 0l;
		//查询出截至到对应的缴费年度
		Long yearno = 0l;
		HList anconsHL = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			yearno = anconsHL.retrieve("select acyear from sbcc_sbds_ancons where " + hl.getLong("aae002") +
			" between stym and edym and aaa027='" + LoginManager.getCurrentAaa027() + "'").getLong("acyear");
			Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(), yearno).getDouble("ctyavwg");
			HList tmpLst = hl.getRowHList(i);
			aaz223 = hl.getLong("aaz223", i);
			//根据缴费id查询处理前的保留数据记录
			HList ac43Lst = CollectDAS.getAc43(aaz223);
			//判断本条记录是否存在于缴费表中
			if(ac43Lst.getRowCount() == 0){
				throw new AppException("不存在对应的缴费记录");
			}
			// The payment ratio is the base divided by the yearly average wage, to 4 places.
			// Example: 6000 / 5000 gives 1.2000.
			ac43Lst.set("eaz265", NumberUtil.div(hl.getDouble("aae180", i), ctyavwg, 4));// 缴费比例
			ac43Lst.set("ead100", "" );//附加参保原因 设为空
			ac43Lst.set("aae078", "1" );//是否到账
			ac43Lst.set("aaz002", GLog.getOpseno() );//操作流水号
			ac43Lst.set("eac300", "0" );//扣款状态
			ac43Lst.set("eac301", "0000" );//业务处理结果
			ac43Lst.set("ead203", "1" );//是否月申报
			ac43Lst.removeCol("prseno");
			String[] colArray = tmpLst.getColumnsArray();
			// The input row's columns overwrite the preset values above, so any field the caller
			// supplies wins, eaz265 included.
			for (int j = 0; j < colArray.length; j++) {
				ac43Lst.set(colArray[j], tmpLst.get(colArray[j]));
			}
			collectHL.add(ac43Lst);
		}
		return collectHL;
	}
	
	public static HList getTfCollect(HList hl) throws AppException {
		HList rtnHL = new HList();
		String tfEac303=hl.getString("tfEac303");
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			// Only records already marked as arrived are reversed; other rows produce nothing.
			if (ObjectUtil.equals(ac43Lst.getString("aae078"), "1")) {
				// 产生缴费调整记录
				rtnHL.add(getJzUpdate(ac43Lst));
				// The copy gets a new id, and eaz327 below keeps the link to the original aaz223.
				ac43Lst.set("aaz223", "");
				ac43Lst.set("eac300", "2");// 扣款状态
				ac43Lst.set("eac301", "2000");// 业务处理结果
				ac43Lst.set("aae079", 0);// 征收出纳标志
				ac43Lst.set("aae078", "0");// 是否到账标志1已到账0未到账
				ac43Lst.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140",i)));// 生成时间 　
				ac43Lst.set("eae298", CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 转账日期
				// eac324 is "0" when eac303 is in the tfEac303 list and "2" otherwise.
				if (StringUtil.in(ac43Lst.getString("eac303"), tfEac303)) {
					ac43Lst.set("eac324", "0");// 计划缴欠标志
				} else {
					ac43Lst.set("eac324", "2");
				}
				ac43Lst.removeCol("prseno");
				
				ac43Lst.set("eae249", null);// 征收模式
				ac43Lst.set("eaz328", "0");// 转账标志
				ac43Lst.set("eaz348", null);
				ac43Lst.set("eaz327", hl.getLong("aaz223", i));// 关联调整id 原业务id
				ac43Lst.set("aae180", -ac43Lst.getDouble("aae180"));
				// ==============数据调整(其他险种)===============================
				ac43Lst.set("aae058", -NumberUtil.add(ac43Lst.getDouble("aae058"),ac43Lst.getDouble("eae371"),ac43Lst.getDouble("eae372")));// 金额合计
				ac43Lst.set("aae020", -NumberUtil.add(ac43Lst.getDouble("aae020"),ac43Lst.getDouble("eae371")));// 机关统筹应缴纳保险费
				ac43Lst.set("aae022", -ac43Lst.getDouble("aae022"));// 机关统筹应缴纳医疗费
				ac43Lst.set("aae024", -ac43Lst.getDouble("aae024"));// 机关统筹应缴纳住院医疗费
				ac43Lst.set("aae026", -NumberUtil.add(ac43Lst.getDouble("aae026"),ac43Lst.getDouble("eae372")));// 机关统筹基本补充累计
				ac43Lst.set("aae028", -ac43Lst.getDouble("aae028"));// 机关住院医疗基金累计
				ac43Lst.set("aae021", -ac43Lst.getDouble("aae021"));// 企业养老保险联网支出额合计
				ac43Lst.set("aae023", -ac43Lst.getDouble("aae023"));// 基金中的医疗资金
				ac43Lst.set("aae025", -ac43Lst.getDouble("aae025"));// 基金中的住院医疗资金
				ac43Lst.set("aae027", -ac43Lst.getDouble("aae027"));// 基金中的基本补充资金
				ac43Lst.set("aae029", -ac43Lst.getDouble("aae029"));// 基金中的离休补充资金
				// This must stay after the folding above, or the extra amounts are lost from the
				// totals.
				ac43Lst.set("eae371", 0);// 机关统筹应缴纳补充养老保险费
				ac43Lst.set("eae372", 0);// 机关统筹应缴纳补充医疗保险费
				ac43Lst.set("eaz265", -ac43Lst.getDouble("eaz265"));
				// ===============新增字典(其他险种)================================
				ac43Lst.set("eae329", null);// 缴费指定账号存款户主
				//生成的记录中无用字段设置为空
				ac43Lst.set("ead100", null);// 附加参保原因
				ac43Lst.set("eae436", "0");// 系统自动检测标志
				rtnHL.add(ac43Lst);  
			}
		}
		return rtnHL;
	}
	/***
	 * 
	 * 转账收费确认金柑处理逻辑
	 * 
	 * 缴费明细表（保留）
	 * 2下拨+2已收=6 调整：2下拨+2收入调整退回+2收入调整调入=6
	 * 2下拨+2已收=6 调整：2下拨+2收入调整调出+2收入调整退回=6
	 */
	public static HList getJzUpdate(HList hxAc43) throws AppException {
		HList ctfAc43 = new HList();
		HList tmpLst = new HList();
		String tfEac303=hxAc43.getString("tfEac303");
		// 特定地区特殊处理
		if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {
			for (int i = 0; i < hxAc43.getRowCount(); i++) {
				// Finds rows with eac303 '3110' that share aaz159, aaz001, aae140 and aae003 with
				// the given payment.
				tmpLst.retrieve("select * from ac43 where  (aaz159,aaz001,aae140,aae003) in (select aaz159,aaz001,aae140,aae003 from ac43 where aaz223=" + hxAc43.getLong("aaz223") +") and eac303='3110'");
				//需要判断调整记录是否为空
				if (tmpLst.getRowCount() > 0) {
					for (int j = 0; j < tmpLst.getRowCount(); j++) {
						if (ObjectUtil.equals(tmpLst.getString("aae078", j), "1")) {
							// 产生缴费调整记录
							//需要判断产生调整的记录
							ctfAc43.add(tmpLst.getRowHList(j));
							// Reads aaz223 before it is cleared on the next line, so the link to
							// the source row survives.
							ctfAc43.set("eaz327", ctfAc43.getLong("aaz223"));
							ctfAc43.set("aaz223", "", j);
							ctfAc43.set("eac300", "2", j);// 扣款状态
							ctfAc43.set("eac301", "2000", j);// 业务处理结果
							ctfAc43.set("aae079", 0, j);// 征收出纳标志 未收已收
							ctfAc43.set("aae078", "0", j);// 是否到账标志
							ctfAc43.set("aae002", CalendarManager.getCurrentAae002(hxAc43.getString("aae140",j)), j);// 生成时间
							ctfAc43.set("eae298", CalendarManager.getCurrentAae002(hxAc43.getString("aae140",j)), j);// 转账日期
							if (StringUtil.in(ctfAc43.getString("eac303"), tfEac303)) {
								ctfAc43.set("eac324", "0", j);// 计划缴欠标志
							} else {
								ctfAc43.set("eac324", "2", j);
							}
							ctfAc43.removeCol("prseno");
							
							ctfAc43.set("eae249", null);// 征收模式
							ctfAc43.set("eaz328", "0");// 转账标志
							ctfAc43.set("eaz348", null);
							// =============数据调整================================
							ctfAc43.set("aae180", -ctfAc43.getDouble("aae180"));
							// ==================数据调整(其他险种)===============================
							ctfAc43
									.set("aae058", -NumberUtil.add(ctfAc43.getDouble("aae058"),
											ctfAc43.getDouble("eae371"),
											ctfAc43.getDouble("eae372")));// 金额合计
							ctfAc43.set("aae020", -NumberUtil.add(ctfAc43.getDouble("aae020"),
									ctfAc43.getDouble("eae371")));// 机关统筹应缴纳保险费
							ctfAc43.set("aae022", -ctfAc43.getDouble("aae022"));// 机关统筹应缴纳医疗费
							ctfAc43.set("aae024", -ctfAc43.getDouble("aae024"));// 机关统筹应缴纳住院医疗费
							ctfAc43.set("aae026", -NumberUtil.add(ctfAc43.getDouble("aae026"),
									ctfAc43.getDouble("eae372")));// 机关统筹基本补充累计
							ctfAc43.set("aae028", -ctfAc43.getDouble("aae028"));// 机关住院医疗基金累计
							ctfAc43.set("aae021", -ctfAc43.getDouble("aae021"));// 企业养老保险联网支出额合计
							ctfAc43.set("aae023", -ctfAc43.getDouble("aae023"));// 基金中的医疗资金
							ctfAc43.set("aae025", -ctfAc43.getDouble("aae025"));// 基金中的住院医疗资金
							ctfAc43.set("aae027", -ctfAc43.getDouble("aae027"));// 基金中的基本补充资金
							ctfAc43.set("aae029", -ctfAc43.getDouble("aae029"));// 基金中的离休补充资金
							ctfAc43.set("eae371", 0);// 机关统筹应缴纳补充养老保险费
							ctfAc43.set("eae372", 0);// 机关统筹应缴纳补充医疗保险费
							ctfAc43.set("eaz265", -ctfAc43.getDouble("eaz265"));// 缴费比例调后比例
							// ====新增字典==============================
							ctfAc43.set("eae329", null);// 缴费指定账号存款户主

							// ===无用字段====================================
							ctfAc43.set("ead100", null);// 附加参保原因
							
							ctfAc43.set("eae436", "0");// 系统自动检测标志
						}
					}
				}
			}
			return ctfAc43;
		}
		return ctfAc43;
	}
	
	/***
	 * 处理逻辑 拆分生成记录 当金额小于0线调整0线为缴费调入额 当金额大于 0线 为缴费调出额
	 * 
	 * 缴费明细表（保留）
	 */
	public static HList getLxbgCollect(HList hl) throws AppException {
		HList rtnHL = new HList();
		String eae424 = hl.getString("eae424");
		String aac006=hl.getString("aac006");
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			// 冲减保留记录
			ac43Lst.set("eaz247", "0");// 数据来源
			
			ac43Lst.set("aaz289", hl.getString("aaz289",i));//险种类型
			
			ac43Lst.removeCol("prseno");
			// 判断业务类型
			if (StringUtil.in(eae424, "02,05")) {
				ac43Lst.set("aae058", 0);
				ac43Lst.set("aae020", 0);
				ac43Lst.set("aae022", 0);
				ac43Lst.set("aae028", 0);// 基本补充累计
				ac43Lst.set("eaz326", "1");// 保留收入标志
				ac43Lst.set("aae002",
						CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 生成时间
				ac43Lst.set("eae298",
						CalendarManager.getCurrentAae002(hl.getString("aae140", i)));// 转账日期
				ac43Lst.set("aae079", CalendarManager.getCurrentAae079(hl.getString("aae140", i)));// 征收出收日期
				ac43Lst.set("aae078", "1");// 是否到账标志已到账
				ac43Lst.set("eae249", "2");// 征收模式
				
				if (!ObjectUtil.equals(hl.getString("eac302", i),""))
					ac43Lst.set("eac302", hl.getString("eac302", i));
				// 收入险种类型
				if (!ObjectUtil.equals(hl.getString("eac303", i),""))
					ac43Lst.set("eac303", hl.getString("eac303", i));//养老保险
				
				rtnHL.add(ac43Lst);
			}
			// 冲减记录 金额统计 因为不同记录金额冲减不一致所有需要回到减一次金额
			ac43Lst.set("eac302", "1");
			ac43Lst.set("eac303", "1100");//单位养老保险
			
			ac43Lst.set("aae079", 0);// 征收出纳标志
			ac43Lst.set("aae078", "0");// 是否到账标志
			ac43Lst.set("aac006",aac006);
			ac43Lst.set("eaz329", null);
			ac43Lst.set("eae249", "");// 征收模式
			ac43Lst.set("eae424", eae424);// 业务类型保留最新业务类型
			
			if (StringUtil.in(eae424, "02,05")){
				// For types 02 and 05, the base becomes the change. Example: input 8000 and
				// retained 6000 give 2000. Type 08 keeps the retained base, and other types take
				// the input base.
				ac43Lst.set("aae180", NumberUtil.sub(hl.getDouble("aae180", i),ac43Lst.getDouble("aae180")));
			} else {
				if(ObjectUtil.equals(eae424, "08"))
					ac43Lst.set("aae180", ac43Lst.getDouble("aae180"));
				else
					ac43Lst.set("aae180", hl.getDouble("aae180", i));
			}
			// 获取金额设置 保留记录的其他金额金额
			getjeCollect(ac43Lst);
			
			// Input values are applied after getjeCollect and only when non-empty, so a non-empty
			// input is what remains.
			if (!ObjectUtil.equals(hl.getString("eac302", i),""))
				ac43Lst.set("eac302", hl.getString("eac302", i));
			// 收入险种类型
			if (!ObjectUtil.equals(hl.getString("eac303", i),""))
				ac43Lst.set("eac303", hl.getString("eac303", i));//养老保险
			
			if (!ObjectUtil.equals(hl.getString("eaz326", i),""))
				ac43Lst.set("eaz326", hl.getString("eaz326", i));//缴费性质
			//用新记录的最新业务号
			if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
				ac43Lst.set("aaz001", hl.getLong("aaz001", i));
			
			rtnHL.add(ac43Lst);
		}
		return rtnHL;
	}
	
	/****
	 * 稳岗返保更新个人帐户处理生成的记录
	 * 
	 * 
	 * 个人帐户(保留)个人1  =  个人帐户建立1 个人帐户终止(农)1 已收入1
	 * 稳岗返保(更新个人帐户) 个人-1(PZ) = 个人稳岗返保1 个人稳岗返保2 个人已收入-1
	 */
	public static HList getWlwgToDbCollect(HList hl)throws AppException{
		HList rtnHL = new HList();
		//需要计算出22号项目利息
		HList aae022Lst = new HList();
		for (int i = 0; i < hl.getRowCount(); i++) {
			HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
			//生成个人稳岗返保记录描述信息：个人稳岗返保记录
			ac43Lst.set("aaz223", "");
			ac43Lst.set("eac302", "1");//养老1
			ac43Lst.set("eac303", "1690");//1690PZ
			ac43Lst.set("eac300", "0");//未扣款
			ac43Lst.set("eac003", "1");//是1
			ac43Lst.set("eac301", "0000");//默认业务处理成功
			ac43Lst.set("aaz289",hl.getString("aaz289",i));
			ac43Lst.set("aae079", 0);//征收出纳标志
			ac43Lst.set("aae078", "0");//是否到账标志
			ac43Lst.set("eaz328","");//转帐标志
			ac43Lst.set("eae249","");
			ac43Lst.set("eaz247", "1");// 数据来源
			ac43Lst.set("eaz348","");
			
			
			//计算应征利息
			aae022Lst.retrieve("select sbk_util_jf.calc_jfje("+hl.getDouble("aae180")+",0.08) aae022 from dual");
			ac43Lst.set("aae058", aae022Lst.getDouble("aae022"));
			ac43Lst.set("aae022", aae022Lst.getDouble("aae022"));
			ac43Lst.set("aae020", 0);
			ac43Lst.set("aae024", 0);
			ac43Lst.set("aae026", 0);
			ac43Lst.set("aae028", 0);// 基本补充累计
			ac43Lst.set("aae021", 0);
			ac43Lst.set("aae023", aae022Lst.getDouble("aae022"));//个人帐户利息应得
			ac43Lst.set("aae025", 0);
			ac43Lst.set("aae027", 0);
			ac43Lst.set("aae029", 0);// 离休补充
			ac43Lst.set("eae371", 0);
			ac43Lst.set("eae372", 0);
			if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
				ac43Lst.set("aaz001", hl.getLong("aaz001", i));
			
			ac43Lst.removeCol("prseno");
			rtnHL.add(ac43Lst);
		}
		return rtnHL;
	}
	
	/*****
	 * 生成补收记录处理逻辑
	 */
	public static HList getMonsHbCollect(HList hl) throws AppException {
		int row = hl.getRowCount() -1;
		HList rtnHL = new HList();
		int flag = 0;
		//ID 去掉重复保留数据 
		for (int i = row; i >= 0; i--) {
			flag++;
			// Only every other row, counting back from the last, produces a record. This keeps one
			// retained record per pair and avoids duplicates for the same month.
			if(flag%2 ==1){
				HList ac43Lst = CollectDAS.getAc43(hl.getLong("aaz223", i));
				ac43Lst.set("aaz289",hl.getLong("aaz289",i));//险种类型
				ac43Lst.set("eac300", "0");// 缴费状态
				ac43Lst.set("eac003", "1");// 是否门绝标志
				ac43Lst.set("eac301", "0000");// 业务处理结果
				ac43Lst.set("eaz247", "1");// 缴费主表其数据来源
				ac43Lst.set("eae252",CalendarManager.getCurrentAae002(ac43Lst.getString("aae140")));//征收时间
				
				// Keeps the retained id as the link before the id is cleared on the next line.
				ac43Lst.set("eaz327", ac43Lst.getLong("aaz223"));// 关联调整业务号 留作追加业务及补征业务使用
				ac43Lst.set("aaz223","");// 因为多重业务去除重复数据因为如果两条同一个月保留记录缴费时出现重复数据问题
				// 缴费月份
				Long maxAae003 = hl.getLong("aae003", row - flag/2);
				ac43Lst.set("aae003", maxAae003);
				
				ac43Lst.set("aae002", maxAae003);
				ac43Lst.set("aae226", maxAae003);// 申报日期 = 缴费日期
				ac43Lst.set("ead203", "1");// 是否月申报
				ac43Lst.set("eaz326", "1");// 保留收入
				ac43Lst.set("aae079",CalendarManager.getCurrentAae002(ac43Lst.getString("aae140")));// 征收出纳日期
				ac43Lst.removeCol("prseno");
				ac43Lst.set("eac302", hl.getString("eac302", i));
				ac43Lst.set("eac303",hl.getString("eac303", i));
				
					ac43Lst.set("aae180", hl.getDouble("aae180", i));// 缴费基数
					if (!ObjectUtil.equals(hl.getLong("aaz001", i),""))
						ac43Lst.set("aaz001", hl.getLong("aaz001", i));
					// The insurance type is fixed at "110300" here, not taken from the row's
					// aaz289. aae180 must already be set, because its value is the base passed in.
					getYsje(ac43Lst, "110300", maxAae003, ac43Lst.getLong("eae253"),ac43Lst.getString("aae140"),ac43Lst.getDouble("aae180"));
				
				
				rtnHL.add(ac43Lst);
			}
		}
		
	
		return rtnHL;
	}
	
	public static void getYsje(HList hl,String aaz289,Long aae003,Long eae253,String aae140,Double aae180)throws AppException{
		HList rtnHL = new HList();
		rtnHL
				.setSql("select sbk_util_jf.calc_jfje(:aae180,aaa041) aae022,sbk_util_jf.calc_jfje(:aae180,aaa042) aae020,sbk_util_jf.calc_jfje(:aae180,aaa046) aae024,sbk_util_jf.calc_jfje(:aae180,aaa048) aae026,sbk_util_jf.calc_jfje(:aae180,aaa050) aae028,sbk_util_jf.calc_jfje(:aae180,aaa043) aae021,sbk_util_jf.calc_jfje(:aae180,aaa045) aae023,sbk_util_jf.calc_jfje(:aae180,aaa047) aae025,sbk_util_jf.calc_jfje(:aae180,aaa049) aae027,sbk_util_jf.calc_jfje(:aae180,aaa051) aae029  from sbcc_aai5 where aaa027=:aaa027 and aae140 =:aae140 and aaz289 =:aaz289 and :aae003 between aae041 and aae042 and aaa027=:aaa027 and :eae253 between eaa253 and eaa254 ");
		rtnHL.setSqlParam("aae140", aae140);
		rtnHL.setSqlParam("aaa027", LoginManager.getCurrentAaa027());
		rtnHL.setSqlParam("aaz289", aaz289);
		rtnHL.setSqlParam("aae003", aae003);
		rtnHL.setSqlParam("eae253", eae253);
		rtnHL.setSqlParam("aae180", aae180);
		rtnHL.retrieve();
		
		hl.set("aae020", rtnHL.getDouble("aae020"));// 机关统筹应缴纳保险费
		hl.set("aae022", rtnHL.getDouble("aae022")); // 机关统筹应缴纳医疗费
		hl.set("aae024", rtnHL.getDouble("aae024"));// 机关统筹应缴纳住院医疗费
		hl.set("aae026", rtnHL.getDouble("aae026"));// 机关统筹基本补充
		hl.set("aae028", rtnHL.getDouble("aae028"));//机关稳岗返保
		
		hl.set("aae021", rtnHL.getDouble("aae021"));// 个人已缴养老保险
		hl.set("aae023", rtnHL.getDouble("aae023"));//个人帐户养老保险利息应得
		hl.set("aae025", rtnHL.getDouble("aae025"));//个人帐户补充养老保险利息应得
		hl.set("aae027", rtnHL.getDouble("aae027"));//个人稳岗返保
		
		hl.set("aae029", rtnHL.getDouble("aae029"));//财政补贴利息
		
		// 金额合计
		hl.set("aae058", NumberUtil.add(
				ObjectUtil.nvl(rtnHL.getDouble("aae020"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae022"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae024"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae026"), 0d),
				ObjectUtil.nvl(rtnHL.getDouble("aae028"), 0d)));
	}
	
}
