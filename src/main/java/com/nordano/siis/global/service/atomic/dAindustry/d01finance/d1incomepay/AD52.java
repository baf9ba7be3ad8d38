/*
 * Binds table ad52, keyed on aaz308, to the caller's HList, and adds a static helper that draws
 * new aaz308 values.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD52的访问类
 *
 */
public class AD52 extends EntitySupport {
    public AD52(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad52");
        this.setKeyColumns("aaz308");
    }

    /**
     * Reads sequence sb_aaz308, the same sequence AD54.newAAZ308 reads. Values drawn through
     * either class therefore come from one shared sequence.
     */
    public static  Long newAAZ308() throws AppException {
        return HUtil.getSequenceNumber("sb_aaz308");
    }
}
