/*
 * Maps the ab01 table, keyed on aaz001, onto an HList-backed entity. newAaz001 draws the next key
 * from the sb_aaz010 sequence and is wrapped by OrganizationAAS.newAaz001.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * [原子_机构_基本信息(AB01)]<br>
 */
public class AB01 extends EntitySupport
{
	
	/**
	 * [原子_机构_基本信息(AB01)]<br>
	 */
    public AB01(HList hl) throws AppException
    {
        super(hl);
        setTableName("ab01");
        setKeyColumns("aaz001");
    }
    /**
     * 单位编号
     * @return
     * @throws AppException
     */
    public static Long newAaz001()throws AppException{
    	return HUtil.getSequenceNumber("sb_aaz010");     		
    }

}
