/*
 * Builds and drives a page for managing test scenarios. buildForm emits two inline scripts and
 * declares a toolbar, a filter table (div_1), a table holding page elements (div_3), an add
 * toolbar and the scenario grid (div_2). initForm rejects non-managers and then picks one of two
 * grid queries, depending on whether the first init parameter carries a function ID. doCheck
 * reacts to filter and printflag edits. clickForm dispatches on the click value: it opens popups,
 * deletes rows, replays stored scenario forms for the one-click test, prints, and saves the
 * requirement link ID. The div fields are assigned inside the config callbacks in buildForm, so
 * those callbacks must run before any other method touches them.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.BuildUtil.Div;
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

	private static String jsString(String s) {
		if (s == null) {
			return "";
		}
		StringBuilder out = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			// U+2028 and U+2029 are line terminators in older JavaScript and would end the string
			// literal early. Escaping < > & keeps a value from closing the surrounding script
			// element.
			if (c < 0x20 || c == '\'' || c == '"' || c == '\\' || c == '<' || c == '>' || c == '&' || c == '\u2028' || c == '\u2029') {
				out.append(String.format("\\u%04x", (int) c));
			} else {
				out.append(c);
			}
		}
		return out.toString();
	}

	@Override
	public void buildForm() throws AppException {
		// The function ID comes directly from the HTTP request. When it is absent, reqpageid and
		// Requrl stay empty, so the generated doOpenReqWin always takes its prompt branch.
		String functionid = (String) form.getHttpRequestParam("functionid");
		String reqpageid ="";
		String Requrl = "";
		if(!ObjectUtil.equals(functionid,null)){
			hl.setSql("select reqpageid from sbds_functionext where functionid=:functionid");
			hl.setSqlParam("functionid", functionid);
			hl.retrieve();
			// A null reqpageid becomes an empty string. The URL is a configured base value with
			// the ID appended.
			reqpageid = ObjectUtil.nvl(hl.getString("reqpageid"),"");
			Requrl = CodeUtil.getValue("FUNCTION_REQURL")+reqpageid;
		}
		// This is the prompt callback. Only an 'ok' answer sends the typed text to the server as a
		// 'req' click, and clickForm stores that text as the link ID.
		form.newHtml("<script>function doBtnClick(btn,instr){if(btn=='ok'){doClick('req',instr)}}</script>");
		// Holding Alt, or having no stored ID, shows the prompt for entering one. Otherwise the
		// requirement URL opens in a new window. Both values pass through jsString because they
		// sit inside single-quoted literals.
		form.newHtml("<script>function doOpenReqWin(){if(window.event.altKey || '"+jsString(reqpageid)+"'==''){odin.prompt('请输入需求链接ID或联系管理员进行维护',doBtnClick,'链接ID维护')}else{window.open('"+jsString(Requrl)+"')}}</script>");
		form.newToolBar(new Div() {
			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig();
				list.add(BuildUtil.buttonForToolBarConfig("doOpenReqWin").set("text", "查看需求").set("icon", "/commform/img/icon/help.gif").set("property", "req").set("tooltip","按住Alt点击按钮可以重新修改链接ID"));
				list.add(BuildUtil.buttonForToolBarConfig("doClick('usersc')").set("text","场景初始化").set("icon", "/commform/img/icon/forum.gif").set("property", "usersc"));
				list.add(BuildUtil.buttonForToolBarConfig("doClick('test')").set("text","一键测试").set("icon", "/commform/img/icon/gears.gif"));
				list.add(BuildUtil.buttonForToolBarConfig("doClick('znsh')").set("text","智能审核规则配置").set("icon", "/commform/img/icon/gears.gif"));
				list.add(BuildUtil.buttonForToolBarConfig("doClick('print')").set("text","打印").set("icon", "/commform/img/icon/print.gif"));
				list.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return list;
			}
		});
		form.newTable(new Div() {
			public HList config() throws AppException {
				// div_1 is the filter table. queryForm passes it to the grid retrieve, and doCheck
				// watches its functionid and itcode fields.
				div_1 = BuildUtil.tableConfig("div_1", "", 3);
				div_1.add(BuildUtil.colsConfig("select", "uptype_nonem", "系统","",true));
				div_1.add(BuildUtil.colsConfig("select", "functionid", "功能模块","E",true));
				div_1.add(BuildUtil.colsConfig("select", "itcode", "集成测试类型", "E",true));
				div_1.add(BuildUtil.colsConfig("text", "opcode", "用户", "H",true));
				
				return div_1;
			}
		});	
		form.newTable(new Div() {
			public HList config() throws AppException {
				div_3 = BuildUtil.tableConfig("div_3", "", 3);
				div_3.add(BuildUtil.colsConfig("text", "allinputs", "页面元素", "H",true));
				return div_3;
			}
		});	
		form.newToolBar(new Div() {
			public HList config() throws AppException {
				// The addsc property is how initForm finds and disables this button in
				// function-test mode.
				HList list = BuildUtil.toolbarConfig(false, "添加请点击【数据自动采集/增加】");
				list.add(BuildUtil.buttonForToolBarConfig("doClick('addsc')").set("property", "addsc").set("text","增加场景").set("icon", "/commform/images/icon/xinceng.gif"));
				return list;
			}
		});	
		form.newGrid(new Div() {
			public HList config() throws AppException {
				// The renderClick columns get their values from the SQL as comma-separated strings
				// such as '修改,1,xiugai,'||scseno. The print branch relies on the report number
				// being the fourth field.
				div_2 = BuildUtil.gridConfig("div_2", 450, "", "", "", "", true, true);
				div_2.add(BuildUtil.gridColsConfig("number", "scseno", "ID",50, "H"));
				div_2.add(BuildUtil.gridColsConfig("checkbox","checked", "selectall", 30, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "functionid", "菜单ID", 100, p("P1:D,H")));
				div_2.add(BuildUtil.gridColsConfig("text", "scname", "场景名称", 180, "D"));
				div_2.add(BuildUtil.gridColsConfig("text", "scnotes", "场景描述",200, "D"));
				div_2.add(BuildUtil.gridColsConfig("text", "design", "测试环节",80).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "msg", "测试结果",220, "D"));
				div_2.add(BuildUtil.gridColsConfig("number", "hs", "耗时(毫秒)",80, "D"));
				div_2.add(BuildUtil.gridColsConfig("text", "opcode", "操作人",80, "H"));
				div_2.add(BuildUtil.gridColsConfig("text", "tdseno", "报告",45).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "xiugai", "修改",45).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "delrow", "删除",50).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("checkbox","printflag", "打印选中", 70, "E"));
				return div_2;
			}
		});	
	}

	@Override
	public void initForm() throws AppException {
		// The operator name is set before the permission check.
		div_1.set("opcode", LoginManager.getCurrentLoginName());
		// Non-managers get an exception, so nothing below runs for them.
		if (!LoginManager.getCurrentIsManager()) {
			throw form.appException("操作员权限不够，不允许操作");
		}
 
//配置集成测试相关的功能按钮 开始		
		if (!ObjectUtil.equals(commParams.getInitParams()[0], "")) {// 判断入口页面参数是否有功能ID
			div_3.set("allinputs", commParams.getInitParams()[2]);
			div_1.set("uptype_nonem", commParams.getInitParams()[1]);
			newSb("select distinct (a.scseno),'true' checked, ");
			// When a scenario has no reports, max is null, nvl turns it into 0, and decode gives
			// an empty cell. Otherwise the cell is a report link to the highest tdseno; with
			// reports 5 and 9 it becomes '显示,1,report,9'.
			sb.append("opcode,functionid,scname,scnotes,(select decode(nvl(max(tdseno),0),0,'','显示,1,report,'||nvl(max(tdseno),0)) from sbds_screport where scseno=a.scseno) tdseno, ");
			sb.append("'修改,1,xiugai,' || a.scseno xiugai,'详细,1,design,' || a.scseno design,'删除,1,delrow,' || a.scseno delrow,nvl(a.printflag,'0') printflag ");
			sb.append("from sbds_scenario a where  ");
			// Both branches limit the grid to functions whose trimmed uptype equals the module's
			// uptype, ordered by scenario name.
			sb.append(" functionid in (select functionid from smt_function where zyxx is not null and  trim(uptype)='"+mdParams.getUptype()+"') /*1*/ order by scname "); 
			div_2.setSql(sb.toString());
			String funcId = commParams.getInitParams()[0] ;
			// The function and system fields are locked to the passed values, and itcode is hidden
			// and cleared. The grid then loads right away through queryForm.
			div_1.setOpItem("functionid", "disabled", "true");
			div_1.setOpItem("itcode", "visible", "false");
			div_1.setOpItem("uptype_nonem", "disabled", "true");
			div_1.set("functionid", funcId);
			div_1.set("itcode", null);
			queryForm();
		}
//配置集成测试相关的功能按钮 结束	

		else {
//配置功能测试相关的功能按钮 开始	
			newSb("select distinct(a.scseno),'true' checked,opcode,functionid,scname,scnotes,b.itcode,");
			sb.append("'修改,1,xiugai,'||a.scseno xiugai, '详细,1,design,'||a.scseno design,'',nvl(a.printflag,'0') printflag ");
			sb.append("from sbds_scenario a,sbds_scitcase b where a.scseno=b.scseno(+)  ");
			sb.append(" and functionid in (select functionid from smt_function where zyxx is not null and  trim(uptype)='"+mdParams.getUptype()+"') /*1*/ order by scname "); 
			div_2.setSql(sb.toString());
			div_1.set("uptype_nonem", mdParams.getUptype());
			div_1.setOpItem("opcode", "visible", "true");
			// Function-test mode hides the delete column and the function filter, and disables the
			// init and add buttons.
			div_2.setOpItem("delrow", "visible", "false");
			div_1.setOpItem("functionid", "visible", "false");
			form.setOpMenu("div_menu_1", "usersc", "disabled", "true");
			form.setOpMenu("div_menu_2", "addsc", "disabled", "true");
//配置功能测试相关的功能按钮 结束
		}
	}

	@Override
	public void queryForm() throws AppException {
		// Called from initForm, doCheck and subhiddenForm whenever the filters change or a popup
		// returns.
		div_2.retrieve(div_1);
	}

	@Override
	public void doCheck() throws AppException {
		// Choosing a function clears itcode and narrows the itcode choices to test-case types used
		// by that function's scenarios. Single quotes are doubled because the value goes into an
		// SQL literal, so ab'c becomes ab''c.
		if(form.paramsCheckWithoutSave("functionid")){
			div_1.set("itcode", "");
			String filterFunctionid = ObjectUtil.nvl(div_1.getString("functionid"), "").replace("'", "''");
			div_1.setSelectFilter("itcode", "Itcode", "aaa102 in (select a.itcode from sbds_scitcase a, sbds_scenario b where a.scseno=b.scseno and functionid='"+filterFunctionid+"' )");
			queryForm();
		}
		// Choosing an itcode clears functionid, so at most one of the two filters drives the
		// query.
		if(form.paramsCheckWithoutSave("itcode")){
			div_1.set("functionid", "");
			queryForm();
		}
		// A printflag edit in the grid is written straight away to sbds_scenario, keyed by scseno,
		// and committed.
		if (form.paramsCheckWithoutSave("printflag")) {
			div_2.save("sbds_scenario", "printflag", "scseno", "U/N");
			HUtil.commit();
		}
	}

	/**
	 * Nothing is persisted here. The only grid edit that is stored, printflag, is saved in
	 * doCheck.
	 */
	@Override
	public void saveForm() throws AppException {

	}

	@Override
	public void subhiddenForm() throws AppException {
		// A hidden submit carrying the scadd click parameter reloads the grid.
		if(ObjectUtil.equals(commParams.getClickParams()[0],"scadd")){
			queryForm();
		}
	}

	@Override
	public void clickForm() throws AppException {
		// The click value is the dispatch key. The filter values are read once, before any branch
		// runs.
		String clickvalue = commParams.getCurrentValue().toString();
		String functionid = div_1.getString("functionid");
		String itcode  = div_1.getString("itcode");
		// With no function selected, the case-configuration page opens with the itcode. Otherwise
		// the scenario page opens. Both pass -1 where the edit branch passes a scenario number.
		if(ObjectUtil.equals(clickvalue,"addsc")){ 
			if (ObjectUtil.equals(functionid, null)) {
				this.form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScitcase","配置场景", 640.0, 380.0, "-1," + itcode);
			} else {
				//增加场景
				this.form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScenadd", "场景", 600.0, 350.0, "-1," + functionid);
			}
		}else if(ObjectUtil.equals(clickvalue,"xiugai")){//修改场景 
			Long scseno = Long.valueOf(commParams.getClickParams()[0]);
			this.form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommScenadd", "场景", 600.0, 350.0, scseno + "," + functionid);
		}else if(ObjectUtil.equals(clickvalue,"delrow")){//删除场景
			Long scseno = Long.valueOf(commParams.getClickParams()[0]);
			// The row index is found before the deletes so the row can be removed from the grid
			// afterwards.
			Integer rowindex = div_2.find("([scseno]=" + scseno + ")");
			HashMap map = new HashMap();
			this.form.confirm("是否删除本行记录？\n注：删除后该测试场景无法恢复。", true);
			map.put("scseno", scseno);
			// Which tables are deleted depends on the filters. An empty functionid removes the
			// scenario's test-case rows, and an empty itcode removes the scenario itself. Both
			// deletes run when both filters are empty.
			if(ObjectUtil.equals(div_1.getString("functionid"),"")){
				SQLUtil.execute("delete from sbds_scitcase where scseno=:scseno", map);
			}
			if(ObjectUtil.equals(div_1.getString("itcode"),"")){
				SQLUtil.execute("delete from sbds_scenario where scseno=:scseno", map);
			}
			div_2.removeRow(rowindex);
		}else if(ObjectUtil.equals(clickvalue,"design")){//进入环节修改页面
			Long scseno = Long.valueOf(commParams.getClickParams()[0]);
			Integer rowindex = div_2.find("([scseno]=" + scseno + ")");
			String scname = div_2.getString("scname",rowindex);
			// scseno is a Long, so concatenating it puts a plain number into the SQL.
			hl.retrieve("select a.functionid,a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
			if(ObjectUtil.equals(hl.getString("form"), "")){
				this.form.confirm("form 未初始化，请先 点击父窗口的【场景初始化】按钮，保存界面！。", true);
			}
			// In itcode mode the function comes from the scenario row. Otherwise the parent window
			// is first asked to save its form.
			if(ObjectUtil.equals(functionid, null)){
				functionid = hl.getString("functionid");
			}else{
				this.form.setOpPage("parentWin.doSaveCommScenForm()");
			}
			String allinputs = div_3.getString("allinputs");
			// The section page receives function, scenario number and page elements as one
			// comma-joined parameter.
			this.form.setDoOpenPupWin(
					"/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSection",
					"环节【"+scname+"】", 0.97, 0.97, functionid + "," + scseno+","+ allinputs );
		}else if(ObjectUtil.equals(clickvalue,"usersc")){
			this.form.confirm("是否对功能测试使用的界面信息初始化或更新？\n注：请确保未进行界面信息修改。", true);
			this.form.setOpPage("parentWin.doSaveCommScenForm()");
			this.form.setMsgBox("保存场景成功");
		}else if(ObjectUtil.equals(clickvalue,"test")){
			// One-click test: each checked row's stored testform JSON is rebuilt into a CommForm
			// on the current request and replayed as a click whose value is test. Rows with no
			// stored testform get a message and are skipped.
			HList testhl = new HList(); 
			DateUtil du = new DateUtil();
			for(int j = 0;j<div_2.getRowCount();j++){
				if(ObjectUtil.equals(div_2.getString("checked",j),"true")){//必须是选中状态
					String msg="";
					testhl.setSql("select testform from sbds_scenario where scseno=:scseno");
					testhl.setSqlParam("scseno", div_2.getString("scseno",j));
					testhl.retrieve();
					String testForm= testhl.getString("testform");
					if(ObjectUtil.equals(testForm, "")){
						this.form.setMsgBox("第"+(j+1)+"行未保存详细测试界面，请先进入环节界面点击保存！");
						continue ;
					}
					CommForm f = new CommForm();
					f.setHttpServletRequest(form.getHttpServletRequest());
					f.fromJSONString(testForm);
					HList clickparams = f.getDiv("commParams");
					clickparams.set("currentDiv", "");
					clickparams.set("currentColumn", "");
					clickparams.set("currentEvent", "click");
					clickparams.set("currentRow","");
					// A fresh sb_seno number becomes the replay's currentOriginalValue. The same
					// number is written into the row's report link, so the report opened later
					// uses this run's number.
					long currentOriginalValue = HUtil.getSequenceNumber("sb_seno");
					clickparams.set("currentOriginalValue", currentOriginalValue);
					clickparams.set("currentValue", "test");
					// Timing covers only the replay, and the elapsed time goes into the hs column.
					du.start();
					try{
						f.setCommParamsPageRetrieveFlag("1");
						CommAction.doExecute(f);
						HList zi = f.getDiv("msgBox");
						JSONArray ja = zi.getJSONArray();
						// Only the first message-box entry becomes the result, and it is removed
						// from the replayed form. If the replay throws an AppException, its text
						// is used instead.
						if(!ja.isEmpty()){
							msg = ja.getString(0);
							f.getDiv("msgBox").removeRow(0);
						}
					} catch (AppException ae) {
						msg = ae.toString();
					} 
					du.stop();
					div_2.set("msg", msg,j);
						div_2.set("tdseno", "显示,1,report,"+currentOriginalValue, j);
						div_2.set("hs", du.elapsedTime(), j);
				}
			}
		}else if(ObjectUtil.equals(clickvalue,"report")){
			HList reporthl = new HList();
			// The report number arrives as the first click parameter and is passed to the report
			// as ids.
			reporthl.set("ids", commParams.getClickParams()[0]);
			this.form.setBillPrint2("/sys/autoverify/autoordeal/autoordeal.cpt", reporthl,"flash", true);	
		}else if(ObjectUtil.equals(clickvalue,"scadd")){
			// For each checked row, the user is asked to confirm. If the row has no stored form,
			// the parent window is asked to save its form.
			for(int i=0;i<div_2.getRowCount();i++){
				if(ObjectUtil.equals(div_2.getString("checked",i), "true")){
					this.form.confirm("是否对选中场景进行数据自动采集？\n注：采集会覆盖原来的环节数据。", true);
					hl.setSql("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno=:scseno");
					hl.setSqlParam("scseno", div_2.getString("scseno",i));
					hl.retrieve();
					if(ObjectUtil.equals(hl.getString("form"),"")){
						this.form.setOpPage("parentWin.doSaveCommScenForm()");
					}
				}
			}
		}else if(ObjectUtil.equals(clickvalue,"print")){//勾选中的进行打印
			// This local list shadows the field of the same name. It copies the grid and keeps
			// only the checked rows.
			HList hl = new HList();
			hl.add(div_2);
			hl.filterToThis("([checked]='true')");
			HList reportList = new HList(); 
			for(int i=0; i<hl.getRowCount(); i++){
				// A report cell with fewer than four fields means no test has run yet, so the user
				// gets a message instead of a report number.
				String[] str = hl.getString("tdseno", i).split(",");
				if(str.length>3){
					reportList.set("tdseno", str[3], i);
				}else{
					this.form.setMsgBox("没有打印信息,先确认是否'一键测试'完毕!");
				}
			}
			// The batch print runs only when at least one report number was collected.
			if(reportList.getRowCount()>0){
				this.form.setBatchPrint2("/sys/autoverify/autoordeal/autoordeal.cpt", reportList, "tdseno", "string", "FLASH", true);
			}						
		}else if(ObjectUtil.equals(clickvalue,"req")){
			// The text typed into the prompt arrives as the first click parameter. Saving inserts
			// or updates by functionid, and the reload makes buildForm emit the script again with
			// the new ID.
			String reqpageid = commParams.getClickParams()[0];
			if(ObjectUtil.equals(reqpageid,null)||ObjectUtil.equals(functionid,null)){
				throw this.form.appException("链接ID、功能ID不能为空！");
			}
			hl.reset();
			hl.set("reqpageid",reqpageid);
			hl.set("functionid", functionid);
			hl.save("sbds_functionext", false, "functionid", "I/U");
			this.form.setDoReload();
		}else if(ObjectUtil.equals(clickvalue,"znsh")){
			// Opens the rule-configuration page for the selected function.
			this.form.setDoOpenPupWin(
					"/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gzpz",
					"智能审核配置", 0.97, 0.97, functionid );
		}else if(ObjectUtil.equals(clickvalue,"znsjsh")){
			this.form.setDoOpenPupWin(
					"/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltj",
					"审核数据管理", 0.97, 0.97, functionid );
		}else{
			// Any other click value is echoed back in a message box.
			this.form.setMsgBox(commParams.getCurrentValue().toString());
		}
	}

}
