/*
 * Edits which roles are bound to one audit rule, stored as znshpzid and roleid pairs in
 * sbdc_znshjs. initForm fills the rule header from the init parameters and loads the rule's
 * bindings into the div_2 grid. clickForm adds grid rows for the current rule or deletes a
 * binding. saveForm checks that every row has a role, then writes the grid back keyed on the pair.
 */
package com.nordano.siis.local.business.sys.znsh;

import java.util.HashMap;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Znsh_GzjsBS extends BusinessBSSupport{
	/**
	 * 建立页面结构
	 */
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig(); 
				hl.add(BuildUtil.buttonForToolBarConfig("doSave"));
				hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return hl;
			}
		});
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1","智能审核查询信息");
				div_1.add(BuildUtil.colsConfig("select", "uptype_nonem", "系统","D"));
				div_1.add(BuildUtil.colsConfig("select", "functionid", "功能模块","D"));
				div_1.add(BuildUtil.colsConfig("text", "shgzmc", "规则名称","D"));
				div_1.add(BuildUtil.colsConfig("text", "znshpzid", "规则编号", "H"));
				return div_1;
			}	
		});
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig(false,"添加请点击【增加】");
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('addrow')", "增加", "xinceng.gif", "addrow"));
				return hl;
			}
		});
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 340, "pagetoolbar", "12",
						false).set("isAlertMsgAfterPageLoadNoResult",
						false);
				div_2.add(BuildUtil.gridColsConfig("text", "znshpzid", "规则编号", 120,"D"));
				div_2.add(BuildUtil.gridColsConfig("select", "roleid", "角色",160,"E").set("codeType", "role"));
				div_2.add(BuildUtil.gridColsConfig("text", "bz", "备注", 120,"E"));
				div_2.add(BuildUtil.gridColsConfig("text", "remove", "删除", 60,"E").set("renderer", "renderClick"));
				
				return div_2;
			}
		});
	}
	/**
	 * 初始化页面
	 */
	public void initForm() throws AppException {
		String sql ="";
		if(!ObjectUtil.equals(commParams.getInitParams()[0], "")){
			div_2.setSelectFilter("roleid", "ROLE", "aaa103 like '审核%'");
			div_1.set("znshpzid", commParams.getInitParams()[0]);
			div_1.set("functionid", commParams.getInitParams()[1]);
			div_1.set("shgzmc", commParams.getInitParams()[2]);
			div_1.set("uptype_nonem", mdParams.getUptype());
			// The remove column packs the loaded keys as 删除,1,remove,znshpzid,roleid. saveForm
			// later splits it to learn the role a row held when it was loaded.
			sql=" select a.znshpzid,a.roleid,a.bz ,'删除'||',1,remove,'||znshpzid||','||roleid remove from sbdc_znshjs a where a.znshpzid= '"+escapeSql(commParams.getInitParams()[0])+"'";
		}else{
			// Without a rule id, the grid is loaded from aaf3 instead.
			sql=" select aaa100,eaa246,eaa247,eaa248,eaa249 from aaf3  ";
		}
		
		div_2.setSql(sql);
		div_2.retrieve();
	}
	/**
	 * 执行查询
	 */
	public void queryForm() throws AppException {
		div_2.retrieve(div_1);
	}
	@Override
	public void clickForm() throws AppException {
		commParams.getCurrentValue().toString();
		int row = commParams.getCurrentRow();
		new HList();
		if (ObjectUtil.equals("addrow", commParams.getCurrentValue())) {//增行
			// New rows get the prefix only, with no keys after it, so saveForm treats them as
			// never saved.
			hl.set("remove", "删除,1,remove,");
			hl.set("znshpzid", div_1.getString("znshpzid"));
			div_2.add(hl);
		}
		if (ObjectUtil.equals("remove", commParams.getCurrentValue())) {
			if (!ObjectUtil.equals("", commParams.getClickParams()[0])) {
				// Removes the stored binding immediately, outside saveForm. A row without a first
				// click parameter is only dropped from the grid.
				SQLUtil.execute(" delete sbdc_znshjs  t where t.znshpzid='"
						+ escapeSql(commParams.getClickParams()[0]) + "' and t.roleid='"
						+ escapeSql(commParams.getClickParams()[1]) + "'");
				div_2.removeRow(row);
			}else{
				div_2.removeRow(row);
			}
		}
	}
	@Override
	public void doCheck() throws AppException {
	}
	/**
	 * 保存数据
	 */
	public void saveForm() throws AppException {
		// Every row is checked before anything is written, so one empty role aborts the whole
		// save.
		for (int i = 0; i < div_2.getRowCount(); i++) {
			int num =0;
			if(ObjectUtil.equals("", div_2.getString("roleid", i))){
				throw form.appException("第"+(i+1)+"行，角色为空，请确认！");
			}
		}
		BusinessLog.save(form,null,null);
		// A saved row whose role was changed drops the binding to its previous role.
		for (int i = 0; i < div_2.getRowCount(); i++) {
			// Example: 删除,1,remove,P1,R1 splits into five parts, giving old[3] P1 and old[4] R1. A
			// new row's 删除,1,remove, splits into three parts because trailing empty strings are
			// dropped, so it is skipped.
			String[] old = String.valueOf(div_2.getString("remove", i)).split(",");
			if (old.length > 4 && !ObjectUtil.equals(old[4], div_2.getString("roleid", i))) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("znshpzid", old[3]);
				params.put("roleid", old[4]);
				// Deleting the old pair first keeps the insert-or-update below from leaving the
				// previous role bound alongside the new one.
				SQLUtil.execute(" delete sbdc_znshjs  t where t.znshpzid=:znshpzid and t.roleid=:roleid", params);
			}
		}
		// Rows are matched on the znshpzid and roleid pair, so a changed role is written as a new
		// pair.
		div_2.save("sbdc_znshjs", "znshpzid;roleid;bz", "znshpzid;roleid", "I/U");
	}
	/**
	 * 提交业务，不做处理
	 */
	public void doAudit() throws AppException {
	}
	/**
	 * 转义SQL字符串值中的单引号
	 */
	private static String escapeSql(Object value) {
		return String.valueOf(value).replace("'", "''");
	}
}
