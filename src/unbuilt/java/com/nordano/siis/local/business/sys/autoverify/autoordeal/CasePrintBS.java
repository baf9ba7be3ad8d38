/*
 * Builds a report filter page whose div_1 holds a read-only system select, menu and module
 * multi-selects and two hidden SQL fragments. initForm seeds the system and neutral fragments.
 * doCheck narrows each lower select by the value above it and rewrites sql1 and sql2 from the
 * chosen menus and modules.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CasePrintBS extends BusinessBSSupport {

	public void buildForm() throws AppException {
		//构建缺省的报表工具条
		form.newDefaultRepToolBar();
		
		//构建div区域_1
		form.newTable(new BuildUtil.Div(){
			public HList config() throws AppException{
				div_1= BuildUtil.tableConfig("div_1","");
				div_1.add(BuildUtil.colsConfig("select","gnjb1_nonem","所属系统","R",true));
				div_1.add(BuildUtil.colsConfig("select","gnjb2_nonem","菜单","E",true).set("allAsItemAndSetDefault",true).set("multiSelect", true));
				div_1.add(BuildUtil.colsConfig("select","gnjb3_nonem","模块","E",true).set("allAsItemAndSetDefault",true).set("multiSelect", true));
				div_1.add(BuildUtil.colsConfig("text","sql1","sql代码","H",true));
				div_1.add(BuildUtil.colsConfig("text","sql2","sql代码","H",true));
				return div_1;
			}
		});
	}
	public void initForm() throws AppException {
		//初始化表单各控件的值
		div_1.set("gnjb1_nonem", "10800");
		div_1.set("sql1", " and 1=1 ");
		div_1.set("sql2", " and 1=1 ");
	}
	public void doCheck() throws AppException {
		String sql1 = null;
		String sql2 = "";
		// Menu choices are limited to rows whose aaa105 equals the chosen system.
		if (form.paramsCheckWithoutSave("gnjb1_nonem")) {
			div_1.setSelectFilter("gnjb2_nonem", "gnjb2", "aaa105 ='" + escapeSql(div_1.getString("gnjb1_nonem")) + "'");
		}
		if (form.paramsCheckWithoutSave("gnjb2_nonem")) {
			if(!ObjectUtil.equals(div_1.getString("gnjb2_nonem"),"all")&&!ObjectUtil.equals(div_1.getString("gnjb2_nonem"),"")){
				String gnjb2_nonem = div_1.getString("gnjb2_nonem");
				// Turns the comma list of chosen codes into the inside of an SQL IN list, with
				// single quotes doubled first: A,B becomes A','B, wrapped as in('A','B').
				gnjb2_nonem =gnjb2_nonem.replace("'", "''").replace(",", "','");
				div_1.setSelectFilter("gnjb3_nonem", "gnjb3", "aaa105 in('" + gnjb2_nonem + "')");
				sql1 =" and 二级编码 in ('" + gnjb2_nonem + "')";
			}else{
				// all or an empty choice leaves modules unfiltered and sql1 neutral.
				div_1.setSelectFilter("gnjb3_nonem", "gnjb3", "1=1");
				sql1 = " and 1=1 ";
			}
		}
		if (form.paramsCheckWithoutSave("gnjb3_nonem")) {
			if(!ObjectUtil.equals(div_1.getString("gnjb3_nonem"),"all")&&!ObjectUtil.equals(div_1.getString("gnjb3_nonem"),"")){
				String gnjb3_nonem = div_1.getString("gnjb3_nonem");
				gnjb3_nonem =gnjb3_nonem.replace("'", "''").replace(",", "','");
				sql2 = " and 模块ID in ('" + gnjb3_nonem + "')";
			}else{
				sql2 = " and 1=1 ";
			}
		}
		// The ordering is appended in every case, so sql2 ends with it even when no module is
		// chosen.
		sql2 = sql2 + " order by 模块ID, 归类,序号 ";
		div_1.set("sql1", sql1);	
		div_1.set("sql2", sql2);	
	}

	// doubles single quotes so a value cannot break out of its SQL string literal
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	
	public void queryForm() throws AppException {
		//查询表单的内容
		
	}
	public void printForm() throws AppException {
		//打印表单
		
	}

}
