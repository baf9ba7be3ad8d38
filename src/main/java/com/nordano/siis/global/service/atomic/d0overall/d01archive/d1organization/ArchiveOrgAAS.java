/*
 * Organization support service that hands out new raz001 keys by delegating to RB01's sequence.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * 描述：单位基础信息处理支持
 *
 */
public class ArchiveOrgAAS extends RefineSupport{

	public ArchiveOrgAAS(RefineBean rebean) throws AppException {
		super(rebean);
	}
	public static Long newRaz001() throws AppException {
		return RB01.newRaz001();
	}

}
