/*
 * Exercises menu maintenance and user group management through posted page events. newFunction
 * loads parent menu 90, adds a child and fills a complete row from a code whose first three digits
 * also serve as sysid, so each refusal test changes only the field it is about. Group tests add,
 * change and delete a group under group 1, then check the refusals for no selection, a duplicate
 * name and a group that still has users.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import org.junit.Test;

/** 菜单维护（sys.manager.Function）与用户组管理（sys.manager.Group） */
public class MenuGroupTest extends SysManagerTestSupport {
	private void newFunction(String code) throws Exception {
		// The add click must follow loading menu 90, since the new row takes the loaded menu as
		// its parent.
		click("loadPage", "90");
		click("add");
		assertEquals("90", div("div_1").getString("parent"));
		set("div_1", "functioncode", code, "sysid", code.substring(0, 3), "title", "h7功能", "type", "0", "orderno", 99,
				"location", "/commform/commpages/comm/comm.jsp?method=h7.Page", "ywlx", "000000", "bdyy", "00000000", "zyxx", "{}");
	}

	@Test
	public void addAndChangeFunction() throws Exception {
		open("sys.manager.Function", null, "div_1");
		post("init");
		newFunction("090000077");
		ok(post("save"));
		// The new function id must also be the resource id of the row with the same location, so
		// one save writes both tables.
		String id = one("select functionid from sbds_function where functioncode=?", "090000077");
		assertEquals(id, one("select resourceid from sbds_resource where url=?", "/commform/commpages/comm/comm.jsp?method=h7.Page"));

		click("loadPage", id);
		set("div_1", "title", "h7功能改");
		ok(post("save"));
		assertEquals("h7功能改", one("select title from sbds_function where functionid=?", id));
		// A title change must reach sbds_resource.name as well.
		assertEquals("h7功能改", one("select name from sbds_resource where resourceid=?", id));
	}

	@Test
	public void codeRefusals() throws Exception {
		open("sys.manager.Function", null, "div_1");
		post("init");
		post("save");
		refused("菜单新增请先点增加按钮");
		// Every newFunction call starts a fresh row, so each refusal below concerns one bad field:
		// the prefix, the length, then a sysid that disagrees with the code.
		newFunction("190000077");
		post("save");
		refused("此菜单的菜单编号前3位必须跟父菜单的菜单编号(090)一致");
		newFunction("0900000");
		post("save");
		refused("功能的菜单编号必须为9位");
		newFunction("090000078");
		set("div_1", "sysid", "091");
		post("save");
		refused("菜单编号与所属系统前三位不一致");
		// None of the refused saves may have left a row with the 0900000 prefix.
		assertNull(one("select functionid from sbds_function where functioncode like ?", "0900000%"));
	}

	@Test
	public void usedCodeRefused() throws Exception {
		open("sys.manager.Function", null, "div_1");
		post("init");
		newFunction("090010001");
		set("div_1", "location", "/commform/commpages/comm/comm.jsp?method=h7.Used");
		post("save");
		refused("菜单编号(090010001)已存在");
		// The count stays 1: the seeded 090010001 row is not duplicated.
		assertEquals("1", one("select count(*) from sbds_function where functioncode=?", "090010001"));
	}

	@Test
	public void addChangeDeleteGroup() throws Exception {
		open("sys.manager.Group", null, "div_2");
		post("init");
		click("loadPage", "1");
		assertEquals("系统管理组", div("div_2").getString("groupname"));
		assertEquals("1", div("div_2").getString("role"));
		click("xz");
		assertEquals("1", div("div_2").getString("parentid"));
		set("div_2", "groupname", "h7组", "shortname", "h7", "districtcode", "330100", "rate", "2");
		ok(post("save"));
		String id = one("select groupid from smt_group where name=?", "h7组");
		assertEquals("1", one("select parentid from smt_group where groupid=?", id));

		click("loadPage", id);
		set("div_2", "shortname", "改过");
		post("save");
		assertEquals("改过", one("select shortname from smt_group where groupid=?", id));

		confirm("确认删除此用户组及该用户组下的所有用户？");
		ok(click("del"));
		assertNull(one("select groupid from smt_group where groupid=?", id));
	}

	@Test
	public void refusals() throws Exception {
		open("sys.manager.Group", null, "div_2");
		post("init");
		click("del");
		refused("请先检索出用户组再操作");

		click("loadPage", "1");
		click("xz");
		set("div_2", "groupname", "系统管理组");
		post("save");
		refused("用户组名称已经存在");

		// The group gets a user and a role grant before loading, and the refused delete must keep
		// the group row.
		sql("insert into smt_group(groupid,name,status) values(?,?,?)", "7201", "h7有人组", "1");
		sql("insert into smt_user(userid,loginname,useful) values(?,?,?)", "7201", "h7g", "1");
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,?)", "7201", "7201", "7201");
		sql("insert into smt_act(actid,roleid,objectid,objecttype) values(?,?,?,?)", "7201", "1", "7201", "1");
		click("loadPage", "7201");
		confirm("确认删除此用户组及该用户组下的所有用户？");
		click("del");
		refused("此用户组下有1个有效的操作员");
		assertEquals("7201", one("select groupid from smt_group where groupid=?", "7201"));
	}
}
