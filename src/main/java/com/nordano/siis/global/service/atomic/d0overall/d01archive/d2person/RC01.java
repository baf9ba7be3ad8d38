/*
 * Maps the rc01 table, keyed on rac001, onto an HList-backed entity. newRac001 draws new keys from
 * the sg_ptseno sequence, the same one ArchivePsDAS.saveRc01 uses when it inserts.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * [原子_人员_个人基数档案(RC01)]<br>
 */
public class RC01 extends EntitySupport
{
	
	/**
	 * [原子_人员_个人基数档案(RC01)]<br>
	 */
    public RC01(HList hl) throws AppException
    {
        super(hl);
        setTableName("rc01");
        setKeyColumns("rac001");
    }

    
    /**
     * 获取个人身份识别编号
     * @return 个人身份识别编号
     * @throws AppException
     */
    public static Long newRac001() throws AppException{
    	return HUtil.getSequenceNumber("sg_ptseno");
    }

}
