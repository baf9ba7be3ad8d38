/*
 * Defines the entity for table ab01, with aaz001 as its key column, built over an HList. It also
 * offers a static helper that draws the next number from the database sequence sb_aaz010.
 */
package com.nordano.siis.global.comm.demo.das;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AB01 extends EntitySupport {
	
	public AB01(HList hl) throws AppException {
		super(hl);
		setTableName("ab01");
		setKeyColumns("aaz001");//此处务必保证准确性，否则会产生数据错误
	}
	
	
	/**
	 * 产生新流水号，用于自增序列
	 * @return
	 * @throws AppException
	 */
	public static Long newAaz001() throws AppException{
		// The sequence is read through HUtil, so every call uses a new number, whether or not a
		// row is saved with it.
		return HUtil.getSequenceNumber("sb_aaz010");
	}

}
