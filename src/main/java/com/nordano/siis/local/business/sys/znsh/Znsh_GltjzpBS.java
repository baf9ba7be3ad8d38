/*
 * Shows one audit detail row joined with its rule configuration and lets the user submit it with a
 * transfer target. initForm loads the row named by the first init parameter into div_1 and narrows
 * the zpry choices. doAudit then reads those same div_1 values. It sets the row's shbz to '11'
 * and, depending on the lowest pending level for the same opseno, may insert a copy with sclx '2'
 * that points back through zpznshmxid.
 */
package com.nordano.siis.local.business.sys.znsh;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Znsh_GltjzpBS extends BusinessBSSupport{
	/**
	 * 建立页面结构
	 */
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig(); 
				hl.add(BuildUtil.buttonForToolBarConfig("doSave"));
				hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return hl;
			}
		});
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1","智能审核查询信息");
				
				div_1.add(BuildUtil.colsConfig("text", "znshmxid", "id", "H"));
				div_1.add(BuildUtil.colsConfig("text", "znshpzid", "pzid", "H"));
				div_1.add(BuildUtil.colsConfig("select", "functionid", "功能模块","D"));
				div_1.add(BuildUtil.colsConfig("text", "shgzmc", "规则名称","D"));
				div_1.add(BuildUtil.colsConfig("select", "znshjb", "规则级别","D").set("codeType", "yxj"));
				div_1.add(BuildUtil.colsConfig("select", "opname", "操作人","D").set("codeType", "user"));
				div_1.add(BuildUtil.colsConfig("date", "opdate", "操作时间","D"));
				div_1.add(BuildUtil.colsConfig("text", "opseno", "业务流水号","D"));
				div_1.add(BuildUtil.colsConfig("select", "zpry", "转派","R").set("codeType", "user"));
				return div_1;
			}	
		});
	}
	/**
	 * 初始化页面
	 */
	public void initForm() throws AppException {
		String sql ="";
		if(!ObjectUtil.equals(commParams.getInitParams()[0], "")){
			// Only one row is expected because the filter is on znshmxid. The value goes through
			// escapeSql, so a quote inside it is doubled rather than closing the literal.
			sql=" select a.znshmxid,a.opname,a.opdate,a.opseno,b.shgzmc,b.znshjb,b.functionid,b.znshpzid,a.zpry from sbds_znshmx a,sbdc_znshpz b where a.znshpzid=b.znshpzid and a.znshmxid= '"+escapeSql(commParams.getInitParams()[0])+"'";
			div_1.retrieve(sql);
			// This runs after retrieve because it reads functionid from the loaded row. zpry may
			// then list only login names holding a role bound to a rule of that same module.
			div_1.setSelectFilter("zpry", "user", " aaa102 in(select distinct (b.loginname) from sbdc_znshjs a ,sbdv_znrole b,sbdc_znshpz c where a.roleid =b.roleid and a.znshpzid=c.znshpzid and c.functionid ='"+escapeSql(div_1.getString("functionid"))+"')");
		}else{
			sql=" select aaa100,eaa246,eaa247,eaa248,eaa249 from aaf3  ";
		}
		
	}
	/**
	 * 执行查询
	 */
	public void queryForm() throws AppException {
		div_2.retrieve(div_1);
	}
	@Override
	public void clickForm() throws AppException {
		String clickCode =commParams.getCurrentValue().toString();
		int row = commParams.getCurrentRow();
		new HList();
		if (ObjectUtil.equals("addrow", commParams.getCurrentValue())) {//增行
			hl.set("remove", "删除,1,remove,");
			hl.set("znshpzid", div_1.getString("znshpzid"));
			div_2.add(hl);
		}
		if (ObjectUtil.equals("remove", commParams.getCurrentValue())) {
			if (!ObjectUtil.equals("", commParams.getClickParams()[0])) {
				// The stored row is deleted at once by the first click parameter. With an empty
				// parameter, the row is only dropped from the grid.
				SQLUtil.execute(" delete sbdc_znshpzmx  t where t.znshpzmxid='"
						+ escapeSql(commParams.getClickParams()[0]) + "'");
				div_2.removeRow(row);
			}else{
				div_2.removeRow(row);
			}
		}
		if(ObjectUtil.equals(clickCode,"dmlv")){
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.dmpz.DmpzSjbc","代码值录入", 760.0, 450.0,commParams.getClickParams()[0]);
		}else if (ObjectUtil.equals(clickCode,"selx")){
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.dmpz.DmpzFlzsd","分类值设定", 760.0, 450.0,commParams.getClickParams()[0]+','+commParams.getClickParams()[1]);
		}		
	}
	@Override
	public void doCheck() throws AppException {
	}
	/**
	 * 保存数据
	 */
	public void doSave() throws AppException {
		BusinessLog.save(form,null,null);
	}
	/**
	 * 提交业务
	 */
	public void doAudit() throws AppException {
		// Refuses a second submission: a row with sclx '2' whose zpznshmxid is this row's id is
		// exactly what the inserts below create.
		hl.retrieve("select * from sbds_znshmx where  zpznshmxid='"+escapeSql(div_1.getString("znshmxid"))+"' and sclx='2'");
		if(hl.getRowCount()>0){
			throw new AppException("该业务已经派转，请核对！");
		}
		div_1.save("sbds_znshmx", "shbz='11';shname='"+LoginManager.getCurrentLoginName()+"';shdate=sysdate", "znshmxid", "U");
		// Finds the lowest znshjb among rows of the same opseno still at shbz '00'. The current
		// row was just moved to '11', so it no longer counts.
		hl.retrieve(" select　min(a.znshjb)jb　from sbds_znshmx a where  a.opseno='"+escapeSql(div_1.getString("opseno"))+"' and a.shbz='00' ");
		if(hl.getRowCount()>0){
			if(!ObjectUtil.equals(hl.getInt("jb"), "")){
			int jb=hl.getInt("jb");
			// Example: a current znshjb of 1 and a pending minimum of 3 lead to both writes below.
			// A minimum of 1 or less writes nothing more.
			if(jb>div_1.getInt("znshjb")){
			// Moves the pending rows for this opseno at level jb from '00' to '01'.
			div_1.save("sbds_znshmx","shbz='01'", "opseno;znshjb='"+jb+"';shbz='00'", "U");
			// Inserts the transferred copy with a new id from sb_znshmx and with zpznshmxid bound
			// to the current znshmxid.
			div_1.save("sbds_znshmx", "znshmxid=sb_znshmx.nextval;znshpzid;znshjb;opseno;sclx='2';opname;opdate;zpry;zpznshmxid=:znshmxid;shbz='01'", "znshpzmxid", "I");
			}
			}else{
				div_1.save("sbds_znshmx", "znshmxid=sb_znshmx.nextval;znshpzid;znshjb;opseno;sclx='2';opname;opdate;zpry;zpznshmxid=:znshmxid;shbz='01'", "znshpzmxid", "I");
			}
		}else{
			// With no pending rows at all, the copy is inserted unconditionally.
			div_1.save("sbds_znshmx", "znshmxid=sb_znshmx.nextval;znshpzid;znshjb;opseno;sclx='2';opname;opdate;zpry;zpznshmxid=:znshmxid;shbz='01'", "znshpzmxid", "I");
		}
	}
	/**
	 * 转义SQL字符串值中的单引号
	 */
	private static String escapeSql(Object value) {
		// Doubles each single quote, so a'b becomes a''b. A null value becomes the text null
		// through String.valueOf.
		return String.valueOf(value).replace("'", "''");
	}
}
