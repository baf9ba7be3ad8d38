/*
 * Wraps table acg8 in an EntitySupport keyed on aaz020; its constructor passes the HList up, then
 * sets table and key.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class ACG8 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public ACG8(HList hl) throws AppException {
		super(hl);
		setTableName("acg8");
		setKeyColumns("aaz020");
	}
	

}
