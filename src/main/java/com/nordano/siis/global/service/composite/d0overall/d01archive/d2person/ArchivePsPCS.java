/*
 * Builds an RC01 personal record from the request's first entity and passes it to ArchivePsDAS for
 * registration sync, registration change, transfer and cancel-transfer. Cancel-transfer sends only
 * the rac001 key. The hl variants build the record from an HList supplied by the caller, while the
 * instance field stays as the constructor built it.
 */
package com.nordano.siis.global.service.composite.d0overall.d01archive.d2person;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person.ArchivePsDAS;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person.RC01;

/**
 * 
 * <p>Title:ArchivePsPCS</p>
 * <p>Description:个人档案组合业务流</p>
 * 
 */
public class ArchivePsPCS extends RefineSupport {
	private RC01 rc01;
	
	public ArchivePsPCS(RefineBean rebean) throws AppException {
		super(rebean);
		// Only entity 0 of the bean feeds the record.
		rc01 = new RC01(rebean.getEntity(0));
	}
	
	/**
	 * 个人注册档案同步
	 * @throws AppException
	 */
	public void archivePsReg() throws AppException {
		ArchivePsDAS.archivePsReg(rc01);
	}
	
	public void archivePsReghl(HList hl) throws AppException {
		// This local rc01 shadows the field, so the record built from the request is left
		// untouched.
		RC01 rc01 = new RC01(hl);
		ArchivePsDAS.archivePsReg(rc01);
	}
	
	/**
	 * 个人注册档案修改
	 * @throws AppException
	 */
	public void archivePsRegAlt() throws AppException {
		ArchivePsDAS.archivePsRegAlt(rc01);
	}
	
	public void archivePsRegAlthl(HList hl) throws AppException {
		// This local rc01 shadows the field here too; changes go out from the caller's HList
		// rather than from the request.
		RC01 rc01 = new RC01(hl);
		ArchivePsDAS.archivePsRegAlt(rc01);
	}
	
	
	/**
	 * 个人转移
	 * @throws AppException
	 */
	public void archivePsTm() throws AppException {
		ArchivePsDAS.archivePsTm(rc01);
	}
	
	/**
	 * 取消个人转移
	 * @throws AppException
	 */
	public void archivePsTmQy() throws AppException {
		// Only the key is taken from the record; the other fields of rc01 are not passed.
		Long rac001 = rc01.getLong("rac001");
		ArchivePsDAS.archivePsTmQy(rac001);
	}
}
