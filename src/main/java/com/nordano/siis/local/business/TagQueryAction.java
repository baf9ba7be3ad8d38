/*
 * Routes an AJAX query request to one of several query business classes, chosen by the "bs"
 * parameter. A plain name runs that class's queryOnce with the decoded init parameters. A name
 * ending in "_getReqData" instead fetches a single record's data by the "pk" parameter, wrapped as
 * a one-row page. The result is then handed to doSuccess, or any exception to doError, before the
 * AJAX response is written.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.UrlUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

public class TagQueryAction extends ActionSupport {

	public ActionForward query(ActionMapping mapping, ActionForm actionForm, HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			PageQueryData pqd = null;
			String bs = request.getParameter("bs");
			// The limit of -1 keeps trailing empty strings, so "a,," yields three parameters: "a",
			// "", "".
			String[] initParams = UrlUtil.cjkDecode(request.getParameter("initParams")).split(",", -1);
			// If bs matches none of the listed names in either branch, pqd is left as it stands:
			// null in this branch, an empty one-row page in the other.
			if(bs.indexOf("_getReqData")<0){
				if(ObjectUtil.equals(bs, "PSQuery")){
					pqd = PSQueryBS.queryOnce(initParams);
				}else if(ObjectUtil.equals(bs, "CPQuery")) {
					pqd = CPQueryBS.queryOnce(initParams);
				}else if(ObjectUtil.equals(bs, "PSIDQuery")) {
					pqd = PSIDQueryBS.queryOnce(initParams);
				}else if(ObjectUtil.equals(bs, "PSIDNew")) {
					pqd = PSIDNewBS.queryOnce(initParams);
				}else if(ObjectUtil.equals(bs, "CPNew")) {
					pqd = CPNewBS.queryOnce(initParams);
				}
			}else{
				// A missing or non-numeric pk throws here, and the exception reaches doError
				// through the catch.
				Long pk = Long.valueOf(request.getParameter("pk"));
				pqd = new PageQueryData();
				pqd.setTotalCount(1);
				if(ObjectUtil.equals(bs, "PSQuery_getReqData")) {
					// Only the exact string "true" sets the flag; null or any other value gives
					// false.
					boolean iscpflag = ObjectUtil.equals(request.getParameter("iscpflag"), "true") ? true :false;
					String aab031filter = request.getParameter("aab031filter");
					pqd.setData(PSQueryBS.getReqData(pk,iscpflag,aab031filter).getJSONArray());
				}else if(ObjectUtil.equals(bs, "CPQuery_getReqData")) {
					pqd.setData(CPQueryBS.getReqData(pk).getJSONArray());
				}else if(ObjectUtil.equals(bs, "PSIDQuery_getReqData")) {
					pqd.setData(PSIDQueryBS.getReqData(pk).getJSONArray());
				}else if(ObjectUtil.equals(bs, "PSIDNew_getReqData")) {
					pqd.setData(PSIDNewBS.getReqData(pk).getJSONArray());
				}else if(ObjectUtil.equals(bs, "CPNew_getReqData")) {
					pqd.setData(CPNewBS.getReqData(pk).getJSONArray());
				}
			}
			doSuccess(request, "通用查询成功！",pqd);
		} catch (Exception e) {
			doError(request, e);
		}
		// Runs after either doSuccess or doError, so every request gets an AJAX reply.
		return ajaxResponse(request, response);
	}

}
