/*
 * JPA entity for one audit rule row: the function it applies to, its match order, audit level
 * count, expiry and valid flag. The mappings sit on getters, so the provider uses property access,
 * and columns not listed here are neither loaded nor written.
 */
package com.nordano.odin.framework.sys.audit.intelligent.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 智能审核规则（表smt_au_opauditrule）：某功能满足条件时需要审核，按priority顺序匹配。
 * 只映射BusinessBSSupport.matchAuditRules用到的列。
 */
@Entity
@Table(name = "SMT_AU_OPAUDITRULE")
public class OpauditRule implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private Long ruleid;	//规则ID
	private String functionid;	//功能ID
	private Long priority;	//优先级（越小越先匹配）
	private String oplevel;	//审核级数
	/**
	 * Stored as a number, so a date compared with it must first be turned into the same yyyyMMdd
	 * number.
	 */
	private Long atime;	//截止日期yyyyMMdd，过期后规则不再生效
	private String validflag;	//有效标志：1有效
	private Long ruleopseno;	//规则配置的操作流水号

	/**
	 * ruleid is the primary key, and OpauditCondition and OpauditWork rows refer to a rule by this
	 * same value.
	 */
	@Id
	@Column(name = "RULEID")
	public Long getRuleid() {
		return ruleid;
	}

	public void setRuleid(Long ruleid) {
		this.ruleid = ruleid;
	}

	@Column(name = "FUNCTIONID")
	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	@Column(name = "PRIORITY")
	public Long getPriority() {
		return priority;
	}

	public void setPriority(Long priority) {
		this.priority = priority;
	}

	@Column(name = "OPLEVEL")
	public String getOplevel() {
		return oplevel;
	}

	public void setOplevel(String oplevel) {
		this.oplevel = oplevel;
	}

	@Column(name = "ATIME")
	public Long getAtime() {
		return atime;
	}

	public void setAtime(Long atime) {
		this.atime = atime;
	}

	@Column(name = "VALIDFLAG")
	public String getValidflag() {
		return validflag;
	}

	public void setValidflag(String validflag) {
		this.validflag = validflag;
	}

	@Column(name = "RULEOPSENO")
	public Long getRuleopseno() {
		return ruleopseno;
	}

	public void setRuleopseno(Long ruleopseno) {
		this.ruleopseno = ruleopseno;
	}
}
