/*
 * A popup that edits the roles granted directly to one user. buildForm lays out a table with a
 * multi-select role field, the login name and a hidden user id. initForm fills it from the user id
 * in the first init parameter. doCheck refuses users who belong to no user group. doSave deletes
 * all of the user's smt_act rows and inserts one per selected role.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class UserRolesBS extends BusinessBSSupport {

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
				div_1 = BuildUtil.tableConfig("div_1", "", 2);
				// The multi-select value is read back by doSave as a comma-separated list of role
				// ids.
				div_1.add(BuildUtil.colsConfig("select", "role", "角色", "E").set("multiSelect", true));
				div_1.add(BuildUtil.colsConfig("text", "loginname", "登录用户名"));
				div_1.add(BuildUtil.colsConfig("text", "userid", "登录用户id", "H"));
				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		// Set before the retrieve, which selects only loginname and role.
		div_1.set("userid", commParams.getInitParams()[0]);
		// The doubled quotes build the inner query passed to sbf_rowsToCol; for userid 15 it reads
		// select roleid from smt_act where objectid='15'.
		div_1.retrieve("" +
				"select a.loginname," +
				"sbf_rowsToCol('select roleid from smt_act  where  objectid='''||a.userid||'''') role " +
				"from smt_user a " +
				"where a.userid='" + escapeSql(commParams.getInitParams()[0]) + "'");
	}

	public void doCheck() throws AppException {
		// Any matching row in smt_usergroupref counts as membership in a group.
		hl.retrieve("select 1 from smt_usergroupref where userid='" + escapeSql(div_1.getString("userid")) + "'");
		if (hl.getRowCount() == 0) {
			throw form.appException("请先确保该用户在用户组的前提下再单独授权角色！");
		}
	}

	public void doSave() throws AppException { 
		String userid = div_1.getString("userid");
		// An empty user id skips both the delete and the inserts without an error.
		if (!ObjectUtil.equals(userid, "")) {
			String roles = div_1.getString("role");
			// All of the user's rows are deleted first, so unselected roles are dropped and an
			// empty selection clears them all.
			SQLUtil.execute("delete from smt_act where objectid='" + escapeSql(userid) + "'");
			if (!ObjectUtil.equals(roles, "")) {
				// A value of 3,5 yields two inserts, for roles 3 and 5.
				String[] role = roles.split(",");
				for (int i = 0; i < role.length; i++) {
					// actid is one above the current maximum, and nvl makes the first row 1 on an
					// empty table; sceneid records the logged-in user.
					div_1.save("smt_act", "actid=(select nvl(max(actid),0)+1 from smt_act);" +
							"roleid='" + escapeSql(role[i]) + "';" +
							"objectid='" + escapeSql(userid) + "';" +
							"sceneid='" + escapeSql(LoginManager.getCurrentLoginName()) + "';" +
							"objecttype='0';" +
							"dispatchauth='0'", null, "I");
				}
			}
		}

	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}

}
