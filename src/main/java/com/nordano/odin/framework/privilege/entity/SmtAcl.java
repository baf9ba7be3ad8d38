/*
 * Maps one role-to-resource grant row; @Id on the field gives field access, and only resourceid
 * has a getter, so outside code can read only the resource id.
 */
package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 角色的功能授权（表smt_acl）：一行表示角色roleid可使用资源resourceid
 * （功能的resourceid，见smt_function）。RoleBS按roleid查一个角色的资源。
 */
@Entity
@Table(name = "smt_acl")
public class SmtAcl implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;
	@Column(name = "roleid")
	private String roleid;			//角色id
	@Column(name = "resourceid")
	private String resourceid;		//资源（功能）id

	public String getResourceid() {
		return resourceid;
	}
}
