/*
 * Chooses the IRollback implementation: a new DefaultOriRollbackImp when ROLLBACK_CLASS is unset
 * or blank, and otherwise a new instance of the configured class. Any failure to load, create or
 * cast that class becomes an AppException naming the configured value.
 */
package com.nordano.odin.framework.sys.oplog;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.util.GlobalNames;

/**
 * 业务回退管理：取程序使用的回退操作类。
 * 系统参数ROLLBACK_CLASS可配置IRollback的实现类，未配置时用DefaultOriRollbackImp。
 */
public class RollBackManager {

	/**
	 * 取回退操作类
	 */
	public static IRollback getIRollbackClass() throws AppException {
		Object cn = GlobalNames.sysConfig.get("ROLLBACK_CLASS");
		if (cn == null || String.valueOf(cn).trim().equals("")) {
			return new DefaultOriRollbackImp();
		}
		try {
			return (IRollback) Class.forName(String.valueOf(cn).trim()).newInstance();
		} catch (Exception e) {
			throw new AppException("回退操作类配置错误：" + cn, e);
		}
	}
}
