/*
 * Maintains the monthly calendar rows in sbds_cal for the shared area '000000' and the current
 * login's aaa027. buildForm defines a toolbar, a year field (div_1) and a month grid (div_2).
 * initForm fills in the current year and the grid SQL, then queries; doCheck queries again after
 * the year is validated. clickForm either adds twelve rows for the next year or opens a monitoring
 * popup. doSave checks each row's dates and their continuity across months before updating only
 * the three date columns.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 工资统一日历设置
 *
 */
public class CalChangeBS extends BusinessBSSupport{

	

	/**
	 * page-1 表单定义
	 */
	public void buildForm() throws AppException {
		
		form.newToolBar(new BuildUtil.Div(){//新建工具条	
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doClick('zj')").set("text","增加").set("icon", "/commform/images/icon/xinceng.gif").set("cls","x-btn-text-icon"));//图标
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doClick('jk')").set("text", "日历同步监控"));
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doSave"));
				toolbar.add(BuildUtil.buttonForToolBarConfig( "doReset"));
				return toolbar;
			}		
		});
		
		form.newTable(new BuildUtil.Div(){//新建主集合
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1", "", 2);
				div_1.add(BuildUtil.colsConfig("text", "yearno_a", "年度", "R",true));
				return div_1;
			}		
		});
			
		
		form.newGrid(new BuildUtil.Div(){//新建子集合 
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 400, true);
				// Year and month identify the row on save, so only the three date columns are
				// editable (E).
				div_2.add(BuildUtil.gridColsConfig("text", "yearno", "年度", 80));//不可修改
				div_2.add(BuildUtil.gridColsConfig("text", "monthno", "月份", 80));//不可修改
				div_2.add(BuildUtil.gridColsConfig("date", "casdate", "记账月起始日期", 120, "E"));
				div_2.add(BuildUtil.gridColsConfig("date", "stsdate", "结算开始日期", 120, "E"));
				div_2.add(BuildUtil.gridColsConfig("date", "caedate", "结算完成日期", 120, "E"));
				return div_2;
			}
		});			
	}

	
	/**
	 * page-1初始化
	 */
	public void initForm() throws AppException {	

		div_1.set("yearno_a", CalendarManager.getCurrentYearno());//当前年度
		
		String sql = "select yearno,monthno,casdate,stsdate,caedate,aaa027  from sbds_cal a where 1=1 and (a.aaa027='000000' or a.aaa027="+LoginManager.getCurrentAaa027()+") /*1*/ order by monthno";
		div_2.setSql(sql);
		
		queryForm();
	}
	
	
	/**
	 * page-1校验年度后查询
	 */
	public void doCheck() throws AppException {
		
		if(form.paramsCheckWithoutSave("yearno_a")){
			queryForm();
		}	
	}
	
	
	/**
	 * page1查询
	 */
	public void queryForm() throws AppException {
		
		// Passes div_1's year to the grid SQL so only that year's months load.
		div_2.retrieve(div_1);//传年度到子集合
	}
	

	/**
	 * page-1单击事件 1.增加下一年度日历 2.打开日历同步监控
	 */
	public void clickForm() throws AppException {
		
		if(ObjectUtil.equals(commParams.getCurrentValue(), "zj")){
			
			if(!form.confirm("确定要增加下一年度的日历吗？", true)) return;//弹出确认框，取消时不增加
			//查询日历表最大年度，与当前期间所在年度比较
			hl.retrieve("select max(yearno) yearno from sbds_cal where (aaa027 = '000000' or aaa027='"+LoginManager.getCurrentAaa027()+"')");
			
			// The next year is one past the highest year stored, compared with the year taken from
			// the first four characters of the current accounting period. With a current year N
			// and a maximum of N, year N+1 is added; with a maximum of N+1, the error below is
			// raised, so the calendar never runs more than one year ahead.
			Long newYear = hl.getLong("yearno");			
			Long nowYear = Long.valueOf(CalendarManager.getCurrentAcym().toString().substring(0, 4));	  
			if(newYear > nowYear){
				throw form.appException("下年度已经增加过");
			}			
			Long yearno = newYear + 1;//增加一年
			
			for(int i=0; i<12;i++){				
				hl.setRowstatus("I");
				hl.set("yearno", yearno);
				hl.set("monthno", i+1);
				// ym packs year and month as yyyymm, e.g. Y*100+3 for March of year Y. Then
				// ym*100+25 and ym*100+26 give the yyyymmdd strings for settlement start and end
				// on days 25 and 26. The accounting-start date is built from
				// sbf_addmons(ym,-1)*100+27.
				Long ym = yearno*100+(i+1);//年度和月份
				
				hl.save("sbds_cal","yearno;monthno;casdate=to_date((sbf_addmons("+ym+",-1) * 100 + 27),'yyyymmdd');stsdate=to_date('"+((ym*100)+25)+"','yyyymmdd');caedate=to_date('"+((ym*100)+26)+"','yyyymmdd');aaa027="+LoginManager.getCurrentAaa027());
			}			
			// Switches the year field to the new year and reloads, so the user sees the rows just
			// inserted.
			div_1.set("yearno_a", yearno);//增加当前日历年度
			div_2.retrieve(div_1);
		}else if(ObjectUtil.equals(commParams.getCurrentValue(), "jk")){
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.manager.CalInfo", "日历监控", 720.0, 460.0, null);
		}
		
		
	}	
	
	
	/**
	 * page-1保存方法  
	 */
	public void doSave() throws AppException {
		
		if(div_2.getRowCount()>0){			

			for(int i=0;i<div_2.getRowCount();i++){
				// A row is rejected when its date is empty or when DateUtil.checkDate returns true
				// for it.
				if(ObjectUtil.equals((div_2.getString("casdate", i)),"") || DateUtil.checkDate(div_2.getString("casdate", i))){
					throw (form.appException("记账开始日期数据格式错误，请检查后再保存"));
				}
				if(ObjectUtil.equals((div_2.getString("stsdate", i)),"") || DateUtil.checkDate(div_2.getString("stsdate", i))){
					throw (form.appException("结算开始日期数据格式错误，请检查后再保存"));
				}
				if(ObjectUtil.equals((div_2.getString("caedate", i)),"") || DateUtil.checkDate(div_2.getString("caedate", i))){
					throw (form.appException("结算结束日期数据格式错误，请检查后再保存"));
				}
				
				// Within a month, the accounting start may not come after either settlement date,
				// and settlement end may not precede settlement start.
				if(div_2.getDate("casdate",i).after(div_2.getDate("stsdate",i)) || div_2.getDate("casdate",i).after(div_2.getDate("caedate",i))){
					throw (form.appException("记账月起始日期不能大于结算开始或完成日期"));
				}
				if(div_2.getDate("caedate",i).before(div_2.getDate("stsdate",i))){
					throw (form.appException("本月结算开始日期不能晚于结算完成日期"));
				}
				//本月记账起始日期必须晚于上个月的结算完成日期
				if(i>=1){
					if(!div_2.getDate("casdate",i).after(div_2.getDate("caedate",i-1))){
						throw (form.appException("本月记账起始日期不能晚于上个月的结算完成日期"));
					}
				}
				// This holds only for rows that have a following row, so i+1 stays in range.
				if(div_2.getRowCount()-1!=i && div_2.getRowCount() !=i){
					//下月记账起始日期必须是本月结算完成日期的下一天
					if(div_2.getDate("caedate",i).getTime()+86400000 != div_2.getDate("casdate",i+1).getTime()){				
						throw (form.appException("记账起始日期必须是上个月结算完成日期的下一天"));
					}		
				}
							
			}
		}
		
		// Updates only casdate, stsdate and caedate, matching rows by year, month and either the
		// shared area or the current area.
		div_2.save("sbds_cal", "casdate;stsdate;caedate", "yearno;monthno;(aaa027='000000' or aaa027='"+LoginManager.getCurrentAaa027()+"')");

	}
}
