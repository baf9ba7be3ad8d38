/*
 * Reuses the UserQxBS page, with its toolbar, grid and click handling. It overrides the listing
 * query to also select role description, id, system id and qxlx, with the same creator filter for
 * users whose minimum rate is above 2. doSave repeats the parent's deactivation of each ticked
 * user.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;

public class UserRoleBS extends UserQxBS {
	
	public void initForm() throws AppException {
		
	}
	public void queryForm() throws AppException {
		// The extra role columns are selected beside the same flag and modify1 values built by
		// UserQxBS.
		String sql ="select " + 
		"a.userid,a.rate,a.useful,a.creator,a.aab301,a.aab023,a.aaf015,a.aaf030,a.username,a.operatorname,b.roledesc,b.roleid,b.sysid,b.qxlx,b.rolename,a.description, " + 
		"decode(lower(a.creator),'"
				+ LoginManager.getCurrentLoginName().toLowerCase()
				+ "',1,0) flag,'修改,'||decode(lower(a.creator),'"
				+ LoginManager.getCurrentLoginName().toLowerCase()
				+ "',1,0)||',win_1,'||a.userid as modify1" + 
		" from sysuser a,sysrole b,sysact c where a.userid=c.userid and b.roleid=c.roleid    ";
		
		Long rate = Long.valueOf(SafeManager.minRate(LoginManager.getCurrentRate()));
		String username = LoginManager.getCurrentLoginName();
		if (rate > 2L) {
			sql += " and a.creator='" + username + "' ";
		}
		
		div_2.setSql(sql);
		div_2.retrieve(div_1);
	}
	
	/**
	 * 注销勾选的用户
	**/
	public void doSave() throws AppException{
		// Same steps as UserQxBS.doSave: each ticked row updates its user's sysuser row to
		// useful='0', and nothing ticked raises the error.
		Boolean logchecked=false;
		int flag=0;
		int rowCount=div_2.getRowCount();
		for(int i=0;i<rowCount;i++){
			logchecked=div_2.getBoolean("logchecked", i);
			if(logchecked==null)logchecked=false;
			if(logchecked){
				flag=1;
				String userid=div_2.getString("userid", i);
				div_2.setRowstatus("U");
				div_2.save("sysuser", "useful='0'", "userid='"+escapeSql(userid)+"'");
			}
		}
		if(flag==0){
			throw form.appException("请勾上要注销的人再点注销！");
		}
	}

	// Doubles single quotes so the value stays inside its SQL string literal.
	private static String escapeSql(String value) {
		// Declared again here because the UserQxBS copy is private and not visible to this
		// subclass.
		return value == null ? null : value.replace("'", "''");
	}
}
