/*
 * Covers copying steps between scenarios across two page visits. The fixture seeds function 11003,
 * a source scenario 1102001 whose section JSON holds two steps, an empty target 1102002 and a
 * stored form for the function. The copy window lists the source's steps in div_2 once fromscseno
 * changes. The test checks the second step and clicks doCopy, then takes the payload that the
 * returned opPage script passes to doSubhidden. It posts that payload as subhidden to the section
 * page of the target scenario, saves, and reads the target's section back.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Before;
import org.junit.Test;

/**
 * 复制环节：在复制窗口选来源场景、勾选环节返回，环节页面把返回的环节插入当前场景并保存。
 */
public class CommSecCopyBSTest extends AutoverifyTestSupport {

	@Before
	public void fixture() throws Exception {
		sql("merge into sbds_function(functionid,title,type) key(functionid) values('11003','T11复制','0')");
		sql("delete from sbds_scenario where scseno in (1102001,1102002)");
		// The section column holds the steps as a JSON array bound as a parameter: one input step
		// on div_1.aaa and one click step on B.query.
		sql("insert into sbds_scenario(scseno,functionid,scname,opcode,section) values(1102001,'11003','来源场景','admin',?)",
				"[{\"seid\":1,\"action\":\"I\",\"item\":\"div_1.aaa\",\"resinput\":\"甲\"},{\"seid\":2,\"action\":\"K\",\"item\":\"B.query\"}]");
		sql("insert into sbds_scenario(scseno,functionid,scname,opcode) values(1102002,'11003','目标场景','admin')");
		sql("merge into sbds_scform(functionid,opcode,form) key(functionid,opcode) values('11003','admin','{\"commParams\":[{}],\"div_1\":[{}]}')");
		login("admin");
	}

	@Test
	public void checkedStepsAreCopiedIntoAnotherScenario() throws Exception {
		open("sys.autoverify.autoordeal.CommSecCopy", "11003", "div_1", "div_2");
		ok(post("init"));
		change("div_1", "fromscseno", "1102001");
		HList steps = div("div_2");
		assertEquals(2, steps.getRowCount());
		steps.set("checked", "true", 1);
		divs.put("div_2", steps.getJSONArray().toString());
		ok(click("doCopy", -1));
		// The payload sits inside escaped script text, so the pattern allows any run of
		// backslashes before the opening quote and captures up to the next quote or backslash.
		Matcher m = Pattern.compile("doSubhidden\\(\\\\*\"([^\"\\\\]*)").matcher(divs.get("opPage"));
		assertTrue(divs.get("opPage"), m.find());

		// 环节页面收到返回的环节，保存到目标场景
		open("sys.autoverify.autoordeal.CommSection", "11003,1102002,", "div_1", "div_2");
		ok(post("init"));
		// Empties the step grid, so the saved section holds only the copied step; the final check
		// confirms this by the absence of div_1.aaa.
		divs.put("div_2", "[]");
		ok(post("subhidden", m.group(1)));
		assertEquals("B.query", div("div_2").getString("item", 0));
		ok(post("save"));
		String section = one("select section from sbds_scenario where scseno=1102002");
		assertTrue(section, section.contains("B.query") && !section.contains("div_1.aaa"));
	}
}
