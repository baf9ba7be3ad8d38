/*
 * Binds the entity base to table aa17 with key column aaa036 around the HList it is given, and
 * hands out new aaa036 keys.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AA17 extends EntitySupport {

    public AA17(HList hl) throws AppException {
        super(hl);
        setTableName( "aa17" );
        setKeyColumns( "aaa036" );
    }

    /**
     * 生产aaa036新值的方法
     */
    public static Long newAaa036()
            throws AppException {
        // The key comes from the database sequence sb_aaa036 through HUtil, not from the rows
        // already in aa17.
        return HUtil.getSequenceNumber("sb_aaa036");
    }

}
