/*
 * Builds and drives a management page for automated test scenarios. buildForm lays out a query
 * panel (div_1), two toolbars and a scenario grid (div_2). initForm picks the grid SQL and field
 * states depending on whether an init parameter names a function, and queryForm reloads div_2 from
 * div_1. doCheck reacts to field changes, and clickForm dispatches toolbar and grid-cell actions
 * by click value. These include opening popup pages, deleting scenarios, running one-click tests,
 * printing reports and saving a requirement link. buildForm must run before the others, since they
 * all use the div_1 and div_2 it assigns.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.comm.CommAction;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.HashMap;

import net.sf.json.JSONArray;

public class CommScenBS extends BusinessBSSupport {

	public void buildForm() throws AppException {

		
		// When the request has no functionid, reqpageid and url stay "", so the generated
		// doOpenReqWin script always takes the prompt branch.
		String functionid=(String)form.getHttpRequestParam("functionid");
		String reqpageid="",url="";
		
		if(!ObjectUtil.equals(functionid, null)){
			// A missing reqpageid becomes "" through nvl, and url is the configured
			// FUNCTION_REQURL prefix followed by that id.
			hl.setSql("select reqpageid from sbds_functionext where functionid=:functionid");
			hl.setSqlParam("functionid", functionid);//从request里面获取参数
			hl.retrieve();
			reqpageid=ObjectUtil.nvl(hl.getString("reqpageid"), "");
			url=CodeUtil.getValue("FUNCTION_REQURL")+reqpageid;	
		}
		
		// doBtnClick is the callback passed to odin.prompt: on 'ok' it fires the server click
		// "req" with the entered text, which clickForm stores as the function's link id.
		form.newHtml("<script>function doBtnClick(btn,instr){"+
				     		 "if(btn=='ok'){"+
				     		 		"doClick('req',instr)"+
				     		 "}"+
				     "}</script>");
		
		// Both values pass through jsString before being placed inside single-quoted JavaScript
		// literals. Holding Alt, or having no stored id, prompts for a new id; otherwise the
		// requirement url opens in a new window.
		form.newHtml("<script>function doOpenReqWin(){"+
				     "if(window.event.altKey || '"+jsString(reqpageid)+"'==''){"+
				     	 "odin.prompt('请输入需求链接ID或联系管理员进行维护',doBtnClick,'链接ID维护')"+
				     "}else{"+
				     	 "window.open('"+jsString(url)+"')"+
				     "}"+
				     "}</script>");
		
		
		form.newToolBar(new BuildUtil.Div(){//菜单定义
			public HList config() throws AppException {	
				HList toolbar = BuildUtil.toolbarConfig();		
				toolbar.add(BuildUtil.buttonForToolBarConfig("doOpenReqWin").set("text","查看需求").set("icon", "/commform/img/icon/help.gif").set("property","req").set("tooltip","按住Alt点击按钮可以重新修改链接ID"));
				// The "usersc" property is the handle initForm uses with setOpMenu to disable this
				// button in menu-entry mode.
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('usersc')").set("text","场景初始化").set("icon", "/commform/img/icon/forum.gif").set("property","usersc"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('test')").set("text","一键测试").set("icon", "/commform/img/icon/gears.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('znsh')").set("text","智能审核规则配置").set("icon", "/commform/img/icon/gears.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('print')").set("text","打印").set("icon", "/commform/img/icon/print.gif"));				
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;	
			}
		}); 
		form.newTable(new BuildUtil.Div(){//查询表格定义
			public HList config() throws AppException {
				// Query panel with three columns; opcode is hidden here and only shown by initForm
				// when the page is entered from the system menu.
				div_1 = BuildUtil.tableConfig("div_1","" ,3);
				div_1.add(BuildUtil.colsConfig("select","uptype_nonem","系统","",true));
				div_1.add(BuildUtil.colsConfig("select","functionid","功能模块","E",true));	
				div_1.add(BuildUtil.colsConfig("select","itcode","集成测试类型","E",true));	
				div_1.add(BuildUtil.colsConfig("text","opcode","用户","H",true));
				return div_1;
			}
		});	
		
		form.newToolBar(new BuildUtil.Div(){//菜单定义
			public HList config() throws AppException {				
				HList toolbar = BuildUtil.toolbarConfig(false,"添加请点击【数据自动采集/增加】");				
				// The "addsc" property lets initForm disable this button in menu-entry mode.
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('addsc')").set("property","addsc").set("text","增加场景").set("icon", "/commform/images/icon/xinceng.gif"));
				return toolbar;
			}
		});
		
		form.newGrid(new BuildUtil.Div(){//表格定义
			public HList config() throws AppException {
				// The hidden scseno column is the key used by find, removeRow and the printflag
				// save. The checked column selects rows for test, scadd and print. The renderClick
				// columns hold comma-separated strings whose third part names a clickForm branch
				// and whose fourth part is an id.
				div_2 = BuildUtil.gridConfig("div_2",450,"", "", "", "",true,true);
				div_2.add(BuildUtil.gridColsConfig("number","scseno","ID",50,"H"));
				div_2.add(BuildUtil.gridColsConfig("checkbox","checked","selectall",30,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","functionid","菜单ID",100,p("P1:D,H")));
				div_2.add(BuildUtil.gridColsConfig("text","scname","场景名称",180,"D"));
				div_2.add(BuildUtil.gridColsConfig("text","scnotes","场景描述",200,"D"));
				div_2.add(BuildUtil.gridColsConfig("text","design","测试环节",80).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text","msg","测试结果",220,"D"));
				div_2.add(BuildUtil.gridColsConfig("number","hs","耗时(毫秒)",80,"D"));
				div_2.add(BuildUtil.gridColsConfig("text","opcode","操作人",80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text","tdseno","报告",45).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text","xiugai","修改",45).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text","delrow","删除",50).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("checkbox","printflag","打印选中",70,"E"));
				return div_2;
			}
		});
	}

	public void initForm() throws AppException {//初始化表单数据
		div_1.set("opcode",LoginManager.getCurrentLoginName());//当前登录用户名
		// opcode is set before the manager check, so a non-manager still gets the exception after
		// the field is filled.
		if(!LoginManager.getCurrentIsManager())
			throw form.appException("操作员权限不够，不允许操作");		//没有管理员权限，不允许进入本模块
		// A non-empty first init parameter means entry from a function: parameter 0 is the
		// functionid and parameter 1 the system type. Both branches restrict scenarios to
		// functions whose trimmed uptype equals mdParams.getUptype().
		if(!ObjectUtil.equals(commParams.getInitParams()[0],"")){	//根据初始化的参数区分：由功能入口进入：有参数initparams  否则为系统菜单项进入
			div_1.set("uptype_nonem",commParams.getInitParams()[1]);
			newSb("select distinct (a.scseno),'true' checked, ");
			// tdseno is "" when a scenario has no report (max treated as 0); otherwise it becomes
			// a link to the newest report. Example: reports 7 and 9 give "显示,1,report,9".
			sb.append("opcode,functionid,scname,scnotes,(select decode(nvl(max(tdseno),0),0,'','显示,1,report,'||nvl(max(tdseno),0)) from sbds_screport where scseno=a.scseno) tdseno, ");
			sb.append("'修改,1,xiugai,' || a.scseno xiugai,'详细,1,design,' || a.scseno design,'删除,1,delrow,' || a.scseno delrow,nvl(a.printflag,'0') printflag ");
			sb.append("from sbds_scenario a where  ");
			sb.append(" functionid in (select functionid from smt_function where zyxx is not null and  trim(uptype)='"+mdParams.getUptype()+"') /*1*/ order by scname ");
			div_2.setSql(sb.toString());
			String functionid=commParams.getInitParams()[0];
			// Function and system are locked and itcode is hidden and cleared, so the query
			// filters by the given function only.
			div_1.setOpItem("functionid","disabled","true");
			div_1.setOpItem("itcode","visible","false");
			div_1.setOpItem("uptype_nonem","disabled","true");
			div_1.set("functionid",functionid);
			div_1.set("itcode",null);
			queryForm();		//执行查询工作（依赖queryForm子过程）
		}else{
			// The outer join to sbds_scitcase adds each scenario's itcode. A scenario tied to
			// several case types can therefore show up once per type. This select yields no report
			// link and leaves the delete column empty, and the delete column is also hidden below.
			newSb("select distinct(a.scseno),'true' checked,opcode,functionid,scname,scnotes,b.itcode,");
			sb.append("'修改,1,xiugai,'||a.scseno xiugai, '详细,1,design,'||a.scseno design,'',nvl(a.printflag,'0') printflag ");
			sb.append("from sbds_scenario a,sbds_scitcase b where a.scseno=b.scseno(+)  ");
			sb.append(" and functionid in (select functionid from smt_function where zyxx is not null and  trim(uptype)='"+mdParams.getUptype()+"') /*1*/ order by scname ");
			
			div_2.setSql(sb.toString());
			div_1.set("uptype_nonem",mdParams.getUptype());
			div_1.setOpItem("opcode","visible","true");
			div_2.setOpItem("delrow","visible","false");
			div_1.setOpItem("functionid","visible","false");
			// Scenario initialisation and adding are disabled in menu-entry mode; no query runs
			// until a field changes.
			form.setOpMenu("div_menu_1","usersc","disabled","true");
			form.setOpMenu("div_menu_2","addsc","disabled","true");
		}
		
	}
	
	public void queryForm() throws AppException {//执行查询工作（子过程）
		// div_2 re-runs the SQL set in initForm, with div_1's current values as the query input.
		div_2.retrieve(div_1);
	}
	
	private static String jsString(String s) {//转义为JavaScript字符串内容
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if (c < 0x20 || c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}
	
	public void doCheck() throws AppException {//校验

		// A new function clears itcode and limits its options to case types linked to that
		// function's scenarios. Single quotes in the id are doubled because it is placed inside an
		// SQL literal, and a null id becomes the text "null".
		if(form.paramsCheckWithoutSave("functionid")){//当菜单发生变化时
			div_1.set("itcode","");
		div_1.setSelectFilter("itcode","Itcode","aaa102 in (select a.itcode from sbds_scitcase a, sbds_scenario b where a.scseno=b.scseno and functionid='"+String.valueOf(div_1.getString("functionid")).replace("'", "''")+"' )");
			queryForm();
		}
		// Choosing a case type clears functionid, so the grid is filtered by case type alone.
		if(form.paramsCheckWithoutSave("itcode")){//当集成测试case类别发生变化时
			div_1.set("functionid","");
			queryForm();
		}
		if(form.paramsCheckWithoutSave("printflag")){//当打印是否选中状态发生变化时
			// Writes only the printflag column of changed rows to sbds_scenario, keyed by scseno,
			// and commits at once.
			div_2.save("sbds_scenario","printflag","scseno","U/N");//表名，打印列名，主键，保存方式
			HUtil.commit();
		}
	}
	
	public void saveForm() throws AppException {//保存表单
		
	}
	
	public void subhiddenForm() throws AppException {
		String cevent = commParams.getClickParams()[0];
		// After a "scadd" hidden submit the grid is reloaded so new scenarios appear.
		if (ObjectUtil.equals(cevent, "scadd")){
			queryForm();
		}
	}
	
	public void clickForm() throws AppException {  //根据不同的操作按钮进行相应的操作
		
		// functionid and itcode from the query panel decide which popup opens and which table a
		// delete touches.
		String clickvalue = commParams.getCurrentValue().toString();		
		String functionid=div_1.getString("functionid");
		String itcode=div_1.getString("itcode");
		if (ObjectUtil.equals(clickvalue, "addsc")){
			// With no function chosen, the case-type scenario page opens for itcode; otherwise the
			// add page opens for functionid. Both pass "-1" where the edit branch passes the
			// scseno.
			if (ObjectUtil.equals(functionid, null)){//选择集成测试类型，增加场景
				form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScitcase", "配置场景", 640, 380, "-1,"+itcode);
			}			
			else{
				form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScenadd", "场景", 600, 350, "-1,"+functionid);
			}
		}else if (ObjectUtil.equals(clickvalue, "xiugai")){//选择修改时，修改场景
			Long scseno=	Long.valueOf(commParams.getClickParams()[0]);
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScenadd", "场景", 600, 350, scseno+","+functionid);
		}else if (ObjectUtil.equals(clickvalue, "delrow")){//选择删除时，删除场景
			Long scseno=	Long.valueOf(commParams.getClickParams()[0]);
			// The row is located before deleting so it can be removed from the grid without
			// re-querying.
			Integer rowIndex=div_2.find("([scseno]="+scseno+")");
			HashMap <String,Object> params = new HashMap<String,Object>();
			form.confirm("是否删除本行记录？\n注：删除后该测试场景无法恢复。",true);
			params.put("scseno", scseno);
			// The tables deleted from depend on which filter is "": an empty functionid removes
			// the case link, an empty itcode removes the scenario, and both run when both are "".
			if (ObjectUtil.equals(div_1.getString("functionid"),"")){//module为""表示按集成测试类别进入
				SQLUtil.execute("delete from sbds_scitcase where scseno=:scseno", params);
			}
			if (ObjectUtil.equals(div_1.getString("itcode"),"")){//module为""表示按功能模块进入
				SQLUtil.execute("delete from sbds_scenario where scseno=:scseno", params);
			}
			div_2.removeRow(rowIndex);		
		}else if(ObjectUtil.equals(clickvalue, "design")){//选择详细时，配置功能环节--打开section窗口
			Long scseno=	Long.valueOf(commParams.getClickParams()[0]);
			Integer rowIndex=div_2.find("([scseno]="+scseno+")");
			String scname = div_2.getString("scname", rowIndex);
			// Joins the scenario with its scform on function and operator; an empty form means the
			// page structure was never initialised.
			hl.retrieve("select a.functionid,a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
			if(ObjectUtil.equals(hl.getString("form"), "")){
				form.confirm("form 未初始化，请先 点击父窗口的【场景初始化】按钮，保存界面！。",true);	
			}
			
			// In case-type mode the functionid comes from the scenario row; otherwise the parent
			// page is saved first. The popup receives "functionid,scseno".
			if (ObjectUtil.equals(functionid,null)){//module为""表示按集成测试类别进入
				functionid=hl.getString("functionid");
			}else{
				form.setOpPage("parentWin.doSaveCommScenForm()");
			}				
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSection","环节【"+scname+"】", 0.97, 0.97,functionid+","+scseno);
		}else if(ObjectUtil.equals(clickvalue, "usersc")){//使用初始化
			
			form.confirm("是否对功能测试使用的界面信息初始化或更新？\n"+"注：请确保未进行界面信息修改。",true);//选择usersc时，确认进行界面结构的更新
			form.setOpPage("parentWin.doSaveCommScenForm()");//找到父界面并触发它doSaveCommScenForm事件	
			form.setMsgBox("保存场景成功");
			
		}else if(ObjectUtil.equals(clickvalue, "test")){//一键测试
			// For each checked row, the saved testform JSON is rebuilt into a CommForm and its
			// commParams are set to a click on "test". It is then executed through CommAction and
			// timed, and the result is written back into the grid.
			HList testHList=new HList();
			DateUtil hs=new DateUtil();
			String msg="";
			for(int ii=0;ii<div_2.getRowCount();ii++){//遍历表格中的每一行
				if(ObjectUtil.equals(div_2.getString("checked",ii),"true")){//如果该行被选中
					msg="";
					testHList.setSql("select testform from sbds_scenario where scseno=:scseno");
					testHList.setSqlParam("scseno", div_2.getString("scseno", ii));
					testHList.retrieve();
					String tempFormString=testHList.getString("testform");
					// Rows without a saved form are skipped with a message giving the 1-based row
					// number.
					if(ObjectUtil.equals(tempFormString, "")){
						form.setMsgBox("第"+(ii+1)+"行未保存详细测试界面，请先进入环节界面点击保存！");
						continue;
					}
					CommForm commForm=new CommForm();
					// The current request is attached so the nested form runs in the same session.
					commForm.setHttpServletRequest(form.getHttpServletRequest());
					commForm.fromJSONString(tempFormString);
					HList commParamsHList=commForm.getDiv("commParams");
					commParamsHList.set("currentDiv", "");
					commParamsHList.set("currentColumn", "");
					commParamsHList.set("currentEvent", "click");
					commParamsHList.set("currentRow", "");
					// A fresh number from sequence sb_seno is handed to the test as
					// currentOriginalValue and then shown in the grid as that row's report id.
					long tdseno=HUtil.getSequenceNumber("sb_seno");
					commParamsHList.set("currentOriginalValue",tdseno);
					commParamsHList.set("currentValue","test");
					hs.start();
					try {
						commForm.setCommParamsPageRetrieveFlag("1");
						CommAction.doExecute(commForm);
						JSONArray msgjson = commForm.getDiv("msgBox").getJSONArray();
						if(!msgjson.isEmpty()){
						 // Only the first message box entry is taken as the row's result and is
						 // removed from the nested form.
						 msg=msgjson.getString(0);
						 commForm.getDiv("msgBox").removeRow(0);
						 }
					} catch (AppException e) {
						msg=e.toString();
					}					
					hs.stop();
					div_2.set("msg",msg,ii);
					div_2.set("tdseno","显示,1,report,"+tdseno,ii);
					div_2.set("hs",hs.elapsedTime(),ii);
				}
			}	
		}else if(ObjectUtil.equals(clickvalue, "report")){//加载测试报告
			HList paramHList = new HList();
			// The click parameter, the report id from the tdseno cell, is passed to the report as
			// ids.
			paramHList.set("ids", commParams.getClickParams()[0]);
			form.setBillPrint2("/sys/autoverify/autoordeal/autoordeal.cpt", paramHList, "flash", true);
		}else if(ObjectUtil.equals(clickvalue, "scadd")){//选择scadd时，采集场景参数	
			
			for(int ii=0;ii<div_2.getRowCount();ii++){//遍历表格中的每一行
				if(ObjectUtil.equals(div_2.getString("checked",ii),"true")){//如果该行被选中
					// Confirmation is asked for each checked row. The parent page's save is
					// triggered when the scenario's stored form is empty.
					form.confirm("是否对选中场景进行数据自动采集？\n"+"注：采集会覆盖原来的环节数据。",true);
					//若该场景的form为""
					hl.setSql("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno=:scseno");
					hl.setSqlParam("scseno", div_2.getString("scseno", ii));
					hl.retrieve();
					if(ObjectUtil.equals(hl.getString("form"), "")){
						form.setOpPage("parentWin.doSaveCommScenForm()");
					}
				}
			}	
		}else if(ObjectUtil.equals(clickvalue, "print")){//批量打印
			HList paramHList = new HList();			
			paramHList.add(div_2);
			// Keeps only checked rows of a copy of the grid. Example: "显示,1,report,42" splits into
			// four parts, so 42 is printed; an empty cell yields one part and a message instead.
			paramHList.filterToThis("([checked]='true')");
			HList hlist=new HList();
			for(int ii=0;ii<paramHList.getRowCount();ii++){
				String[] tdseno = paramHList.getString("tdseno", ii).split(",");
				if(tdseno.length>3){//[0]显示  [1]1  [2]report  [3]编号
					hlist.set("tdseno", tdseno[3],ii);
				}else{
					form.setMsgBox("没有打印信息,先确认是否'一键测试'完毕!");
				}
			}
			// The batch print runs only when at least one report id was collected.
			if(hlist.getRowCount()>0){
				form.setBatchPrint2("/sys/autoverify/autoordeal/autoordeal.cpt", hlist, "tdseno", "string","FLASH", true);	
			}
			
		}else if(ObjectUtil.equals(clickvalue, "req")){
			
			String reqpageid=commParams.getClickParams()[0];
			// Insert-or-update into sbds_functionext keyed by functionid, then a reload so
			// buildForm rebuilds the requirement url.
			if(ObjectUtil.equals(reqpageid, null)||ObjectUtil.equals(functionid, null)){
				throw form.appException("链接ID、功能ID不能为空！");
			}else{
				hl.reset();
				hl.set("reqpageid", reqpageid);
				hl.set("functionid", functionid);
				hl.save("sbds_functionext", false, "functionid", "I/U");
				form.setDoReload();//保存成功后，刷新页面
			}
			
		}else if(ObjectUtil.equals(clickvalue,"znsh")){
			// Opens rule configuration for the current query functionid.
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gzpz", "智能审核配置", 0.97, 0.97,functionid);
		}else if(ObjectUtil.equals(clickvalue,"znsjsh")){
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltj", "审核数据管理", 0.97, 0.97,functionid);
		}else{
			// Any other click value is echoed back in a message box.
			form.setMsgBox(commParams.getCurrentValue().toString());
		}
	}
	

}
