/*
 * Drives a maintenance page for the detail rows of one znsh rule: a header table div_1 and an
 * editable grid div_2 backed by the sbdc_znshpzmx table. initForm reads the rule id, function id
 * and rule name from the init params and loads that function's stored form definition. It turns
 * the form's columns into the choices of the grid's znshzd select. clickForm adds and removes grid
 * rows, queryForm reloads the grid from div_1's values, and saveForm checks every row before
 * writing inserts and updates. div_1 and div_2 are assigned only inside the config callbacks
 * registered by buildForm, so the other methods rely on those callbacks having run.
 */
package com.nordano.siis.local.business.sys.znsh;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Znsh_GzmxBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			
			@Override
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig();
				hl.add(BuildUtil.buttonForToolBarConfig("doSave"));
				hl.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return hl;
			}
		});
		
		
		form.newTable(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				div_1 = BuildUtil
						.tableConfig("div_1", "\u667a\u80fd\u5ba1\u6838\u67e5\u8be2\u4fe1\u606f");
				div_1.add(BuildUtil.colsConfig("select", "uptype_nonem", "\u7cfb\u7edf", "D"));
				div_1.add(BuildUtil.colsConfig("select", "functionid", "\u529f\u80fd\u6a21\u5757", "D"));
				div_1.add(BuildUtil.colsConfig("text", "shgzmc", "\u89c4\u5219\u540d\u79f0", "D"));
				
				// Hidden column that carries the rule id, which clickForm copies into each added
				// row.
				div_1.add(BuildUtil.colsConfig("text", "znshpzid", "\u89c4\u5219\u7f16\u53f7", "H"));
				
				return div_1;
			}
		});
		
		form.newToolBar(new BuildUtil.Div() {
			
			@Override
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig(false, "\u6dfb\u52a0\u8bf7\u70b9\u51fb\u3010\u589e\u52a0\u3011");
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('addrow')","\u589e\u52a0","xinceng.gif","addrow"));
				return hl;
			}
		});
		
		
		//div_2
		form.newGrid(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 340, "pagetoolbar","12", false).set("isAlertMsgAfterPageLoadNoResult", false);
				div_2.add(BuildUtil.gridColsConfig("text", "znshpzid","\u89c4\u5219\u660e\u7ec6id", 120, "H"));
				
				div_2.add(BuildUtil.gridColsConfig("text", "znshpzmxid","\u89c4\u5219\u660e\u7ec6id", 120, "H"));
				div_2.add(BuildUtil.gridColsConfig("text", "znshpzmxsm", "\u89c4\u5219\u660e\u7ec6\u8bf4\u660e", 190, "E"));
				// The item options are replaced in initForm by the column choices of the selected
				// function's form.
				div_2.add(BuildUtil.gridColsConfig("select", "znshzd", "\u5b57\u6bb5", 160,"E").set("codeType", "item"));
				div_2.add(BuildUtil.gridColsConfig("select", "znshfh", "\u8fd0\u7b97\u7b26", 80,"E").set("codeType", "znysf"));
				div_2.add(BuildUtil.gridColsConfig("text", "znshvalue", "\u503c", 200,"E"));
				
				// The cell text is a comma-separated "label,1,remove,id" value, built in
				// initForm's SQL or in clickForm, which renderClick turns into the remove action
				// and its click params.
				div_2.add(BuildUtil.gridColsConfig("text", "remove", "\u5220\u9664", 60,"E").set("renderer", "renderClick"));
				
				
				return div_2;
			}
		});
		
	}

	// Escapes single quotes for use inside a quoted SQL literal
	private static String quote(String value) {
		// String.valueOf turns null into the text "null", so a null value becomes the literal
		// 'null', not SQL NULL.
		return String.valueOf(value).replace("'", "''");
	}

	@Override
	public void initForm() throws AppException {
		String sql = "";
		// With an empty rule id the grid is filled from aaf3 instead, and no field choices are
		// collected.
		if (!ObjectUtil.equals(commParams.getInitParams()[0], "")) {
			String functionid=commParams.getInitParams()[1];
			// The remove column appends the row's znshpzmxid, so a click on a saved row passes
			// that id as the first click param.
			sql = " select a.znshpzid,a.znshpzmxid,a.znshpzmxsm,a.znshzd,a.znshfh,a.znshvalue  ,'\u5220\u9664'||',1,remove,'||znshpzmxid remove from sbdc_znshpzmx a where a.znshpzid= '"+quote(commParams.getInitParams()[0])+"'";
			// Loads into the shared hl field; the form JSON is read back from it a few lines
			// below.
			hl.retrieve("select b.form from sbds_scform b where b.functionid='"+quote(functionid)+"'");
			div_1.set("functionid", functionid);
			div_1.set("znshpzid", commParams.getInitParams()[0]);
			div_1.set("shgzmc", commParams.getInitParams()[2]);
			div_1.set("uptype_nonem", mdParams.getUptype());
			HList shgz_item_hl=new HList();
			HList item_sy=new HList();
			// Collect the labelled columns of the module's form as field choices
			CommForm comm=new CommForm();
			comm.fromJSONString(hl.getString("form"));
			String[] div=comm.getDivArray();
			int j=0;
			for (int i = 0; i < div.length; i++) {
				HList div_h=comm.getDiv(div[i]);
				String[] pageids=div_h.getPageModelColumnsArray();
				if(!ObjectUtil.equals(pageids, "") ){
					for (int k = 0; k < pageids.length; k++) {
						String pageid_name=pageids[k];
						String pageid_label=div_h.getLabel(pageid_name);
						// A labelled column yields a choice whose value joins div id and column
						// name, e.g. column "name" in div "d1" gives "d1.name".
						if(!ObjectUtil.equals(pageid_name, "") && !ObjectUtil.equals(pageid_label, "") && !ObjectUtil.equals(pageid_name, "checked")){
							j++;
							item_sy.set("aaa102", div_h.getId()+"."+pageid_name);
							item_sy.set("aaa103", "\u5b57\u6bb5\uff1a"+pageid_label);
							shgz_item_hl.add(item_sy);
						}else if(pageid_name.contains("checked")){
							j++;
							item_sy.set("aaa102", div_h.getId()+"."+pageid_name);
							item_sy.set("aaa103", "\u5b57\u6bb5\uff1acheckbox");
							shgz_item_hl.add(item_sy);
						}	
					}
				}	
			}
			div_2.setSelectData("znshzd", shgz_item_hl);		
			// div_1 also keeps the text form of the same choice list.
			div_1.set("itemname", shgz_item_hl.toString());
	}else{
		sql = " select aaa100,eaa246,eaa247,eaa248,eaa249 from aaf3  ";}
		div_2.setSql(sql);
		div_2.retrieve();
	}

	@Override
	public void queryForm() throws AppException {
		div_2.retrieve(div_1);
	}

	@Override
	public void clickForm() throws AppException {
		String ev = commParams.getCurrentValue().toString();
		int nrow = commParams.getCurrentRow();
		HList hl_real=new HList();
		if (ObjectUtil.equals("addrow", commParams.getCurrentValue())) {
			// The id after the last comma is empty, so removing a row that was never saved leaves
			// the first click param empty.
			hl.set("remove", "\u5220\u9664,1,remove,");
			hl.set("znshpzid", div_1.getString("znshpzid"));
			div_2.add(hl);
		}
		// Saved rows are deleted from the table as well, new rows only from the grid
		if (ObjectUtil.equals("remove", commParams.getCurrentValue())) {
			if (!ObjectUtil.equals("", commParams.getClickParams()[0])) {
				// The delete runs at once and does not wait for saveForm.
				SQLUtil.execute(" delete sbdc_znshpzmx  t where t.znshpzmxid='"+quote(commParams.getClickParams()[0])+"'");
				div_2.removeRow(nrow);
			} else
				div_2.removeRow(nrow);	
		}
		// The popups receive the first click param, or the first two joined by a comma.
		if (ObjectUtil.equals(ev, "dmlv")) {
			form
					.setDoOpenPupWin(
							"/pages/commAction.do?method=sys.dmpz.DmpzSjbc",
							"\u4ee3\u7801\u503c\u5f55\u5165", 760, 450,commParams.getClickParams()[0]);
		}else if (ObjectUtil.equals(ev, "selx")) {
			form
					.setDoOpenPupWin(
							"/pages/commAction.do?method=sys.dmpz.DmpzFlzsd",
							"\u5206\u7c7b\u503c\u8bbe\u5b9a", 760, 450,commParams.getClickParams()[0]+','+commParams.getClickParams()[1]);
		}

	}

	@Override
	public void doCheck() throws AppException {
		
	}

	@Override
	public void saveForm() throws AppException {
		for (int i = 0; i < div_2.getRowCount(); i++) {
			
			int be=0;
			// Each check names the failing row 1-based, so i = 2 reports row 3; a throw here comes
			// before the log and the write, so nothing is saved.
			if (ObjectUtil.equals("",div_2.getString("znshpzmxsm", i))) {
				throw form.appException("\u7b2c"+(i+1)+"\u884c\uff0c\u89c4\u5219\u660e\u7ec6\u8bf4\u660e\u4e3a\u7a7a\uff0c\u8bf7\u786e\u8ba4\uff01");
			}
			if (ObjectUtil.equals("",div_2.getString("znshzd", i))) {
				throw form.appException("\u7b2c"+(i+1)+"\u884c\uff0c\u5b57\u6bb5\u4e3a\u7a7a\uff0c\u8bf7\u786e\u8ba4\uff01");
			}
			if (ObjectUtil.equals("",div_2.getString("znshfh", i))) {
				throw form.appException("\u7b2c"+(i+1)+"\u884c\uff0c\u8fd0\u7b97\u7b26\u4e3a\u7a7a\uff0c\u8bf7\u786e\u8ba4\uff01");
			}
			if (ObjectUtil.equals("",div_2.getString("znshvalue", i))) {
				throw form.appException("\u7b2c"+(i+1)+"\u884c\uff0c\u503c\u4e3a\u7a7a\uff0c\u8bf7\u786e\u8ba4\uff01");
			}
			
		}
		BusinessLog.save(form, null, null);
		// Insert or update keyed by znshpzmxid; a new row with an empty id gets its key from the
		// sb_znsh sequence through nvl.
		div_2.save("sbdc_znshpzmx", "znshpzid;znshpzmxid=nvl(:znshpzmxid,sb_znsh.nextval);znshpzmxsm;znshzd;znshfh;znshvalue", "znshpzmxid","I/U");
	}

	@Override
	public void doAudit() throws AppException {

	}

}
