/*
 * Lets the user pick one of their own scenarios for a given function and send its checked step
 * rows back to the window that opened this popup. buildForm lays out a toolbar, a selection table
 * div_1 and a step grid div_2, and the later methods read both fields. initForm fills the
 * source-scenario dropdown from sbds_scenario, using the first init parameter and the current
 * login name. When a check concerns fromscseno, doCheck reloads div_2 from that scenario's stored
 * section text through queryForm. The doCopy click keeps only the checked rows and hands them,
 * encrypted, to the parent before hiding the popup.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommSecCopyBS  extends BusinessBSSupport{
	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div(){
			public HList config() throws AppException {
				HList hl=BuildUtil.toolbarConfig();
				// The click value 'doCopy' is the string clickForm matches to run the return step.
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('doCopy')").set("text","勾选返回"));
				hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return hl;
			}
		});
		
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException {
				// div_1 and div_2 are assigned inside these config callbacks, so initForm,
				// queryForm and clickForm depend on buildForm having run first.
				div_1=BuildUtil.tableConfig("div_1");
				div_1.add(BuildUtil.colsConfig("select","functionid","功能","D",true));
				div_1.add(BuildUtil.colsConfig("select","fromscseno","场景复制来源","E",true));
				return div_1;
			}
		});
		
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_2=BuildUtil.gridConfig("div_2",400,"","","","",false,false);
				// clickForm filters on this checked column with [checked]='true'.
				div_2.add(BuildUtil.gridColsConfig("checkbox","checked","selectall",20,"E"));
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
				return div_2;
			}
		});
		
		
	}

	@Override
	public void initForm() throws AppException {
		// Only the first init parameter is used; it becomes the displayed functionid and the query
		// filter.
		String iniparams = commParams.getInitParams()[0];
		div_1.set("functionid", iniparams);
		// escapeSql doubles any apostrophe in the function id, so a'b is sent as a''b.
		hl.retrieve("select scseno,scname from sbds_scenario where functionid='"+escapeSql(iniparams)+"' and opcode='"+LoginManager.getCurrentLoginName()+"' order by scseno");
		HList hl2=new HList();
		HList hl3=new HList();
		// Each scenario row is copied under the keys aaa102 and aaa103, which are the keys the
		// dropdown data is given in.
		for(int i=0;i<hl.getRowCount();i++){
			hl3.set("aaa102", hl.get("scseno", i));
			hl3.set("aaa103", hl.get("scname", i));
			hl2.add(hl3);
		}
		div_1.setSelectData("fromscseno", hl2);
	};

	@Override
	public void queryForm() throws AppException {
		// The selection is read as a double and concatenated into the query, so only a number
		// reaches the SQL text.
		double scseno=div_1.getDouble("fromscseno");
		hl.retrieve("select section from sbds_scenario where scseno="+scseno);
		// div_2 is rebuilt from the section string of the scenario that was read.
		div_2.fromObject(hl.getString("section"));
	}
	
	@Override
	public void doCheck() throws AppException {
		// Reload the grid when the check concerns the source field.
		if(form.paramsCheckWithoutSave("fromscseno")){
			queryForm();
		}
		if(commParams.isEventOfSaves()){ //保存 触发
			// On a save event, an empty source choice stops processing with an error.
			if(ObjectUtil.equals(div_1.getString("fromscseno"), "")){
				throw form.appException("请选择集成测试类型！");
			}
		}
	}

	@Override
	public void clickForm() throws AppException {
		if(ObjectUtil.equals(commParams.getCurrentValue().toString(), "doCopy")){//勾选返回
			// Drops every row whose checked cell is not 'true' before the grid is serialized.
			div_2.filterToThis("([checked]='true')");
			form.setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent(div_2.toStringEncrypt());
		}
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSql(String value) {
		// A null value passes through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
}
