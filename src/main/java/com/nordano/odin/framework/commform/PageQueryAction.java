/*
 * Serves one page of a grid query: it checks the session login, accepts only an encrypted
 * statement token, decrypts it through SQLUtil, normalizes start and limit, and runs the statement
 * as HQL or SQL through HQuery. Success and failure both become a ResponseMessage, and
 * ajaxResponse writes it in every case.
 */
package com.nordano.odin.framework.commform;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HQuery;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.SQLUtil;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONArray;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 分页表格翻页查询（/common/commformPageQueryAction.do?method=query）。
 * 
 * <pre>
 * 参数：querySQL 事件应答 pageGridParams 中加密的查询语句（参数已代入），sqlType SQL或HQL，
 *      start 起始行（从0开始），limit 每页行数
 * 应答：ResponseMessage，data 为 {totalCount: 总行数, data: [当前页各行]}
 * </pre>
 */
public class PageQueryAction extends ActionSupport {

	public ActionForward query(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			if (request.getSession().getAttribute(GlobalNames.CURRENT_USER) == null)
				throw new AppException("没有登录或超时，请重新登录！");

			String querySQL = request.getParameter("querySQL");
			if (querySQL == null || querySQL.trim().length() == 0)
				throw new AppException("分页查询语句为空！");
			// 只接受事件应答中下发的加密语句（整串为一个密文）
			if (!querySQL.trim().matches("@_[A-Za-z0-9_\\-]+"))
				throw new AppException("分页查询语句无效！");
			String sql = SQLUtil.decrypt(querySQL.trim());
			if (sql == null || sql.trim().length() == 0)
				throw new AppException("分页查询语句无效！");

			// A missing or non-numeric start or limit falls back to the default; a start below 0
			// becomes 0, and a limit of 0 or less becomes 20.
			int start = toInt(request.getParameter("start"), 0);
			int limit = toInt(request.getParameter("limit"), 20);
			if (start < 0)
				start = 0;
			if (limit <= 0)
				limit = 20;

			String sqlType = request.getParameter("sqlType");
			if (sqlType == null || sqlType.length() == 0)
				sqlType = sql.trim().toLowerCase().startsWith("f") ? "HQL" : "SQL";

			int totalCount;
			JSONArray data;
			if ("HQL".equalsIgnoreCase(sqlType)) {
				// HQL results are loaded in full and sliced in memory: 55 rows with start 40 and
				// limit 20 give totalCount 55 and rows 40 to 54.
				JSONArray all = HQuery.hlistHql(sql, null);
				totalCount = all.size();
				data = new JSONArray();
				for (int i = start; i < all.size() && i < start + limit; i++)
					data.add(all.get(i));
			} else {
				// The count wraps the decrypted statement in a derived table aliased cf_pq.
				JSONArray cnt = HQuery.hlistSql("select count(*) cnt from (" + sql + ") cf_pq", null);
				totalCount = cnt.isEmpty() ? 0 : cnt.getJSONObject(0).getInt("cnt");
				data = HQuery.hlistSql(sql, null, Integer.valueOf(start), Integer.valueOf(limit));
				// 分页包装加的行号列不返回
				for (int i = 0; i < data.size(); i++)
					data.getJSONObject(i).remove("numrow");
			}

			doSuccess(request, "分页查询成功", new PageQueryData(totalCount, data));
		} catch (Exception e) {
			doError(request, e);
		}
		return ajaxResponse(request, response);
	}

	private static int toInt(String s, int def) {
		try {
			return s == null ? def : Integer.parseInt(s.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}
}
