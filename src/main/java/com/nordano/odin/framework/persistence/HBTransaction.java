/*
 * Forwards commit, rollback and isActive to one Hibernate Transaction; several instances may wrap
 * the same transaction.
 */
package com.nordano.odin.framework.persistence;

import org.hibernate.Transaction;

/**
 * 线程会话上的事务
 */
public class HBTransaction {
	private final Transaction transaction;

	public HBTransaction(Transaction transaction) {
		this.transaction = transaction;
	}

	public void commit() {
		transaction.commit();
	}

	public void rollback() {
		transaction.rollback();
	}

	public boolean isActive() {
		return transaction.isActive();
	}
}
