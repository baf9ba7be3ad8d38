/*
 * A package-private class that binds table ad14, keyed on ead029, to the caller's HList, with a
 * static helper for new key values.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD14的访问类
 *
 */
class AD14 extends EntitySupport {

    public AD14(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad14");
        this.setKeyColumns("ead029");
    }

    /**
     * Returns whatever HUtil.getSequenceNumber gives for sb_ead029. It needs no instance or HList,
     * so it can be called before building an AD14.
     */
    public static Long newEad029() throws AppException {
        return HUtil.getSequenceNumber("sb_ead029");
    }
}
