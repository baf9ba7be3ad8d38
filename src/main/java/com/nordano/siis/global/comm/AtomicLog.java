/*
 * Writes one audit row to table sbpy_atomiclog on each call to save. The row holds the given
 * business keys, plus the caller's class and method, the current operation serial, the login name,
 * the system date, the accounting period and a stack trace filtered by a package prefix.
 */
package com.nordano.siis.global.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.siis.global.comm.util.RefineUtil;

/**
 * 原子类
 * 日志记录
 */
public class AtomicLog {	
    
	/**
	 * 日志存储
	 * @param aaz010
	 * @param aaa028
	 * @param yzlx
	 * @throws AppException 
	 */
	public static void save(Long aaz010, String aaa028,String yzlx) throws AppException {
		
		
		HList sbpy_atomiclog = new HList();
		sbpy_atomiclog.set("eaz352", HUtil.getSequenceNumber("sb_opseno"));
		sbpy_atomiclog.set("aaa028", aaa028);
		sbpy_atomiclog.set("aaz010", aaz010);
		sbpy_atomiclog.set("yzlx", yzlx);
		// Index 0 of this trace is save itself and index 1 is its direct caller, so save must be
		// called straight from the method being logged; any wrapper in between would be recorded
		// instead.
		StackTraceElement[] stacks = new Throwable().getStackTrace();
		//取得调用类名
		String className = stacks[1].getClassName();
		String methodName=stacks[1].getMethodName();
		//类名
		sbpy_atomiclog.set("classname", className);
		//方法名
		sbpy_atomiclog.set("methodname", methodName);
		//事物Id
		sbpy_atomiclog.set("aaz002", GLog.getOpseno());
		//经办人
		sbpy_atomiclog.set("aae011", LoginManager.getCurrentLoginName());
		//当前日期
		sbpy_atomiclog.set("aae036", HUtil.getSysdate());
		//期号
		sbpy_atomiclog.set("aae037", CalendarManager.getCurrentAcym());
		//stacktrace 栈跟踪
		sbpy_atomiclog.set("stacktrace",RefineUtil.getStackTrace("com.nordano.odin."));
		sbpy_atomiclog.save("sbpy_atomiclog");
	}

}
