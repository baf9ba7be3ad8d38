/*
 * JPA entity for one pending audit item, created when a business operation meets a rule. It links
 * back to the rule and the operation by plain ids and tracks the current level against the total
 * level count. It also records the outcome and the end flag. The mappings are on getters, so
 * property access applies and every listed column is read and written through these accessors.
 */
package com.nordano.odin.framework.sys.audit.intelligent.entity;

import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 智能审核待办（表smt_au_opauditwork）：业务满足规则后生成，等待逐级审核。
 */
@Entity
@Table(name = "SMT_AU_OPAUDITWORK")
public class OpauditWork implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private Long workid;	//待办ID
	private Long ruleid;	//规则ID
	private Long opseno;	//业务流水号
	private Long ruleopseno;	//规则操作流水号
	private String aaa027;	//统筹区
	private String aab301;	//辖区
	/**
	 * The end state and the outcome are kept in separate columns as code strings, so they are
	 * compared as text, not as numbers.
	 */
	private String auendflag;	//审核结束标志：0未结束 1结束
	/**
	 * aulevel and levelcount are Long objects, so unboxing a null from either one throws
	 * NullPointerException when they are compared as numbers.
	 */
	private Long aulevel;	//当前审核级别
	private Long levelcount;	//审核总级数
	private String auflag;	//审核标志：0待审 1通过 2不通过
	private String digest;	//摘要信息
	/**
	 * Uses the same numeric yyyyMMdd form as OpauditRule.atime.
	 */
	private Long actime;	//截止日期yyyyMMdd
	private String aae011;	//生成人
	private Date aae036;	//生成时间

	@Id
	@Column(name = "WORKID")
	public Long getWorkid() {
		return workid;
	}

	public void setWorkid(Long workid) {
		this.workid = workid;
	}

	@Column(name = "RULEID")
	public Long getRuleid() {
		return ruleid;
	}

	public void setRuleid(Long ruleid) {
		this.ruleid = ruleid;
	}

	@Column(name = "OPSENO")
	public Long getOpseno() {
		return opseno;
	}

	public void setOpseno(Long opseno) {
		this.opseno = opseno;
	}

	@Column(name = "RULEOPSENO")
	public Long getRuleopseno() {
		return ruleopseno;
	}

	public void setRuleopseno(Long ruleopseno) {
		this.ruleopseno = ruleopseno;
	}

	@Column(name = "AAA027")
	public String getAaa027() {
		return aaa027;
	}

	public void setAaa027(String aaa027) {
		this.aaa027 = aaa027;
	}

	@Column(name = "AAB301")
	public String getAab301() {
		return aab301;
	}

	public void setAab301(String aab301) {
		this.aab301 = aab301;
	}

	@Column(name = "AUENDFLAG")
	public String getAuendflag() {
		return auendflag;
	}

	public void setAuendflag(String auendflag) {
		this.auendflag = auendflag;
	}

	@Column(name = "AULEVEL")
	public Long getAulevel() {
		return aulevel;
	}

	public void setAulevel(Long aulevel) {
		this.aulevel = aulevel;
	}

	@Column(name = "LEVELCOUNT")
	public Long getLevelcount() {
		return levelcount;
	}

	public void setLevelcount(Long levelcount) {
		this.levelcount = levelcount;
	}

	@Column(name = "AUFLAG")
	public String getAuflag() {
		return auflag;
	}

	public void setAuflag(String auflag) {
		this.auflag = auflag;
	}

	@Column(name = "DIGEST")
	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	@Column(name = "ACTIME")
	public Long getActime() {
		return actime;
	}

	public void setActime(Long actime) {
		this.actime = actime;
	}

	@Column(name = "AAE011")
	public String getAae011() {
		return aae011;
	}

	public void setAae011(String aae011) {
		this.aae011 = aae011;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of day of aae036 in the column.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AAE036")
	public Date getAae036() {
		return aae036;
	}

	/**
	 * Stores the caller's Date reference without copying it.
	 */
	public void setAae036(Date aae036) {
		this.aae036 = aae036;
	}
}
