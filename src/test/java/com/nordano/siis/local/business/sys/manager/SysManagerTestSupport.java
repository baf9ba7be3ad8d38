package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.PageTestSupport;

import java.sql.Clob;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.SQLQuery;
import org.junit.Before;

/** 系统管理页面测试：以admin登录；SQL按位置绑定；像客户端那样点击、确认、加行、改行 */
public abstract class SysManagerTestSupport extends PageTestSupport {

	@Before
	public void admin() throws Exception {
		login("admin");
	}

	/**
	 * Each ? binds the next argument in order, counting from 0.
	 */
	private SQLQuery query(String sql, Object... args) {
		SQLQuery q = HBUtil.getHBSession().createSQLQuery(sql);
		for (int i = 0; i < args.length; i++)
			q.setParameter(i, args[i]);
		return q;
	}

	/** 第一行第一列，无行时为null */
	protected String one(String sql, Object... args) throws Exception {
		List<?> l = query(sql, args).list();
		Object v = l.isEmpty() ? null : l.get(0);
		// CLOB columns are read out in full so they compare as plain strings.
		if (v instanceof Clob)
			v = ((Clob) v).getSubString(1, (int) ((Clob) v).length());
		// Closed after each read, so the next call opens a new session.
		HBUtil.closeSession();
		return v == null ? null : String.valueOf(v);
	}

	/** 改表单div第一行的几列：col1, v1, col2, v2... */
	protected void set(String div, Object c1, Object v1, Object... kv) throws Exception {
		set(div, (String) c1, v1);
		for (int i = 0; i < kv.length; i += 2)
			set(div, (String) kv[i], kv[i + 1]);
	}

	/** 事件成功，且页面没有拒绝提示 */
	protected void ok(ResponseMessage rm) throws Exception {
		// The message code must be 0 and the page must have no message; both messages go into the
		// failure text.
		assertTrue(rm.getMainMessage() + msg(), "0".equals(rm.getMessageCode()) && msg() == null);
	}

	/** 页面的拒绝提示含part */
	protected void refused(String part) throws Exception {
		assertTrue(msg(), msg() != null && msg().contains(part));
	}

	/** 表单div（客户端在divpagetypes中标为2） */
	protected void tables(String... ds) {
		JSONObject t = new JSONObject();
		for (String d : ds)
			t.put(d, "2");
		// Each call replaces divpagetypes, so all form divs of a page must be named in one call.
		divs.put("divpagetypes", "[" + t + "]");
	}

	/** doClick(value, params...) */
	protected ResponseMessage click(String value, String... params) throws Exception {
		set("commParams", "currentValue", value);
		return post("click", params);
	}

	/** 对提示sent预先答“确定” */
	protected void confirm(String sent) throws Exception {
		confirm(sent, "ok");
	}

	/** 对提示sent预先答ok或cancel */
	protected void confirm(String sent, String answer) throws Exception {
		// The key is the prompt with everything but word characters and CJK ideographs removed,
		// wrapped in three and two underscores, so a full-width question mark at the end is
		// dropped.
		String key = "___" + sent.replaceAll("[^\\w\\u4e00-\\u9fa5]", "") + "__";
		set("commParams", "confirmRet", new JSONObject().element(key, answer).toString());
	}

	/** doAddRow：表格加新行（rowstatus I） */
	protected void addRow(String div, Object... kv) {
		JSONArray a = JSONArray.fromObject(divs.get(div));
		// A div holding one empty object counts as an empty table, so that placeholder is removed
		// before the new row goes in.
		if (a.size() == 1 && a.getJSONObject(0).isEmpty())
			a.clear();
		JSONObject r = new JSONObject().element("rowstatus", "I");
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		a.add(r);
		divs.put(div, a.toString());
	}

	/** 列col为value的行号，无时-1 */
	protected int row(String div, String col, Object value) {
		JSONArray a = JSONArray.fromObject(divs.get(div));
		for (int i = 0; i < a.size(); i++)
			if (String.valueOf(value).equals(a.getJSONObject(i).optString(col)))
				return i;
		return -1;
	}

	/** 改一行（非新行改为rowstatus U） */
	protected void setRow(String div, int row, Object... kv) {
		JSONArray a = JSONArray.fromObject(divs.get(div));
		JSONObject r = a.getJSONObject(row);
		for (int i = 0; i < kv.length; i += 2)
			r.put(kv[i], kv[i + 1]);
		if (!"I".equals(r.optString("rowstatus")))
			r.put("rowstatus", "U");
		divs.put(div, a.toString());
	}
}
