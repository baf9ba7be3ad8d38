/*
 * Monitoring page for the calendar refresh: one grid shows the current-period rows from
 * sbcc_sbds_cal_acym, the other shows the Oracle user_jobs entries whose job text is the
 * dbms_refresh call for that table. Saving takes the checked job rows and, for each one, clears
 * the broken flag with dbms_job.broken(false) and then runs it at once with dbms_job.run.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CalInfoBS extends BusinessBSSupport{

	

	/**
	 * page-1 表单定义
	 */
	public void buildForm() throws AppException {
		
		form.newToolBar(new BuildUtil.Div(){
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doSave").set("text","激活"));
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doReset"));
				return toolbar;
			}
			
		});
		
		
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_1 = BuildUtil.gridConfig("div_1",200,false).set("title", "日历刷新监控");
				div_1.add(BuildUtil.gridColsConfig("text", "acym", "当前年月", 80));
				div_1.add(BuildUtil.gridColsConfig("select", "aaa027", "辖区", 80));
				div_1.add(BuildUtil.gridColsConfig("date", "reflush_date", "刷新时间", 135).set("renderer", "renderDateTime"));
				return div_1;
			}
			
		});
			
		
		form.newGrid(new BuildUtil.Div(){
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2",150,false).set("title", "job状态监控");				
				div_2.add(BuildUtil.gridColsConfig("checkbox", "checked","",30,"R"));
				div_2.add(BuildUtil.gridColsConfig("text", "job", "job", 80));
				div_2.add(BuildUtil.gridColsConfig("date", "last_date", "last_date", 135).set("renderer", "renderDateTime"));
				div_2.add(BuildUtil.gridColsConfig("date", "next_date", "next_date", 135).set("renderer", "renderDateTime"));
				div_2.add(BuildUtil.gridColsConfig("text", "what", "what", 120));
				div_2.add(BuildUtil.gridColsConfig("text", "broken", "broken", 70));
				return div_2;
			}
			
		});			
	}

	
	/**
	 * page-1初始化
	 */
	public void initForm() throws AppException {

		
		div_1.retrieve("select acym,aaa027,reflush_date from sbcc_sbds_cal_acym");
		
		// Matches the job text exactly, including the quoted owner and table name and the trailing
		// semicolon, so only the refresh job for this table is listed.
		div_2.retrieve("select job,last_date,next_date,what,broken from user_jobs where what= 'dbms_refresh.refresh(''\"SICP\".\"SBCC_SBDS_CAL_ACYM\"'');'");
	}
	
	/**
	 * page-1保存方法 1.激活重新运行的job
	 */
	public void doSave() throws AppException {
		//获取到当前判断列所有打上勾的行，复制到该层hl中
		div_2.getSelectedHListToThis("checked", null);
		if(div_2.getRowCount()<1){
			throw form.appException("没有可激活的数据，请先打上勾再激活");
		}else{
			for(int i=0;i<div_2.getRowCount();i++){
				// The job number is parsed to a long before being placed in the procedure text, so
				// a non-numeric value stops with an error instead of being sent on.
				long job = parseJob(div_2.getString("job", i));
				//解除锁定
				SQLUtil.callProcedure("dbms_job.broken('"+job+"',false)");
				//立即执行
				SQLUtil.callProcedure("dbms_job.run('"+job+"')");
			}
		}		
	}	

	private long parseJob(String job) throws AppException {
		try {
			// String.valueOf turns null into "null", which fails to parse and reaches the same
			// format error as any other bad value.
			return Long.parseLong(String.valueOf(job).trim());
		} catch (NumberFormatException e) {
			throw form.appException("job编号格式错误");
		}
	}
}
