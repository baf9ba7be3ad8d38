/*
 * Wraps the thread's Hibernate session so form code gets HTransaction handles; closeSession closes
 * the thread session through HBUtil, not just this wrapper.
 */
package com.nordano.odin.framework.commform.hibernate;

import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;

/**
 * 表单框架使用的会话：线程会话加上HTransaction
 */
public class HSession extends HBSession {

	public HSession(HBSession session) {
		super(session.getSession());
	}

	public HTransaction beginHTransaction() {
		return new HTransaction(getSession().beginTransaction());
	}

	public HTransaction getHTransaction() {
		return new HTransaction(getSession().getTransaction());
	}

	public void closeSession() {
		HBUtil.closeSession();
	}
}
