/*
 * Tests role maintenance, granting functions to a role, and granting or revoking roles for a group
 * through page events. Roles are added as new rows, changed as updated rows and deleted through a
 * confirmed click. Each refusal is checked to leave the database as it was.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.sys.oplog.commform.GLog;

import org.junit.Test;

/** 角色（sys.manager.Role）、角色授权（RoleFunction）、组的角色（RoleInfo） */
public class RolePagesTest extends SysManagerTestSupport {
	@Test
	public void addChangeDeleteRole() throws Exception {
		open("sys.manager.Role", null, "div_1", "div_2");
		ok(post("init"));
		addRow("div_2", "rolename", "h7角色", "roledesc", "测试");
		ok(post("save"));
		String id = one("select roleid from smt_role where rolename=?", "h7角色");
		// Saving while logged in as admin stores admin as the owner.
		assertEquals("admin", one("select owner from smt_role where roleid=?", id));
		// 按角色名称筛选（改动条件时列出）
		tables("div_1");
		set("div_1", "rolename", "h7角色");
		ok(post("onchange"));
		// Only the new role matches the name filter, so exactly one row is listed.
		assertEquals(1, div("div_2").getRowCount());

		post("init");
		setRow("div_2", row("div_2", "roleid", id), "roledesc", "改过");
		post("save");
		assertEquals("改过", one("select roledesc from smt_role where roleid=?", id));

		sql("insert into smt_acl(id,roleid,resourceid) values(?,?,?)", "7001", id, "9001");
		confirm("确认要删除该角色吗？");
		// click2 with the role id deletes it once confirmed, and the acl row added just before
		// must go with it.
		ok(click("click2", id));
		assertNull(one("select roleid from smt_role where roleid=?", id));
		assertNull(one("select id from smt_acl where roleid=?", id));
	}

	@Test
	public void refusals() throws Exception {
		open("sys.manager.Role", null, "div_1", "div_2");
		post("init");
		addRow("div_2", "rolename", "", "roledesc", "无名");
		post("save");
		refused("角色名称必须输入");
		// 保存出错时CommAction不调GLog.dutab：事件的数据变化日志不能在本线程遗留下来
		assertFalse(GLog.isLogging());

		sql("insert into smt_role(roleid,rolename) values(?,?)", "7002", "h7组角色");
		// 授予本测试自己的组（授予管理组1会改变其他测试所见的管理员角色）
		sql("insert into smt_group(groupid,name,status) values(?,?,?)", "7002", "h7有角色组", "1");
		sql("insert into smt_act(actid,roleid,objectid,objecttype) values(?,?,?,?)", "7002", "7002", "7002", "1");
		confirm("确认要删除该角色吗？");
		click("click2", "7002");
		// One act row links role 7002 to one group, which gives the count in the message.
		refused("该角色下拥有1个组,不允许删除");
		assertEquals("7002", one("select roleid from smt_role where roleid=?", "7002"));
	}

	@Test
	public void grantFunctionsToRole() throws Exception {
		sql("insert into smt_role(roleid,rolename) values(?,?)", "7101", "h7授权角色");
		// The page parameter is the role, as the roleid read after init shows.
		open("sys.manager.RoleFunction", "7101", "div_1");
		post("init");
		assertEquals("7101", div("div_1").getString("roleid"));
		set("div_1", "funcids", "9001,9002");
		ok(post("save"));
		assertEquals("2", one("select count(*) from smt_acl where roleid=?", "7101"));
		set("div_1", "funcids", "9003");
		post("save");
		// A second save with only 9003 leaves just that grant, so saving replaces the role's
		// functions.
		assertEquals("9003", one("select sbf_rowstocol('select resourceid from smt_acl where roleid=''7101''') from dual"));
	}

	@Test
	public void grantAndRevokeGroupRoles() throws Exception {
		sql("insert into smt_role(roleid,rolename) values(?,?)", "7102", "h7组角色");
		sql("insert into smt_group(groupid,name,status) values(?,?,?)", "7102", "h7授权组", "1");
		// The parameter is group id, a flag and group name; flag 0 lists roles to grant and flag 1
		// lists the group's roles to revoke.
		open("sys.manager.RoleInfo", "7102,0,h7授权组", "div_1", "div_2");
		post("init");
		post("save");
		// Saving with no row checked is refused before any grant is written.
		refused("没有可保存的数据，请打上勾");
		post("init");
		int r = row("div_2", "roleid", "7102");
		assertTrue(r >= 0);
		setRow("div_2", r, "checked", true);
		ok(post("save"));
		assertEquals("1", one("select objecttype from smt_act where roleid=? and objectid=?", "7102", "7102"));

		open("sys.manager.RoleInfo", "7102,1,h7授权组", "div_1", "div_2");
		post("init");
		assertEquals(1, div("div_2").getRowCount());
		setRow("div_2", 0, "checked", true);
		post("save");
		assertNull(one("select actid from smt_act where objectid=?", "7102"));
	}
}
