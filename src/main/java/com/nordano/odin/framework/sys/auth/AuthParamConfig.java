/*
 * Holds the current HTTP request together with a map of named authentication parameters.
 * setParamMap replaces null with an empty map, so the map is never null and getParam returns null
 * for unknown names instead of failing.
 */
package com.nordano.odin.framework.sys.auth;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.http.HttpServletRequest;

/**
 * 认证参数：当前请求，以及认证用的参数（如username、password）。
 */
public class AuthParamConfig {
	private HttpServletRequest request;
	private Map<String, String> paramMap = new HashMap<String, String>();

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public void setParamMap(Map<String, String> paramMap) {
		this.paramMap = paramMap == null ? new HashMap<String, String>() : paramMap;
	}

	/**
	 * @return 名为name的认证参数，没有时为null
	 */
	public String getParam(String name) {
		return paramMap.get(name);
	}
}
