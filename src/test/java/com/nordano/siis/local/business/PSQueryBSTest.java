/*
 * Drives the person search page through its five comma-separated init parameters and reads one
 * result column. That column is eac001 for person codes, rowstocol for joined unit names, and
 * aab001 or a z_ status column when unit rows are requested. The cases cover each kind of search
 * text, the length rules that turn short text into an error, and the filters on payment state and
 * unit type.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * 人员查询页面：initParams为 搜索字符,单位类型,校验等级,是否带单位(true→sbdv_acg8，否则sbdv_ac01),缴费状态(-1不限)
 */
public class PSQueryBSTest extends SearchPageTestSupport {

	@Test
	public void searchTextOfEachKindListsMatchingPersons() throws Exception {
		assertEquals("88010001", search("PSQuery", "88010001,00,1,false,-1", "eac001")); // 个人编码
		assertEquals("88010001", search("PSQuery", "犇骉甲,00,1,false,-1", "eac001")); // 中文姓名
		assertEquals("88010001", search("PSQuery", "bbj,00,1,false,-1", "eac001")); // 姓名拼音
		// 880102 is the aac001 of the second fixture person, so the @ search by internal id yields
		// code 88010002.
		assertEquals("88010002", search("PSQuery", "@880102,00,1,false,-1", "eac001")); // 人员内码
		assertEquals("88010001", search("PSQuery", "330102198801010011,00,1,false,-1", "eac001")); // 身份证
		assertEquals("88010001", search("PSQuery", "880101001,00,1,false,-1", "eac001")); // 卡号
		// 15位身份证升级为带19的号码
		assertEquals("88010002", search("PSQuery", "330102880102002,00,1,false,-1", "eac001"));
		// 不带单位时参保单位合为一列
		String units = search("PSQuery", "犇骉甲,00,1,false,-1", "rowstocol");
		assertTrue(units, units.contains("犇骉科技有限公司") && units.contains("犇骉物流有限公司"));
		// 带单位时每个参保关系一行，含各险种的参保状态列
		assertEquals("88000001,88000002", search("PSQuery", "犇骉甲,00,1,true,-1", "aab001"));
		assertEquals("☆", search("PSQuery", "88010001,00,1,true,-1", "z_aac031_aae140_11"));
	}

	@Test
	public void searchTextRouting() throws Exception {
		assertEquals(error("未输入搜索字符！"), search("PSQuery", ",00,1,false,-1", "eac001"));
		assertEquals(error("搜索字符串（中文）不能少于2位！"), search("PSQuery", "犇,00,1,false,-1", "eac001"));
		assertEquals(error("搜索字符串（拼音）不能少于2位！"), search("PSQuery", "b,00,1,false,-1", "eac001"));
		assertEquals(error("搜索字符串（非中文或拼音）不能少于6位！"), search("PSQuery", "88010,00,1,false,-1", "eac001"));
		// 缴费状态过滤；带单位时按单位类型过滤
		assertEquals("88010001", search("PSQuery", "330102198801010011,00,1,false,1", "eac001"));
		// The only ac20 row for person 880101 has aac031 '1', so filtering on payment state 2
		// leaves nothing.
		assertEquals("", search("PSQuery", "330102198801010011,00,1,false,2", "eac001"));
		// Both units of that person have eab014 '00', so unit type 10 filters every relationship
		// out.
		assertEquals("", search("PSQuery", "犇骉甲,10,1,true,-1", "aab001"));
	}
}
