/*
 * Works on SQL held as strings. Condition building turns HList fields into and-clauses, optionally
 * tagging string values so that replaceHash can turn them into binds. scanBinds finds :name
 * variables while skipping quoted literals, double-quoted identifiers and comments. It backs
 * getSqlBindColArray, setSqlBindCol and toJdbcSql, and execute and callProcedure use the last of
 * these before binding values by position on the Hibernate session's connection. encrypt and
 * decrypt use AES/GCM under a key created once by key() and shared by all later calls.
 */
package com.nordano.odin.framework.util.commform;

import java.math.BigDecimal;
import java.nio.charset.Charset;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.apache.log4j.Logger;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HQuery;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.GlobalNames;

/**
 * SQL工具：
 * <pre>
 * 1. 查询条件拼接（sqlWhereByHList）：
 *    条件div中名为 列名_别名 的字段（如 aae011_a、groupid_b）生成条件 别名.列名=值（如 a.aae011='xx'），
 *    列名_别名_s 为区间的结束值（此时 列名_别名 为开始值，生成 >= 与 <=）。
 *    值为空或为"all"（下拉框的“全部”项）的字段、查询框（query）字段以及其他命名的字段（如 xx_nonem）不生成条件。
 *    日期按天比较；数值类型按数值比较；文本中含%时用like。
 *    条件以" and ..."插入到SQL中的标记 /*1*&#47; 处（标记保留，可再插入）；SQL中没有标记时条件接在SQL末尾，
 *    此时不含下划线的字段名（如 rolename）也按列名（不带别名）生成条件。
 * 2. 参数：SQL中的绑定变量写作 :名称（getSqlBindColArray取出，setSqlBindCol代入值用于显示和日志）。
 * 3. 执行更新语句（execute）和存储过程（callProcedure）。
 * 4. 发给客户端的SQL加密：encrypt得到以"@_"开头的密文，只有服务端能解密（decrypt、decryptAll）。
 *    算法为AES/GCM（带完整性校验，改动过的密文不能解密），密钥由配置项SQL_ENCRYPT_KEY（sysconfig.properties）
 *    经SHA-256导出；未配置时每次启动随机生成（重启后旧页面中的密文失效，需刷新页面）。
 * </pre>
 */
public class SQLUtil {

	private static final Logger LOGGER = Logger.getLogger(SQLUtil.class);

	/** 条件插入标记 */
	public static final String WHERE_MARK = "/*1*/";

	/** 密文前缀 */
	public static final String ENCRYPT_PREFIX = "@_";

	/** 条件中可转为绑定变量的字符串常量后面的标记（replaceHash识别） */
	private static final String HASH_MARK = "/*#*/";

	private static final Charset UTF8 = Charset.forName("UTF-8");

	/**
	 * The token is the prefix followed by the URL-safe Base64 alphabet; decryptAll replaces each
	 * match.
	 */
	private static final Pattern ENCRYPTED_TOKEN = Pattern.compile("@_([A-Za-z0-9_\\-]+)");

	/**
	 * Column names taken from field names must match this pattern before they are written into
	 * SQL.
	 */
	private static final Pattern COLUMN_NAME = Pattern.compile("[A-Za-z][A-Za-z0-9_$#]*");

	/**
	 * The non-greedy match keeps two placeholders in one string separate.
	 */
	private static final Pattern PLACEHOLDER = Pattern.compile("\\[\\?(.+?)\\?\\]");

	/** 存储过程返回游标的类型值（同oracle.jdbc.OracleTypes.CURSOR） */
	private static final int ORACLE_CURSOR = -10;

	private static final SecureRandom RANDOM = new SecureRandom();

	/**
	 * volatile makes the double-checked lazy initialization in key() see a fully built key.
	 */
	private static volatile SecretKeySpec aesKey;

	// ------------------------------------------------------------------ 条件拼接

	/**
	 * 由条件div生成条件并插入到sql的 /*1*&#47; 处，没有标记时接在sql末尾；condition为空或没有条件时原样返回sql。
	 * 字符串值写成常量（单引号转义）并带有绑定标记，HList查询时由replaceHash转为绑定变量。
	 */
	public static String sqlWhereByHList(String sql, HList condition) throws AppException {
		if (sql == null) {
			return null;
		}
		// Passing k == -1 as plain means that, when the marker is absent, underscore-free names
		// also produce conditions.
		int k = sql.indexOf(WHERE_MARK);
		String where = buildWhere(condition, true, k == -1);
		if (where.length() == 0 || k == -1) {
			return sql + where;
		}
		return sql.substring(0, k) + where + " " + sql.substring(k);
	}

	/**
	 * 由条件div生成条件串，形如 " and a.aae011='xx' and a.aae036>=to_date('2024-01-01 00:00:00','yyyy-mm-dd hh24:mi:ss')"；
	 * 没有条件时为""。（用于报表、票据打印等把条件交给其他程序的场合，值都写成常量）
	 */
	public static String sqlWhereByHList(HList condition) throws AppException {
		return buildWhere(condition, false, false);
	}

	/** @param plain 不含下划线的字段名也作为列名（不带别名） */
	private static String buildWhere(HList cond, boolean markBind, boolean plain) throws AppException {
		// An empty condition, or one with no rows or no columns, gives "".
		if (cond == null || cond.getRowCount() == 0) {
			return "";
		}
		String[] cols = cond.getColumnsArray();
		if (cols == null) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < cols.length; i++) {
			String field = cols[i];
			// Names ending in _s are skipped in the main pass because they are handled together
			// with their start field.
			if (field == null || field.endsWith("_s")) {
				// 区间结束值随开始值一起处理；单独的结束值在下面处理
				if (field != null && field.endsWith("_s")) {
					String start = field.substring(0, field.length() - 2);
					// An end field with no start field produces only the upper-bound condition.
					if (StringUtil.arrayIndexOf(cols, start) == -1) {
						appendCondition(sb, cond, field, start, false, true, markBind, plain);
					}
				}
				continue;
			}
			// A start field with a matching end field emits >= followed by <=.
			boolean hasEnd = StringUtil.arrayIndexOf(cols, field + "_s") != -1;
			appendCondition(sb, cond, field, field, true, false, markBind, plain);
			if (hasEnd) {
				appendCondition(sb, cond, field + "_s", field, false, true, markBind, plain);
			}
		}
		return sb.toString();
	}

	/**
	 * 生成一个字段的条件
	 * @param field 取值的字段名
	 * @param baseField 去掉_s后的字段名（列名_别名）
	 * @param isStart 是开始值（有结束值时用>=）
	 * @param isEnd 是结束值（用<=）
	 */
	private static void appendCondition(StringBuilder sb, HList cond, String field, String baseField,
			boolean isStart, boolean isEnd, boolean markBind, boolean plain) throws AppException {
		int k = baseField.lastIndexOf('_');
		// A name is aliased when its last underscore is second-to-last and is followed by a
		// letter. "aae011_a" gives column aae011 with alias a, while "xx_nonem" is not aliased
		// and, having an underscore, is dropped even in plain mode.
		boolean aliased = k > 0 && k == baseField.length() - 2 && Character.isLetter(baseField.charAt(k + 1));
		if (!aliased && !(plain && k == -1)) {
			return;
		}
		String column = aliased ? baseField.substring(0, k) : baseField;
		// 字段名来自客户端，只接受合法的列名，防止拼入SQL
		if (!COLUMN_NAME.matcher(column).matches() || column.toLowerCase().endsWith("query")) {
			return;
		}
		String value = cond.getString(field);
		// ObjectUtil.equals treats null as empty, so value is never null when equalsIgnoreCase
		// runs. "all" is skipped in any letter case.
		if (ObjectUtil.equals(value, "") || value.equalsIgnoreCase("all")) {
			return;
		}
		String type = cond.getType(field);
		if (type == null) {
			type = "";
		}
		type = type.toLowerCase();
		if (type.equals("query")) {
			return;
		}
		// The alias letter becomes the table prefix, for example b.groupid.
		String col = aliased ? baseField.charAt(k + 1) + "." + column : column;
		// A start field is treated as a range whenever an _s field exists. If the end value is
		// empty, only the >= condition is emitted.
		boolean range = isEnd || (isStart && cond.isColumn(baseField + "_s"));
		if (type.startsWith("date")) {
			// A value longer than 10 characters that ends with a midnight time is cut to its first
			// 10 characters, so it is handled as a whole day.
			Date d = DateUtil.toDate(value.length() > 10 && value.endsWith(" 00:00:00") ? value.substring(0, 10) : value);
			boolean dayOnly = value.length() <= 10 || DateUtil.toString(d, "HH:mm:ss").equals("00:00:00");
			if (isEnd) {
				if (dayOnly) {
					// 结束日期包含当天
					sb.append(" and ").append(col).append("<").append(dateLiteral(addDays(d, 1), markBind));
				} else {
					sb.append(" and ").append(col).append("<=").append(dateLiteral(d, markBind));
				}
			} else if (range || !dayOnly) {
				// A range start uses >=, and a single value with a time of day uses =.
				sb.append(" and ").append(col).append(range ? ">=" : "=").append(dateLiteral(d, markBind));
			} else {
				// 按天相等
				sb.append(" and ").append(col).append(">=").append(dateLiteral(d, markBind));
				sb.append(" and ").append(col).append("<").append(dateLiteral(addDays(d, 1), markBind));
			}
			return;
		}
		String op = isEnd ? "<=" : (range ? ">=" : "=");
		// A number-typed field with a parseable value is written unquoted; toPlainString avoids
		// exponent form. A non-numeric value falls through to the string case.
		if (type.equals("number") && isNumber(value)) {
			sb.append(" and ").append(col).append(op).append(new BigDecimal(value.trim()).toPlainString());
			return;
		}
		// % switches to like only for single values; range bounds keep >= and <=.
		if (!range && (value.indexOf('%') >= 0)) {
			op = " like ";
		}
		sb.append(" and ").append(col).append(op).append(stringLiteral(value, markBind));
	}

	private static boolean isNumber(String s) {
		try {
			new BigDecimal(s.trim());
			return true;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	private static Date addDays(Date d, int days) {
		java.util.Calendar c = java.util.Calendar.getInstance();
		c.setTime(d);
		c.add(java.util.Calendar.DATE, days);
		return c.getTime();
	}

	private static String stringLiteral(String v, boolean markBind) {
		// Single quotes are doubled, so it's becomes 'it''s'.
		return "'" + v.replace("'", "''") + "'" + (markBind ? HASH_MARK : "");
	}

	private static String dateLiteral(Date d, boolean markBind) {
		// With markBind set, the date text inside to_date also carries the marker, so replaceHash
		// binds the date string too.
		return "to_date(" + stringLiteral(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(d), markBind)
				+ ",'yyyy-mm-dd hh24:mi:ss')";
	}

	/**
	 * 把sqlWhereByHList生成的带绑定标记的字符串常量转为绑定变量。
	 * 返回的HashMap中"newstr"为改写后的SQL，其余为绑定变量名（hw1、hw2...）及其值。
	 * 例："a.aac003='张三'/*#*&#47;" 改写为 "a.aac003=:hw1"，并返回 hw1=张三。
	 */
	public static HashMap<String, Object> replaceHash(String sql) {
		HashMap<String, Object> ret = new HashMap<String, Object>();
		if (sql == null) {
			ret.put("newstr", "");
			return ret;
		}
		StringBuilder out = new StringBuilder();
		int n = 0;
		int pos = 0;
		int len = sql.length();
		while (pos < len) {
			char c = sql.charAt(pos);
			if (c == '\'') {
				int end = endOfQuote(sql, pos);
				String lit = sql.substring(pos, end);
				// Only a literal immediately followed by the marker becomes a bind; all other
				// literals are copied unchanged.
				if (sql.startsWith(HASH_MARK, end)) {
					n++;
					String name = "hw" + n;
					// The name gains underscores until its ":name" text no longer appears in the
					// input. If the SQL already uses :hw1, the first generated name becomes hw1_.
					while (sql.indexOf(":" + name) >= 0) {
						name = name + "_";
					}
					// The surrounding quotes are removed and doubled quotes are reduced to one.
					ret.put(name, lit.substring(1, lit.length() - 1).replace("''", "'"));
					out.append(':').append(name);
					pos = end + HASH_MARK.length();
				} else {
					out.append(lit);
					pos = end;
				}
			} else if (c == '-' && pos + 1 < len && sql.charAt(pos + 1) == '-') {
				int end = sql.indexOf('\n', pos);
				end = end == -1 ? len : end;
				out.append(sql, pos, end);
				pos = end;
			} else if (c == '/' && pos + 1 < len && sql.charAt(pos + 1) == '*') {
				int end = sql.indexOf("*/", pos + 2);
				end = end == -1 ? len : end + 2;
				out.append(sql, pos, end);
				pos = end;
			} else {
				out.append(c);
				pos++;
			}
		}
		ret.put("newstr", out.toString());
		return ret;
	}

	/** 从pos处的单引号起，到配对的单引号之后的位置（''为转义） */
	private static int endOfQuote(String sql, int pos) {
		int i = pos + 1;
		int len = sql.length();
		while (i < len) {
			if (sql.charAt(i) == '\'') {
				// A doubled quote inside a literal is an escape and does not end it.
				if (i + 1 < len && sql.charAt(i + 1) == '\'') {
					i += 2;
					continue;
				}
				return i + 1;
			}
			i++;
		}
		// An unterminated literal runs to the end of the string.
		return len;
	}

	// ------------------------------------------------------------------ 绑定变量

	/**
	 * 按出现顺序取出SQL中的绑定变量名（:名称，同名出现多次则列出多次）；
	 * 字符串常量、双引号标识符和注释中的冒号以及 :: 、:= 不算。没有时为空数组。
	 */
	public static String[] getSqlBindColArray(String sql) {
		List<String> names = new ArrayList<String>();
		scanBinds(sql, names, null, null);
		return names.toArray(new String[names.size()]);
	}

	/**
	 * 扫描SQL中的绑定变量：names收集变量名；out不为空时输出改写后的SQL，
	 * 改写方式由replacer决定（返回null表示保留原样）
	 */
	private static void scanBinds(String sql, List<String> names, StringBuilder out, BindReplacer replacer) {
		if (sql == null) {
			return;
		}
		int len = sql.length();
		int pos = 0;
		while (pos < len) {
			char c = sql.charAt(pos);
			int end = -1;
			if (c == '\'') {
				end = endOfQuote(sql, pos);
			} else if (c == '"') {
				// A double-quoted identifier is skipped to its closing quote, or to the end of the
				// string if there is none.
				int e = sql.indexOf('"', pos + 1);
				end = e == -1 ? len : e + 1;
			} else if (c == '-' && pos + 1 < len && sql.charAt(pos + 1) == '-') {
				int e = sql.indexOf('\n', pos);
				end = e == -1 ? len : e;
			} else if (c == '/' && pos + 1 < len && sql.charAt(pos + 1) == '*') {
				int e = sql.indexOf("*/", pos + 2);
				end = e == -1 ? len : e + 2;
			}
			if (end != -1) {
				if (out != null) {
					out.append(sql, pos, end);
				}
				pos = end;
				continue;
			}
			if (c == ':') {
				// :: and := are copied as a pair, so PL/SQL assignments and double-colon casts are
				// never read as binds.
				if (pos + 1 < len && (sql.charAt(pos + 1) == ':' || sql.charAt(pos + 1) == '=')) {
					if (out != null) {
						out.append(sql, pos, pos + 2);
					}
					pos += 2;
					continue;
				}
				// A colon that directly follows another colon never starts a name.
				boolean prevColon = pos > 0 && sql.charAt(pos - 1) == ':';
				int e = pos + 1;
				// A name must begin with a letter or underscore and may continue with letters,
				// digits, _, $ or #, so "a:1" contains no bind.
				if (!prevColon && e < len && (Character.isLetter(sql.charAt(e)) || sql.charAt(e) == '_')) {
					while (e < len && (Character.isLetterOrDigit(sql.charAt(e)) || sql.charAt(e) == '_'
							|| sql.charAt(e) == '$' || sql.charAt(e) == '#')) {
						e++;
					}
					String name = sql.substring(pos + 1, e);
					if (names != null) {
						names.add(name);
					}
					if (out != null) {
						// When the replacer is absent or returns null, the original :name text is
						// kept.
						String r = replacer == null ? null : replacer.replace(name);
						out.append(r == null ? sql.substring(pos, e) : r);
					}
					pos = e;
					continue;
				}
			}
			if (out != null) {
				out.append(c);
			}
			pos++;
		}
	}

	private interface BindReplacer {
		String replace(String name);
	}

	/**
	 * 把参数值代入SQL中的绑定变量（用于显示和日志）：字符串加单引号（引号转义），数值原样，
	 * 日期写成to_date(...)，null写成null；params中没有的变量保持原样。
	 */
	public static String setSqlBindCol(String sql, final Map<String, ?> params) {
		// With no params, the SQL is returned unchanged.
		if (sql == null || params == null || params.isEmpty()) {
			return sql;
		}
		StringBuilder out = new StringBuilder();
		scanBinds(sql, null, out, new BindReplacer() {
			public String replace(String name) {
				// Names missing from params keep their :name text.
				if (!params.containsKey(name)) {
					return null;
				}
				return toLiteral(params.get(name));
			}
		});
		return out.toString();
	}

	private static String toLiteral(Object v) {
		if (v == null) {
			return "null";
		}
		if (v instanceof Number) {
			if (v instanceof BigDecimal) {
				return ((BigDecimal) v).toPlainString();
			}
			return v.toString();
		}
		if (v instanceof Date) {
			return "to_date('" + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((Date) v)
					+ "','yyyy-mm-dd hh24:mi:ss')";
		}
		// A Boolean is written quoted, as 'true' or 'false'.
		if (v instanceof Boolean) {
			return "'" + v + "'";
		}
		return "'" + v.toString().replace("'", "''") + "'";
	}

	// ------------------------------------------------------------------ 执行

	/**
	 * 执行一条更新语句（insert/update/delete/DDL），返回影响的行数
	 */
	public static int execute(String sql) throws AppException {
		return execute(sql, null);
	}

	/**
	 * 执行一条带绑定变量（:名称）的更新语句，返回影响的行数
	 */
	public static int execute(String sql, Map<String, ?> params) throws AppException {
		if (sql == null || sql.trim().length() == 0) {
			return 0;
		}
		// The logged text has values substituted for display only; the statement itself uses bind
		// variables.
		if (SysConst.getServerShowSql()) {
			PrintUtil.sysprint(setSqlBindCol(sql, params));
		}
		List<String> names = new ArrayList<String>();
		// Each occurrence becomes ?, and names receives them in order, so a repeated name is bound
		// at every position where it appears.
		String jdbcSql = toJdbcSql(sql, names);
		// Only the statement is closed here; the connection belongs to the Hibernate session.
		Connection conn = HBUtil.getHBSession().connection();
		PreparedStatement ps = null;
		try {
			ps = conn.prepareStatement(jdbcSql);
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i);
				if (params == null || !params.containsKey(name)) {
					// Every name must be a key in params, and a key mapped to null binds SQL null.
					throw new AppException("SQL的绑定变量" + name + "没有给值：" + sql);
				}
				bind(ps, i + 1, params.get(name));
			}
			return ps.executeUpdate();
		} catch (SQLException e) {
			throw new AppException("sql执行出错:" + sql + "\n" + e.getMessage(), e);
		} finally {
			close(ps);
		}
	}

	/** 把 :名称 改为 ?，names依次收集变量名 */
	private static String toJdbcSql(String sql, List<String> names) {
		StringBuilder out = new StringBuilder();
		scanBinds(sql, names, out, new BindReplacer() {
			public String replace(String name) {
				return "?";
			}
		});
		return out.toString();
	}

	private static void bind(PreparedStatement ps, int index, Object v) throws SQLException {
		if (v == null) {
			// A null is bound as a VARCHAR-typed null.
			ps.setNull(index, Types.VARCHAR);
		} else if (v instanceof Timestamp) {
			ps.setTimestamp(index, (Timestamp) v);
		} else if (v instanceof Date) {
			// Any other Date, including java.sql.Date, is bound as a Timestamp, so its time part
			// is kept.
			ps.setTimestamp(index, new Timestamp(((Date) v).getTime()));
		} else {
			ps.setObject(index, v);
		}
	}

	private static void close(java.sql.Statement st) {
		if (st != null) {
			try {
				// A failure while closing is ignored, so it cannot replace the result or the
				// original exception.
				st.close();
			} catch (SQLException e) {
			}
		}
	}

	/**
	 * 调用存储过程（不带参数或参数已写在语句中），如 "dbms_job.run('12')"、"{ pkg.proc(1) }"
	 */
	public static HashMap<String, Object> callProcedure(String procedure) throws AppException {
		return callProcedure(procedure, null, null);
	}

	/**
	 * 调用带输入参数的存储过程，如 callProcedure("pkg.proc(:a,:b)", {a:1,b:'x'})
	 */
	public static HashMap<String, Object> callProcedure(String procedure, Map<String, ?> inParams)
			throws AppException {
		return callProcedure(procedure, inParams, null);
	}

	/**
	 * 调用存储过程或函数。
	 * <pre>
	 * procedure写法：
	 *   pkg.proc(:in1,:out1)             过程
	 *   :ret=pkg.func(:in1) 或 :ret=call pkg.func(:in1)   函数，返回值放入ret
	 *   { call pkg.proc(...) }、begin ... end;   原样执行
	 * inParams：输入参数名-值；outParams：输出参数名-类型（java.sql.Types的值，-10为游标）。
	 * 同时在inParams和outParams中的参数为输入输出参数。
	 * 返回：各输出参数名-值；游标转为JSONArray（列名小写），CLOB按驱动返回的对象。
	 * </pre>
	 */
	public static HashMap<String, Object> callProcedure(String procedure, Map<String, ?> inParams,
			Map<String, ?> outParams) throws AppException {
		HashMap<String, Object> result = new HashMap<String, Object>();
		if (procedure == null || procedure.trim().length() == 0) {
			return result;
		}
		String p = procedure.trim();
		String retName = null;
		// A leading ":ret=" or ":ret = call " is captured as the return name and removed from the
		// text; "call" matches in any case.
		Matcher m = Pattern.compile("^:([A-Za-z_][A-Za-z0-9_$#]*)\\s*=\\s*(?:call\\s+)?", Pattern.CASE_INSENSITIVE)
				.matcher(p);
		if (m.find()) {
			retName = m.group(1);
			p = p.substring(m.end());
		}
		String body;
		String lower = p.toLowerCase();
		// Bodies starting with {, begin or declare are run as written, and their binds come only
		// from toJdbcSql.
		boolean asIs = p.startsWith("{") || lower.startsWith("begin") || lower.startsWith("declare");
		if (asIs) {
			body = p;
		} else {
			if (lower.startsWith("call ")) {
				p = p.substring(5).trim();
			}
			if (p.endsWith(";")) {
				p = p.substring(0, p.length() - 1).trim();
			}
			// "call pkg.p(:a);" becomes "{call pkg.p(:a)}", and with a return name it becomes "{?
			// = call pkg.p(:a)}".
			body = retName != null ? "{? = call " + p + "}" : "{call " + p + "}";
		}
		List<String> names = new ArrayList<String>();
		if (retName != null && !asIs) {
			// The return value's ? comes first in the escape syntax, so its name takes position 1.
			// For as-is bodies the name is not added, and the stripped prefix plays no part in the
			// call.
			names.add(retName);
		}
		List<String> inner = new ArrayList<String>();
		String jdbcSql = toJdbcSql(body, inner);
		names.addAll(inner);

		if (SysConst.getServerShowSql()) {
			Map<String, Object> show = new LinkedHashMap<String, Object>();
			if (inParams != null) {
				show.putAll(inParams);
			}
			// Output-only parameters are absent from the shown map, so they appear as :name.
			PrintUtil.sysprint((retName != null ? ":" + retName + "=" : "") + setSqlBindCol(body, show));
		}

		Connection conn = HBUtil.getHBSession().connection();
		CallableStatement cs = null;
		try {
			cs = conn.prepareCall(jdbcSql);
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i);
				// A name present in both maps is registered as output and also bound as input.
				boolean isOut = outParams != null && outParams.containsKey(name);
				boolean isIn = inParams != null && inParams.containsKey(name);
				if (isOut) {
					cs.registerOutParameter(i + 1, sqlType(outParams.get(name)));
				}
				if (isIn) {
					bind(cs, i + 1, inParams.get(name));
				} else if (!isOut) {
					// A name found in neither map raises an error before anything executes.
					throw new AppException("存储过程的参数" + name + "没有给值：" + procedure);
				}
			}
			cs.execute();
			for (int i = 0; i < names.size(); i++) {
				String name = names.get(i);
				// result.containsKey ensures a repeated output name is read only at its first
				// position.
				if (outParams == null || !outParams.containsKey(name) || result.containsKey(name)) {
					continue;
				}
				int type = sqlType(outParams.get(name));
				Object v;
				if (type == ORACLE_CURSOR) {
					Object rs = cs.getObject(i + 1);
					// A cursor that comes back as a ResultSet is converted by
					// HQuery.hlistResultSet; any other object is stored as returned.
					v = rs instanceof ResultSet ? HQuery.hlistResultSet((ResultSet) rs) : rs;
				} else if (type == Types.CLOB) {
					v = cs.getClob(i + 1);
				} else {
					v = cs.getObject(i + 1);
				}
				result.put(name, v);
			}
			return result;
		} catch (SQLException e) {
			throw new AppException("存储过程执行出错:" + procedure + "\n" + e.getMessage(), e);
		} finally {
			close(cs);
		}
	}

	/** 输出参数的类型：Integer为java.sql.Types的值，其他（如示例值）按VARCHAR */
	private static int sqlType(Object t) {
		// For example, 12 gives VARCHAR's code directly, the string "-10" parses to the cursor
		// type, and "abc" falls back to VARCHAR.
		if (t instanceof Number) {
			return ((Number) t).intValue();
		}
		if (t instanceof String) {
			try {
				return Integer.parseInt((String) t);
			} catch (NumberFormatException e) {
				return Types.VARCHAR;
			}
		}
		return Types.VARCHAR;
	}

	// ------------------------------------------------------------------ 行转列

	/**
	 * 行转列（一列）：把子查询的多行结果合成一个字符串列，列名为rowstocol。
	 * subSql中的 [?表达式?] 为外层查询的列，如 "select aab004 from sbdv_acg8 where aac001=0[?a.aac001?]"；
	 * 生成 sbf_rowsToCol('select aab004 from sbdv_acg8 where aac001=0'||a.aac001||'') rowstocol 。
	 */
	public static String rowsToColSqlStr(String subSql) {
		return "sbf_rowsToCol(" + toSqlLiteral(subSql) + ") rowstocol";
	}

	/**
	 * 行转列（多列）：子查询每一行生成一个列，列名为 z_列前缀_键列名_键值，值为valueExpr。
	 * 如 rowsToColsArraySqlStr("decode(...)", "aac031", "m.aae140", "t_ac20 m where m.aac001=0[?a.aac001?]")
	 * 对每个险种（m.aae140）生成列 z_aac031_aae140_11 等。
	 * 生成的是以"~1~"开头的查询串常量，HQuery读结果集时执行它，把每行的 newrow（列名^值）加到该行上。
	 */
	public static String rowsToColsArraySqlStr(String valueExpr, String colPrefix, String keyExpr, String fromWhere) {
		// The key's name is taken after its last dot: "m.aae140" gives "aae140", so the alias is
		// z_aac031_aae140.
		String keyName = keyExpr.substring(keyExpr.lastIndexOf('.') + 1);
		String alias = "z_" + colPrefix + "_" + keyName;
		String sub = "select '" + alias + "_'||" + keyExpr + "||'^'||" + valueExpr + " newrow from " + fromWhere;
		String lit = toSqlLiteral(sub);
		// lit begins with a quote; dropping it places ~1~ inside the same literal, giving
		// '~1~select ...' followed by the alias.
		return "'~1~" + lit.substring(1) + " " + alias;
	}

	/**
	 * 把一段SQL写成字符串常量：单引号转义，[?表达式?] 写成 '||表达式||'
	 */
	private static String toSqlLiteral(String s) {
		StringBuilder sb = new StringBuilder("'");
		Matcher m = PLACEHOLDER.matcher(s);
		int last = 0;
		// Each placeholder closes the literal, concatenates its expression and reopens the
		// literal. Quotes inside the expression are left as they are.
		while (m.find()) {
			sb.append(s.substring(last, m.start()).replace("'", "''"));
			sb.append("'||").append(m.group(1)).append("||'");
			last = m.end();
		}
		sb.append(s.substring(last).replace("'", "''"));
		sb.append("'");
		return sb.toString();
	}

	// ------------------------------------------------------------------ 加密

	private static SecretKeySpec key() {
		SecretKeySpec k = aesKey;
		if (k == null) {
			synchronized (SQLUtil.class) {
				// The volatile field is read again under the lock, so only the first thread to get
				// here creates the key.
				k = aesKey;
				if (k == null) {
					byte[] raw;
					Object conf = GlobalNames.sysConfig.get("SQL_ENCRYPT_KEY");
					if (conf != null && conf.toString().trim().length() > 0) {
						try {
							MessageDigest md = MessageDigest.getInstance("SHA-256");
							byte[] h = md.digest(conf.toString().trim().getBytes(UTF8));
							raw = new byte[16];
							// The trimmed setting is hashed, and the first 16 bytes of the digest
							// form an AES-128 key.
							System.arraycopy(h, 0, raw, 0, 16);
						} catch (GeneralSecurityException e) {
							throw new IllegalStateException(e);
						}
					} else {
						LOGGER.warn("未配置SQL_ENCRYPT_KEY，SQL加密使用本次启动随机生成的密钥");
						raw = new byte[16];
						// The random key lasts only for this process, so tokens made before a
						// restart fail decryption afterward.
						RANDOM.nextBytes(raw);
					}
					k = new SecretKeySpec(raw, "AES");
					aesKey = k;
				}
			}
		}
		return k;
	}

	/**
	 * 加密：返回"@_"加密文（URL安全的Base64，不含=）；null、空串及已加密的串原样返回
	 */
	public static String encrypt(String s) throws AppException {
		// A string that is already a whole token is returned as is, so encryption never nests.
		if (s == null || s.length() == 0 || isEncrypted(s)) {
			return s;
		}
		try {
			byte[] iv = new byte[12];
			// Each call uses a fresh 12-byte IV, so equal plaintexts give different tokens. The IV
			// is stored in front of the ciphertext and tag.
			RANDOM.nextBytes(iv);
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.ENCRYPT_MODE, key(), new GCMParameterSpec(128, iv));
			byte[] enc = c.doFinal(s.getBytes(UTF8));
			byte[] all = new byte[iv.length + enc.length];
			System.arraycopy(iv, 0, all, 0, iv.length);
			System.arraycopy(enc, 0, all, iv.length, enc.length);
			return ENCRYPT_PREFIX + Base64.getUrlEncoder().withoutPadding().encodeToString(all);
		} catch (GeneralSecurityException e) {
			throw new AppException("加密出错", e);
		}
	}

	private static boolean isEncrypted(String s) {
		// The whole string must match the token pattern, so a token followed by other text does
		// not count.
		return s.startsWith(ENCRYPT_PREFIX) && ENCRYPTED_TOKEN.matcher(s).matches();
	}

	/**
	 * 解密：整串为"@_"密文时解密；串中含有密文时解密其中每个密文（同decryptAll）；否则原样返回
	 */
	public static String decrypt(String s) throws AppException {
		if (s == null || s.indexOf(ENCRYPT_PREFIX) == -1) {
			return s;
		}
		if (isEncrypted(s)) {
			// Only the part after the prefix is Base64.
			return decryptToken(s.substring(ENCRYPT_PREFIX.length()));
		}
		return decryptAll(s);
	}

	/**
	 * 解密串中所有的"@_"密文，其余部分原样保留；null为""
	 */
	public static String decryptAll(String s) throws AppException {
		if (s == null) {
			// Unlike decrypt, a null input gives "".
			return "";
		}
		if (s.indexOf(ENCRYPT_PREFIX) == -1) {
			return s;
		}
		Matcher m = ENCRYPTED_TOKEN.matcher(s);
		StringBuffer sb = new StringBuffer();
		while (m.find()) {
			// Every pattern match is treated as a token, so a match that is not real ciphertext
			// makes decryptToken throw. quoteReplacement keeps any $ or \ in the plaintext
			// literal.
			m.appendReplacement(sb, Matcher.quoteReplacement(decryptToken(m.group(1))));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	private static String decryptToken(String token) throws AppException {
		try {
			byte[] all = Base64.getUrlDecoder().decode(token);
			// The minimum length is 12 bytes of IV plus the 16-byte GCM tag.
			if (all.length < 12 + 16) {
				throw new AppException("密文不正确");
			}
			Cipher c = Cipher.getInstance("AES/GCM/NoPadding");
			c.init(Cipher.DECRYPT_MODE, key(), new GCMParameterSpec(128, all, 0, 12));
			// doFinal checks the tag; altered bytes or a different key raise a
			// GeneralSecurityException here.
			byte[] dec = c.doFinal(all, 12, all.length - 12);
			return new String(dec, UTF8);
		} catch (IllegalArgumentException e) {
			// The Base64 decoder throws IllegalArgumentException for input that is not valid
			// Base64, such as a token of the wrong length.
			throw new AppException("密文不正确", e);
		} catch (GeneralSecurityException e) {
			throw new AppException("解密失败（密文被改动或已过期，请刷新页面）", e);
		}
	}
}
