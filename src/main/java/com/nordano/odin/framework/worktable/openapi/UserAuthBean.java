/*
 * Shared base of user attributes. As a @MappedSuperclass it is not an entity itself, but its
 * annotated fields map smt_user columns for subclasses that are entities. The fields id through
 * createdate are persistent. functionList, userVO and userOtherInfo are @Transient, which only
 * keeps them out of the mapping; Java serialization still includes them. The accessors store and
 * return references as given, with no copying or checks.
 */
package com.nordano.odin.framework.worktable.openapi;

import java.io.Serializable;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.persistence.Column;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.MappedSuperclass;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;

import com.nordano.odin.framework.privilege.vo.UserVO;

/**
 * 外链登录（loginApp）返回给调用方的用户信息，从当前用户（CurrentUser）复制而来；
 * 口令、功能列表、用户对象和创建时间不返回（调用方置空）。
 * 也是CurrentUser的父类：这些属性两者共用；用户实体SmtUser也继承这些属性及其与smt_user列的映射。
 */
@MappedSuperclass
public class UserAuthBean implements Serializable {
	private static final long serialVersionUID = 1L;

	/**
	 * When a subclass entity is saved, the value comes from the generator named smtUserId.
	 */
	@Id
	@GeneratedValue(generator = "smtUserId")
	@Column(name = "userid")
	private String id;				//用户id
	@Column(name = "loginname")
	private String loginname;		//登录名
	/**
	 * Several field names differ from their columns (name to username, desc to description, status
	 * to useful). HQL must use the field names, while native SQL must use the column names.
	 */
	@Column(name = "username")
	private String name;			//用户姓名
	@Column(name = "description")
	private String desc;			//描述
	@Column(name = "dept")
	private String dept;			//所属部门（组）
	/**
	 * OpenUserPassAuthExtend blocks login only when this is exactly "0".
	 */
	@Column(name = "useful")
	private String status;			//状态：1有效 0停用
	@Column(name = "usertype")
	private String usertype;		//用户类型：1主管
	/**
	 * It holds a hex digest that OpenUserPassAuthExtend compares after trimming, ignoring case.
	 */
	@Column(name = "passwd")
	private String passwd;			//口令（MD5）
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "createdate")
	private Date createdate;		//创建时间
	/**
	 * A raw List with no declared element type.
	 */
	@Transient
	private List functionList;
	@Transient
	private UserVO userVO;
	@Transient
	private Map<String, Object> userOtherInfo;	//登录地区、单位等

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	public List getFunctionList() {
		return functionList;
	}

	public void setFunctionList(List functionList) {
		this.functionList = functionList;
	}

	public UserVO getUserVO() {
		return userVO;
	}

	public void setUserVO(UserVO userVO) {
		this.userVO = userVO;
	}

	public Map<String, Object> getUserOtherInfo() {
		return userOtherInfo;
	}

	public void setUserOtherInfo(Map<String, Object> userOtherInfo) {
		this.userOtherInfo = userOtherInfo;
	}
}
