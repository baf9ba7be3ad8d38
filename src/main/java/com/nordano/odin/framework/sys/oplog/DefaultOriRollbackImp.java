/*
 * Implements the default rollback steps for one business log row. Its two check methods stop a
 * rollback by throwing AppException: one on the row's own status flags, the other when smart-audit
 * records show an audit still in progress. dbrol passes the undo of recorded data changes to GLog.
 * doAfterRollBack deletes that business's unfinished audit to-dos and pending audit details.
 * doBeforeRollBack and spedbrol do nothing here.
 */
package com.nordano.odin.framework.sys.oplog;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.oplog.commform.GLog;

/**
 * 默认的业务回退操作。
 * 可回退的业务：业务状态正常（eae024='0'），申报状态为保存（11）或审核通过（41），且未禁止回退（rbflag&lt;&gt;'0'）；
 * 审核流程进行中的不能回退。数据按流水号（审核批次号）下记录的数据变化撤销（GLog.dbrol），
 * 被后来的业务改过的数据无法撤销，此时回退失败。
 */
public class DefaultOriRollbackImp implements IRollback {

	public void checkRollBackStatus(HList list) throws AppException {
		// A null or empty row list means the log entry was not found.
		if (list == null || list.getRowCount() == 0) {
			throw new AppException("没有找到要回退的业务日志！");
		}
		Long opseno = list.getLong("opseno");
		String eae024 = list.getString("eae024");
		String sbzt = list.getString("sbzt");
		// Checked in this order: eae024 must be '0', sbzt must be '11' or '41', and rbflag must
		// not be '0'. For example, sbzt '42' fails, and the message shows the status.
		if (!"0".equals(eae024)) {
			throw new AppException("业务（流水号" + opseno + "）已回退或已作废，不能再回退！");
		}
		if (!"11".equals(sbzt) && !"41".equals(sbzt)) {
			throw new AppException("业务（流水号" + opseno + "）当前的申报状态（" + sbzt + "）不能回退，只有已保存或已审核的业务可以回退！");
		}
		if ("0".equals(list.getString("rbflag"))) {
			throw new AppException("业务（流水号" + opseno + "）不允许回退！");
		}
	}

	public void checkRollBackAudit(HList list) throws AppException {
		Long opseno = list.getLong("opseno");
		// Without a serial number no audit records can be matched, so the check passes.
		if (opseno == null) {
			return;
		}
		// 智能审核待办：已有审核动作但流程未结束
		Object n = HBUtil.getHBSession()
				.createSQLQuery("select count(*) from smt_au_opauditwork where opseno=:opseno and auendflag='0' and (aulevel>1 or auflag<>'0')")
				.setLong("opseno", opseno).uniqueResult();
		// 智能审核明细：部分级别已审核、其余级别未审
		Object m = HBUtil.getHBSession()
				.createSQLQuery("select count(*) from sbds_znshmx a where a.opseno=:opseno and a.shbz in('00','01')"
						+ " and exists(select 1 from sbds_znshmx b where b.opseno=a.opseno and b.shbz='11')")
				.setLong("opseno", opseno).uniqueResult();
		// A non-zero count from either query means the audit flow has started but not ended.
		if (toLong(n) > 0 || toLong(m) > 0) {
			throw new AppException("业务（流水号" + opseno + "）正在审核中，审核流程未结束，不能回退！");
		}
	}

	/**
	 * The default implementation does no work before rollback.
	 */
	public void doBeforeRollBack(HList list) throws AppException {
	}

	/**
	 * The default implementation has no business-specific data to undo.
	 */
	public void spedbrol(HList list) throws AppException {
	}

	public void dbrol(Long opseno) throws AppException {
		GLog.dbrol(opseno);
	}

	/**
	 * 回退后，业务未完成的审核待办随之撤销
	 */
	public void doAfterRollBack(HList list) throws AppException {
		Long opseno = list.getLong("opseno");
		if (opseno == null) {
			return;
		}
		// Only unfinished to-dos are deleted; finished ones (auendflag other than '0') are kept.
		HBUtil.getHBSession().createSQLQuery("delete from smt_au_opauditwork where opseno=:opseno and auendflag='0'")
				.setLong("opseno", opseno).executeUpdate();
		// Details still flagged '00' or '01' are removed; details with other flags are kept.
		HBUtil.getHBSession().createSQLQuery("delete from sbds_znshmx where opseno=:opseno and shbz in('00','01')")
				.setLong("opseno", opseno).executeUpdate();
	}

	private static long toLong(Object o) {
		// count(*) may come back as different numeric types, so the value is parsed from its
		// string form; null counts as 0.
		return o == null ? 0 : Long.parseLong(o.toString());
	}
}
