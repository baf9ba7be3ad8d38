/*
 * Entity for the rb01 table, built from an HList and keyed by raz001, with a static generator for
 * new keys.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 描述	
 * ：用人单位
 *
 */
public class RB01 extends EntitySupport {
	public RB01(HList hl) throws AppException {
		super(hl);
		this.setTableName("rb01");
		this.setKeyColumns("raz001");
	}
	public static Long newRaz001() throws AppException {
		// Each call draws the next value from the database sequence sb_ptseno.
		return HUtil.getSequenceNumber("sb_ptseno");
	}
}
