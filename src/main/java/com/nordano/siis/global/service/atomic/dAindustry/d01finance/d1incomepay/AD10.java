/*
 * Binds an EntitySupport to table ad10, with ead001 as its key column, working through the HList
 * the caller passes in. It adds no methods of its own.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD10的访问类
 *
 */
public class AD10 extends EntitySupport {

    public AD10(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad10");
        this.setKeyColumns("ead001");
    }

}
