/*
 * Covers the monthly compression of declared forms and the back-end data adjustment page. The
 * compression test seeds one declaration in a far-past month, saves, and checks the stored form is
 * zipped, flagged and logged; a repeat, an empty month and the current month are refused. The fill
 * helper sets every adjustment field: save only records the request, and audit runs its SQL.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.StringUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockPageContext;
import org.springframework.mock.web.MockServletContext;

import com.nordano.siis.comm.CommForm;

/** 申报数据压缩（sys.manager.LogZip）与后台数据调整（sys.manager.Tstz） */
public class LogZipTstzTest extends SysManagerTestSupport {

	/** 约n个字符的页面form */
	private static String form(int n) {
		// Appends identical rows until the JSON text reaches n characters, so the result is at
		// least n long and very repetitive; n of 0 gives div_1 an empty array.
		JSONArray rows = new JSONArray();
		while (rows.toString().length() < n)
			rows.add(new JSONObject().element("aac003", "张三"));
		return new JSONObject().element("div_1", rows).toString();
	}

	@Test
	public void zipMonthOnce() throws Exception {
		// Month 190001 lies far from any working month, so compressing it finds only this seeded
		// row.
		sql("insert into sbdn_ywsb(opseno,acym) values(?,?)", 7801, 190001);
		sql("insert into sbdn_ywsbxx(prseno,opseno,form,orisource,ziped) values(?,?,?,?,'0')", 7801, 7801, form(3000), "短");
		open("sys.manager.LogZip", null, "div_1", "div_2");
		tables("div_1", "div_2");
		post("init");
		set("div_1", "acym_a", 190001);
		post("save");
		// The completion notice arrives as the page message, so refused is how the successful save
		// is read.
		refused("压缩完成");
		String zipped = one("select form from sbdn_ywsbxx where prseno=7801");
		assertFalse(form(3000).equals(zipped));
		assertEquals(form(3000), StringUtil.unzipString(zipped));
		// Removing every 1 leaves only orisource, so this passes only if ziped became 1 and
		// orisource stayed unchanged.
		assertEquals("短", one("select orisource||ziped from sbdn_ywsbxx where prseno=7801").replace("1", ""));
		// Expects both zipend and nums to be 1 after the single seeded row is compressed.
		assertEquals("11", one("select zipend||nums from sbds_ziplog where acym=190001"));

		post("query");
		assertEquals("1", div("div_1").getString("ziped_nonem"));
		post("save");
		refused("此月已压缩过，不能重复压缩");
		set("div_1", "acym_a", 190002);
		post("query");
		assertEquals("0", div("div_1").getString("ziped_nonem"));
		post("save");
		refused("无此月对应的数据");
		set("div_1", "acym_a", CalendarManager.getCurrentAcym());
		post("save");
		refused("当前业务年月不允许压缩");
	}

	/** 压缩按钮的处理脚本以doSave开头：像comm.jsp那样生成工具条，按钮有默认文字 */
	@Test
	public void compressButtonHasText() throws Exception {
		MockHttpServletResponse resp = new MockHttpServletResponse();
		resp.setCharacterEncoding("UTF-8");
		MockPageContext pc = new MockPageContext(new MockServletContext(), new MockHttpServletRequest(), resp);
		open("sys.manager.LogZip", null);
		// The divs left by open are copied into a CommForm so LogZipBS can build its toolbar into
		// the mock page context.
		CommForm form = new CommForm();
		for (String d : divs.keySet())
			form.setDiv(d, divs.get(d));
		form.setPageContext(pc);
		LogZipBS bs = new LogZipBS();
		bs.setForm(form);
		bs.buildForm();
		// Flushing the page writer moves the generated HTML into the response before it is read.
		pc.getOut().flush();
		String html = resp.getContentAsString();
		assertTrue(html, html.matches("(?s).*updateProgressbar.*<span>保存</span>.*"));
	}

	private void fill(String sql) throws Exception {
		open("sys.manager.Tstz", null, "div_1");
		tables("div_1");
		post("init");
		String[] kv = { "ttnr", "h7内容", "ttyy", "h7原因", "tzsql", sql, "wttcr", "张三", "twsj", "2026-01-05", "wtclr", "李四", "jirabh", "H7-1" };
		for (int i = 0; i < kv.length; i += 2)
			set("div_1", kv[i], kv[i + 1]);
	}

	@Test
	public void adminSavesAndAuditRunsFix() throws Exception {
		sql("insert into sysuser(userid,username,operatorname) values(?,?,?)", 7901, "h7tz", "未调整");
		fill("update sysuser set operatorname='h7已调整' where userid=7901");
		ok(post("save"));
		String opseno = one("select max(opseno) from sbds_userlog where functionid='9015'");
		assertEquals("未调整", one("select operatorname from sysuser where userid=7901"));

		set("commParams", "currentOpseno", opseno);
		ok(post("audit"));
		assertEquals("h7已调整", one("select operatorname from sysuser where userid=7901"));
		assertEquals("h7内容h7原因", one("select tznr||tzyy from sbds_httz where jirabh='H7-1'"));
	}

	@Test
	public void onlyAdmin() throws Exception {
		sql("insert into smt_user(userid,loginname,useful) values(?,?,'1')", "7902", "h7nadmin");
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,'1')", "7902", "7902");
		login("h7nadmin");
		fill("delete from sysuser");
		post("save");
		refused("只有admin用户才能操作本模块");
	}
}
