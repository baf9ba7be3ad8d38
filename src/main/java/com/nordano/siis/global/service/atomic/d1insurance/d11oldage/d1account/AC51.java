/*
 * Binds the entity base to table ac51 with key column aaz117 around the given HList; no key
 * generator is defined here.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AC51 extends EntitySupport {	

    public AC51(HList hl) throws AppException {
        super(hl);
        setTableName( "ac51" );
        setKeyColumns( "aaz117" );
    }

}
