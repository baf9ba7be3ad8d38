/*
 * Wraps table ac02 in an EntitySupport, with aaz159 as its key column.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AC02 extends EntitySupport {

	/**
	 * Warnings are silenced because HList is passed without type arguments.
	 */
	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AC02(HList hl) throws AppException {
		super(hl);
		setTableName("ac02");
		setKeyColumns("aaz159");
	}
	

}
