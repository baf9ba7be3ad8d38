/*
 * Base class for comm-form JSP tags that reduces the BodyTagSupport lifecycle to two hooks.
 * doStartTag calls start and includes the body unbuffered, and doEndTag calls end and continues
 * the page. Subclasses write markup through write and script to the page's JspWriter. They use the
 * static helpers to escape values for HTML and JavaScript and to normalise sizes, flags and code
 * types. The grid being output is shared with column tags through a page-scoped attribute.
 */
package com.nordano.odin.taglib.commform;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.commform.SQLUtil;

import java.io.IOException;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.BodyTagSupport;

/**
 * 公共表单标签基类：标签由CommForm按 doStartTag、doInitBody、doAfterBody、doEndTag 顺序手工驱动，
 * 直接向页面输出HTML和少量调用 commform.js 的脚本。
 */
public abstract class CommFormTagSupport extends BodyTagSupport {
	private static final long serialVersionUID = 1L;

	/** 当前正在输出的表格（EditorGridTag）的div名，供表格内的列标签使用 */
	public static final String CURRENT_GRID = "com.nordano.odin.taglib.commform.CURRENT_GRID";

	/** 当前正在输出的页签面板名 */
	public static final String CURRENT_TABPANEL = "com.nordano.odin.taglib.commform.CURRENT_TABPANEL";

	/** 各标签共用的配置项（由CommForm按配置列名反射设置） */
	protected String property;
	protected String title;
	protected String width;
	protected String height;
	protected String style;
	/**
	 * A primitive flag, so it is false unless the setter is called.
	 */
	protected boolean disabled;

	public int doStartTag() throws JspException {
		start();
		// EVAL_BODY_INCLUDE writes the body straight through without a BodyContent buffer. Under
		// that mode a JSP container does not call doInitBody.
		return EVAL_BODY_INCLUDE;
	}

	public void doInitBody() throws JspException {
	}

	public int doAfterBody() throws JspException {
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		end();
		return EVAL_PAGE;
	}

	/** 开始标签的输出 */
	protected void start() throws JspException {
	}

	/** 结束标签的输出 */
	protected void end() throws JspException {
	}

	protected void write(String s) throws JspException {
		try {
			pageContext.getOut().print(s);
		} catch (IOException e) {
			// Write failures surface as JspException, keeping the IOException as the cause.
			throw new JspException(e.getMessage(), e);
		}
	}

	protected void script(String s) throws JspException {
		// The text goes in unescaped, so values inside it must already be passed through js().
		write("<script type=\"text/javascript\">" + s + "</script>\n");
	}

	protected String contextPath() {
		return ((HttpServletRequest) pageContext.getRequest()).getContextPath();
	}

	protected String currentGrid() {
		Object o = pageContext.getAttribute(CURRENT_GRID);
		return o == null ? "" : o.toString();
	}

	public void setProperty(String property) {
		this.property = property;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setWidth(String width) {
		this.width = width;
	}

	public void setHeight(String height) {
		this.height = height;
	}

	public void setStyle(String style) {
		this.style = style;
	}

	public void setDisabled(boolean disabled) {
		this.disabled = disabled;
	}

	/** 配置项isLast（CommForm给最后一项标上）：输出不需要它 */
	public void setIsLast(String isLast) {
	}

	// ---------------- 工具方法 ----------------

	public static boolean isEmpty(String s) {
		// A string of only whitespace counts as empty.
		return s == null || s.trim().length() == 0;
	}

	public static String nvl(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Unlike the one-argument form, a blank string also gets the default, so "  " yields def.
	 */
	public static String nvl(String s, String def) {
		return isEmpty(s) ? def : s;
	}

	public static boolean isTrue(String s) {
		// Only "true" in any case or exactly "1" counts as true, and null is false. "y" is false
		// here, unlike in SysConst.isTrue.
		return "true".equalsIgnoreCase(s) || "1".equals(s);
	}

	/** HTML转义（文本和属性值） */
	public static String html(String s) {
		if (s == null)
			return "";
		// Five characters are replaced by entities, and all others, including non-ASCII, pass
		// through unchanged.
		StringBuilder sb = new StringBuilder(s.length() + 16);
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '<':
				sb.append("&lt;");
				break;
			case '>':
				sb.append("&gt;");
				break;
			case '&':
				sb.append("&amp;");
				break;
			case '"':
				sb.append("&quot;");
				break;
			case '\'':
				sb.append("&#39;");
				break;
			default:
				sb.append(c);
			}
		}
		return sb.toString();
	}

	/** 转为js字符串字面量（带双引号），可安全放在script块中 */
	public static String js(String s) {
		// Null becomes the bare literal null. Escaping < and > as \x3c and \x3e keeps text such as
		// "</script>" inside the string from closing the script block. U+2028 and U+2029 are
		// escaped because older JavaScript treats them as line terminators inside string literals.
		// For example a"b</ becomes "a\"b\x3c/".
		if (s == null)
			return "null";
		StringBuilder sb = new StringBuilder(s.length() + 16);
		sb.append('"');
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '"':
				sb.append("\\\"");
				break;
			case '\\':
				sb.append("\\\\");
				break;
			case '\n':
				sb.append("\\n");
				break;
			case '\r':
				sb.append("\\r");
				break;
			case '\t':
				sb.append("\\t");
				break;
			case '<':
				sb.append("\\x3c");
				break;
			case '>':
				sb.append("\\x3e");
				break;
			case '\u2028':
				sb.append("\\u2028");
				break;
			case '\u2029':
				sb.append("\\u2029");
				break;
			default:
				sb.append(c);
			}
		}
		sb.append('"');
		return sb.toString();
	}

	/** 宽高：纯数字加px，其余原样 */
	public static String size(String s) {
		if (isEmpty(s))
			return "";
		s = s.trim();
		// For example "100" gives "100px" and "12.5" gives "12.5px", while "50%" and "auto" stay
		// as they are. Input is trimmed first, so " 100 " also gives "100px".
		return s.matches("\\d+(\\.\\d+)?") ? s + "px" : s;
	}

	/** 宽度和样式合成的style属性（前有空格），都没有时为"" */
	public static String styleAttr(String width, String style) {
		// For example width "200" and style "color:red" give ' style="width:200px;color:red"'. The
		// combined value is HTML-escaped as a whole.
		String st = (isEmpty(width) ? "" : "width:" + size(width) + ";") + (isEmpty(style) ? "" : style);
		return st.length() == 0 ? "" : " style=\"" + html(st) + "\"";
	}

	/** 下拉过滤条件加密后下发到页面（代码表查询时由后台解密），已加密的原样返回 */
	public static String encryptFilter(String filter) throws JspException {
		// Blank input returns "" without calling SQLUtil.encrypt.
		if (isEmpty(filter))
			return "";
		try {
			return SQLUtil.encrypt(filter);
		} catch (AppException e) {
			throw new JspException("过滤条件加密出错：" + e.getMessage(), e);
		}
	}

	/** REDH中是否含有指定标志 */
	public static boolean hasFlag(String redh, char flag) {
		if (redh == null)
			return false;
		// The match ignores case, so hasFlag("rE", 'e') is true. Any position in the string
		// counts.
		return redh.toUpperCase().indexOf(Character.toUpperCase(flag)) != -1;
	}

	/** 编辑器名转数据类型 */
	public static String dataType(String editor) {
		// The match ignores case, and anything other than number or date, including null, maps to
		// "String".
		if ("number".equalsIgnoreCase(editor))
			return "Number";
		if ("date".equalsIgnoreCase(editor))
			return "Date";
		return "String";
	}

	/** 下拉字段未指定codeType时，用字段名（去掉_nonem、_a等后缀）大写作为代码类别 */
	public static String defaultCodeType(String name) {
		if (name == null)
			return "";
		String s = name;
		// Only the last suffix is considered, and it is removed when it is "nonem" or a single
		// character. For example "aab301_nonem" gives "AAB301", "aae140_a" gives "AAE140" and
		// "my_code" gives "MY_CODE". An underscore at index 0 is kept, so "_x" gives "_X".
		int i = s.lastIndexOf('_');
		if (i > 0) {
			String suffix = s.substring(i + 1);
			if ("nonem".equalsIgnoreCase(suffix) || suffix.length() == 1)
				s = s.substring(0, i);
		}
		return s.toUpperCase();
	}
}
