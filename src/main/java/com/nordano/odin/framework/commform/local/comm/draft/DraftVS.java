/*
 * Pass-through layer that DraftAction calls inside its transactions. Each method builds a new
 * DraftBS and forwards its arguments unchanged, returning DraftBS's result.
 */
package com.nordano.odin.framework.commform.local.comm.draft;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.VSSupport;

/**
 * 草稿箱VS类
 */
public class DraftVS extends VSSupport {

	public boolean deleteDraftById(String ids,String ywlx, Long aaz001) throws AppException {
		return new DraftBS().deleteDraftById(ids,ywlx, aaz001);
	}

	public boolean declareDraftById(String ids, String ywlx,String signData, Long aaz001) throws AppException {
		return new DraftBS().declareDraftById(ids, ywlx,signData, aaz001);
	}
	
	public void doSignValidate(String signData) throws AppException{
		new DraftBS().doSignValidate(signData);
	}

}
