/*
 * Writes a cf-tbtext span with the text as its content. property becomes its id and style is added
 * when set; an empty property or style leaves that attribute out.
 */
package com.nordano.odin.taglib.commform.html.toolbar;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 工具条文字项
 */
public class TextForToolBarTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String text;

	protected void start() throws JspException {
		StringBuilder sb = new StringBuilder("<span class=\"cf-tbtext\"");
		if (!isEmpty(property))
			sb.append(" id=\"").append(html(property)).append("\"");
		if (!isEmpty(style))
			sb.append(" style=\"").append(html(style)).append("\"");
		sb.append(">").append(html(nvl(text))).append("</span>");
		write(sb.toString());
	}

	public void setText(String text) {
		this.text = text;
	}
}
