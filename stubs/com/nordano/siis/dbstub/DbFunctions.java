/*
 * 替身（stand-in）：代替原 Oracle 数据库里的存储函数和存储包。这里用 H2（Oracle 模式）代替数据库，原来的 PL/SQL 没有，
 * 所以把程序 SQL 里调用到的每个函数/过程写成一个 public static 方法，由 src/main/resources/db/40-functions.sql
 * 用 CREATE ALIAS 注册成同名的 H2 函数（包名 = H2 的 schema 名，"pkg.func(...)" 原样可用）：
 *   sbf_acym, sbf_acyear, sbf_pyym, sbf_pdym, sbf_addmons, sbf_public, sbf_rowstocol, sbf_col_cnname, sbf_sfyx,
 *   sbk_util_jf.calc_jfje / format_je / get_cnlys / get_cnlysfl / get_year_stym,
 *   sbk_atomic_org_pcs.f_main, sbk_atomic_ps_pcs.f_main, sbk_if_org_client.f_main, sbk_if_ps_client.f_main,
 *   sbk_if_ilink.f_main, sbk_if_finance_client.f_send, sbk_if_client.f_send, sbk_jk_ld.init,
 *   sbk_public_log.p_save_infolog / p_save_infologupdate, sbk_util_old.p_benefitbatadj，
 *   以及 H2 没有的 Oracle 内置包 dbms_job.broken / dbms_job.run、dbms_refresh.refresh、dbms_lob.getlength。
 * 读写表的方法第一个参数是 java.sql.Connection（H2 自动传入当前连接），SQL 一律用绑定参数。
 * 日历类函数读 35-calendar.sql 建的 sbds_cal / sbds_ancons / sbcc_sbds_cal_aae140。
 * sbk_if_* / sbk_atomic_* 原来是和其他系统（基础库/档案库、财务、业务系统）通信的接口包：这里把往来报文记到
 * sbk_standin.if_log；单位、人员档案写本库的档案库表 rb01、rc01（每次登记、变更、终止在 rb02、rc02 记一条，aae100
 * 为有效标志）；按调用方检查的格式回成功（财务、业务系统只回成功和新编号）。
 */
package com.nordano.siis.dbstub;

import java.io.IOException;
import java.io.Reader;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;
import net.sf.json.JSONNull;
import net.sf.json.JSONObject;

public class DbFunctions {

	/** 全市通用（未分统筹区）的日历、年度参数行的统筹区代码 */
	public static final String ALL_AREA = "000000";

	/** 接口包的成功返回码（调用方按 "000000" 判断） */
	private static final String RET_OK = "000000";
	private static final String RET_FAIL = "000001";

	// =====================================================================
	// 日历：sbf_acym / sbf_acyear / sbf_pyym / sbf_pdym / get_year_stym / sbf_addmons
	// =====================================================================

	/**
	 * sbf_acym(aaa027)：统筹区当前的业务年月(yyyymm)，即 sbds_cal 里记账起始日期(casdate)到结算完成日期(caedate)
	 * 覆盖今天的那个月。该统筹区自己的日历行优先，没有时用全市通用('000000')的行；今天不在任何日历月内时返回 null。
	 */
	public static BigDecimal sbfAcym(Connection conn, String aaa027) throws SQLException {
		Long ym = currentYm(conn, aaa027);
		return ym == null ? null : BigDecimal.valueOf(ym.longValue());
	}

	static Long currentYm(Connection conn, String aaa027) throws SQLException {
		Calendar cal = Calendar.getInstance();
		cal.set(Calendar.HOUR_OF_DAY, 0);
		cal.set(Calendar.MINUTE, 0);
		cal.set(Calendar.SECOND, 0);
		cal.set(Calendar.MILLISECOND, 0);
		Timestamp today = new Timestamp(cal.getTimeInMillis());
		cal.add(Calendar.DATE, 1);
		Timestamp tomorrow = new Timestamp(cal.getTimeInMillis());
		PreparedStatement ps = conn.prepareStatement("select yearno*100+monthno ym from sbds_cal"
				+ " where (aaa027=? or aaa027=?) and casdate<? and caedate>=?"
				+ " order by case when aaa027=? then 1 else 0 end, yearno desc, monthno desc");
		try {
			ps.setString(1, aaa027);
			ps.setString(2, ALL_AREA);
			ps.setTimestamp(3, tomorrow);
			ps.setTimestamp(4, today);
			ps.setString(5, ALL_AREA);
			return firstLong(ps);
		} finally {
			ps.close();
		}
	}

	/**
	 * sbf_acyear(acym, aaa027)：业务年月所在的结算年度，取年度参数 sbds_ancons 中 stym..edym 覆盖 acym 的行的
	 * acyear（统筹区自己的行优先，其次 '000000'）；没有年度参数时按自然年（acym 的前四位）。
	 */
	public static BigDecimal sbfAcyear(Connection conn, BigDecimal acym, String aaa027) throws SQLException {
		if (acym == null) {
			return null;
		}
		Long acyear = anconsValue(conn, "acyear", acym.longValue(), aaa027);
		if (acyear == null) {
			acyear = Long.valueOf(acym.longValue() / 100);
		}
		return BigDecimal.valueOf(acyear.longValue());
	}

	/**
	 * sbf_pyym(aaa027)：跨年月，即统筹区当前结算年度的最后一个月（年度参数的 edym）；
	 * 没有年度参数时为当前业务年月所在自然年的 12 月。当前不在任何日历月内时返回 null。
	 */
	public static BigDecimal sbfPyym(Connection conn, String aaa027) throws SQLException {
		Long acym = currentYm(conn, aaa027);
		if (acym == null) {
			return null;
		}
		Long edym = anconsValue(conn, "edym", acym.longValue(), aaa027);
		if (edym == null) {
			edym = Long.valueOf(acym.longValue() / 100 * 100 + 12);
		}
		return BigDecimal.valueOf(edym.longValue());
	}

	/**
	 * sbk_util_jf.get_year_stym(ym, aaa027)：ym 所在结算年度的起始年月（年度参数的 stym，统筹区自己的行优先）；
	 * 没有年度参数时为 ym 所在自然年的 1 月。
	 */
	public static BigDecimal getYearStym(Connection conn, BigDecimal ym, String aaa027) throws SQLException {
		if (ym == null) {
			return null;
		}
		Long stym = anconsValue(conn, "stym", ym.longValue(), aaa027);
		if (stym == null) {
			stym = Long.valueOf(ym.longValue() / 100 * 100 + 1);
		}
		return BigDecimal.valueOf(stym.longValue());
	}

	/** 年度参数 sbds_ancons 中覆盖 ym 的行的某列（col 只来自本类的常量） */
	private static Long anconsValue(Connection conn, String col, long ym, String aaa027) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select " + col + " from sbds_ancons"
				+ " where (aaa027=? or aaa027=?) and ? between stym and edym"
				+ " order by case when aaa027=? then 1 else 0 end, acyear desc");
		try {
			ps.setString(1, aaa027);
			ps.setString(2, ALL_AREA);
			ps.setLong(3, ym);
			ps.setString(4, ALL_AREA);
			return firstLong(ps);
		} finally {
			ps.close();
		}
	}

	/**
	 * sbf_pdym(aae140, colname, aaa027)：统筹区当前业务年月下，险种 aae140 的险种日历(sbcc_sbds_cal_aae140)中
	 * colname 列（AAE002 所属期、AAE003 应缴年月、AAE079 到账年月、EAE215 处理期号）的值。
	 */
	public static BigDecimal sbfPdym(Connection conn, String aae140, String colname, String aaa027) throws SQLException {
		if (colname == null) {
			return null;
		}
		String col = colname.trim().toLowerCase();
		if (!(col.equals("aae002") || col.equals("aae003") || col.equals("aae079") || col.equals("eae215"))) {
			throw new SQLException("sbf_pdym: 险种日历没有列 " + colname);
		}
		Long acym = currentYm(conn, aaa027);
		if (acym == null) {
			return null;
		}
		PreparedStatement ps = conn.prepareStatement("select " + col + " from sbcc_sbds_cal_aae140"
				+ " where aae140=? and ym=? and (aaa027=? or aaa027=?)"
				+ " order by case when aaa027=? then 1 else 0 end");
		try {
			ps.setString(1, aae140);
			ps.setLong(2, acym.longValue());
			ps.setString(3, aaa027);
			ps.setString(4, ALL_AREA);
			ps.setString(5, ALL_AREA);
			Long v = firstLong(ps);
			return v == null ? null : BigDecimal.valueOf(v.longValue());
		} finally {
			ps.close();
		}
	}

	/**
	 * to_number(s)：Oracle的内置函数，H2没有：数字文本转数值，null或空白为null。
	 */
	public static BigDecimal toNumber(String s) {
		// Text that is not a number makes new BigDecimal throw NumberFormatException here, where
		// Oracle's to_number raises ORA-01722 (invalid number).
		return s == null || s.trim().length() == 0 ? null : new BigDecimal(s.trim());
	}

	/**
	 * sbf_addmons(ym, n)：年月(yyyymm)加 n 个月（n 可为负），如 sbf_addmons(202401,-1)=202312。
	 */
	public static BigDecimal sbfAddmons(BigDecimal ym, BigDecimal n) {
		if (ym == null || n == null) {
			return null;
		}
		long v = ym.longValue();
		long months = (v / 100) * 12 + (v % 100 - 1) + n.longValue();
		long year = Math.floorDiv(months, 12L);
		long month = Math.floorMod(months, 12L) + 1;
		return BigDecimal.valueOf(year * 100 + month);
	}

	// =====================================================================
	// 征缴计算：sbk_util_jf
	// =====================================================================

	/**
	 * sbk_util_jf.calc_jfje(基数, 比例)：缴费金额 = 基数 × 比例，四舍五入到分；基数或比例为空时按 0 计。
	 */
	public static BigDecimal calcJfje(BigDecimal base, BigDecimal rate) {
		if (base == null || rate == null) {
			return BigDecimal.ZERO.setScale(2);
		}
		return base.multiply(rate).setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * sbk_util_jf.format_je(金额)：金额四舍五入到分；空按 0 计。
	 */
	public static BigDecimal formatJe(BigDecimal je) {
		if (je == null) {
			return BigDecimal.ZERO.setScale(2);
		}
		return je.setScale(2, RoundingMode.HALF_UP);
	}

	/**
	 * sbk_util_jf.get_cnlys(出生日期, ym)：到年月 ym(yyyymm) 时的年龄月数 = ym 与出生年月相差的月数，
	 * 如出生 1985-03、ym=202406 得 471。
	 */
	public static BigDecimal getCnlys(Timestamp csrq, BigDecimal ym) {
		if (csrq == null || ym == null) {
			return null;
		}
		Calendar cal = Calendar.getInstance();
		cal.setTime(csrq);
		long born = cal.get(Calendar.YEAR) * 12L + cal.get(Calendar.MONTH);
		long v = ym.longValue();
		long now = (v / 100) * 12 + (v % 100 - 1);
		return BigDecimal.valueOf(now - born);
	}

	/**
	 * sbk_util_jf.get_cnlysfl(aae140, 年龄月数)：险种的年龄月数分类代码(eae303，两位)。
	 * 分类规则在原库包里，调用方看不出，这里一律回 '00'（与 CollectDAS 对不分年龄汇总时写的 '00' 相同）。
	 */
	public static String getCnlysfl(String aae140, BigDecimal nlys) {
		return "00";
	}

	/**
	 * sbk_util_jf.get_cnlysfl(aae140, 出生日期, ym)：同上，先由出生日期和 ym 算年龄月数。
	 */
	public static String getCnlysfl(String aae140, Timestamp csrq, BigDecimal ym) {
		return getCnlysfl(aae140, getCnlys(csrq, ym));
	}

	// =====================================================================
	// 通用：sbf_public / sbf_rowstocol / sbf_col_cnname / sbf_sfyx
	// =====================================================================

	/**
	 * sbf_public(代码值, 代码类别, aaa027)：代码值的名称。先查代码视图 sbdv_aa10(aaa100=类别, aaa102=代码值，
	 * 统筹区自己的优先)；查不到时 USER 取 smt_user 的用户名、FUNCTIONID 取 smt_function 的标题；都没有时返回代码值本身。
	 */
	public static String sbfPublic(Connection conn, String code, String codeType, String aaa027) throws SQLException {
		if (code == null) {
			return null;
		}
		String type = codeType == null ? "" : codeType.trim().toUpperCase();
		String name = null;
		try {
			name = firstString(conn, "select aaa103 from sbdv_aa10 where aaa100=? and aaa102=?"
					+ " order by case when aaa027=? then 0 when aaa027=? then 1 else 2 end",
					type, code, aaa027, ALL_AREA);
		} catch (SQLException e) {
			// 没有代码视图时按下面的表查
		}
		boolean numeric = code.matches("[0-9]+");// userid、functionid为数字列，不拿非数字的代码去比
		if (name == null && type.equals("USER")) {
			name = numeric ? firstString(conn, "select username from smt_user where loginname=? or userid=?"
					+ " order by case when loginname=? then 0 else 1 end", code, code, code)
					: firstString(conn, "select username from smt_user where loginname=?", code);
		} else if (name == null && type.equals("FUNCTIONID") && numeric) {
			name = firstString(conn, "select title from smt_function where functionid=?", code);
		}
		return name == null ? code : name;
	}

	/**
	 * sbf_rowstocol(查询语句)：执行查询，把第一列各行的值用逗号连成一个字符串（没有行时为 null）。
	 */
	public static String sbfRowstocol(Connection conn, String sql) throws SQLException {
		if (sql == null) {
			return null;
		}
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			ResultSet rs = ps.executeQuery();
			StringBuilder sb = new StringBuilder();
			while (rs.next()) {
				String v = rs.getString(1);
				if (v == null) {
					continue;
				}
				if (sb.length() > 0) {
					sb.append(',');
				}
				sb.append(v);
			}
			rs.close();
			return sb.length() == 0 ? null : sb.toString();
		} finally {
			ps.close();
		}
	}

	/**
	 * sbf_col_cnname(表名, 列名)：列的中文名，即数据字典里该列的注释（COMMENT ON COLUMN）；没有注释时返回列名。
	 */
	public static String sbfColCnname(Connection conn, String table, String column) throws SQLException {
		if (table == null || column == null) {
			return column;
		}
		String name = firstString(conn, "select remarks from information_schema.columns"
				+ " where upper(table_name)=upper(?) and upper(column_name)=upper(?) and remarks is not null"
				+ " order by case when table_schema=current_schema then 0 else 1 end", table.trim(), column.trim());
		return name == null || name.length() == 0 ? column : name;
	}

	/**
	 * sbf_sfyx(业务类型, 登录名)：网上申报时该登录用户能否办理此业务：能办时回 '0'，否则回不能办的原因。
	 * 这里按用户是否存在、是否有效(smt_user.useful 不为 '0')判断。
	 */
	public static String sbfSfyx(Connection conn, String ywlx, String loginname) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select useful from smt_user where loginname=?");
		try {
			ps.setString(1, loginname);
			ResultSet rs = ps.executeQuery();
			if (!rs.next()) {
				rs.close();
				return "用户" + loginname + "不存在，不能办理该业务！";
			}
			String useful = rs.getString(1);
			rs.close();
			if ("0".equals(useful == null ? null : useful.trim())) {
				return "用户" + loginname + "已停用，不能办理该业务！";
			}
			return "0";
		} finally {
			ps.close();
		}
	}

	// =====================================================================
	// 接口包：和其他系统通信，这里记报文并回成功
	// =====================================================================

	/**
	 * sbk_if_ilink.f_main(inmsg)：服务总线（调基础库 jcxt 等）。按 jyh 处理档案库（rb01、rc01）的单位/人员档案：
	 * get_org(aab003) / get_ps(aac058,aac147) 查档案，回 cnt 和档案内容；set_orgadd / set_orgalt / set_orgterm /
	 * set_orgtermrecover 登记、变更、终止、恢复单位档案，回 raz001；set_ps 登记人员档案，回 rac001。其他交易原样回成功。
	 */
	public static String ilinkMain(Connection conn, String inmsg) throws SQLException {
		JSONObject in = firstRow(inmsg);
		String jyh = str(in, "jyh");
		JSONObject out;
		if ("get_org".equals(jyh)) {
			out = archiveFind(conn, "ORG", in);
		} else if ("get_ps".equals(jyh)) {
			out = archiveFind(conn, "PS", in);
		} else if ("set_orgadd".equals(jyh) || "set_orgalt".equals(jyh)) {
			out = archiveSave(conn, "ORG", in);
		} else if ("set_ps".equals(jyh)) {
			out = archiveSave(conn, "PS", in);
		} else if ("set_orgterm".equals(jyh)) {
			out = archiveState(conn, "ORG", in, "0");
		} else if ("set_orgtermrecover".equals(jyh)) {
			out = archiveState(conn, "ORG", in, "1");
		} else {
			out = reply(in, RET_OK, "成功");
		}
		return logged(conn, "sbk_if_ilink.f_main", jyh, inmsg, out);
	}

	/**
	 * sbk_atomic_org_pcs.f_main(div1)：单位档案同步到档案库 rb01：pro=reg 登记、modify 变更、term 终止（rb02 记 aae100='0'）。
	 * 成功回 retcode '000000'（带 raz001），终止一个档案库里没有的档案时回失败。
	 */
	public static String atomicOrgMain(Connection conn, String div1) throws SQLException {
		return atomicMain(conn, "sbk_atomic_org_pcs.f_main", "ORG", div1);
	}

	/**
	 * sbk_atomic_ps_pcs.f_main(div1)：个人档案同步到档案库 rc01：pro=reg 登记、modify 变更、term 终止（rc02 记 aae100='0'）。
	 */
	public static String atomicPsMain(Connection conn, String div1) throws SQLException {
		return atomicMain(conn, "sbk_atomic_ps_pcs.f_main", "PS", div1);
	}

	private static String atomicMain(Connection conn, String pkg, String kind, String div1) throws SQLException {
		JSONObject in = firstRow(div1);
		String pro = str(in, "pro");
		JSONObject out;
		if ("term".equals(pro)) {
			out = archiveState(conn, kind, in, "0");
		} else if ("reg".equals(pro) || "modify".equals(pro)) {
			out = archiveSave(conn, kind, in);
		} else {
			out = reply(in, RET_OK, "成功");
		}
		return logged(conn, pkg, pro, div1, out);
	}

	/**
	 * sbk_if_org_client.f_main(div1)：向档案库核对单位档案(pro=check_org, raz001)：档案在且有效时回成功，否则回失败。
	 */
	public static String ifOrgClientMain(Connection conn, String div1) throws SQLException {
		return checkMain(conn, "sbk_if_org_client.f_main", "ORG", div1);
	}

	/**
	 * sbk_if_ps_client.f_main(div1)：向档案库核对个人档案(pro=check_ps, rac001)：档案在且有效时回成功，否则回失败。
	 */
	public static String ifPsClientMain(Connection conn, String div1) throws SQLException {
		return checkMain(conn, "sbk_if_ps_client.f_main", "PS", div1);
	}

	private static String checkMain(Connection conn, String pkg, String kind, String div1) throws SQLException {
		JSONObject in = firstRow(div1);
		Long id = lng(in, idCol(kind));
		JSONObject out;
		if (id == null || !archiveActive(conn, kind, id.longValue())) {
			out = reply(in, RET_FAIL, "档案库中没有有效的" + (kind.equals("ORG") ? "单位" : "人员") + "档案[" + id + "]");
		} else {
			out = reply(in, RET_OK, "成功");
		}
		return logged(conn, pkg, str(in, "pro"), div1, out);
	}

	/**
	 * sbk_if_finance_client.f_send(inmsg)：发往财务子系统（jyh=TOFINANCE、TOFINANCECANCEL、GETYDDZ、UPDATEYDXX、
	 * FUNDINC、FUNDBACK...）。回 retcode "0"、retmsg，和财务结算ID ead001、联动流水 ldseno（新编号），其余字段原样带回。
	 */
	public static String financeSend(Connection conn, String inmsg) throws SQLException {
		JSONObject in = firstRow(inmsg);
		JSONObject out = reply(in, "0", "成功");
		out.put("ead001", Long.valueOf(nextId(conn)));
		out.put("ldseno", Long.valueOf(nextId(conn)));
		return logged(conn, "sbk_if_finance_client.f_send", str(in, "jyh"), inmsg, out);
	}

	/**
	 * sbk_if_client.f_send(inmsg)：推送单据到业务系统（jyh=YW0001...），回 retcode "0" 和原报文。
	 */
	public static String clientSend(Connection conn, String inmsg) throws SQLException {
		JSONObject in = firstRow(inmsg);
		return logged(conn, "sbk_if_client.f_send", str(in, "jyh"), inmsg, reply(in, "0", "成功"));
	}

	/**
	 * sbk_jk_ld.init(inmsg)：业务联动初始化（aaz010、aaa028、newjoin），回 retcode '000000' 和原报文。
	 */
	public static String jkLdInit(Connection conn, String inmsg) throws SQLException {
		JSONObject in = firstRow(inmsg);
		return logged(conn, "sbk_jk_ld.init", str(in, "aaa028"), inmsg, reply(in, RET_OK, "成功"));
	}

	/**
	 * sbk_util_old.p_benefitbatadj(aaz308)：老系统的待遇批量调整。调整规则在原库包里，调用方看不出，
	 * 这里只记一笔调用（sbk_standin.if_log）。
	 */
	public static void benefitBatAdj(Connection conn, BigDecimal aaz308) throws SQLException {
		JSONObject in = new JSONObject();
		in.put("aaz308", aaz308 == null ? null : Long.valueOf(aaz308.longValue()));
		logged(conn, "sbk_util_old.p_benefitbatadj", null, in.toString(), reply(in, RET_OK, "成功"));
	}

	// =====================================================================
	// 查询日志：sbk_public_log
	// =====================================================================

	/**
	 * sbk_public_log.p_save_infolog(功能地址, 流水号, sql, 开始时间, 会话号, 操作员)：调试(TS)模式下记一条查询日志到 sbds_infolog。
	 */
	public static void saveInfolog(Connection conn, String location, BigDecimal opseno, String sql, String kssj,
			String sessid, String opcode) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("insert into sbds_infolog(opseno,location,sqltext,kssj,sessid,opcode)"
				+ " values(?,?,?,?,?,?)");
		try {
			ps.setBigDecimal(1, opseno);
			ps.setString(2, location);
			ps.setString(3, sql);
			ps.setString(4, kssj);
			ps.setString(5, sessid);
			ps.setString(6, opcode);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * sbk_public_log.p_save_infologupdate(流水号, 结束时间)：查询结束后补记结束时间。
	 */
	public static void saveInfologUpdate(Connection conn, BigDecimal opseno, String jssj) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("update sbds_infolog set jssj=? where opseno=?");
		try {
			ps.setString(1, jssj);
			ps.setBigDecimal(2, opseno);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	// =====================================================================
	// Oracle 内置包：dbms_job / dbms_refresh / dbms_lob
	// =====================================================================

	/**
	 * dbms_job.broken(job, broken)：把作业 user_jobs.job 标为中断('Y')或恢复('N')。
	 */
	public static void jobBroken(Connection conn, BigDecimal job, Boolean broken) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("update user_jobs set broken=? where job=?");
		try {
			ps.setString(1, Boolean.TRUE.equals(broken) ? "Y" : "N");
			ps.setBigDecimal(2, job);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/**
	 * dbms_job.run(job)：立即运行作业。这里的作业只有刷新日历物化视图(dbms_refresh.refresh)，而 H2 里
	 * sbcc_sbds_cal_acym 是随时算的视图，运行只需记下运行时间：last_date=现在、next_date=明天零点、broken='N'、failures=0。
	 */
	public static void jobRun(Connection conn, BigDecimal job) throws SQLException {
		// Unlike Oracle, which executes the job's WHAT at once and then recomputes next_date from
		// the job's interval, this only stamps the row: next_date is always set to tomorrow at
		// midnight, whatever interval the job has.
		PreparedStatement ps = conn.prepareStatement("update user_jobs set last_date=localtimestamp,"
				+ " next_date=dateadd('DAY',1,cast(current_date as timestamp)), broken='N', failures=0 where job=?");
		try {
			ps.setBigDecimal(1, job);
			if (ps.executeUpdate() == 0) {
				throw new SQLException("ORA-23421: 作业 " + job + " 不存在");
			}
		} finally {
			ps.close();
		}
	}

	/**
	 * dbms_refresh.refresh(name)：刷新物化视图组。H2 里对应的都是普通视图，没有要刷新的。
	 */
	public static void refresh(String name) {
	}

	/**
	 * dbms_lob.getlength(lob)：大对象的长度（CLOB为字符数；BLOB由H2按字符流读出，约为字节数），空为 null。
	 */
	public static BigDecimal lobLength(Reader lob) throws IOException {
		if (lob == null) {
			return null;
		}
		long len = 0;
		char[] buf = new char[8192];
		int n;
		while ((n = lob.read(buf)) >= 0) {
			len += n;
		}
		lob.close();
		return BigDecimal.valueOf(len);
	}

	// =====================================================================
	// 档案库（rb01单位、rc01人员，rb02/rc02记每次登记、变更、终止及有效标志aae100）
	// =====================================================================

	private static String idCol(String kind) {
		return kind.equals("ORG") ? "raz001" : "rac001";
	}

	private static String archTable(String kind) {
		return kind.equals("ORG") ? "rb01" : "rc01";
	}

	private static String histTable(String kind) {
		return kind.equals("ORG") ? "rb02" : "rc02";
	}

	/** 报文里的控制字段，不写进档案 */
	private static boolean isControlKey(String key) {
		return key.equals("xt") || key.equals("jyh") || key.equals("raz010") || key.equals("pro")
				|| key.equals("retcode") || key.equals("retmsg") || key.equals("cnt") || key.equals("rowstatus");
	}

	/** 按键值（单位aab003；人员aac058+aac147）查档案库：回 cnt 和最近登记的一条档案的内容及有效标志 aae100 */
	private static JSONObject archiveFind(Connection conn, String kind, JSONObject in) throws SQLException {
		JSONObject out = new JSONObject();
		out.put("retcode", RET_OK);
		out.put("retmsg", "成功");
		List<Long> ids = archiveIds(conn, kind, in);
		if (!ids.isEmpty()) {
			long id = ids.get(0).longValue();
			JSONObject rec = archiveRow(conn, kind, id);
			for (Iterator<?> it = rec.keys(); it.hasNext();) {
				String key = (String) it.next();
				out.put(key, rec.get(key));
			}
			out.put("aae100", archiveValid(conn, kind, id));
		} else if (kind.equals("ORG")) {
			out.put("aab003", str(in, "aab003"));
		} else {
			out.put("aac058", str(in, "aac058"));
			out.put("aac147", str(in, "aac147"));
		}
		out.put("cnt", Integer.valueOf(ids.size()));
		return out;
	}

	private static List<Long> archiveIds(Connection conn, String kind, JSONObject in) throws SQLException {
		List<Long> ids = new ArrayList<Long>();
		String k1 = kind.equals("ORG") ? str(in, "aab003") : str(in, "aac058");
		String k2 = kind.equals("ORG") ? null : str(in, "aac147");
		if (k1 == null || (kind.equals("PS") && k2 == null)) {
			return ids;
		}
		PreparedStatement ps = conn.prepareStatement(kind.equals("ORG")
				? "select raz001 from rb01 where aab003=? order by raz001 desc"
				: "select rac001 from rc01 where aac058=? and aac147=? order by rac001 desc");
		try {
			ps.setString(1, k1);
			if (k2 != null) {
				ps.setString(2, k2);
			}
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				ids.add(Long.valueOf(rs.getLong(1)));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return ids;
	}

	/** 登记或变更档案：报文带的 id 在库就改那一条，否则按键值找，找不到新登记（id 取实体的序列）。回成功和 id */
	private static JSONObject archiveSave(Connection conn, String kind, JSONObject in) throws SQLException {
		Long id = lng(in, idCol(kind));
		boolean exists = id != null && id.longValue() > 0 && archiveRow(conn, kind, id.longValue()) != null;
		if (!exists) {
			List<Long> ids = archiveIds(conn, kind, in);
			if (!ids.isEmpty()) {
				id = ids.get(0);
				exists = true;
			} else if (id == null || id.longValue() <= 0) {
				id = Long.valueOf(nextSeq(conn, kind.equals("ORG") ? "sb_ptseno" : "sg_ptseno"));
			}
		}
		Map<String, String> cols = tableColumns(conn, archTable(kind));
		List<String> names = new ArrayList<String>();
		List<Object> values = new ArrayList<Object>();
		for (Iterator<?> it = in.keys(); it.hasNext();) {
			String key = (String) it.next();
			String col = key.toLowerCase();
			if (isControlKey(col) || col.equals(idCol(kind)) || !cols.containsKey(col)) {
				continue;
			}
			names.add(col);
			values.add(jdbcValue(in.get(key), cols.get(col)));
		}
		StringBuilder sql = new StringBuilder();
		if (exists) {
			sql.append("update ").append(archTable(kind)).append(" set ");
			for (int i = 0; i < names.size(); i++) {
				sql.append(i == 0 ? "" : ",").append(names.get(i)).append("=?");
			}
			sql.append(" where ").append(idCol(kind)).append("=?");
		} else {
			sql.append("insert into ").append(archTable(kind)).append("(");
			for (int i = 0; i < names.size(); i++) {
				sql.append(names.get(i)).append(",");
			}
			sql.append(idCol(kind)).append(") values(");
			for (int i = 0; i < names.size(); i++) {
				sql.append("?,");
			}
			sql.append("?)");
		}
		if (!exists || !names.isEmpty()) {
			PreparedStatement ps = conn.prepareStatement(sql.toString());
			try {
				for (int i = 0; i < values.size(); i++) {
					ps.setObject(i + 1, values.get(i));
				}
				ps.setLong(values.size() + 1, id.longValue());
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}
		archiveHist(conn, kind, id.longValue(), "1", str(in, "aae011"));
		JSONObject out = reply(in, RET_OK, "成功");
		out.put(idCol(kind), id);
		return out;
	}

	/** 终止('0')或恢复('1')档案：记一条变更；档案不在时回失败 */
	private static JSONObject archiveState(Connection conn, String kind, JSONObject in, String aae100) throws SQLException {
		Long id = lng(in, idCol(kind));
		if (id == null || archiveRow(conn, kind, id.longValue()) == null) {
			return reply(in, RET_FAIL, "档案库中没有" + (kind.equals("ORG") ? "单位" : "人员") + "档案[" + id + "]");
		}
		archiveHist(conn, kind, id.longValue(), aae100, str(in, "aae011"));
		JSONObject out = reply(in, RET_OK, "成功");
		out.put(idCol(kind), id);
		return out;
	}

	/** 档案是否在库且有效（最近一次变更的 aae100 不为 '0'） */
	private static boolean archiveActive(Connection conn, String kind, long id) throws SQLException {
		return archiveRow(conn, kind, id) != null && !"0".equals(archiveValid(conn, kind, id));
	}

	/** 最近一次变更记的有效标志，没有变更记录时为 '1' */
	private static String archiveValid(Connection conn, String kind, long id) throws SQLException {
		String hist = histTable(kind);
		String key = kind.equals("ORG") ? "raz002" : "to_number(rac002)";// rac002为字符列，按数值排先后
		PreparedStatement ps = conn.prepareStatement("select aae100 from " + hist + " where " + idCol(kind)
				+ "=? order by aae036 desc, " + key + " desc");
		try {
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			String v = rs.next() ? rs.getString(1) : null;
			rs.close();
			return v == null ? "1" : v;
		} finally {
			ps.close();
		}
	}

	private static void archiveHist(Connection conn, String kind, long id, String aae100, String aae011) throws SQLException {
		long seq = nextId(conn);
		PreparedStatement ps = conn.prepareStatement(kind.equals("ORG")
				? "insert into rb02(raz001,raz002,aae100,aae011,aae036) values(?,?,?,?,localtimestamp)"
				: "insert into rc02(rac001,rac002,aae100,aae011,aae036) values(?,?,?,?,localtimestamp)");
		try {
			ps.setLong(1, id);
			if (kind.equals("ORG")) {
				ps.setLong(2, seq);
			} else {
				ps.setString(2, String.valueOf(seq));
			}
			ps.setString(3, aae100);
			ps.setString(4, aae011);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
	}

	/** 档案一行（列名小写，日期写成 yyyy-MM-dd HH:mm:ss），不在时为 null */
	private static JSONObject archiveRow(Connection conn, String kind, long id) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select * from " + archTable(kind) + " where " + idCol(kind) + "=?");
		try {
			ps.setLong(1, id);
			ResultSet rs = ps.executeQuery();
			JSONObject rec = null;
			if (rs.next()) {
				rec = new JSONObject();
				ResultSetMetaData md = rs.getMetaData();
				for (int i = 1; i <= md.getColumnCount(); i++) {
					Object v = rs.getObject(i);
					if (v instanceof java.util.Date) {
						v = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format((java.util.Date) v);
					} else if (v instanceof BigDecimal) {
						BigDecimal d = (BigDecimal) v;
						v = d.scale() <= 0 ? (Object) Long.valueOf(d.longValue()) : (Object) Double.valueOf(d.doubleValue());
					}
					rec.put(md.getColumnLabel(i).toLowerCase(), v == null ? "" : v);
				}
			}
			rs.close();
			return rec;
		} finally {
			ps.close();
		}
	}

	/** 表（PUBLIC）的列名（小写）与类型 */
	private static Map<String, String> tableColumns(Connection conn, String table) throws SQLException {
		Map<String, String> cols = new HashMap<String, String>();
		PreparedStatement ps = conn.prepareStatement("select column_name, data_type from information_schema.columns"
				+ " where table_schema='PUBLIC' and upper(table_name)=upper(?)");
		try {
			ps.setString(1, table);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				cols.put(rs.getString(1).toLowerCase(), rs.getString(2));
			}
			rs.close();
		} finally {
			ps.close();
		}
		return cols;
	}

	/** 报文里的值转成写库的值：空为 null，HList 的日期对象（带 time）转为时间，其余原样交给 H2 转换 */
	private static Object jdbcValue(Object v, String dataType) {
		if (v == null || v instanceof JSONNull) {
			return null;
		}
		if (v instanceof JSONObject) {
			JSONObject o = (JSONObject) v;
			if (o.containsKey("time")) {
				return new Timestamp(o.getLong("time"));
			}
			return o.toString();
		}
		if (v instanceof String && ((String) v).trim().length() == 0) {
			return null;
		}
		return v;
	}

	private static long nextSeq(Connection conn, String seq) throws SQLException {
		PreparedStatement ps = conn.prepareStatement("select next value for " + seq);
		try {
			return firstLong(ps).longValue();
		} finally {
			ps.close();
		}
	}

	// =====================================================================
	// 工具
	// =====================================================================

	/** 报文（HList 的 JSON 数组或单个 JSON 对象）的第一行；空或不是 JSON 时为空对象 */
	private static JSONObject firstRow(String msg) {
		if (msg == null || msg.trim().length() == 0) {
			return new JSONObject();
		}
		String s = msg.trim();
		try {
			if (s.startsWith("[")) {
				JSONArray arr = JSONArray.fromObject(s);
				if (arr.size() > 0 && arr.get(0) instanceof JSONObject) {
					return JSONObject.fromObject(arr.getJSONObject(0).toString());
				}
				return new JSONObject();
			}
			return JSONObject.fromObject(s);
		} catch (RuntimeException e) {
			return new JSONObject();
		}
	}

	/** 回复报文：原报文字段 + retcode + retmsg */
	private static JSONObject reply(JSONObject in, String retcode, String retmsg) {
		JSONObject out = JSONObject.fromObject(in.toString());
		out.put("retcode", retcode);
		out.put("retmsg", retmsg);
		return out;
	}

	/** 往来报文记到 sbk_standin.if_log，返回回复报文文本 */
	private static String logged(Connection conn, String pkg, String jyh, String inmsg, JSONObject out) throws SQLException {
		String outmsg = out.toString();
		PreparedStatement ps = conn.prepareStatement("insert into sbk_standin.if_log(logid,pkg,jyh,retcode,inmsg,outmsg,logtime)"
				+ " values(?,?,?,?,?,?,localtimestamp)");
		try {
			ps.setLong(1, nextId(conn));
			ps.setString(2, pkg);
			ps.setString(3, jyh);
			ps.setString(4, str(out, "retcode"));
			ps.setString(5, inmsg);
			ps.setString(6, outmsg);
			ps.executeUpdate();
		} finally {
			ps.close();
		}
		return outmsg;
	}

	private static long nextId(Connection conn) throws SQLException {
		return nextSeq(conn, "sbk_standin.seq_id");
	}

	private static String str(JSONObject o, String key) {
		if (o == null || !o.containsKey(key)) {
			return null;
		}
		Object v = o.get(key);
		if (v == null || v instanceof JSONNull) {
			return null;
		}
		String s = v.toString().trim();
		return s.length() == 0 ? null : s;
	}

	private static Long lng(JSONObject o, String key) {
		String s = str(o, key);
		if (s == null) {
			return null;
		}
		try {
			return Long.valueOf(new BigDecimal(s).longValue());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	private static Long firstLong(PreparedStatement ps) throws SQLException {
		ResultSet rs = ps.executeQuery();
		try {
			if (rs.next()) {
				long v = rs.getLong(1);
				return rs.wasNull() ? null : Long.valueOf(v);
			}
			return null;
		} finally {
			rs.close();
		}
	}

	private static String firstString(Connection conn, String sql, String... params) throws SQLException {
		PreparedStatement ps = conn.prepareStatement(sql);
		try {
			for (int i = 0; i < params.length; i++) {
				ps.setString(i + 1, params[i]);
			}
			ResultSet rs = ps.executeQuery();
			String v = rs.next() ? rs.getString(1) : null;
			rs.close();
			return v;
		} finally {
			ps.close();
		}
	}
}
