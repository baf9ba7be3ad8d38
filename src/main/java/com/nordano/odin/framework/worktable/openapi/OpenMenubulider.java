/*
 * Builds a menu tree in two passes plus a sort. The first pass turns each FunctionVO into a
 * TreeNode keyed by functionid, with the first occurrence winning. The second pass attaches each
 * node under its parent's node, or under the root when that parent is not in the list. Every level
 * is then sorted recursively. The LinkedHashMaps keep attachment in input order, which matters
 * only for entries that tie in sorting.
 */
package com.nordano.odin.framework.worktable.openapi;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.nordano.odin.framework.privilege.vo.FunctionVO;
import com.nordano.odin.framework.util.tree.TreeNode;

/**
 * 由功能列表（FunctionVO，登录时放在会话的GlobalNames.FUNCTION_LIST）生成菜单树。
 * 上级在列表中的功能挂在上级下，其余挂在根节点下；同级按orderno、functionid排序。
 * 节点text为功能标题，url为功能位置（location）。
 */
public class OpenMenubulider {

	/** 根节点的id与标题 */
	public static final String ROOT_ID = "0";
	public static final String ROOT_TEXT = "功能菜单";

	/**
	 * @param functionList 功能列表，可为null（得到只有根节点的树）
	 * @return 根节点
	 */
	public TreeNode buildTrees(List functionList) {
		TreeNode root = new TreeNode(ROOT_ID, ROOT_TEXT);
		root.setExpanded(true);
		if (functionList == null) {
			return root;
		}
		Map<String, TreeNode> nodes = new LinkedHashMap<String, TreeNode>();
		Map<String, String> parents = new LinkedHashMap<String, String>();
		for (Object o : functionList) {
			FunctionVO f = (FunctionVO) o;
			// Null entries and entries without a functionid are skipped. A later entry with an id
			// already seen is ignored entirely, including its parent and order number.
			if (f == null || f.getFunctionid() == null || nodes.containsKey(f.getFunctionid())) {
				continue;
			}
			TreeNode node = new TreeNode(f.getFunctionid(), f.getTitle());
			node.setUrl(f.getLocation());
			node.setOrderno(f.getOrderno());
			nodes.put(f.getFunctionid(), node);
			parents.put(f.getFunctionid(), f.getParent());
		}
		for (Map.Entry<String, TreeNode> e : nodes.entrySet()) {
			// When the parent id is null or not among the collected ids, the lookup yields null
			// and the node goes under the root. A node naming itself as parent also goes to the
			// root, so it never becomes its own child.
			TreeNode parent = nodes.get(parents.get(e.getKey()));
			if (parent == null || parent == e.getValue()) {
				root.addChild(e.getValue());
			} else {
				parent.addChild(e.getValue());
			}
		}
		sort(root);
		return root;
	}

	private void sort(TreeNode node) {
		// Sorting works on a copy, then clears and refills the live child list, because
		// getChildren hands out the node's own list.
		List<TreeNode> children = new ArrayList<TreeNode>(node.getChildren());
		Collections.sort(children, new Comparator<TreeNode>() {
			public int compare(TreeNode a, TreeNode b) {
				// A null orderno sorts last via Long.MAX_VALUE, and ties fall back to the id
				// compared as a string. For example orderno 2, null, 1 sorts to 1, 2, null, and
				// ids "10" and "9" with equal orderno give "10" first.
				long x = a.getOrderno() == null ? Long.MAX_VALUE : a.getOrderno().longValue();
				long y = b.getOrderno() == null ? Long.MAX_VALUE : b.getOrderno().longValue();
				if (x != y) {
					return x < y ? -1 : 1;
				}
				return String.valueOf(a.getId()).compareTo(String.valueOf(b.getId()));
			}
		});
		node.getChildren().clear();
		node.getChildren().addAll(children);
		for (TreeNode child : children) {
			sort(child);
		}
	}
}
