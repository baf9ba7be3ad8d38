/*
 * Stores an audit to-do produced when a business record matches an audit rule. saveOpWork first
 * rejects a missing work, a null or zero business serial number, or a missing rule id. It then
 * looks for an unfinished to-do (auendflag '0') with the same serial number and rule, and returns
 * that one instead of inserting a second. Otherwise it fills any missing id, status, level,
 * creator and time fields with defaults, then saves and flushes.
 */
package com.nordano.odin.framework.sys.audit.intelligent.util;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.audit.intelligent.entity.OpauditWork;

import java.util.List;

/**
 * 智能审核工具：保存业务匹配规则后生成的审核待办。
 */
public class OpauditUtil {

	/**
	 * 保存一条审核待办。未给的待办ID取序列SB_OPWORK，未给的状态按“第1级待审、未结束”补齐；
	 * 同一业务流水号、同一规则已有未结束的待办时不重复生成，直接返回已有的待办。
	 * @param work 待办（至少有opseno、ruleid）
	 * @return 保存后的待办
	 */
	public static OpauditWork saveOpWork(OpauditWork work) throws AppException {
		if (work == null) {
			throw new AppException("审核待办不能为空！");
		}
		if (work.getOpseno() == null || work.getOpseno().longValue() == 0) {
			throw new AppException("审核待办没有业务流水号！");
		}
		if (work.getRuleid() == null) {
			throw new AppException("审核待办没有规则ID！");
		}
		// The duplicate check and the save both use this one session, so the check sees rows this
		// session has already flushed.
		HBSession session = HBUtil.getHBSession();
		List<?> exists = session.createQuery("from OpauditWork where opseno=:opseno and ruleid=:ruleid and auendflag='0'")
				.setLong("opseno", work.getOpseno()).setLong("ruleid", work.getRuleid()).list();
		// Only the first match is returned; if several unfinished to-dos exist for the pair, the
		// one returned depends on the query's unspecified order.
		if (exists.size() > 0) {
			return (OpauditWork) exists.get(0);
		}
		if (work.getWorkid() == null) {
			work.setWorkid(Long.valueOf(HBUtil.getSequence("SB_OPWORK")));
		}
		if (work.getAuendflag() == null) {
			work.setAuendflag("0");
		}
		if (work.getAuflag() == null) {
			work.setAuflag("0");
		}
		if (work.getAulevel() == null) {
			work.setAulevel(Long.valueOf(1));
		}
		if (work.getLevelcount() == null) {
			work.setLevelcount(Long.valueOf(1));
		}
		// Getting the login name may throw when no user is logged in, as in a background job;
		// aae011 then stays null and the save still goes ahead.
		if (work.getAae011() == null) {
			try {
				work.setAae011(LoginManager.getCurrentLoginName());
			} catch (Exception e) {
				// 无登录信息（后台任务）时不记生成人
			}
		}
		if (work.getAae036() == null) {
			work.setAae036(HBUtil.getSysdate());
		}
		session.save(work);
		// Flushing writes the insert now, so a database error such as a duplicate work id surfaces
		// as an exception from this call.
		session.flush();
		return work;
	}
}
