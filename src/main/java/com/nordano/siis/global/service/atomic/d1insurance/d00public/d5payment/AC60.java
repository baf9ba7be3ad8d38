/*
 * Binds the entity base to table ac60 with key column aaz178 around the given HList;
 * PaymentAAS.newAaz178 delegates here for new keys.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AC60 extends EntitySupport {

    public AC60(HList hl) throws AppException {
        super(hl);
        setTableName( "ac60" );
        setKeyColumns( "aaz178" );
    }

    /**
     * 构造aaz178的新值
     */
    public static Long newAaz178()
            throws AppException {
        // Each new aaz178 is the next value of sequence sb_aaz178, drawn through HUtil rather than
        // from existing rows.
        return HUtil.getSequenceNumber("sb_aaz178");
    }

}
