/*
 * Builds a user-group maintenance page with a toolbar, a group tree drawn by AllGroupTreeMenuTag
 * in a fixed-width left pane, and the detail table div_2, which every handler reads and writes.
 * Clicking a tree node fires the 'loadPage' click event, and clickForm then fills div_2 with that
 * group and its role ids. The loaded groupid then steers the other actions: 'del' removes the
 * group, 'xz' blanks the table so a child of it can be entered, and doSave updates when groupid is
 * set or inserts otherwise. For any login other than "admin", the rate choices are limited to
 * values above the parent group's rate.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.taglib.commform.tree.AllGroupTreeMenuTag;
import com.nordano.siis.local.comm.BusinessBSSupport;

import java.util.HashMap;

import javax.servlet.jsp.JspException;

/**
 * 用户组管理
 */
public class GroupBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('xz')").set("text", "新增").set("icon", "/commform/images/icon/xinceng.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doClick('del')").set("text", "删除").set("icon", "/commform/images/icon/qinkong.gif"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;
			}
		});
		
		// The tag's lifecycle is driven by hand (page context first, then start, body and end) so
		// that its tree markup is written into this page; a JspException is rewrapped as an
		// AppException.
		AllGroupTreeMenuTag allFuncTreeMenuTag = new AllGroupTreeMenuTag();
		try {
			allFuncTreeMenuTag.setPageContext(form.getPageContext());
			allFuncTreeMenuTag.doStartTag();
			allFuncTreeMenuTag.doAfterBody();
			allFuncTreeMenuTag.doEndTag();
		} catch (JspException e) {
			throw form.appException("JSP初始化出错！", e);
		}
		
		StringBuffer sb = new StringBuffer();
		sb.append("\n<style type=\"text/css\">#mainmenu2,#div_1{margin:0px;padding:0px;float:left;border:1px none;}</style>\n");
		sb.append("\n<style type=\"text/css\">#mainmenu3,#div_2{margin:0px;padding:0px;float:left;border:1px none;}</style>\n");
		sb.append("<div id=\"mainmenu2\">");
			sb.append("<table border=\"0\" cellpadding=\"0\" width=\"200\" height=\"460\" cellspacing=\"0\" style=\"clear:both\">");
				sb.append("<tr>");
					sb.append("<td id=\"mainmenu\">");
					sb.append("</td>");
				sb.append("</tr>");
			sb.append("</table></div>");
		sb.append("<script>");
		// Tree nodes call this callback; treenode is ignored and id becomes the first click
		// parameter, which clickForm reads from getClickParams()[0].
		sb.append("function loadPage(treenode, id){doClick('loadPage', id);}");
		sb.append("</script>");
		form.newHtml(sb.toString());
		
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_2 = BuildUtil.tableConfig("div_2", "", 2);
				div_2.add(BuildUtil.colsConfig("select", "parentid", "父行政区划", "R", true).set("codeType", "group"));
				div_2.add(BuildUtil.colsConfig("text", "groupname", "用户组名称", "R").set("tooltip", "组名称不允许重复"));
				div_2.add(BuildUtil.colsConfig("text", "shortname", "描述", "R"));
				div_2.add(BuildUtil.colsConfig("text", "districtcode", "地区代码", "R"));
				div_2.add(BuildUtil.colsConfig("select", "rate", "级别", "R"));
				div_2.add(BuildUtil.colsConfig("select", "status", "有效标志", "E"));
				// An empty groupid marks a group not yet saved; clickForm and doSave branch on it.
				div_2.add(BuildUtil.colsConfig("text", "groupid", "组id"));
				div_2.add(BuildUtil.colsConfig("text", "frate", "父组级别", "H"));
				
				return div_2;
			}
		});
	}
	
	@Override
	public void initForm() throws AppException {
		div_2.set("status", "1");
	}
	
	@Override
	public void clickForm() throws AppException {
		String groupid = div_2.getString("groupid");
		// Every event except loadPage needs a group already loaded into div_2.
		if (!ObjectUtil.equals(commParams.getCurrentValue(), "loadPage")) {
			if (ObjectUtil.equals(groupid, "")) {
				throw form.appException("请先检索出用户组再操作！");
			}
		}
		
		if (ObjectUtil.equals(commParams.getCurrentValue(), "loadPage")) {
			groupid = commParams.getClickParams()[0];
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("groupid", groupid);
			div_2.setSql("select parentid,name groupname,shortname,districtcode,rate,status,groupid from smt_group where groupid=:groupid").retrieve(params);
			
			hl.setSql("select distinct roleid from smt_act where objectid=:groupid").retrieve(params);
			// Role ids are joined with a leading comma that is then stripped, e.g. rows 3 and 7
			// give ",3,7" and then "3,7"; with no rows, role is left untouched.
			String roleid = "";
			for (int i = 0; i < hl.getRowCount(); i++)
				roleid += "," + hl.getString("roleid", i);
			if (!ObjectUtil.equals(roleid, "")) {
				roleid = roleid.substring(1);
				div_2.set("role", roleid);
			}
		} else if (ObjectUtil.equals(commParams.getCurrentValue(), "del")) {
			if (form.confirm("确认删除此用户组及该用户组下的所有用户？")) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("groupid", groupid);
				// The count is the number of linked users with useful='1'. Any such count
				// blocks the delete.
				hl.setSql("select count(distinct a.userid) cnt from smt_user a,smt_usergroupref b where a.userid=b.userid and b.groupid=:groupid and a.useful='1'").retrieve(params);
				if (hl.getLong("cnt") > 0)
					throw form.appException("此用户组下有" + hl.getLong("cnt") + "个有效的操作员，不能删除！");
				// The id is quoted with inner single quotes doubled, e.g. O'x becomes 'O''x'.
				String groupidLiteral = toSqlLiteral(groupid);
				SQLUtil.execute("delete from smt_act where objectid=" + groupidLiteral);
				SQLUtil.execute("delete from smt_group where groupid=" + groupidLiteral);
				SQLUtil.execute("delete from smt_usergroupref where groupid=" + groupidLiteral);
				// The page is reloaded after the delete so the tree no longer shows the removed
				// group.
				form.setOpPage("odin.info('删除成功!',function(){window.location.reload()})");
			}
		} else if (ObjectUtil.equals(commParams.getCurrentValue(), "xz")) {
			// The currently loaded group becomes the parent; blanking every column also empties
			// groupid, so the next doSave inserts.
			String parentid = div_2.getString("groupid");
			if (ObjectUtil.equals(parentid, "")) {
				throw form.appException("请先选中要增加的“父行政区划”项！");
			}
			String[] cols = div_2.getColumnsArray();
			for (int i = 0; i < cols.length; i++)
				div_2.set(cols[i], "");
			div_2.set("status", "1");
			div_2.set("parentid", parentid);
			
			if (!ObjectUtil.equals(LoginManager.getCurrentLoginName(), "admin")) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("groupid", parentid);
				hl.setSql("select rate from smt_group where groupid=:groupid").retrieve(params);
				String rate = hl.getString("rate");
				// The filter compares aaa102 with the parent's rate as quoted text, e.g. rate 2
				// gives aaa102>'2'.
				div_2.setSelectFilter("rate", "RATE", "aaa102>'" + rate + "'");
			}
			return;
		}
	}
	
	@Override
	public void doCheck() throws AppException {
		// When parentid is checked, the rate filter is recomputed for the newly chosen parent
		// under the same rule as the 'xz' branch.
		if (form.paramsCheckWithoutSave("parentid")) {
			if (!ObjectUtil.equals(LoginManager.getCurrentLoginName(), "admin")) {
				HashMap<String, Object> params = new HashMap<String, Object>();
				params.put("groupid", div_2.getString("parentid"));
				hl.setSql("select rate from smt_group where groupid=:groupid").retrieve(params);
				String rate = hl.getString("rate");
				div_2.setSelectFilter("rate", "RATE", "aaa102>'" + rate + "'");
			}
		}
	}
	
	/**
	 * String.valueOf turns null into the text null, so a null value becomes 'null' rather than
	 * failing.
	 */
	private static String toSqlLiteral(String value) {
		return "'" + String.valueOf(value).replace("'", "''") + "'";
	}
	
	@Override
	public void doSave() throws AppException {
		String groupid = div_2.getString("groupid");
		if (!ObjectUtil.equals(groupid, "")) {
			// The column list maps the table column name to the form field groupname; groupid is
			// the update key.
			div_2.save("smt_group", "name=:groupname;districtcode;parentid;rate;status;shortname", "groupid", "U");
		} else {
			String name = div_2.getString("groupname");
			HashMap<String, Object> params = new HashMap<String, Object>();
			params.put("groupname", name);
			// Name uniqueness is checked only when inserting; updates skip this check.
			hl.setSql("select count(*) cn from smt_group where name=:groupname").retrieve(params);
			if (hl.getInt("cn") > 0) {
				throw form.appException("用户组名称已经存在，不允许新增!");
			} else {
				// The new id is the current maximum plus one, e.g. 41 gives 42, and it is written
				// as a quoted literal into the insert column list.
				hl.retrieve("select max(groupid)+1 groupid from smt_group");
				groupid = hl.getString("groupid");
				div_2.save("smt_group","groupid='" + groupid + "';name=:groupname;districtcode;parentid;rate;status;shortname",null,"I");
			}
		}
	}
}
