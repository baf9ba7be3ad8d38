/*
 * Sets up an EntitySupport over table adi3 keyed on ead132.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ADI3 extends EntitySupport {

	/**
	 * Raw-type and unchecked warnings are suppressed because HList is used without type arguments.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ADI3(HList hl) throws AppException {
		super(hl);
		setTableName("adi3");
		setKeyColumns("ead132");
	}

}
