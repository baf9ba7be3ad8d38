/*
 * Serializable pair of a bound query text and its type flag, kept in the session so a paging grid
 * can run the same query again on each page change.
 */
package com.nordano.odin.framework.radow.bean;

import java.io.Serializable;

/**
 * 分页表格的查询语句信息。
 * 分页查询时放入会话（键为"functionid@div"），翻页时按其中的语句和类型（HQL或SQL）重新查询。
 */
public class SQLInfo implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 已绑定参数的查询语句 */
	private String sql;
	/** 语句类型：HQL或SQL */
	private String sqlType;

	public SQLInfo() {
	}

	public SQLInfo(String sql, String sqlType) {
		this.sql = sql;
		this.sqlType = sqlType;
	}

	public String getSql() {
		return sql;
	}

	public void setSql(String sql) {
		this.sql = sql;
	}

	public String getSqlType() {
		return sqlType;
	}

	public void setSqlType(String sqlType) {
		this.sqlType = sqlType;
	}

	/**
	 * Gives text such as "SQLInfo[SQL:select ...]"; a null field prints as "null".
	 */
	public String toString() {
		return "SQLInfo[" + sqlType + ":" + sql + "]";
	}
}
