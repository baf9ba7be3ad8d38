/*
 * Drives the integration-type page through the shared test support: the fixture clears and reseeds
 * two scenarios under function 11004, logs in as admin, opens the page with its three grids and
 * posts init, and each test then works against that open page. The first test moves both scenarios
 * from the all-scenarios grid div_2 into type 02, reorders them and checks the saved ordnum
 * values. The second checks the page's refusals, and shows that a type must be chosen in div_1
 * before moveright is accepted.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.siis.local.business.sys.autoverify.AutoverifyTestSupport;

import org.junit.Before;
import org.junit.Test;

/**
 * 集成测试类型：把场景右移到类型中、调整顺序并保存；页面自己的拒绝。
 */
public class CommScitcaseBSTest extends AutoverifyTestSupport {

	@Before
	public void fixture() throws Exception {
		// Also deletes every row already saved under itcode 02, so rows from earlier runs cannot
		// upset the ordnum assertions.
		sql("delete from sbds_scitcase where itcode='02' or scseno in (1103001,1103002)");
		sql("delete from sbds_scenario where scseno in (1103001,1103002)");
		sql("insert into sbds_scenario(scseno,functionid,scname,opcode) values(1103001,'11004','场景甲','admin')");
		sql("insert into sbds_scenario(scseno,functionid,scname,opcode) values(1103002,'11004','场景乙','admin')");
		login("admin");
		open("sys.autoverify.autoordeal.CommScitcase", null, "div_1", "div_2", "div_3");
		ok(post("init"));
	}

	/** 点击全部场景中某场景的右移 */
	void moveRight(long scseno) throws Exception {
		// Finds the div_2 row whose scseno matches and clicks its moveright, passing the number as
		// the click value.
		ok(click("moveright", div("div_2").find("([scseno]=" + scseno + ")"), String.valueOf(scseno)));
	}

	@Test
	public void scenariosAreOrderedIntoAnIntegrationType() throws Exception {
		change("div_1", "itcode_b", "02");
		moveRight(1103001);
		moveRight(1103002);
		// After the two moves 1103002 sits at row 1, and moving it up puts it first, so save
		// writes ordnum 1 for it and 2 for 1103001.
		ok(click("moveup", 1, "1103002"));
		ok(post("save"));
		assertEquals("1", one("select ordnum from sbds_scitcase where itcode='02' and scseno=1103002"));
		assertEquals("2", one("select ordnum from sbds_scitcase where itcode='02' and scseno=1103001"));
	}

	@Test
	public void refusalsOfThePage() throws Exception {
		ok(click("moveright", div("div_2").find("([scseno]=1103001)"), "1103001"));
		assertTrue(msg(), msg().contains("请先选择对应的集成测试类型,再选择下面的场景！"));
		ok(post("save"));
		assertTrue(msg(), msg().contains("请选择集成测试类型！"));

		change("div_1", "itcode_b", "02");
		moveRight(1103001);
		moveRight(1103001);
		assertTrue(msg(), msg().contains("已存在此编号（1103001）对应的场景，不能再次增加！"));
		ok(click("moveup", 0, "1103001"));
		assertTrue(msg(), msg().contains("已移到第一行，不能再上移！"));
	}
}
