/*
 * Lists operators together with their roles, deactivates the ticked ones and opens a user-info
 * popup for editing or adding. queryForm builds the listing SQL and, for users whose minimum rate
 * is above 2, limits it to users they created. doSave sets useful to '0' in sysuser for each
 * ticked row. clickForm opens the popup with the clicked row's parameter or, for the add button,
 * without one. UserRoleBS extends this page.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class UserQxBS extends BusinessBSSupport {

	/**
	 * 用户权限：查询操作员及其角色，勾选后注销（useful置0），新增用户（用户角色UserRoleBS同此页面）
	 */
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doQuery"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave", "注销", "", "btnSave"));
				// The click value here is not win_1, so clickForm takes its add branch.
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('add')", "新增用户", "", "add"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;
			}
		});
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 400);
				div_2.add(BuildUtil.gridColsConfig("checkbox", "logchecked", "selectall", 30, "E"));
				div_2.add(BuildUtil.gridColsConfig("text", "username", "用户名", 100));
				div_2.add(BuildUtil.gridColsConfig("text", "operatorname", "操作员姓名", 120));
				div_2.add(BuildUtil.gridColsConfig("text", "rolename", "角色", 140));
				div_2.add(BuildUtil.gridColsConfig("select", "rate", "控制等级", 80));
				div_2.add(BuildUtil.gridColsConfig("select", "useful", "状态", 60));
				div_2.add(BuildUtil.gridColsConfig("text", "creator", "创建者", 80));
				// The cell value comes from the modify1 column built in queryForm.
				div_2.add(BuildUtil.gridColsConfig("text", "modify1", "修改", 50).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "userid", "用户id", 60, "H"));
				return div_2;
			}
		});
	}

	/**
	 * Nothing is loaded on open; the grid fills only when doQuery runs.
	 */
	public void initForm() throws AppException {

	}

	public void queryForm() throws AppException {
		// flag is 1 when the row's creator equals the login name ignoring case, else 0; for a
		// matching creator and userid 7, modify1 reads 修改,1,win_1,7.
		String sql ="select " +
				"a.userid,a.rate,a.useful,a.creator,a.aab301,a.aab023,a.aaf015,a.aaf030,a.username,a.operatorname,b.rolename,a.description, " +
				"decode(lower(a.creator),'"
				+ LoginManager.getCurrentLoginName().toLowerCase()
				+ "',1,0) flag,'修改,'||decode(lower(a.creator),'"
				+ LoginManager.getCurrentLoginName().toLowerCase()
				+ "',1,0)||',win_1,'||a.userid as modify1"
				+ " from sysuser a,sysrole b,sysact c where a.userid=c.userid and b.roleid=c.roleid    ";

		Long rate = Long.valueOf(SafeManager.minRate(LoginManager.getCurrentRate()));
		String username = LoginManager.getCurrentLoginName();
		// This filter compares creator exactly, while flag and modify1 compare it in lower case.
		if (rate > 2L) {
			sql += " and a.creator='" + username + "' ";
		}

		div_2.setSql(sql);
		div_2.retrieve(div_1);
	}
	public void doSave() throws AppException{
		Boolean logchecked=false;
		int flag=0;
		int rowCount=div_2.getRowCount();
		for(int i=0;i<rowCount;i++){
			logchecked=div_2.getBoolean("logchecked", i);
			// An unset tick box counts as unticked.
			if(logchecked==null)logchecked=false;
			if(logchecked){
				flag=1;
				String userid=div_2.getString("userid", i);
				// The row status is set to update before each save, so each ticked row issues its
				// own update of that user's sysuser row.
				div_2.setRowstatus("U");
				div_2.save("sysuser", "useful='0'", "userid='"+escapeSql(userid)+"'");
			}
		}
		// Raised only when no row was ticked, in which case nothing has been saved.
		if(flag==0){
			throw form.appException("请勾上要注销的人再点注销！");
		}
	}
	
	public void clickForm() throws AppException{
		if (ObjectUtil.equals(commParams.getCurrentValue(), "win_1")) {
			// 行的修改：打开该用户的用户信息
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.UserInfo","用户信息",550,400,commParams.getClickParams()[0]);
			return;
		}
		form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.UserInfo-1","用户新增",550,400,null);
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
