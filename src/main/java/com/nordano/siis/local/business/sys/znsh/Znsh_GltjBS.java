/*
 * Drives a query form that counts review records per chosen grouping and opens drill-down popups
 * from those counts. buildForm lays out a toolbar, a condition table div_1 and a result grid
 * div_2, and the later handlers use the div_1 and div_2 fields that its config callbacks assign.
 * queryForm reads div_1, shows only the grid columns for the chosen statistic items, and builds
 * one SQL statement whose group-by matches those columns. clickForm combines div_1 with the
 * clicked div_2 row into a comma-separated popup parameter, while doCheck narrows the town
 * selector to the selected districts.
 */
package com.nordano.siis.local.business.sys.znsh;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.Date;

public class Znsh_GltjBS extends BusinessBSSupport {
	
	public Znsh_GltjBS() {

	}

	
	/**
	 * 构建表单元素
	 */
	public void buildForm() throws AppException {
		//查询按钮
		form.newToolBar(new BuildUtil.Div(){
		@Override
			public HList config() throws AppException {
			HList list = toolbarConfig();
				list.add(buttonForToolBarConfig("doQuery"));
				list.add(buttonForToolBarConfig("doReset"));
				return list;
			}
		});
		//录入条件
		form.newTable(new BuildUtil.Div(){
			@Override
			public HList config() throws AppException {
				div_1 = tableConfig("div_1","");
				// These selectors allow several values, which later arrive as one comma-joined
				// string that queryForm and doCheck split on commas.
				div_1.add(colsConfig("select", "functionid_nonem", "功能模块", "E").set("multiSelect", true));
				div_1.add(colsConfig("select", "aab301_nonem", "辖区", "E",true).set("multiSelect", true));
				div_1.add(colsConfig("select", "aaf015_nonem", "乡镇（街道）", "E").set("multiSelect", true));
				div_1.add(colsConfig("select", "zntjx_nonem", "统计项", "R").set("multiSelect", true));
				div_1.add(colsConfig("date", "st", "操作时间（开始）", "R"));
				div_1.add(colsConfig("date", "ed", "操作时间（结束）", "R"));
				return div_1;
			}
		});
		//列表
		form.newGrid(new BuildUtil.Div(){

			@Override
			public HList config() throws AppException {
				div_2 = gridConfig("div_2", 430, "", "pagetoolbar", "18",
						"数据明细", false).set("isAlertMsgAfterPageLoadNoResult",
						true);
				div_2.add(gridColsConfig("select", "functionid", "功能模块", 120, "H"));
				div_2.add(gridColsConfig("select", "aab301", "辖区", 100, "H"));
				div_2.add(gridColsConfig("select", "opname", "操作员", 120, "H").set("codeType", "user"));
				div_2.add(gridColsConfig("select", "ywlx", "业务类型", 120, "H").set("codeType", "EAE202"));
				div_2.add(gridColsConfig("text", "shgzmc", "审核类型", 120, "H"));
				// The four counts are marked countType sum; the three given renderClick are the
				// ones clickForm handles, under the keys wsh, zp and wtg.
				div_2.add(gridColsConfig("number", "ysh", "S（已审核）", 90).set(
						"countType", "sum"));
				div_2.add(gridColsConfig("number", "wsh", "S（未审核）", 90).set(
						"countType", "sum").set("renderer", "renderClick"));
				div_2.add(gridColsConfig("number", "zp", "S（转派）", 85).set(
						"countType", "sum").set("renderer", "renderClick"));
				div_2.add(gridColsConfig("number", "wtg", "S（未通过）", 90).set(
						"countType", "sum").set("renderer", "renderClick"));
				return div_2;
			}
		});
	}
	
	/**
	 * 初始化表单
	 */
	public void initForm() throws AppException {
		// A non-empty first init parameter fixes the module selection and disables the selector,
		// so every query stays on that module.
		if(!ObjectUtil.equals(commParams.getInitParams()[0], "")){
			div_1.set("functionid_nonem", commParams.getInitParams()[0]);
			div_1.setOpItem("functionid_nonem", "disabled", "true");
		}
		Date date = new Date();
		// The year/month/day constructor gives midnight on day 1 of the current month, so on the
		// 17th at 15:00 the default range runs from the 1st 00:00 to the 17th 15:00.
		Date date1 = new Date(date.getYear(),date.getMonth(),1);
		div_1.set("st", date1);
		div_1.set("ed", date);
		
		//过滤条件
		div_1.setSelectFilter("functionid_nonem", "functionid", 
				"  exists(select 1  from sbdc_znshpz t where t.functionid=aaa102) ");
	}

	/**
	 * 查询表单
	 */
	public void queryForm() throws AppException{
		
		// The leading space shifts every match to index 1 or later, so indexOf > 0 means found
		// even for the first item; for "znmk,znxq" both znmk and znxq test true.
		String str = " "+div_1.getString("zntjx_nonem");//统计项
		String aa = "";
		if(!ObjectUtil.equals(str.trim(), "")){
			
			if(str.indexOf("znmk") > 0){
				div_2.setOpItem("functionid", "visible", "true");
				// aa always starts with a comma so it can be appended both to the select list and
				// after "group by 1"; for znmk and znxq it becomes " ,functionid,aab301".
				aa = aa + " ,functionid";
			}else{
				div_2.setOpItem("functionid", "visible", "false");
			}
			
			if(str.indexOf("znxq") > 0){
				div_2.setOpItem("aab301", "visible", "true");
				aa = aa + ",aab301";
			}else{
				div_2.setOpItem("aab301", "visible", "false");
			}
			
			if(str.indexOf("zncz") > 0){
				div_2.setOpItem("opname", "visible", "true");
				aa = aa + ",opname";
			}else{
				div_2.setOpItem("opname", "visible", "false");
			}
			
			if(str.indexOf("znyw") > 0){
				div_2.setOpItem("ywlx", "visible", "true");
				aa = aa + ",ywlx";
			}else{
				div_2.setOpItem("ywlx", "visible", "false");
			}
			
			if(str.indexOf("znsh") > 0){
				div_2.setOpItem("shgzmc", "visible", "true");
				aa = aa + ",shgzmc";
			}else{
				div_2.setOpItem("shgzmc", "visible", "false");
			}
			
			
			String sql1 = "";
			String sql2 = "";
			
			if(!ObjectUtil.equals(div_1.getDate("st"), "")){
				// The start date is formatted as eight digits and compared against opdate from
				// midnight onward.
				String st = DateUtil.toString(div_1.getDate("st"), "yyyyMMdd");
				String sql3 = " and a.opdate>=to_date('"+st+"','yyyy-mm-dd')";
				sql2 = sql2 + sql3;
			}
			
			if(!ObjectUtil.equals(div_1.getDate("ed"), "")){
				String ed = DateUtil.toString(div_1.getDate("ed"), "yyyyMMdd");
				// Adding one day to the end date keeps records from the whole end day, not just up
				// to its midnight.
				String sql3 = " and a.opdate<=to_date('"+ed+"','yyyy-mm-dd')+1";
				sql2 = sql2 + sql3;
			}
			
			if(!ObjectUtil.equals("",div_1.getString("functionid_nonem"))){//功能模块
				// Each comma-separated selection becomes bound parameters rather than literal SQL
				// text.
				String sql3 = " and b.functionid in("+div_2.bindSqlParams(div_1.getString("functionid_nonem").split(","))+")";
				sql2 = sql2 + sql3;
			}
			
			if(!ObjectUtil.equals("",div_1.getString("aab301_nonem"))){//辖区
				String sql3 = " and d.aab301 in("+div_2.bindSqlParams(div_1.getString("aab301_nonem").split(","))+")";
				sql2 = sql2 + sql3;
			}
			
			if(!ObjectUtil.equals("",div_1.getString("aaf015_nonem"))){//乡镇（街道）
				String sql3 = " and d.aaf015 in("+div_2.bindSqlParams(div_1.getString("aaf015_nonem").split(","))+")";
				sql2 = sql2 + sql3;
			}
			
			// Counts per group: wsh counts shbz '01' rows whose sclx is not '2'; wtg counts shbz
			// '12'; ysh counts every status other than '00' and '01'; zp counts sclx '2' rows
			// assigned to the current login with shbz '01'. The wsh, wtg and zp totals get a
			// ",1,key" suffix, where key is the column name. The inner query drops shbz '00',
			// outer-joins ab01, and keeps only configurations tied to a role of the current login.
			// Grouping by the constant 1 gives a single total row when aa adds no column.
			String sql = " select sum(decode(shbz,'00',0,'01',decode(sclx,'2',0,1),0))||',1,wsh' wsh,sum(decode(shbz, '12', 1,  0)) ||',1,wtg' wtg,\t"
					+ "sum(decode(shbz,'00',0,'01',0,1)) ysh,sum(zp)|| ',1,zp'zp "+ aa +" from ( " 
			        + "\tselect functionid,opname,shgzmc ,shbz,sclx,aab301,aaf015,ywlx,zpry,zp from "
			        + "\t(select b.functionid,a.sclx,decode(sclx, '2', (decode(zpry, '"+LoginManager.getCurrentLoginName()+"', decode(shbz,'01',1,0), 0)), 0) zp,a.opseno,a.opname,b.znshpzid,b.shgzmc,b.znshjb,a.shbz,d.aab301,d.aaf015,c.ywlx,a.zpry from sbds_znshmx a,sbdc_znshpz b,sbds_userlog c,ab01 d  "
			        + "\twhere a.znshpzid=b.znshpzid and  a.shbz<>'00' and a.opseno=c.opseno and c.aaz001 = d.aaz001(+) "
			        + sql2 + " and exists (select 1 from sbdc_znshjs a1,sbdv_znrole b1  "
			        + "\twhere a1.roleid = b1.roleid and b1.loginname='"+LoginManager.getCurrentLoginName().replace("'", "''")+"' and a1.znshpzid=a.znshpzid) "
			        + "\t ) a2) group by  1"+ aa;
			
			div_2.retrieve(sql);
		}else{
			// Without any statistic item no group columns are known, so the query is refused.
			throw form.appException("请选择你要统计的项目");
		}
	}
	
	
	/**
	 * 
	 * 列表单击事件
	 */
	public void clickForm() throws AppException{
		// The current value is one of the click keys; an empty value makes the handler do nothing.
		String currentValue = commParams.getCurrentValue().toString();//获取当前值（未审核、转派、未通过）
		String st = DateUtil.toString(div_1.getDate("st"),"yyyy-MM-dd");//统计时间（开始）
		String ed = DateUtil.toString(div_1.getDate("ed"),"yyyy-MM-dd");//统计时间（结束）
		String[] sql2 = {"", "", "", "", ""};//行条件的值：功能模块、辖区、操作员、业务类型、审核类型（逗号换为@）
		String outLogShowWhere = " ";
		String jckSv = "条件1：";
		String xxkSv = "条件2：";
		String szsl = "";
		String hzgz = "";
		String[] sql1 = {"", "", ""};//主条件的值：功能模块、辖区、乡镇（逗号换为@）
		
		int row = commParams.getCurrentRow();//获取当前行
		if(!ObjectUtil.equals(currentValue, "")){
			String fun =" "+div_1.getString("zntjx_nonem");//主统计项
			// fun carries a leading space, so " " means no statistic item is selected.
			if(ObjectUtil.equals(fun, " ")){
				throw form.appException("主显示列不能为空！");
			}
			
			if(!ObjectUtil.equals(div_1.getString("functionid_nonem"),"")){//记录主条件
				// Commas become @ because the popup parameter separates its fields with commas;
				// "A,B" is passed as "A@B".
				String g1 = div_1.getString("functionid_nonem").replaceAll(",", "@");
				sql1[0] = g1;
				// CodeUtil turns the selected codes into display names for the condition text
				// shown in the popup.
				jckSv = jckSv + "功能模块：" + CodeUtil.getValue(div_1.getString("functionid_nonem"),"functionid")+";";
			}
			
			if(!ObjectUtil.equals(div_1.getString("aab301_nonem"),"")){//记录主条件
				String g1 = div_1.getString("aab301_nonem").replaceAll(",", "@");
				sql1[1] = g1;
				jckSv = jckSv + "辖区：" + CodeUtil.getValue(div_1.getString("aab301_nonem"),"aab301")+";";
			}
			
			if(!ObjectUtil.equals(div_1.getString("aaf015_nonem"),"")){//记录主条件
				String g1 = div_1.getString("aaf015_nonem").replaceAll(",", "@");
				sql1[2] = g1;
				jckSv = jckSv + "乡镇：" + CodeUtil.getValue(div_1.getString("aaf015_nonem"),"aaf015")+";";
			}
			
			// Row values count only for columns that the statistic items make part of the
			// grouping, and empty cells add no condition.
			if(fun.indexOf("znmk") > 0 && !ObjectUtil.equals("",div_2.getString("functionid",row))){
				sql2[0] = div_2.getString("functionid",row).replaceAll(",", "@");
				xxkSv = xxkSv + "功能模块：" + CodeUtil.getValue(div_2.getString("functionid",row),"functionid")+";";
			}
		
			if(fun.indexOf("znxq")>0 && !ObjectUtil.equals("",div_2.getString("aab301",row))){
				sql2[1] = div_2.getString("aab301",row).replaceAll(",", "@");
				xxkSv = xxkSv + "辖区：" + CodeUtil.getValue(div_2.getString("aab301",row),"aab301")+";";
			}
			
			if(fun.indexOf("zncz")>0 && !ObjectUtil.equals("",div_2.getString("opname",row))){
				sql2[2] = div_2.getString("opname",row).replaceAll(",", "@");
				xxkSv = xxkSv + "操作员：" + CodeUtil.getValue(div_2.getString("opname",row),"user")+";";
			}
			
			if(fun.indexOf("znyw")>0 && !ObjectUtil.equals("",div_2.getString("ywlx",row))){
				sql2[3] = div_2.getString("ywlx",row).replaceAll(",", "@");
				xxkSv = xxkSv + "业务类型：" + CodeUtil.getValue(div_2.getString("ywlx",row),"ywlx")+";";
			}
			
			if(fun.indexOf("znsh")>0 && !ObjectUtil.equals("",div_2.getString("shgzmc",row))){
				sql2[4] = div_2.getString("shgzmc",row).replaceAll(",", "@");
				// The review type is shown as stored, without code translation.
				xxkSv = xxkSv + "审核类型："+ (div_2.getString("shgzmc",row))+";";
			}
			
			// Each click key opens its own popup method; any other value opens nothing.
			if(ObjectUtil.equals(currentValue, "wsh")){
				String tj = StringUtil.arrayToString(sql1) + "," + StringUtil.arrayToString(sql2);//审核页按这些值生成条件
				
			    // The description texts are escaped the same way so they cannot split the
			    // comma-separated payload.
			    jckSv = jckSv.replaceAll(",", "@");
			    xxkSv = xxkSv.replaceAll(",", "@");
				// Payload order is start date, end date, joined main conditions, joined row
				// conditions, main description, row description.
				form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gltjsh", "详细信息",
						1110, 580, st+","+ed+','+tj+","+jckSv+","+xxkSv);
			}else if(ObjectUtil.equals(currentValue, "zp")){
				String tj = StringUtil.arrayToString(sql1) + "," + StringUtil.arrayToString(sql2);//审核页按这些值生成条件
				
			    jckSv = jckSv.replaceAll(",", "@");
			    xxkSv = xxkSv.replaceAll(",", "@");
				form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gltjsh-1", "详细信息",
						1110, 570, st+","+ed+','+tj+","+jckSv+","+xxkSv);
			}else if(ObjectUtil.equals(currentValue, "wtg")){
				String tj = StringUtil.arrayToString(sql1) + "," + StringUtil.arrayToString(sql2);//审核页按这些值生成条件
				
			    jckSv = jckSv.replaceAll(",", "@");
			    xxkSv = xxkSv.replaceAll(",", "@");
				form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gltjsh-2", "详细信息",
						1110, 570, st+","+ed+','+tj+","+jckSv+","+xxkSv);
			}
			
		}
		
	}
	
	
	public void doCheck() throws AppException {
		// Runs only when the form's check concerns the district selector.
		if (form
				.paramsCheckWithoutSave("aab301_nonem")) {
			if (!ObjectUtil.equals(div_1.getString("aab301_nonem"), "")) {
				div_1
						.setSelectFilter("aaf015_nonem", "AAF015", "aaa105 in('"
								+ div_1.getString("aab301_nonem").replace("'", "''").replace(",", "','") + "')");
				// Clearing the town selection drops towns that may lie outside the newly chosen
				// districts.
				div_1.set("aaf015_nonem", "");
			}
		}
	}

	@Override
	public void doAudit() throws AppException {

	}

	@Override
	public void doSave() throws AppException {
		
		// Saving only records a business log entry for this form; no query data is written here.
		BusinessLog.save(form, null, null);//日志部分
	}
	
	

}
