/*
 * Adds to PageTestSupport the helpers the scenario-page tests share. one() reads a single value
 * back from the database. click() and change() set the commParams fields a client event carries
 * before posting it, and ok() asserts a successful response.
 */
package com.nordano.siis.local.business.sys.autoverify;

import static org.junit.Assert.assertEquals;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.PageTestSupport;

import com.nordano.odin.framework.util.commform.StringUtil;

import java.sql.Clob;
import java.util.List;

import org.hibernate.SQLQuery;

/**
 * 测试场景各页面测试的公共部分：夹具行的写入与查询，像客户端那样发点击和字段变化事件。
 */
public abstract class AutoverifyTestSupport extends PageTestSupport {

	/** 首行首列的字符串值，无行时为null */
	public static String one(String sql, Object... p) throws Exception {
		SQLQuery q = HBUtil.getHBSession().createSQLQuery(sql);
		for (int i = 0; i < p.length; i++)
			q.setParameter(i, p[i]);
		List<?> l = q.list();
		// CLOB values such as saved forms are read to text, and others go through String.valueOf,
		// so counts come back as strings like "0".
		String s = l.isEmpty() || l.get(0) == null ? null
				: l.get(0) instanceof Clob ? StringUtil.clobToString((Clob) l.get(0)) : String.valueOf(l.get(0));
		// Closing here means the next call starts with a new session.
		HBUtil.closeSession();
		return s;
	}

	/** 点击事件：doClick(value, params...)，row为点击的表格行（无时为-1） */
	protected ResponseMessage click(String value, int row, String... params) throws Exception {
		set("commParams", "currentValue", value);
		set("commParams", "currentRow", row < 0 ? "" : String.valueOf(row));
		return post("click", params);
	}

	/** 字段变化事件：先改值，再发onchange */
	protected ResponseMessage change(String div, String column, String value) throws Exception {
		set(div, column, value);
		set("commParams", "currentDiv", div);
		set("commParams", "currentColumn", column);
		set("commParams", "currentRow", "0");
		set("commParams", "currentValue", value);
		return post("onchange");
	}

	/** 应答成功且页面没有提示 */
	protected void ok(ResponseMessage rm) throws Exception {
		// Only the message code is asserted; the main message and msg() are joined into the
		// failure text.
		assertEquals(rm.getMainMessage() + " " + msg(), "0", rm.getMessageCode());
	}
}
