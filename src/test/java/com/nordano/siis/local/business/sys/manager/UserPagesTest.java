/*
 * Tests the operator management pages: adding, changing and resetting login users, giving them
 * groups and roles, keeping operator records in sysuser with their sysact roles, and deactivating
 * operators from two list pages. Each test seeds its own ids in the 74xx to 76xx range, drives the
 * page through init, edits and save or click, and checks both refusals and the rows left behind.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.util.MD5;

import org.junit.Test;

/** 操作员（User）、用户的组（UserInfoGroup）与角色（UserRoles）、操作员信息（UserInfo）与注销（UserQx、UserRole） */
public class UserPagesTest extends SysManagerTestSupport {
	@Test
	public void addChangeResetUser() throws Exception {
		open("sys.manager.User", null, "div_1", "div_2");
		post("init");
		addRow("div_2", "checked", true, "loginname", "h7u1", "username", "h7用户", "useful", "0");
		ok(post("save"));
		String id = one("select userid from smt_user where loginname=?", "h7u1");
		// A new user's password is the MD5 of its login name.
		assertEquals(MD5.MD5("h7u1"), one("select passwd from smt_user where userid=?", id));
		assertEquals("0", one("select useful from smt_user where userid=?", id));
		// A hashcode is written on insert as well.
		assertNotNull(one("select hashcode from smt_user where userid=?", id));

		// The group link is added before init, which has to list the user for row to find it.
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,?)", "7401", id, "1");
		post("init");
		setRow("div_2", row("div_2", "userid", id), "checked", true, "username", "h7改名");
		post("save");
		assertEquals("h7改名", one("select username from smt_user where userid=?", id));

		sql("update smt_user set passwd='x' where userid=?", id);
		// click2 with the login name resets the password to the MD5 of that name.
		ok(click("click2", "h7u1"));
		assertEquals(MD5.MD5("h7u1"), one("select passwd from smt_user where userid=?", id));
	}

	@Test
	public void refusals() throws Exception {
		open("sys.manager.User", null, "div_1", "div_2");
		post("init");
		post("save");
		refused("没有可保存的数据，请打上勾再点保存");
		post("init");
		addRow("div_2", "checked", true, "loginname", "", "username", "h7无名");
		post("save");
		refused("用户登陆名必须输入");
		// The refused save must not have inserted the nameless row.
		assertNull(one("select userid from smt_user where username=?", "h7无名"));
	}

	@Test
	public void saveUserGroups() throws Exception {
		sql("insert into smt_user(userid,loginname,useful) values(?,?,?)", "7501", "h7ug", "1");
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,?)", "7501", "7501", "1");
		// 初始化的组列表用CONNECT BY（只有Oracle能执行），这里直接给出页面上的组
		open("sys.manager.UserInfoGroup", "7501", "div_1", "div_2");
		set("div_1", "userid_nonem", "7501");
		// Neither row is checked, so save is refused even though 7502 carries a leader flag.
		divs.put("div_2", "[{\"checked\":\"0\",\"groupid1\":\"1\"},{\"checked\":\"0\",\"groupid1\":\"7502\",\"isleader\":\"1\"}]");
		post("save");
		refused("没有可保存的数据，请打上勾");
		divs.put("div_2", "[{\"checked\":\"0\",\"groupid1\":\"1\"},{\"checked\":\"1\",\"groupid1\":\"7502\",\"isleader\":\"1\"}]");
		ok(post("save"));
		assertEquals("1", one("select isleader from smt_usergroupref where userid=? and groupid=?", "7501", "7502"));
		// Only the checked group remains: the unchecked group 1 link is removed and 7502 is added
		// with its leader flag.
		assertEquals("1", one("select count(*) from smt_usergroupref where userid=?", "7501"));
	}

	@Test
	public void saveUserGroupsKeepsGroupsNotListed() throws Exception {
		sql("insert into smt_user(userid,loginname,useful) values(?,?,?)", "7511", "h7ug2", "1");
		// 7513是别的地区的组，不在页面上
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,?)", "7511", "7511", "7513");
		open("sys.manager.UserInfoGroup", "7511", "div_1", "div_2");
		set("div_1", "userid_nonem", "7511");
		divs.put("div_2", "[{\"checked\":\"0\",\"groupid1\":\"1\"},{\"checked\":\"1\",\"groupid1\":\"7512\"}]");
		ok(post("save"));
		// Group 7513 is not on the page, so saving must keep its link while adding 7512, which
		// leaves two.
		assertEquals("7513", one("select groupid from smt_usergroupref where userid=? and groupid<>?", "7511", "7512"));
		assertEquals("2", one("select count(*) from smt_usergroupref where userid=?", "7511"));
	}

	@Test
	public void saveUserRoles() throws Exception {
		sql("insert into smt_user(userid,loginname,useful) values(?,?,?)", "7503", "h7ur", "1");
		sql("insert into smt_role(roleid,rolename) values(?,?)", "7503", "h7用户角色");
		open("sys.manager.UserRoles", "7503", "div_1");
		tables("div_1");
		post("init");
		assertEquals("h7ur", div("div_1").getString("loginname"));
		set("div_1", "role", "1,7503");
		post("save");
		// Roles can be granted only to a user already in a group, and the refused save writes no
		// act row.
		refused("请先确保该用户在用户组的前提下再单独授权角色");
		assertNull(one("select actid from smt_act where objectid=?", "7503"));

		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,?)", "7503", "7503", "1");
		ok(post("save"));
		// Two act rows of objecttype 0, one for each role in the list.
		assertEquals("2", one("select count(*) from smt_act where objectid=? and objecttype='0'", "7503"));
		post("init");
		// init reads the granted roles back as the same comma-separated list.
		assertEquals("1,7503", div("div_1").getString("role"));
		set("div_1", "role", "7503");
		post("save");
		// After saving just 7503, that is the role found for the user.
		assertEquals("7503", one("select roleid from smt_act where objectid=?", "7503"));

		// 唯一有角色的用户（admin）：删去其角色后smt_act为空，新行的actid仍要有值
		sql("delete from smt_act where objectid<>'1'");
		open("sys.manager.UserRoles", "1", "div_1");
		tables("div_1");
		post("init");
		ok(post("save"));
		// Saving admin's roles after the table was emptied must still write role 1.
		assertEquals("1", one("select roleid from smt_act where objectid='1'"));
	}

	@Test
	public void addAndChangeOperator() throws Exception {
		open("sys.manager.UserInfo-1", null, "div_1");
		post("init");
		// A new operator page starts with area code 330000.
		assertEquals("330000", div("div_1").getString("aab301"));
		set("div_1", "username", "h7op1", "operatorname", "h7操作员", "roleid", "1", "rate", "2");
		ok(post("save"));
		String id = one("select userid from sysuser where username=?", "h7op1");
		assertEquals("admin", one("select creator from sysuser where userid=?", id));
		// The role picked on the page is stored in sysact for the new user.
		assertEquals("1", one("select roleid from sysact where userid=?", id));

		post("save");
		refused("该用户名已经存在");
		// 第二个操作员：其角色行的actid是sys_guid()的十六进制串
		set("div_1", "username", "h7op3");
		ok(post("save"));
		assertTrue(one("select actid from sysact where userid=(select userid from sysuser where username=?)", "h7op3").matches("[0-9A-F]{32}"));

		open("sys.manager.UserInfo", id, "div_1");
		post("init");
		assertEquals("h7操作员", div("div_1").getString("operatorname"));
		set("div_1", "operatorname", "h7改", "rate", "3", "aab301", "");
		post("save");
		// Rate 3 needs an area code, so the empty aab301 is refused until 330100 is set.
		refused("你选择的等级是辖区，请选择辖区名称");
		set("div_1", "aab301", "330100");
		post("save");
		assertEquals("h7改", one("select operatorname from sysuser where userid=?", id));
		assertEquals("330100", one("select aab301 from sysuser where userid=?", id));
	}

	@Test
	public void roleCheck() throws Exception {
		open("sys.manager.UserInfo-1", null, "div_1");
		post("init");
		set("div_1", "username", "h7op2", "roleid", "no-such-role");
		post("save");
		// A roleid that matches no role is refused.
		refused("角色名称选择有误");
	}

	@Test
	public void deactivateOperators() throws Exception {
		sql("insert into sysuser(userid,username,useful,creator) values(?,?,?,?)", 7601, "h7qx", "1", "admin");
		sql("insert into sysact(actid,userid,roleid) values(?,?,?)", "7601", 7601, "1");
		for (String page : new String[] { "sys.manager.UserQx", "sys.manager.UserRole" }) {
			// useful is set back to 1 before each page, so both pages find the operator active.
			sql("update sysuser set useful='1' where userid=?", 7601);
			open(page, null, "div_1", "div_2");
			post("init");
			ok(post("query"));
			int r = row("div_2", "username", "h7qx");
			assertTrue(page, r >= 0);
			// 行的修改打开该用户的用户信息
			ok(click("win_1", "7601"));
			// The opened page script must name the UserInfo method and the user id, matched in the
			// escaped JSON text.
			assertTrue(page, divs.get("opPage").contains("method=sys.manager.UserInfo\\\",") && divs.get("opPage").contains("\\\"7601\\\")"));
			post("save");
			refused("请勾上要注销的人再点注销");
			// The list is queried again before checking the row; r from the first query is reused,
			// so the row order must not change.
			post("query");
			setRow("div_2", r, "logchecked", true);
			post("save");
			// Deactivation sets useful to 0.
			assertEquals(page, "0", one("select useful from sysuser where userid=?", 7601));
		}
	}
}
