/*
 * Struts dispatch action that deletes or declares draft entries named by the request parameters
 * id, ywlx and aaz001, and answers with an AJAX response. Both methods read the parameters first
 * and run the work through DraftVS inside TransactionManager.trans. They report the Boolean result
 * with doSuccess, or pass an AppException to doError. When id is empty, the transaction is skipped
 * and success is still reported, with flag false.
 */
package com.nordano.odin.framework.commform.local.comm.draft;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.persistence.TransactionManager;
import com.nordano.odin.framework.util.commform.CertUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 草稿action类
 */
public class DraftAction extends ActionSupport {
	
	/**
	 * 根据草稿id删除草稿
	 */
	public ActionForward deleteDraftById(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		
		final String id =request.getParameter("id");//草稿id
		final String ywlx=request.getParameter("ywlx");//业务类型
		// Long.valueOf runs before the try block. A missing or non-numeric aaz001 throws
		// NumberFormatException, which the AppException catch below does not handle.
		final Long aaz001=Long.valueOf(request.getParameter("aaz001"));
		
		try{
			Boolean flag = new Boolean(false);
			// A null or empty id skips the transaction, but doSuccess still reports "deleted
			// successfully" with flag false.
			if (id != null && !id.equals("")) {
				// The ICommand's return value becomes the transaction result and is cast back to
				// Boolean. The id may be a comma-separated list or "all", as DraftBS expands it.
				flag = (Boolean) TransactionManager.trans(new ICommand() {
					public Object execute() throws AppException {
						return new Boolean(new DraftVS().deleteDraftById(id,ywlx,aaz001));
					}
				});
			}
			doSuccess(request, "草稿删除成功！",flag);
		}catch(AppException appE){
			doError(request, appE);
		}
		return ajaxResponse(request, response);
	}

	/**     
	 * 申报草稿箱    
	 */
	public ActionForward declareDraftById(ActionMapping mapping,
			ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws AppException {
		
		final String id =request.getParameter("id");		//草稿id
		final String ywlx=request.getParameter("ywlx");		//业务类型
		final String signData=request.getParameter("signdata");
		final Long aaz001=Long.valueOf(request.getParameter("aaz001"));
		// needSign is read once, outside the transaction, so the signing setting in effect when
		// the request arrives decides whether validation runs.
		final Boolean needSign = CertUtil.isNeedSign();
		try{
			Boolean flag = new Boolean(false);
			if (id != null && !id.equals("")) {
				flag = (Boolean) TransactionManager.trans(new ICommand() {
					public Object execute() throws AppException {
						// Validation runs in the same transaction, before the declaration. If it
						// throws an AppException, declareDraftById is never reached and the error
						// goes to doError.
						if(needSign){
							new DraftVS().doSignValidate(signData);
						}
						return new Boolean(new DraftVS().declareDraftById(id,ywlx,signData,aaz001));
					}
				});
			}
			doSuccess(request, "草稿申报成功！",flag);
		}catch(AppException appE){
			doError(request, appE);
		}
		return ajaxResponse(request, response);
		
	}
	
	
}
