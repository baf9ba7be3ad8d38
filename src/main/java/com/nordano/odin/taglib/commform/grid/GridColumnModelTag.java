/*
 * Container tag for a grid's column tags; it declares only a serial version, so all its behaviour
 * comes from CommFormTagSupport.
 */
package com.nordano.odin.taglib.commform.grid;

import com.nordano.odin.taglib.commform.CommFormTagSupport;

/**
 * 表格列模型：包含行号列和各编辑列（GridRowNumColumnTag、GridEditColumnTag），本身不输出内容
 */
public class GridColumnModelTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;
}
