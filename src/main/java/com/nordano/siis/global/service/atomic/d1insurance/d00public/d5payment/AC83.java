/*
 * Binds the entity base to table ac83 with key column eaz048. The class is package-private, so
 * other packages reach newEaz048 through PaymentAAS.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AC83 extends EntitySupport {

    public AC83(HList hl) throws AppException {
        super(hl);
        setTableName( "ac83" );
        setKeyColumns( "eaz048" );
    }

    /**
     * 构造eaz048的新值
     */
    public static Long newEaz048()
    throws AppException {
        // New eaz048 values come from sequence sb_eaz048 through HUtil, not from the rows in ac83.
        return HUtil.getSequenceNumber("sb_eaz048");
    }
}
