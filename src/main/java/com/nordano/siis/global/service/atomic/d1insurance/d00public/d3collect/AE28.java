/*
 * Public EntitySupport for table ae28, keyed on aaz028, constructed from an HList passed to the
 * parent.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AE28 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AE28(HList hl) throws AppException {
		super(hl);
		setTableName("ae28");
		setKeyColumns("aaz028");
	}
	

}
