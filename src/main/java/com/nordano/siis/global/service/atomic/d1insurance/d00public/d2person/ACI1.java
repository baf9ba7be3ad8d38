/*
 * Configures an EntitySupport for table aci1 with aaz030 as key; no other members are added.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ACI1 extends EntitySupport {

	/**
	 * HList is taken raw, hence the suppressed warnings.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ACI1(HList hl) throws AppException {
		super(hl);
		setTableName("aci1");
		setKeyColumns("aaz030");
	}

}
