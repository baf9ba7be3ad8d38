/*
 * Handles password change requests by copying the submitted form into a UserDTO, checking the
 * session user, and calling alterPassword on a new UserBSImp. Only an admin, as judged by
 * SysManagerUtil.isAdmin, or the user named in the form may change a password. Failures are
 * reported through doError and success through doSuccess, and every path returns ajaxResponse.
 */
package com.nordano.siis.local.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.util.GlobalNames;
import com.lbs.cp.sysmanager.user.bp.UserBS;
import com.lbs.cp.sysmanager.user.bp.UserBSImp;
import com.lbs.cp.sysmanager.user.bp.UserDTO;
import com.lbs.cp.util.SysManagerUtil;
import com.nordano.odin.framework.util.CurrentUser;
import com.lbs.leaf.util.BeanHelper;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class UserAction extends ActionSupport {

	/**
	* 密码修改
	* @param mapping ActionMapping 对象
	* @param form ActionForm 对象
	* @param request HttpServletRequest 请求对象
	* @param response HttpServletResponse 响应对象
	* @return ActionForward
	* @throws AppException
	*/
	public ActionForward alterPassword(ActionMapping mapping,
			ActionForm form, HttpServletRequest request, HttpServletResponse response)
			throws AppException {
		com.lbs.cp.sysmanager.user.bp.UserDTO userDTO = new UserDTO();
		BeanHelper.copyProperties(form, userDTO);
		
		// Needs a CurrentUser under GlobalNames.CURRENT_USER in the session; without one, this
		// line throws NullPointerException.
		String userName = ((CurrentUser)request.getSession().getAttribute(GlobalNames.CURRENT_USER)).getUser().getUsername();
		if (SysManagerUtil.isAdmin(userName) || userName.equals(userDTO.getUsername())) {
			try {
				UserBS bs = new UserBSImp();
				bs.alterPassword(userDTO);
				doSuccess(request, "密码修改成功！","1");
			} catch (Exception e) {
				// Exceptions from the service are caught and reported as an AppException built
				// from their text, so the method still returns the ajax response.
				doError(request,new AppException(e.toString()));
			}
		} else {
			doError(request, new AppException("不能修改其它用户的密码！"));
		}
		return ajaxResponse(request, response);
	}
}
