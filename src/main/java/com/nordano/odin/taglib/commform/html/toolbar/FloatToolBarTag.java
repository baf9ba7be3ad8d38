/*
 * Toolbar that changes only cssClass(), adding cf-toolbar-float; its markup otherwise matches
 * ToolBarTag.
 */
package com.nordano.odin.taglib.commform.html.toolbar;

/**
 * 浮动工具条：固定在页面右上方
 */
public class FloatToolBarTag extends ToolBarTag {
	private static final long serialVersionUID = 1L;

	protected String cssClass() {
		return "cf-toolbar cf-toolbar-float";
	}
}
