/*
 * Builds and drives a popup form for adding or editing a test scenario. buildForm lays out a save
 * toolbar and the div_1 table. initForm fills div_1 from the init parameters, and doCheck reloads
 * the scenario copy list whenever the source module changes. saveForm writes the scenario, its
 * form record and a log row. div_1 and the scratch list hl are shared by all these methods.
 * initForm must run before saveForm, because for a new scenario it sets scseno to -1, which
 * saveForm uses to decide whether to draw a new number.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.StringUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommScenaddBS extends BusinessBSSupport {

	public void buildForm() throws AppException {
		
		//新建工具条
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig();

				list.add(BuildUtil.buttonForToolBarConfig("doSave"));
				return list;
			}
		});

		//新建表单
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				
				//新建主体列表
				div_1 = BuildUtil.tableConfig("div_1","",2);

					div_1.add(BuildUtil.colsConfig("text",		"opcode",				"操作人",		"D", true));
					div_1.add(BuildUtil.colsConfig("select", 	"functionid",			"功能",		"D", true));
					div_1.add(BuildUtil.colsConfig("text", 		"scname", 				"场景名称",	"R", true).set("colspan", 6).set("width", 410));
					
					div_1.add(BuildUtil.colsConfig());
					div_1.add(BuildUtil.colsConfig("select", 	"fromfunctionid",		"模块复制来源",		"E", true));
					div_1.add(BuildUtil.colsConfig("select", 	"fromscseno",			"场景复制来源",		"E", true));					
					div_1.add(BuildUtil.colsConfig("textArea", 	"scnotes", 				"场景描述(目的)",	"E", true).set("colspan", 6).set("width", 410).set("height", 100));
					
					//这里记录的字段（隐藏）
					div_1.add(BuildUtil.colsConfig("text", 		"version", 				"版本号",			"H", true));
					// A scseno of -1 marks a new scenario for saveForm. section, form and testform
					// come either from the edited record or from the copy source chosen in
					// saveForm.
					div_1.add(BuildUtil.colsConfig("text", 		"scseno", 				"内码",			"H", true));
					div_1.add(BuildUtil.colsConfig("text", 		"section", 				"环节",			"H", true));
					div_1.add(BuildUtil.colsConfig("text", 		"form", 				"场景form",		"H", true));
					div_1.add(BuildUtil.colsConfig("text", 		"testform",				"环节form",		"H", true));
				return div_1;
			}
		});

	}

	/**
	 * 初始化数据
	 */
	public void initForm() throws AppException {
		
		// Init parameter 0 picks the mode: "-1" adds a scenario, any other non-empty value edits
		// that scenario, and an empty value leaves only the operator set.
		String initScseno = commParams.getInitParams()[0];
		div_1.set("opcode", LoginManager.getCurrentLoginName());
		
		if(ObjectUtil.equals(initScseno, "-1")){//添加场景——--------------------------------------------------------------------------
			
			String functionId = commParams.getInitParams()[1];//1为当前模块上送的内码
			div_1.set("functionid", functionId);//模块
			
			hl.retrieve("select location from smt_function where functionid='"+escapeSql(functionId)+"'");//取得模块位置便于复制
			// The extracted location is matched as a substring in the next query, so every
			// function sharing it is offered as a copy source.
			String bsLocation = StringUtil.getBSFromLocation(hl.getString("location", 0));//comm.jsp的位置没有bs参数，取method
			
			HList fromList = new HList();
			HList tempHl3 = new HList();
			hl.retrieve("select functionid,title from smt_function where location like '%"+escapeSql(bsLocation)+"%'");//查找复制来源下拉
			// Each row's functionid and title go under aaa102 and aaa103, the keys this code
			// builds for setSelectData.
			for(int i = 0 ; i < hl.getRowCount() ;i++){
				tempHl3.set("aaa102", hl.get("functionid", i));
				tempHl3.set("aaa103", hl.get("title", i));
				fromList.add(tempHl3);
			}
			
			div_1.setSelectData("fromfunctionid", fromList);
			
			div_1.set("scseno", -1);
		}else if(!ObjectUtil.equals(initScseno, "")){//修改场景，2字段对应-----------------------------------------------------------
			
			// Copy sources only matter when adding, so both selects are hidden while editing.
			div_1.setOpItem("fromscseno", "visible", "false");//隐藏显示
			div_1.setOpItem("fromfunctionid", "visible", "false");//隐藏显示
			
			// The scenario is joined to its scform row on functionid and opcode, so the stored
			// form loads with it.
			div_1.setSql("select * from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and a.scseno='" + escapeSql(initScseno) + "'");//编辑数据
			div_1.retrieve();
		}
	}

	/**
	 * 界面字段验证
	 */
	public void doCheck() throws AppException {
		// When the check concerns fromfunctionid, the scenario select is rebuilt from that
		// module's scenarios, ordered by scseno.
		if(form.paramsCheckWithoutSave("fromfunctionid")){
			String functionid = div_1.getString("fromfunctionid");//模板源
			hl.retrieve("select scseno,scname from sbds_scenario where functionid='"+escapeSql(functionid)+"' order by scseno");
			
			HList fromList = new HList();
			HList tempHl3 = new HList();
			for(int i = 0 ; i < hl.getRowCount() ;i++){
				tempHl3.set("aaa102", hl.get("scseno", i));
				tempHl3.set("aaa103", hl.get("scname", i));
				fromList.add(tempHl3);
			}
			div_1.setSelectData("fromscseno", fromList);//模板变事件
			
		}
	}

	/**
	 * 查询界面
	 */
	public void queryForm() throws AppException {
		System.out.println(div_1.getString("fromscseno"));
	}

	/**
	 * 保存数据
	 */
	public void saveForm() throws AppException {
		// New scenarios take their scseno from the sb_seno sequence; edited ones keep theirs.
		if(div_1.getDouble("scseno")==-1){//生成新的scseno
			long scseno = HUtil.getSequenceNumber("sb_seno");
			div_1.set("scseno", scseno);
		}
		
		// When a copy source is chosen, its section, form and testform overwrite the current
		// values, so the saved scenario starts as a copy. fromscseno is read as a number and
		// placed unquoted in the SQL.
		if(!ObjectUtil.equals(div_1.getString("fromscseno"), null)){//用来复制内容
			hl.retrieve("select a.section,b.form,a.testform from sbds_scenario a, sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno=" + div_1.getDouble("fromscseno"));
			div_1.set("form",hl.getString("form"));
			div_1.set("section",hl.getString("section"));
			div_1.set("testform",hl.getString("testform"));
		}
		
		//添加或者更新场景之前
		long version = HUtil.getSequenceNumber("sb_seno");

		// version comes from the same sequence as scseno. The scenario is inserted or updated by
		// scseno.
		div_1.save("sbds_scenario", "scseno;functionid;scname;scnotes;section;opcode;testform;version="+version, "scseno", "I/U");
		
		// The form is keyed by functionid and opcode, so each module and operator pair keeps one
		// form row.
		div_1.save("sbds_scform", "functionid;opcode;form", "functionid;opcode", "I/U");
		// version is put into div_1 only after the scenario save, so the log insert keyed on
		// version adds one fresh row per save, stamped with sysdate.
		div_1.set("version", version);
		//写到日志
		div_1.save("sbds_scenariolog", "version;scseno;functionid;scname;scnotes;form;section;testform;opcode;opdate=sysdate", "version", "I");
		//关闭窗口  刷新结果集
		form.setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent("scadd");
		// The popup is closed through the parent's "scadd" hidden event instead of refreshing this
		// form.
		form.setReflushAfterSave(false);
	}
	
	/**
	 * 单击事件
	 */
	public void clickForm() throws AppException {

	}

	/**
	 * 转义SQL字符串中的单引号
	 */
	private static String escapeSql(String value) {
		// Doubling quotes lets values sit inside single-quoted SQL literals; for example a'b
		// becomes a''b. null is passed through unchanged.
		return value == null ? null : value.replace("'", "''");
	}
	
}
