/*
 * Number editor: a text input with a decimal input-mode hint and an optional data-cf-precision.
 * Its oninput handler strips every character except digits, dot and minus on each keystroke, so
 * typing 12a.5 leaves 12.5.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 数字输入框（editor: number），只允许输入数字、小数点和负号
 */
public class NumberEditTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "number";
	}

	protected String field(String attrs) {
		StringBuilder sb = new StringBuilder("<input type=\"text\" inputmode=\"decimal\"");
		sb.append(attrs);
		if (!isEmpty(precision))
			sb.append(" data-cf-precision=\"").append(html(precision)).append("\"");
		sb.append(" oninput=\"this.value=this.value.replace(/[^0-9.\\-]/g,'')\"/>");
		return sb.toString();
	}
}
