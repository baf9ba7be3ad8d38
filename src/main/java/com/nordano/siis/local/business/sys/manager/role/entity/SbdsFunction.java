/*
 * Adds only a serialVersionUID. Because the entity name and the table name differ, HQL written
 * against smt_function reads the sbds_function table.
 */
package com.nordano.siis.local.business.sys.manager.role.entity;

import javax.persistence.Entity;
import javax.persistence.Table;

import com.nordano.odin.framework.privilege.vo.FunctionVO;

/**
 * 角色授权维护用的功能对象，映射smt_function（实体名smt_function，
 * RoleBS中的HQL"from smt_function t ..."查的就是它）。
 * 属性与列的映射都继承自FunctionVO（列名即属性名）；getFuncTree的本地SQL按列名取值，列名须与之一致。
 */
@Entity(name = "smt_function")
@Table(name = "sbds_function")
public class SbdsFunction extends FunctionVO {
	private static final long serialVersionUID = 1L;
}
