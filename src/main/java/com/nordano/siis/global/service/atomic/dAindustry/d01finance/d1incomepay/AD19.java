/*
 * A package-private class that ties table ad19 to the given HList, with eaz050 as its key column.
 * It defines no key generator.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD19的访问类
 *
 */
class AD19 extends EntitySupport {
    public AD19(HList hl) throws AppException {
        super(hl);
        this.setTableName("ad19");
        this.setKeyColumns("eaz050");
    }
}
