/*
 * Sets up an EntitySupport over table adi1 with key column ead028, configured once in the
 * constructor.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d4finance;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ADI1 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ADI1(HList hl) throws AppException {
		super(hl);
		setTableName("adi1");
		setKeyColumns("ead028");
	}

}
