/*
 * Emits a cfGrid.editedCol call that attaches a per-row editability test to one column of the grid
 * named by gridName. The expression is wrapped in function(r){with(r){return (...);}}, so column
 * names used in it read that row's values. A missing expression becomes true.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表格列按行条件可编辑：expression 为 js 表达式，可直接使用该行各列名，为真时该行此列可编辑
 * （如 flag=="" 表示只有新增行可编辑）
 */
public class GridEditedColTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String gridName;
	private String dataIndex;
	private String expression;

	protected void start() throws JspException {
		script("cfGrid.editedCol(" + js(nvl(gridName)) + "," + js(nvl(dataIndex)) + ",function(r){with(r){return ("
				+ nvl(expression, "true") + ");}});");
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	public void setExpression(String expression) {
		this.expression = expression;
	}
}
