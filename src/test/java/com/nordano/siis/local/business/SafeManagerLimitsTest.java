/*
 * Logs in as the fixture users of security levels 7, 8 and 9 and checks which rows the unit and
 * person search pages return for each. It also checks the unit-switch test that
 * SafeManager.doSafeChange applies when the query box selects a unit. The level-7 and level-8
 * users belong to groups whose districtcode is 88000001 and 880101, matching the first fixture
 * unit code and person id.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.siis.comm.CommForm;

import org.junit.Test;

/**
 * 安全等级7（单位）、8（个人）、9（医疗机构）的用户在查询页面上能看到的范围
 */
public class SafeManagerLimitsTest extends SearchPageTestSupport {

	@Test
	public void unitUserSeesOnlyOwnUnit() throws Exception {
		login("h8u7");
		assertEquals("88000001", search("CPQuery", "犇骉,00,,,", "aab001"));
		// 人员查询：校验等级为自动(-1)或单位(7)时只列本单位的参保关系
		assertEquals("88000001", search("PSQuery", "犇骉甲,00,-1,true,-1", "aab001"));
		// Check level 1 drops the own-unit limit, so both of the person's units appear.
		assertEquals("88000001,88000002", search("PSQuery", "犇骉甲,00,1,true,-1", "aab001"));
		// At level -1 the card number 880101001 is rejected, with a message that allows only
		// person codes and identity numbers.
		assertEquals(error("搜索字符串（非中文）必须为个人编码（8位）或身份证号码（15位或18位）！"),
				search("PSQuery", "880101001,00,-1,true,-1", "aab001"));
		// 页面查询框选中单位时（doSafeChange）：本单位可以，其他单位不可以
		LoginManager.setLoginManagerFromLoginname("h8u7");
		safeChange(880001L);
		try {
			safeChange(880002L);
			fail();
		} catch (AppException e) {
			assertEquals("7您无权管理此单位（88000002-犇骉物流有限公司）！", e.getMessage());
		} finally {
			LoginManager.setLoginManagerBean(null);
		}
	}

	@Test
	public void personalUserSeesOnlyHimself() throws Exception {
		login("h8u8");
		assertEquals("88010001", search("PSQuery", "犇骉甲,00,1,false,-1", "eac001"));
		// The second fixture person is outside the level-8 user's scope, so the list is empty.
		assertEquals("", search("PSQuery", "犇骉乙,00,1,false,-1", "eac001"));
	}

	@Test
	public void unitUserSearchingByUnitIdSeesOnlyOwnUnit() throws Exception {
		login("h8u7");
		assertEquals("88000001", search("CPQuery", "@880001,00,,,", "aab001"));
		// 其他单位的内码不替换本单位的限制
		assertEquals("88000001", search("CPQuery", "@880002,00,,,", "aab001"));
	}

	@Test
	public void personalUserSearchingByPersonIdSeesOnlyHimself() throws Exception {
		login("h8u8");
		assertEquals("88010001", search("PSQuery", "@880101,00,1,false,-1", "eac001"));
		// 他人的内码不替换本人的限制
		assertEquals("88010001", search("PSQuery", "@880102,00,1,false,-1", "eac001"));
	}

	@Test
	public void hospitalUserMustGiveAPersonCode() throws Exception {
		login("h8u9");
		assertEquals("88010001", search("PSQuery", "880101001,00,1,false,-1", "eac001"));
		String refused = error("人员查询码必须为8位个人编码或9/10位的卡号或15/18位的身份证号码!");
		assertEquals(refused, search("PSQuery", "bbj,00,1,false,-1", "eac001"));
	}

	/**
	 * Builds a form with an empty cpquery column and the unit id aaz001 on row 0, then runs the
	 * safety check on it.
	 */
	private static void safeChange(long aaz001) throws AppException {
		CommForm f = new CommForm();
		f.getDiv("commParams").set("currentDiv", "div_1").set("currentColumn", "cpquery").set("currentRow", 0);
		f.getDiv("div_1").set("cpquery", "").set("aaz001", aaz001);
		SafeManager.doSafeChange(f);
	}
}
