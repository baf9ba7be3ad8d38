/*
 * Maps the code view with an embedded three-part identity and plain string columns; CodeManager
 * queries it by type, parent code and branch.
 */
package com.nordano.odin.framework.comm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.EmbeddedId;
import javax.persistence.Entity;
import javax.persistence.Table;

/**
 * 代码视图sbdv_aa10（有效代码：aa10中的代码及用户、角色、组织、功能等动态代码）。
 * 标识为(aaa100类别, aaa102代码值, aaa103名称)；aaa027为代码所属的分中心，
 * aaa105为上级代码值（如子系统的所属系统），eaa236为排序号，eaa101为下拉框中显示的说明。
 */
@Entity
@Table(name = "SBDV_AA10")
public class VAa10 implements Serializable {

	private static final long serialVersionUID = 1L;

	private VAa10Id id;
	/** 代码类别名称 */
	private String aaa101;
	/** 上级代码值 */
	private String aaa105;
	/** 有效标志，1有效 */
	private String aae100;
	/** 分中心 */
	private String aaa027;
	/** 说明 */
	private String eaa101;
	/** 排序号 */
	private String eaa236;

	public VAa10() {
	}

	public VAa10(VAa10Id id) {
		this.id = id;
	}

	@EmbeddedId
	public VAa10Id getId() {
		return id;
	}

	public void setId(VAa10Id id) {
		this.id = id;
	}

	@Column(name = "AAA101", length = 100)
	public String getAaa101() {
		return aaa101;
	}

	public void setAaa101(String aaa101) {
		this.aaa101 = aaa101;
	}

	/**
	 * CodeManager filters on this column when given an ownervalue, for example "01" to get the
	 * subsystems of system 01.
	 */
	@Column(name = "AAA105", length = 100)
	public String getAaa105() {
		return aaa105;
	}

	public void setAaa105(String aaa105) {
		this.aaa105 = aaa105;
	}

	@Column(name = "AAE100", length = 1)
	public String getAae100() {
		return aae100;
	}

	public void setAae100(String aae100) {
		this.aae100 = aae100;
	}

	@Column(name = "AAA027", length = 20)
	public String getAaa027() {
		return aaa027;
	}

	public void setAaa027(String aaa027) {
		this.aaa027 = aaa027;
	}

	@Column(name = "EAA101", length = 200)
	public String getEaa101() {
		return eaa101;
	}

	public void setEaa101(String eaa101) {
		this.eaa101 = eaa101;
	}

	/**
	 * Held as a string of up to 50 characters; CodeManager sorts by it before sorting by the code
	 * value.
	 */
	@Column(name = "EAA236", length = 50)
	public String getEaa236() {
		return eaa236;
	}

	public void setEaa236(String eaa236) {
		this.eaa236 = eaa236;
	}
}
