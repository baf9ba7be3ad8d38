/*
 * Maps the abi1 table, keyed on eaz350, onto an HList-backed entity. OrganizationDAS sets its
 * aae100 column to either "1" or "0".
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * [原子_机构_(ABI1)]<br>
 */
public class ABI1 extends EntitySupport
{
	
	/**
	 * [原子_机构_(ABI1)]<br>
	 */
    public ABI1(HList hl) throws AppException
    {
        super(hl);
        setTableName("abi1");
        setKeyColumns("eaz350");
    }

}
