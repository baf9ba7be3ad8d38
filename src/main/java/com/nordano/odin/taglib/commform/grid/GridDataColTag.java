/*
 * Registers one data column name with the grid returned by currentGrid() by emitting a
 * cfGrid.addDataCol script call at tag start.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表格数据列：登记当前表格的一个数据列名
 */
public class GridDataColTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String name;

	protected void start() throws JspException {
		script("cfGrid.addDataCol(" + js(currentGrid()) + "," + js(nvl(name)) + ");");
	}

	public void setName(String name) {
		this.name = name;
	}
}
