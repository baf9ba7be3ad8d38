/*
 * Adds one tab to the enclosing tab panel by emitting a cfTabs.addItem script with the title,
 * content id, url, handler and disabled flag.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 页签项：title 为页签文字，contentEl/id 为内容 div（TabContentTag 的 itemIndex），
 * 或 url 为在 iframe 中打开的页面。
 */
public class TabItemTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String contentEl;
	private String url;
	private String handler;

	protected void start() throws JspException {
		// TabPanelTag sets this attribute in start() and removes it in end(), so the tag reaches
		// its panel only when nested inside it; outside a panel, an empty string is passed
		// instead.
		Object panel = pageContext.getAttribute(CURRENT_TABPANEL);
		// contentEl takes precedence over id as the name of the content div.
		String content = nvl(contentEl, id);
		script("cfTabs.addItem(" + js(panel == null ? "" : panel.toString()) + ",{title:" + js(nvl(title)) + ",contentEl:"
				+ js(nvl(content)) + ",url:" + js(nvl(url)) + ",handler:" + js(nvl(handler)) + ",disabled:"
				+ disabled + "});");
	}

	public void setContentEl(String contentEl) {
		this.contentEl = contentEl;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}
}
