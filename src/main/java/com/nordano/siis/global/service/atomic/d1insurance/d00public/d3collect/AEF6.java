/*
 * Public EntitySupport for table aef6 keyed on aaz364, built from the HList handed to its
 * constructor.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AEF6 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AEF6(HList hl) throws AppException {
		super(hl);
		setTableName("aef6");
		setKeyColumns("aaz364");
	}
	

}
