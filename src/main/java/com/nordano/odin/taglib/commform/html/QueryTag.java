/*
 * Query editor: a text input followed by a button, both of which call cfOpenQuery. data-cf-querybs
 * is chosen from the column name.
 */
package com.nordano.odin.taglib.commform.html;

/**
 * 查询框（editor: query）：输入查询串后按回车或点“查询”按钮，弹出通用查询页面
 * （psquery 为人员查询 PSQuery，cpquery 为单位查询 CPQuery），选中行的各列回填到本页面同名字段。
 */
public class QueryTag extends EditorTagSupport {
	private static final long serialVersionUID = 1L;

	protected String editorName() {
		return "query";
	}

	protected String field(String attrs) {
		String col = nvl(name, property);
		// The prefix test is case-insensitive: CPname gives CPQuery, and anything else, such as
		// aac001, gives PSQuery.
		String bs = col.toLowerCase().startsWith("cp") ? "CPQuery" : "PSQuery";
		// The button reaches the input through previousSibling, which works only because nothing,
		// not even whitespace, is written between the two elements. Pressing Enter (keyCode 13)
		// opens the query and returns false to cancel the key's default action.
		return "<input type=\"text\"" + attrs + " data-cf-querybs=\"" + bs + "\""
				+ " onkeydown=\"if(event.keyCode==13){cfOpenQuery(this);return false;}\"/>"
				+ "<button type=\"button\" class=\"cf-query-btn\" onclick=\"cfOpenQuery(this.previousSibling)\">查询</button>";
	}
}
