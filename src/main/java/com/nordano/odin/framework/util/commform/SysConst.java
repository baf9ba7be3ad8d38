/*
 * Holds three process-wide settings (SQL echo flag, system type, front-end version) in volatile
 * static fields, filled from up to three sources where each later source overwrites only the
 * values it actually supplies. The static block applies just the sysconfig values, so the getters
 * return config-based defaults before init has run. init then reapplies config, reads
 * build-number.txt, queries aa01 and sets hasInited last. Parsing is lenient: unrecognised flag
 * text becomes false and unparsable numbers keep the previous value.
 */
package com.nordano.odin.framework.util.commform;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.Properties;

import org.apache.log4j.Logger;
import org.hibernate.Session;

import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.GlobalNames;

/**
 * 系统常量：启动时（SiFrameListener、CacheResourceFilter）由init读入。
 * <pre>
 * 来源（后者覆盖前者）：
 *   1. sysconfig.properties（GlobalNames.sysConfig）：SERVER_SHOWSQL、SERVER_SYSTYPE、FRONT_VER
 *   2. 工程目录下的 build-number.txt（FrontVerLog写的版本文件）中的 build.number：前台版本号
 *   3. 系统参数表aa01中同名参数（aaa001）的值（aaa005）
 * SERVER_SHOWSQL   是否在服务端输出执行的SQL（true/1）
 * SERVER_SYSTYPE   系统类型，如 ywxt（业务系统）、wssb（网上申报）
 * FRONT_VER        前台版本号（数字）
 * </pre>
 */
public class SysConst {

	private static final Logger LOGGER = Logger.getLogger(SysConst.class);

	/**
	 * Each key is used both as a sysconfig property name and as an aaa001 value looked up in aa01.
	 */
	public static final String KEY_SHOWSQL = "SERVER_SHOWSQL";
	public static final String KEY_SYSTYPE = "SERVER_SYSTYPE";
	public static final String KEY_FRONTVER = "FRONT_VER";

	/**
	 * Written only at the end of init, after all three loads have been tried. It does not mean
	 * every load succeeded, because file and database errors are logged and swallowed.
	 */
	private static volatile boolean hasInited = false;
	private static volatile boolean serverShowSql = false;
	/**
	 * These initial values survive when no source supplies the setting.
	 */
	private static volatile String serverSystype = "ywxt";
	private static volatile long frontVer = 0;
	private static volatile String projectPath = "";

	static {
		// 未init前也按配置文件给出缺省值
		loadFromConfig();
	}

	/**
	 * 初始化：读配置文件、版本文件和aa01中的参数。path为工程目录（web根目录的上一级）
	 */
	public static synchronized void init(String path) {
		// A null path becomes "", and loadFrontVerFile then falls back to the working directory if
		// no build-number.txt is found under it.
		projectPath = path == null ? "" : path;
		// The order is what gives precedence: config, then version file, then aa01, each
		// overwriting the fields it finds. Swapping the calls would let a weaker source win.
		loadFromConfig();
		loadFrontVerFile(projectPath);
		loadFromDb();
		hasInited = true;
		LOGGER.info("SysConst初始化完成：SERVER_SHOWSQL=" + serverShowSql + "，SERVER_SYSTYPE=" + serverSystype
				+ "，FRONT_VER=" + frontVer + "，工程目录=" + projectPath);
	}

	private static void loadFromConfig() {
		// The three settings treat blanks differently. SERVER_SHOWSQL overwrites on any non-null
		// value (an empty value gives false), SERVER_SYSTYPE ignores empty values and keeps
		// "ywxt", and FRONT_VER keeps its current number when the text is not a long.
		Object v = GlobalNames.sysConfig.get(KEY_SHOWSQL);
		if (v != null) {
			serverShowSql = isTrue(v.toString());
		}
		v = GlobalNames.sysConfig.get(KEY_SYSTYPE);
		if (v != null && v.toString().length() > 0) {
			serverSystype = v.toString();
		}
		v = GlobalNames.sysConfig.get(KEY_FRONTVER);
		if (v != null) {
			frontVer = toLong(v.toString(), frontVer);
		}
	}

	private static void loadFrontVerFile(String path) {
		// The project directory is tried first, then the process working directory (user.dir). If
		// neither holds the file, frontVer is left as config set it.
		File f = new File(path, "build-number.txt");
		if (!f.isFile()) {
			f = new File(System.getProperty("user.dir"), "build-number.txt");
		}
		if (!f.isFile()) {
			return;
		}
		InputStream in = null;
		try {
			in = new FileInputStream(f);
			Properties p = new Properties();
			// The file is read in Properties format. A line build.number="123" yields "\"123\"",
			// which becomes 123 once the quotes are stripped below.
			p.load(in);
			String n = p.getProperty("build.number");
			if (n != null) {
				frontVer = toLong(n.replace("\"", "").trim(), frontVer);
			}
		} catch (IOException e) {
			LOGGER.warn("读取版本文件" + f + "出错：" + e.getMessage());
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 从aa01读参数；用单独的会话，不影响当前线程的会话和事务
	 */
	@SuppressWarnings("deprecation")
	private static void loadFromDb() {
		// A separately opened session is used and closed in finally, so no session bound to the
		// current thread is touched.
		Session s = null;
		try {
			s = HBUtil.getHBSessionFactory().openSession();
			Connection conn = s.connection();
			// The three keys are bound as parameters, so only those rows return. If one key has
			// several rows, the last row read wins, and without ORDER BY that row is not fixed.
			PreparedStatement ps = conn.prepareStatement("select aaa001,aaa005 from aa01 where aaa001 in (?,?,?)");
			ps.setString(1, KEY_SHOWSQL);
			ps.setString(2, KEY_SYSTYPE);
			ps.setString(3, KEY_FRONTVER);
			ResultSet rs = ps.executeQuery();
			while (rs.next()) {
				String k = rs.getString(1);
				String v = rs.getString(2);
				// A null aaa005 keeps the value from config or the file. An empty string for
				// SERVER_SYSTYPE is accepted here, unlike in loadFromConfig.
				if (v == null) {
					continue;
				}
				if (KEY_SHOWSQL.equals(k)) {
					serverShowSql = isTrue(v);
				} else if (KEY_SYSTYPE.equals(k)) {
					serverSystype = v;
				} else if (KEY_FRONTVER.equals(k)) {
					frontVer = toLong(v, frontVer);
				}
			}
			rs.close();
			ps.close();
		} catch (Throwable e) {
			LOGGER.warn("从aa01读取系统参数出错（使用配置文件的值）：" + e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Throwable e) {
				}
			}
		}
	}

	private static boolean isTrue(String v) {
		// The value is trimmed and matched against three forms: "true" and "y" in any case, or
		// exactly "1". For example " Y " gives true, while "yes" or "0" gives false. Callers must
		// pass a non-null value.
		String t = v.trim();
		return t.equalsIgnoreCase("true") || t.equals("1") || t.equalsIgnoreCase("y");
	}

	private static long toLong(String v, long def) {
		try {
			// For example " 42 " gives 42, while "1.0" or "abc" returns def unchanged.
			return Long.parseLong(v.trim());
		} catch (NumberFormatException e) {
			return def;
		}
	}

	/** 是否已经初始化 */
	public static boolean getHasInited() {
		return hasInited;
	}

	/** 服务端是否输出执行的SQL */
	public static boolean getServerShowSql() {
		return serverShowSql;
	}

	/** 设置服务端是否输出执行的SQL（调试时打开） */
	public static void setServerShowSql(boolean showSql) {
		// This runtime change lasts only until the next init, which reloads the value from config
		// and aa01.
		serverShowSql = showSql;
	}

	/** 系统类型，如 ywxt、wssb */
	public static String getServerSystype() {
		return serverSystype;
	}

	/** 前台版本号 */
	public static long getFrontVer() {
		return frontVer;
	}
}
