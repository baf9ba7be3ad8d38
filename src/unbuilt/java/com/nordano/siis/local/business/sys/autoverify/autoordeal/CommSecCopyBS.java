/*
 * A popup that lets the current operator pick steps from one of their scenarios for a function and
 * return them to the parent page. initForm fills the source-scenario list with that operator's
 * scenarios for the function passed as the first init parameter. Choosing a source makes doCheck
 * call queryForm, which loads the scenario's stored section text into the step grid div_2. The
 * copy button filters div_2 to the checked rows and hands them, encoded by toStringEncrypt, to the
 * parent as the popup closes.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommSecCopyBS extends BusinessBSSupport{
	
	@Override
	public void buildForm() throws AppException {
		form.newToolBar ( 
			//按钮放在第一行
			new BuildUtil.Div(){
				public HList config() throws AppException {  
					HList div = BuildUtil.toolbarConfig();
					// The button sends doCopy through clickForm instead of a standard save.
					div.add(    BuildUtil.buttonForToolBarConfig("doClick('doCopy')").set("text","勾选返回"));
					div.add(    BuildUtil.buttonForToolBarConfig("doReset"));
					return div;
				}
			}
		);
		form.newTable ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_1 = BuildUtil.tableConfig("div_1");
					div_1.add(BuildUtil.colsConfig("select","functionid","功能","D",true));
					div_1.add(BuildUtil.colsConfig("select","fromscseno","场景复制来源","E",true));
					return div_1; 
				}
			}
		);
		form.newGrid ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_2 = BuildUtil.gridConfig("div_2", 400,"", "", "", "", false, false);
					div_2.add(BuildUtil.gridColsConfig("checkbox","checked","selectall",20,"E"));
					div_2.add(BuildUtil.gridColsConfig("text","caserank", "用例归类", 60,"E"));
					div_2.add(BuildUtil.gridColsConfig("select","csjd", "测试阶段", 60,"E"));
					div_2.add(BuildUtil.gridColsConfig("number","seid", "序号", 45,"E"));
					div_2.add(BuildUtil.gridColsConfig("select","action", "环节", 45,"E"));
					div_2.add(BuildUtil.gridColsConfig("select","item", "操作字段", 160,"E"));
					div_2.add(BuildUtil.gridColsConfig("textarea","sort", "测试说明", 160,"E"));
					div_2.add(BuildUtil.gridColsConfig("text","itemname", "操作名称", 160,"H"));
					div_2.add(BuildUtil.gridColsConfig("text","acrow", "操作行", 100,"E"));
					div_2.add(BuildUtil.gridColsConfig("textarea","input", "输入生成", 200,"E"));
					div_2.add(BuildUtil.gridColsConfig("textarea","resinput", "输入用例", 100,"E"));
					div_2.add(BuildUtil.gridColsConfig("select","exptype", "期望类型", 60,"E"));
					div_2.add(BuildUtil.gridColsConfig("textarea","expmsg", "期望输出", 200,"E"));
					return div_2; 
				}
			}
		);	
	}
	@Override
	public void initForm() throws AppException {
		String functionid = commParams.getInitParams()[0];
		div_1.set("functionid",functionid);
		// Only scenarios owned by the logged-in operator are offered, in scseno order.
		hl.retrieve("select scseno,scname from sbds_scenario where functionid='"+quoteLiteral(functionid)+"' and opcode='"+quoteLiteral(LoginManager.getCurrentLoginName())+"' order by scseno");
		HList selectData = new HList();
		HList hcode = new HList();
		for(int i=0;i<hl.getRowCount();i++){
			hcode.set("aaa102", hl.get("scseno", i));
			hcode.set("aaa103", hl.get("scname", i));
			selectData.add(hcode);
		}
		div_1.setSelectData("fromscseno", selectData);
	}
	
	public void queryForm() throws AppException {
		double fromscseno = div_1.getDouble("fromscseno");//fromscseno为此表格div_2的copyFrom
		// The number is concatenated as a double, so a choice of 12 goes into the SQL as 12.0. The
		// section value read from the result is then expanded into div_2 rows by fromObject.
		hl.retrieve("select section from sbds_scenario where scseno="+fromscseno+"");
		String section = hl.getString("section");
		div_2.fromObject(section);
	}

	public void doCheck() throws AppException {
		if(form.paramsCheckWithoutSave("fromscseno")){//fromscseno为此表格div_2的copyFrom
			queryForm();
		}
		// Saving is refused while no source scenario is chosen.
		if (commParams.isEventOfSaves()) {
			if (ObjectUtil.equals(div_1.getString("fromscseno"), "")) {
				throw form.appException("请选择集成测试类型！");
			}
		}
	}
	public void clickForm() throws AppException {
		String clickvalue =	commParams.getCurrentValue().toString();
		// Only the doCopy action is handled; any other click value does nothing.
		if(ObjectUtil.equals(clickvalue,"doCopy")){
			
			//只保留勾选的行，并返回给父页面
			div_2.filterToThis("([checked]='true')");
			form.setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent(div_2.toStringEncrypt());
		}
	}
	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal; null is returned
	 * as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
