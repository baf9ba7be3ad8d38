/*
 * Binds the entity base to table ic91 with key column eae365 around the given HList; no key
 * generator is defined here.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class IC91 extends EntitySupport {

    public IC91(HList hl)
    throws AppException {
        super(hl);
        setTableName( "ic91" );
        setKeyColumns( "eae365" );
    }

}
