/*
 * Writes one empty span with the class cf-fill and nothing else; the tag takes no attributes of
 * its own.
 */
package com.nordano.odin.taglib.commform.html.toolbar;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 工具条填充：之后的项靠右排列
 */
public class FillTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	protected void start() throws JspException {
		write("<span class=\"cf-fill\"></span>");
	}
}
