/*
 * Writes messages to standard output and to this class's log4j logger. sysprint prefixes a
 * millisecond timestamp and logs at INFO; myprint prints the message unchanged and logs at DEBUG.
 */
package com.nordano.odin.framework.util.commform;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.log4j.Logger;

/**
 * 调试/系统信息输出
 */
public class PrintUtil {

	private static final Logger LOGGER = Logger.getLogger(PrintUtil.class);

	/**
	 * 系统信息输出：带时间前缀写到标准输出，同时记入日志（INFO）
	 */
	public static void sysprint(Object obj) {
		// String.valueOf turns null into "null", so neither output fails.
		String msg = String.valueOf(obj);
		// A new SimpleDateFormat is made on each call because that class is not thread-safe.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		System.out.println("[" + time + "] " + msg);
		LOGGER.info(msg);
	}

	/**
	 * 开发调试输出（开发人员在代码中明确调用，如HList.print()）：原样写到标准输出，同时记入日志（DEBUG）
	 */
	public static void myprint(Object obj) {
		String msg = String.valueOf(obj);
		System.out.println(msg);
		LOGGER.debug(msg);
	}
}
