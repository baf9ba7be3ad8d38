/*
 * Builds and runs a popup form for creating or editing a test scenario owned by the logged-in
 * operator. buildForm lays out a save button and the div_1 table. initForm then fills that table:
 * a scseno of "-1" marks a new scenario and loads the copy-source functions, and any other
 * non-empty scseno loads the existing scenario joined with its form row. doCheck refills the
 * source-scenario list when the source function changes. saveForm assigns ids, optionally copies
 * section and form data from the source scenario, writes the scenario, its form row and a log row,
 * then closes the popup.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import java.math.BigDecimal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class CommScenaddBS extends BusinessBSSupport{
	
	@Override
	public void buildForm() throws AppException {
		form.newToolBar ( 
			//按钮放在第一行
			new BuildUtil.Div(){
				public HList config() throws AppException {  
					HList div = BuildUtil.toolbarConfig();
					div.add(    BuildUtil.buttonForToolBarConfig("doSave"));
					return div;
				}
			}
		);
		form.newTable ( 
			new BuildUtil.Div(){
				public HList config() throws AppException {
					div_1 = BuildUtil.tableConfig("div_1","",2);
					div_1.add(BuildUtil.colsConfig("text","opcode","操作人","D",true));
					div_1.add(BuildUtil.colsConfig("select","functionid","功能","D",true));
					div_1.add(BuildUtil.colsConfig("text","scname","场景名称","R",true).set("colspan", 6).set("width", 410));
					div_1.add(BuildUtil.colsConfig());
					div_1.add(BuildUtil.colsConfig("select","fromfunctionid","模块复制来源","E",true));
					div_1.add(BuildUtil.colsConfig("select","fromscseno","场景复制来源","E",true));
					div_1.add(BuildUtil.colsConfig("textArea","scnotes","场景描述(目的)","E",true).set("colspan", 6).set("width", 410).set("height", 100));
					div_1.add(BuildUtil.colsConfig("text","version","版本号","H",true));
					div_1.add(BuildUtil.colsConfig("text","scseno","内码","H",true));
					div_1.add(BuildUtil.colsConfig("text","section","环节","H",true));
					div_1.add(BuildUtil.colsConfig("text","form","场景form","H",true));
					div_1.add(BuildUtil.colsConfig("text","testform","环节form","H",true));
					return div_1; 
				}
			}	 
		);	
	}
	@Override
	public void initForm() throws AppException {
		// Init parameter 0 is the scenario number, where "-1" means a new scenario and an empty
		// value loads nothing; for a new scenario, parameter 1 is the function id.
		String scseno = commParams.getInitParams()[0];
		div_1.set("opcode", LoginManager.getCurrentLoginName());
		//新增场景：列出同一模块下的功能作为模块复制来源
		if(ObjectUtil.equals(scseno,"-1")){
			String functionid = commParams.getInitParams()[1];
			div_1.set("functionid",functionid);
			hl.retrieve("select location from smt_function where functionid='"+quoteLiteral(functionid)+"'");
			String source =hl.getString("location", 0);
			// Keeps the text after the first "bs=", so a location "a?bs=Foo" gives "Foo", which
			// the next query matches as a substring of other functions' locations. A location with
			// nothing after "bs=" leaves no element 1, and the index throws
			// ArrayIndexOutOfBoundsException.
			String location = source.split("bs=")[1];
			HList selectData = new HList();
			HList hcode = new HList();
			//模块复制来源默应认使用修改场景所属模块的全部功能
			hl.retrieve("select functionid,title from smt_function where location like '%"+quoteLiteral(location)+"%'");
			for( int i=0;i<hl.getRowCount();i++){
				// Each option pairs a code with its display text under the aaa102 and aaa103 keys
				// that setSelectData receives.
				hcode.set("aaa102", hl.get("functionid", i));
				hcode.set("aaa103", hl.get("title", i));
				selectData.add(hcode);
			}
			div_1.setSelectData("fromfunctionid", selectData);
			// saveForm reads this -1 back to decide that a new scenario number must be drawn.
			div_1.set("scseno", -1);
		}else if(!ObjectUtil.equals(scseno, "")){
			//修改已有场景时隐藏复制来源下拉框，并载入场景数据
			div_1.setOpItem("fromscseno", "visible","false");
			div_1.setOpItem("fromfunctionid", "visible","false");
			// Parsing through BigDecimal rejects non-numeric text with NumberFormatException and
			// normalizes the value before it goes into the SQL, so " 0012 " becomes "12".
			String scsenoNumber = new BigDecimal(scseno.trim()).toPlainString();
			div_1.setSql("select * from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and a.scseno="+scsenoNumber+"");
			div_1.retrieve();
		}
	}
	public void doCheck() throws AppException {
		if(form.paramsCheckWithoutSave("fromfunctionid")){//选择模块时变换场景复制来源的列表
			String fromfunctionid = div_1.getString("fromfunctionid");
			hl.retrieve("select scseno,scname from sbds_scenario where functionid='"+quoteLiteral(fromfunctionid)+"' order by scseno");
			HList selectData = new HList();
			HList hcode = new HList();
			for( int i=0;i<hl.getRowCount();i++){
				hcode.set("aaa102", hl.get("scseno", i));
				hcode.set("aaa103", hl.get("scname", i));
				selectData.add(hcode);
			}
			div_1.setSelectData("fromscseno", selectData);
		}
	}
	@Override
	public void queryForm() throws AppException {
		System.out.println(div_1.getString("fromscseno"));

	}
	public void clickForm() throws AppException { 
	}
	public void saveForm() throws AppException {
		if(div_1.getDouble("scseno")==-1){
			// A new scenario draws its number from the sb_seno sequence. This has to happen before
			// the saves below, which key on scseno.
			long nscseno = HUtil.getSequenceNumber("sb_seno");
			div_1.set("scseno", nscseno);
		}
		if(!ObjectUtil.equals(div_1.getString("fromscseno"), null)){//保存时，如果选择了场景复制来源，那么这里应该根据选择后，查询该场景的环节、模板,为环节、模板赋值
			hl.retrieve("select a.section,b.form,a.testform from sbds_scenario a, sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+div_1.getDouble("fromscseno")+"");
			div_1.set("form",hl.getString("form"));
			div_1.set("section",hl.getString("section"));
			div_1.set("testform",hl.getString("testform"));
		}
		// The version comes from the same sb_seno sequence as new scenario numbers, so each save
		// gets a fresh value.
		long version =  HUtil.getSequenceNumber("sb_seno");
		// I/U inserts or updates by scseno. The scform row is keyed by function and operator, so
		// scenarios that share both also share one form row.
		div_1.save("sbds_scenario", "scseno;functionid;scname;scnotes;section;opcode;testform;version="+version+"", "scseno", "I/U");
		div_1.save("sbds_scform", "functionid;opcode;form", "functionid;opcode", "I/U");
		// The version is put into div_1 only after the scenario save, where it was passed
		// literally. This lets the insert-only log row, keyed on version, carry the same number.
		div_1.set("version",version);
		div_1.save("sbds_scenariolog", "version;scseno;functionid;scname;scnotes;form;section;testform;opcode;opdate=sysdate", "version", "I");
		form.setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent("scadd");//关闭此弹窗，并向父页面传递标识
		form.setReflushAfterSave(false);

	}
	/**
	 * Doubles each single quote so the value can sit inside a SQL string literal, so a'b becomes
	 * a''b; null is returned as null.
	 */
	private static String quoteLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
}
