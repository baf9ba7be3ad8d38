/*
 * Checks the natural-person search page against the aci1 fixture rows. Each case reads the aae135
 * column of the result grid, sorted and comma-joined, or else the page's error message. The page
 * name comes from page(), so a subclass can rerun the same cases on another page.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 自然人查询页面（aci1）
 */
public class PSIDQueryBSTest extends SearchPageTestSupport {

	protected String page() {
		return "PSIDQuery";
	}

	@Test
	public void searchTextOfEachKindListsMatchingPersons() throws Exception {
		assertEquals("330102198803010011", search(page(), "330102198803010011,,,,", "aae135")); // 身份证
		// Both aci1 fixture rows carry the same name, so a name search returns both identity
		// numbers in sorted order.
		assertEquals("330102198803010011,33010219880302002", search(page(), "犇骉丙,,,,", "aae135")); // 中文姓名（同名两人）
		assertEquals("33010219880302002", search(page(), "@880302,,,,", "aae135")); // 自然人id
	}

	@Test
	public void searchTextRouting() throws Exception {
		assertEquals(error("未输入搜索字符！"), search(page(), ",,,,", "aae135"));
		assertEquals(error("搜索字符串（中文）不能少于2位！"), search(page(), "犇,,,,", "aae135"));
		assertEquals(error("搜索字符串（拼音）不能少于2位！"), search(page(), "b,,,,", "aae135"));
		assertEquals(error("搜索字符串（非中文或拼音）不能少于6位！"), search(page(), "33010,,,,", "aae135"));
		// 15位身份证在第6位后补19；以8开头的不补
		assertEquals("33010219880302002", search(page(), "330102880302002,,,,", "aae135"));
		assertEquals("", search(page(), "830102880302002,,,,", "aae135"));
	}
}
