/*
 * Select editor that builds a select element with no real options. The options are filled in by
 * the client, guided by data-cf-* attributes for the code type, the filter or SQL, the all item
 * and a default.
 */
package com.nordano.odin.taglib.commform.html;

import javax.servlet.jsp.JspException;

/**
 * 下拉框（editor: select）。选项由 commform.js 按代码类别 codeType（未设置时为字段名大写）
 * 和过滤条件 filter 从代码表取得（filter 为 select 语句时由该语句查出，aaa102 为值、aaa103 为名称）；
 * allAsItem 时加“全部”项（值all）。
 */
public class ComboBoxTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "select";
	}

	protected String field(String attrs) throws JspException {
		StringBuilder sb = new StringBuilder("<select");
		sb.append(attrs);
		String col = nvl(name, property);
		sb.append(" data-cf-codetype=\"").append(html(nvl(codeType, defaultCodeType(col)).toUpperCase())).append("\"");
		// The SQL test trims and lower-cases the filter first, so " SELECT aaa102, aaa103 ..."
		// goes to data-cf-sql (trimmed). Any other filter, including select with no space after
		// it, goes to data-cf-filter untrimmed.
		if (!isEmpty(filter)) {
			// filter为完整的select语句（取aaa102为值、aaa103为名称）时，选项直接由该语句查出
			if (filter.trim().toLowerCase().startsWith("select "))
				sb.append(" data-cf-sql=\"").append(html(encryptFilter(filter.trim()))).append("\"");
			else
				sb.append(" data-cf-filter=\"").append(html(encryptFilter(filter))).append("\"");
		}
		if (isTrue(allAsItem) || isTrue(allAsItemAndSetDefault))
			sb.append(" data-cf-allasitem=\"true\"");
		// The all default is written only when value is empty, because commonAttrs already writes
		// data-cf-default for a non-empty value and the element would otherwise carry it twice.
		if (isTrue(allAsItemAndSetDefault) && isEmpty(value))
			sb.append(" data-cf-default=\"all\"");
		if (isTrue(multiSelect))
			sb.append(" multiple=\"multiple\" size=\"3\"");
		// Only one empty option is written.
		sb.append("><option value=\"\"></option></select>");
		return sb.toString();
	}
}
