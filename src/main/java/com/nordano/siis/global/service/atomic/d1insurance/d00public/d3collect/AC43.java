/*
 * Package-private EntitySupport for table ac43, keyed on aaz223, so only classes in the d3collect
 * package can build it.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AC43 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AC43(HList hl) throws AppException {
		super(hl);
		setTableName("ac43");
		setKeyColumns("aaz223");
	}
	

}
