/*
 * Runs an ICommand inside one transaction on the current session: begin, execute, flush, clear,
 * commit, then return the command's result. On an exception the transaction is rolled back, and an
 * AppException is rethrown as it is while other exceptions are wrapped.
 */
package com.nordano.odin.framework.commform.hibernate;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ICommand;

public class HTransactionManager {
    public static Object trans(ICommand command) throws AppException {
    	HSession hs = null;
		try {
	    	hs = HUtil.getHSession(); 
			hs.beginTransaction();
			Object result=command.execute();
			hs.flush();
			hs.clear();
			hs.getHTransaction().commit();
			return result;
		} catch (Exception e) { 
			try {
				if(hs.getHTransaction()!=null)
					hs.getHTransaction().rollback();
			} catch (Exception e2) { 
				// If the rollback itself fails, its exception is thrown instead of the original
				// one.
				throw new AppException("数据库处理异常！", e2);
			}
			if (e instanceof AppException) {
				throw (AppException) e;
			} else { 
				throw new AppException("数据库处理异常！", e);
			}
		}
    } 
}
