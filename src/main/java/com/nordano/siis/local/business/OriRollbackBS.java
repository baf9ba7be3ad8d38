package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.oplog.IRollback;
import com.nordano.odin.framework.sys.oplog.RollBackManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class OriRollbackBS extends BusinessBSSupport{
	
	/**
	 * Static, so one rollback implementation is shared by all instances; the first constructor
	 * call fetches it from RollBackManager and later instances reuse it.
	 */
	private static IRollback rollBack;//回退操作类的接口（全局）
	public OriRollbackBS() throws AppException{
		super();
		if( rollBack == null){
			rollBack = RollBackManager.getIRollbackClass();
		}
	}
	@Override
	public void buildForm() throws AppException {
		
		
		// Normal mode gets query and reset buttons; popup mode gets only the roll-back-all button,
		// whose doClick('qbht') reaches clickForm as the "qbht" value.
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				//非批量回退窗口时显示查询和重置按钮
				if( !ObjectUtil.equals(form.getHttpRequestParam("isPlht"), "true") ){
					toolbar.add( BuildUtil.buttonForToolBarConfig("doQuery") );
					toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				}else{
					//全部回退按钮
					toolbar.add( BuildUtil.buttonForToolBarConfig("doClick('qbht')","全部回退",
							"baocun.gif") );
				}
				return toolbar;
			}
		});
		
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException {
				// The panel is hidden in popup mode but still built, because clickForm reads the
				// hidden batch number opseno2_a from it when rolling back all records.
				div_1 = BuildUtil.tableConfig("div_1","",4).set("style", ObjectUtil.equals(form.getHttpRequestParam("isPlht"), "true") ? "display:none;" : "");
				div_1.add(BuildUtil.colsConfig("query","psquery_a","","E"));
				// The function list is limited to functions of type '0' whose zyxx is neither null
				// nor '{}'.
				div_1.add(BuildUtil.colsConfig("select","functionid_a","功能","E").set("width", 120).set("allAsItemAndSetDefault", true).set("filter","aaa102 in(select functionid from smt_function where type='0' and zyxx is not null and zyxx<>'{}')").set("isPageSelect", true));
				div_1.add(BuildUtil.colsConfig("number","aae002_a","业务年月","E").set("width", 100));
				div_1.add(BuildUtil.colsConfig("select","eae024_a","业务状态","E").set("width", 100).set("allAsItemAndSetDefault", true));
				div_1.add(BuildUtil.colsConfig("query","cpquery_a","","E"));
				div_1.add(BuildUtil.colsConfig("select","aae011_a","申报人员","E").set("width",120).set("codeType", "USER").set("allAsItemAndSetDefault", true).set("filter", " 1=1 ").set("isPageSelect", true));
				div_1.add(BuildUtil.colsConfig("date","aae036_a","申报时间（开始）","E").set("width", 100));
				div_1.add(BuildUtil.colsConfig("date","aae036_a_s","申报时间（结束）","E").set("width", 100));
				div_1.add(BuildUtil.colsConfig("text","digest_nonem","摘要信息","E"));
				div_1.add(BuildUtil.colsConfig("select","sbzt_a","申报状态","E").set("width", 120).set("filter", "aaa102 in('01','11','30','41','42')").set("allAsItemAndSetDefault", true));
				div_1.add(BuildUtil.colsConfig("select","netdeclare_a","网上申报标志","E").set("width", 100).set("allAsItemAndSetDefault", true));
				// Hidden field filled in initForm from the second init parameter; it carries the
				// batch number into the popup.
				div_1.add(BuildUtil.colsConfig("number","opseno2_a","批量流水号","H"));
				return div_1;
			}
		});
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2",280,"","pagetoolbar","10","",false,true);
				// The cell value comes from the SQL as "label,flag,event,opseno", which
				// renderClick turns into a link; the event part (rollconfirm, plhtclick,
				// source1click, source2click) becomes the click value seen by clickForm.
				div_2.add(BuildUtil.gridColsConfig("text","roll","操作",40).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("select","shzt","智能审核状态",80).set("codeType", "SHZT"));
				div_2.add(BuildUtil.gridColsConfig("text","czname","审核人",70));
				div_2.add(BuildUtil.gridColsConfig("date","czdate","审核时间",140).set("renderer", "renderDateTime"));
				
				div_2.add(BuildUtil.gridColsConfig("text","auflag","自动审核标志",40,"H"));
				
				div_2.add(BuildUtil.gridColsConfig("text","digest","摘要信息",350));
				div_2.add(BuildUtil.gridColsConfig("text","aae135","身份证",120));
				div_2.add(BuildUtil.gridColsConfig("text","aac003","姓名",80));
				div_2.add(BuildUtil.gridColsConfig("text","aab001","单位编码",100));
				div_2.add(BuildUtil.gridColsConfig("text","aab004","单位名称",150));
				div_2.add(BuildUtil.gridColsConfig("text","aac001","人员内码",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text","aaz001","单位内码",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text","title","功能名称",150));
				div_2.add(BuildUtil.gridColsConfig("text","functionid","功能ID",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text","sbr","申报人",70));
				div_2.add(BuildUtil.gridColsConfig("date","aae036","申报时间",140).set("renderer", "renderDateTime"));
				div_2.add(BuildUtil.gridColsConfig("number","aae002","业务年月",70));
				div_2.add(BuildUtil.gridColsConfig("select","sbzt","申报状态",80));
				div_2.add(BuildUtil.gridColsConfig("text","bz","备注",150));
				div_2.add(BuildUtil.gridColsConfig("select","eae024","业务状态",70));
				div_2.add(BuildUtil.gridColsConfig("select","zcgx","主从关系",70));
				div_2.add(BuildUtil.gridColsConfig("number","opseno","业务流水号",80));
				div_2.add(BuildUtil.gridColsConfig("number","opseno2","批量流水号",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","shpch","审核批次号",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","htseno","回退流水号",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","frontver","前台版本号",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","backver","后台版本号",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("select","aab301","辖区",50));
				div_2.add(BuildUtil.gridColsConfig("select","aaf015","乡镇（街道）",100));
				div_2.add(BuildUtil.gridColsConfig("text","source1","截图界面",80).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text","source2","数据界面",80).set("renderer", "renderClick"));
				//批量回退窗口中不显示批量回退按钮
				if( !ObjectUtil.equals(form.getHttpRequestParam("isPlht"), "true") ){
					// Omitted in popup mode so that a batch cannot be opened again from inside its
					// own popup.
					div_2.add(BuildUtil.gridColsConfig("text","plht","批量回退",80).set("renderer", "renderClick"));
				}
				
				// System parameter REP_DJDY set to "1" adds a reprint column that renders from the
				// business serial number.
				if("1".equals(HBUtil.getValueFromTab("aaa005", "aa01", "aaa001='REP_DJDY'"))){
					//单据打印
					div_2.add(BuildUtil.gridColsConfig("text","opseno","单据打印",80).set("renderer", "opsenoToReprint"));
				}
				
				return div_2;
			}
		});
	}
	@Override
	public void initForm() throws AppException {
		
		
		// The user filter SQL limits which applicants this login may see; an empty string means no
		// limit.
		String sqlstr = SafeManager.getUserFilterSqlString();		
		//地区330522不按用户权限过滤
		if("330522".equals(HBUtil.getValueFromTab("aaa005", "aa01", "aaa001='AREA_ID'"))){
			sqlstr="";
		}	
		// With a limit in force, the applicant list is narrowed and defaults to the current login.
		if(!ObjectUtil.equals(sqlstr,"")){
			//申报人员按登陆用户权限过滤
			div_1.setSelectFilter("aae011_a", "USER", "aaa102 in("+sqlstr+")");
			div_1.set("aae011_a", LoginManager.getCurrentLoginName());
		}
		// The business status filter starts at "0", which matches the eae024='0' rows the batch
		// logic treats as pending.
		div_1.set("eae024_a", "0");
		
		// Init parameters are [functionid, batch number]; with one or none the business month
		// defaults to the current one, otherwise the batch number is stored for the popup.
		if(commParams.getInitParams().length<=1){
			div_1.set("aae002_a", CalendarManager.getCurrentAcym());
		}else{
			div_1.set("opseno2_a", commParams.getInitParams()[1]);
		}

		StringBuffer sql = new StringBuffer();
		// The rollback link is enabled (flag 1) only when eae024 is not '3' and sbzt is '11' or
		// '41'. For example, eae024='0', sbzt='41', opseno 12345 gives "回退,1,rollconfirm,12345",
		// while eae024='3' gives flag 0.
		sql.append("select '回退,'||decode(eae024,'3','0',decode(sbzt,'11','1','41','1','0'))||',rollconfirm,'||t.opseno roll,");
		sql.append("'截图界面,1,source1click,'||t.opseno source1,'数据界面,1,source2click,'||t.opseno source2,");
		//批量回退
		sql.append("'批量回退,'||decode((select count(*) from sbds_userlog where opseno2=t.opseno2 and eae024='0' and rownum<=2),2,");
		sql.append("decode(eae024,'3','0',decode(sbzt,'11','1','41','1','0')),'0')||',plhtclick,'||t.opseno plht," );
		// sbf_public translates the user codes into display names for the current aaa027.
		sql.append("sbf_public(t.czcode,'USER','"+LoginManager.getCurrentAaa027()+"') czname,");
		sql.append("sbf_public(t.aae011,'USER','"+LoginManager.getCurrentAaa027()+"') sbr,t.* from");
		sql.append("(select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,");
		sql.append("eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,");
		sql.append("sxgzlsh,htgzlsh,tyht,");
		sql.append("sbf_public(a.functionid,'FUNCTIONID','"+LoginManager.getCurrentAaa027()+"') title,");		
		sql.append("(select aab004 from sbdv_ab01 where aaz001=a.aaz001) aab004,");
		sql.append("(select distinct aae135 from sbdv_ac01 where aac001=a.aac001) aae135,");
		sql.append("(select distinct aac003 from sbdv_ac01 where aac001=a.aac001) aac003, ");
		//辖区和乡镇
		sql.append("(select aab301 from sbdv_ab01 where aaz001=a.aaz001) aab301, ");
		//智能审核状态
		sql.append("decode(a.sbzt,'11','0','31','1','32','2','41','2','42','2','3') shzt, ");
		sql.append("(select aaf015 from sbdv_ab01 where aaz001=a.aaz001) aaf015  ");
		sql.append("from sbds_userlog a where 1=1 /*1*/ order by a.opseno desc)t");
		
		div_2.setSql(sql.toString());
		//系统参数ODEX_ROLLBACKLOG控制回退日志
		if(ObjectUtil.equals(CodeUtil.getValue("ODEX_ROLLBACKLOG"), "1")){
			 StringBuffer sqlbddebug = new StringBuffer();
			 sqlbddebug.append("select '回退,'||decode(rbflag,'0','0',decode(eae024,'3','0',decode(sbzt,'11','1','41','1','0')))||',rollconfirm,'||t.opseno roll,");
			 sqlbddebug.append("'截图界面,1,source1click,'||t.opseno source1,'数据界面,1,source2click,'||t.opseno source2,");
			//批量回退
			sqlbddebug.append("'批量回退,'||decode((select count(*) from sbds_userlog where opseno2=t.opseno2 and eae024='0' and rownum<=2),2,");
			sqlbddebug.append("decode(eae024,'3','0',decode(sbzt,'11','1','41','1','0')),'0')||',plhtclick,'||t.opseno plht," );
			sqlbddebug.append("sbf_public(t.czcode,'USER','"+LoginManager.getCurrentAaa027()+"') czname,");
			sqlbddebug.append("sbf_public(t.aae011,'USER','"+LoginManager.getCurrentAaa027()+"') sbr,t.* from");
			sqlbddebug.append("(select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,");
			sqlbddebug.append("eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,");
			sqlbddebug.append("sxgzlsh,htgzlsh,tyht,zcgx,");
			sqlbddebug.append("sbf_public(a.functionid,'FUNCTIONID','"+LoginManager.getCurrentAaa027()+"') title,");		
			sqlbddebug.append("(select aab004 from sbdv_ab01 where aaz001=a.aaz001) aab004,");
			sqlbddebug.append("(select distinct aae135 from sbdv_ac01 where aac001=a.aac001) aae135,");
			sqlbddebug.append("(select distinct aac003 from sbdv_ac01 where aac001=a.aac001) aac003, ");
			//辖区和乡镇
			sqlbddebug.append("(select aab301 from sbdv_ab01 where aaz001=a.aaz001) aab301, ");
			//智能审核状态
			sqlbddebug.append("decode(a.sbzt,'11','0','31','1','32','2','41','2','42','2','3') shzt, ");
			sqlbddebug.append("(select aaf015 from sbdv_ab01 where aaz001=a.aaz001) aaf015  ");
			sqlbddebug.append("from sbds_userlog a where 1=1 /*1*/ order by a.opseno desc)t");
			  div_2.setSql(sqlbddebug.toString());
			
		
		}
		
		// A function id passed in locks the function filter to it and queries at once; if that
		// function has auflag "1", the applicant columns are hidden and the review columns are
		// relabeled as operator columns. Quotes are doubled before the id goes into the SQL.
		if(!ObjectUtil.equals(commParams.getInitParams()[0],"")){
			String functionid = commParams.getInitParams()[0];
			hl.retrieve("select auflag from smt_function where functionid='"+String.valueOf(functionid).replace("'", "''")+"'");
			if(ObjectUtil.equals(hl.getString("auflag"),"1")){
				div_2.setOpItem("sbr,aae036", "visible","false");
				div_2.setOpItemLabel("czname", "操作员");
				div_2.setOpItemLabel("czdate", "操作时间");
			}
			div_1.setOpItem("functionid_a", "disabled", "true");
			div_1.set("functionid_a", functionid);
			queryForm();
		}
		//网站申报验证，如果是回退网站申报的业务，查询默认是网站申报业务
		else if(mdParams.inParam1("wssb")){
			div_1.setOpItem("netdeclare_a", "disabled", "true");
			div_1.set("netdeclare_a", "1");
		}
		
	}
	@Override
	public void queryForm() throws AppException {
		// Same permission rule as initForm, computed again because the area parameter and the
		// login are read fresh on each query.
		String sqlstr = SafeManager.getUserFilterSqlString();	
		//地区330522不按用户权限过滤
		if("330522".equals(HBUtil.getValueFromTab("aaa005", "aa01", "aaa001='AREA_ID'"))){
			sqlstr="";
		}	
		String sql = div_2.getSql();
		String querySql = sql;
		// The permission condition is added only when no single applicant is chosen (empty or
		// "all"), so the list is not reduced to users the login may not see.
		if(!ObjectUtil.equals(sqlstr, "")){
			//申报人员为空  或者 为全部的情况
			if(ObjectUtil.equals(div_1.getString("aae011_a"), "") || ObjectUtil.equals(div_1.getString("aae011_a"), "all")){
				querySql = querySql.replace("/*1*/", " and a.aae011 in("+sqlstr+") /*1*/");
			}
		}
		String digest = div_1.getString("digest_nonem");
		if(!ObjectUtil.equals(digest, "")){
			querySql = querySql.replace("/*1*/", " and a.digest like '%"+String.valueOf(digest).replace("'", "''")+"%' /*1*/");
		}
		
		div_2.retrieve( querySql, div_1);
		//恢复未加条件的原始语句
		div_2.setSql(sql);
	}
	/**
	 * 执行回退业务和业务状态更新操作
	 * @param list 研究对象：单个用户操作流水记录
	 * @throws AppException
	 */
	private void rollBackRecord(HList list) throws AppException{
		// Collects the records of the same audit batch, which are reset to saved status after the
		// batch data is rolled back.
		HList listTemp = new HList();
		//1.检验回退状态
		rollBack.checkRollBackStatus(list);
		//2.非保存状态时检验审核
		//审核批次号
		Long shpch = list.getLong("shpch");
		//业务流水号
		Long opseno = list.getLong("opseno");
		// Status "11" is saved-only and was never audited, so the audit check and the batch
		// rollback are skipped for it.
		if( !ObjectUtil.equals(list.getString("sbzt"), "11")){//非保存状态时
			rollBack.checkRollBackAudit(list);
		}
		// The hooks run in the order status check, audit check, before hook, spedbrol; a failure
		// in any of them throws AppException before any log or status change below is written.
		rollBack.doBeforeRollBack(list);
		rollBack.spedbrol(list);
		
		if( !ObjectUtil.equals(list.getString("sbzt"), "11")){//非保存状态时
			//日志参数控制
			if(ObjectUtil.equals(CodeUtil.getValue("ODEX_ROLLBACKLOG"), "1")){
				// Logging works on a clone, so the row, function id and MD parameters set below do
				// not change the live form.
				CommForm commForm = form.clone();
				
				HList rowHList = new HList();
				// The logged row is the grid's current row; function, person and unit come from the record in list.
				rowHList.fromObject(div_2.getJSONArray().get(commParams.getCurrentRow()));
				// Adds a readable pass/fail text derived from the boolean tbgbz of the logged row.
				rowHList.set("tbgbz_combo",rowHList.getBoolean("tbgbz")?"通不过":"通过");
				commForm.setDiv("div_2", rowHList);
				
				commForm.getMDParams().setFunctionid(list.getString("functionid"));
				commForm.getDiv("MDParams").set("functionid", list.getString("functionid"));
				
				Long aaz001=list.getLong("aaz001");
				Long aac001=list.getLong("aac001");
				// Saves a business log for the unit and person, then a draft under the newly
				// issued serial with status "98"/"3" whose note points to the original serial.
				BusinessLog.save(commForm,aaz001,aac001);											
				//生成一个新的回退记录
				BusinessLog.saveDraft(commForm, GLog.getOpseno(), 
						"98", "3", "主回退的业务流水号为："+opseno);
				
				//eaz361：1 原始信息，2 回退信息
				HList ida3=new HList("select * from aef1 where aaz002="+opseno+" and eaz361='1' and aaz010="+aac001);
				// Copies each original aef1 row (eaz361='1') of this person to a new row under the
				// new serial with eaz361='2' and a fresh eae201; aef2 rows are copied once, on the
				// first aef1 row, and each aef1 row's aef3 children are copied and relinked to the
				// new eae201. With no aef1 rows nothing is copied, not even aef2.
				HList ida4=new HList();
				HList ida5=new HList();
				Long curOpseno = GLog.getOpseno();
				for(int i=0;i<ida3.getRowCount();i++){
					HList rowlist = ida3.getRowHList(i);
					Long ida3seq=HUtil.getSequenceNumber("sb_eae201");
					rowlist.save("aef1","eae201="+ida3seq+";aaz010;aaa028;aaz002="+curOpseno+";aaa121;eae203;eae204;eae247;eae205;eae206;aae011;aae036;aae037;eac231;eac230;eaz268;eac158;eac157;sysid;eac312;aic020;eac313;eac066;eaz361='2'",null,"I");
					if(i==0){
						ida4.retrieve("select * from aef2 where aaz002="+opseno);
						ida4.save("aef2","eae208=sb_eae208.nextval;aaz002="+curOpseno+";aaz010;aaa028;eae209;eae210;eae211;eae212;eae213;eae336",null,"I");
					}
					ida5.retrieve("select * from aef3 where eae201="+rowlist.getLong("eae201"));
					ida5.save("aef3","eae214=sb_eae214.nextval;eae201="+ida3seq+";aae140;aaz289;eae215;eae217;aae180;aae058;aae020;aae022;aae024;aae026;aae028;eae223;eae224;eaz247;aae206;eae303;aac049;eac229;aac031;eaz001;aaz159;aac001;aaz001",null,"I");
				}
				//记录次回退的回退日志
				HList hl_zhcid=new HList("select * from sbds_userlog where opseno2="+opseno+" and zcgx='0'");
				if(hl_zhcid.getRowCount() > 0) {
					for(int i=0;i<hl_zhcid.getRowCount();i++) {
						
						GLog.reOpseno();
						BusinessLog.save(commForm,hl_zhcid.getLong("aaz001",i),hl_zhcid.getLong("aac001",i));
						BusinessLog.saveDraft(commForm, GLog.getOpseno(), 
								"98", "3", "次回退的业务流水号为："+opseno);
						HList ida3_1=new HList("select * from aef1 where aaz002="+opseno+" and eaz361='1' and aaz010="+hl_zhcid.getLong("aac001",i));
						HList ida4_1=new HList();
						HList ida5_1=new HList();
						Long curOpseno_1 = GLog.getOpseno();
						for(int k=0;k<ida3_1.getRowCount();k++){
							HList rowlist = ida3_1.getRowHList(k);
							Long ida3seq=HUtil.getSequenceNumber("sb_eae201");
							rowlist.save("aef1","eae201="+ida3seq+";aaz010;aaa028;aaz002="+curOpseno_1+";aaa121;eae203;eae204;eae247;eae205;eae206;aae011;aae036;aae037;eac231;eac230;eaz268;eac158;eac157;sysid;eac312;aic020;eac313;eac066;eaz361='2'",null,"I");
							if(k==0){
								ida4_1.retrieve("select * from aef2 where aaz002="+opseno);
								ida4_1.save("aef2","eae208=sb_eae208.nextval;aaz002="+curOpseno_1+";aaz010;aaa028;eae209;eae210;eae211;eae212;eae213;eae336",null,"I");
							}
							ida5_1.retrieve("select * from aef3 where eae201="+rowlist.getLong("eae201"));
							ida5_1.save("aef3","eae214=sb_eae214.nextval;eae201="+ida3seq+";aae140;aaz289;eae215;eae217;aae180;aae058;aae020;aae022;aae024;aae026;aae028;eae223;eae224;eaz247;aae206;eae303;aac049;eac229;aac031;eaz001;aaz159;aac001;aaz001",null,"I");
						}
					}
				} 
			}

			// Rolls back data by audit batch number, so every business audited in the same batch
			// is affected, not just this one.
			rollBack.dbrol( shpch );
			
			// Records of the same audit batch, except those with auflag '1', are set back to
			// status "11"/"0"; the session is flushed first so these draft writes reach the
			// database before the update clears their audit batch and reviewer fields.
			listTemp.retrieve("select opseno,aae011,aae036 from sbds_userlog a where shpch = "+shpch +" and auflag<>'1'");
		
			//同批次审核的流水恢复为保存状态
			if(listTemp.getRowCount()>0){
				for(int j=0;j<listTemp.getRowCount();j++){
					BusinessLog.saveDraft(null, listTemp.getLong("opseno",j), "11", "0", "");
				}
				HUtil.getHSession().flush();
				//清空审核结果
				listTemp.save("sbds_userlog", "shpch=0;czcode=null;czdate=null;tbgyy=null;aae011;aae036","opseno","U");
			}
		}
		
		//参数SBTZ_ROLLBACK开启时，保存状态的业务也按流水号回退数据
		if("1".equals(HBUtil.getValueFromTab("aaa005", "aa01", "aaa001='SBTZ_ROLLBACK'"))&&ObjectUtil.equals(list.getString("sbzt"), "11")){
			rollBack.dbrol( opseno );
		}
		// Marks the record as rolled back with status "99"/"1" before the after hook runs.
		BusinessLog.saveDraft(null, opseno, "99", "1", null);//回退标记
		rollBack.doAfterRollBack(list);
	}
	
	@Override
	public void clickForm() throws AppException {
		// Single rollback: the first click parameter is the serial, the full record is reloaded
		// from the table, and after success the grid row is updated to match the "99"/"1" mark and
		// its link is disabled.
		if(ObjectUtil.equals(commParams.getCurrentValue(), "rollconfirm") ){
			Long opseno = Long.valueOf(commParams.getClickParams()[0]);
			int index = div_2.find( "([opseno]="+opseno+")" ); //根据业务流水号查询出某行记录
			hl.retrieve("select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht from sbds_userlog a where opseno="+opseno);
			
			rollBackRecord(hl);
			div_2.set("roll", "回退,0", index);
			div_2.set("sbzt", "99", index);
			div_2.set("eae024", "1", index);
			
			form.setMsgBox("业务回退成功！");
		}else if(ObjectUtil.equals(commParams.getCurrentValue(), "plhtclick")){
			//批量回退
			Long opseno = Long.valueOf(commParams.getClickParams()[0]);
			int index = div_2.find( "([opseno]="+opseno+")" ); //根据业务流水号查询出某行记录
			String functionid = div_2.getString("functionid", index);
			//批量流水号
			Long opseno2 = div_2.getLong("opseno2", index);
			String xtype = "&isPlht=true";
			String parms = functionid + "," + opseno2;
			
			form.setDoOpenPupWin(xtype, "批量回退--"+div_2.getString("title", index), 
					760.0, 350.0, parms);
		}else if(ObjectUtil.equals(commParams.getCurrentValue(), "qbht")){
			//全部回退
			if(form.confirm("确定要回退全部数据吗？")){
				// Rolls back every pending (eae024='0') record of the batch held in the hidden
				// field, newest first.
				String originalSql = "select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht from sbds_userlog a where opseno2="+div_1.getLong("opseno2_a")+" and eae024='0' order by a.opseno desc";
				hl.retrieve(originalSql);
				int i = 0;
				try{
					for(i=0;i<hl.getRowCount();i++){
						rollBackRecord(hl.getRowHList(i));
					}
				}catch(AppException e){
					// Reports the failing row 1-based, e.g. a failure at i=2 reads "第3行", with
					// that row's serial and the cause.
					throw new AppException("第"+(i+1)+"行(业务流水号:"+hl.getLong("opseno",i)+")处理出错！\n"+"出错原因：\n"+e.getMessage());
				}
				// On success the popup closes, the parent page queries again, and a message shows
				// the number of records rolled back.
				form.setDoHiddenThisPupWinAndTriggerParentQueryEvent();
				form.setOpPage("getTopParent().odin.info('业务回退成功！共回退 "+hl.getRowCount()+" 条数据！')");
			}
		}else{
			//打开截图界面或数据界面
			Long opseno = Long.valueOf(commParams.getClickParams()[0]);
			int index = div_2.find( "([opseno]="+opseno+")" ); //根据业务流水号查询出某行记录
			String functionid = div_2.getString("functionid", index);
			SourceCK.openWindow(form, commParams.getCurrentValue().toString(), opseno, functionid, div_2.getString("title", index));
		}
	}
	@Override
	public void rowDbClickForm() throws AppException {
		// A double click on a row always opens the screenshot view of that row.
		int index = commParams.getCurrentRow();
		Long opseno = div_2.getLong("opseno", index);
		String functionid = div_2.getString("functionid", index);
		SourceCK.openWindow(form, "source1click", opseno, functionid, div_2.getString("title", index));
	}
}
