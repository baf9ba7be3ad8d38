/*
 * Lets an administrator grant a role its menu functions: the form shows a checkbox tree of
 * functions, and saving replaces the role's function grants with the new list. buildForm lays out
 * a toolbar, the tree's HTML and script, and a hidden table div_1 with the fields funcids, roleid
 * and sysid. initForm then fills roleid and sysid; the tree script builds its request from the
 * role and system ids it finds on the page. doSave works only from div_1, so funcids must already
 * hold a comma-separated list of function ids when it runs.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class RoleFunctionBS extends BusinessBSSupport
{
	public void buildForm() throws AppException {

		form.newToolBar(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				HList HL = BuildUtil.toolbarConfig();
				// The save button is wired to the action name roleSub, not to doSave.
				HL.add(BuildUtil.buttonForToolBarConfig("roleSub")
						.set("text", "保存").set("icon",
								"/commform/images/icon/baocun.gif"));
				HL.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return HL;
			}
		});

		StringBuffer htmlText = new StringBuffer();
		htmlText.append("<div id=\"treeBox\" style=\"width:390; height:360;background-color:#f5f5f5;border :1px solid Silver;\">");
		htmlText.append("</div>");

		htmlText
				.append("<script> var isOnceLoad='1'; Ext.onReady(function(){");
			htmlText
		.append("function onLoad(){olddate = new Date();odin.ext.get(document.body).mask(odin.msg, odin.msgCls);}");
		htmlText.append("tree = new dhtmlXTreeObject(\"treeBox\", \"100%\", \"360\", 0);");
		htmlText
				.append("tree.setImagePath(contextPath+\"/commform/basejs/tree/imgs/csh_bluebooks/\");");// 设置加减号所在文件夹的路径
		htmlText.append("tree.enableCheckBoxes(1);");
		htmlText.append("if (isOnceLoad == \"1\") {");
		htmlText.append("tree.enableThreeStateCheckboxes(true);");
		// The tree's XML comes from the role action, using the role id passed to the parent page
		// and the current system id.
		htmlText.append("tree.loadXML(contextPath + \"/sys/roleAction.do?method=getAllFuncXmlInfo&roleid=\" +parent.commParams.initParams" +
				" +\"&sysid=\" +MDParam.sysid);");
		// Polls every 500 ms, but the first tick unmasks the body and clears the timer, so it
		// fires once, about 500 ms after loading starts, not when the XML arrives.
		htmlText.append("timeObj = window.setInterval(\"testIsLoadComplete()\",500);}");
		htmlText.append("});");
		htmlText.append("function testIsLoadComplete(){");
		htmlText.append("odin.ext.get(document.body).unmask();");
		htmlText.append("if(timeObj!=null){");
		htmlText.append("window.clearInterval(timeObj);");
		htmlText.append("timeObj = null;}}");
		htmlText.append("</script>");
		form.newHtml(htmlText.toString());
		
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {

				// All three fields are hidden (H); the table carries values between the page
				// script, initForm and doSave.
				div_1 = BuildUtil.tableConfig("div_1", "", 2);
				div_1.add(BuildUtil.colsConfig("text",
						"funcids", "菜单ID", "H"));
				div_1.add(BuildUtil.colsConfig("text", "roleid",
						"角色ID", "H"));
				div_1.add(BuildUtil.colsConfig("text", "sysid",
						"系统ID", "H"));
				
				return div_1;
			}
		});
	}

	public void initForm() {
		div_1.set("roleid", commParams.getInitParams()[0]);
		div_1.set("sysid", mdParams.getSysid());
	}

	public void doSave() throws AppException {

		// ***************************************************************功能授权*****************************************
		String funcids = div_1.getString("funcids");
		String roleid = div_1.getString("roleid");

		div_1.getString("sysid");
		// Removes only those grants for the role whose resource is a function in sbds_function, so
		// the role's other ACL rows stay in place; with an empty funcids the role ends with no
		// function grants.
		SQLUtil
				.execute("delete from smt_acl t where t.roleid= '"
						+ escapeSql(roleid)
						+ "' and exists(select 1 from sbds_function where resourceid=t.resourceid ) ");
		if (funcids != null && !funcids.equals("")) {
			String[] id = funcids.split(",");
			for (int i = 0; i < id.length; i++) {
				// Each id gets its own insert. The new id is the current max plus one: existing
				// ids up to 41 give 42, and an empty table gives 1. roleid is taken from div_1,
				// and an id repeated in funcids is inserted twice.
				div_1
						.save("smt_acl",
								"id=(select nvl(max(to_number(id)),0)+1 from smt_acl);roleid;resourceid='"
										+ escapeSql(id[i]) + "'", null, "I");
			}
		}

		// ***************************************************************功能授权*****************************************
	}

	// 单引号加倍，使值保持在SQL字符串字面量内
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
