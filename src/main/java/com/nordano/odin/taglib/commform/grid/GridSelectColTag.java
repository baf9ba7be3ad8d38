/*
 * Emits a cfGrid.selectCol call that names a column, its code type and its encrypted filter. The
 * code type is codeType or, when that is unset, defaultCodeType(name). The result is always
 * upper-cased, so aab001 and AAB001 end up as the same code type.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表格下拉列的代码来源：代码类别 codeType（未设置时为列名大写）及过滤条件 filter，
 * commform.js 据此取代码表，用于显示代码名称和编辑时的下拉选项。
 */
public class GridSelectColTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String name;
	private String codeType;
	private String filter;

	protected void start() throws JspException {
		script("cfGrid.selectCol(" + js(nvl(name)) + "," + js(nvl(codeType, defaultCodeType(name)).toUpperCase()) + ","
				+ js(encryptFilter(filter)) + ");");
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}
}
