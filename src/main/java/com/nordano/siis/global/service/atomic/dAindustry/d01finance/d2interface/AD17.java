/*
 * Binds table ad17 to EntitySupport with ead157 as its key column. The static newEad157 draws a
 * fresh key value from sequence sb_ead157 through HUtil.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 
 * <p>Title:AD17</p>
 * <p>Description: 税务接口信息表</p>
 * 
 */
public class AD17 extends EntitySupport {
	public AD17(HList reentity) throws AppException {
		super(reentity);
		setTableName("ad17");
		setKeyColumns("ead157");
	}
	
	/**
	 * The constructor only names the key column, so a caller that needs a new ead157 value gets it
	 * here.
	 */
	public static Long newEad157() throws AppException{
		return HUtil.getSequenceNumber("sb_ead157");
	}
}
