/*
 * Turns the user's system, subsystem and module choices into two SQL condition fragments kept in
 * hidden fields sql1 and sql2. initForm seeds a default system and neutral fragments. doCheck
 * rebuilds both fragments on every edit and narrows the option lists of dependent selectors as
 * parent choices change. Query and print do nothing here.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 案件打印
 * */
public class CasePrintBS extends BusinessBSSupport{

	@Override
	public void buildForm() throws AppException {
		form.newDefaultRepToolBar();
		
		// 条件表格
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1", "");
				div_1.add(BuildUtil.colsConfig("select", "gnjb1_nonem", "所属系统","R", true));
				div_1.add(BuildUtil.colsConfig("select", "gnjb2_nonem", "子系统","E", true).set("allAsItemAndSetDefault", true).set("multiSelect",true));
				div_1.add(BuildUtil.colsConfig("select", "gnjb3_nonem", "模块","E", true).set("allAsItemAndSetDefault", true).set("multiSelect",true));
				div_1.add(BuildUtil.colsConfig("text", "sql1", "sql代码","H", true));
				div_1.add(BuildUtil.colsConfig("text", "sql2", "sql代码","H", true));
				return div_1;
			}
		});
	}
	@Override
	public void initForm() throws AppException {
		// " and 1=1 " is the neutral fragment: appended to a where clause, it keeps every row.
		div_1.set("gnjb1_nonem", "10366");
		div_1.set("sql1", " and 1=1 ");
		div_1.set("sql2", " and 1=1 ");
	}
	@Override
	public void queryForm() throws AppException {
		
	}
	
	@Override
	public void printForm() throws AppException {
		
	}
	
	@Override
	public void doCheck() throws AppException {
		// Both fragments are first built from the current values and then adjusted by whichever
		// field changed. "all" or an empty choice gives the neutral clause, and a list such as
		// "12,15" gives " and 二级编码 in (12,15)".
		String sql1 = (ObjectUtil.equals(div_1.getString("gnjb2_nonem"), "all") || ObjectUtil.equals(div_1.getString("gnjb2_nonem"), "")) ? " and 1=1 " : " and 二级编码 in (" + idList(div_1.getString("gnjb2_nonem")) + ")";// 条件按当前选择值生成
		String sql2 = (ObjectUtil.equals(div_1.getString("gnjb3_nonem"), "all") || ObjectUtil.equals(div_1.getString("gnjb3_nonem"), "")) ? " and 1=1 " : " and 模块ID in (" + idList(div_1.getString("gnjb3_nonem")) + ")";
		if(form.paramsCheckWithoutSave("gnjb1_nonem")) {
			// Limits the subsystem options to those whose aaa105 is among the chosen systems.
			div_1.setSelectFilter("gnjb2_nonem", "gnjb2", "aaa105 in(" + idList(div_1.getString("gnjb1_nonem"))+")");
		}
		
		if(form.paramsCheckWithoutSave("gnjb2_nonem")) {
			if(ObjectUtil.equals(div_1.getString("gnjb2_nonem"), "all") || ObjectUtil.equals(div_1.getString("gnjb2_nonem"), "")) {
				// With no concrete subsystem chosen, the module list is left unfiltered.
				div_1.setSelectFilter("gnjb3_nonem", "gnjb3", "1=1");
				sql1 = " and 1=1 ";
			}else {
				div_1.setSelectFilter("gnjb3_nonem", "gnjb3", "aaa105 in(" + idList(div_1.getString("gnjb2_nonem"))+")");
				sql1 = " and 二级编码 in (" + idList(div_1.getString("gnjb2_nonem")) + ")";
			}
		}
		
		if(form.paramsCheckWithoutSave("gnjb3_nonem")) {
			if(ObjectUtil.equals(div_1.getString("gnjb3_nonem"), "all") || ObjectUtil.equals(div_1.getString("gnjb3_nonem"), "")) {
				sql2 = " and 1=1 ";
			}else {
				sql2 = " and 模块ID in (" + idList(div_1.getString("gnjb3_nonem"))+")";
			}
		}
		
		div_1.set("sql1", sql1);
		div_1.set("sql2", sql2);
	}

	private static String idList(String v) {
		// Passes the value through only if it holds nothing but word characters, commas and
		// whitespace. Null or anything else, such as "1;2", becomes NULL, and "in (NULL)" matches
		// no row.
		return v != null && v.matches("[\\w,\\s]+") ? v : "NULL";
	}
}
