/*
 * Stand-in for the user business-service interface of the LBS "cp" system-management library
 * (com.lbs.cp.sysmanager.user.bp.UserBS), which no Maven registry serves. Only the member its caller
 * (UserAction) uses: alterPassword.
 */
package com.lbs.cp.sysmanager.user.bp;

public interface UserBS {

	/**
	 * 修改用户口令
	 * @param userDTO 用户及原口令、新口令
	 * @throws Exception 用户不存在、原口令不对或新口令不合要求
	 */
	void alterPassword(UserDTO userDTO) throws Exception;
}
