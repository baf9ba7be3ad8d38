/*
 * Maps one row of the business operation log table SBDS_USERLOG as a JPA entity. The mapping
 * annotations sit on the getters, so the provider uses property access. Each property is a plain
 * value with a matching getter and setter and no logic of its own. opseno is the identifier, and
 * no generator is declared for it, so the caller must set it. The date columns are mapped as
 * timestamps, and the two Blob columns are large objects marked for lazy fetching.
 */
package com.nordano.odin.framework.sys.entity;

import java.sql.Blob;
import java.util.Date;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.Lob;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 业务操作日志（表sbds_userlog）。
 * 每次业务保存生成一条，opseno为业务流水号；form存放压缩后的页面form（见OpLogManager.getOriSource）。
 * 只映射程序经本类读写的列；prcol1～prcol8、aab034、tbgyy、tyht只由SQL读写。
 */
@Entity
@Table(name = "SBDS_USERLOG")
public class SbdsUserlog implements java.io.Serializable {

	/**
	 * Explicit version id for Serializable; changing it makes previously serialized instances
	 * unreadable.
	 */
	private static final long serialVersionUID = 1L;
	private Long opseno;	//业务流水号（主键）
	private String functionid;	//功能ID
	private Integer aae002;	//业务年月
	private Long aac001;	//人员内码
	private String aab001;	//单位编码
	private String digest;	//摘要信息
	private String aae011;	//申报人（经办人）
	private Date aae036;	//申报时间
	private String aae013;	//备注
	private String eae024;	//业务状态：0正常 1已回退 2退回 3作废
	private String eae124;	//联络员
	private Date eae125;	//联络员处理时间
	private String aaa027;	//统筹区
	private Long opseno2;	//批量流水号
	private String sbzt;	//申报状态：01草稿 11保存 41审核 42审核不通过 99回退
	private Long shpch;	//审核批次号
	private Long aaz001;	//单位内码
	private String kfff;	//开发方式
	private String ywlx;	//业务类型
	private String dzfl;	//电子分类
	private String czcode;	//审核人
	private Date czdate;	//审核时间
	private Long frontver;	//前台版本号
	private Long backver;	//后台版本号
	private Long htseno;	//回退流水号
	private String auflag;	//自动审核标志
	private String rbflag;	//允许回退标志
	private String netdeclare;	//网上申报标志
	private String ldseno;	//流程流水号（JSON）
	private Long sxgzlsh;	//审限跟踪流水号
	private Long htgzlsh;	//回退跟踪流水号
	private String zcgx;	//主从关系：1主记录 0分记录
	private Blob form;	//页面form（压缩）
	private Blob orisourceb;	//申报原始信息（压缩）

	/**
	 * JPA needs a no-argument constructor to create instances when loading rows.
	 */
	public SbdsUserlog() {
	}

	@Id
	@Column(name = "OPSENO")
	public Long getOpseno() {
		return opseno;
	}

	public void setOpseno(Long opseno) {
		this.opseno = opseno;
	}

	@Column(name = "FUNCTIONID")
	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	@Column(name = "AAE002")
	public Integer getAae002() {
		return aae002;
	}

	public void setAae002(Integer aae002) {
		this.aae002 = aae002;
	}

	@Column(name = "AAC001")
	public Long getAac001() {
		return aac001;
	}

	public void setAac001(Long aac001) {
		this.aac001 = aac001;
	}

	@Column(name = "AAB001")
	public String getAab001() {
		return aab001;
	}

	public void setAab001(String aab001) {
		this.aab001 = aab001;
	}

	@Column(name = "DIGEST")
	public String getDigest() {
		return digest;
	}

	public void setDigest(String digest) {
		this.digest = digest;
	}

	@Column(name = "AAE011")
	public String getAae011() {
		return aae011;
	}

	public void setAae011(String aae011) {
		this.aae011 = aae011;
	}

	/**
	 * TIMESTAMP keeps both the date and the time of the declaration; a DATE mapping would drop the
	 * time part.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "AAE036")
	public Date getAae036() {
		return aae036;
	}

	public void setAae036(Date aae036) {
		this.aae036 = aae036;
	}

	@Column(name = "AAE013")
	public String getAae013() {
		return aae013;
	}

	public void setAae013(String aae013) {
		this.aae013 = aae013;
	}

	/**
	 * DefaultOriRollbackImp allows a rollback only when this is '0'.
	 */
	@Column(name = "EAE024")
	public String getEae024() {
		return eae024;
	}

	public void setEae024(String eae024) {
		this.eae024 = eae024;
	}

	@Column(name = "EAE124")
	public String getEae124() {
		return eae124;
	}

	public void setEae124(String eae124) {
		this.eae124 = eae124;
	}

	/**
	 * Same timestamp mapping as aae036, here for the contact person's handling time.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "EAE125")
	public Date getEae125() {
		return eae125;
	}

	public void setEae125(Date eae125) {
		this.eae125 = eae125;
	}

	@Column(name = "AAA027")
	public String getAaa027() {
		return aaa027;
	}

	public void setAaa027(String aaa027) {
		this.aaa027 = aaa027;
	}

	@Column(name = "OPSENO2")
	public Long getOpseno2() {
		return opseno2;
	}

	public void setOpseno2(Long opseno2) {
		this.opseno2 = opseno2;
	}

	/**
	 * DefaultOriRollbackImp allows a rollback only when this is '11' or '41'.
	 */
	@Column(name = "SBZT")
	public String getSbzt() {
		return sbzt;
	}

	public void setSbzt(String sbzt) {
		this.sbzt = sbzt;
	}

	/**
	 * IRollback.dbrol is given this audit batch number to undo the data changes recorded under it.
	 */
	@Column(name = "SHPCH")
	public Long getShpch() {
		return shpch;
	}

	public void setShpch(Long shpch) {
		this.shpch = shpch;
	}

	@Column(name = "AAZ001")
	public Long getAaz001() {
		return aaz001;
	}

	public void setAaz001(Long aaz001) {
		this.aaz001 = aaz001;
	}

	@Column(name = "KFFF")
	public String getKfff() {
		return kfff;
	}

	public void setKfff(String kfff) {
		this.kfff = kfff;
	}

	@Column(name = "YWLX")
	public String getYwlx() {
		return ywlx;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	@Column(name = "DZFL")
	public String getDzfl() {
		return dzfl;
	}

	public void setDzfl(String dzfl) {
		this.dzfl = dzfl;
	}

	@Column(name = "CZCODE")
	public String getCzcode() {
		return czcode;
	}

	public void setCzcode(String czcode) {
		this.czcode = czcode;
	}

	/**
	 * Audit time, mapped as a timestamp like the other date columns.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "CZDATE")
	public Date getCzdate() {
		return czdate;
	}

	public void setCzdate(Date czdate) {
		this.czdate = czdate;
	}

	@Column(name = "FRONTVER")
	public Long getFrontver() {
		return frontver;
	}

	public void setFrontver(Long frontver) {
		this.frontver = frontver;
	}

	@Column(name = "BACKVER")
	public Long getBackver() {
		return backver;
	}

	public void setBackver(Long backver) {
		this.backver = backver;
	}

	@Column(name = "HTSENO")
	public Long getHtseno() {
		return htseno;
	}

	public void setHtseno(Long htseno) {
		this.htseno = htseno;
	}

	@Column(name = "AUFLAG")
	public String getAuflag() {
		return auflag;
	}

	public void setAuflag(String auflag) {
		this.auflag = auflag;
	}

	/**
	 * DefaultOriRollbackImp refuses a rollback when this is '0'; null or any other value allows
	 * it.
	 */
	@Column(name = "RBFLAG")
	public String getRbflag() {
		return rbflag;
	}

	public void setRbflag(String rbflag) {
		this.rbflag = rbflag;
	}

	@Column(name = "NETDECLARE")
	public String getNetdeclare() {
		return netdeclare;
	}

	public void setNetdeclare(String netdeclare) {
		this.netdeclare = netdeclare;
	}

	@Column(name = "LDSENO")
	public String getLdseno() {
		return ldseno;
	}

	public void setLdseno(String ldseno) {
		this.ldseno = ldseno;
	}

	@Column(name = "SXGZLSH")
	public Long getSxgzlsh() {
		return sxgzlsh;
	}

	public void setSxgzlsh(Long sxgzlsh) {
		this.sxgzlsh = sxgzlsh;
	}

	@Column(name = "HTGZLSH")
	public Long getHtgzlsh() {
		return htgzlsh;
	}

	public void setHtgzlsh(Long htgzlsh) {
		this.htgzlsh = htgzlsh;
	}

	@Column(name = "ZCGX")
	public String getZcgx() {
		return zcgx;
	}

	public void setZcgx(String zcgx) {
		this.zcgx = zcgx;
	}

	/**
	 * The compressed page form is a Blob LOB marked for lazy fetching, so loading a log row need
	 * not read its content where the provider supports deferred loading.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "FORM")
	public Blob getForm() {
		return form;
	}

	public void setForm(Blob form) {
		this.form = form;
	}

	/**
	 * Mapped the same way as form; it holds the compressed original declaration data.
	 */
	@Lob
	@Basic(fetch = FetchType.LAZY)
	@Column(name = "ORISOURCEB")
	public Blob getOrisourceb() {
		return orisourceb;
	}

	public void setOrisourceb(Blob orisourceb) {
		this.orisourceb = orisourceb;
	}
}
