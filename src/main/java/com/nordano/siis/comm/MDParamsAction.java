/*
 * Answers an ajax request asking whether the function named by the functionid request parameter
 * may run now. It loads that function's smt_function row, builds MDParams from it and runs
 * doOpCtrl.
 */
package com.nordano.siis.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.commform.hibernate.HList;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class MDParamsAction extends ActionSupport {
	
	public ActionForward doOpctrl(ActionMapping mapping, ActionForm form, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			String functionid = request.getParameter("functionid");
			
			HList h=new HList();
			h.setSql("select * from smt_function where functionid=:functionid");
			h.setSqlParam("functionid",functionid);
			h.retrieve();
			MDParams p=MDParams.toMDParams(h);
			p.doOpCtrl();
			doSuccess(request,"ok","");
		}catch(AppException ae){
			// A refusal from doOpCtrl is reported through doSuccess with status "error" and its
			// message; any other exception goes to doError.
			doSuccess(request,"error",ae.getMessage());
		}catch (Exception e) {
			doError(request, e);
		}
		return this.ajaxResponse(request, response);
	}
}
