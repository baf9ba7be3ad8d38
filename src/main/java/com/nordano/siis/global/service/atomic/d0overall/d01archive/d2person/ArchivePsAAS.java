/*
 * Hands out new person identification numbers to callers of the person-archive helpers by
 * delegating newRac001 to RC01, which draws the next value from the sg_ptseno sequence.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * [原子_人员_档案操作辅助类]<br>
 */
public class ArchivePsAAS extends RefineSupport
{
	/**
	 * [原子_人员_档案操作辅助类]<br>
	 */
    public ArchivePsAAS(RefineBean rebean) throws AppException{
    	super(rebean);
    }

    /**
     * 个人身份识别编号
     * @return
     * @throws AppException
     */
    public static Long newRac001() throws AppException{
    	return RC01.newRac001();
    }

}
