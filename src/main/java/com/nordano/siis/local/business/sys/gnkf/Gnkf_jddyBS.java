/*
 * Builds a filter form whose three multi-select lists (所属系统, 子系统, 优先级) are turned into SQL
 * condition fragments held in hidden text fields. buildForm creates div_1 with the selects and the
 * hidden fields. initForm seeds the hidden fields with the no-restriction condition 1=1 and the
 * label 全部, and doCheck rewrites them from the current selections. The fragments are written
 * against a table alias a, and the mc fields carry display names for the chosen values. doSave
 * only writes a business log entry, while queryForm and doAudit do nothing.
 */
package com.nordano.siis.local.business.sys.gnkf;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Gnkf_jddyBS extends BusinessBSSupport{

	@Override
	public void buildForm() throws AppException {
		form.newDefaultRepToolBar();
		// div_1 is assigned only inside this config, so initForm and doCheck rely on it having run
		// first.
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
				
				div_1.add(BuildUtil.colsConfig("select","yxj_nonem","优先级","E",true)
						.set("allAsItemAndSetDefault", true)
						.set("multiSelect", true));
				
				// xt1_nonem, xt2_nonem and yxj1_nonem receive the SQL conditions for system,
				// subsystem and priority, and mc1_nonem and mc2_nonem receive the matching display
				// names; initForm and doCheck write all of them.
				div_1.add(BuildUtil.colsConfig("text","mc1_nonem","mc1","H"));
				div_1.add(BuildUtil.colsConfig("text","mc2_nonem","mc2","H"));
				div_1.add(BuildUtil.colsConfig("text","xt1_nonem","xt1","H"));
				div_1.add(BuildUtil.colsConfig("text","xt2_nonem","xt2","H"));
				div_1.add(BuildUtil.colsConfig("text","yxj1_nonem","yxj","H"));
				
				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		// 1=1 is a condition that holds for every row, so an untouched form restricts nothing.
		div_1.set("xt1_nonem", "1=1");
		div_1.set("mc1_nonem", "全部");
		div_1.set("xt2_nonem", "1=1");
		div_1.set("mc2_nonem", "全部");
		div_1.set("yxj1_nonem", "1=1");

		}


	
	@Override
	public void doCheck() throws AppException {
		
		// Three blocks follow, one per select, and each recomputes all three hidden conditions
		// from the current value of every select, so the result does not depend on which field was
		// checked.
		if(form.paramsCheckWithoutSave("gnjb1_nonem")){
			String sql="";
			if (!ObjectUtil.equals("all", div_1.getString("gnjb1_nonem")) && !ObjectUtil.equals("", div_1.getString("gnjb1_nonem"))) {
				//所属系统所选的为具体值，按其过滤子系统
				div_1.setSelectFilter("zxt_nonem", "ZXT","aaa105 in('"+div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','")+"')");
				String function ="";

				function = div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','");

				// Keeps functions whose parent's parent is a selected system: t is the function
				// row itself, t1 is its parent, and t1.parent is tested against the list.
				sql += "  exists (select 1 from smt_function t where t.functionid=a.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in('"+function+"')))";
				this.div_1.set("xt1_nonem", sql);
				this.div_1.set("mc1_nonem", CodeUtil.getValue(div_1.getString("gnjb1_nonem"),"gnjb1"));
			}else{
				this.div_1.set("xt1_nonem", "1=1");
				this.div_1.set("mc1_nonem", "全部");
			}
			
			// Subsystem match compares the first three characters of a.functioncode with the
			// selected codes, e.g. zxt_nonem 101,102 gives substr(a.functioncode,1,3)
			// in('101','102').
			if (!ObjectUtil.equals("all", div_1.getString("zxt_nonem")) && !ObjectUtil.equals("", div_1.getString("zxt_nonem"))) {
				String function ="";
				function = div_1.getString("zxt_nonem").replaceAll("'","''").replaceAll(",","','");
				sql = "  substr(a.functioncode,1,3) in('"+function+"')";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", CodeUtil.getValue(div_1.getString("zxt_nonem"),"zxt"));
			}else{
				this.div_1.set("xt2_nonem", "1=1");
				this.div_1.set("mc2_nonem", "全部");
			}
			
			if (!ObjectUtil.equals("all", div_1.getString("yxj_nonem")) && !ObjectUtil.equals("", div_1.getString("yxj_nonem"))) {
				String function ="";
				function = div_1.getString("yxj_nonem").replaceAll("'","''").replaceAll(",","','");
				// Priority match requires at least one sbds_kfap row for the same function with
				// yxj in the selected list.
				sql = "   exists (select 1 from sbds_kfap c where a.functionid=c.functionid and c.yxj in('"+function+"'))";
				this.div_1.set("yxj1_nonem", sql);
			}else{
				this.div_1.set("yxj1_nonem", "1=1");
			}
		}
		
		// Unlike the other two blocks, this one sets no select filter on zxt_nonem, so the
		// subsystem list keeps whatever filter it already had.
		if(form.paramsCheckWithoutSave("zxt_nonem")){
			String sql="";
			if(!ObjectUtil.equals("all", div_1.getString("gnjb1_nonem"))&&(!ObjectUtil.equals("", div_1.getString("gnjb1_nonem")))){
					sql += "  exists (select 1 from smt_function t where t.functionid=a.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in('"+div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','")+"')))";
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
				sql = "  substr(a.functioncode,1,3) in('"+function+"')";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", CodeUtil.getValue(div_1.getString("zxt_nonem"),"zxt"));
			}else{
				sql = "1=1";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", "全部");
			}
			if (!ObjectUtil.equals("all", div_1.getString("yxj_nonem")) && !ObjectUtil.equals("", div_1.getString("yxj_nonem"))) {
				String function ="";
				function = div_1.getString("yxj_nonem").replaceAll("'","''").replaceAll(",","','");
				sql = "   exists (select 1 from sbds_kfap c where a.functionid=c.functionid and c.yxj in('"+function+"'))";
				this.div_1.set("yxj1_nonem", sql);
			}else{
				this.div_1.set("yxj1_nonem", "1=1");
			}
		}
	
	
	
		if(form.paramsCheckWithoutSave("yxj_nonem")){
			String sql="";
			if (!ObjectUtil.equals("all", div_1.getString("gnjb1_nonem")) && !ObjectUtil.equals("", div_1.getString("gnjb1_nonem"))) {
				//所属系统所选的为具体值，按其过滤子系统
				div_1.setSelectFilter("zxt_nonem", "ZXT","aaa105 in('"+div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','")+"')");
				String function ="";

				function = div_1.getString("gnjb1_nonem").replaceAll("'","''").replaceAll(",","','");

				sql += "  exists (select 1 from smt_function t where t.functionid=a.functionid and exists(select 1 from smt_function t1 where t.parent=t1.functionid and t1.parent in('"+function+"')))";
				this.div_1.set("xt1_nonem", sql);
				this.div_1.set("mc1_nonem", CodeUtil.getValue(div_1.getString("gnjb1_nonem"),"gnjb1"));
			}else{
				this.div_1.set("xt1_nonem", "1=1");
				this.div_1.set("mc1_nonem", "全部");
			}
			
			if (!ObjectUtil.equals("all", div_1.getString("zxt_nonem")) && !ObjectUtil.equals("", div_1.getString("zxt_nonem"))) {
				String function ="";
				function = div_1.getString("zxt_nonem").replaceAll("'","''").replaceAll(",","','");
				sql = "  substr(a.functioncode,1,3) in('"+function+"')";
				this.div_1.set("xt2_nonem", sql);
				this.div_1.set("mc2_nonem", CodeUtil.getValue(div_1.getString("zxt_nonem"),"zxt"));
			}else{
				this.div_1.set("xt2_nonem", "1=1");
				this.div_1.set("mc2_nonem", "全部");
			}
			
			if (!ObjectUtil.equals("all", div_1.getString("yxj_nonem")) && !ObjectUtil.equals("", div_1.getString("yxj_nonem"))) {
				String function ="";
				function = div_1.getString("yxj_nonem").replaceAll("'","''").replaceAll(",","','");
				sql = "   exists (select 1 from sbds_kfap c where a.functionid=c.functionid and c.yxj in('"+function+"'))";
				this.div_1.set("yxj1_nonem", sql);
			}else{
				this.div_1.set("yxj1_nonem", "1=1");
			}
		}
	}

	@Override
	public void queryForm() throws AppException {
	}
	
	@Override
	public void doSave() throws AppException {
		// Passes null for both extra arguments, so only the form itself is given to the log.
		BusinessLog.save(form, null, null);
	}
	
	@Override
	public void doAudit() throws AppException {
		
	}
	
}
