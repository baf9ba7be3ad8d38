/*
 * Allocates new organization identifiers from database sequences: aaz001 through AB01, and eaz350
 * directly from sb_eaz350.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * [原子_机构_操作辅助类]<br>
 */
public class OrganizationAAS extends RefineSupport
{
	
	/**
	 * [原子_机构_操作辅助类]<br>
	 */
    public OrganizationAAS(RefineBean rebean) throws AppException{
    	super(rebean);
    }

    /**
     * 单位编号
     * @return
     * @throws AppException
     */
    public static Long newAaz001(Boolean istest)throws AppException{
    	Long aaz001 = AB01.newAaz001();
    	// A test number is shifted up by 900000000000, so a sequence value of 1234 becomes
    	// 900000001234. Other numbers are returned as drawn.
    	if(istest){
    		aaz001 = aaz001 + 900000000000l;
    	}
    	return aaz001;     		
    }

    /**
     * 人社系统的单位登记号
     * @return
     * @throws AppException
     */
    public static Long newEaz350() throws AppException{
    	Long eaz350 = HUtil.getSequenceNumber("sb_eaz350");
    	return eaz350;
    }
}
