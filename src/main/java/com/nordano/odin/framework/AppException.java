/*
 * Carries the error flag that ActionSupport.doError reads: the message-only constructor leaves it
 * false, the cause constructor sets it true, and the isMsgBox constructor sets it to the opposite
 * of isMsgBox.
 */
package com.nordano.odin.framework;

/**
 * 业务异常。error为true时表示程序错误（按错误返回），否则为业务提示（在页面消息框中显示）。
 */
public class AppException extends Exception {
	private static final long serialVersionUID = 1L;
	private boolean error;

	public AppException(String message) {
		super(message);
	}

	public AppException(String message, Throwable cause) {
		super(message, cause);
		this.error = true;
	}

	/**
	 * @param isMsgBox true时作为业务提示在页面消息框中显示，false时按错误返回
	 */
	public AppException(String message, boolean isMsgBox) {
		super(message);
		this.error = !isMsgBox;
	}

	/**
	 * 引起本异常的原异常
	 */
	public Throwable getMyException() {
		return getCause();
	}

	public boolean isError() {
		return error;
	}
}
