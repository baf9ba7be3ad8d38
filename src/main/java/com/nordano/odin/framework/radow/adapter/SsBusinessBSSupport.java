/*
 * Business base class whose audit hook ignores its parameter and runs the inherited doAudit; it
 * also offers an empty after-audit hook for subclasses to override.
 */
package com.nordano.odin.framework.radow.adapter;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 页面模型（CmPageModel，字段pm）方式的业务BS基类。
 * 审核由audit执行（默认即doAudit），自动提交的审核全部做完后框架再调doAfterAudit。
 */
public class SsBusinessBSSupport extends BusinessBSSupport {

	/**
	 * 审核当前业务
	 * @param param 审核参数，框架自动提交时为null
	 */
	public void audit(String param) throws AppException {
		doAudit();
	}

	/**
	 * 审核完成后的处理（默认无）
	 */
	public void doAfterAudit() throws AppException {
	}
}
