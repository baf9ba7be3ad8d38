/*
 * Shared string constants: the two system type names, business status and declaration status codes
 * with their meanings in trailing comments, a district code, and the general error message used
 * when a request fails.
 */
package com.nordano.siis.local.comm;

public class SysConstant {

	/**
	 * 系统类型：insiis 或 sionline
	 */
	public static final String SYS_SYSTYPE_INSIIS = "insiis";
	public static final String SYS_SYSTYPE_SIONLINE = "sionline";
	
	public static final String BUSINESS_YWZT_WSB = "9";//业务状态:无申报
	public static final String BUSINESS_YWZT_YX = "1";//业务状态:有效
	public static final String BUSINESS_YWZT_SC = "0";//业务状态:删除
	/**
	 * Declaration status codes are two-character strings, unlike the one-character business status
	 * codes, so compare them as text with their leading zero.
	 */
	public static final String BUSINESS_SBZT_WSB = "00";//申报状态:未申报
	public static final String BUSINESS_SBZT_CGZQ = "01";//申报状态:初稿暂缺
	public static final String BUSINESS_SBZT_CGCW = "02";//申报状态:初稿存误
	public static final String BUSINESS_SBZT_YSB = "11";//申报状态:已申报
	public static final String BUSINESS_SBZT_SHZ = "30";//申报状态:审核中
	public static final String BUSINESS_SBZT_SHTG = "41";//申报状态:审核通过
	public static final String BUSINESS_SBZT_SHTBG = "42";//申报状态:审核通不过
	public static final String BUSINESS_SBZT_TSCL = "99";//申报状态:特殊处理


	public static final String AAB301_YUYAO = "81";//区县编码

	
	/**
	 * 系统一般异常信息。
	 */
	public static final String SYS_EXCEPTION="请求处理失败，请与系统管理员联系！";
	

}
