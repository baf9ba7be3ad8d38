/*
 * Checks the seed data that pages read: combo-box codes, the menu row saved again on the function
 * page, the digest the data adjustment page writes to the user log, the system name on the
 * scenario form list, and the menu tree from UserAuthAction. The codes helper joins the keys of a
 * combo response so the tests can compare code lists as plain strings.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.siis.local.business.sys.local.UserAuthAction;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** 初始数据供页面所用：功能维护的下拉代码与菜单编号，各页面下拉框的代码，数据调整的摘要，菜单 */
public class FunctionPageTest extends SysManagerTestSupport {

	/** 页面下拉框取到的代码值（/common/commComboAction.do），逗号分隔 */
	private String codes(String codeType) throws Exception {
		// Only each item's key is kept, in response order, so callers compare exact ordered lists
		// such as "0,1".
		JSONArray data = combo(codeType, null, "false").getJSONArray("data");
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < data.size(); i++)
			sb.append(i == 0 ? "" : ",").append(data.getJSONObject(i).getString("key"));
		return sb.toString();
	}

	@Test
	public void seededMenuRowIsSavedAgainWithPickedCodes() throws Exception {
		// The first XMMC key becomes the value to save, so the expected concatenation follows
		// whatever that list starts with.
		String systems = codes("SYSID"), xmmc = codes("XMMC").split(",")[0];
		// Wrapping both sides in commas makes contains match whole keys only, so 080 cannot match
		// inside 0801.
		assertTrue(systems, ("," + systems + ",").contains(",080,"));
		open("sys.manager.Function", null, "div_1");
		post("init");
		click("loadPage", "8016");
		set("div_1", "sysid", "080", "xmmc", xmmc, "description", "菜单跳转", "ywlx", "000000", "bdyy", "00000000", "zyxx", "{}",
				"uptype", "00");
		ok(post("save"));
		// 080010016 followed by 080 and xmmc shows the loaded function code is kept while sysid
		// and xmmc take the picked values.
		assertEquals("080010016080" + xmmc, one("select functioncode||sysid||xmmc from sbds_function where functionid='8016'"));
	}

	@Test
	public void selectsOfGroupAndTestPagesHaveCodes() throws Exception {
		// Deleting first keeps the insert from failing if row 7301 already exists.
		sql("delete from sbdc_csylhscs where ylhsid=7301");
		sql("insert into sbdc_csylhscs(ylhsid,ylhsmc,yxbz) values(7301,'h7用例函数','1')");
		assertEquals("0,1", codes("ISLEADER"));
		assertEquals("I,C,K,D,L", codes("ACTION"));
		assertEquals("0,1,2|0,1,2|0,1,2", codes("EXPTYPE") + "|" + codes("RESTYPE") + "|" + codes("TESTTYPE"));
		assertFalse(codes("CSJD").isEmpty());
		assertTrue(("," + codes("YLSMID") + ",").contains(",7301,"));
	}

	@Test
	public void dataAdjustmentLogGetsItsDigest() throws Exception {
		open("sys.manager.Tstz", null, "div_1");
		tables("div_1");
		post("init");
		set("div_1", "ttnr", "h7摘要", "ttyy", "原因", "tzsql", "select 1 from dual", "wttcr", "王五", "jirabh", "H7-73");
		ok(post("save"));
		// The opPage content is the failure text, so a missing digest configuration shows what the
		// page returned.
		assertFalse(divs.get("opPage"), String.valueOf(divs.get("opPage")).contains("摘要信息未配置"));
		assertEquals("问题提出人:王五,jira编号:H7-73", one("select digest from sbds_userlog where opseno=(select max(opseno) from sbds_userlog where functionid='9015')"));
	}

	@Test
	public void scenarioFormListShowsTheSystemOfTheFunctionCode() throws Exception {
		open("sys.autoverify.AutoSaveCommScenForm", null, "div_1", "div_2");
		post("init");
		ok(post("query"));
		int r = row("div_2", "functionid", "9015");
		assertEquals("090系统管理", div("div_2").getString("uptypename", r));
	}

	@Test
	public void roleInfoIsOutOfTheMenu() throws Exception {
		MockHttpServletResponse response = new MockHttpServletResponse();
		new UserAuthAction().getTreeNode(new ActionMapping(), null, new MockHttpServletRequest(), response);
		String menu = JSONObject.fromObject(response.getContentAsString()).getJSONArray("obj").toString();
		assertTrue(menu, menu.contains("\"功能维护\"") && menu.contains("\"角色管理\"") && !menu.contains("角色信息"));
	}
}
