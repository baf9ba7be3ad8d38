/*
 * Binds the entity base to table ac82 with key column eaz047. The class is package-private, so
 * other packages reach newEaz047 through PaymentAAS.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AC82 extends EntitySupport {

    public AC82(HList hl) throws AppException {
        super(hl);
        setTableName( "ac82" );
        setKeyColumns( "eaz047" );
    }

    /**
     * 构造eaz047的新编号
     */
    public static Long newEaz047()
            throws AppException {
        // New eaz047 numbers come from sequence sb_eaz047 through HUtil, not from the contents of
        // ac82.
        return HUtil.getSequenceNumber("sb_eaz047");
    }
}
