/*
 * Builds a filter form with two multi-select lists, 所属系统 and 子系统, and turns the selections into
 * SQL condition fragments kept in hidden text fields. buildForm creates div_1, initForm seeds the
 * fragments with 1=1 and the names with 全部, and doCheck recomputes both conditions from the
 * current values whenever either select is checked. clickForm opens a detail popup for a clicked
 * row. doSave writes a business log entry tied to the aaz157 value of div_1.
 */
package com.nordano.siis.local.business.sys.gnkf;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Gnkf_ztdyBS extends BusinessBSSupport{

	@Override
	public void buildForm() throws AppException {
		form.newDefaultRepToolBar();
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1", "");//一级div
				//添加组件（标签类型，组件名称，label或描述，对齐方式）
				div_1.add(BuildUtil.colsConfig("select","gnjb1_nonem","所属系统","E",true)
						.set("allAsItemAndSetDefault", true)
						.set("multiSelect", true));
				
				div_1.add(BuildUtil.colsConfig("select","zxt_nonem","子系统","E",true)
						.set("allAsItemAndSetDefault", true)
						.set("multiSelect", true));
				// xt1_nonem and xt2_nonem receive the system and subsystem conditions, and
				// mc1_nonem and mc2_nonem receive their display names; doCheck overwrites all
				// four.
				div_1.add(BuildUtil.colsConfig("text","mc1_nonem","mc1","H"));
				div_1.add(BuildUtil.colsConfig("text","mc2_nonem","mc2","H"));
				div_1.add(BuildUtil.colsConfig("text","xt1_nonem","xt1","H"));
				div_1.add(BuildUtil.colsConfig("text","xt2_nonem","xt2","H"));
				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		div_1.set("xt1_nonem", "1=1");
		div_1.set("mc1_nonem", "全部");
		div_1.set("xt2_nonem", "1=1");
		div_1.set("mc2_nonem", "全部");
	}

	@Override
	public void doCheck() throws AppException {
		
		if(form.paramsCheckWithoutSave("gnjb1_nonem")){
			String sql="";
			//所属系统--值不是全部,也不是空
			if (!ObjectUtil.equals("all", div_1.getString("gnjb1_nonem")) && !ObjectUtil.equals("", div_1.getString("gnjb1_nonem"))) {
				//按所选的所属系统过滤子系统
				String gnjb1 = div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','");
				// gnjb1 is escaped once and reused for both the subsystem list filter and the
				// condition; e.g. S1,S2 gives aaa105 in('S1','S2').
				div_1.setSelectFilter("zxt_nonem", "ZXT","aaa105 in('"+gnjb1+"')");
				// Matches functions whose grandparent in smt_function (t to its parent t1, then
				// t1.parent) is a selected system.
				sql += "  exists (select 1 from smt_function t where t.functionid=a.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in ('"+gnjb1+"')))";
				this.div_1.set("xt1_nonem", sql);
				this.div_1.set("mc1_nonem", CodeUtil.getValue(div_1.getString("gnjb1_nonem"),"gnjb1"));
			}else{
				this.div_1.set("xt1_nonem", "1=1");
				this.div_1.set("mc1_nonem", "全部");
			}
			
			//子系统
			if (!ObjectUtil.equals("all", div_1.getString("zxt_nonem")) && !ObjectUtil.equals("", div_1.getString("zxt_nonem"))) {
				String function ="";
				function = div_1.getString("zxt_nonem").replaceAll("'","''").replaceAll(",","','");
				// Only the first three characters of a.functioncode are compared with the chosen
				// subsystem codes.
				sql = "  substr(a.functioncode,1,3) in ('" + function + "')";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", CodeUtil.getValue(div_1.getString("zxt_nonem"),"ZXT"));
			}else{
				this.div_1.set("xt2_nonem", "1=1");
				this.div_1.set("mc2_nonem", "全部");
			}		
		}
		
		// Re-derives both conditions in the same way as the block above but calls no
		// setSelectFilter, so the subsystem list keeps its current filter.
		if(form.paramsCheckWithoutSave("zxt_nonem")){
			String sql="";
			if(!ObjectUtil.equals("", div_1.getString("gnjb1_nonem")) && !ObjectUtil.equals("all", div_1.getString("gnjb1_nonem"))){
					String function ="";
					function = div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','");
					sql += "  exists (select 1 from smt_function t where t.functionid=a.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in ('"+function+"')))";
					this.div_1.set("xt1_nonem", sql);
					this.div_1.set("mc1_nonem", CodeUtil.getValue(div_1.getString("gnjb1_nonem"),"gnjb1"));
			}else{
				sql= "1=1";
				this.div_1.set("xt1_nonem", sql);
				this.div_1.set("mc1_nonem", "全部");
			}
			
			if(!ObjectUtil.equals("all", div_1.getString("zxt_nonem")) && !ObjectUtil.equals("", div_1.getString("zxt_nonem"))){
				String function ="";
				function = div_1.getString("zxt_nonem").replaceAll("'","''").replaceAll(",","','");
				sql = "  substr(a.functioncode,1,3)in('"+function+"')";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", CodeUtil.getValue(div_1.getString("zxt_nonem"),"ZXT"));
			}else{
				this.div_1.set("xt2_nonem", "1=1");
				this.div_1.set("mc2_nonem", "全部");
			}
		}
		
	}
	
	@Override
	public void clickForm() throws AppException {
		// getCurrentValue must be non-null or toString throws. The literal addsc opens the popup
		// with an empty parameter, any other non-empty value passes the first click parameter, and
		// an empty value opens nothing.
		String pkvalue=commParams.getCurrentValue().toString();
		if(ObjectUtil.equals(pkvalue, "addsc")){
			form.setDoOpenPupWin("/pages/commAction.do?method=epjx.jxgs.Yginfotj", "详细信息", 999, 450,"");
		}else if(!ObjectUtil.equals(pkvalue, "")){
			String value=commParams.getClickParams()[0]; 
			form.setDoOpenPupWin("/pages/commAction.do?method=epjx.jxgs.Yginfotj", "详细信息", 999, 450, value);
		}
	}

	@Override
	public void queryForm() throws AppException {
	}
	
	@Override
	public void doSave() throws AppException {
		// The third log argument is the Long read from div_1 under aaz157.
		BusinessLog.save(form, null, div_1.getLong("aaz157"));
	}
	
	@Override
	public void doAudit() throws AppException {
		
	}
	
}
