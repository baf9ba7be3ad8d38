/*
 * Writes the tab panel's frame and declares it with cfTabs.define. It stores the panel id in the
 * page context for nested TabItemTag calls. At end it schedules cfTabs.render for page load and
 * clears that attribute.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 页签面板：输出页签条，页签项由 TabItemTag 加入，内容区为 TabContentTag 输出的 div（按id对应）。
 */
public class TabPanelTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String tabItemName;

	protected void start() throws JspException {
		// end() computes the id with the same expression, so the define and render calls always
		// name the same panel.
		String id = nvl(property, tabItemName);
		pageContext.setAttribute(CURRENT_TABPANEL, id);
		StringBuilder sb = new StringBuilder("<div class=\"cf-tabpanel\" id=\"").append(html(id)).append("\"");
		sb.append(styleAttr(width, style)).append(">");
		if (!isEmpty(title))
			sb.append("<div class=\"cf-title\">").append(html(title)).append("</div>");
		sb.append("<div class=\"cf-tabstrip\"></div></div>");
		write(sb.toString());
		script("cfTabs.define(" + js(id) + "," + js("0") + "," + js(size(height)) + ");");
	}

	protected void end() throws JspException {
		String id = nvl(property, tabItemName);
		// Rendering waits for cfOnReady, so the items added by the body are already registered
		// when the tabs are drawn.
		script("cfOnReady(function(){cfTabs.render(" + js(id) + ");});");
		pageContext.removeAttribute(CURRENT_TABPANEL);
	}

	public void setTabItemName(String tabItemName) {
		this.tabItemName = tabItemName;
	}
}
