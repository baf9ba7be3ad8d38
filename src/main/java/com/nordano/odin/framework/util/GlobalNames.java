/*
 * Holds session and request attribute names, and loads sysconfig.properties once in the static
 * initializer into the synchronized sysConfig map. The PAGE_SIZE entry then overrides the default
 * page size. A missing file, an unreadable file or a bad PAGE_SIZE is only logged, so class
 * initialization still succeeds and the defaults stay in place.
 */
package com.nordano.odin.framework.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.log4j.Logger;

/**
 * 全局名称：会话/请求中属性的键名，以及系统配置sysConfig。
 * sysConfig在类加载时从classpath下的sysconfig.properties（UTF-8）读入，键值均为字符串，
 * 如 IS_USE_COMMFORM=true 表示使用commform页面框架。
 */
public class GlobalNames {

	private static final Logger LOGGER = Logger.getLogger(GlobalNames.class);

	/** 配置文件名（classpath根目录下） */
	public static final String SYSCONFIG_FILE = "sysconfig.properties";

	/** 会话中当前登录用户（CurrentUser）的属性名 */
	public static final String CURRENT_USER = "CURRENT_USER";

	/** 会话中验证码的属性名 */
	public static final String VERIFY_CODE = "verifycode";

	/** 请求中错误信息（字符串）的属性名，认证失败时由认证过程放入 */
	public static final String EXCEPTION_KEY = "EXCEPTION_KEY";

	/** 会话中当前用户可用功能列表的属性名 */
	public static final String FUNCTION_LIST = "FUNCTION_LIST";

	/** 分页查询默认每页行数，可由配置项PAGE_SIZE改写 */
	public static int PAGE_SIZE = 20;

	/** 系统配置，键为配置项名，值为字符串 */
	public static final Map<String, Object> sysConfig = Collections.synchronizedMap(new HashMap<String, Object>());

	static {
		// The PAGE_SIZE = 20 initializer sits above this block and so runs first, which lets a
		// configured PAGE_SIZE replace it.
		loadSysConfig();
	}

	/**
	 * 读入sysconfig.properties，文件不存在时sysConfig为空
	 */
	private static void loadSysConfig() {
		InputStream in = null;
		try {
			// The context loader is tried first so a web application finds its own copy of the
			// file. This class's loader is the fallback when the thread has no context loader or
			// the resource is not found there.
			ClassLoader cl = Thread.currentThread().getContextClassLoader();
			if (cl == null) {
				cl = GlobalNames.class.getClassLoader();
			}
			in = cl.getResourceAsStream(SYSCONFIG_FILE);
			if (in == null) {
				in = GlobalNames.class.getClassLoader().getResourceAsStream(SYSCONFIG_FILE);
			}
			if (in == null) {
				LOGGER.warn("没有找到系统配置文件" + SYSCONFIG_FILE);
				return;
			}
			Properties p = new Properties();
			// Properties.load(InputStream) reads ISO-8859-1, so wrapping the stream in a UTF-8
			// reader keeps non-Latin values such as Chinese text intact.
			Reader reader = new InputStreamReader(in, "UTF-8");
			p.load(reader);
			for (Iterator<?> it = p.keySet().iterator(); it.hasNext();) {
				String key = (String) it.next();
				// Values are trimmed, so "PAGE_SIZE= 30 " still parses as 30.
				sysConfig.put(key, p.getProperty(key).trim());
			}
			Object pageSize = sysConfig.get("PAGE_SIZE");
			// An empty PAGE_SIZE keeps 20. A non-integer value is logged as a warning and also
			// keeps 20.
			if (pageSize != null && !pageSize.toString().equals("")) {
				try {
					PAGE_SIZE = Integer.parseInt(pageSize.toString());
				} catch (NumberFormatException e) {
					LOGGER.warn("配置项PAGE_SIZE不是整数：" + pageSize);
				}
			}
		} catch (IOException e) {
			LOGGER.error("读取系统配置文件" + SYSCONFIG_FILE + "失败", e);
		} finally {
			// Closing the underlying stream is enough here because the reader only wraps it.
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
					// 忽略
				}
			}
		}
	}
}
