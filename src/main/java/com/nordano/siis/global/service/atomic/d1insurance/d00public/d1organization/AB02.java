/*
 * Maps the ab02 table, keyed on aaz040, onto an HList-backed entity. OrganizationDAS processes it
 * row by row and fills aaz040 for new rows from the sb_aaz040 sequence.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * [原子_机构_保险属性]<br>
 */
public class AB02 extends EntitySupport
{
	
	/**
	 * [原子_机构_保险属性]<br>
	 */
    public AB02(HList hl) throws AppException
    {
        super(hl);
        setTableName("ab02");
        setKeyColumns("aaz040");
    }

}
