/*
 * Container tag for a grid's data column tags; it declares nothing but a serial version.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

/**
 * 表格数据模型：包含各数据列（GridDataColTag），本身不输出内容
 */
public class GridJsonDataModelTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;
}
