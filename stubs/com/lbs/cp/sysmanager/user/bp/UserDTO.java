/*
 * Stand-in for the user transfer object of the LBS "cp" system-management library
 * (com.lbs.cp.sysmanager.user.bp.UserDTO), which no Maven registry serves. Carries the password-change
 * request of UserAction.alterPassword: whose password (userid / loginname / username = the user's name
 * as in smt_user.username), the old password and the new one (plain text).
 */
package com.lbs.cp.sysmanager.user.bp;

import com.nordano.odin.framework.privilege.vo.UserVO;

/** userid, loginname, username and passwd (here the new password) come from UserVO. */
public class UserDTO extends UserVO {
	private static final long serialVersionUID = 1L;

	private String oldpasswd;		//原口令
	private String repasswd;		//再次输入的新口令

	public String getOldpasswd() {
		return oldpasswd;
	}

	public void setOldpasswd(String oldpasswd) {
		this.oldpasswd = oldpasswd;
	}

	public String getRepasswd() {
		return repasswd;
	}

	public void setRepasswd(String repasswd) {
		this.repasswd = repasswd;
	}
}
