/*
 * A popup that shows which user groups one user belongs to and rewrites those links when saved.
 * buildForm lays out a save/reset toolbar, a table holding the hidden user id, and a grid of
 * groups with a tick box, an editable leader select and a hidden group id. initForm takes the user
 * id from the first init parameter and fills the grid. doSave replaces the user's links to every
 * listed group with one link per ticked row, then closes the popup and triggers the parent's
 * query.
 */
package com.nordano.siis.local.business.sys.manager;

import java.util.HashMap;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class UserInfoGroupBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {

		form.newToolBar(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;
			}
		});

		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				// div_1 and div_2 are assigned inside these config callbacks, and initForm,
				// doCheck and doSave all read them.
				div_1 = BuildUtil.tableConfig("div_1", "", 2);
				div_1.add(BuildUtil.colsConfig("text", "userid_nonem", "当前操作的用户", "H"));
				return div_1;
			}
		});

		form.newGrid(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 280, true);
				div_2.add(BuildUtil.gridColsConfig("checkbox", "checked", "", 30, "R"));
				div_2.add(BuildUtil.gridColsConfig("text", "name", "用户组名称", 90));
				div_2.add(BuildUtil.gridColsConfig("text", "shortname", "描述", 140));
				div_2.add(BuildUtil.gridColsConfig("text", "districtcode", "地区代码", 160));
				// The leader value chosen here is copied into each inserted link by doSave.
				div_2.add(BuildUtil.gridColsConfig("select", "isleader", "管理员", 80, "E"));
				// Holds the group id under the alias groupid1, which doSave reads for the deletes
				// and binds as :groupid1 on insert.
				div_2.add(BuildUtil.gridColsConfig("text", "groupid1", "组id", 80, "H"));
				return div_2;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		String userid = commParams.getInitParams()[0];
		div_1.set("userid_nonem", userid);
		// checked is '1' when a link for this user and group exists and '0' through nvl otherwise,
		// and isleader comes from that same link. The tree starts at the districts of active
		// groups the logged-in user leads and walks down through groups whose parentid equals a
		// found districtcode.
		div_2
				.retrieve("select " + 
						"nvl((select '1' from smt_usergroupref where userid='" + escapeSql(userid) + "' and groupid=''||t.groupid||''),'0') checked,name,shortname,districtcode," +
						"(select isleader from smt_usergroupref where userid='" + escapeSql(userid) + "' and groupid=t.groupid) isleader,groupid groupid1 " + 
						"from smt_group t where status='1' " +
						"start with t.districtcode in" +
						"(select a.districtcode from smt_group a,smt_usergroupref b where a.groupid=b.groupid and b.isleader='1' and status='1' and b.userid='"+ LoginManager.getCurrentUserId() +"') " +
						"connect by prior t.districtcode = t.parentid ");
	}

	public void doCheck() throws AppException {
		if (!commParams.isEventOfSaves()) {
			int row = commParams.getCurrentRow();
			// Editing any column other than the tick box, such as isleader, ticks the row so the
			// edit is saved.
			if (!ObjectUtil.equals(commParams.getCurrentColumn(), "checked")) {
				div_2.set("checked", "1", row);
			}
		}
	}

	public void doSave() throws AppException {
		// The copy is taken first because filterToThis then narrows div_2 to the ticked rows,
		// leaving the clone as the only list of every shown group.
		HList shown = div_2.clone();
		div_2.filterToThis("(([checked]='1')||([checked]=true))");
		// The error comes before any delete, so with nothing ticked the existing links stay as
		// they were.
		if (div_2.getRowCount() < 1) {
			throw form.appException("没有可保存的数据，请打上勾！");
		}
		String userid = div_1.getString("userid_nonem");
		// Only the links to the groups listed on the page are replaced.
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("userid", userid);
		// Every listed group's link is deleted, so unticking a row removes that membership.
		for (int i = 0; i < shown.getRowCount(); i++) {
			params.put("groupid", shown.getString("groupid1", i));
			SQLUtil.execute("delete from smt_usergroupref where userid=:userid and groupid=:groupid", params);
		}
		// Inserts one row per ticked group, with usergroupid one above the current maximum, so a
		// maximum of 41 gives 42.
		div_2.save("smt_usergroupref",
				"usergroupid=(select max(usergroupid)+1 from smt_usergroupref);userid='" + escapeSql(userid) + "';groupid=:groupid1;isleader", null, "I");
		form.setDoHiddenThisPupWinAndTriggerParentQueryEvent();
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
