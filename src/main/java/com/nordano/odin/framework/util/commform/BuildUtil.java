/*
 * Builds the single-row HList settings that a CommForm table, grid or toolbar definition is
 * assembled from. A caller returns one settings row for the container, followed by one row per
 * field, column, button or text item. Short overloads delegate to the longest one of their group
 * and fill in defaults, such as three fields per row, "E" for form fields and "D" for grid
 * columns. Every value is stored as a String, so ints and booleans become text such as "300" or
 * "true". Button rows take a default text, icon and id from the handler's leading function name.
 */
package com.nordano.odin.framework.util.commform;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

/**
 * 公共表单构造工具：生成CommForm.newTable/newGrid/newToolBar等使用的配置HList。
 * 
 * <pre>
 * 表单(table)：第一行为表单自身配置(divId,title,colsPerRow...)，其后每行为一个字段(colsConfig)
 * 表格(grid)：第一行为表格自身配置(property,height,bbar,pageSize...)，其后每行为一列(gridColsConfig)
 * 工具条(toolbar)：第一行为工具条自身配置(isFloat,leftConfig...)，其后每行为一个按钮或文字项
 * 每个配置列名对应标签类的set方法（由CommForm反射设置），所以只放标签认识的属性。
 * REDH：R 必输，E 可编辑，D 不可编辑，H 隐藏（可逗号组合，如"D,H"）
 * </pre>
 */
public class BuildUtil {

	/**
	 * 表单/表格/工具条的配置回调。继承BuildUtil，匿名子类中可直接调用 tableConfig、colsConfig 等方法。
	 */
	public static abstract class Div extends BuildUtil {
		public abstract HList config() throws AppException;
	}

	/** 页签的配置回调：divConfig为页签面板配置，itemsConfig为各页签项（输出页签内容） */
	public static abstract class Tab extends BuildUtil {
		public abstract HList divConfig() throws AppException;

		public abstract HList itemsConfig() throws AppException;
	}

	// ---------------- 表单 ----------------

	public static HList tableConfig(String divId) throws AppException {
		// Delegates with an empty title, meaning no group box, and with three fields per row.
		return tableConfig(divId, "");
	}

	public static HList tableConfig(String divId, String title) throws AppException {
		return tableConfig(divId, title, 3);
	}

	/**
	 * 表单配置
	 * 
	 * @param divId
	 *            数据div（div_1...）
	 * @param title
	 *            分组框标题，为空时不加分组框
	 * @param colsPerRow
	 *            每行字段数
	 */
	public static HList tableConfig(String divId, String title, int colsPerRow)
			throws AppException {
		HList hl = new HList();
		hl.set("divId", nvl(divId));
		hl.set("title", nvl(title));
		hl.set("colsPerRow", String.valueOf(colsPerRow));
		return hl;
	}

	/** 空字段（占位，用于colspan后补位） */
	public static HList colsConfig() throws AppException {
		HList hl = new HList();
		hl.set("editor", "");
		return hl;
	}

	public static HList colsConfig(String editor, String name, String label)
			throws AppException {
		// Defaults to an editable field with no backend onchange event.
		return colsConfig(editor, name, label, "E");
	}

	public static HList colsConfig(String editor, String name, String label,
			String REDH) throws AppException {
		return colsConfig(editor, name, label, REDH, false);
	}

	/**
	 * 表单字段配置
	 * 
	 * @param editor
	 *            编辑器：text,number,date,select,query,textarea,checkbox...
	 * @param name
	 *            字段名（数据列名）
	 * @param label
	 *            标签
	 * @param REDH
	 *            R 必输，E 可编辑，D 不可编辑，H 隐藏
	 * @param onchange
	 *            值改变时是否触发后台onchange事件
	 */
	public static HList colsConfig(String editor, String name, String label,
			String REDH, boolean onchange) throws AppException {
		HList hl = new HList();
		hl.set("editor", nvl(editor));
		hl.set("name", nvl(name));
		hl.set("label", nvl(label));
		// An empty REDH string falls back to "E" just as null does, so a field is never stored
		// without an edit mode.
		hl.set("REDH", nvl(REDH, "E"));
		hl.set("onchange", String.valueOf(onchange));
		return hl;
	}

	// ---------------- 表格 ----------------

	public static HList gridConfig(String property, int height) throws AppException {
		return gridConfig(property, height, false);
	}

	public static HList gridConfig(String property, int height, boolean afteredit)
			throws AppException {
		// Delegates with empty bbar and pageSize, which leaves those keys out of the row.
		return gridConfig(property, height, "", "", afteredit);
	}

	/**
	 * @param bbar
	 *            底部工具条，pagetoolbar为分页
	 * @param pageSize
	 *            每页行数
	 */
	public static HList gridConfig(String property, int height, String bbar,
			String pageSize, boolean afteredit) throws AppException {
		// Fills title and groupCol with empty strings and sets rowDbClick to false.
		return gridConfig(property, height, "", bbar, pageSize, "", afteredit, false);
	}

	public static HList gridConfig(String property, int height, String title,
			String bbar, String pageSize, String groupCol, boolean afteredit)
			throws AppException {
		return gridConfig(property, height, title, bbar, pageSize, groupCol, afteredit, false);
	}

	/**
	 * 表格配置
	 * 
	 * @param property
	 *            数据div（div_2...）
	 * @param height
	 *            高度(px)
	 * @param title
	 *            标题
	 * @param bbar
	 *            底部工具条，pagetoolbar为分页表格
	 * @param pageSize
	 *            分页表格每页行数
	 * @param groupCol
	 *            统计分组列
	 * @param afteredit
	 *            单元格编辑后是否触发后台afteredit事件
	 * @param rowDbClick
	 *            双击行是否触发后台rowDbClick事件
	 */
	public static HList gridConfig(String property, int height, String title,
			String bbar, String pageSize, String groupCol, boolean afteredit,
			boolean rowDbClick) throws AppException {
		HList hl = new HList();
		hl.set("property", nvl(property));
		hl.set("height", String.valueOf(height));
		// Optional keys are set only when non-empty, so an empty title, bar, page size or group
		// column leaves the key absent instead of storing an empty string.
		if (!isEmpty(title))
			hl.set("title", title);
		if (!isEmpty(bbar))
			hl.set("bbar", bbar);
		if (!isEmpty(pageSize))
			hl.set("pageSize", pageSize);
		if (!isEmpty(groupCol))
			hl.set("groupCol", groupCol);
		hl.set("afteredit", String.valueOf(afteredit));
		hl.set("rowDbClick", String.valueOf(rowDbClick));
		return hl;
	}

	public static HList gridColsConfig(String editor, String dataIndex,
			String header, int width) throws AppException {
		// Defaults to a read-only ("D") column.
		return gridColsConfig(editor, dataIndex, header, width, "D");
	}

	/**
	 * 表格列配置
	 * 
	 * @param editor
	 *            编辑器：text,number,date,select,checkbox,textarea
	 * @param dataIndex
	 *            列名
	 * @param header
	 *            列标题（checkbox列为selectall时显示全选框）
	 * @param width
	 *            列宽(px)
	 * @param REDH
	 *            R 必输，E 可编辑，D 不可编辑，H 隐藏
	 */
	public static HList gridColsConfig(String editor, String dataIndex,
			String header, int width, String REDH) throws AppException {
		HList hl = new HList();
		hl.set("editor", nvl(editor));
		hl.set("dataIndex", nvl(dataIndex));
		hl.set("header", nvl(header));
		hl.set("width", String.valueOf(width));
		// An empty or null REDH becomes "D" here, whereas form fields fall back to "E".
		hl.set("REDH", nvl(REDH, "D"));
		return hl;
	}

	/**
	 * 表格列按条件可编辑：expression为js表达式，可直接使用行内各列名，为真时该列可编辑
	 */
	public static HList gridEditedColJSConfig(String gridName, String dataIndex,
			String expression) throws AppException {
		// Null arguments become empty strings; the expression text is stored unchanged.
		HList hl = new HList();
		hl.set("gridName", nvl(gridName));
		hl.set("dataIndex", nvl(dataIndex));
		hl.set("expression", nvl(expression));
		return hl;
	}

	// ---------------- 工具条 ----------------

	public static HList toolbarConfig() throws AppException {
		return toolbarConfig(false);
	}

	public static HList toolbarConfig(boolean isFloat) throws AppException {
		// Only isFloat is set; callers can add keys such as leftConfig to the returned row.
		HList hl = new HList();
		hl.set("isFloat", String.valueOf(isFloat));
		return hl;
	}

	/**
	 * @param isFloat
	 *            是否浮动工具条
	 * @param leftText
	 *            工具条左侧的提示文字
	 */
	public static HList toolbarConfig(boolean isFloat, String leftText)
			throws AppException {
		HList hl = toolbarConfig(isFloat);
		if (!isEmpty(leftText)) {
			// The text item is wrapped in its own HList and stored under leftConfig as whatever
			// that list's toString yields.
			HList left = new HList();
			left.add(textForToolBarConfig(leftText));
			hl.set("leftConfig", left.toString());
		}
		return hl;
	}

	/**
	 * 工具条按钮
	 * 
	 * @param handler
	 *            点击时执行的函数名（如doSave）或脚本（如doClick('add')）
	 */
	public static HList buttonForToolBarConfig(String handler) throws AppException {
		HList hl = new HList();
		hl.set("type", "button");
		hl.set("handler", nvl(handler));
		// 默认文字等取自处理脚本开头的函数名（如 doSave();window.setTimeout(...) 取 doSave）
		String name = nvl(handler).trim().replaceFirst("(?s)^([\\w$]*).*$", "$1");
		String[] def = defaultButton(name);
		if (def != null) {
			hl.set("text", def[0]);
			hl.set("icon", def[1]);
			// The default id is set only when one exists, so doAddRow buttons get a text and an
			// icon but no property.
			if (!isEmpty(def[2]))
				hl.set("property", def[2]);
		}
		return hl;
	}

	public static HList buttonForToolBarConfig(String handler, String text,
			String icon) throws AppException {
		HList hl = buttonForToolBarConfig(handler);
		// The text is always overwritten, so a null text replaces the default label with an empty
		// one; the icon is replaced only when non-empty.
		hl.set("text", nvl(text));
		if (!isEmpty(icon))
			hl.set("icon", icon.indexOf('/') == -1 ? "/commform/images/icon/" + icon : icon);
		return hl;
	}

	/**
	 * 工具条按钮
	 * 
	 * @param handler
	 *            点击时执行的函数名或脚本
	 * @param text
	 *            按钮文字
	 * @param icon
	 *            图标（只有文件名时取/commform/images/icon/下的图标）
	 * @param property
	 *            按钮id
	 */
	public static HList buttonForToolBarConfig(String handler, String text,
			String icon, String property) throws AppException {
		HList hl = buttonForToolBarConfig(handler, text, icon);
		// A non-empty property replaces the default id supplied by defaultButton.
		if (!isEmpty(property))
			hl.set("property", property);
		return hl;
	}

	/** 常用按钮的默认文字、图标、id */
	private static String[] defaultButton(String name) {
		// Save, reset and query must match the whole name, but any name starting with doAddRow,
		// such as doAddRowDetail, gets the add defaults; anything else returns null.
		if ("doSave".equals(name))
			return new String[] { "保存", "/commform/images/icon/baocun.gif", "btnSave" };
		if ("doReset".equals(name))
			return new String[] { "重置", "/commform/images/icon/chongzhi.gif", "btnReset" };
		if ("doQuery".equals(name))
			return new String[] { "查询", "/commform/images/icon/chaxun.gif", "btnQuery" };
		if (name.startsWith("doAddRow"))
			return new String[] { "增加", "/commform/images/icon/xinceng.gif", "" };
		return null;
	}

	/** 工具条文字 */
	public static HList textForToolBarConfig(String text) throws AppException {
		HList hl = new HList();
		hl.set("type", "text");
		hl.set("text", nvl(text));
		return hl;
	}

	/**
	 * Only null and zero length count as empty; whitespace counts as content.
	 */
	private static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	private static String nvl(String s) {
		return s == null ? "" : s;
	}

	/**
	 * Uses isEmpty, so both null and "" fall back to def.
	 */
	private static String nvl(String s, String def) {
		return isEmpty(s) ? def : s;
	}
}
