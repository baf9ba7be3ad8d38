/*
 * Defines the entity for table ab02 over an HList, with aaz040 as its key column.
 */
package com.nordano.siis.global.comm.demo.das;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.entity.EntitySupport;

class AB02 extends EntitySupport {
	
	public AB02(HList hl) throws AppException {
		super(hl);
		
		setTableName("ab02");//对应数据库表AB02
		setKeyColumns("aaz040");//此处务必保证准确性，否则会产生数据错误
	}

}
