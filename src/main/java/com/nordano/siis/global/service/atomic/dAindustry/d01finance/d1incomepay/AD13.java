/*
 * Binds an EntitySupport to table ad13, keyed on column ead028, through the caller's HList, and
 * adds a static helper for new ead028 values.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD13的访问类
 *
 */
public class AD13 extends EntitySupport {


    public AD13(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad13");
        this.setKeyColumns("ead028");
    }

    /**
     * This is static, so a new ead028 value can be drawn from sequence sb_ead028 before any AD13
     * exists. Any HUtil failure reaches the caller as AppException.
     */
    public static  Long newEad028() throws AppException {
        return HUtil.getSequenceNumber("sb_ead028");
    }

}
