/*
 * Holds a name attribute with a getter and a setter and defines no output of its own.
 */
package com.nordano.odin.taglib.commform.html;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

/**
 * 页签项集合：包含各 TabItemTag，本身不输出内容
 */
public class TabItemModelTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	private String name;

	public void setName(String name) {
		this.name = name;
	}

	public String getName() {
		return name;
	}
}
