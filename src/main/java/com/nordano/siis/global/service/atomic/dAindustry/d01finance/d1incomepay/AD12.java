/*
 * Binds an EntitySupport to table ad12, with ead027 as its key column, working through the
 * caller's HList. This class offers no key generator.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD12的访问类
 *
 */
public class AD12 extends EntitySupport {

    public AD12(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad12");
        this.setKeyColumns("ead027");
    }



}
