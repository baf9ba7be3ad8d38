/*
 * Checkbox editor whose field is an input with the fixed value 1, followed by the common
 * attributes from EditorTagSupport.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 复选框（editor: checkbox），选中值为1，未选中为0
 */
public class CheckBoxTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "checkbox";
	}

	protected String field(String attrs) {
		return "<input type=\"checkbox\" value=\"1\"" + attrs + "/>";
	}
}
