package com.nordano.odin.framework.sys.code;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;

import java.util.List;

/**
 * 代码表（代码类别/代码值/代码名称）提供者的基类，项目通过子类（如SysCodeCm）提供代码。
 */
public abstract class AbsSysCode {

	/**
	 * 取某代码类别的代码列表
	 * @param codeType 代码类别（aaa100）
	 * @param filter 附加过滤条件，可为空
	 */
	public abstract List getCodeList(String codeType, String filter);

	/**
	 * 取代码值对应的名称，找不到时返回代码值本身
	 */
	public abstract String getValueByCode(String codeType, String code);

	/**
	 * 分页取代码列表
	 */
	public abstract PageQueryData getCodeList(String codeType, String filter, int start, int limit) throws AppException;

	/**
	 * 取代码列表序列化成的字符串（页面下拉用）
	 */
	public abstract String getArrayCode(String codeType, String filter);
}
