/*
 * Binds table ad16 to EntitySupport with ead030 as its key column. The static newEad030 draws a
 * fresh key value from sequence sb_ead030 through HUtil.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 
 * <p>Title:AD16</p>
 * <p>Description: 工资接口信息表</p>
 * 
 */
public class AD16 extends EntitySupport {
	public AD16(HList reentity) throws AppException {
		super(reentity);
		setTableName("ad16");
		setKeyColumns("ead030");
	}
	
	/**
	 * The constructor only names the key column, so a caller that needs a new ead030 value gets it
	 * here.
	 */
	public static Long newEad030() throws AppException{
		return HUtil.getSequenceNumber("sb_ead030");
	}
}
