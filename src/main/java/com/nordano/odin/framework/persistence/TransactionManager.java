/*
 * Framework-level entry for transactional commands; every call is forwarded unchanged to
 * HTransactionManager.trans.
 */
package com.nordano.odin.framework.persistence;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;
import com.nordano.odin.framework.commform.hibernate.HTransactionManager;

/**
 * 在一个事务中执行命令：成功提交，出错回滚
 */
public class TransactionManager {
	public static Object trans(ICommand command) throws AppException {
		return HTransactionManager.trans(command);
	}
}
