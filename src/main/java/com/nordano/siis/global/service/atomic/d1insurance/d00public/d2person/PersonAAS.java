/*
 * Offers a static wrapper over AC01's aac001 sequence that offsets keys for test persons; the
 * constructor only passes its RefineBean to RefineSupport.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * 人员：原子服务
 * 		人员aac001主键创建等。
 */
public class PersonAAS extends RefineSupport {

	public PersonAAS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	
	/**
	 * 创建新的人员aac001主键：并考虑是否为测试人员。
	 * @param istest，是否为测试人员
	 * @return
	 * @throws AppException
	 */
	public static Long newAac001(Boolean istest) throws AppException{
		Long aac001 = AC01.newAac001();
		// Example: sequence value 1234 yields 900000001234; a null istest throws
		// NullPointerException on unboxing.
		if(istest){aac001 = aac001+900000000000l;} // 测试人员主键加上 900000000000 作为标记
		return aac001;
	}

}
