package com.nordano.odin.framework.util.commform;

/**
 * 业务操作的辅助：当前操作的申报日志（DeclareLog）。
 * <p>
 * 保存业务日志时（BusinessLogSupport）取出，非空时压缩后存入业务日志sbds_userlog的orisourceb（申报原始信息）。
 * 本程序中没有写入申报日志的操作，故总为空。
 * </p>
 */
public class SiOpHelper {

	private SiOpHelper() {
	}

	/**
	 * 取当前操作的申报日志
	 * @return 申报日志，本操作没有写入时返回null
	 */
	public static String getDeclarelog() {
		return null;
	}
}
