/*
 * Binds the entity base to table acf1 with key column eaz249 around the given HList; no key
 * generator is defined.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ACF1 extends EntitySupport {

  public ACF1(HList hl)
  throws AppException {
      super(hl);
      setTableName( "acf1" );
      setKeyColumns( "eaz249" );
  }

}
