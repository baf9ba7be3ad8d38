/*
 * Binds an EntitySupport wrapper to table ac01 with key column aac001, and supplies new aac001
 * values from a database sequence.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

public class AC01 extends EntitySupport {

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public AC01(HList hl) throws AppException {
		super(hl);
		setTableName("ac01");
		setKeyColumns("aac001");
	}
	
	/**
	 * 创建新的人员aac001主键
	 * @return
	 * @throws AppException
	 */
	public static Long newAac001() throws AppException{
		// Draws the next value of sequence sb_aaz010 through HUtil rather than reading existing
		// ac01 rows.
		return HUtil.getSequenceNumber("sb_aaz010");
	}

}
