/*
 * Binds table ad54 to the caller's HList, with aaz308 as its key, the same key column that AD52
 * uses.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD54的访问类
 *
 */
public class AD54 extends EntitySupport {
    public AD54(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad54");
        this.setKeyColumns("aaz308");
    }

    /**
     * Identical to AD52.newAAZ308. Both read sequence sb_aaz308, so either one can supply an
     * aaz308 value for ad54.
     */
    public static  Long newAAZ308() throws AppException {
        return HUtil.getSequenceNumber("sb_aaz308");
    }
}
