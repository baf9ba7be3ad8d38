/*
 * Thin delegate over one Hibernate Session, obtained and reused per thread through
 * HBUtil.getHBSession; each method forwards directly, and each transaction accessor returns a
 * fresh HBTransaction around the session's current transaction.
 */
package com.nordano.odin.framework.persistence;

import java.io.Serializable;
import java.sql.Connection;

import org.hibernate.Query;
import org.hibernate.SQLQuery;
import org.hibernate.Session;

/**
 * 线程中的Hibernate会话（对org.hibernate.Session的封装）
 */
public class HBSession {
	private final Session session;

	public HBSession(Session session) {
		this.session = session;
	}

	public Session getSession() {
		return session;
	}

	public Query createQuery(String hql) {
		return session.createQuery(hql);
	}

	public SQLQuery createSQLQuery(String sql) {
		return session.createSQLQuery(sql);
	}

	public Serializable save(Object obj) {
		return session.save(obj);
	}

	public void update(Object obj) {
		session.update(obj);
	}

	public void delete(Object obj) {
		session.delete(obj);
	}

	public Object get(Class<?> clazz, Serializable id) {
		return session.get(clazz, id);
	}

	public void flush() {
		session.flush();
	}

	public void clear() {
		session.clear();
	}

	public boolean isDirty() {
		return session.isDirty();
	}

	public boolean isOpen() {
		return session.isOpen();
	}

	@SuppressWarnings("deprecation")
	public Connection connection() {
		return session.connection();
	}

	/**
	 * 开始事务；已有活动事务时返回该事务
	 */
	public HBTransaction beginTransaction() {
		return new HBTransaction(session.beginTransaction());
	}

	/**
	 * Each call builds a new wrapper, but all wrappers from one session share its single
	 * underlying transaction.
	 */
	public HBTransaction getTransaction() {
		return new HBTransaction(session.getTransaction());
	}

	/**
	 * Closes whatever session HBUtil holds for the current thread and rolls back that session's
	 * active transaction.
	 */
	public void close() {
		HBUtil.closeSession();
	}
}
