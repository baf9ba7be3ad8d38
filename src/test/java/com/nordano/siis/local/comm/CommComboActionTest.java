/*
 * Calls PageTestSupport.combo for code type aae140 with an encrypted filter on aaa102 and the
 * all-item flag, then checks the returned count and data list.
 */
package com.nordano.siis.local.comm;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.PageTestSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.junit.After;
import org.junit.Test;

/**
 * 下拉框代码表：按代码类别取sbdv_aa10，加密的过滤条件只在服务器解密，多行时首行为“全部”
 */
public class CommComboActionTest {

	@After
	public void closeSession() {
		HBUtil.closeSession();
	}

	@Test
	public void listsCodesOfATypeWithAllItemAndEncryptedFilter() throws Exception {
		JSONObject reply = PageTestSupport.combo("aae140", SQLUtil.encrypt("aaa102 like '1%'"), "true");
		// totalCount counts only the two matching codes, while data has three entries because the
		// added all item comes first.
		assertEquals(2, reply.getInt("totalCount"));
		JSONArray data = reply.getJSONArray("data");
		assertEquals(3, data.size());
		assertEquals("all", data.getJSONObject(0).getString("key"));
		assertEquals("110", data.getJSONObject(1).getString("key"));
		assertEquals("机关事业单位养老保险", data.getJSONObject(2).getString("value"));
	}
}
