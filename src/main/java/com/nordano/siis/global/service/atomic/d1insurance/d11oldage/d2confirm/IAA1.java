/*
 * Maps calculation rule rows to table iaa1, keyed by the column pair eia004 and eia003 for entity
 * operations.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

class IAA1 extends EntitySupport {

	public IAA1(HList hl) throws AppException {
		super(hl);

		setTableName("iaa1");
		setKeyColumns("eia004;eia003");
	}
}
