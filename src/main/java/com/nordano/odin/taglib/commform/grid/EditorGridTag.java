/*
 * Emits an editable grid in two steps around its body. start publishes the grid's property name as
 * the current grid and writes the container divs. It then writes a cfGrid.define script carrying
 * the settings object. Column tags in the body run next and read that name. end writes
 * cfGrid.render and removes the attribute. This order keeps the define call before the column
 * definitions and the render call after them.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 可编辑表格：输出表格容器，列定义由 GridColumnModelTag/GridEditColumnTag 加入，
 * 数据由 commform.js 在事件应答中填充。bbar 为 pagetoolbar 时为分页表格：
 * 后台查询只返回加密的查询语句（pageGridParams），前台再按页向 url 取数据。
 */
public class EditorGridTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String bbar;
	private String pageSize;
	private String groupCol;
	private String grouping;
	private String afteredit;
	private String aftereditCols;
	private String rowDbClick;
	private String load;
	private String keydown;
	private String isAlertMsgAfterPageLoadNoResult;
	private String url;

	protected void start() throws JspException {
		// This is set before the body runs so nested column tags can find their grid through
		// currentGrid.
		pageContext.setAttribute(CURRENT_GRID, property);
		StringBuilder sb = new StringBuilder();
		sb.append("<div id=\"").append(html(property)).append("\" class=\"cf-grid\"");
		sb.append(styleAttr(width, style)).append(">");
		if (!isEmpty(title))
			sb.append("<div class=\"cf-title\">").append(html(title)).append("</div>");
		sb.append("<div class=\"cf-grid-body\"");
		// The height goes only on the inner body div, while width and style go on the outer div
		// through styleAttr.
		if (!isEmpty(height))
			sb.append(" style=\"height:").append(html(size(height))).append("\"");
		sb.append("></div>");
		if ("pagetoolbar".equals(bbar))
			sb.append("<div class=\"cf-pagebar\"></div>");
		sb.append("<div class=\"cf-summsg\"></div>");
		sb.append("</div>");
		write(sb.toString());

		StringBuilder cfg = new StringBuilder("{");
		// Booleans are written as bare true/false literals. For example bbar "pagetoolbar" gives
		// pageGrid:true and also adds the page bar div above.
		cfg.append("pageGrid:").append("pagetoolbar".equals(bbar));
		// The page size is emitted as a JavaScript string, not a number. A blank or missing value
		// becomes "20".
		cfg.append(",pageSize:").append(js(nvl(pageSize, "20")));
		// One-argument nvl turns null into an empty string here, so the script always receives a
		// string rather than null.
		cfg.append(",url:").append(js(nvl(url)));
		cfg.append(",afteredit:").append(js(nvl(afteredit)));
		cfg.append(",aftereditCols:").append(js(nvl(aftereditCols)));
		cfg.append(",rowDbClick:").append(js(nvl(rowDbClick)));
		cfg.append(",load:").append(js(nvl(load)));
		cfg.append(",keydown:").append(js(nvl(keydown)));
		// Values such as "1" or "TRUE" count as true, and anything else is false.
		cfg.append(",grouping:").append(isTrue(grouping));
		cfg.append(",groupCol:").append(js(nvl(groupCol)));
		cfg.append(",alertNoResult:").append(isTrue(isAlertMsgAfterPageLoadNoResult));
		cfg.append(",disabled:").append(disabled);
		cfg.append("}");
		// For example, property "g1" with no other settings produces
		// cfGrid.define("g1",{pageGrid:false,pageSize:"20",url:"",...}).
		script("cfGrid.define(" + js(property) + "," + cfg + ");");
	}

	protected void end() throws JspException {
		script("cfGrid.render(" + js(property) + ");");
		// The attribute is removed after render so tags outside this grid see no current grid, and
		// currentGrid returns "".
		pageContext.removeAttribute(CURRENT_GRID);
	}

	public void setBbar(String bbar) {
		this.bbar = bbar;
	}

	public void setPageSize(String pageSize) {
		this.pageSize = pageSize;
	}

	public void setGroupCol(String groupCol) {
		this.groupCol = groupCol;
	}

	public void setGrouping(String grouping) {
		this.grouping = grouping;
	}

	/** 配置项counting由CommForm.buildEditorGrid换成分组（grouping、groupCol），这里不另用 */
	public void setCounting(String counting) {
	}

	public void setAfteredit(String afteredit) {
		this.afteredit = afteredit;
	}

	public void setAftereditCols(String aftereditCols) {
		this.aftereditCols = aftereditCols;
	}

	public void setRowDbClick(String rowDbClick) {
		this.rowDbClick = rowDbClick;
	}

	public void setLoad(String load) {
		this.load = load;
	}

	public void setKeydown(String keydown) {
		this.keydown = keydown;
	}

	public void setIsAlertMsgAfterPageLoadNoResult(String isAlertMsgAfterPageLoadNoResult) {
		this.isAlertMsgAfterPageLoadNoResult = isAlertMsgAfterPageLoadNoResult;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** CommForm.buildEditorGrid设为"false"：表格只由页面事件填充，这里不另用 */
	public void setIsFirstLoadData(String isFirstLoadData) {
	}

	/** CommForm.buildEditorGrid设为"false"：列宽按列配置，这里不另用 */
	public void setAutoFill(String autoFill) {
	}
}
