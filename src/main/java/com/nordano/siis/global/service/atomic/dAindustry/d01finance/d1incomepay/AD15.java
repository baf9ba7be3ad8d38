/*
 * A package-private class that binds table ad15, keyed on ead141, to the caller's HList, with a
 * static helper for new key values.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD15的访问类
 *
 */
class AD15 extends EntitySupport {
    public AD15(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad15");
        this.setKeyColumns("ead141");
    }
    /**
     * Returns whatever HUtil.getSequenceNumber gives for sb_ead141. It needs no instance, and any
     * AppException from HUtil propagates to the caller.
     */
    public static Long newEad141() throws AppException {
        return HUtil.getSequenceNumber("sb_ead141");
    }
}
