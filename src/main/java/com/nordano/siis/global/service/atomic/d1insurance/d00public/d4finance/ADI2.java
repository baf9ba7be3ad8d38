/*
 * Sets up an EntitySupport over table adi2 keyed on ead029; the HList goes to the parent before
 * table and key are set.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ADI2 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ADI2(HList hl) throws AppException {
		super(hl);
		setTableName("adi2");
		setKeyColumns("ead029");
	}

}
