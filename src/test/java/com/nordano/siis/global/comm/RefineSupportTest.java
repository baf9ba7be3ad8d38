/*
 * Tests how RefineBean turns form divs into one EntitySupport, and how RefineSupport.appException
 * builds error text. The local override table sbpy_atomicerrmsg_bd takes precedence over the
 * standard text when it has a row.
 */
package com.nordano.siis.global.comm;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntitySupport;
import com.nordano.siis.global.service.ServiceTestSupport;

import org.junit.Test;

/**
 * 表单到实体（单行div铺到各行、改名、按div去列）；错误信息填[?列?]、本地覆盖表优先（EPL-）。
 */
public class RefineSupportTest extends ServiceTestSupport {

	@Test
	public void formDivsBecomeOneEntity() throws Exception {
		CommForm form = new CommForm();
		form.setDivForStrust("MDParams", "[{}]");
		form.setDivForStrust("div_1", "[{\"aaz001\":7,\"aab004\":\"甲\",\"memo\":\"x\"}]");
		// div_2 has two rows, so the entity has two; div_1's single row is copied onto both, which
		// is why aaz001 reads 7 on row 1.
		form.setDivForStrust("div_2", "[{\"aae140\":\"21\",\"aab004\":\"乙\",\"aae180\":100},{\"aae140\":\"31\",\"aae180\":200}]");
		RefineBean bean = new RefineBean(form);
		// Column aae180 is renamed jfjs in the entity.
		bean.setColsMap("aae180", "jfjs");
		// memo is dropped from div_1.
		bean.setRemoveDivCol("div_1", "memo");
		EntitySupport e = bean.dealFromOriForm();
		assertEquals(2, e.getRowCount());
		assertEquals(7L, e.getLong("aaz001", 1).longValue());
		// aab004 is in both divs, and row 0 keeps div_1's value 甲 rather than div_2's 乙.
		assertEquals("甲", e.getString("aab004", 0));
		assertEquals("31", e.getString("aae140", 1));
		// Row 1 carries 200 under its new name jfjs.
		assertEquals(200L, e.getLong("jfjs", 1).longValue());
		assertEquals(false, e.isColumn("memo") || e.isColumn("aae180"));
	}

	@Test
	public void errorMessagesFillPlaceholdersAndPreferLocalText() throws Exception {
		HList data = new HList();
		data.set("aae140_ch", "失业");
		// With no local row, the text carries the EPG- prefix.
		assertEquals("EPG-1003-002: 失业应缴开始年月不能大于应缴结束年月！",
				RefineSupport.appException("1003-002", data).getMessage());
		// The local text uses the placeholder [?aae140_ch?], filled from the aae140_ch value in
		// data.
		exec("insert into sbpy_atomicerrmsg_bd(errcode, errmsg) values('1003-002', '本地：[?aae140_ch?]起止年月颠倒')");
		AppException e = RefineSupport.appException("1003-002", data);
		// Once a local text exists, it wins and the prefix becomes EPL-.
		assertEquals("EPL-1003-002: 本地：失业起止年月颠倒", e.getMessage());
	}
}
