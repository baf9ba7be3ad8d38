/*
 * Builds function-menu data from the smt_function table through the Hibernate session. getMenuList
 * runs one SQL query that returns every function with a per-user granted flag. It keeps functions
 * that are granted, active and not sub-functions, adds all their ancestors, and preserves query
 * order. buildTreeList and getMenuAll pass function lists to OpenMenubulider.buildTrees to form a
 * tree. getMenuAll then walks that tree with appendNode to emit ExtJS script, using a shared
 * counter to give each node its own n[...] variable. FUNCTION_COLUMNS and toFunction depend on one
 * fixed column order.
 */
package com.nordano.odin.framework.util.commform;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.hibernate.SQLQuery;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.vo.FunctionVO;
import com.nordano.odin.framework.util.tree.TreeNode;
import com.nordano.odin.framework.worktable.openapi.OpenMenubulider;

import static com.nordano.odin.taglib.commform.CommFormTagSupport.html;
import static com.nordano.odin.taglib.commform.CommFormTagSupport.js;

/**
 * 功能菜单（smt_function）的生成。
 * <ul>
 * <li>getMenuList + buildTreeList：用户的菜单树。用户可用的功能为授予用户本人（smt_act.objecttype='0'）
 * 或其所在组（smt_usergroupref，objecttype='1'）的角色在smt_acl中拥有的资源（功能的resourceid，为空时即functionid）
 * 对应的功能，以及smt_acu直接授予用户的功能；停用的功能（active='0'，含上级停用的）、弹出页面等子功能
 * （functioncode='00000000'）不进菜单；再补上各级上级功能组成完整的树。</li>
 * <li>getMenuAll：全部功能的树（功能维护页面左侧），输出为定义变量allmenuroot（Ext树的根节点）的脚本，
 * 点击节点调用页面函数loadPage(node, functionid)。</li>
 * </ul>
 */
public class MenuBuilder {

	/** 弹出页面等子功能的功能编码，不进菜单 */
	private static final String SUB_FUNCTIONCODE = "00000000";

	/**
	 * The column order here fixes the array indices 0 to 8 read by toFunction; getMenuList appends
	 * the granted flag as index 9.
	 */
	private static final String FUNCTION_COLUMNS = "f.functionid,f.location,f.title,f.parent,f.orderno,f.type,f.resourceid,f.functioncode,f.active";

	/**
	 * 取用户的菜单功能列表（含各级上级功能），按排序号、功能id排序
	 * @param userId 用户id（smt_user.userid）
	 * @return 功能（FunctionVO）列表
	 */
	public List<FunctionVO> getMenuList(String userId) throws AppException {
		// A null or empty user id yields an empty list without querying.
		if (userId == null || userId.equals("")) {
			return new ArrayList<FunctionVO>();
		}
		// The grant is computed per function inside the SQL, so one query returns all functions. A
		// null objecttype counts as a user grant in the first branch and as a group grant in the
		// second.
		String sql = "select " + FUNCTION_COLUMNS + ","
				+ " case when exists(select 1 from smt_acl l,smt_act t where l.roleid=t.roleid"
				+ " and l.resourceid=nvl(f.resourceid,f.functionid)"
				+ " and ((t.objectid=:userid and nvl(t.objecttype,'0')='0')"
				+ " or (nvl(t.objecttype,'1')='1' and t.objectid in(select g.groupid from smt_usergroupref g where g.userid=:userid))))"
				+ " or exists(select 1 from smt_acu u where u.userid=:userid and u.functionid=f.functionid)"
				+ " then '1' else '0' end granted"
				+ " from smt_function f order by f.orderno,f.functionid";
		List<?> rows;
		try {
			SQLQuery q = HBUtil.getHBSession().createSQLQuery(sql);
			q.setString("userid", userId);
			rows = q.list();
		} catch (RuntimeException e) {
			throw new AppException("查询用户菜单出错：" + e.getMessage(), e);
		}
		Map<String, FunctionVO> byId = new LinkedHashMap<String, FunctionVO>();
		Set<String> granted = new HashSet<String>();
		for (Object o : rows) {
			Object[] r = (Object[]) o;
			FunctionVO f = toFunction(r);
			// Rows without an id are skipped, and for a repeated id the first row wins. The
			// LinkedHashMap keeps the orderno, functionid order of the query.
			if (f.getFunctionid() == null || byId.containsKey(f.getFunctionid())) {
				continue;
			}
			byId.put(f.getFunctionid(), f);
			if ("1".equals(str(r[9]))) {
				granted.add(f.getFunctionid());
			}
		}
		// 可用的功能及其各级上级
		Set<String> keep = new HashSet<String>();
		for (FunctionVO f : byId.values()) {
			if (!granted.contains(f.getFunctionid()) || SUB_FUNCTIONCODE.equals(f.getFunctioncode()) || !isActive(f, byId)) {
				continue;
			}
			FunctionVO p = f;
			// keep.add returns false for an id already kept, which stops the climb at the first
			// ancestor already present and also ends a parent cycle. A parent id missing from byId
			// ends the chain.
			while (p != null && keep.add(p.getFunctionid())) {
				p = p.getParent() == null ? null : byId.get(p.getParent());
			}
		}
		List<FunctionVO> list = new ArrayList<FunctionVO>();
		// The list is built by iterating byId rather than keep, so the result keeps the query's
		// sort order.
		for (FunctionVO f : byId.values()) {
			if (keep.contains(f.getFunctionid())) {
				list.add(f);
			}
		}
		return list;
	}

	/**
	 * 功能列表生成菜单树
	 * @param list 功能（FunctionVO）列表，如getMenuList的结果
	 * @return 顶层菜单节点（各节点text为标题，url为功能位置，children为下级菜单）
	 */
	public List<TreeNode> buildTreeList(List<?> list) {
		// The root returned by buildTrees is dropped, and only its children are returned as
		// top-level menus.
		return new ArrayList<TreeNode>(new OpenMenubulider().buildTrees(list).getChildren());
	}

	/**
	 * 全部功能的树，输出为脚本：定义变量allmenuroot（不显示的根节点），各功能为其下的Ext树节点
	 * （id为功能id，text为标题），点击节点调用页面函数loadPage(node, functionid)。
	 * @return 脚本
	 */
	public String getMenuAll() {
		List<FunctionVO> all = new ArrayList<FunctionVO>();
		try {
			List<?> rows = HBUtil.getHBSession().createSQLQuery("select " + FUNCTION_COLUMNS + " from smt_function f order by f.orderno,f.functionid").list();
			for (Object o : rows) {
				all.add(toFunction((Object[]) o));
			}
		} catch (RuntimeException e) {
			// 查询失败时输出空树，并在脚本中注明原因
			return "var allmenuroot=new Ext.tree.AsyncTreeNode({id:\"" + OpenMenubulider.ROOT_ID + "\",text:" + js(html(OpenMenubulider.ROOT_TEXT))
					+ ",expanded:true});\n/* 查询功能出错：" + String.valueOf(e.getMessage()).replace("*/", "* /") + " */\n";
		}
		TreeNode root = new OpenMenubulider().buildTrees(all);
		StringBuffer sb = new StringBuffer();
		sb.append("var allmenuroot=new Ext.tree.AsyncTreeNode({id:\"").append(OpenMenubulider.ROOT_ID).append("\",text:")
				.append(js(html(OpenMenubulider.ROOT_TEXT))).append(",expanded:true});\n");
		sb.append("(function(){\n");
		// cl looks up loadPage at click time, so the page may define it after this script runs;
		// clicks do nothing if it never exists.
		sb.append("var cl=function(node){if(typeof window.loadPage=='function')window.loadPage(node,node.id);};\n");
		sb.append("var n=[];\n");
		// A one-element array serves as a counter shared across the recursive calls. For example,
		// root children A (with child B) and C become n[1], n[2] and n[3].
		int[] seq = new int[1];
		for (TreeNode child : root.getChildren()) {
			appendNode(sb, child, "allmenuroot", seq);
		}
		sb.append("})();\n");
		return sb.toString();
	}

	/**
	 * 输出一个节点及其下级：n[序号]=上级.appendChild(new Ext.tree.TreeNode({...}))
	 */
	private void appendNode(StringBuffer sb, TreeNode node, String parentVar, int[] seq) {
		int no = ++seq[0];
		String var = "n[" + no + "]";
		// A node with no children is emitted with leaf:true, so no expand arrow is shown for it.
		boolean leaf = node.getChildren().isEmpty();
		// The id passes through js(), and the text passes through html() and then js(), before
		// both are written into the script.
		sb.append(var).append("=").append(parentVar).append(".appendChild(new Ext.tree.TreeNode({id:").append(js(node.getId()))
				.append(",text:").append(js(html(node.getText()))).append(",leaf:").append(leaf)
				.append(",listeners:{click:cl}}));\n");
		for (TreeNode child : node.getChildren()) {
			appendNode(sb, child, var, seq);
		}
	}

	/**
	 * 功能及其各级上级都未停用
	 */
	private static boolean isActive(FunctionVO f, Map<String, FunctionVO> byId) {
		// seen guards against a parent cycle: a cycle with no inactive member counts as active. A
		// parent id missing from byId ends the walk as active.
		Set<String> seen = new HashSet<String>();
		FunctionVO p = f;
		while (p != null && seen.add(p.getFunctionid())) {
			if ("0".equals(p.getActive())) {
				return false;
			}
			p = p.getParent() == null ? null : byId.get(p.getParent());
		}
		return true;
	}

	private static FunctionVO toFunction(Object[] r) {
		FunctionVO f = new FunctionVO();
		f.setFunctionid(str(r[0]));
		f.setLocation(str(r[1]));
		f.setTitle(str(r[2]));
		f.setParent(str(r[3]));
		// The driver may return any Number subtype for orderno, so it is normalized to Long
		// through longValue.
		f.setOrderno(r[4] == null ? null : Long.valueOf(((Number) r[4]).longValue()));
		f.setType(str(r[5]));
		f.setResourceid(str(r[6]));
		f.setFunctioncode(str(r[7]));
		f.setActive(str(r[8]));
		return f;
	}

	private static String str(Object o) {
		return o == null ? null : o.toString();
	}
}
