/*
 * Carries one user's account fields as a serializable bean with a getter and setter per field and
 * no checks, so any field may be null; it has no persistence annotations of its own.
 */
package com.nordano.odin.framework.privilege.vo;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息，对应smt_user的一行（userid、loginname、username（姓名）、description、
 * passwd（MD5摘要）、dept、useful（状态）、usertype、owner、createdate）。
 * 登录时放入当前用户（CurrentUser.userVO）。
 */
public class UserVO implements Serializable {
	/**
	 * Fixed serialization version; the bean is kept with the logged-in user, so a changed value
	 * makes copies serialized earlier unreadable.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;			//用户id
	private String loginname;		//登录名
	private String username;		//用户姓名
	private String description;		//描述
	private String passwd;			//口令（MD5）
	private String dept;			//所属部门（组）
	private String useful;			//状态：1有效 0停用
	private String usertype;		//用户类型：1主管
	private String owner;			//创建者userid
	private Date createdate;		//创建时间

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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPasswd() {
		return passwd;
	}

	/**
	 * Stores the value as given; nothing here computes a digest, so the caller must pass the
	 * password already in the MD5 form the field holds.
	 */
	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getUseful() {
		return useful;
	}

	public void setUseful(String useful) {
		this.useful = useful;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public Date getCreatedate() {
		return createdate;
	}

	/**
	 * Keeps the caller's Date reference; later changes to that object show through this bean.
	 */
	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
}
