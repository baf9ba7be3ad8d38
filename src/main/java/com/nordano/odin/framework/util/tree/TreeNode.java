/*
 * A mutable node for a menu tree. The child list is created eagerly, and the leaf flag is cleared
 * by addChild. OpenMenubulider creates, links and sorts these nodes, relying on getChildren
 * returning the live list.
 */
package com.nordano.odin.framework.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * 树节点：菜单树等的一个节点。
 * 转为JSON时排除id（UserAuthAction.getTreeNode），前台只用到text、url、leaf与children。
 */
public class TreeNode {
	private String id;			//节点id（菜单时为functionid）
	private String text;		//显示文字
	private String url;			//节点链接（菜单时为功能的location）
	private String iconCls;		//图标样式
	private Long orderno;		//同级排序号
	/**
	 * The flag starts true and only addChild sets it to false. Nothing sets it back, even if the
	 * child list is emptied through getChildren.
	 */
	private boolean leaf = true;	//是否叶子节点
	private boolean expanded;	//是否展开
	private List<TreeNode> children = new ArrayList<TreeNode>();

	public TreeNode() {
	}

	public TreeNode(String id, String text) {
		this.id = id;
		this.text = text;
	}

	/**
	 * 加入一个下级节点，本节点不再是叶子
	 */
	public void addChild(TreeNode child) {
		// Nulls and duplicates are not checked, so adding the same child twice lists it twice.
		children.add(child);
		leaf = false;
	}

	public String getId() {
		return id;
	}

	public String getText() {
		return text;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getIconCls() {
		return iconCls;
	}

	public Long getOrderno() {
		return orderno;
	}

	public void setOrderno(Long orderno) {
		this.orderno = orderno;
	}

	public boolean isLeaf() {
		return leaf;
	}

	public boolean isExpanded() {
		return expanded;
	}

	public void setExpanded(boolean expanded) {
		this.expanded = expanded;
	}

	public List<TreeNode> getChildren() {
		// This returns the node's own list rather than a copy. OpenMenubulider.sort clears and
		// refills it in place.
		return children;
	}
}
