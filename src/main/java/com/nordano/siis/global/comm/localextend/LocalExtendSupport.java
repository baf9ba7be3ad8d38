package com.nordano.siis.global.comm.localextend;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * 描述：本地扩展逻辑支持
 *
 */
public class LocalExtendSupport {
	
	/**
	 * 描述：本地扩展处理，默认不做任何处理
	 * @param rebean
	 * @throws AppException
	 */
	public void extRebean(RefineBean rebean)  throws AppException{
	}

}
