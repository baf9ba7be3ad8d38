package com.nordano.siis.local.business.sys.manager.role;

import java.io.Serializable;
import java.util.Date;

/**
 * 角色信息（新增、修改角色时由RoleForm复制而来，再复制到SmtRole保存）。
 */
public class RoleDTO implements Serializable {
	private static final long serialVersionUID = 1L;

	private String id;	//角色id，为空时新增
	private String rolename;	//角色名称
	private String roledesc;	//角色描述
	private String status;	//状态：1有效
	private String qxlx;	//权限类型
	private String owner;	//创建者
	private String creator;	//创建人姓名
	private Date createdate;	//创建时间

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

	public String getCreator() {
		return creator;
	}

	public void setCreator(String creator) {
		this.creator = creator;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
}
