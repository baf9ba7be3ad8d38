/*
 * Maps smt_act rows by actid with only the link to the granted role, so HQL can reach them through
 * sysrole.roleid. No accessors exist, so Hibernate uses the annotated fields directly.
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
 * 角色授予（smt_act，实体名smt_act）：把角色sysrole授予组或用户（其余列由SQL读写）。
 * RoleBS删除角色时按HQL"t.sysrole.roleid"删除它。
 */
@Entity(name = "smt_act")
@Table(name = "smt_act")
public class SmtAct implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "actid")
	private String actid;
	/**
	 * Lazy, so the role row is fetched only when the association is touched.
	 */
	@ManyToOne(fetch = FetchType.LAZY)
	@JoinColumn(name = "roleid")
	private SmtRole sysrole;		//角色
}
