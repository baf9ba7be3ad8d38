/*
 * Textarea editor: an empty three-row textarea carrying the common attributes; any initial value
 * travels in data-cf-default.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 多行文本框（editor: textarea）
 */
public class TextAreaTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "textarea";
	}

	protected String field(String attrs) {
		return "<textarea rows=\"3\"" + attrs + "></textarea>";
	}
}
