/*
 * Turns the request's first entity into an RB01 record stamped with the current function id and
 * hands it to ArchiveOrgDAS. Registration sync and registration change pass the whole record.
 * Transfer and cancel-transfer pass only its raz001 key.
 */
package com.nordano.siis.global.service.composite.d0overall.d01archive.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d1organization.ArchiveOrgDAS;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d1organization.RB01;

/**
 * 
 * <p>Title:ArchiveOrgPCS</p>
 * <p>Description:企业档案组合业务流</p>
 * 
 */
public class ArchiveOrgPCS extends RefineSupport {
	private RB01 rb01;
	
	public ArchiveOrgPCS(RefineBean rebean) throws AppException {
		super(rebean);
		// Only entity 0 of the bean is used; any further rows are ignored by this class.
		rb01 = new RB01(rebean.getEntity(0));
		rb01.set("functionid", mdParams.getFunctionid());
	}
	
	/**
	 * 企业注册档案同步
	 * @throws AppException
	 */
	public void archiveOrgReg() throws AppException {
		ArchiveOrgDAS.archiveOrgReg(rb01);
	}
	
	/**
	 * 企业注册档案修改
	 * @throws AppException
	 */
	public void archiveOrgRegAlt() throws AppException {
		ArchiveOrgDAS.archiveOrgRegAlt(rb01);
	}
	
	/**
	 * 企业信息转移
	 * @throws AppException
	 */
	public void archiveOrgTm() throws AppException {
		// raz001 is read from the record at call time and passed on unchecked, so a request
		// without it sends null.
		Long raz001 = rb01.getLong("raz001");
		ArchiveOrgDAS.archiveOrgTm(raz001);
	}
	
	/**
	 * 取消企业信息转移
	 * @throws AppException
	 */
	public void archiveOrgTmQy() throws AppException {
		Long raz001 = rb01.getLong("raz001");
		ArchiveOrgDAS.archiveOrgTmQy(raz001);
	}
}
