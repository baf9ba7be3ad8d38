/*
 * Extends BusinessBSSupport so that every form set on it also yields a RefineBean and an
 * UpdateLogBean built from that same form, which subclasses reach through the protected fields;
 * uplog is not assigned here.
 */
package com.nordano.siis.global.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.UpdateLog;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.bean.UpdateLogBean;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 精细化产品重载BusinessBSSupport
 *
 */
public class ReBusinessBSSupport extends BusinessBSSupport {
	
	protected RefineBean rebean;//精细化产品数据模型
	protected UpdateLog uplog;//原子类的变动日志
	protected UpdateLogBean upbean;
	
	@Override
	public void setForm(CommForm form) throws AppException {
		super.setForm(form);
		rebean = new RefineBean(form);
		upbean = new UpdateLogBean(form);
	}

	

}
