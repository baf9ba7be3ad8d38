/*
 * Package-private EntitySupport for table aef5 keyed on eae307; only classes in d3collect can
 * create it from an HList.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AEF5 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AEF5(HList hl) throws AppException {
		super(hl);
		setTableName("aef5");
		setKeyColumns("eae307");
	}
	

}
