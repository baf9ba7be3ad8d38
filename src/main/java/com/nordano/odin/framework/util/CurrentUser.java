/*
 * Holds the logged-in user on top of UserAuthBean and keeps userOtherInfo non-null: both the
 * constructor and the setter substitute an empty HashMap. Because of that, putUserOtherInfo can
 * put entries without a null check. getUser prefers the userVO loaded at login and otherwise
 * builds one from the fields.
 */
package com.nordano.odin.framework.util;

import com.nordano.odin.framework.privilege.vo.UserVO;
import com.nordano.odin.framework.worktable.openapi.UserAuthBean;

import java.util.HashMap;
import java.util.Map;

/**
 * 当前登录用户，登录时放入会话（属性名GlobalNames.CURRENT_USER）。
 * 属性与smt_user表对应：id=userid，loginname，name=username，desc=description，dept（所属组织groupid），
 * status=useful（1有效），usertype（1主管），passwd（MD5摘要）；
 * 另有登录时装入的功能列表functionList、用户对象userVO，以及其他登录信息userOtherInfo
 * （如"commform"下的登录地区/单位、"userOverallArea"下的统筹区）。
 * 这些属性继承自UserAuthBean；userOtherInfo在这里总不为null。
 */
public class CurrentUser extends UserAuthBean {

	private static final long serialVersionUID = 1L;

	public CurrentUser() {
		super.setUserOtherInfo(new HashMap<String, Object>());
	}

	/**
	 * 用户对象（含用户姓名username等）：登录时装入的userVO；没有装入时按当前属性生成
	 */
	public UserVO getUser() {
		if (getUserVO() != null) {
			return getUserVO();
		}
		// A new UserVO is built on every call. Changes made to it do not flow back to this object,
		// and passwd is not copied into it.
		UserVO vo = new UserVO();
		vo.setUserid(getId());
		vo.setLoginname(getLoginname());
		vo.setUsername(getName());
		vo.setDescription(getDesc());
		vo.setDept(getDept());
		vo.setUseful(getStatus());
		vo.setUsertype(getUsertype());
		vo.setCreatedate(getCreatedate());
		return vo;
	}

	public void setUserOtherInfo(Map<String, Object> userOtherInfo) {
		// Passing null resets the info to an empty map instead of storing null.
		super.setUserOtherInfo(userOtherInfo == null ? new HashMap<String, Object>() : userOtherInfo);
	}

	/**
	 * 放入一项其他登录信息，同名项被替换
	 */
	public void putUserOtherInfo(String key, Object value) {
		getUserOtherInfo().put(key, value);
	}

	public String toString() {
		// Only id, loginname and name are printed, so logging a user never prints passwd.
		return "CurrentUser[id=" + getId() + ",loginname=" + getLoginname() + ",name=" + getName() + "]";
	}
}
