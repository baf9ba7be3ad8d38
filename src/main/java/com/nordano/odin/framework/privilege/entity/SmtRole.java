/*
 * Maps a role row under the entity name Sysrole, which HQL must use instead of the class name. The
 * fields carry the annotations, so Hibernate reads and writes them directly. The key is generated
 * on save by SmtUser.MaxIdGenerator, and getId and setId are aliases for roleid, so code written
 * against either name reaches the same field.
 */
package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.annotations.GenericGenerator;

/**
 * 角色（表smt_role，实体名Sysrole）。角色经smt_act授予用户或组，经smt_acl拥有功能（资源）。
 * 新增时主键roleid取现有最大值加1。主键在HQL中为roleid（如用户信息页"from Sysrole where roleid=..."），
 * 在角色维护（RoleDTO、RoleBS）中为id。
 */
@Entity(name = "Sysrole")
@Table(name = "smt_role")
public class SmtRole implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * roleid is a string column although the generator produces numbers, so generated keys are
	 * decimal strings.
	 */
	@Id
	@GeneratedValue(generator = "smtRoleId")
	@GenericGenerator(name = "smtRoleId", strategy = SmtUser.MAX_ID_GENERATOR)
	@Column(name = "roleid")
	private String roleid;			//角色id
	@Column(name = "rolename")
	private String rolename;		//角色名称
	@Column(name = "roledesc")
	private String roledesc;		//角色描述
	@Column(name = "owner")
	private String owner;			//创建者
	@Column(name = "creator")
	private String creator;			//创建人姓名
	@Column(name = "status")
	private String status;			//状态：1有效
	@Column(name = "qxlx")
	private String qxlx;			//权限类型
	/**
	 * Stored with both date and time, not the date alone.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "createdate")
	private Date createdate;		//创建时间

	/**
	 * Same value as getRoleid; it is not mapped separately because field access ignores getters.
	 */
	public String getId() {
		return roleid;
	}

	public void setId(String id) {
		this.roleid = id;
	}

	public String getRoleid() {
		return roleid;
	}

	public void setRoleid(String roleid) {
		this.roleid = roleid;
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

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}
}
