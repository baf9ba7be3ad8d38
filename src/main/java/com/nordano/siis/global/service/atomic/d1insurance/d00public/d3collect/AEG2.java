/*
 * Package-private EntitySupport for table aeg2 keyed on eaz035, so construction is limited to the
 * d3collect package.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AEG2 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AEG2(HList hl) throws AppException {
		super(hl);
		setTableName("aeg2");
		setKeyColumns("eaz035");
	}
	

}
