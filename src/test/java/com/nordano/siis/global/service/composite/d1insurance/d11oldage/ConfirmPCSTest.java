/*
 * Inserts iaa1 rules for method 1001 and checks ConfirmPCS on them. retrieveCalcRule must fail
 * when no rules exist and return rules with item names otherwise. calcBenefit evaluates the rules
 * in code order, so later rules can use earlier results. retrieveCalcRuleSucc turns computed rules
 * into grid JSON.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 待遇计发规则（iaa1，计发方法1001）：取规则并带出待遇项目名称；按规则顺序计算——界面取值（原样、按显示风格格式化）、
 * 表达式（:规则编码 引用前面规则的结果）、完整SQL；引用不存在的规则时报错；没有规则时拒绝。
 */
public class ConfirmPCSTest extends ServiceTestSupport {

	private void rule(String eia004, String eia006, String eia007, String eia009, String eia012, String eia013, String aaa036)
			throws Exception {
		// :p1 fills both eia004 and eia005, so each rule's name equals its code. eia003 is 1001
		// and eia014 is 1 for every rule.
		exec("insert into iaa1(eia003, eia004, eia005, eia006, eia007, eia009, eia012, eia013, aaa036, eia014)"
				+ " values('1001', :p1, :p1, :p2, :p3, :p4, :p5, :p6, :p7, '1')", eia004, eia006, eia007, eia009, eia012, eia013, aaa036);
	}

	@Test
	public void calculatesBenefitByRules() throws Exception {
		// Removing all method-1001 rules makes the first lookup find none.
		exec("delete from iaa1 where eia003='1001'");
		try {
			ConfirmPCS.retrieveCalcRule("1");
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertEquals("参数设置已经变动，请联系技术人员！", e.getMessage());
		}
		exec("insert into aa17(aaa036, aaa037) values('110101', '基础养老金')");
		// Rules 0001 and 0002 read page fields aae201 and aic164; 0002 is formatted with 0.00.
		rule("0001", "0", null, "2", null, "aae201", null);
		rule("0002", "0", null, "2", "0.00", "aic164", null);
		rule("0003", "1", ":0001*:0002", "2", null, null, "110101");
		// 0003 = 180 × 1.25 = 225, using 0002 as formatted, not 1.254; then 0004 = round(225/12,
		// 2) = 18.75.
		rule("0004", "2", "select round(:0003/12,2) from dual", "2", null, null, null);

		HList rules = ConfirmPCS.retrieveCalcRule("1");
		assertEquals(4, rules.getRowCount());
		// Index 2 is rule 0003, the only one with an item code, whose name comes from aa17.
		assertEquals("基础养老金", rules.getString("aaa037", 2));

		HList div1 = new HList();
		div1.set("aae201", "180");
		div1.set("aic164", "1.254");
		HList calc = ConfirmPCS.calcBenefit(rules, div1);
		// 0001 has no format, so 180 stays as entered; 1.254 under 0.00 becomes 1.25.
		assertEquals("180", calc.getString("eia008", 0));
		assertEquals("1.25", calc.getString("eia008", 1));
		assertEquals(225.0, Double.parseDouble(calc.getString("eia008", 2)), 0.001);
		assertEquals(18.75, Double.parseDouble(calc.getString("eia008", 3)), 0.001);

		// 0005 refers to 0009, which no rule defines, so calculation fails naming 0009.
		rule("0005", "1", ":0009+1", "2", null, null, null);
		try {
			ConfirmPCS.calcBenefit(ConfirmPCS.retrieveCalcRule("1"), div1);
			org.junit.Assert.fail();
		} catch (AppException e) {
			assertTrue(e.getMessage(), e.getMessage().contains("取不到计发规则0009的值"));
		}
	}

	@Test
	public void calcRuleResultsListRulesAndBenefitItems() throws Exception {
		HList rules = new HList();
		rules.set("eia004", "0001", 0);
		rules.set("eia005", "实际缴费月数", 0);
		rules.set("eia008", "180", 0);
		rules.set("eia004", "0002", 1);
		rules.set("eia005", "基础养老金", 1);
		rules.set("aaa036", "110101", 1);
		rules.set("aaa037", "基础养老金", 1);
		rules.set("eia008", "225", 1);

		// Returns two JSON strings. gridcon lists every rule in order, and gridresult starts with
		// rule 0002, the only row carrying an item code.
		HList result = ConfirmPCS.retrieveCalcRuleSucc(rules);
		HList gridcon = new HList(result.getString("gridcon"));
		assertEquals(2, gridcon.getRowCount());
		assertEquals("0002", gridcon.getString("eia004", 1));
		assertEquals("180", gridcon.getString("eia008", 0));
		HList gridresult = new HList(result.getString("gridresult"));
		assertEquals("110101", gridresult.getString("aaa036"));
		assertEquals("225", gridresult.getString("eia008"));
	}
}
