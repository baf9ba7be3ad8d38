/*
 * Stand-in for the user transfer object of the LBS "cp" system-management library
 * (com.lbs.cp.sysmanager.user.bp.UserDTO), which no Maven registry serves. Carries the password-change
 * request of UserAction.alterPassword: whose password (userid / loginname / username = the user's name
 * as in smt_user.username), the old password and the new one (plain text).
 */
package com.lbs.cp.sysmanager.user.bp;

import java.io.Serializable;

public class UserDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String userid;			//用户id
	private String loginname;		//登录名
	private String username;		//用户姓名
	private String oldpasswd;		//原口令
	private String passwd;			//新口令
	private String repasswd;		//再次输入的新口令

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getOldpasswd() {
		return oldpasswd;
	}

	public void setOldpasswd(String oldpasswd) {
		this.oldpasswd = oldpasswd;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getRepasswd() {
		return repasswd;
	}

	public void setRepasswd(String repasswd) {
		this.repasswd = repasswd;
	}
}
