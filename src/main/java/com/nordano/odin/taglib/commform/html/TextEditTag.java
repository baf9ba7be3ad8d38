/*
 * Plain text editor: a text input carrying only the common attributes from EditorTagSupport.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 文本输入框（editor: text）
 */
public class TextEditTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "text";
	}

	protected String field(String attrs) {
		return "<input type=\"text\"" + attrs + "/>";
	}
}
