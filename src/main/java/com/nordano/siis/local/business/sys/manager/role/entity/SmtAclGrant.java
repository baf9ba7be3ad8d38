/*
 * Maps smt_acl rows with just the key and the owning role, which is enough for HQL to select or
 * delete grants by role id. No accessors are declared, and the annotations sit on the fields, so
 * Hibernate reads and writes both fields directly.
 */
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
 * 角色的功能授权（smt_acl，实体名smt_acl）：角色sysrole的授权行，RoleBS删除角色时按HQL"t.sysrole.roleid"删除它
 * （按roleid查资源用SmtAcl）。
 */
@Entity(name = "smt_acl")
@Table(name = "smt_acl")
public class SmtAclGrant implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "id")
	private String id;
	/**
	 * Lazy many-to-one over column roleid, so loading a grant does not also load its role.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "roleid")
	private SmtRole sysrole;		//角色
}
