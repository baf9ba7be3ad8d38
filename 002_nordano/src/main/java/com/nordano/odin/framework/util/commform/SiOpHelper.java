package com.nordano.odin.framework.util.commform;

import java.lang.ref.WeakReference;

import org.hibernate.Session;

import com.nordano.odin.framework.persistence.HBUtil;

/**
 * 业务操作的辅助：当前操作的申报日志（DeclareLog）。
 * <p>
 * 申报日志是本次操作（一次请求中的事件）所申报的原始信息，由操作过程逐段写入（setDeclarelog/addDeclarelog），
 * 保存业务日志时（BusinessLogSupport）取出，非空时压缩后存入业务日志sbds_userlog的orisourceb（申报原始信息）。
 * </p>
 * <p>
 * 内容放在本线程上，并属于本线程当前的数据库会话（HBUtil.getHBSession，每个请求结束时关闭）：
 * 会话换了（新的请求）即视为新的操作，之前的内容作废，不会带到后面的请求中。
 * </p>
 */
public class SiOpHelper {

	/** 本线程的申报日志及其所属的会话 */
	private static final ThreadLocal<DeclareLog> DECLARELOG = new ThreadLocal<DeclareLog>();

	private static class DeclareLog {
		final WeakReference<Session> owner;
		final StringBuffer text = new StringBuffer();

		DeclareLog(Session owner) {
			this.owner = new WeakReference<Session>(owner);
		}
	}

	private SiOpHelper() {
	}

	/**
	 * 取当前操作的申报日志
	 * @return 申报日志，本操作没有写入时返回null
	 */
	public static String getDeclarelog() {
		DeclareLog log = current(false);
		if (log == null || log.text.length() == 0) {
			return null;
		}
		return log.text.toString();
	}

	/**
	 * 设置当前操作的申报日志（替换已写入的内容）
	 * @param declarelog 申报日志，null或空串表示清空
	 */
	public static void setDeclarelog(String declarelog) {
		DeclareLog log = current(true);
		log.text.setLength(0);
		if (declarelog != null) {
			log.text.append(declarelog);
		}
	}

	/**
	 * 在当前操作的申报日志后追加一段（非空时与已有内容之间换行）
	 * @param declarelog 要追加的内容，null或空串时不处理
	 */
	public static void addDeclarelog(String declarelog) {
		if (declarelog == null || declarelog.length() == 0) {
			return;
		}
		DeclareLog log = current(true);
		if (log.text.length() > 0) {
			log.text.append('\n');
		}
		log.text.append(declarelog);
	}

	/**
	 * 清空当前操作的申报日志
	 */
	public static void clearDeclarelog() {
		DECLARELOG.remove();
	}

	/**
	 * 本线程当前会话的申报日志；会话换了时丢弃旧的
	 * @param create 没有时是否新建
	 */
	private static DeclareLog current(boolean create) {
		Session session = currentSession();
		DeclareLog log = DECLARELOG.get();
		if (log != null && (session == null || log.owner.get() != session)) {
			DECLARELOG.remove();
			log = null;
		}
		if (log == null && create) {
			log = new DeclareLog(session);
			DECLARELOG.set(log);
		}
		return log;
	}

	private static Session currentSession() {
		try {
			return HBUtil.getHBSession().getSession();
		} catch (RuntimeException e) {
			return null;
		}
	}
}
