/*
 * Minimal mapping with only the groupid key, enough for lookups by primary key; it has no
 * accessors.
 */
package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户组（表smt_group）。程序只按主键groupid查它（UserAuthAction同步组织机构），其余列由SQL读写。
 */
@Entity
@Table(name = "smt_group")
public class SmtGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "groupid")
	private String groupid;			//组id
}
