/*
 * Follows AppException's flag rules: the message-only constructor gives a prompt, and the cause
 * constructor gives an error with a stack trace.
 */
package com.nordano.odin.framework.privilege;

import com.nordano.odin.framework.AppException;

/**
 * 权限处理异常（如用户信息校验码计算失败、用户信息被非法修改）
 */
public class PrivilegeException extends AppException {
	private static final long serialVersionUID = 1L;

	public PrivilegeException(String message) {
		super(message);
	}

	public PrivilegeException(String message, Throwable cause) {
		super(message, cause);
	}
}
