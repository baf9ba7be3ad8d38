package com.nordano.siis.local.business.sys.manager.role.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

import com.nordano.odin.framework.privilege.entity.SmtRole;

/**
 * 角色的功能授权（smt_acl，实体名smt_acl）：角色sysrole可用资源（功能）resourceid。
 */
@Entity(name = "smt_acl")
@Table(name = "smt_acl")
public class SmtAclGrant implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "roleid")
	private SmtRole sysrole;		//角色
	@Column(name = "resourceid")
	private String resourceid;		//资源（功能）id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public SmtRole getSysrole() {
		return sysrole;
	}

	public void setSysrole(SmtRole sysrole) {
		this.sysrole = sysrole;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}
}
