/*
 * Checks the organisation search page through search(), which returns the matched aab003 values
 * joined by commas, or an error result.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 组织查询页面（档案库 sbdv_rb01），检查由CPNewCheck完成
 */
public class CPNewBSTest extends SearchPageTestSupport {

	@Test
	public void searchTextOfEachKindListsMatchingOrganisations() throws Exception {
		// A search string is the text, a group code and three empty fields; a leading @ looks up
		// by internal id.
		assertEquals("88040001", search("CPNew", "88040001,00,,,", "aab003")); // 组织机构代码
		assertEquals("88040001,88040002", search("CPNew", "犇骉,00,,,", "aab003")); // 中文名称
		assertEquals("88040002", search("CPNew", "@880402,00,,,", "aab003")); // 组织id
		assertEquals("88040001", search("CPNew", "330188040000000001,00,,,", "aab003")); // 税号
	}

	@Test
	public void searchTextRouting() throws Exception {
		// Length rules by kind: blank text is refused, Chinese and pinyin need at least 2
		// characters, and anything else needs at least 6.
		assertEquals(error("未输入搜索字符！"), search("CPNew", " ,00,,,", "aab003"));
		assertEquals(error("搜索字符串（中文）不能少于2位！"), search("CPNew", "犇,00,,,", "aab003"));
		assertEquals(error("搜索字符串（拼音）不能少于2位！"), search("CPNew", "b,00,,,", "aab003"));
		assertEquals(error("搜索字符串（非中文或拼音）不能少于6位！"), search("CPNew", "88040,00,,,", "aab003"));
		// 字母与数字混合不算拼音，须6位；只传搜索字符时组别为00
		assertEquals(error("搜索字符串（非中文或拼音）不能少于6位！"), search("CPNew", "a8804", "aab003"));
		assertEquals("88040002", search("CPNew", "88040002", "aab003"));
		// Group 10 matches no seeded organisation, so the list is empty.
		assertEquals("", search("CPNew", "88040002,10,,,", "aab003"));
	}
}
