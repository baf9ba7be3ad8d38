/*
 * Implements the IDataSafe hooks by handing each form to a new SafeManager, so the change and init
 * paths share SafeManager's logic and no state carries over between calls.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.ss.datasafe.IDataSafe;
import com.nordano.siis.comm.CommForm;

/**
 * 拦截改面板的脱密、加密动作，可用数据安全策略
 * @ClassName: localSafeManager
 */
public class localSafeManager   implements IDataSafe {

	@Override
	public void doSafeChange(CommForm form) throws AppException {
		
			SafeManager safeManager = new SafeManager();
			safeManager.doSafeChange(form);
	}

	@Override
	public void doSafeInit(CommForm form) throws AppException {
		SafeManager safeManager = new SafeManager();
		safeManager.doSafeInit(form);
		
	}

}
