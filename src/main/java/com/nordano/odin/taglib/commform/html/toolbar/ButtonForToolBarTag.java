/*
 * Writes one toolbar button whose click calls cfRunHandler with the handler string and the button
 * itself. property becomes the button's id. The disabled, hidden and tooltip settings, an optional
 * icon and the text shape the rest of the markup.
 */
package com.nordano.odin.taglib.commform.html.toolbar;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

/**
 * 工具条按钮：handler 为函数名（如 doSave，点击时调用）或脚本（如 doClick('add')，点击时执行）
 */
public class ButtonForToolBarTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String handler;
	private String text;
	private String icon;
	private String tooltip;
	private String hidden;

	protected void start() throws JspException {
		StringBuilder sb = new StringBuilder("<button type=\"button\" class=\"cf-btn\"");
		if (!isEmpty(property))
			sb.append(" id=\"").append(html(property)).append("\"");
		if (!isEmpty(tooltip))
			sb.append(" title=\"").append(html(tooltip)).append("\"");
		if (disabled)
			sb.append(" disabled=\"disabled\"");
		if (isTrue(hidden))
			sb.append(" style=\"display:none\"");
		// The handler passes through js for the script argument and then through html for the
		// surrounding double-quoted attribute, with the outer context applied last.
		sb.append(" onclick=\"cfRunHandler(").append(html(js(nvl(handler)))).append(",this)\">");
		if (!isEmpty(icon)) {
			// An icon starting with / is prefixed by contextPath(), so /img/save.gif under the
			// context /app becomes /app/img/save.gif; any other value is used as given.
			String src = icon.startsWith("/") ? contextPath() + icon : icon;
			sb.append("<img src=\"").append(html(src)).append("\" alt=\"\" onerror=\"this.style.display='none'\"/>");
		}
		// The label falls back to the tooltip when text is unset.
		sb.append("<span>").append(html(nvl(text, tooltip))).append("</span></button>");
		write(sb.toString());
	}

	public void setHandler(String handler) {
		this.handler = handler;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setIcon(String icon) {
		this.icon = icon;
	}

	/** 配置项cls（Ext按钮样式，CommForm和CalChangeBS设为x-btn-text-icon）：按钮样式固定为cf-btn，这里不另用 */
	public void setCls(String cls) {
	}

	public void setTooltip(String tooltip) {
		this.tooltip = tooltip;
	}

	public void setHidden(String hidden) {
		this.hidden = hidden;
	}
}
