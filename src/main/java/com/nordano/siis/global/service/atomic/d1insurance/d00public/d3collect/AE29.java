/*
 * Public EntitySupport bound to table ae29 with key column aaz029; setup happens entirely in the
 * constructor.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AE29 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AE29(HList hl) throws AppException {
		super(hl);
		setTableName("ae29");
		setKeyColumns("aaz029");
	}
	

}
