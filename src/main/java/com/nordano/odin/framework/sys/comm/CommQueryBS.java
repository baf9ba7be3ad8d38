/*
 * Runs one page of a caller-supplied native SQL or HQL query and works out the total row count.
 * For SQL it wraps the statement in a rownum-based subquery and returns each row as a map with
 * lower-case keys. For HQL it uses Hibernate's first-result and max-results. The total comes from
 * the page itself when the page already holds every row, and otherwise from a separate count
 * query. Runtime errors are rethrown as AppException.
 */
package com.nordano.odin.framework.sys.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.hibernate.Query;
import org.hibernate.transform.Transformers;

/**
 * 通用分页查询：按SQL或HQL查询一页数据及总行数。
 */
public class CommQueryBS {

	/** 分页时加的行号列，不放入结果 */
	private static final String ROWNUM_COL = "numrow_cq";

	/**
	 * 分页查询
	 * @param ql 查询语句
	 * @param type "SQL"：原生SQL，每行为一个Map（键为小写列名）；"HQL"：每行为实体（或HQL选出的值）
	 * @param start 起始行（从0起），小于0时不分页，取全部
	 * @param limit 每页行数，小于等于0时取到末尾
	 * @return 数据（data）与总行数（totalCount）
	 */
	public PageQueryData query(String ql, String type, int start, int limit) throws AppException {
		if (ql == null || ql.trim().equals("")) {
			throw new AppException("查询语句不能为空！");
		}
		// Any type other than 'HQL' (ignoring case), including null, is treated as native SQL.
		boolean isSql = type == null || !type.trim().equalsIgnoreCase("HQL");
		HBSession session = HBUtil.getHBSession();
		List data;
		int total;
		try {
			Query q;
			if (isSql) {
				// 按行号取一页（与HQuery的分页写法相同），不依赖方言的分页语法
				String pageSql = ql;
				// Example: start 20 and limit 10 give an inner rownum<=30 and an outer
				// numrow_cq>20, which are rows 21 to 30. Start 0 with limit 0 or less, or any
				// negative start, skips the wrapper and returns all rows.
				if (start > 0 || (start == 0 && limit > 0)) {
					pageSql = "select * from (select rownum " + ROWNUM_COL + ",x.* from (" + ql + ") x"
							+ (limit > 0 ? " where rownum<=" + (start + limit) : "") + ") where " + ROWNUM_COL + ">" + start;
				}
				q = session.createSQLQuery(pageSql);
				// ALIAS_TO_ENTITY_MAP turns each row into a map keyed by column alias, including
				// the added rownum column that lowerKeys later drops.
				q.setResultTransformer(Transformers.ALIAS_TO_ENTITY_MAP);
			} else {
				q = session.createQuery(ql);
				// For HQL, a negative start also means no paging; limit is then ignored.
				if (start >= 0) {
					q.setFirstResult(start);
					if (limit > 0) {
						q.setMaxResults(limit);
					}
				}
			}
			data = q.list();
			if (isSql) {
				data = lowerKeys(data);
			}
			// The count query is skipped when the page is known to hold every row: either there is
			// no paging, or a first page is shorter than the limit. For example, start 0, limit 10
			// and 7 rows give a total of 7.
			if (start < 0 || (start == 0 && (limit <= 0 || data.size() < limit))) {
				total = data.size();
			} else {
				total = count(session, ql, isSql);
			}
		} catch (RuntimeException e) {
			throw new AppException("查询出错！" + e.getMessage(), e);
		}
		PageQueryData pqd = new PageQueryData();
		pqd.setData(data);
		pqd.setTotalCount(total);
		return pqd;
	}

	/**
	 * 查询的总行数
	 */
	private int count(HBSession session, String ql, boolean isSql) {
		Object c;
		if (isSql) {
			// SQL totals count the original statement as a subquery, so any order by it contains
			// stays inside it.
			c = session.createSQLQuery("select count(*) from (" + ql + ") t_count").uniqueResult();
		} else {
			String hql = ql.trim();
			String lower = hql.toLowerCase();
			// The last ' order by ' is cut before counting. Only statements starting with 'from '
			// become select count(*); any other HQL is run in full and its rows are counted.
			int orderBy = lower.lastIndexOf(" order by ");
			if (orderBy > 0) {
				hql = hql.substring(0, orderBy);
				lower = lower.substring(0, orderBy);
			}
			if (lower.startsWith("from ")) {
				c = session.createQuery("select count(*) " + hql).uniqueResult();
			} else {
				c = Integer.valueOf(session.createQuery(ql).list().size());
			}
		}
		// Whatever numeric type the count comes back as is parsed from its string form; null
		// counts as 0.
		return c == null ? 0 : Integer.parseInt(c.toString());
	}

	/**
	 * 把每行Map的键改为小写列名
	 */
	private List lowerKeys(List rows) {
		List result = new ArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			Map<?, ?> row = (Map<?, ?>) rows.get(i);
			Map<String, Object> m = new HashMap<String, Object>();
			for (Iterator<?> it = row.entrySet().iterator(); it.hasNext();) {
				Map.Entry<?, ?> e = (Map.Entry<?, ?>) it.next();
				// Keys are lower-cased so callers can use the same names whatever case the
				// database reports.
				String key = String.valueOf(e.getKey()).toLowerCase();
				if (!key.equals(ROWNUM_COL)) {
					m.put(key, e.getValue());
				}
			}
			result.add(m);
		}
		return result;
	}
}
