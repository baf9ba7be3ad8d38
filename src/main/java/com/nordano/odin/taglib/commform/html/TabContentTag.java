/*
 * Wraps its body in a div whose id is itemIndex, so a tab item that names that id as contentEl
 * finds its content. start() opens the div and end() closes it.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 页签内容区：id 为 itemIndex 的 div，其中为 Tab.itemsConfig() 输出的内容
 */
public class TabContentTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String itemIndex;

	protected void start() throws JspException {
		write("<div class=\"cf-tabcontent\" id=\"" + html(itemIndex) + "\">");
	}

	protected void end() throws JspException {
		write("</div>");
	}

	public void setItemIndex(String itemIndex) {
		this.itemIndex = itemIndex;
	}
}
