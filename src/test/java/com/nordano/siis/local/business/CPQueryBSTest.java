/*
 * Checks the unit search page: each kind of search text finds the seeded units, while short, blank
 * or unmatched text returns the error result.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 单位查询页面（sbdv_ab01）
 */
public class CPQueryBSTest extends SearchPageTestSupport {

	@Test
	public void searchTextOfEachKindListsMatchingUnits() throws Exception {
		assertEquals("88000001", search("CPQuery", "88000001,00,,,", "aab001")); // 单位编码
		assertEquals("88000001,88000002", search("CPQuery", "犇骉,00,,,", "aab001")); // 中文名称
		assertEquals("88000001", search("CPQuery", "bbkj,00,,,", "aab001")); // 名称拼音
		assertEquals("88000002", search("CPQuery", "@880002,00,,,", "aab001")); // 单位内码
		assertEquals("88000001", search("CPQuery", "880000001,00,,,", "aab001")); // 组织机构代码
		assertEquals("88000001", search("CPQuery", "330188000000000001,00,,,", "aab001")); // 税号
		assertEquals("88000001", search("CPQuery", "8800000000001,00,,,", "aab001")); // 社保登记证编码
	}

	@Test
	public void searchTextRouting() throws Exception {
		assertEquals(error("未输入搜索字符！"), search("CPQuery", " ,00,,,", "aab001"));
		assertEquals(error("搜索字符串（中文）不能少于2位！"), search("CPQuery", "犇,00,,,", "aab001"));
		assertEquals(error("搜索字符串（拼音）不能少于2位！"), search("CPQuery", "b,00,,,", "aab001"));
		assertEquals(error("搜索字符串（非中文或拼音）不能少于6位！"), search("CPQuery", "88000,00,,,", "aab001"));
		// Seven digits pass the length rule but match no unit, so the not-found error comes back.
		assertEquals(error("无此单位！"), search("CPQuery", "8800000,00,,,", "aab001"));
		// 字母开头的原养老单位编码，"-"补为6个0
		assertEquals("88000001", search("CPQuery", "h-8,00,,,", "aab001"));
		// 只传搜索字符时单位类型为00；按类型过滤
		assertEquals("88000001,88000002", search("CPQuery", "犇骉", "aab001"));
		// Type 10 narrows the same name search to the one unit of that type.
		assertEquals("88000003", search("CPQuery", "犇骉,10,,,", "aab001"));
		// 社区类型可不输入搜索字符；类型须整项匹配社区类型列表（"1"不是社区类型）
		assertEquals("88000003", search("CPQuery", ",10,,,", "aab001"));
		assertEquals(error("未输入搜索字符！"), search("CPQuery", ",1,,,", "aab001"));
	}
}
