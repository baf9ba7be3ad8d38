/*
 * Unit of work whose result TransactionManager.trans returns to its caller.
 */
package com.nordano.odin.framework;

/**
 * 在一个事务中执行的命令
 */
public interface ICommand {
	Object execute() throws AppException;
}
