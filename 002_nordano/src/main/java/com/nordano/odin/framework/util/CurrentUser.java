package com.nordano.odin.framework.util;

import com.nordano.odin.framework.privilege.vo.UserVO;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 当前登录用户，登录时放入会话（属性名GlobalNames.CURRENT_USER）。
 * 属性与smt_user表对应：id=userid，loginname，name=username，desc=description，dept（所属组织groupid），
 * status=useful（1有效），usertype（1主管），passwd（MD5摘要）；
 * 另有登录时装入的功能列表functionList、用户对象userVO，以及其他登录信息userOtherInfo
 * （如"commform"下的登录地区/单位、"userOverallArea"下的统筹区）。
 */
public class CurrentUser implements Serializable {

	private static final long serialVersionUID = 1L;

	private String id;
	private String loginname;
	private String name;
	private String desc;
	private String dept;
	private String status;
	private String usertype;
	private String passwd;
	private Date createdate;
	private List functionList;
	private UserVO userVO;
	private Map<String, Object> userOtherInfo = new HashMap<String, Object>();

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

	/**
	 * 用户对象（含用户姓名username等）：登录时装入的userVO；没有装入时按当前属性生成
	 */
	public UserVO getUser() {
		if (userVO != null) {
			return userVO;
		}
		UserVO vo = new UserVO();
		vo.setUserid(id);
		vo.setLoginname(loginname);
		vo.setUsername(name);
		vo.setDescription(desc);
		vo.setDept(dept);
		vo.setUseful(status);
		vo.setUsertype(usertype);
		vo.setCreatedate(createdate);
		return vo;
	}

	public Map<String, Object> getUserOtherInfo() {
		return userOtherInfo;
	}

	public void setUserOtherInfo(Map<String, Object> userOtherInfo) {
		this.userOtherInfo = userOtherInfo == null ? new HashMap<String, Object>() : userOtherInfo;
	}

	/**
	 * 放入一项其他登录信息，同名项被替换
	 */
	public void putUserOtherInfo(String key, Object value) {
		userOtherInfo.put(key, value);
	}

	public String toString() {
		return "CurrentUser[id=" + id + ",loginname=" + loginname + ",name=" + name + "]";
	}
}
