/*
 * Carries role data as a plain subclass of SmtRole that adds no fields or behavior.
 */
package com.nordano.siis.local.business.sys.manager.role;

import com.nordano.odin.framework.privilege.entity.SmtRole;

/**
 * 角色信息（新增、修改角色时由RoleForm复制而来，再复制到SmtRole保存），属性同SmtRole。
 */
public class RoleDTO extends SmtRole {
	private static final long serialVersionUID = 1L;
}
