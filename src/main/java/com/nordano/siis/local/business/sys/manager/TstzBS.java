/*
 * Records a manual data adjustment and runs its SQL. The form collects the content, the reason and
 * the SQL text of the change, along with who raised it, who handled it and an issue number.
 * doCheck limits the module to the login name admin. doSave writes a business log entry, and
 * doAudit executes the entered SQL, then stores the adjustment in sbds_httz with the operation
 * sequence number.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class TstzBS extends BusinessBSSupport {
	
	
	public void buildForm() throws AppException {
		
    	form.newToolBar(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
		  		HList HL=BuildUtil.toolbarConfig();
		  		HL.add(BuildUtil.buttonForToolBarConfig("doSave"));
		  		HL.add(BuildUtil.buttonForToolBarConfig("doReset"));
			  	return HL;
			}
		});
	
		
		form.newTable(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				div_1=BuildUtil.tableConfig("div_1", "",3);
			  	// In this three-column table, the two empty cells after each text area fill the
			  	// rest of its row.
			  	div_1.add(BuildUtil.colsConfig("textarea", "ttnr","调整内容", "E").set("width", 715).set("colspan", 6).set("height", 100).set("required", true));
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig("textarea", "ttyy", "调整原因", "E").set("width", 715).set("colspan", 6).set("height", 100).set("required", true));
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig("textarea", "tzsql", "调整SQL", "E").set("width", 715).set("colspan", 6).set("height", 100).set("required", true));
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig());
			  	div_1.add(BuildUtil.colsConfig("query", "psquery","人员查询", "E"));
			  	div_1.add(BuildUtil.colsConfig("query", "cpquery", "村社区查询", "E"));
			  	div_1.add(BuildUtil.colsConfig("text", "wttcr", "问题提出人", "E").set("required", true));
			  	div_1.add(BuildUtil.colsConfig("date", "twsj", "提问时间", "E").set("required", true));
			  	div_1.add(BuildUtil.colsConfig("text", "wtclr", "问题处理人", "E").set("required", true));
			  	div_1.add(BuildUtil.colsConfig("text", "jirabh", "对应jira编号", "E").set("required", true));
				return div_1;
			}
		});
	}
	
	@Override
	public void doCheck() throws AppException{
		// The login name is compared with admin exactly, and any other name is refused.
		if(!ObjectUtil.equals(LoginManager.getCurrentLoginName(), "admin")){
    		throw form.appException("只有admin用户才能操作本模块");
		}
	}
	
	@Override
    public void doSave() throws AppException{
    	
    	// Passes the form and the ids aaz001 and aaz157 to the business log; doAudit stores the
    	// same two ids with the adjustment.
    	BusinessLog.save(form,div_1.getLong("aaz001"),div_1.getLong("aaz157"));
    }
	
	public void doAudit() throws AppException{
    	
    	// The entered SQL runs unchanged and before the record is written, so if it throws, no
    	// sbds_httz row is saved.
    	SQLUtil.execute(div_1.getString("tzsql"));
    	// The sequence number from GLog ties the stored adjustment to the current operation.
    	Long opseno = GLog.getOpseno();
    	// tznr and tzyy take their values from the form fields ttnr and ttyy, the other listed
    	// columns take fields of the same name, and wtclsj is set to the database time.
    	div_1.save("sbds_httz", "tznr=:ttnr;tzyy=:ttyy;tzsql;aaz157;aaz001;wttcr;twsj;wtclr;jirabh;opseno=" + opseno + ";wtclsj=sysdate", null, "I");
    }
	
}
