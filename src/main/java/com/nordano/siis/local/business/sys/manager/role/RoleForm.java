/*
 * Holds the role maintenance fields posted from the page as strings, with one getter and setter
 * pair per field. Struts calls reset before it fills the form from request parameters, so no value
 * carries over from an earlier request.
 */
package com.nordano.siis.local.business.sys.manager.role;

import javax.servlet.http.HttpServletRequest;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;

/**
 * 角色维护表单（RoleAction.addOrEditRole）：id为空时新增角色，否则修改。
 */
public class RoleForm extends ActionForm {
	private static final long serialVersionUID = 1L;

	private String id;	//角色id，为空时新增
	private String rolename;	//角色名称
	private String roledesc;	//角色描述
	private String status;	//状态：1有效
	private String qxlx;	//权限类型
	private String owner;	//创建者

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * Every field goes back to null except status, which defaults to "1" (valid), so a role stays
	 * valid unless the request sends another status.
	 */
	public void reset(ActionMapping mapping, HttpServletRequest request) {
		id = null;
		rolename = null;
		roledesc = null;
		status = "1";
		qxlx = null;
		owner = null;
	}
}
