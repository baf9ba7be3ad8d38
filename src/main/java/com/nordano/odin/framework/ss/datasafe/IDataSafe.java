package com.nordano.odin.framework.ss.datasafe;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.comm.CommForm;

/**
 * 数据安全策略：页面数据的脱密（初始化显示前）与加密/还原（提交变化时）。
 */
public interface IDataSafe {

	/**
	 * 页面数据发生变化（提交）时处理，如把脱密显示的值还原
	 */
	void doSafeChange(CommForm form) throws AppException;

	/**
	 * 页面初始化时处理，如对敏感数据脱密显示
	 */
	void doSafeInit(CommForm form) throws AppException;
}
