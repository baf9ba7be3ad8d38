package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 角色的功能授权（表smt_acl）：一行表示角色roleid可使用资源resourceid
 * （功能的resourceid，见smt_function）。新增时主键id取现有最大值加1。
 */
@Entity
@Table(name = "smt_acl")
public class SmtAcl implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "smtAclId")
	@GenericGenerator(name = "smtAclId", strategy = SmtUser.MAX_ID_GENERATOR)
	@Column(name = "id")
	private String id;
	@Column(name = "roleid")
	private String roleid;			//角色id
	@Column(name = "resourceid")
	private String resourceid;		//资源（功能）id

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}
}
