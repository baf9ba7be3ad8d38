/*
 * Wraps table ac20 in an EntitySupport keyed on aaz157.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AC20 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AC20(HList hl) throws AppException {
		// super runs first, so the HList reaches the parent before table and key are set.
		super(hl);
		setTableName("ac20");
		setKeyColumns("aaz157");
	}
	

}
