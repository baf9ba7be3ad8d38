package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 用户组（表smt_group）。
 * rate为组的安全级别（见SafeManager.RATE_*），districtcode为组管辖的区域（或单位、人员）编码。
 */
@Entity
@Table(name = "smt_group")
public class SmtGroup implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "groupid")
	private String groupid;			//组id
	@Column(name = "parentid")
	private String parentid;		//上级组id
	@Column(name = "name")
	private String name;			//组名称
	@Column(name = "description")
	private String description;		//描述
	@Column(name = "districtcode")
	private String districtcode;	//管辖区域编码
	@Column(name = "status")
	private String status;			//状态：1有效
	@Column(name = "shortname")
	private String shortname;		//简称
	@Column(name = "owner")
	private String owner;			//创建者userid
	@Column(name = "rate")
	private String rate;			//安全级别

	public String getGroupid() {
		return groupid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public String getParentid() {
		return parentid;
	}

	public void setParentid(String parentid) {
		this.parentid = parentid;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDistrictcode() {
		return districtcode;
	}

	public void setDistrictcode(String districtcode) {
		this.districtcode = districtcode;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getShortname() {
		return shortname;
	}

	public void setShortname(String shortname) {
		this.shortname = shortname;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getRate() {
		return rate;
	}

	public void setRate(String rate) {
		this.rate = rate;
	}
}
