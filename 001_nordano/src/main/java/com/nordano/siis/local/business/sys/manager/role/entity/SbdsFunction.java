package com.nordano.siis.local.business.sys.manager.role.entity;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 角色授权维护用的功能对象，映射smt_function（实体名smt_function，
 * RoleBS中的HQL"from smt_function t ..."查的就是它）。
 * getFuncTree的本地SQL按列名取值，列名须与这里一致。
 */
@Entity(name = "smt_function")
@Table(name = "sbds_function")
public class SbdsFunction implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@Column(name = "functionid")
	private String functionid;	//功能id
	@Column(name = "location")
	private String location;	//功能位置（页面名或地址）
	@Column(name = "title")
	private String title;	//标题
	@Column(name = "parent")
	private String parent;	//上级功能id
	@Column(name = "orderno")
	private Long orderno;	//同级排序号
	@Column(name = "type")
	private String type;	//类型
	@Column(name = "description")
	private String description;	//描述
	@Column(name = "log")
	private String log;
	@Column(name = "developer")
	private String developer;
	@Column(name = "active")
	private String active;	//是否有效
	@Column(name = "functiondesc")
	private String functiondesc;
	@Column(name = "auflag")
	private String auflag;
	@Column(name = "rpflag")
	private String rpflag;
	@Column(name = "uptype")
	private String uptype;
	@Column(name = "publicflag")
	private String publicflag;
	@Column(name = "prsource")
	private String prsource;
	@Column(name = "rbflag")
	private String rbflag;
	@Column(name = "param1")
	private String param1;
	@Column(name = "param2")
	private String param2;
	@Column(name = "vsclass")
	private String vsclass;
	@Column(name = "sysid")
	private String sysid;	//系统id
	@Column(name = "firstopen")
	private String firstopen;
	@Column(name = "focanclose")
	private String focanclose;
	@Column(name = "reauflag")
	private String reauflag;
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "createdate")
	private Date createdate;
	@Column(name = "owner")
	private String owner;
	@Column(name = "resourceid")
	private String resourceid;	//资源id（授权smt_acl.resourceid）
	@Column(name = "appid")
	private String appid;
	@Column(name = "isproxy")
	private String isproxy;
	@Column(name = "ywlx")
	private String ywlx;
	@Column(name = "cprate")
	private String cprate;	//查询管辖等级
	@Column(name = "opctrl")
	private String opctrl;	//操作控制类型
	@Column(name = "zyxx")
	private String zyxx;	//资源信息
	@Column(name = "proc")
	private String proc;
	@Column(name = "functioncode")
	private String functioncode;	//功能编码
	@Column(name = "bdyy")
	private String bdyy;
	@Column(name = "param3")
	private String param3;
	@Column(name = "param4")
	private String param4;
	@Column(name = "draftflag")
	private String draftflag;

	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	public String getLocation() {
		return location;
	}

	public void setLocation(String location) {
		this.location = location;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParent() {
		return parent;
	}

	public void setParent(String parent) {
		this.parent = parent;
	}

	public Long getOrderno() {
		return orderno;
	}

	public void setOrderno(Long orderno) {
		this.orderno = orderno;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLog() {
		return log;
	}

	public void setLog(String log) {
		this.log = log;
	}

	public String getDeveloper() {
		return developer;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getActive() {
		return active;
	}

	public void setActive(String active) {
		this.active = active;
	}

	public String getFunctiondesc() {
		return functiondesc;
	}

	public void setFunctiondesc(String functiondesc) {
		this.functiondesc = functiondesc;
	}

	public String getAuflag() {
		return auflag;
	}

	public void setAuflag(String auflag) {
		this.auflag = auflag;
	}

	public String getRpflag() {
		return rpflag;
	}

	public void setRpflag(String rpflag) {
		this.rpflag = rpflag;
	}

	public String getUptype() {
		return uptype;
	}

	public void setUptype(String uptype) {
		this.uptype = uptype;
	}

	public String getPublicflag() {
		return publicflag;
	}

	public void setPublicflag(String publicflag) {
		this.publicflag = publicflag;
	}

	public String getPrsource() {
		return prsource;
	}

	public void setPrsource(String prsource) {
		this.prsource = prsource;
	}

	public String getRbflag() {
		return rbflag;
	}

	public void setRbflag(String rbflag) {
		this.rbflag = rbflag;
	}

	public String getParam1() {
		return param1;
	}

	public void setParam1(String param1) {
		this.param1 = param1;
	}

	public String getParam2() {
		return param2;
	}

	public void setParam2(String param2) {
		this.param2 = param2;
	}

	public String getVsclass() {
		return vsclass;
	}

	public void setVsclass(String vsclass) {
		this.vsclass = vsclass;
	}

	public String getSysid() {
		return sysid;
	}

	public void setSysid(String sysid) {
		this.sysid = sysid;
	}

	public String getFirstopen() {
		return firstopen;
	}

	public void setFirstopen(String firstopen) {
		this.firstopen = firstopen;
	}

	public String getFocanclose() {
		return focanclose;
	}

	public void setFocanclose(String focanclose) {
		this.focanclose = focanclose;
	}

	public String getReauflag() {
		return reauflag;
	}

	public void setReauflag(String reauflag) {
		this.reauflag = reauflag;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getResourceid() {
		return resourceid;
	}

	public void setResourceid(String resourceid) {
		this.resourceid = resourceid;
	}

	public String getAppid() {
		return appid;
	}

	public void setAppid(String appid) {
		this.appid = appid;
	}

	public String getIsproxy() {
		return isproxy;
	}

	public void setIsproxy(String isproxy) {
		this.isproxy = isproxy;
	}

	public String getYwlx() {
		return ywlx;
	}

	public void setYwlx(String ywlx) {
		this.ywlx = ywlx;
	}

	public String getCprate() {
		return cprate;
	}

	public void setCprate(String cprate) {
		this.cprate = cprate;
	}

	public String getOpctrl() {
		return opctrl;
	}

	public void setOpctrl(String opctrl) {
		this.opctrl = opctrl;
	}

	public String getZyxx() {
		return zyxx;
	}

	public void setZyxx(String zyxx) {
		this.zyxx = zyxx;
	}

	public String getProc() {
		return proc;
	}

	public void setProc(String proc) {
		this.proc = proc;
	}

	public String getFunctioncode() {
		return functioncode;
	}

	public void setFunctioncode(String functioncode) {
		this.functioncode = functioncode;
	}

	public String getBdyy() {
		return bdyy;
	}

	public void setBdyy(String bdyy) {
		this.bdyy = bdyy;
	}

	public String getParam3() {
		return param3;
	}

	public void setParam3(String param3) {
		this.param3 = param3;
	}

	public String getParam4() {
		return param4;
	}

	public void setParam4(String param4) {
		this.param4 = param4;
	}

	public String getDraftflag() {
		return draftflag;
	}

	public void setDraftflag(String draftflag) {
		this.draftflag = draftflag;
	}
}
