/*
 * Holds a Hibernate Transaction and forwards isActive, commit and rollback to it; after the
 * no-argument constructor, setTransaction must be called before those methods.
 */
package com.nordano.odin.framework.commform.hibernate;

import org.hibernate.Transaction;

public class HTransaction{
	private Transaction transaction;

	public HTransaction() {		
	}

	public HTransaction(Transaction transaction) {		
		this.transaction=transaction;
	}

	public Transaction getTransaction() {
		return transaction;
	}

	public boolean isActive() {
		return transaction.isActive();
	}

	public void setTransaction(Transaction transaction) {
		this.transaction = transaction;
	}
	
	public void commit() {
		transaction.commit();
	}

	public void rollback() {
		transaction.rollback();
	}
}
