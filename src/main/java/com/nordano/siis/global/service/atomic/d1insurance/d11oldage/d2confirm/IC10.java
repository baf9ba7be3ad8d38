package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 定期待遇信息实体
 */
class IC10 extends EntitySupport {

	public IC10(HList hl) throws AppException {
		super(hl);

		setTableName("ic10");
		// The key is aaz178, so entity operations match rows by benefit id, not by person id.
		setKeyColumns("aaz178");// 定期待遇Id
	}

}
