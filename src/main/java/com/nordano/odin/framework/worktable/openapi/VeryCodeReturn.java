/*
 * Holds a single string for the verification-code reply; it is null until set and is not checked.
 */
package com.nordano.odin.framework.worktable.openapi;

/**
 * 取验证码接口的返回：veryCode为本次会话的验证码。
 */
public class VeryCodeReturn {
	private String veryCode;	//验证码

	public String getVeryCode() {
		return veryCode;
	}

	public void setVeryCode(String veryCode) {
		this.veryCode = veryCode;
	}
}
