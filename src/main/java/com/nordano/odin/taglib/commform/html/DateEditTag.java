/*
 * Date editor whose format is the format attribute, or otherwise a date or date-time pattern
 * chosen by isDateTime. The length of that format sets maxlength: 10 for yyyy-mm-dd and 19 for
 * yyyy-mm-dd hh:mi:ss.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 日期输入框（editor: date），格式 yyyy-mm-dd；isDateTime 为 true 时 yyyy-mm-dd hh:mi:ss
 */
public class DateEditTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "date";
	}

	protected String field(String attrs) {
		boolean dt = isTrue(isDateTime);
		String fmt = nvl(format, dt ? "yyyy-mm-dd hh:mi:ss" : "yyyy-mm-dd");
		return "<input type=\"text\"" + attrs + " data-cf-format=\"" + html(fmt) + "\" placeholder=\""
				+ html(fmt) + "\" maxlength=\"" + fmt.length() + "\"/>";
	}
}
