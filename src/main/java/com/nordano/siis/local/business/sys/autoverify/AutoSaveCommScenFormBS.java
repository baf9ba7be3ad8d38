/*
 * Builds a page that lists the functions the current user may reach. On save, it opens each
 * checked function in turn in a popup and records a result message and the elapsed milliseconds
 * for that row. buildForm emits the browser script, the toolbar, a condition table div_1 and the
 * grid div_2. initForm sets the grid's SQL with a :userid placeholder and fires the query event;
 * queryForm binds that placeholder and loads div_2 filtered by div_1. The script's globals
 * rowIndex, kssj and jssj carry the row position and timing between the popup steps.
 */
package com.nordano.siis.local.business.sys.autoverify;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class AutoSaveCommScenFormBS extends BusinessBSSupport{

	@Override
	public void buildForm() throws AppException {
		// html
		newSb();
		sb.append("<script>");
		sb.append("\n var rowIndex;");
		sb.append("\n var kssj;");
		sb.append("\n var jssj;");
		sb.append("\n function _autoSaveCommScenForm(){return true;}");
		// doSave resets rowIndex to -1 so the pre-increment in doSaveNext starts the scan at row
		// 0.
		sb.append("\n function doSave(){");
		sb.append("\n 	rowIndex=-1;");
		sb.append("\n 	doSaveNext();");
		sb.append("\n }");
		// doSaveNext resumes after the last handled row, opens only the first checked row it finds
		// and returns. The chain goes on only when doAfterSaveCommScenForm is called. Once no
		// checked row remains, the popup is hidden and a completion message is shown.
		sb.append("\n function doSaveNext(){");
		sb.append("\n	var store=Ext.getCmp('div_2').store;");
		sb.append("\n	for(rowIndex++;rowIndex<store.getCount();rowIndex++){");
		sb.append("\n		var record = store.getAt(rowIndex);");
		sb.append("\n		var checked=record.get('checked');");
		// The checkbox value may be boolean true or the string '1', so both count as checked.
		sb.append("\n		if(checked==true||checked=='1'){");
		sb.append("\n			scrollToRow('div_2',rowIndex);");
		sb.append("\n			var location=record.get('location');");
		sb.append("\n			var title=record.get('title');");
		sb.append("\n			kssj=new Date();");
		sb.append("\n			doOpenPupWin(location, '界面初始化【'+title+'】', 0.8, 0.8, '');");
		sb.append("\n			return;");
		sb.append("\n		}");
		sb.append("\n	}");
		sb.append("\n	doHiddenPupWin();");
		sb.append("\n	odin.info('处理完成。');");
		sb.append("\n }");
		// Writes msg into the current row's scname and the elapsed time into hs, then moves on to
		// the next checked row. For example, kssj at 10:00:00.000 and jssj at 10:00:02.500 give
		// hs=2500 ms.
		sb.append("\n function doAfterSaveCommScenForm(msg){");
		sb.append("\n 	var store=Ext.getCmp('div_2').store;");
		sb.append("\n 	var record = store.getAt(rowIndex);");
		sb.append("\n 	record.set('scname',msg);");
		sb.append("\n	jssj=new Date();");
		sb.append("\n	var hs=jssj-kssj;");
		sb.append("\n 	record.set('hs',hs);");
		sb.append("\n 	doSaveNext();");
		sb.append("\n ");
		sb.append("\n ");
		sb.append("\n }");		
		sb.append("</script>");
		form.newHtml(sb.toString());

		// 工具条
		form.newToolBar(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig();
				list.add(BuildUtil.buttonForToolBarConfig("doQuery"));
				list.add(BuildUtil.buttonForToolBarConfig("doSave"));
				list.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return list;
			}
		});
		
		// 条件表格
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1", "", 3);
				div_1.add(BuildUtil.colsConfig("select", "uptype_a", "系统",
						"E", true).set("allAsItemAndSetDefault", true).set("filter", "select functioncode aaa102,title aaa103 from smt_function where parent is null"));
				// The function list is limited to the current user's grants, given directly or
				// through a group, and its codes are formatted the same way as in initForm.
				div_1.add(BuildUtil.colsConfig("select", "functionid_a", "功能",
						"E", true).set("allAsItemAndSetDefault", true)
						.set("filter",
								"select functionid aaa102,decode(length(functioncode),4,substr(functioncode,3,2),8,decode(functioncode,'00000000','',substr(functioncode,3,2)||'-'||substr(functioncode,5,4)),functioncode)||title aaa103 from Smt_Function f,Smt_Resource r,Smt_Act t,Smt_Acl l,Smt_Usergroupref ug where  f.resourceid = r.resourceid and r.status='1' and l.resourceid = r.resourceid and t.roleid = l.roleid and (t.objectid='"
										+ LoginManager.getCurrentUserId()
										+ "' or (ug.userid='"
										+ LoginManager.getCurrentUserId()
										+ "' and t.objectid = ug.groupid)) and f.type='0' and nvl(zyxx,'{}')<>'{}' and nvl(functioncode,'00000000')<>'00000000' order by f.functioncode"));
				return div_1;
			}
		});
		// 列表
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 450);
				div_2.add(BuildUtil.gridColsConfig("checkbox", "checked", "selectall", 30, "E"));
				div_2.add(BuildUtil.gridColsConfig("text", "functionid", "功能ID",100));
				// location is hidden in the grid but is read by doSaveNext as the popup address.
				div_2.add(BuildUtil.gridColsConfig("text", "location", "链接地址",100, "H"));
				div_2.add(BuildUtil.gridColsConfig("text", "uptypename", "系统",100));
				div_2.add(BuildUtil.gridColsConfig("text", "title", "功能名称",400));
				div_2.add(BuildUtil.gridColsConfig("number", "hs", "耗时",100));
				div_2.add(BuildUtil.gridColsConfig("text", "scname", "处理结果",120));
				return div_2;
			}
		});
	}
	@Override
	public void initForm() throws AppException {
		newSb();
		sb.append("select * from(");
		sb.append("select f.functionid");
		sb.append(",f.location");
		// uptype and uptypename come from the function whose code equals the first three
		// characters of this row's code.
		sb.append(",(select functioncode from smt_function where functioncode=substr(f.functioncode,1,3)) uptype");
		sb.append(",(select functioncode||title from smt_function where functioncode=substr(f.functioncode,1,3)) uptypename");
		// A 4-character code such as 0102 displays as 02, and an 8-character code such as 01020003
		// displays as 02-0003. Codes of other lengths display whole, followed by the title.
		sb.append(
				",decode(length(functioncode),4,substr(functioncode,3,2),8,decode(functioncode,'00000000','',substr(functioncode,3,2)||'-'||substr(functioncode,5,4)),functioncode)||title title ")
				.append(" from Smt_Function f,Smt_Resource r,Smt_Act t,Smt_Acl l,Smt_Usergroupref ug")
				.append(" where  f.resourceid = r.resourceid").append(" and r.status='1'")
				.append(" and l.resourceid = r.resourceid").append(" and t.roleid = l.roleid")
				.append(" and (t.objectid=:userid ").append(" or (ug.userid=:userid and t.objectid = ug.groupid))")
				.append(" and f.type='0'").append(" and nvl(zyxx,'{}')<>'{}'")
				.append(" and nvl(functioncode,'00000000')<>'00000000'").append(" order by f.functioncode");
		// Wrapping the query exposes computed columns such as uptype and title under plain names,
		// and where 1=1 leaves a clause that later conditions can extend with and.
		sb.append(") a where 1=1");
		
		// The :userid placeholder stays unbound here; queryForm binds it before each retrieve.
		div_2.setSql(sb.toString());
		form.setTriggerEvent("query");
	}

	@Override
	public void doCheck() throws AppException {
		// Checking only re-triggers the query event.
		form.setTriggerEvent("query");
	}
	
	@Override
	public void queryForm() throws AppException {
		div_2.setSqlParam("userid", LoginManager.getCurrentUserId());
		// Loads div_2 using the values entered in the condition table div_1.
		div_2.retrieve(div_1);
	}
}
