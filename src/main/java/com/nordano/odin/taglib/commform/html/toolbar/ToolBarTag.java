/*
 * Opens a div with the class from cssClass() and property as its id at start, and closes it at
 * end, so buttons and text items in the body land inside it. Subclasses change only the class.
 */
package com.nordano.odin.taglib.commform.html.toolbar;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 工具条：输出按钮条，结束时移入 applyTo 指定的占位 div。
 * 按钮和文字项由 ButtonForToolBarTag、TextForToolBarTag 输出，FillTag 之后的项靠右。
 */
public class ToolBarTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	protected String applyTo;

	protected String cssClass() {
		return "cf-toolbar";
	}

	protected void start() throws JspException {
		StringBuilder sb = new StringBuilder("<div class=\"").append(cssClass()).append("\" id=\"").append(html(property))
				.append("\"");
		sb.append(styleAttr(width, style)).append(">");
		write(sb.toString());
	}

	protected void end() throws JspException {
		write("</div>");
		// The move script is written after the closing tag, so the toolbar element is complete in
		// the output before cfMoveInto names it.
		if (!isEmpty(applyTo))
			script("cfMoveInto(" + js(property) + "," + js(applyTo) + ");");
	}

	public void setApplyTo(String applyTo) {
		this.applyTo = applyTo;
	}
}
