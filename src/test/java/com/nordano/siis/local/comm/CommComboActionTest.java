package com.nordano.siis.local.comm;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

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
		LoginManager.setLoginManagerFromUserid("1");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/common/commComboAction.do");
		request.setParameter("method", "query");
		request.setParameter("codeType", "aae140");
		request.setParameter("filter", SQLUtil.encrypt("aaa102 like '1%'"));
		request.setParameter("allAsItem", "true");
		request.setParameter("query", "");
		request.setParameter("start", "0");
		request.setParameter("limit", "50");
		MockHttpServletResponse response = new MockHttpServletResponse();
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		new CommComboAction().execute(mapping, null, request, response);

		JSONObject reply = JSONObject.fromObject(response.getContentAsString());
		assertEquals(2, reply.getInt("totalCount"));
		JSONArray data = reply.getJSONArray("data");
		assertEquals(3, data.size());
		assertEquals("all", data.getJSONObject(0).getString("key"));
		assertEquals("110", data.getJSONObject(1).getString("key"));
		assertEquals("机关事业单位养老保险", data.getJSONObject(2).getString("value"));
	}
}
