/*
 * Before each test, seeds function 11001 pointing at TARGET and an sbdc_csylhscs row for that page
 * to find, clears the function's scenarios, and logs in as admin. addScenario saves a scenario
 * through the add page and reads back its scseno. step builds one design row in the JSON shape
 * that the section page's div_2 takes. The tests walk the whole flow: capturing the target's form,
 * designing steps, running the one-click test and reading the report tables. They also cover the
 * permission refusal, an empty step, row actions and copying a scenario.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Before;
import org.junit.Test;

/**
 * 测试场景：增加场景、采集被测页面的form、设计环节、一键测试在被测页面上重放环节并写测试报告。
 * 被测页面为用例函数维护（FunMaintain），功能行11001为本测试的夹具。
 */
public class CommScenBSTest extends AutoverifyTestSupport {
	static final String TARGET = "sys.autoverify.proautodeal.FunMaintain-t11";

	@Before
	public void fixture() throws Exception {
		sql("delete from sbds_function where functionid='11001'");
		sql("insert into sbds_function(functionid,location,title,parent,type,functioncode,uptype,zyxx,opctrl,log) values('11001',?,'T11被测','80','0','0899','08','{}1','000','0')",
				"/commform/commpages/comm/comm.jsp?method=" + TARGET);
		sql("delete from sbdc_csylhscs where ylhsid=11001");
		sql("insert into sbdc_csylhscs(ylhsid,ylhsmc,ylhsms,yxbz) values(11001,'T11函数','T11描述','1')");
		sql("delete from sbds_scenario where functionid='11001'");
		login("admin");
	}

	/** 新增场景，返回其scseno */
	long addScenario(String scname) throws Exception {
		// -1 takes the place where an edit passes an existing scseno (see the xiugai check), so
		// the page adds a new scenario.
		open("sys.autoverify.autoordeal.CommScenadd", "-1,11001", "div_1");
		ok(post("init"));
		set("div_1", "scname", scname);
		ok(post("save"));
		// The lookup by name returns one row because the setup deleted all earlier scenarios of
		// 11001.
		return Long.parseLong(one("select scseno from sbds_scenario where functionid='11001' and scname=?", scname));
	}

	static JSONObject step(String action, String item, String acrow, String resinput) {
		JSONObject o = new JSONObject();
		o.put("checked", "false");
		o.put("action", action);
		o.put("item", item);
		o.put("acrow", acrow);
		o.put("resinput", resinput);
		o.put("exptype", "0");
		return o;
	}

	@Test
	public void oneClickTestReplaysDesignedStepsAndReportsPassAndFail() throws Exception {
		long scseno = addScenario("T11查询场景");

		// 被测页面：查询后场景初始化，保存其form（表格查询留下空的标签缓存）
		open(TARGET, null, "div_1", "div_2");
		ok(post("init"));
		ok(post("query"));
		// Saving with init after query stores the queried page as the scenario's initial form in
		// sbds_scform.
		ok(post("saveCommScenForm", "init"));
		assertNotNull(one("select functionid from sbds_scform where functionid='11001' and opcode='admin'"));

		// 设计环节：输入函数名称、查询、比较描述（应相同）与名称（期望错误的值）
		open("sys.autoverify.autoordeal.CommSection", "11001," + scseno + ",", "div_1", "div_2");
		ok(post("init"));
		JSONArray steps = new JSONArray();
		steps.add(step("I", "div_1.ylhsmc", "0", "T11函数"));
		steps.add(step("K", "B.query", "", ""));
		steps.add(step("C", "div_2.ylhsms", "0", "T11描述"));
		steps.add(step("C", "div_2.ylhsmc", "0", "不是这个名称"));
		// The designed steps replace the whole JSON of div_2 before save.
		divs.put("div_2", steps.toString());
		ok(post("save"));
		assertTrue(one("select section from sbds_scenario where scseno=?", scseno).contains("不是这个名称"));

		// 一键测试
		open("sys.autoverify.autoordeal.CommScen", "11001,08,", "div_1", "div_2", "div_3");
		ok(post("init"));
		HList list = div("div_2");
		int row = list.find("([scseno]=" + scseno + ")");
		assertTrue(row >= 0);
		ok(click("test", -1));
		// The tdseno cell is comma-separated, and its fourth item is the report's number.
		String tdseno = div("div_2").getString("tdseno", row).split(",")[3];
		// seord counts steps from 0, so 2 is the description compare and 3 the name compare; the
		// failed compare gives the report csflag 2, and its resmsg holds the value actually found.
		assertEquals("2", one("select csflag from sbds_screport where tdseno=? and scseno=?", Long.valueOf(tdseno), scseno));
		assertEquals("0", one("select testtype from sbds_screportmx where tdseno=? and seord=2", Long.valueOf(tdseno)));
		assertEquals("2", one("select testtype from sbds_screportmx where tdseno=? and seord=3", Long.valueOf(tdseno)));
		assertEquals("T11函数", one("select resmsg from sbds_screportmx where tdseno=? and seord=3", Long.valueOf(tdseno)));
	}

	@Test
	public void nonManagerIsRefused() throws Exception {
		sql("delete from smt_user where userid=11901");
		// The user has rate '1'; init still answers code 0 and puts the refusal in the page
		// message.
		sql("insert into smt_user(userid,loginname,username,useful,usertype,rate) values(11901,'t11user','T11用户','1','0','1')");
		login("t11user");
		open("sys.autoverify.autoordeal.CommScen", "11001,08,", "div_1", "div_2", "div_3");
		ok(post("init"));
		assertTrue(msg(), msg().contains("操作员权限不够，不允许操作"));
	}

	@Test
	public void stepWithoutActionStopsTheTestWithoutReport() throws Exception {
		long scseno = addScenario("T11空环节");
		// Writes a minimal saved form holding only the target's location, so the test can start
		// without capturing the target page.
		sql("merge into sbds_scform(functionid,opcode,form) key(functionid,opcode) select '11001','admin',"
				+ "'{\"MDParams\":[{\"location\":\"/commform/commpages/comm/comm.jsp?method=" + TARGET + "\"}],\"commParams\":[{}],\"div_1\":[{}]}' from dual");
		open("sys.autoverify.autoordeal.CommSection", "11001," + scseno + ",", "div_1", "div_2");
		ok(post("init"));
		JSONArray steps = new JSONArray();
		// An empty action and item fail the check on row 1 before any report row is written, as
		// the count check shows.
		steps.add(step("", "", "0", ""));
		divs.put("div_2", steps.toString());
		ok(click("test", -1));
		assertTrue(msg(), msg().contains("第1行,'环节动作'或者'操作字段'不能为空！"));
		assertEquals("0", one("select count(*) from sbds_screport where scseno=?", scseno));
	}

	@Test
	public void scenarioRowsAreEditedLinkedReportedAndDeleted() throws Exception {
		long scseno = addScenario("T11行操作");
		open("sys.autoverify.autoordeal.CommScen", "11001,08,", "div_1", "div_2", "div_3");
		ok(post("init"));
		int row = div("div_2").find("([scseno]=" + scseno + ")");
		ok(click("xiugai", row, String.valueOf(scseno)));
		// Editing sets opPage to the add page, with scseno,11001 as its parameters.
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("CommScenadd") && divs.get("opPage").contains(scseno + ",11001"));
		ok(click("req", -1, "REQ11"));
		assertEquals("REQ11", one("select reqpageid from sbds_functionext where functionid='11001'"));
		// 删除前询问，确认后删除
		assertTrue(click("delrow", row, String.valueOf(scseno)).getMainMessage().startsWith("doConfirm"));
		assertEquals("1", one("select count(*) from sbds_scenario where scseno=?", scseno));
		set("commParams", "confirmRet", "{\"___是否删除本行记录注删除后该测试场景无法恢复__\":\"ok\"}");
		ok(click("delrow", row, String.valueOf(scseno)));
		assertEquals("0", one("select count(*) from sbds_scenario where scseno=?", scseno));
		assertEquals(-1, div("div_2").find("([scseno]=" + scseno + ")"));
	}

	@Test
	public void scenarioIsCopiedFromAnotherOfTheSamePage() throws Exception {
		sql("insert into sbds_scenario(scseno,functionid,scname,opcode,section) values(1101901,'11001','T11来源','admin','[{\"action\":\"K\",\"item\":\"B.query\"}]')");
		open("sys.autoverify.autoordeal.CommScenadd", "-1,11001", "div_1");
		ok(post("init"));
		// Only fromfunctionid goes through onchange; fromscseno and scname are set without events.
		change("div_1", "fromfunctionid", "11001");
		set("div_1", "fromscseno", "1101901");
		set("div_1", "scname", "T11复制所得");
		ok(post("save"));
		assertTrue(one("select section from sbds_scenario where functionid='11001' and scname='T11复制所得'").contains("B.query"));
		assertEquals("1", one("select count(*) from sbds_scenariolog where functionid='11001' and scname='T11复制所得'"));
	}
}
