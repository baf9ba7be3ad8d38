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
 * 角色授予（smt_act，实体名smt_act）：把角色sysrole授予组或用户objectid（objecttype 1组 0用户）。
 */
@Entity(name = "smt_act")
@Table(name = "smt_act")
public class SmtAct implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "actid")
	private String actid;
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "roleid")
	private SmtRole sysrole;		//角色
	@Column(name = "objectid")
	private String objectid;		//组id或用户id
	@Column(name = "sceneid")
	private String sceneid;
	@Column(name = "objecttype")
	private String objecttype;		//1组 0用户
	@Column(name = "dispatchauth")
	private String dispatchauth;

	public String getActid() {
		return actid;
	}

	public void setActid(String actid) {
		this.actid = actid;
	}

	public SmtRole getSysrole() {
		return sysrole;
	}

	public void setSysrole(SmtRole sysrole) {
		this.sysrole = sysrole;
	}

	public String getObjectid() {
		return objectid;
	}

	public void setObjectid(String objectid) {
		this.objectid = objectid;
	}

	public String getSceneid() {
		return sceneid;
	}

	public void setSceneid(String sceneid) {
		this.sceneid = sceneid;
	}

	public String getObjecttype() {
		return objecttype;
	}

	public void setObjecttype(String objecttype) {
		this.objecttype = objecttype;
	}

	public String getDispatchauth() {
		return dispatchauth;
	}

	public void setDispatchauth(String dispatchauth) {
		this.dispatchauth = dispatchauth;
	}
}
