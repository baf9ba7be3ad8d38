/*
 * Binds the entity base to table acf5 with key column eaz015 around the given HList, and offers
 * newEaz215 for new eaz215 values.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ACF5 extends EntitySupport {

    public ACF5(HList hl)
    throws AppException {
        super(hl);
        setTableName( "acf5" );
        setKeyColumns( "eaz015" );
    }

    /**
     * 构造eaz215的新值
     */
    public static Long newEaz215()
    throws AppException {
        // Values come from sequence sb_eaz215 through HUtil; this column differs from the key
        // column eaz015 set above.
        return HUtil.getSequenceNumber("sb_eaz215");
    }

}
