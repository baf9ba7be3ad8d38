package com.nordano.odin.framework.sys.oplog;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

/**
 * 业务回退操作。参数list为要回退的业务日志（sbds_userlog）的一行。
 * 回退顺序：checkRollBackStatus → （非保存状态时）checkRollBackAudit → doBeforeRollBack → spedbrol
 * → （非保存状态时）dbrol(审核批次号) → doAfterRollBack。
 */
public interface IRollback {

	/**
	 * 检查业务当前状态是否可以回退（业务状态、申报状态、是否允许回退、后续业务）
	 */
	void checkRollBackStatus(HList list) throws AppException;

	/**
	 * 检查审核情况：审核流程未结束的业务不能回退
	 */
	void checkRollBackAudit(HList list) throws AppException;

	/**
	 * 回退前处理
	 */
	void doBeforeRollBack(HList list) throws AppException;

	/**
	 * 特殊数据回退（通用数据回退之前，业务自己的数据处理）
	 */
	void spedbrol(HList list) throws AppException;

	/**
	 * 通用数据回退：撤销流水号（审核批次号）下记录的数据变化
	 */
	void dbrol(Long opseno) throws AppException;

	/**
	 * 回退后处理
	 */
	void doAfterRollBack(HList list) throws AppException;
}
