/*
 * Reads every row of smt_group ordered by groupid and turns each row into a node with id, parentid
 * and text. It emits the whole array as a cfTree.render call deferred to page load. The tag
 * overrides doStartTag and doEndTag directly instead of the start/end hooks the other tags use. A
 * failed query is rethrown as a JspException with the message attached.
 */
package com.nordano.odin.taglib.commform.tree;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.taglib.commform.CommFormTagSupport;

import javax.servlet.jsp.JspException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

/**
 * 全部用户组树：按 smt_group 的 groupid/parentid 输出用户组树，画在页面上 id 为 mainmenu 的元素中
 * （元素可以在本标签之后输出，页面加载完成后再画）。点击节点调用页面函数 loadPage(node, groupid)。
 */
public class AllGroupTreeMenuTag extends CommFormTagSupport {
	private static final long serialVersionUID = 1L;

	/** 画树的元素id */
	private String el = "mainmenu";

	public int doStartTag() throws JspException {
		// All rows go into one flat array, and the parent links are left for the client to build
		// the tree. An empty table yields [] and still emits the render call.
		JSONArray nodes = new JSONArray();
		try {
			HList hl = new HList();
			hl.setSqlType("SQL");
			hl.setSql("select groupid, parentid, name from smt_group order by groupid");
			hl.retrieve();
			for (int i = 0; i < hl.getRowCount(); i++) {
				JSONObject node = new JSONObject();
				node.put("id", hl.getString("groupid", i));
				node.put("parentid", hl.getString("parentid", i));
				node.put("text", hl.getString("name", i));
				nodes.add(node);
			}
		} catch (AppException e) {
			throw new JspException("用户组树查询出错：" + e.getMessage(), e);
		}
		// 数据中的 < > 转义，避免结束script块
		String data = nodes.toString().replace("<", "\\u003c").replace(">", "\\u003e");
		// The click callback checks for window.loadPage first, so a page without that function
		// simply ignores clicks on nodes.
		script("cfOnReady(function(){cfTree.render(" + js(el) + "," + data + ",function(node,id){if(window.loadPage)loadPage(node,id);});});");
		// Returning SKIP_BODY means any body content of the tag is not evaluated.
		return SKIP_BODY;
	}

	public int doEndTag() throws JspException {
		return EVAL_PAGE;
	}

	public String getEl() {
		return el;
	}

	public void setEl(String el) {
		this.el = el;
	}
}
