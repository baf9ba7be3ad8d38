/*
 * Binds the entity base to table ac61 with key column aaz179. The class is package-private, so
 * other packages get new keys through PaymentAAS.newAaz179.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AC61 extends EntitySupport {

    public AC61(HList hl)
    throws AppException {
        super(hl);
        setTableName( "ac61" );
        setKeyColumns( "aaz179" );
    }

    /**
     * 构造aaz179的新值
     */
    public static Long newAaz179()
    throws AppException {
        // New aaz179 values come from sequence sb_aaz179 through HUtil, not from the rows in ac61.
        return HUtil.getSequenceNumber("sb_aaz179");
    }

}
