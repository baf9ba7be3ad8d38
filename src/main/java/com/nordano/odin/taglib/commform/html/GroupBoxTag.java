/*
 * Wraps its body in a fieldset. start() writes the opening tag with an optional id, style and a
 * legend taken from title, and end() closes it, so whatever the body outputs lands inside the box.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 分组框：带标题的 fieldset
 */
public class GroupBoxTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	protected void start() throws JspException {
		StringBuilder sb = new StringBuilder("<fieldset class=\"cf-groupbox\"");
		if (!isEmpty(id))
			sb.append(" id=\"").append(html(id)).append("\"");
		if (!isEmpty(style))
			sb.append(" style=\"").append(html(style)).append("\"");
		sb.append(">");
		if (!isEmpty(title))
			sb.append("<legend>").append(html(title)).append("</legend>");
		write(sb.toString());
	}

	protected void end() throws JspException {
		write("</fieldset>");
	}
}
