/*
 * Turns one grid column's tag attributes into a JavaScript object literal and emits it as a
 * cfGrid.addCol call for the grid returned by currentGrid(). The setters only store strings, and
 * start() reads them in one pass. Each value goes through put, which skips nulls. The width, style
 * and disabled values are not declared here, so they are inherited from CommFormTagSupport. Each
 * object key is spelled exactly like its attribute name, so the client script receives the same
 * names the page author wrote.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表格编辑列：属性与 BuildUtil.gridColsConfig 的配置列一致（由 CommForm 反射设置），
 * 输出为 cfGrid.addCol 脚本。REDH：R 必输，E 可编辑，D 不可编辑，H 隐藏；
 * renderer 为显示函数名（如 renderClick：值为“文字,1,事件名,参数...”时显示为可点击链接）。
 */
public class GridEditColumnTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String editor;
	private String dataIndex;
	private String header;
	private String REDH;
	private String codeType;
	private String filter;
	private String renderer;
	private String sortable;
	private String edited;
	private String gridName;
	private String hidden;
	private String required;
	private String format;
	private String maxlength;
	private String allAsItem;
	private String tooltip;
	private String onchange;
	private String precision;
	private String value;
	private String isDateTime;
	private String multiSelect;
	private String allAsItemAndSetDefault;
	/** 合计方式：sum 合计，count 计数，avg 平均，max、min */
	private String countType;

	/**
	 * Every put appends its entry followed by a comma, so the disabled entry must stay last: it
	 * has no trailing comma and is followed directly by the closing brace. With only dataIndex
	 * set, the literal holds the dataIndex entry, then the disabled entry, then the brace.
	 */
	protected void start() throws JspException {
		StringBuilder sb = new StringBuilder("{");
		put(sb, "editor", editor);
		put(sb, "dataIndex", dataIndex);
		put(sb, "header", header);
		put(sb, "width", width);
		put(sb, "REDH", REDH);
		put(sb, "codeType", codeType);
		// The filter goes through encryptFilter only when it is present, so an unset filter
		// produces no key at all.
		put(sb, "filter", filter == null ? null : encryptFilter(filter));
		put(sb, "renderer", renderer);
		put(sb, "sortable", sortable);
		put(sb, "edited", edited);
		put(sb, "gridName", gridName);
		put(sb, "hidden", hidden);
		put(sb, "required", required);
		put(sb, "format", format);
		put(sb, "maxlength", maxlength);
		put(sb, "allAsItem", allAsItem);
		put(sb, "tooltip", tooltip);
		put(sb, "onchange", onchange);
		put(sb, "precision", precision);
		put(sb, "value", value);
		put(sb, "isDateTime", isDateTime);
		put(sb, "multiSelect", multiSelect);
		put(sb, "allAsItemAndSetDefault", allAsItemAndSetDefault);
		put(sb, "style", style);
		put(sb, "countType", countType);
		// disabled is a boolean and is appended without js, so the client gets a bare true or
		// false rather than a string.
		sb.append("\"disabled\":").append(disabled);
		sb.append("}");
		script("cfGrid.addCol(" + js(currentGrid()) + "," + sb + ");");
	}

	/**
	 * Null values are dropped, so an unset attribute leaves no key in the literal; an empty string
	 * is still written as a key with an empty value.
	 */
	private static void put(StringBuilder sb, String key, String value) {
		if (value == null)
			return;
		sb.append(js(key)).append(":").append(js(value)).append(",");
	}

	public void setEditor(String editor) {
		this.editor = editor;
	}

	public void setDataIndex(String dataIndex) {
		this.dataIndex = dataIndex;
	}

	public void setHeader(String header) {
		this.header = header;
	}

	public void setREDH(String redh) {
		this.REDH = redh;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setRenderer(String renderer) {
		this.renderer = renderer;
	}

	public void setSortable(String sortable) {
		this.sortable = sortable;
	}

	public void setEdited(String edited) {
		this.edited = edited;
	}

	public void setGridName(String gridName) {
		this.gridName = gridName;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public void setAllAsItem(String allAsItem) {
		this.allAsItem = allAsItem;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setIsDateTime(String isDateTime) {
		this.isDateTime = isDateTime;
	}

	public void setMultiSelect(String multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setAllAsItemAndSetDefault(String allAsItemAndSetDefault) {
		this.allAsItemAndSetDefault = allAsItemAndSetDefault;
	}

	public void setCountType(String countType) {
		this.countType = countType;
	}
}
