/*
 * Routes Struts requests to a same-named action method, then clears per-thread function state and
 * closes the thread's Hibernate session, even when the method throws. Action methods record their
 * outcome through doSuccess or doError, which share one request attribute, and then return
 * ajaxResponse to write it out. Closing the session rolls back any active transaction, so changes
 * must be committed inside the action method.
 */
package com.nordano.odin.framework;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.util.SysUtil;

import net.sf.json.JSONObject;
import net.sf.json.JsonConfig;
import net.sf.json.util.CycleDetectionStrategy;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.actions.DispatchAction;
import org.apache.struts.action.ActionMapping;

/**
 * Action基类：按请求参数分派到同名方法，
 * 结果放入请求属性ResponseMessage，由ajaxResponse以JSON写回。
 */
public class ActionSupport extends DispatchAction {
	public static final String RESPONSE_MESSAGE = "ResponseMessage";

	/**
	 * 按映射的parameter（通常为method）指定的请求参数分派；映射无parameter或请求无该参数时调用doAction
	 */
	public ActionForward execute(ActionMapping mapping, ActionForm form, HttpServletRequest request,
			HttpServletResponse response) throws Exception {
		String parameter = mapping.getParameter();
		String name = parameter == null ? null : request.getParameter(parameter);
		if (name == null || name.length() == 0)
			name = "doAction";
		// 把会话中的登录用户缓存到当前线程（SysUtil.getCacheCurrentUser）
		SysUtil.getCurUserID(request);
		try {
			return dispatchMethod(mapping, form, request, response, name);
		} finally {
			SysfunctionManager.clear();
			HBUtil.closeSession();
		}
	}

	/**
	 * 应答的字符集
	 */
	public String getResCharset() {
		return "UTF-8";
	}

	public void doSuccess(HttpServletRequest request, Object data) {
		doSuccess(request, null, data);
	}

	public void doSuccess(HttpServletRequest request, String mainMessage, Object data) {
		ResponseMessage success = new ResponseMessage();
		success.setMessageCode("0");
		success.setMainMessage(mainMessage);
		success.setData(data);
		request.setAttribute(RESPONSE_MESSAGE, success);
	}

	public void doError(HttpServletRequest request, Throwable e) {
		ResponseMessage error = new ResponseMessage();
		error.setMessageCode("1");
		Throwable t = e;
		// Walks the cause chain to the first AppException, or to the root cause if there is none;
		// the self-cause check stops an endless loop. For example, a RuntimeException wrapping
		// AppException("x", true) gives main message "x".
		while (!(t instanceof AppException) && t.getCause() != null && t.getCause() != t)
			t = t.getCause();
		error.setMainMessage(t.getMessage() == null ? t.toString() : t.getMessage());
		// The stack trace is kept unless the outer exception itself is a non-error AppException,
		// so a prompt wrapped in another exception still carries detail.
		if (!(e instanceof AppException) || ((AppException) e).isError()) {
			StringWriter sw = new StringWriter();
			e.printStackTrace(new PrintWriter(sw));
			error.setDetailMessage(sw.toString());
		}
		request.setAttribute(RESPONSE_MESSAGE, error);
	}

	/**
	 * 把请求中的ResponseMessage以JSON写回客户端
	 */
	public ActionForward ajaxResponse(HttpServletRequest request, HttpServletResponse response) {
		Object msg = request.getAttribute(RESPONSE_MESSAGE);
		JsonConfig config = new JsonConfig();
		// LENIENT makes json-lib skip back-references instead of failing on cyclic data graphs.
		config.setCycleDetectionStrategy(CycleDetectionStrategy.LENIENT);
		String json = msg == null ? "{}" : JSONObject.fromObject(msg, config).toString();
		response.setContentType("text/plain;charset=" + getResCharset());
		try {
			PrintWriter out = response.getWriter();
			out.write(json);
			out.flush();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Returning null tells Struts the response is already written, so no forward happens.
		return null;
	}
}
