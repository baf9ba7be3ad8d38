/*
 * Drives the rule, condition and reviewer-role configuration pages, the queue and transfer pages
 * and the statistics page through PageTestSupport's open, set and post calls. It then checks the
 * rows these pages leave in sbdc_znshpz, sbdc_znshpzmx, sbdc_znshjs, sbds_znshmx, sbds_userlog and
 * smt_au_opauditwork. The one-time fixture registers functions 91001 to 91006, each opening its
 * own Znsh_Gltj-h10f page, and two users who both hold role 91001, the role that the helper rule
 * binds as reviewer. Queue tests call saveBusiness, whose save either matches a rule condition on
 * div_1.aab301_nonem or not, and read back the log number it returns.
 */
package com.nordano.siis.local.business.sys.znsh;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.PageTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * 智能审核：规则、规则明细、审核角色的配置页，保存业务进入审核队列，审核（通过、转派），统计与下钻，
 * 以及BusinessBSSupport.matchAuditRules（smt_au_*规则生成OpauditWork）。
 * 业务页用功能9100i（页面sys.znsh.Znsh_Gltj-h10fi，其保存经BusinessBSSupport.saveForm写日志）。
 */
public class ZnshTest extends PageTestSupport {

	private static boolean fixture;

	/**
	 * Runs a read query through HList and closes the HBUtil session right after, so each lookup
	 * ends its session before the test posts to the next page.
	 */
	private static HList q(String sql) throws Exception {
		HList h = new HList().setSql(sql).retrieve();
		HBUtil.closeSession();
		return h;
	}

	/** 规则、规则明细（div_1.aab301_nonem=330000）、审核角色 */
	private static void rule(long id, String fn, int level) throws Exception {
		// The rule id is reused as its condition id in the next insert.
		sql("insert into sbdc_znshpz(znshpzid,shgzmc,functionid,znshjb,zpcl,flag) values(?,?,?,?,?,?)", id, "规则" + id, fn, level, "1", "1");
		// The single condition is div_1.aab301_nonem = 330000, so a business saved with 330000
		// matches and one saved with 330100 does not.
		sql("insert into sbdc_znshpzmx(znshpzmxid,znshpzid,znshpzmxsm,znshzd,znshfh,znshvalue) values(?,?,?,?,?,?)", id, id, "辖区为本级", "div_1.aab301_nonem", "=", "330000");
		sql("insert into sbdc_znshjs(znshpzid,roleid) values(?,?)", id, "91001");
	}

	@Before
	public void fixture() throws Exception {
		if (fixture)
			return;
		fixture = true;
		// Function ids are "9100" + i, so i=4 gives 91004 opening sys.znsh.Znsh_Gltj-h10f4, the
		// same page that saveBusiness(4, ...) opens.
		for (int i = 1; i <= 6; i++)
			sql("insert into sbds_function(functionid,location,title,active,log,auflag,opctrl) values(?,?,?,?,?,?,?)", "9100" + i,
					"/commform/commpages/comm/comm.jsp?method=sys.znsh.Znsh_Gltj-h10f" + i, "审核测试业务" + i, "1", "1", "0", "000");
		sql("insert into smt_role(roleid,rolename,status) values(?,?,?)", "91001", "审核h10", "1");
		sql("insert into smt_user(userid,loginname,username,useful,usertype) values(?,?,?,?,?)", "91001", "h10rev", "审核员", "1", "0");
		sql("insert into smt_user(userid,loginname,username,useful,usertype) values(?,?,?,?,?)", "91002", "h10zp", "转派审核员", "1", "0");
		// 审核员在系统管理组（非组长，不是主管），角色91001直接授予
		sql("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values(?,?,?,?)", "91001", "91001", "1", "0");
		sql("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values(?,?,?,?)", "91002", "91002", "1", "0");
		// Grants role 91001 to user 91001 (h10rev) and, through actid 91002, to user 91002
		// (h10zp), so both users hold the reviewer role that rule() binds.
		sql("insert into smt_act(actid,roleid,objectid,objecttype) values(?,?,?,?)", "91001", "91001", "91001", "0");
		sql("insert into smt_act(actid,roleid,objectid,objecttype) values(?,?,?,?)", "91002", "91001", "91002", "0");
	}

	private void ok(ResponseMessage rm) throws Exception {
		// The page's main message serves as the failure text; besides code 0, the call must also
		// leave nothing in msg().
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		assertEquals(null, msg());
	}

	private ResponseMessage click(String value, int row, String... params) throws Exception {
		set("commParams", "currentValue", value);
		set("commParams", "currentRow", row);
		// With no params the click still carries one empty parameter instead of an empty array.
		return post("click", params.length == 0 ? new String[] { "" } : params);
	}

	/** 客户端对确认框答“确定”后带回的结果 */
	private void confirmOk(String sent) throws Exception {
		set("commParams", "confirmRet", "{\"___" + sent.replaceAll("[^\\w\\u4e00-\\u9fa5]", "") + "__\":\"ok\"}");
	}

	/** 打开业务页（功能9100i）并以辖区aab301保存，返回业务日志号 */
	private Long saveBusiness(int i, String aab301) throws Exception {
		String fn = "9100" + i;
		open("sys.znsh.Znsh_Gltj-h10f" + i, "", "div_1", "div_2");
		ok(post("init"));
		// Types div_1 as "2" and div_2 as "0" in the JSON shape the page posts; the direct save in
		// the oplevel case below repeats this line before its save.
		divs.put("divpagetypes", "[{\"div_1\":\"2\",\"div_2\":\"0\"}]");
		set("div_1", "aab301_nonem", aab301);
		assertEquals("0", post("save").getMessageCode());
		assertEquals(null, msg());
		// Takes the highest opseno logged for this function as the save just made, so two calls in
		// a row (330100, then 330000) return two distinct numbers to check separately.
		return q("select max(opseno) opseno from sbds_userlog where functionid='" + fn + "'").getLong("opseno");
	}

	@Test
	public void rulesOfAFunctionAreAddedListedAndDeletedWithTheirDetails() throws Exception {
		login("admin");
		open("sys.znsh.Znsh_Gzpz", "91001", "div_1", "div_2");
		ok(post("init"));
		assertEquals("91001", div("div_1").getString("functionid"));
		// addrow on row 0 adds an empty rule row to div_2, and the following set calls fill it.
		ok(click("addrow", 0));
		set("div_2", "shgzmc", "大额审核");
		set("div_2", "znshjb", "1");
		set("div_2", "zpcl", "1");
		ok(post("save"));
		// The saved rule has flag 1 and the logged-in operator as opname; its generated znshpzid
		// is kept to address its link cells and the deletion below.
		HList r = q("select * from sbdc_znshpz where functionid='91001'");
		assertEquals(1, r.getRowCount());
		assertEquals("1", r.getString("flag"));
		assertEquals("admin", r.getString("opname"));
		String id = r.getString("znshpzid");

		ok(post("init"));
		// After a reload the detail link cell is a comma list ending in the rule id and name, the
		// same two values the jspz click then sends as params.
		assertEquals("规则明细,1,gzmx," + id + ",大额审核", div("div_2").getString("gzmx"));
		ok(click("jspz", 0, id, "大额审核"));
		// The role page is opened with rule id, function id and rule name in that order, the order
		// used when Znsh_Gzmx and Znsh_Gzjs are opened directly in later tests.
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=sys.znsh.Znsh_Gzjs") && divs.get("opPage").contains(id + ",91001,大额审核"));

		// Adds a condition and a role binding under the new rule, so the delete has child rows in
		// both tables to remove.
		sql("insert into sbdc_znshpzmx(znshpzmxid,znshpzid,znshzd) values(?,?,?)", 91099L, Long.valueOf(id), "div_1.x");
		sql("insert into sbdc_znshjs(znshpzid,roleid) values(?,?)", Long.valueOf(id), "91001");
		// The confirm key keeps only word characters and CJK letters, so this text becomes
		// ___是否真的删除__ once the full-width exclamation mark is dropped, and the page treats the
		// dialog as answered.
		confirmOk("是否真的删除！");
		ok(click("delrow", 0, id));
		assertEquals(0, div("div_2").getRowCount());
		// One union across the rule, condition and role tables proves that delrow removed the rule
		// together with its children, not just the rule row.
		assertEquals(0, q("select znshpzid from sbdc_znshpz where znshpzid=" + id + " union all select znshpzid from sbdc_znshpzmx where znshpzid="
				+ id + " union all select znshpzid from sbdc_znshjs where znshpzid=" + id).getRowCount());
	}

	@Test
	public void conditionsOfARuleChooseFieldsOfTheFunctionsSavedForm() throws Exception {
		sql("insert into sbdc_znshpz(znshpzid,shgzmc,functionid,znshjb,flag) values(?,?,?,?,?)", 91002L, "规则91002", "91002", 1, "1");
		login("admin");
		// 业务页保存其页面（场景表单），条件的字段从中选
		open("sys.znsh.Znsh_Gltj-h10f2", "", "div_1", "div_2");
		ok(post("init"));
		// Supplies the field label that the saved scene form carries; the condition page then
		// shows 字段：辖区 next to div_1.aab301_nonem.
		divs.put("labels_div_1", "[{\"aab301_nonem\":\"辖区\"}]");
		ok(post("saveCommScenForm", "init"));

		open("sys.znsh.Znsh_Gzmx", "91002,91002,规则91002", "div_1", "div_2");
		ok(post("init"));
		assertEquals("规则91002", div("div_1").getString("shgzmc"));
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("div_1.aab301_nonem") && divs.get("opPage").contains("字段：辖区"));
		ok(click("addrow", 0));
		set("div_2", "znshpzmxsm", "辖区为本级");
		// A save with only the description is refused with a row-1 message, so its result is not
		// passed to ok().
		post("save");
		assertTrue(msg(), msg().contains("第1行，字段为空，请确认！"));
		set("div_2", "znshzd", "div_1.aab301_nonem");
		set("div_2", "znshfh", "=");
		set("div_2", "znshvalue", "330000");
		ok(post("save"));
		HList c = q("select * from sbdc_znshpzmx where znshpzid=91002");
		assertEquals("div_1.aab301_nonem", c.getString("znshzd"));
		assertEquals("330000", c.getString("znshvalue"));

		// Reloads so the stored condition and its generated znshpzmxid are on the page before
		// remove is clicked with that id.
		ok(post("init"));
		ok(click("remove", 0, c.getString("znshpzmxid")));
		assertEquals(0, q("select * from sbdc_znshpzmx where znshpzid=91002").getRowCount());
	}

	@Test
	public void reviewerRolesOfARuleAreSavedAndRemoved() throws Exception {
		sql("insert into sbdc_znshpz(znshpzid,shgzmc,functionid,znshjb,flag) values(?,?,?,?,?)", 91003L, "规则91003", "91003", 1, "1");
		login("admin");
		open("sys.znsh.Znsh_Gzjs", "91003,91003,规则91003", "div_1", "div_2");
		ok(post("init"));
		ok(click("addrow", 0));
		set("div_2", "roleid", "91001");
		ok(post("save"));
		assertEquals(1, q("select * from sbdc_znshjs where znshpzid=91003 and roleid='91001'").getRowCount());
		ok(post("init"));
		ok(click("remove", 0, "91003", "91001"));
		assertEquals(0, q("select * from sbdc_znshjs where znshpzid=91003").getRowCount());
	}

	@Test
	public void changingTheRoleOfASavedReviewerRowReplacesItsBinding() throws Exception {
		sql("insert into sbdc_znshpz(znshpzid,shgzmc,functionid,znshjb,flag) values(?,?,?,?,?)", 91007L, "规则91007", "91007", 1, "1");
		sql("insert into sbdc_znshjs(znshpzid,roleid) values(?,?)", 91007L, "91001");
		sql("insert into smt_role(roleid,rolename,status) values(?,?,?)", "91007", "审核h10b", "1");
		login("admin");
		open("sys.znsh.Znsh_Gzjs", "91007,91007,规则91007", "div_1", "div_2");
		ok(post("init"));
		set("div_2", "roleid", "91007");
		// init loads the existing 91001 binding into row 0 of div_2; after changing its roleid and
		// saving, a single row with 91007 must remain, which shows the change replaces the binding
		// instead of adding one.
		ok(post("save"));
		HList r = q("select roleid from sbdc_znshjs where znshpzid=91007");
		assertEquals(1, r.getRowCount());
		assertEquals("91007", r.getString("roleid"));
	}

	@Test
	public void aSaveMatchingTheRulesQueuesItByLevelAndPassesReplayTheOriginalAuditAtTheLast() throws Exception {
		rule(91041L, "91004", 1);
		rule(91042L, "91004", 2);
		login("admin");
		// 330100 fails the rules' 330000 condition, so this save writes a log but no queue item.
		Long other = saveBusiness(4, "330100");
		assertEquals(0, q("select * from sbds_znshmx where opseno=" + other).getRowCount());
		Long opseno = saveBusiness(4, "330000");
		HList items = q("select znshmxid,opseno,znshjb,shbz,sclx from sbds_znshmx where opseno=" + opseno + " order by znshjb");
		assertEquals(2, items.getRowCount());
		// Ordered by level, only the level-1 item starts at shbz 01, the state the queue lists;
		// the level-2 item starts at 00.
		assertEquals("01", items.getString("shbz", 0));
		assertEquals("00", items.getString("shbz", 1));

		// 审核队列页的查询用了H2不认的(+)外连接，这里把该页列出的待审行放进表格，如同页面显示的那样，勾选后保存（通过）
		login("h10rev");
		// Each pass approves the single item at shbz 01: first the level-1 item, after which the
		// level-2 item is the one at 01 for the second pass.
		for (int level = 0; level < 2; level++) {
			open("sys.znsh.Znsh_Gltjsh", "", "div_1", "div_2");
			// logchecked 'true' stands for the ticked row, and functionid is supplied as the
			// literal '91004', the function both rules belong to.
			HList row = q("select 'true' logchecked,znshmxid,opseno,znshjb,'91004' functionid from sbds_znshmx where opseno=" + opseno + " and shbz='01'");
			divs.put("div_2", row.getJSONArray().toString());
			assertEquals("0", post("save").getMessageCode());
		}
		items = q("select shbz,shname from sbds_znshmx where opseno=" + opseno + " order by znshjb");
		assertEquals("11", items.getString("shbz", 0));
		assertEquals("11", items.getString("shbz", 1));
		// shname records who passed the item, checked here on the level-2 item.
		assertEquals("h10rev", items.getString("shname", 1));
		// 末级通过后重放原业务页的审核：业务日志成为已审核
		assertEquals("41", q("select sbzt from sbds_userlog where opseno=" + opseno).getString("sbzt"));
	}

	@Test
	public void anItemIsTransferredOnceToAnotherReviewer() throws Exception {
		rule(91051L, "91005", 1);
		// The item is inserted directly with log number 91701 and shbz 01, so the transfer needs
		// no business save first.
		sql("insert into sbds_znshmx(znshmxid,znshpzid,opseno,znshjb,opname,opdate,sclx,shbz) values(?,?,?,?,?,sysdate,?,?)", 91501L, 91051L, 91701L, 1, "admin", "1", "01");
		login("h10rev");
		open("sys.znsh.Znsh_Gltjsh", "", "div_1", "div_2");
		// The zp cell is a link cell whose last value is the item id 91501, the same value the
		// click sends.
		divs.put("div_2", "[{\"znshmxid\":91501,\"opseno\":91701,\"znshjb\":1,\"functionid\":\"91005\",\"zp\":\"转派,1,zp,91501\"}]");
		ok(click("zp", 0, "91501"));
		// The transfer page receives the item id as a quoted argument inside escaped script text,
		// which is why the check contains backslashed quotes.
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=sys.znsh.Znsh_Gltjzp") && divs.get("opPage").contains(",\\\"91501\\\")"));

		open("sys.znsh.Znsh_Gltjzp", "91501", "div_1");
		ok(post("init"));
		assertEquals("规则91051", div("div_1").getString("shgzmc"));
		set("div_1", "zpry", "h10zp");
		assertEquals("0", post("save").getMessageCode());
		assertEquals(null, msg());
		// The transfer closes the source item at shbz 11 and adds one item pointing back through
		// zpznshmxid, with sclx 2, shbz 01, the chosen reviewer in zpry and the same opseno.
		assertEquals("11", q("select shbz from sbds_znshmx where znshmxid=91501").getString("shbz"));
		HList t = q("select * from sbds_znshmx where zpznshmxid=91501");
		assertEquals(1, t.getRowCount());
		assertEquals("2", t.getString("sclx"));
		assertEquals("01", t.getString("shbz"));
		assertEquals("h10zp", t.getString("zpry"));
		assertEquals("91701", t.getString("opseno"));
		// 转派行的id取审核明细自己的序列sb_znshmx（与生成待审行同一序列，不会撞号）
		assertEquals(t.getLong("znshmxid") + 1, q("select sb_znshmx.nextval n from dual").getLong("n").longValue());

		open("sys.znsh.Znsh_Gltjzp", "91501", "div_1");
		ok(post("init"));
		set("div_1", "zpry", "h10zp");
		// A second transfer of the same item is refused, so the message is checked instead of the
		// code.
		post("save");
		assertTrue(msg(), msg().contains("该业务已经派转，请核对！"));
	}

	@Test
	public void statisticsPageInitsAndDrillsDownIntoTheQueuePages() throws Exception {
		login("h10rev");
		open("sys.znsh.Znsh_Gltj", "", "div_1", "div_2");
		ok(post("init"));
		assertTrue(div("div_1").getDate("st") != null && div("div_1").getDate("ed") != null);
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("functionid_nonem"));
		// query without a chosen statistic item in zntjx_nonem is refused.
		post("query");
		assertTrue(msg(), msg().contains("请选择你要统计的项目"));

		open("sys.znsh.Znsh_Gltj", "91004", "div_1", "div_2");
		ok(post("init"));
		// The page parameter 91004 arrives preselected in functionid_nonem.
		assertEquals("91004", div("div_1").getString("functionid_nonem"));
		set("div_1", "zntjx_nonem", "znmk");
		// Maps each count cell to the queue page its click must open; the trailing escaped quote
		// ends the page name, so Znsh_Gltjsh cannot also match Znsh_Gltjsh-1 or -2.
		String[][] drill = { { "wsh", "Znsh_Gltjsh\\\"" }, { "zp", "Znsh_Gltjsh-1\\\"" }, { "wtg", "Znsh_Gltjsh-2\\\"" } };
		for (String[] d : drill) {
			// div_2 is put again before every click, so each drill starts from the same single row
			// for function 91004.
			divs.put("div_2", "[{\"functionid\":\"91004\",\"wsh\":\"1,1,wsh\",\"zp\":\"0,1,zp\",\"wtg\":\"0,1,wtg\"}]");
			ok(click(d[0], 0));
			String op = divs.get("opPage");
			// The opened page also carries 91004 in its parameter list and a readable condition
			// naming the function title the fixture gave 91004.
			assertTrue(op, op.contains(d[1]) && op.contains(",91004,,,91004,,,,,") && op.contains("功能模块：审核测试业务4"));
		}
	}

	@Test
	public void aRuleNameWithACommaReachesTheQueuePageAsOneValue() throws Exception {
		login("h10rev");
		open("sys.znsh.Znsh_Gltj", "", "div_1", "div_2");
		ok(post("init"));
		set("div_1", "zntjx_nonem", "znsh");
		// The rule name 大额,复核 contains a comma, the same character that separates the queue page's
		// parameters.
		divs.put("div_2", "[{\"shgzmc\":\"大额,复核\",\"wsh\":\"1,1,wsh\",\"zp\":\"0,1,zp\",\"wtg\":\"0,1,wtg\"}]");
		ok(click("wsh", 0));
		// 审核页按逗号拆分的初始参数：起止日期、主条件三项、行条件五项（逗号换为@）、条件一、条件二
		String op = divs.get("opPage");
		// Takes the text between the last ,\" and \") of the opPage script, which is the argument
		// list, and splits it on commas.
		String[] p = StringUtil.stringToArray(op.substring(op.lastIndexOf(",\\\"") + 3, op.lastIndexOf("\\\")")));
		// There are twelve entries only because the comma inside the rule name travels as @; left
		// raw, 大额,复核 would split into one extra entry.
		assertEquals(op, 12, p.length);
		assertEquals("大额,复核", p[9].replaceAll("@", ","));
		assertEquals("条件2：审核类型：大额,复核;", p[11].replaceAll("@", ","));
	}

	@Test
	public void matchAuditRulesWritesAnAuditWorkForTheMatchingRule() throws Exception {
		sql("insert into smt_au_opauditrule(ruleid,functionid,rulename,priority,oplevel,validflag) values(?,?,?,?,?,?)", 91061L, "91006", "本级业务", 1L, "2", "1");
		sql("insert into smt_au_opauditcondition(conditionid,ruleid,target,operater,condition) values(?,?,?,?,?)", 91061L, 91061L, "div_1.aab301_nonem", "1", "330000");
		login("admin");
		Long other = saveBusiness(6, "330100");
		// 330100 fails the condition on aab301, so that save leaves no work row.
		assertEquals(0, q("select * from smt_au_opauditwork where opseno=" + other).getRowCount());
		Long opseno = saveBusiness(6, "330000");
		HList w = q("select * from smt_au_opauditwork where opseno=" + opseno);
		assertEquals(1, w.getRowCount());
		assertEquals("91061", w.getString("ruleid"));
		// levelcount copies the rule's oplevel 2, while the work starts at aulevel 1 with
		// auendflag 0.
		assertEquals("2", w.getString("levelcount"));
		assertEquals("0", w.getString("auendflag"));
		assertEquals("1", w.getString("aulevel"));

		// 规则没有审核级别时不能生成待办，保存被拒绝
		sql("update smt_au_opauditrule set oplevel=null where ruleid=91061");
		open("sys.znsh.Znsh_Gltj-h10f6", "", "div_1", "div_2");
		ok(post("init"));
		divs.put("divpagetypes", "[{\"div_1\":\"2\",\"div_2\":\"0\"}]");
		set("div_1", "aab301_nonem", "330000");
		post("save");
		assertTrue(msg(), msg().contains("智能审核规则没有配置审核级别，无法继续流程！"));
	}

	@Test
	public void rulesPageRefusesRulesWithoutNameOrPriorityAndNonManagers() throws Exception {
		login("admin");
		open("sys.znsh.Znsh_Gzpz", "h10f0", "div_1", "div_2");
		ok(post("init"));
		ok(click("addrow", 0));
		set("div_2", "znshjb", "1");
		// The name is checked before the priority: with only znshjb set, the name message appears;
		// a name without a priority then gives the priority message.
		post("save");
		assertTrue(msg(), msg().contains("第1行，规则名称为空，请确认！"));
		set("div_2", "shgzmc", "无优先级");
		set("div_2", "znshjb", null);
		post("save");
		assertTrue(msg(), msg().contains("第1行，优先级为空，请确认！"));
		// Neither refused save stored a rule.
		assertEquals(0, q("select * from sbdc_znshpz where shgzmc='无优先级'").getRowCount());


		login("h10rev");
		open("sys.znsh.Znsh_Gzpz", "h10f0", "div_1", "div_2");
		// Per the fixture, h10rev is a non-leader in its group, and init on the rules page is
		// refused for it.
		post("init");
		assertTrue(msg(), msg().contains("操作员权限不够，不允许操作"));
	}
}
