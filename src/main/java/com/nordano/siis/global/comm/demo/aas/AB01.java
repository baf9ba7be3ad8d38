/*
 * Demo entity bound to table ab01 with key column aaz001, whose new keys come from a database
 * sequence through HUtil.
 */
package com.nordano.siis.global.comm.demo.aas;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * demo
 */
class AB01 extends EntitySupport {
	public AB01(HList hl)throws AppException{
		super(hl);
		this.setTableName("ab01");
		this.setKeyColumns("aaz001");
	}
	
	public static Long newAaz001()throws AppException{
		return HUtil.getSequenceNumber("sb_aaz010");
	}
}
