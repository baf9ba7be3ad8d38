/*
 * Binds the entity base to table acf6 with key column eaz260 around the given HList, and draws new
 * eaz260 keys.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ACF6 extends EntitySupport {

    public ACF6(HList hl)
    throws AppException {
        super(hl);
        setTableName( "acf6" );
        setKeyColumns( "eaz260" );
    }

    /**
     * 构造eaz260的新值
     */
    public static Long newEaz260()
    throws AppException {
        // New eaz260 values come from sequence sb_eaz260 through HUtil, not from the rows in acf6.
        return HUtil.getSequenceNumber("sb_eaz260");
    }

}
