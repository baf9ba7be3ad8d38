/*
 * A package-private class that ties table ad18 and key column ead132 to the given HList. It
 * defines no key generator.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD18的访问类
 *
 */
class AD18 extends EntitySupport {

    public AD18(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad18");
        this.setKeyColumns("ead132");
    }


}
