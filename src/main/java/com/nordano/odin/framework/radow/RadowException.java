/*
 * Checked exception for page-model failures, carrying a message and, when given, the underlying
 * cause.
 */
package com.nordano.odin.framework.radow;

/**
 * radow页面模型的异常：取不到页面元素、页面操作失败等。
 */
public class RadowException extends Exception {

	private static final long serialVersionUID = 1L;

	public RadowException(String message) {
		super(message);
	}

	public RadowException(String message, Throwable cause) {
		super(message, cause);
	}
}
