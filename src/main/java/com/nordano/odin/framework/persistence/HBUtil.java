/*
 * Holds one lazily built SessionFactory and one HBSession per thread. The factory is published
 * only after the bundled scripts have run; getHBSession opens or reuses the thread's session and
 * begins its transaction, closeSession rolls back and closes it, and the other helpers run native
 * SQL on that session.
 */
package com.nordano.odin.framework.persistence;

import com.nordano.odin.framework.AppException;

import java.io.File;
import java.net.URL;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Arrays;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.cfg.Configuration;

/**
 * Hibernate会话工厂与线程会话。
 * 连接由hibernate.cfg.xml的hibernate.connection.url指定（系统属性siis.db.url可覆盖）；
 * 首次建立会话工厂时依次执行classpath下db/*.sql，建立库结构与初始数据。
 */
public class HBUtil {
	private static SessionFactory sessionFactory;
	private static final ThreadLocal<HBSession> threadSession = new ThreadLocal<HBSession>();

	public static synchronized SessionFactory getHBSessionFactory() {
		if (sessionFactory == null) {
			Configuration cfg = new Configuration().configure();
			String url = System.getProperty("siis.db.url");
			if (url != null)
				cfg.setProperty("hibernate.connection.url", url);
			SessionFactory sf = cfg.buildSessionFactory();
			// The scripts run before the field is assigned, so if they throw, the field stays null
			// and the next call rebuilds the factory and retries.
			runScripts(sf);
			sessionFactory = sf;
		}
		return sessionFactory;
	}

	@SuppressWarnings("deprecation")
	private static void runScripts(SessionFactory sf) {
		URL dir = HBUtil.class.getClassLoader().getResource("db");
		if (dir == null)
			return;
		String[] names = new File(dir.getPath()).list();
		if (names == null)
			return;
		// Sorting by file name makes the scripts run in name order, for example 01_schema.sql
		// before 02_data.sql.
		Arrays.sort(names);
		Session s = sf.openSession();
		try {
			Connection conn = s.connection();
			Statement st = conn.createStatement();
			ResultSet rs = st.executeQuery("select count(*) from information_schema.tables where upper(table_name)='SMT_FUNCTION'");
			rs.next();
			// An existing SMT_FUNCTION table marks the database as already built, so the scripts
			// run only against a schema that lacks it.
			boolean built = rs.getInt(1) > 0;
			rs.close();
			if (!built) {
				for (String name : names) {
					if (name.endsWith(".sql"))
						st.execute("RUNSCRIPT FROM 'classpath:/db/" + name + "' CHARSET 'UTF-8'");
				}
			}
			st.close();
			conn.commit();
		} catch (Exception e) {
			throw new RuntimeException("数据库初始化失败：" + e.getMessage(), e);
		} finally {
			s.close();
		}
	}

	/**
	 * 当前线程的会话，总带有一个打开的事务
	 */
	public static HBSession getHBSession() {
		HBSession hs = threadSession.get();
		if (hs == null || !hs.isOpen()) {
			hs = new HBSession(getHBSessionFactory().openSession());
			threadSession.set(hs);
		}
		// Called on every access, so callers find the session's transaction begun.
		hs.getSession().beginTransaction();
		return hs;
	}

	/**
	 * 关闭当前线程的会话，未提交的修改回滚
	 */
	public static void closeSession() {
		HBSession hs = threadSession.get();
		// The session is removed from the thread first, so even if rollback or close throws, the
		// next getHBSession opens a new session.
		threadSession.remove();
		if (hs != null && hs.isOpen()) {
			if (hs.getSession().getTransaction().isActive())
				hs.getSession().getTransaction().rollback();
			hs.getSession().close();
		}
	}

	public static String getSequence(String sequenceName) throws AppException {
		Object v = getHBSession().createSQLQuery("select " + sequenceName + ".nextval from dual").uniqueResult();
		return String.valueOf(v);
	}

	public static int executeUpdate(String sql) throws AppException {
		return getHBSession().createSQLQuery(sql).executeUpdate();
	}

	/**
	 * 取表中满足条件的第一行的某列值，无行时返回null
	 */
	public static String getValueFromTab(String column, String table, String where) throws AppException {
		Object v = getHBSession().createSQLQuery("select " + column + " from " + table + " where " + where)
				.setMaxResults(1).uniqueResult();
		return v == null ? null : v.toString();
	}

	public static java.util.Date getSysdate() throws AppException {
		Object v = getHBSession().createSQLQuery("select sysdate from dual").uniqueResult();
		// Copies the value into a plain java.util.Date, dropping any subclass such as a JDBC
		// Timestamp.
		return new java.util.Date(((java.util.Date) v).getTime());
	}
}
