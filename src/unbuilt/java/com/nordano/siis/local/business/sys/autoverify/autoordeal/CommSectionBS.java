/*
 * Lets a user build, run and store an ordered list of automated test steps for one business
 * screen; the steps live as grid rows in div_2 and the screen's metadata as hidden fields in
 * div_1. initForm reads the scenario and its saved screen definition, builds the field and button
 * choices for the step grid, and triggers queryForm, which loads the stored steps. doCheck keeps a
 * row's choices in step with its action, clickForm adds, copies, moves, deletes, collects and runs
 * the steps, and saveForm writes the steps back with a version log entry. Running ('test') drives
 * another business class through reflection and records one report header plus one detail row per
 * step.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.radow.adapter.CmPageModel;
import com.nordano.odin.framework.radow.adapter.SsBusinessBSSupport;
import com.nordano.odin.framework.radow.util.PathMappingUtil;
import com.nordano.odin.framework.sys.oplog.DefaultOriRollbackImp;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.StringUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.business.CPQueryBS;
import com.nordano.siis.local.business.PSIDNewBS;
import com.nordano.siis.local.business.PSIDQueryBS;
import com.nordano.siis.local.business.PSQueryBS;
import com.nordano.siis.local.comm.BusinessBSSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CommSectionBS extends BusinessBSSupport{
	public void buildForm() throws AppException{
		// Each button sends its quoted value through doClick to clickForm, which branches on that
		// value; doSave() goes to saveForm.
		form.newToolBar(new BuildUtil.Div(){
			public HList config() throws AppException{
				HList toolbar=BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('sadd')").set("property","sadd").set("text","只采集有效值").set("icon","/images/icon_photodesk.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('scadd')").set("property","scadd").set("text","界面自动采集").set("icon","/images/folder_go.png"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave()"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('addse')").set("text","增加环节").set("icon","/commform/images/icon/xinceng.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('copyse')").set("text","复制环节").set("icon","/commform/images/icon/add.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('test')").set("text","测试").set("icon","/commform/img/icon/gears.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('deleteRow')").set("text","删除").set("icon","/commform/img/icon/close.gif"));	
				return toolbar;
			}
		});
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException{
				// aftereditCols lists the columns whose edits reach doCheck, which handles seid,
				// action and item.
				div_2=BuildUtil.gridConfig("div_2",400,"","","","",true,true).set("aftereditCols","action,item,seid");
				div_2.add(BuildUtil.gridColsConfig("checkbox","checked","selectall",20,"E"));
				// moveup and movedown hold strings such as '上↑,1,moveup,' that renderClick turns
				// into clickable cells; the last part is the value clickForm receives, so every
				// code path that adds a row sets both.
				div_2.add(BuildUtil.gridColsConfig("text","moveup","上↑",30,"D").set("renderer","renderClick").set("sortable",false));
				div_2.add(BuildUtil.gridColsConfig("text","movedown","下↓",30,"D").set("renderer","renderClick").set("sortable",false));
				div_2.add(BuildUtil.gridColsConfig("text","caserank","用例归类",60,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","csjd","测试阶段",60,"E"));
				div_2.add(BuildUtil.gridColsConfig("number","seid","序号",45,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","action","环节",45,"E"));	
				div_2.add(BuildUtil.gridColsConfig("select","item","操作字段",160,"E"));
				div_2.add(BuildUtil.gridColsConfig("textarea","sort","测试说明",160,"E"));
				div_2.add(BuildUtil.gridColsConfig("text","itemname","操作名称",160,"H"));
				div_2.add(BuildUtil.gridColsConfig("text","acrow","操作行",100,"E"));
				div_2.add(BuildUtil.gridColsConfig("textarea","input","输入生成",200,"E"));
				div_2.add(BuildUtil.gridColsConfig("textarea","resinput","输入用例",100,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","exptype","期望类型",60,"E"));
				div_2.add(BuildUtil.gridColsConfig("textarea","expmsg","期望输出",200,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","restype","实际类型",60,"D"));
				div_2.add(BuildUtil.gridColsConfig("textarea","resmsg","实际输出",200,"E"));
				div_2.add(BuildUtil.gridColsConfig("select","testtype","结果类型",60,"D"));
				div_2.add(BuildUtil.gridColsConfig("number","sqlhs","sql耗时(毫秒)",70,"H"));
				div_2.add(BuildUtil.gridColsConfig("number","cshs","测试耗时(毫秒)",90,"D"));
				div_2.add(BuildUtil.gridColsConfig("number","hs","总耗时(毫秒)",90,"D"));
				
				return div_2;
			}
		});
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException{
				// div_1 is hidden and keeps the scenario key, the field label list built in
				// initForm, and the header of the last test report.
				div_1=BuildUtil.tableConfig("div_1","",2);
				div_1.add(BuildUtil.colsConfig("text","functionid","功能","H",true));//form字段，功能id
				div_1.add(BuildUtil.colsConfig("text","testform","TEST界面","H",true));//form字段，功能子环节界面
				div_1.add(BuildUtil.colsConfig("number","scseno","ID","H",true));
				div_1.add(BuildUtil.colsConfig("text","scname","功能名字","H",true)); 
				div_1.add(BuildUtil.colsConfig("text","opseno","流水号","H",true));
				div_1.add(BuildUtil.colsConfig("number","tdseno","测试报告ID","H",true));
				div_1.add(BuildUtil.colsConfig("text","username","用户名","H",true));
				div_1.add(BuildUtil.colsConfig("text","section","环节","H",true));
				div_1.add(BuildUtil.colsConfig("text","form","界面","H",true));
				div_1.add(BuildUtil.colsConfig("date","csdate","测试开始时间","H",true));
				div_1.add(BuildUtil.colsConfig("date","cedate","测试结束时间","H",true));
				div_1.add(BuildUtil.colsConfig("textarea","itemname","变量","H",true));
				div_1.add(BuildUtil.colsConfig("text","csflag","成功标志","H",true));
				return div_1;	
			}
		});
	}
	
	/**
	*初始化
	*/
	public void initForm() throws AppException{
		// Init params are positional: index 0 is the function id and index 1 is the scenario
		// number.
		String functionid=commParams.getInitParams()[0];
		double scseno=NumberUtil.toNumber(commParams.getInitParams()[1]);
		// The scenario's 'form' column holds the screen definition as a JSON string; it is reached
		// through the join on functionid and opcode.
		hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
		//div_2创建时，div_1初始化
		div_1.set("scseno",scseno);
		div_1.set("functionid",functionid);
		// Without a stored screen definition there are no field choices, so only the notice is
		// shown; the query is still triggered below.
		if(!ObjectUtil.equals(hl.getString("form"),"")){
			HList selectData=new HList();//select字段，用于初始化时生成div_2的item下拉框
			HList hcode=new HList();//select字段，用于初始化时生成div_2的item下拉框
			CommForm commForm=new CommForm();
			commForm.fromJSONString(hl.getString("form"));
			String[] divArray=commForm.getDivArray();
			int n=0;
			for(int i=0;i<divArray.length;i++){//循环缓存
				HList div=commForm.getDiv(divArray[i]);
				// getPageModelColumnsArray also returns columns that are not shown, so hidden
				// fields can be picked as step targets here.
				String[] columnsArray=div.getPageModelColumnsArray();//获取column，包括所有form设置的column，包括未可视化的
				if(!ObjectUtil.equals(columnsArray,"")){
					for(int j=0;j<columnsArray.length;j++){
						String aaa102= columnsArray[j];
						String aaa103= div.getLabel(aaa102);
						// Each choice key is '<div id>.<column>' and its label is prefixed with
						// '字段：'; columns whose name contains 'checked' get the label 'checkbox'
						// even when they have no label of their own.
						if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"") && !aaa102.contains("checked")){
							n++;
							hcode.set("aaa102", div.getId()+"."+aaa102);
							hcode.set("aaa103", "字段："+aaa103);
							selectData.add(hcode);
						}else if(aaa102.contains("checked")){
							n++;
							hcode.set("aaa102", div.getId()+"."+aaa102);
							hcode.set("aaa103", "字段："+"checkbox");
							selectData.add(hcode);
						}
					}
				}
			}
			
			//按钮类选项
			hcode.set("aaa102", "B.query");
			hcode.set("aaa103", "按钮：查询");
			selectData.add(hcode);
			
			hcode.set("aaa102", "B.gdata");
			hcode.set("aaa103", "按钮：数据生成");
			selectData.add(hcode);
			
			hcode.set("aaa102", "B.docalc");
			hcode.set("aaa103", "按钮：计算");
			selectData.add(hcode);
			
			hcode.set("aaa102", "B.saverollback");
			hcode.set("aaa103", "按钮：保存");
			selectData.add(hcode);
			
			hcode.set("aaa102", "B.savecommit");
			hcode.set("aaa103", "按钮：保存并提交");
			selectData.add(hcode);
			
			hcode.set("aaa102", "B.rollback");
			hcode.set("aaa103", "按钮：回退！");
			selectData.add(hcode);
			
			div_2.setSelectData("item", selectData);
			// The choice list is also kept as text in div_1.itemname, so that doCheck and the test
			// run can look up a label from an item key without reading the screen definition
			// again.
			div_1.set("itemname",selectData.toString()); 
		}
		else{
			form.setMsgBox("form 未初始化，请先 点击父窗口的【场景初始化】按钮，保存界面！");
		}
		// Firing 'query' makes queryForm load the saved steps once the field choices are ready.
		form.setTriggerEvent("query");
	}
	
	/**
	 * 查询界面生成
	 */
	public void queryForm() throws AppException{
		double scseno=div_1.getDouble("scseno");
		hl.retrieve("select section from sbds_scenario where scseno="+scseno);
		// Without a scenario row or with an empty section, div_2 keeps whatever rows it has.
		if ((hl.getRowCount() > 0 && !ObjectUtil.equals(hl.getString("section"), ""))) {
			div_2.fromObject(hl.getString("section"));
			for (int i = 0; i < div_2.getRowCount(); i++) {
				// The stored section does not depend on these render strings being saved, so they
				// are set again for every loaded row.
				div_2.set("moveup", "上↑,1,moveup,", i);
				div_2.set("movedown", "下↓,1,movedown,", i);
			}
		} else {
			return;
		}
	}
	
	/**
	 * 输入数据
	 */
	public void doCheck() throws AppException{
		int rowIndex=commParams.getCurrentRow();
		
		if(form.paramsCheckWithoutSave("seid")){
			// Editing a sequence number re-sorts the grid in ascending seid order at once.
			div_2.setDoSort("seid asc");
		}
		
		if(form.paramsCheckWithoutSave("action")){
			long scseno= div_1.getLong("scseno");//环节--scseno(form)中的环节
			String action=div_2.getString("action",rowIndex);//环节动作
			HList selectData=new HList();//select字段，用于初始化时生成div_2的item下拉框
			HList hcode=new HList();//select字段，用于初始化时生成div_2的item下拉框
			//按钮环节，可选item只有按钮类
			if(ObjectUtil.equals(action,"K")){
				hcode.set("aaa102", "B.query");
				hcode.set("aaa103", "按钮：查询");
				selectData.add(hcode);
				
				hcode.set("aaa102", "B.gdata");
				hcode.set("aaa103", "按钮：数据生成");
				selectData.add(hcode);
				
				hcode.set("aaa102", "B.docalc");
				hcode.set("aaa103", "按钮：计算");
				selectData.add(hcode);
				
				hcode.set("aaa102", "B.saverollback");
				hcode.set("aaa103", "按钮：保存");
				selectData.add(hcode);
				
				hcode.set("aaa102", "B.savecommit");
				hcode.set("aaa103", "按钮：保存并提交");
				selectData.add(hcode);
				
				hcode.set("aaa102", "B.rollback");
				hcode.set("aaa103", "按钮：回退！");
				selectData.add(hcode);
			}
			//输入环节，可选item只有可编辑或只读字段
			else if(ObjectUtil.equals(action,"I")){
				hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
				CommForm commForm=new CommForm();
				commForm.fromJSONString(hl.getString("form"));//界面字符串
				String[] divArray=commForm.getDivArray();
				for(int i=0;i<divArray.length;i++){//循环缓存
					HList div=commForm.getDiv(divArray[i]);
					String[] columnsArray=div.getColumnsArray();//获取column，不包括未可视化的
					for(int j=0;j<columnsArray.length;j++){
						String aaa102= columnsArray[j];
						String aaa103= div.getLabel(aaa102);
						if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"") && !aaa102.contains("checked")){
							// The 'REDH' buffer's first row maps each column name to its access
							// code; this branch keeps only 'E' and 'R' columns.
							JSONObject jo=div.getBufferJSONArray("REDH").getJSONObject(0);//缓冲数据--把列的权限都放在这里了
							String h=jo.getString(aaa102);
							if(ObjectUtil.equals(h,"E") || ObjectUtil.equals(h,"R")){
								hcode.set("aaa102", div.getId()+"."+aaa102);
								hcode.set("aaa103", "字段："+aaa103);
								selectData.add(hcode);
							}
						}
						else if(aaa102.contains("checked")){
							hcode.set("aaa102", div.getId()+"."+aaa102);
							hcode.set("aaa103", "字段："+"checkbox");
							selectData.add(hcode);
						}
					}
				}
			}
			else{
				hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
				CommForm commForm=new CommForm();
				commForm.fromJSONString(hl.getString("form"));//界面字符串
				String[] divArray=commForm.getDivArray();
				for(int i=0;i<divArray.length;i++){//循环缓存（div字符类型to CommForm，再遍历）
					HList div=commForm.getDiv(divArray[i]);
					String[] columnsArray=div.getColumnsArray();//获取column，不包括未可视化的
					for(int j=0;j<columnsArray.length;j++){
						String aaa102= columnsArray[j];//字段
						String aaa103= div.getLabel(aaa102);//字段名字
						if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"") && !aaa102.contains("checked")){
							JSONObject jo=div.getBufferJSONArray("REDH").getJSONObject(0);
							String h=jo.getString(aaa102);
							// In this branch the action is never 'I' (handled above), so in effect
							// 'C' and 'D' accept any column not marked 'H'; other actions, such as
							// 'L', fall through and only checkbox columns are added.
							if((ObjectUtil.equals(action,"I")  && (ObjectUtil.equals(h,"E") || ObjectUtil.equals(h,"R")))
								||
								((ObjectUtil.equals(action,"C") ||ObjectUtil.equals(action,"D")) && !ObjectUtil.equals(h,"H")))
							{
								hcode.set("aaa102", div.getId()+"."+aaa102);
								hcode.set("aaa103", "字段："+aaa103);
								selectData.add(hcode);
							}
						}
						else if(aaa102.contains("checked")){
							hcode.set("aaa102", div.getId()+"."+aaa102);
							hcode.set("aaa103", "字段："+"checkbox");
							selectData.add(hcode);
						}
					}
				}
			}
			//计算期望类型
			if(ObjectUtil.equals(action,"C")){
				// A 'C' step compares against a value stored on the screen, so its expected type
				// is fixed to '0' and the cell is locked.
				div_2.set("exptype","0",rowIndex);
				div_2.setOpItem("exptype","disabled","true");
			}else{
				div_2.setOpItem("exptype","disabled","false");
			}
			// When no choice was found, the previous item choices stay in place, but the item
			// value is still cleared below.
			if(selectData.getRowCount()>0){
				div_2.setSelectData("item",selectData);	
			}
			// The item is cleared because the old selection may not be valid for the new action.
			div_2.set("item","",rowIndex);
		}
		
		if(form.paramsCheckWithoutSave("item")){
			div_2.getString("item",rowIndex);
			HList hlist = new HList();
			// Rebuilds the choice list from its stored text and copies the label of the matching
			// key into itemname, stopping at the first match.
			hlist.fromObject(div_1.getString("itemname")); 
			for(int i=0;i<hlist.getRowCount();i++){
				if (ObjectUtil.equals(div_2.getString("item",rowIndex), hlist.get("aaa102", i))) {
					div_2.set("itemname", hlist.get("aaa103", i), rowIndex);
					break;
				}
			}
		}
	}
	
	/**
	 * 采集||添加||复制||测试||删除||上移||下移 
	 */
	public void clickForm() throws AppException{
		String clickvalue=commParams.getCurrentValue().toString();
		int rowIndex=commParams.getCurrentRow();
		if(ObjectUtil.equals(clickvalue,"addse")){
			// A new step is inserted before the first checked row, or added at the end when no row
			// is checked.
			int row=div_2.find("([checked]='true')");
			if(row==-1){
				//无选择时，就是new
				row=div_2.getRowCount();
			}
			div_2.add(row);
			//后台新加项赋默认值
			div_2.set("exptype","0",row);
			div_2.set("checked","false",row);
			div_2.set("moveup","上↑,1,moveup,",row);
			div_2.set("movedown","下↓,1,movedown,",row);
		}
		else if(ObjectUtil.equals(clickvalue,"copyse")){
			//界面复制功能id
			String functionid =div_1.getString("functionid");
			//选中复制的行
			int row=div_2.find("([checked]='true')");
			if(row==-1){row=div_2.getRowCount();}
			//打开窗口
			form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSecCopy","复制环节",0.9,0.9,functionid+","); 
		}
		else if(ObjectUtil.equals(clickvalue,"test")){
			long tdseno;
			// A non-empty original value is taken as an existing report id and reused; otherwise a
			// new one is drawn from the sb_seno sequence.
			if(ObjectUtil.equals(commParams.getCurrentOriginalValue(),"")){
				tdseno=HUtil.getSequenceNumber("sb_seno");
			}else{
				tdseno= Long.parseLong(commParams.getCurrentOriginalValue().toString());
			}
			//功能form界面设置
			HList testHList=new HList("select b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and  scseno="+div_1.getString("scseno"));
			String tempFormString = testHList.getString("form");
			CommForm commForm = new CommForm();
			commForm.setHttpServletRequest(form.getHttpServletRequest());//CommForm绑定PageModel,webcontext
			commForm.fromJSONString(tempFormString);
			//获取bs
			String className = commForm.getDiv("MDParams").getString("location");//location
			// The business class is resolved from the screen's MDParams location: anything from
			// the first '-' on is removed, and the rest is mapped to a real class path before it
			// is instantiated by reflection.
			String bsInstance = StringUtil.getBSFromLocation(className);
			if(bsInstance.indexOf("-")>0)
				bsInstance = bsInstance.substring(0,bsInstance.indexOf("-"));//UX
			bsInstance = PathMappingUtil.getRealBSPath(bsInstance);
			Object businessBS = InvokeUtil.newInstance(bsInstance);
			// Support classes of this kind get a fresh page model tied to the current request
			// before any of their events is called.
			if(businessBS instanceof SsBusinessBSSupport) {
				((SsBusinessBSSupport)businessBS).pm = new CmPageModel();
				((SsBusinessBSSupport)businessBS).pm.request = form.getHttpServletRequest();
			}
			//fromAae135  cpquery fromAab001  psquery fromAae135OrEac001  psidquery psidnew fromAae135(div_1)
			HList commParamsHList = commForm.getDiv("commParams");
			// Setting the retrieve flag to '1' makes the driven class fetch all rows; it is set
			// again before each simulated check.
			commForm.setCommParamsPageRetrieveFlag("1");//获取全部
			//循环环节
			int failureRows =0;//错误控制
			int WarnRows =0;//警告控制
			// hs measures each whole step and sqlhs only the SQL that builds the input; cshs is
			// later their difference.
			DateUtil hs = new DateUtil();//耗时--整体（包括环节耗时和顺序耗时、活动中sql执行活动中sql执行）
			DateUtil sqlhs = new DateUtil();//耗时--SQL（通过sql到div_2再到环节执行）
			div_1.set("csdate", DateUtil.now());//测试起始时间
			for(int i=0;i<div_2.getRowCount();i++){
				hs.start();
				String msg = "";//实际输出
				String type = "0";//实际类型
				HList hlist = new HList();
				// The label is cut after the full-width colon, so '字段：Name' is stored as 'Name' in
				// the report.
				hlist.fromObject(div_1.getString("itemname")); 
				for(int j=0;j<hlist.getRowCount();j++){
					if (ObjectUtil.equals(div_2.getString("item",i), hlist.get("aaa102", j))) {
						String itemname_ys=hlist.get("aaa103", j).toString();
						String itemname = itemname_ys.substring(itemname_ys.indexOf("：") + 1);
						div_2.set("itemname",itemname,i);
						break;
					}
				}
				String action=div_2.getString("action",i);
				String item=div_2.getString("item",i);
				
				//sql措施
				if(ObjectUtil.equals(action,"D") && ObjectUtil.equals(item,""))
				{
					item="D.SQL";
				}
				else if(ObjectUtil.equals(action,"L") && ObjectUtil.equals(item,""))
				{
					item="L.sqldata";
				}
				//错误环节、操作行校验
				else if(ObjectUtil.equals(action,"") || ObjectUtil.equals(item,(""))&& !ObjectUtil.equals(action, "D")){
					form.setMsgBox("第"+(i+1)+"行,'环节动作'或者'操作字段'不能为空！","error");
					return;
				}
				
				//功能，字段
				String div =item.substring(0, item.indexOf("."));
				item=item.substring(item.indexOf(".")+1);
				try{
					//0.输入数据，判断正确性和期望数据、实际数据、实际类型
					if (ObjectUtil.equals(action, "I") || ObjectUtil.equals(action, "C")) {
						HList divHList = commForm.getDiv(div);//获取界面div
						String acrow = div_2.getString("acrow", i);//操作行
						String divtype=divHList.getDivType(); 
						int findRowIndex = 0;
						String currentEvent="doCheck"; 
						// The step's target row is resolved only for div types '0' and '1'; for
						// any other type the row stays 0.
						if(ObjectUtil.equals(divtype, "0") || ObjectUtil.equals(divtype, "1"))
						{
							// An operation row may be a find expression in parentheses, empty (row
							// 0), or a plain number. A number that cannot be parsed becomes -1 and
							// stops the run with the 'not matching the rules' message.
							if(acrow!=null && acrow.startsWith("("))
							{
								findRowIndex = divHList.find(acrow);
								if (findRowIndex == -1) {
									form.setMsgBox("第" + (i + 1) + "行,【操作行】：【" + acrow + "】未找到对应行数据。");
									return;
								}
							}
							else if(ObjectUtil.equals(acrow,null)){
								findRowIndex=0;
							}
							else{
								try{
									findRowIndex=(int)Long.parseLong(acrow);
									if (findRowIndex == -1) {
										form.setMsgBox("第" + (i + 1) + "行,【操作行】：【" + acrow + "】未找到对应行数据。");
										return;
									}
								}
								catch(Exception e){
									findRowIndex = -1;
								}
							}
							if (findRowIndex == -1) {
								form.setMsgBox("第" + (i + 1) + "行,【操作行】【" + acrow + "】有问题!不符合规则。");
								return;
							}
						}
						String input = div_2.getString("input", i);
						// Input is generated only while resinput is empty, so a value generated
						// once is reused in later runs until saveForm clears it.
						if(ObjectUtil.equals(div_2.getString("resinput",i),""))
						{
							sqlhs.start();
							//1.第一次执行生成sql
							if(input.startsWith("select") && input.indexOf("@")<0)
							{
								hl.retrieve(input);
								if (hl.getRowCount() == 0) {
									form.setMsgBox("无法生成测试用例输入数据！SQL:" + input);
									return;
								}
								input = hl.getString(item, 0);
							}
							else if(input.startsWith("select") && input.indexOf("@")>0)
							{
								// A select that contains '@div.col@' first has that marker
								// replaced by the value at the step's target row. For example
								// '@div_1.aac001@' reads column aac001 of div_1. Only the first
								// marker is replaced.
								int str_bg=input.indexOf("@");
								String str=input.substring(str_bg+1);
								int str_ed=str.indexOf("@");
								str=str.substring(0,str_ed);
								String paramdiv=str.substring(0,str.indexOf("."));
								String paramitem=str.substring(str.indexOf(".")+1);
								HList paraHList = commForm.getDiv(paramdiv);
								String param = paraHList.getString(paramitem,findRowIndex);
								String inputsql=input.replace("@"+str+"@",param);
								hl.retrieve(inputsql);
								if (hl.getRowCount() == 0) {
									form.setMsgBox("无法生成测试用例输入数据！SQL:" + input);
									return;
								}
								input = hl.getString(item, 0);
							}
							sqlhs.stop();
							div_2.set("sqlhs", sqlhs.elapsedTime(), i);
							// Input that is not a select is copied into resinput unchanged; an
							// empty result is an error only for 'I' steps.
							div_2.set("resinput", input, i); //生成输入
							if(ObjectUtil.equals(input,"") && ObjectUtil.equals(action, "I"))
							{
								form.setMsgBox("第" + (i + 1) + "行,测试用例为空或者是输入sql的查询体别名有误！","error");
								return;
							}
						}
						//2.已生成输入时直接取值
						input=div_2.getString("resinput",i);
						// The text 'null' or 'NULL' lets a step set the field to a real null.
						if (ObjectUtil.equals(input,"null") || ObjectUtil.equals(input,"NULL")) {
							input=null;
						}
						// The field's current value is the original value of the simulated edit;
						// if it is itself a select, it is run and replaced by the first row's
						// column value.
						String originalValue= divHList.getString(item,findRowIndex);//原始值
						if(originalValue.startsWith("select"))
						{
							hl.retrieve(originalValue);
							if (hl.getRowCount() == 0) {
								form.setMsgBox("无法生成测试用例输入数据！SQL:" + originalValue);
								return;
							}
							originalValue = hl.getString(item, 0);
						}
						if (ObjectUtil.equals(action, "I")) {
							// Writes the input into the screen and fills commParams the way a real
							// edit event would, so the driven class's doCheck sees the same div,
							// column, row, old value and new value.
							divHList.set(item,input,findRowIndex);//输入值赋给字段
							commParamsHList.set("currentDiv",div);
							commParamsHList.set("currentColumn",item);
							commParamsHList.set("currentEvent",currentEvent);
							commParamsHList.set("currentRow",findRowIndex);
							commParamsHList.set("currentOriginalValue",originalValue);
							commParamsHList.set("currentValue",input);
							// Items whose names start with these prefixes first run the matching
							// shared lookup on the screen and copy their checkRate_ and
							// checkDraft_ settings into commParams. For psidnew, the input is
							// written back when the lookup leaves the field empty.
							if(item.startsWith("psquery")||item.startsWith("cpquery")||item.startsWith("psidquery")||item.startsWith("psidnew"))
							{
								if(item.startsWith("psquery"))
								{
									PSQueryBS.queryFromAae135OrEac001(commForm);
								}
								else if(item.startsWith("cpquery"))
								{
									CPQueryBS.queryFromAab001(commForm);
								}
								else if(item.startsWith("psidquery"))
								{
									PSIDQueryBS.queryFromAae135(commForm);
								}
								else if(item.startsWith("psidnew"))
								{
									PSIDNewBS.queryFromAae135(commForm);
									if(ObjectUtil.equals(commForm.getDiv(div).getString("psidnew"),""))
									{
										commForm.getDiv(div).set("psidnew",input);
									}
								}
								String checkRate = commParamsHList.getString("checkRate_"+item);
								commParamsHList.set("checkRate",checkRate);
								String checkDraft = commParamsHList.getString("checkDraft_"+item);
								commParamsHList.set("checkDraft",checkDraft);
							}
							commForm.setCommParamsPageRetrieveFlag("1");//获取全部
							// setForm must come before the event call so that the driven class
							// works on this run's screen state.
							InvokeUtil.dynaCall(businessBS, "setForm",commForm);
							// 运行测试的事件
							InvokeUtil.dynaCall(businessBS, currentEvent);
						}
						else if (ObjectUtil.equals(action, "C")) {
							//将页面字段中的提示消息读出来
							if(!ObjectUtil.equals(input,null))
							{
								// For 'C' steps, the input, when not null, becomes the expected
								// message, and the field's value becomes the actual output.
								div_2.set("expmsg", input, i);
							}
							msg = originalValue;
						}
					}
					else if (ObjectUtil.equals(action, "K"))
					{
						// Button steps do not edit a field, so the edit context is cleared before
						// the event is sent.
						commParamsHList.set("currentDiv","");
						commParamsHList.set("currentColumn","");
						commParamsHList.set("currentRow","");
						commParamsHList.set("currentOriginalValue","");
						commParamsHList.set("currentValue","");
						// Save steps switch the screen's audit flag on, clear the operation log,
						// call saveForm and then write the log, recording the operation number in
						// div_1. 'saverollback' then undoes the transaction and 'savecommit'
						// commits it.
						if(item.toLowerCase().contains("save"))
						{
							// 执行保存的事件
							commParamsHList.set("currentEvent","save");
							//获取保存
							commForm.setMDParamsAuflag(commForm.getMDParams(), "1");
							//保存前清空日志
							GLog.cutab();
							InvokeUtil.dynaCall(businessBS, "setForm",commForm);
							InvokeUtil.dynaCall(businessBS, "saveForm");
							div_1.set("opseno",GLog.getOpseno());
							//录入日志
							GLog.dutab();
							if(item.toLowerCase().contains("saverollback"))
							{
								HUtil.rollback();
							}
							if(item.toLowerCase().contains("savecommit"))
							{
								HUtil.commit();
							}
						}
						else{
							// The item has no dot at this point, so indexOf returns -1 and the
							// substring keeps the whole string.
							item=item.substring(item.indexOf(".")+1);
							if(item.toLowerCase().contains("query"))
							{
								commParamsHList.set("currentEvent","query");
								// 执行查询的事件
								InvokeUtil.dynaCall(businessBS, "setForm",commForm);
								InvokeUtil.dynaCall(businessBS, "queryForm");
							}
							else if(item.toLowerCase().contains("rollback"))
							{
								// Picks the newest log entry of this function for the current user
								// with eae024 = '0', and checks it through the rollback checks
								// before undoing anything.
								hl.retrieve("select * from (select * from sbds_userlog a where functionid = '"+ div_1.getString("functionid") + "' and aae011 = '" + LoginManager.getCurrentLoginName() + "' and eae024 = '0' order by a.opseno desc) where rownum = 1");
								DefaultOriRollbackImp oriRollbackCheck = new DefaultOriRollbackImp();
								//0.不能跨表跨提交点回退!: 直到流程开始
								oriRollbackCheck.checkRollBackStatus(hl);
								Long shpch = hl.getLong("shpch");
								Long opseno = hl.getLong("opseno");
								///不是入口节点，且有审批流程
								if (!ObjectUtil.equals(hl.getString("sbzt"), "11")) {
									//0.1不能审批后回退! ：审核当前节点未结束控制
									oriRollbackCheck.checkRollBackAudit(hl);
								}
								//前置控制
								oriRollbackCheck.doBeforeRollBack(hl);
								
								// For a status other than '11', the business log of this batch is
								// rolled back; then each entry of that batch whose auflag is not
								// '1' gets a new draft record, and the entries are unlinked from
								// the batch.
								if (!ObjectUtil.equals(hl.getString("sbzt"), "11")) {
									//1.数据回退=回退业务日志
									GLog.dbrol(shpch); 
									
									//更新当前状态为10(已创建)
									HList tl = new HList();
									//非审批状态的单子
									tl.retrieve("select opseno,aae011,aae036 from sbds_userlog a where shpch="+ shpch+" and auflag<>'1'");
									if( tl.getRowCount() > 0 ){
										for(int k=0;k<tl.getRowCount();k++){
											BusinessLog.saveDraft(null,tl.getLong("opseno",k),"11","0","");
										}
										// The session is flushed so that the draft records are
										// written before the bulk update below.
										HUtil.getHSession().flush();
										tl.save("sbds_userlog","shpch=0;czcode=null;czdate=null;tbgyy=null;aae011;aae036","opseno", "U");
									}
								}
								//加入回退日志
								BusinessLog.saveDraft(null,opseno,"99","1",null);
								//后置控制
								oriRollbackCheck.doAfterRollBack(hl);
							}
							else
							{
								// Any other button is sent as a click event whose value is the
								// button name, for example 'gdata' or 'docalc'.
								commParamsHList.set("currentEvent","click");
								commParamsHList.set("currentValue",item);
								// buttonClick点击事件
								GLog.cutab();
								InvokeUtil.dynaCall(businessBS, "setForm",commForm);
								InvokeUtil.dynaCall(businessBS, "clickForm");
								//录入日志
								GLog.dutab();
							}
						}
					}
					else if(ObjectUtil.equals(action, "D"))
					{
						String input=div_2.getString("input",i);
						try{
							if(!ObjectUtil.equals(input,""))
							{
								if(!input.trim().startsWith("call"))
								{
									// Several statements separated by ';' run one after another;
									// text that starts with 'call' runs as one stored procedure.
									String[] sqlArray = input.split(";");
									for(int m=0;m<sqlArray.length;m++)
									{
										SQLUtil.execute(sqlArray[m]);
									}
								}
								else
								{
									SQLUtil.callProcedure(input);
								}
							}
						}
						catch (Exception e) {
							form.setMsgBox("第" + (i + 1) + "行,执行sql("+input+")有问题!错误代码:\n" + e);
							return;
						}
						// Data steps commit at once, so the following steps see the prepared data.
						HUtil.commit();
					}
					else if(ObjectUtil.equals(action, "L"))
					{
						String input=div_2.getString("input",i);
						// An 'L' step reads back a value: the first row's column named by the item
						// becomes resinput, and it must equal expmsg exactly. It skips the shared
						// type and message comparison through continue.
						hl.retrieve(input);
						if (hl.getRowCount() == 0) {
							form.setMsgBox("无法生成测试用例输入数据！SQL:" + input);
							return;
						}
						String resinput = hl.getString(item, 0);
						div_2.set("resinput", resinput,i);
						if(ObjectUtil.equals(div_2.getString("expmsg", i),div_2.getString("resinput",i)))
						{
							div_2.set("testtype", "0",i);
						}else{
							div_2.set("testtype", "2",i);
							failureRows++;
						}
						div_2.set("seord", i,i);
						if(ObjectUtil.equals(div_2.getLong("sqlhs",i),null))
						{
							div_2.set("sqlhs",0,i);
						}
						hs.stop();
						div_2.set("hs", hs.elapsedTime(),i);
						// cshs is kept at 0 or more, in case the measured step time is smaller
						// than the SQL time.
						if(hs.elapsedTime()<div_2.getLong("sqlhs",i)){
							div_2.set("cshs", 0,i);
						}else{
							div_2.set("cshs", hs.elapsedTime()-div_2.getLong("sqlhs",i),i);
						}
						continue;
					}
					else{
						form.setMsgBox("环节动作"+action+"定义不正确！");
						continue;
					}
					// Messages the driven class raised in the screen's msgBox make the actual type
					// '1'. The info(" wrapper is removed from each entry, the entries are joined,
					// and the box is cleared so the next step starts empty.
					JSONArray msgjson=commForm.getDiv("msgBox").getJSONArray();
					if(!msgjson.isEmpty())
					{
						type = "1";
						for(int cn=0;cn<msgjson.size();cn++)
						{
							msg = msg+msgjson.getString(cn).replace("info(\"", "").replace("\")", "");
						}
						commForm.setDiv("msgBox",null);
					}
				} catch (AppException e) {
					// A failed step undoes its transaction and is recorded with type '2' and the
					// exception text; the run then goes on with the next row.
					HUtil.rollback();
					type = "2";
					msg = e.toString();
					//catch后msgbox会有值
					if(!commForm.getDiv("msgBox").getJSONArray().isEmpty())
					{
						commForm.setDiv("msgBox",null);
					}
				}
				if(ObjectUtil.equals(action, "K") && item.toLowerCase().contains("save"))
				{
					// Keeps the test screen from reloading after the run when a simulated save
					// took place.
					form.setReflushAfterSave(false);
				}
				//4.比对  exptype-restype  expmsg-resmsg
				div_2.set("restype",type,i);//实际类型
				div_2.set("resmsg",msg,i);//实际输出
				//期望实际比对（结果类型）
				if(ObjectUtil.equals(action,"C")){
					// 'C' steps pass only when both the type and the message match exactly;
					// otherwise they count as failures.
					if(ObjectUtil.equals(div_2.getString("exptype", i),div_2.getString("restype",i))
						&& ObjectUtil.equals(div_2.getString("resmsg", i),div_2.getString("expmsg",i)))
					{
						div_2.set("testtype", "0",i);
					}
					else{
						div_2.set("testtype", "2",i);
						failureRows++;
					}
				}
				else{
					// For other steps with matching types, the expected message only has to occur
					// inside the actual output. For example, expected 'saved' in the output
					// 'record saved' passes, and both null passes. Anything else is a warning.
					if(ObjectUtil.equals(div_2.getString("exptype", i),div_2.getString("restype",i)))
					{
						String resmsg = ObjectUtil.nvl( div_2.getString("resmsg",i), "");//实际输出
						if(!ObjectUtil.equals(div_2.getString("expmsg", i),null) && resmsg.contains(div_2.getString("expmsg",i)))
						{
							div_2.set("testtype", "0",i);
						}
						else{
							if(ObjectUtil.equals(div_2.getString("resmsg",i), null) && ObjectUtil.equals(div_2.getString("expmsg", i),null))
							{
								div_2.set("testtype", "0",i);
							}
							else{
								div_2.set("testtype", "1",i);
								WarnRows++;
							}
						}
					}
					else{
						//期望类型与实际类型不一致
						if(ObjectUtil.equals(div_2.getString("exptype", i),"2")||ObjectUtil.equals(div_2.getString("restype",i),"2"))
						{
							div_2.set("testtype", "2",i);
							failureRows++;
						}
						else{
							div_2.set("testtype", "1",i);
							WarnRows++;
						}
					}
				}
				// seord keeps the step's position in the run and is stored with the report detail.
				div_2.set("seord", i,i);
				if(ObjectUtil.equals(div_2.getLong("sqlhs",i),null))
				{
					div_2.set("sqlhs",0,i);
				}
				hs.stop();
				div_2.set("hs", hs.elapsedTime(),i);
				div_2.set("cshs", hs.elapsedTime()-div_2.getLong("sqlhs",i),i);
				
			}
			//提示
			if(failureRows+WarnRows>0){
				// The overall flag is '2' when any step failed, '1' when there were only warnings,
				// and '0' otherwise.
				if(failureRows>0)
				{
					div_1.set("csflag", "2");//测试--错误
				}
				else{
					div_1.set("csflag", "1");//测试--警告
				}
				form.setMsgBox("测试结果—错误:"+failureRows+"条!,提示"+WarnRows+"条!");
			}else{
				div_1.set("csflag", "0");//测试--正确
				form.setMsgBox("测试结果—完全正确!");
			}
			div_1.set("tdseno", tdseno);
			div_1.set("username", LoginManager.getCurrentLoginName());
			// The report keeps the steps as run, the screen's final state and this test screen's
			// own state, for later review.
			div_1.set("section",div_2.toString());
			div_1.set("form",commForm.toJSONString());
			div_1.set("testform",form.toJSONString());
			//测试结束时间
			div_1.set("cedate",DateUtil.now());
			//保存
			div_1.save("sbds_screport", "tdseno;scseno;username;section;form;csdate;cedate;opseno;csflag", null, "I");
			// Every detail row is linked to the header by the same tdseno constant; one commit
			// then stores both.
			div_2.save("sbds_screportmx", "tdseno="+tdseno+";seord;action;item;input;resinput;exptype;expmsg;hs;restype;resmsg;testtype;itemname;csjd;sort;caserank", null, "I");
			HUtil.commit();
		}
		else if(ObjectUtil.equals(clickvalue,"deleteRow")){
			// Delete keeps only the rows whose checkbox is 'false' or empty, so every checked row
			// is removed.
			div_2.filterToThis("(([checked] = 'false') || ([checked] = ''))");
		}
		else if(ObjectUtil.equals(clickvalue,"moveup")){
			//上移
			if(rowIndex==0){
				throw form.appException("已移到第一行，不能再上移！");
			}
			// The hl field is reused here as a holder for the moving row: it is removed, then
			// inserted one place up.
			hl=div_2.getRowHList(rowIndex);
			div_2.removeRow(rowIndex);
			div_2.add(hl,rowIndex-1);
			div_2.setScrollToRow(rowIndex-1);
		}
		else if(ObjectUtil.equals(clickvalue,"movedown")){
			//下移
			if(rowIndex==div_2.getRowCount()-1){
				throw form.appException("已移到最后一行，不能再下移！");
			}
			hl=div_2.getRowHList(rowIndex);
			div_2.removeRow(rowIndex);
			div_2.add(hl,rowIndex+1);
			div_2.setScrollToRow(rowIndex+1);
		}
		else if(ObjectUtil.equals(clickvalue,"scadd")){
			double div2num=div_2.getRowCount();
			
			if(div2num>0){
				// The confirm must be accepted before existing steps are replaced; the grid is
				// then emptied.
				form.confirm("环节的数据是否都从界面直接取得？\n注：这样会导致原来测试环节的数据清空。", true);
				//清空
				div_2.reset();
			}
			double scseno=div_1.getDouble("scseno");//环节--scseno(form)中的环节
			hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
			CommForm commForm=new CommForm();
			commForm.fromJSONString(hl.getString("form"));//界面字符串
			String[] divArray=commForm.getDivArray();
			int row=0;//代表有效div_2的长度
			for(int i=0;i<divArray.length;i++){//循环缓存
				HList div=commForm.getDiv(divArray[i]);//获得div
				// Builds one 'I' step for every data row of every labelled column, hidden ones
				// included, that is marked 'E' or 'R'. checked columns are skipped, and resinput
				// is the row's current value.
				String[] columnsArray=div.getPageModelColumnsArray();//获取column，包括所有form设置的column，包括未可视化的
				for(int j=0;j<columnsArray.length;j++){//字段循环
					String aaa102= columnsArray[j];
					String aaa103= div.getLabel(aaa102);
					if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"")){
						JSONObject jo=div.getBufferJSONArray("REDH").getJSONObject(0);
						String h=jo.getString(aaa102);
						if(ObjectUtil.equals(h,"E") || ObjectUtil.equals(h,"R")){//可编辑 或 只读
							JSONArray jsona=div.getJSONArray();
							int n=0;//div中具体的行index
							for(int k=0;k<jsona.size();k++){//行循环
								JSONObject jo1=(JSONObject) jsona.get(k);
								if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"") && !aaa102.contains("checked")){
									String resinput_value=null;
									div_2.set("checked","false",row);
									div_2.set("moveup","上↑,1,moveup,",row);
									div_2.set("movedown","下↓,1,movedown,",row);
									div_2.set("action","I",row);
									//环节字段
									div_2.set("item",div.getId()+"."+aaa102,row);
									div_2.set("itemname",aaa103,row);
									// n counts every row of the column, so the operation row
									// equals the data row index k.
									div_2.set("acrow",n,row);
									//操作输出期望
									if(jo1.get(aaa102).toString().endsWith("T00:00:00"))//日期
									{
										resinput_value=jo1.get(aaa102).toString().substring(0,10);
									}else if(jo1.get(aaa102).toString().length()==19 
											&& jo1.get(aaa102).toString().contains("T")   
											&& jo1.get(aaa102).toString().contains(":")   
											&& jo1.get(aaa102).toString().contains("-")){
										resinput_value=jo1.get(aaa102).toString().replace("T"," ");
									}
									else{
										resinput_value=jo1.get(aaa102).toString();
									}
									div_2.set("resinput",resinput_value,row);
									div_2.set("exptype","0",row);
									n++;
									row++;
								}
							}
						}
					}
				}
			}
		}
		else if(ObjectUtil.equals(clickvalue,"sadd")){
			double div2num=div_2.getRowCount();
			if(div2num>0){
				form.confirm("环节的数据是否都从界面直接取得？\n注：这样会导致原来测试环节的数据清空。", true);
				//清空
				div_2.reset();
			}
			double scseno=div_1.getDouble("scseno");//环节--scseno(form)中的环节
			hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+scseno);
			CommForm commForm=new CommForm();
			commForm.fromJSONString(hl.getString("form"));//界面字符串
			String[] divArray=commForm.getDivArray();
			int row=0;//代表有效div_2的长度
			for(int i=0;i<divArray.length;i++){//循环缓存
				HList div=commForm.getDiv(divArray[i]);//获得div
				// Unlike 'scadd', this uses only visible columns and skips empty values, which is
				// why the operation row is taken from k and not from a counter.
				String[] columnsArray=div.getColumnsArray();//获取column，不包括未可视化的
				for(int j=0;j<columnsArray.length;j++){//字段循环
					String aaa102= columnsArray[j];
					String aaa103= div.getLabel(aaa102);
					if(!ObjectUtil.equals(aaa102,"")  &&!ObjectUtil.equals(aaa103,"")){
						JSONObject jo=div.getBufferJSONArray("REDH").getJSONObject(0);
						 String h=jo.getString(aaa102);
						if(ObjectUtil.equals(h,"E") || ObjectUtil.equals(h,"R")){//可编辑 或 只读
							JSONArray jsona=div.getJSONArray();
							int n=0;//div中具体的行index
							for(int k=0;k<jsona.size();k++){//行循环
								JSONObject jo1=(JSONObject) jsona.get(k);
								if(!ObjectUtil.equals(aaa102,"") &&!ObjectUtil.equals(aaa103,"") && !aaa102.contains("checked")){
									String resinput_value=null;
									if(!ObjectUtil.equals(jo1.get(aaa102),"")){//只采集有值的字段
										div_2.set("checked","false",row);
										div_2.set("moveup","上↑,1,moveup,",row);
										div_2.set("movedown","下↓,1,movedown,",row);
										div_2.set("action","I",row);
										//环节字段
										div_2.set("item",div.getId()+"."+aaa102,row);
										div_2.set("itemname",aaa103,row);
										div_2.set("acrow",k,row);
										//操作输出期望
										if(jo1.get(aaa102).toString().endsWith("T00:00:00"))//日期
										{
											resinput_value=jo1.get(aaa102).toString().substring(0,10);
										}else if(jo1.get(aaa102).toString().length()==19 
												&& jo1.get(aaa102).toString().contains("T")   
												&& jo1.get(aaa102).toString().contains(":")   
												&& jo1.get(aaa102).toString().contains("-")){
											resinput_value=jo1.get(aaa102).toString().replace("T"," ");
										}
										else{
											resinput_value=jo1.get(aaa102).toString();
										}
										div_2.set("resinput",resinput_value,row);
										div_2.set("exptype","0",row);
										n++;
										row++;
									}
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * 测试环节--追加
	 * @throws AppException
	 */
	public void subhiddenForm() throws AppException{
		// The first click parameter holds encoded rows; they are decoded and inserted before the
		// first checked row, or at the end.
		String str_cp=commParams.getClickParams()[0];
		HList div_cp= hl.fromStringEncrypt(str_cp);
		if(div_cp.getRowCount()>0){
			int row=div_2.find("([checked]='true')");
			if(row==-1){
				row=div_2.getRowCount();
			}
			div_2.add(div_cp,row);
		}
	}
	
	/**
	 * 清空测试结果、重排seid后保存环节，并记录版本日志
	 * @throws AppException
	 */
	public void saveForm() throws AppException{
		//结果类型、实际输出、实际类型、耗时--清空
		for(int i=0;i<div_2.getRowCount();i++){
			div_2.set("testtype","", i);//结果类型
			div_2.set("resmsg","", i);//实际输出
			div_2.set("restype","", i);//实际类型
			div_2.set("hs","", i);//耗时
			
			// Generated inputs are cleared so the next test builds them again from their select;
			// other inputs keep their resinput.
			if (!ObjectUtil.equals(div_2.getString("input", i), "")
					&& div_2.getString("input", i).startsWith("select")) {//查询方式生成的输入，每次重新生成
				div_2.set("resinput", "", i);
			}
		}
		for(int i=0;i<div_2.getRowCount();i++){
			// Sequence numbers are reset to the display position, counting from 1.
			div_2.set("seid",i+1,i);//根据位置重新赋值
		}
		
		div_1.set("section",div_2.toString());
		div_1.set("testform",form.toJSONString());
		// Only section and testform are updated for this scenario number; then each save adds a
		// log row with a new version number, the function title, the current user and the database
		// time.
		div_1.save("sbds_scenario", "section;testform", "scseno", "U");
		div_1.set("version", HUtil.getSequenceNumber("sb_seno"));
		hl.retrieve("select title from smt_function where functionid='"+div_1.getString("functionid")+"'");
		div_1.set("scname", hl.get("title", 0));
		div_1.save("sbds_scenariolog", "version;scseno;functionid;scname;section;testform;opdate=sysdate;opcode='"+LoginManager.getCurrentLoginName()+"'", "version", "I");
	}
}
