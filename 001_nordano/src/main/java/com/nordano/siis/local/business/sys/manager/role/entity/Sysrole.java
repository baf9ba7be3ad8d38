package com.nordano.siis.local.business.sys.manager.role.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.Immutable;

/**
 * 角色（只读）：sysrole为smt_role的视图。用户信息页按roleid检查角色（from Sysrole），
 * 角色授予（smt_act）、功能授权（smt_acl）以sysrole关联到角色。
 */
@Entity(name = "Sysrole")
@Table(name = "sysrole")
@Immutable
public class Sysrole implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "roleid")
	private String roleid;		//角色id
	@Column(name = "rolename")
	private String rolename;	//角色名称
	@Column(name = "roledesc")
	private String roledesc;	//角色描述
	@Column(name = "status")
	private String status;		//状态
	@Column(name = "qxlx")
	private String qxlx;		//权限类型
	@Column(name = "sysid")
	private String sysid;		//系统id

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getRolename() {
		return rolename;
	}

	public void setRolename(String rolename) {
		this.rolename = rolename;
	}

	public String getRoledesc() {
		return roledesc;
	}

	public void setRoledesc(String roledesc) {
		this.roledesc = roledesc;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getQxlx() {
		return qxlx;
	}

	public void setQxlx(String qxlx) {
		this.qxlx = qxlx;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}
}
