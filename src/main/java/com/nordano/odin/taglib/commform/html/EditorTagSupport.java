/*
 * Base of the form editor tags. start() writes a label cell and a field cell, then hands the
 * common attribute string to the subclass's field() to build the element itself. Subclasses supply
 * only editorName(), which names the editor and picks data-cf-type, and field(). The setters store
 * every attribute as a plain string. REDH and required decide the label asterisk, hiding and
 * disabling. The column name col, taken from name or property, is used for id, name and
 * data-cf-col alike.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 表单字段编辑器标签基类：输出一个标签单元格和一个字段单元格。
 * 字段元素带 data-cf-* 属性，commform.js 据此收集和回填 div 数据：
 * data-cf-col 列名，data-cf-type 数据类型(String/Number/Date)，data-cf-redh 状态，data-cf-label 标签。
 * 属性名与 BuildUtil.colsConfig 的配置列一致（由 CommForm 反射设置）。
 */
public abstract class EditorTagSupport extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	protected String name;
	protected String label;
	protected String REDH;
	protected String onchange;
	protected String value;
	protected String colspan;
	protected String maxlength;
	protected String tooltip;
	protected String required;
	protected String readonly;
	protected String codeType;
	protected String filter;
	protected String allAsItem;
	protected String allAsItemAndSetDefault;
	protected String multiSelect;
	protected String isPageSelect;
	protected String isDateTime;
	protected String format;
	protected String precision;
	protected String colsPerRow;

	/** 编辑器名（text、number...） */
	protected abstract String editorName();

	/** 输出字段元素本身，attrs 为公共属性串 */
	protected abstract String field(String attrs) throws JspException;

	protected void start() throws JspException {
		String col = nvl(name, property);
		boolean hidden = hasFlag(REDH, 'H');
		// Required comes from R in REDH or from a true required attribute; it adds the asterisk
		// here and data-cf-required in commonAttrs.
		boolean req = hasFlag(REDH, 'R') || isTrue(required);
		// Both cells receive the same hide style, so the label and the field are always hidden
		// together.
		String hide = hidden ? " style=\"display:none\"" : "";

		StringBuilder sb = new StringBuilder();
		sb.append("<td class=\"cf-label\"").append(hide);
		sb.append(">");
		if (req)
			sb.append("<span class=\"cf-required\">*</span>");
		sb.append(html(label));
		sb.append("</td>");

		sb.append("<td class=\"cf-field\"").append(hide);
		// The field cell's colspan is the configured value minus one, because the label cell takes
		// one column. For example, colspan 3 gives colspan="2"; colspan 2 gives 1, so no attribute
		// is written; and a non-numeric value falls back to 1.
		int cs = 1;
		try {
			if (!isEmpty(colspan))
				cs = Integer.parseInt(colspan.trim()) - 1;
		} catch (NumberFormatException e) {
			cs = 1;
		}
		if (cs > 1)
			sb.append(" colspan=\"").append(cs).append("\"");
		sb.append(">");
		// field() receives the finished attribute string, so every editor's element carries the
		// same id, name, classes and data-cf-* attributes.
		sb.append(field(commonAttrs(col, req)));
		sb.append("</td>");
		write(sb.toString());
	}

	/** 公共属性：id、name、data-cf-*、样式、状态、事件 */
	protected String commonAttrs(String col, boolean req) {
		// Subclasses append their own attributes after this string.
		StringBuilder sb = new StringBuilder();
		sb.append(" id=\"").append(html(col)).append("\"");
		sb.append(" name=\"").append(html(col)).append("\"");
		sb.append(" class=\"cf-input cf-").append(editorName()).append("\"");
		sb.append(" data-cf-col=\"").append(html(col)).append("\"");
		sb.append(" data-cf-type=\"").append(dataType(editorName())).append("\"");
		sb.append(" data-cf-editor=\"").append(editorName()).append("\"");
		// An unset REDH is written as E, so the client always sees a state value.
		sb.append(" data-cf-redh=\"").append(html(nvl(REDH, "E"))).append("\"");
		sb.append(" data-cf-label=\"").append(html(label)).append("\"");
		if (req)
			sb.append(" data-cf-required=\"true\"");
		if (!isEmpty(value))
			sb.append(" data-cf-default=\"").append(html(value)).append("\"");
		// width and height are passed through size() and placed before the author's style, so a
		// style that also sets width comes later in the declaration and wins under CSS rules.
		StringBuilder st = new StringBuilder();
		if (!isEmpty(width))
			st.append("width:").append(html(size(width))).append(";");
		if (!isEmpty(height))
			st.append("height:").append(html(size(height))).append(";");
		if (!isEmpty(style))
			st.append(html(style));
		if (st.length() > 0)
			sb.append(" style=\"").append(st).append("\"");
		if (!isEmpty(maxlength))
			sb.append(" maxlength=\"").append(html(maxlength)).append("\"");
		if (!isEmpty(tooltip))
			sb.append(" title=\"").append(html(tooltip)).append("\"");
		// The element is disabled either by the inherited disabled flag or by D in REDH.
		if (disabled || hasFlag(REDH, 'D'))
			sb.append(" disabled=\"disabled\"");
		if (isTrue(readonly))
			sb.append(" readonly=\"readonly\"");
		// onchange为"doOnchange(this)"时值改变触发后台onchange事件
		if (!isEmpty(onchange) && !"false".equals(onchange))
			sb.append(" onchange=\"").append(html("true".equals(onchange) ? "doOnchange(this)" : onchange)).append("\"");
		return sb.toString();
	}

	// ---------------- 属性 ----------------

	public void setName(String name) {
		this.name = name;
	}

	public void setLabel(String label) {
		this.label = label;
	}

	public void setREDH(String redh) {
		REDH = redh;
	}

	public void setOnchange(String onchange) {
		this.onchange = onchange;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public void setColspan(String colspan) {
		this.colspan = colspan;
	}

	public void setMaxlength(String maxlength) {
		this.maxlength = maxlength;
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setRequired(String required) {
		this.required = required;
	}

	public void setReadonly(String readonly) {
		this.readonly = readonly;
	}

	public void setCodeType(String codeType) {
		this.codeType = codeType;
	}

	public void setFilter(String filter) {
		this.filter = filter;
	}

	public void setAllAsItem(String allAsItem) {
		this.allAsItem = allAsItem;
	}

	public void setAllAsItemAndSetDefault(String allAsItemAndSetDefault) {
		this.allAsItemAndSetDefault = allAsItemAndSetDefault;
	}

	public void setMultiSelect(String multiSelect) {
		this.multiSelect = multiSelect;
	}

	public void setIsPageSelect(String isPageSelect) {
		this.isPageSelect = isPageSelect;
	}

	public void setIsDateTime(String isDateTime) {
		this.isDateTime = isDateTime;
	}

	public void setFormat(String format) {
		this.format = format;
	}

	public void setPrecision(String precision) {
		this.precision = precision;
	}

	public void setColsPerRow(String colsPerRow) {
		this.colsPerRow = colsPerRow;
	}
}
