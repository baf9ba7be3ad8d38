/*
 * Holds one function row as a serializable bean with a getter and setter per column. It is also a
 * JPA mapped superclass, so it has no table of its own and its fields become columns of the entity
 * that extends it. SysfunctionManager.toFunctionVO fills it by introspection, matching each
 * lowercased property name to a lowercased column name of a raw smt_function row. A field is
 * therefore filled only while its getter and setter keep a name equal to its column. Nothing here
 * checks values, and every field may be null.
 */
package com.nordano.odin.framework.privilege.vo;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * 功能（菜单项）信息，对应smt_function的一行。
 * 登录时装入用户可用的功能列表（会话属性GlobalNames.FUNCTION_LIST），当前页面模块也以它表示。
 * 也是实体SbdsFunction（角色授权维护）的映射父类：按字段映射，列名即字段名。
 */
@MappedSuperclass
public class FunctionVO implements Serializable {
	/**
	 * Fixed serialization version: instances are kept in session attributes, and a changed value
	 * makes copies serialized earlier fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	@Id
	private String functionid;	//功能id
	private String location;	//功能位置（页面名或地址）
	private String title;	//标题
	private String parent;	//上级功能id
	/**
	 * Long rather than long, so a null sort number stays null; toFunctionVO turns any numeric
	 * column value into a Long through Number.longValue().
	 */
	private Long orderno;	//同级排序号
	private String type;	//类型
	private String description;	//描述
	private String log;
	private String developer;
	private String active;	//是否有效
	private String functiondesc;
	private String auflag;
	private String rpflag;
	private String uptype;
	private String publicflag;
	private String prsource;
	private String rbflag;
	private String param1;
	private String param2;
	private String vsclass;
	private String sysid;	//系统id
	private String firstopen;
	private String focanclose;
	private String reauflag;
	/**
	 * TIMESTAMP keeps both the date and the time of day when mapped; toFunctionVO stores a new
	 * java.util.Date with the same millisecond value, not the object the query returned.
	 */
	@Temporal(TemporalType.TIMESTAMP)
	private Date createdate;
	private String owner;
	private String resourceid;	//资源id（授权smt_acl.resourceid）
	private String appid;
	private String isproxy;
	private String ywlx;
	private String cprate;	//查询管辖等级
	private String opctrl;	//操作控制类型
	private String zyxx;	//资源信息
	private String proc;
	private String functioncode;	//功能编码
	private String bdyy;
	private String param3;
	private String param4;
	private String draftflag;

	/**
	 * Each getter and setter pair forms one bean property for java.beans.Introspector;
	 * toFunctionVO calls only the setter, so a property without one is skipped there.
	 */
	public String getFunctionid() {
		return functionid;
	}

	/**
	 * String setters receive the column value's toString(), or the whole text of a CLOB column; a
	 * numeric functionid column would arrive as its decimal text, such as "1001".
	 */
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

	/**
	 * toFunctionVO passes a Long built from the column's numeric value, or null when the column is
	 * null.
	 */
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

	/**
	 * Stores the Date reference it is given, so changing that object later also changes this
	 * bean's value.
	 */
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
