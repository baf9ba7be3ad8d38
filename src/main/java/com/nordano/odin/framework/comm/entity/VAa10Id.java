/*
 * Composite key of the code view; Hibernate needs value-based equals and hashCode for it, and both
 * compare all three parts, with two nulls counted as equal.
 */
package com.nordano.odin.framework.comm.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Embeddable;

/**
 * 代码视图sbdv_aa10的标识：代码类别aaa100、代码值aaa102、代码名称aaa103。
 */
@Embeddable
public class VAa10Id implements Serializable {

	private static final long serialVersionUID = 1L;

	/** 代码类别，如AAE140 */
	private String aaa100;
	/** 代码值 */
	private String aaa102;
	/** 代码名称 */
	private String aaa103;

	public VAa10Id() {
	}

	public VAa10Id(String aaa100, String aaa102, String aaa103) {
		this.aaa100 = aaa100;
		this.aaa102 = aaa102;
		this.aaa103 = aaa103;
	}

	@Column(name = "AAA100", length = 50)
	public String getAaa100() {
		return aaa100;
	}

	public void setAaa100(String aaa100) {
		this.aaa100 = aaa100;
	}

	@Column(name = "AAA102", length = 100)
	public String getAaa102() {
		return aaa102;
	}

	public void setAaa102(String aaa102) {
		this.aaa102 = aaa102;
	}

	@Column(name = "AAA103", length = 200)
	public String getAaa103() {
		return aaa103;
	}

	public void setAaa103(String aaa103) {
		this.aaa103 = aaa103;
	}

	public boolean equals(Object other) {
		if (this == other) {
			return true;
		}
		if (!(other instanceof VAa10Id)) {
			return false;
		}
		VAa10Id o = (VAa10Id) other;
		// The name aaa103 is part of the identity, so the same type and value under a changed name
		// is a different key.
		return eq(aaa100, o.getAaa100()) && eq(aaa102, o.getAaa102()) && eq(aaa103, o.getAaa103());
	}

	private static boolean eq(Object a, Object b) {
		// Null-safe comparison: two nulls are equal, but null and a value are not.
		return a == null ? b == null : a.equals(b);
	}

	public int hashCode() {
		// Hashes the same three fields that equals compares; with all of them null the result is
		// ((17*37)*37)*37 = 861101.
		int result = 17;
		result = 37 * result + (aaa100 == null ? 0 : aaa100.hashCode());
		result = 37 * result + (aaa102 == null ? 0 : aaa102.hashCode());
		result = 37 * result + (aaa103 == null ? 0 : aaa103.hashCode());
		return result;
	}
}
