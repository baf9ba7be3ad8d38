/*
 * Wraps an incoming request so getParameter returns decrypted values for parameters marked with
 * "@_", and for requests to the report server also CJK-encodes the decrypted value.
 */
package com.nordano.odin.framework.commform.local.sys.request;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.UrlUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletRequestWrapper;

/**
 * HttpServletRequestWrapper，用来统一解密所得到的参数值
 */
public class ParamHttpServletRequestWrapper extends HttpServletRequestWrapper {
	public ParamHttpServletRequestWrapper(HttpServletRequest request) {
		super(request);
	}

	@Override
	public String getParameter(String key) {
		String v = super.getParameter(key);

		// 如果不需要解密的话
		if (v == null || v.indexOf("@_") == -1)
			return v;
		// 如果需要解密的话
		try {
			// If decryptAll throws, the original value is returned; if only cjkEncode throws, the
			// decrypted but unencoded value is returned.
			v = SQLUtil.decryptAll(v);
			// 如果是报表服务请求
			if (getRequestURI().indexOf("/ReportServer") != -1) {
				// This step runs only when the request URI contains "/ReportServer"; other
				// requests get the decrypted value as it is.
				v = UrlUtil.cjkEncode(v);
			}
		} catch (AppException e) {
			// 解密或转码失败时返回当前值
		}

		return v;
	}
}
