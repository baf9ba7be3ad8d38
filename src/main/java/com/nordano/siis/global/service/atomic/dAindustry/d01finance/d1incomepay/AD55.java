/*
 * Binds table ad55, keyed on ead137, to the caller's HList, and offers a static draw from sequence
 * sb_ead137 for new key values.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AD55 extends EntitySupport {
    public AD55(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad55");
        this.setKeyColumns("ead137");
    }
    /**
     * Needs no instance or HList. Any AppException raised by HUtil propagates to the caller.
     */
    public static  Long newEad137() throws AppException {
        return HUtil.getSequenceNumber("sb_ead137");
    }

}
