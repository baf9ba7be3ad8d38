/*
 * Writes a hidden window div with a title bar, a close link and a body. It can then schedule
 * moving contentEl into the window and showing it on page load. The window id is property or id,
 * and that one value ties together the div, the close link and both scripts.
 */
package com.nordano.odin.taglib.commform.window;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 窗口：输出一个隐藏的浮动窗口，commform.js 的 cfWindow.show(id) 打开，cfWindow.hide(id) 关闭。
 * url 不为空时窗口内为打开该页面的 iframe，contentEl 为页面上已有元素的 id 时将其移入窗口。
 */
public class WindowTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String url;
	private String html;
	private String contentEl;
	private String hidden;

	protected void start() throws JspException {
		String wid = nvl(property, id);
		// Width and height go into the same inline style after display:none, each passed through
		// size().
		StringBuilder sb = new StringBuilder("<div class=\"cf-window\" id=\"").append(html(wid)).append("\" style=\"display:none;");
		if (!isEmpty(width))
			sb.append("width:").append(html(size(width))).append(";");
		if (!isEmpty(height))
			sb.append("height:").append(html(size(height))).append(";");
		sb.append("\"");
		if (!isEmpty(url))
			sb.append(" data-cf-url=\"").append(html(url)).append("\"");
		sb.append(">");
		sb.append("<div class=\"cf-window-title\"><span>").append(html(nvl(title))).append("</span>");
		sb.append("<a href=\"javascript:void(0)\" class=\"cf-window-close\" onclick=\"cfWindow.hide(")
				.append(html(js(wid))).append(")\">&#215;</a>");
		sb.append("</div><div class=\"cf-window-body\">");
		// Here html(...) calls the helper method while a bare html reads the field; Java keeps
		// method and field names apart. The field's content is appended to the body exactly as
		// given.
		if (!isEmpty(html))
			sb.append(html);
		sb.append("</div></div>");
		write(sb.toString());
		if (!isEmpty(contentEl))
			script("cfOnReady(function(){cfMoveInto(" + js(contentEl) + "," + js(wid) + ");});");
		// Only the exact string false shows the window on load; null, true or any other value
		// keeps it hidden.
		if ("false".equals(hidden))
			script("cfOnReady(function(){cfWindow.show(" + js(wid) + ");});");
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setHtml(String html) {
		this.html = html;
	}

	public void setContentEl(String contentEl) {
		this.contentEl = contentEl;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}
}
