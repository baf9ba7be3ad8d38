/*
 * At tag start, emits a cfGrid.rowNum call for the grid returned by currentGrid() to add its
 * row-number column.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表格行号列
 */
public class GridRowNumColumnTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	protected void start() throws JspException {
		script("cfGrid.rowNum(" + js(currentGrid()) + ");");
	}
}
