/*
 * Holds the settings for a change log entry. Values are taken from a BaseUpdateLogBean, and gaps
 * are filled from the form's MDParams, the system date and the current accounting period.
 * Construction runs init, which also starts the database side of the log by calling the stored
 * procedure sbk_jk_ld.init with the business keys.
 */
package com.nordano.siis.global.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;
import com.nordano.siis.global.comm.bean.BaseUpdateLogBean;

import java.util.Date;
import java.util.HashMap;

public class BaseUpdateLog {
	private Long eae201; //			 业务流水号	
	private Long aaz010; //			 业务数据标识	
	private String aaa028; //			 业务标识	
	private String eae202; //			 业务类型	
	private String eae203; //			 变动比较标题	
	private String eae204; //			 变动比较标识	
	private Long oldAaz010; //			 前业务数据标识	
	private Date eae247; //			 变更时间	
	private Long eae205; //			 变动期号	
	private String eae206; //			 操作标识	
	
	private CommForm form;
	private MDParams mdParams;
	private boolean newjoin;
	
	private HashMap<String,HList> oldHashMap = new HashMap<String,HList>();
	private HashMap<String,HList> newHashMap = new HashMap<String,HList>();
	
	public BaseUpdateLog(BaseUpdateLogBean baseupdateLogBean) throws AppException {
		this.init(baseupdateLogBean);
	}
	
	private void init(BaseUpdateLogBean baseupdateLogBean) throws AppException {
		this.form = baseupdateLogBean.getForm();
		this.mdParams = this.form.getMDParams();
		
		// A null newjoin flag from the bean counts as false.
		this.newjoin = (Boolean) ObjectUtil.nvl(baseupdateLogBean.isNewjoin(),false);
		
		// Each nvl keeps the bean's value when it is set and otherwise falls back, here to the
		// business type, title and reason carried by the form's MDParams.
		this.eae202 = (String) ObjectUtil.nvl(baseupdateLogBean.getEae202(),this.mdParams.getYwlx());
		this.eae203 = (String) ObjectUtil.nvl(baseupdateLogBean.getEae203(),this.mdParams.getTitle());
		this.eae204 = (String) ObjectUtil.nvl(baseupdateLogBean.getEae204(),this.mdParams.getBdyy());
		// Without explicit values, the change time is the system date and the period is the
		// current accounting period.
		this.eae247 = (Date) ObjectUtil.nvl(baseupdateLogBean.getEae247(),HUtil.getSysdate());
		this.eae205 = (Long) ObjectUtil.nvl(baseupdateLogBean.getEae205(),CalendarManager.getCurrentAcym());
		this.eae206 = baseupdateLogBean.getEae206();
		this.aaz010 = baseupdateLogBean.getAaz010();
		this.aaa028 = baseupdateLogBean.getAaa028();
		
		// The procedure input is one HList serialized to a string, holding newjoin as "1" or "0"
		// plus the business data id and business id; the output string is parsed back into an
		// HList.
		HashMap inmap = new HashMap();
		HList tmpLst = new HList();
		if (newjoin) {
			tmpLst.set("newjoin", "1");
		} else {
			tmpLst.set("newjoin", "0");
		}
		tmpLst.set("aaz010", this.aaz010);
		tmpLst.set("aaa028", this.aaa028);
		inmap.put("inmsg", tmpLst.toString());
		HashMap outmap = new HashMap();
		outmap.put("outmsg", 12);
		HashMap result = SQLUtil.callProcedure(":outmsg=sbk_jk_ld.init(:inmsg)", inmap, outmap);
		HList tmpLst1 = new HList();
		String ls_outmsg = String.valueOf(result.get("outmsg"));
		tmpLst1.fromObject(ls_outmsg);
	}
	
	public void saveLog() throws AppException {
		
	}
	
}
