/*
 * Edits and replays scripted test steps against another saved form. Grid div_2 holds the steps:
 * action, target item, row, input, expected and actual result. Table div_1 carries hidden
 * scenario, item-catalogue and report fields. initForm loads the target form's JSON and builds the
 * item list, which doCheck and the test run reuse from div_1.itemname. clickForm's 'test' branch
 * creates the target's business object, drives its doCheck, saveForm, queryForm or clickForm step
 * by step, compares captured message boxes with expectations, and writes sbds_screport and
 * sbds_screportmx. saveForm stores the steps and a version log.
 */
package com.nordano.siis.local.business.sys.autoverify.autoordeal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.radow.adapter.CmPageModel;
import com.nordano.odin.framework.radow.adapter.SsBusinessBSSupport;
import com.nordano.odin.framework.radow.util.PathMappingUtil;
import com.nordano.odin.framework.sys.oplog.DefaultOriRollbackImp;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.StringUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.business.CPQueryBS;
import com.nordano.siis.local.business.PSIDNewBS;
import com.nordano.siis.local.business.PSIDQueryBS;
import com.nordano.siis.local.business.PSQueryBS;
import com.nordano.siis.local.comm.BusinessBSSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

public class CommSectionBS extends BusinessBSSupport {
	/**
	 * Each toolbar button passes a value ('sadd', 'scadd', 'addse', 'copyse', 'test', 'deleteRow')
	 * that clickForm compares against to choose its branch.
	 */
	public void buildForm() throws AppException {

		/**
		 * Toolbar
		 */
		form.newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				HList hl = BuildUtil.toolbarConfig();
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('sadd')").set("property", "sadd").set("text", "只采集有效值").set("icon","/images/icon_photodesk.gif"));
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('scadd')").set("property", "scadd").set("text", "界面自动采集").set("icon","/images/folder_go.png"));
				hl.add(BuildUtil.buttonForToolBarConfig("doSave()"));
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('addse')").set("text", "增加环节").set("icon","/commform/images/icon/xinceng.gif"));
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('copyse')").set("text", "复制环节").set("icon","/commform/images/icon/add.gif"));
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('test')").set("text", "测试").set("icon","/commform/img/icon/gears.gif"));
				hl.add(BuildUtil.buttonForToolBarConfig("doClick('deleteRow')").set("text","删除").set("icon", "/commform/img/icon/close.gif"));
				return hl;
			}
		});
		form.newGrid(new BuildUtil.Div() {
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 400, "", "", "", "", true, true);
				// These are the three columns doCheck reacts to: seid re-sorts, action rebuilds
				// the item list, and item fills itemname.
				div_2.set("aftereditCols", "action,item,seid");
				div_2.add(BuildUtil.gridColsConfig("checkbox", "checked","selectall", 20, "E"));
				// The move cells hold text such as "上↑,1,moveup,", written per row in queryForm
				// and clickForm. It carries the moveup and movedown values that clickForm handles.
				div_2.add(BuildUtil.gridColsConfig("text", "moveup","上↑", 30, "D").set("renderer", "renderClick").set("sortable", false));
				div_2.add(BuildUtil.gridColsConfig("text", "movedown","下↓", 30, "D").set("renderer", "renderClick").set("sortable", false));
				div_2.add(BuildUtil.gridColsConfig("text", "caserank","用例归类", 60, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "csjd","测试阶段", 60, "E"));
				div_2.add(BuildUtil.gridColsConfig("number", "seid","序号", 45, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "action","环节", 45, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "item","操作字段", 160, "E"));
				div_2.add(BuildUtil.gridColsConfig("textarea", "sort", "测试说明", 160, "E"));
				div_2.add(BuildUtil.gridColsConfig("text", "itemname","操作名称", 160, "H"));
				div_2.add(BuildUtil.gridColsConfig("text", "acrow","操作行", 100, "E"));
				div_2.add(BuildUtil.gridColsConfig("textarea", "input","输入生成", 200, "E"));
				div_2.add(BuildUtil.gridColsConfig("textarea", "resinput","输入用例", 100, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "exptype", "期望类型", 60, "E"));
				div_2.add(BuildUtil.gridColsConfig("textarea", "expmsg", "期望输出", 200, "E"));
				// The test run fills these. restype is 0 with no message, 1 when the target raised
				// message boxes, and 2 on an AppException. testtype is 0 correct, 1 warning and 2
				// error.
				div_2.add(BuildUtil.gridColsConfig("select", "restype", "实际类型", 60, "D"));
				div_2.add(BuildUtil.gridColsConfig("textarea", "resmsg","实际输出", 200, "E"));
				div_2.add(BuildUtil.gridColsConfig("select", "testtype", "结果类型", 60, "D"));
				div_2.add(BuildUtil.gridColsConfig("number", "sqlhs", "sql耗时(毫秒)", 70, "H"));
				div_2.add(BuildUtil.gridColsConfig("number", "cshs", "测试耗时(毫秒)", 90, "D"));
				div_2.add(BuildUtil.gridColsConfig("number", "hs", "总耗时(毫秒)", 90, "D"));

				return div_2;
			}

		});
		form.newTable(new BuildUtil.Div() {
			public HList config() throws AppException {
				// Hidden fields that hold scenario identity, the serialized item catalogue, the
				// page-element order and the report header saved by the test run.
				div_1 = BuildUtil.tableConfig("div_1", "", 2);
				div_1.add(BuildUtil.colsConfig("text", "functionid",
						"功能","H", true));
				div_1.add(BuildUtil.colsConfig("text", "testform", "TEST界面", "H", true));
				div_1.add(BuildUtil.colsConfig("number", "scseno", "ID", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "scname", "功能名字", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "opseno", "流水号", "H", true));
				div_1.add(BuildUtil.colsConfig("number", "tdseno", "测试报告ID", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "username", "用户名", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "section", "环节", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "form", "界面", "H", true));	
				div_1.add(BuildUtil.colsConfig("date", "csdate", "测试开始时间", "H", true));
				div_1.add(BuildUtil.colsConfig("date", "cedate", "测试结束时间", "H", true));
				div_1.add(BuildUtil.colsConfig("textarea", "itemname", "变量", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "csflag", "成功标志", "H", true));
				div_1.add(BuildUtil.colsConfig("text", "allinputs", "页面元素", "H", true));
				return div_1;
			}

		});
	}

	public void initForm() throws AppException {
		// Init parameters must supply at least three values, in this order: function id, scenario
		// number and the semicolon-separated page-element keys (allinputs) that 'scadd' uses for
		// ordering.
		String functionid = commParams.getInitParams()[0];
		double scseno = NumberUtil.toNumber(commParams.getInitParams()[1]);
		div_1.set("allinputs", commParams.getInitParams()[2]);
		// hl is the shared field list. This join pairs the scenario with its saved form JSON on
		// functionid and opcode.
		hl
				.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="
						+ scseno);
		div_1.set("scseno", scseno);
		div_1.set("functionid", functionid);
		// An empty form means the target page was never saved for this scenario. The item list is
		// then not built, but the query trigger below still fires.
		if (ObjectUtil.equals(hl.getString("form"), "")) {// 校验form是否存在
			this.form.setMsgBox("form 未初始化，请先 点击父窗口的【场景初始化】按钮，保存界面！");
		} else {// form存在时，收集考核界面过程中需要设置元素及设置值的元素(所有非隐藏元素，包括【按钮及元素属性】)用于保存
			// hl_ collects catalogue rows: aaa102 is "divId.column" and aaa103 is the label
			// prefixed with 字段 or 按钮. The single div_ object is refilled and added for every
			// entry.
			HList hl_ = new HList();
			HList div_ = new HList();
			CommForm c = new CommForm();
			c.fromJSONString(hl.getString("form"));
			String[] cs = c.getDivArray();
			int j =0;
			for (int i = 0; i < cs.length; i++) {
				HList h = c.getDiv(cs[i]);
				String[] column = h.getPageModelColumnsArray();				
				if (!ObjectUtil.equals(column,"")) {
					for (int col = 0; col < column.length; col++) {
						String column_maxlength = column[col];
						String column_maxlengthlabel = h.getLabel(column_maxlength);
						// Columns with an empty name or label are left out. Names containing
						// "checked" are the exception and are listed as a checkbox entry.
						if (ObjectUtil.equals(column_maxlength, "")
								|| ObjectUtil.equals(column_maxlengthlabel, "")
								|| column_maxlength.contains("checked")) {// 排除隐藏元素和按钮
							if(column_maxlength.contains("checked")){// selectall按钮单独处理
								j++;
								div_.set("aaa102", h.getId() + "." + column[col]);
								div_.set("aaa103", "字段：checkbox");
								hl_.add(div_);
							}

						} else {
							j++;
							div_.set("aaa102", h.getId() + "." + column[col]);
							div_.set("aaa103", "字段：" + column_maxlengthlabel);
							hl_.add(div_);
						}
					}
				}
			}
			//事件
			div_.set("aaa102", "B.query");
			div_.set("aaa103", "按钮：查询");
			hl_.add(div_);
			div_.set("aaa102", "B.gdata");
			div_.set("aaa103", "按钮：数据生成");
			hl_.add(div_);
			div_.set("aaa102", "B.docalc");
			div_.set("aaa103", "按钮：计算");
			hl_.add(div_);
			div_.set("aaa102", "B.saverollback");
			div_.set("aaa103", "按钮：保存");
			hl_.add(div_);
			div_.set("aaa102", "B.savecommit");
			div_.set("aaa103", "按钮：保存并提交");
			hl_.add(div_);
			div_.set("aaa102", "B.rollback");
			div_.set("aaa103", "按钮：回退！");
			hl_.add(div_);
			// The catalogue feeds the item dropdown and is also kept as text in div_1.itemname.
			// doCheck and the test run map a key back to its label from there instead of
			// re-reading the form.
			this.div_2.setSelectData("item", hl_);
			div_1.set("itemname", hl_.toString());
		}			
			// Fires query so the saved steps load right after init.
			this.form.setTriggerEvent("query");
	}

	public void queryForm() throws AppException {
		double scseno = div_1.getDouble("scseno");
		// section holds the grid as serialized by saveForm. fromObject restores it only when it is
		// non-empty.
		hl.retrieve("select section from sbds_scenario where scseno=" + scseno);	
		if (hl.getRowCount() > 0) {
			if (!ObjectUtil.equals(hl.getString("section"),"")){
				this.div_2.fromObject(hl.getString("section"));
				for (int idx = 0; idx < div_2.getRowCount(); idx++) {			
					// The move cells are rewritten on every row, so restored steps show the
					// clickable up and down controls.
					this.div_2.set("moveup","上↑,1,moveup,", idx);
					this.div_2.set("movedown", "下↓,1,movedown,", idx);
				}
			}			
		}
		
	}

	public void doCheck() throws AppException {
		// Every branch below reads and writes only the row being edited.
		int currenRow = commParams.getCurrentRow();		
		//测试环节中行排序
		if (this.form.paramsCheckWithoutSave("seid")) {
			// Editing a sequence number re-sorts the whole grid ascending by seid.
			this.div_2.setDoSort("seid asc");
		}	
		if (this.form.paramsCheckWithoutSave("action")) {
			// 环节变化时重新生成操作字段的下拉数据
			long scseno = div_1.getLong("scseno");
			String action = div_2.getString("action", currenRow);
			//界面取数
			HList hl_ = new HList();
			HList div_ = new HList();
			if (ObjectUtil.equals(action , "K")){
				div_.set("aaa102", "B.query");
				div_.set("aaa103", "按钮：查询");
				hl_.add(div_);
				div_.set("aaa102", "B.gdata");
				div_.set("aaa103", "按钮：数据生成");
				hl_.add(div_);
				div_.set("aaa102", "B.docalc");
				div_.set("aaa103", "按钮：计算");
				hl_.add(div_);
				div_.set("aaa102", "B.saverollback");
				div_.set("aaa103", "按钮：保存");
				hl_.add(div_);
				div_.set("aaa102", "B.savecommit");
				div_.set("aaa103", "按钮：保存并提交");
				hl_.add(div_);
				div_.set("aaa102", "B.rollback");
				div_.set("aaa103", "按钮：回退！");
				hl_.add(div_);
			}else if (ObjectUtil.equals(action , "I")){
				hl
						.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="
								+ scseno);
				CommForm c = new CommForm();
				c.fromJSONString(hl.getString("form"));
				String[] cs = c.getDivArray();
				for (int i = 0; i < cs.length; i++) {
					HList h = c.getDiv(cs[i]);
					String[] column = h.getColumnsArray();							
					for (int col = 0; col < column.length; col++) {
						String column_maxlength = column[col];
						String column_maxlengthlabel = h
								.getLabel(column_maxlength);
						if (ObjectUtil.equals(column_maxlength, "")
								|| ObjectUtil.equals(column_maxlengthlabel, "")
								|| column_maxlength.contains("checked")) {// 排除隐藏元素和按钮
							if (column_maxlength.contains("checked")) {// selectall按钮单独处理
								div_.set("aaa102", h.getId() + "." + column[col]);
								div_.set("aaa103", "字段：checkbox");
								hl_.add(div_);
							}
						} else {
							// The first object of the REDH buffer maps each column name to its
							// mode letter.
							JSONArray ja = h.getBufferJSONArray("REDH");
							JSONObject jo = ja.getJSONObject(0);														
							String redh = jo.getString(column[col]);														
							if (ObjectUtil.equals(redh, "E")
									|| ObjectUtil.equals(redh, "R")) {// 筛选出所有可编辑的元素进行设值，隐藏元素和标签元素将不用设置
								div_.set("aaa102", h.getId() + "."+ column[col]);
								div_.set("aaa103", "字段：" + column_maxlengthlabel);
								hl_.add(div_);
							}
						}
					}
				}
			}else {
				hl
				.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="
						+ scseno);
				CommForm c = new CommForm();
				c.fromJSONString(hl.getString("form"));
				String[] cs = c.getDivArray();
				for (int i = 0; i < cs.length; i++) {
					HList h = c.getDiv(cs[i]);
					String[] column = h.getColumnsArray();							
					for (int col = 0; col < column.length; col++) {
						String column_maxlength = column[col];
						String column_maxlengthlabel = h.getLabel(column_maxlength);
						if (ObjectUtil.equals(column_maxlength, "")
								|| ObjectUtil.equals(column_maxlengthlabel, "")
								|| column_maxlength.contains("checked")) {// 排除隐藏元素和按钮
							if (column_maxlength.contains("checked")) {// selectall按钮单独处理
								div_.set("aaa102", h.getId() + "." + column[col]);
								div_.set("aaa103", "字段：checkbox");
								hl_.add(div_);
							}
						} else {
							JSONArray ja = h.getBufferJSONArray("REDH");
							JSONObject jo = ja.getJSONObject(0);														
							String redh = jo.getString(column[col]);	
							if ((ObjectUtil.equals(action, "I") && ( ObjectUtil.equals(redh, "E") || ObjectUtil.equals(redh, "R"))) ||
								((ObjectUtil.equals(action, "C") || ObjectUtil.equals(action, "D") )&&  !(ObjectUtil.equals(redh, "H")))) {// 筛选出所有可编辑的元素进行设值和验证，隐藏元素和标签元素将不用设置
								div_.set("aaa102", h.getId() + "."	+ column[col]);
								div_.set("aaa103", "字段：" + column_maxlengthlabel);
								hl_.add(div_);
							}
						}
					}
				}
			}		
			// C compares a value instead of setting one, so the expected type is forced to 0 and
			// locked. Every other action unlocks it.
			if (ObjectUtil.equals(action , "C")) {
				div_2.set("exptype", "0", currenRow);
				div_2.setOpItem("exptype", "disabled", "true");
			}else {
				div_2.setOpItem("exptype", "disabled", "false");
			}
			// An empty list keeps the old dropdown data. The row's item is always cleared because
			// the old choice may not belong to the new action.
			if (hl_.getRowCount()>0) {this.div_2.setSelectData("item", hl_);}
			div_2.set("item", "", currenRow);				
		}
		//元素变化，取数
		if (this.form.paramsCheckWithoutSave("item")) {
			//元素变化收集变量名及元素标签名
			String item = div_2.getString("item", currenRow);			
			HList hl_ = new HList();
			// The first catalogue entry whose key equals the chosen item gives the label. With no
			// match, itemname is left unchanged.
			hl_.fromObject(div_1.getString("itemname"));
			for (int numi=0;numi<hl_.getRowCount();numi++){
				if (ObjectUtil.equals(div_2.getString("item", currenRow),hl_.get("aaa102", numi))){
					div_2.set("itemname",hl_.get("aaa103", numi), currenRow);
					break;
				}
			}	
		}
		
	}

	public void clickForm() throws AppException {
		//event clicked
		String newValue = commParams.getCurrentValue().toString();
		int previousRow = commParams.getCurrentRow();
		//环节中增加测试环节
		if (ObjectUtil.equals(newValue, "addse")) {
			// find returns the first checked row or -1. The blank row is inserted at that index,
			// ahead of the checked row. With 5 rows and row 2 checked, the new row becomes row 2;
			// with none checked, it is appended at 5.
			int idx = this.div_2.find("([checked]='true')");//判断是否有选定的环节
			if (idx==-1){idx = this.div_2.getRowCount();
				//===如果是最后一行则增加一行空白数据，其他的话则插入一行空白数据==
			}
			this.div_2.add(idx);
			// New steps default to expected type 0, unchecked, with working move cells.
			this.div_2.set("exptype","0", idx);
			this.div_2.set("checked", "false", idx);	
			this.div_2.set("moveup","上↑,1,moveup,", idx);
			this.div_2.set("movedown", "下↓,1,movedown,", idx);	
			
		}else if (ObjectUtil.equals(newValue, "copyse")) {
			String functionid = div_1.getString("functionid");
			int idx = this.div_2.find("([checked]='true')");//判断是否有选定的环节
			if (idx==-1){idx = this.div_2.getRowCount();
				//===如果是最后一行则增加一行空白数据，其他的话则插入一行空白数据==
			}
			// Opens the copy window for this function. subhiddenForm inserts the rows that window
			// returns.
			this.form.setDoOpenPupWin("/commform/commpages/comm/comm.jsp?method=sys.autoverify.autoordeal.CommSecCopy", "复制环节",0.9,0.9,functionid+",");
		}else if (ObjectUtil.equals(newValue, "test")) {
			//测试报告单号
			long num;
			// With no original value on the click, a new report number is drawn from sb_seno.
			// Otherwise the number passed in is reused.
			if (ObjectUtil.equals(commParams.getCurrentOriginalValue(), "")) {
				num = HUtil.getSequenceNumber("sb_seno");
			}else {
				num = Long.parseLong(commParams.getCurrentOriginalValue().toString());
			}
			//获取界面JSON，ssbs对象化，回退CommParams参数			
			String formstr = new HList("select b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and  scseno="
					+ this.div_1.getDouble("scseno")).getString("form");
			// form_ is an in-memory copy of the target page, bound to the current request. Every
			// step reads and writes it.
			CommForm form_ = new CommForm();
			form_.setHttpServletRequest(this.form.getHttpServletRequest());
			form_.fromJSONString(formstr);	
			//根据location对象化类并设置初始化参数
			String location = form_.getDiv("MDParams").getString("location"); 
			// Anything from the first '-' on is cut, but only when the dash is not the first
			// character: "abc-2" becomes "abc". The result is mapped to a class path and
			// instantiated.
			location = StringUtil.getBSFromLocation(location);            		
			if(location.indexOf("-")>0){
				location = location.substring(0,location.indexOf("-"));
			}			
			Object o = InvokeUtil.newInstance(PathMappingUtil.getRealBSPath(location));			
			if(o instanceof SsBusinessBSSupport) {
				((SsBusinessBSSupport)o).pm = new CmPageModel();
				CmPageModel pm = ((SsBusinessBSSupport)o).pm;
				pm.request = this.form.getHttpServletRequest();
			}		
			// commparam is the target form's commParams div. Each step writes currentDiv,
			// currentColumn, currentRow, currentEvent and currentValue into it before invoking the
			// target.
			HList commparam = form_.getDiv("commParams");	
			form_.setCommParamsPageRetrieveFlag("1");
			//循环逐行测试
			int MsgBoxE= 0,MsgBoxW= 0;
			DateUtil time = new DateUtil();
			DateUtil time_ = new DateUtil();
			this.div_1.set("csdate",DateUtil.now());

			for (int i = 0; i < this.div_2.getRowCount(); i++) {	
				time.start();
				String res ="";	
				String resflag="0";
				HList hl_ = new HList();
				// The label is the text after the full-width colon, so "字段：姓名" yields "姓名".
				hl_.fromObject(div_1.getString("itemname"));
				for (int numi=0;numi<hl_.getRowCount();numi++){
					if (ObjectUtil.equals(div_2.getString("item",i),hl_.get("aaa102", numi))){
						String l = hl_.get("aaa103", numi).toString();
						String label = l.substring(l.indexOf("：") + 1);
						this.div_2.set("itemname",label,i);
						break;
					}
				}	
				String action = this.div_2.getString("action",i);
				String item = this.div_2.getString("item",i);
				// An empty item is allowed for D, which becomes D.SQL, and for L, which becomes
				// L.sqldata. Otherwise an empty action or item stops the whole run and reports the
				// 1-based row.
				if (ObjectUtil.equals(action, "D") && ObjectUtil.equals(item, "")) {//更新数据SQL
					item = "D.SQL";
				}else if (ObjectUtil.equals(action, "L") && ObjectUtil.equals(item, "")) {//设置测试用例输SQL
					item = "L.sqldata";
				}else if ((ObjectUtil.equals(action, "") || ObjectUtil.equals(item, "")) && !ObjectUtil.equals(action, "D")){
					this.form.setMsgBox("第"+(i+1)+"行,'环节动作'或者'操作字段'不能为空！","error");
					return ;
				}
				// The item splits at its first dot into div id and column. "div_1.aae135" gives b
				// "div_1" and i_ "aae135".
				String b = item.substring(0, item.indexOf("."));
				String i_ = item.substring(item.indexOf(".") + 1);				
				try{					
					if (ObjectUtil.equals(action,"I") || ObjectUtil.equals(action,"C")) {	//执行字段事件					
						HList JSONc = form_.getDiv(b);
						
						String it =  this.div_2.getString("acrow",i);
						String divType = JSONc.getDivType();
						int acRow = 0;
						String event = "doCheck";
						// The target row is resolved only for div types 0 and 1, and stays 0 for
						// others. Text starting with "(" is a find expression; otherwise it is
						// parsed as a row number. A miss or a non-number gives -1 and stops the
						// run.
						if (ObjectUtil.equals(divType, "0")||ObjectUtil.equals(divType, "1")){
							if (it.startsWith("(")) {
								acRow = JSONc.find(it);
								if (acRow == -1) {
									form.setMsgBox("第"+(i+1)+"行,【操作行】：【"+it+"】未找到对应行数据。" );
									return;
								}
							}else {
								if (ObjectUtil.equals(it, null)) {
									acRow = 0;
								}else {
									try{
										acRow = (int) Long.parseLong(it);
										if (acRow == -1) {
											form.setMsgBox("第"+(i+1)+"行,【操作行】：【"+it+"】未找到对应行数据。" );
											return;
										}
									}catch (Exception e) {
										acRow = -1;
									}
								}
							}
							
							if (acRow == -1) {
								form.setMsgBox("第"+(i+1)+"行,【操作行】【"+it+"】有问题!不符合规则。" );	
								return;
							}
						}
								
							
						String input = this.div_2.getString("input",i);

						// Input is generated only while resinput is empty. A select without '@'
						// runs as written. A select containing "@div.col@" first has that
						// placeholder replaced by the target's value at that div, column and row.
						// In both cases column i_ of the first result row becomes the input. Any
						// other text is used literally.
						if (ObjectUtil.equals(this.div_2.getString("resinput",i), "")) {	//设置输入值
							
							time_.start();
							if (input.startsWith("select") && input.indexOf("@") < 0){//不依赖界面数据
								hl.retrieve(input);
								if (hl.getRowCount() == 0) {
									form.setMsgBox("无法生成测试用例输入数据！SQL:" + input );;
									return;
								}		
								input = hl.getString(i_,0);
							}else if (input.startsWith("select") && input.indexOf("@") > 0){//依赖界面数据
								String	s= input.substring(input.indexOf("@") + 1);
								String s_= s.substring(0,s.indexOf("@"));
								String b_= s_.substring(0, s_.indexOf("."));
								String i__= s_.substring(s_.indexOf(".") + 1);
								String in= form_.getDiv(b_).getString(i__,acRow);
								String sql = input.replace("@"+s_+"@", in);
								hl.retrieve(sql);
								if (hl.getRowCount() == 0) {
									form.setMsgBox("无法生成测试用例输入数据！SQL:" + input );;
									return;
								}		
								input = hl.getString(i_,0);
							}
							time_.stop();
							// Time spent generating the input is kept apart so cshs can exclude it
							// later.
							this.div_2.set("sqlhs",time_.elapsedTime(), i);
							this.div_2.set("resinput", input, i);				
							if (ObjectUtil.equals(input, "") && ObjectUtil.equals(action, "I")) {
								form.setMsgBox("第"+(i+1)+"行,测试用例为空或者是输入sql的查询体别名有误！","error");
								return;
							}
						}	
						input = this.div_2.getString("resinput",i);
						// The literal text null or NULL means the field is set to null.
						if (ObjectUtil.equals(input, "null") || ObjectUtil.equals(input, "NULL")){
							input = null;
						}
						//=== 判断是否数据库数据 ===
						String param_old = JSONc.getString(i_,acRow);
						if (param_old.startsWith("select")) {
							hl.retrieve(param_old);
							if (hl.getRowCount() == 0) {
								form.setMsgBox("无法生成测试用例输入数据！SQL:" + param_old );
								return;
							}
							param_old = hl.getString(i_,0);
						}

						// C only reads. The current value becomes the result, and a non-null input
						// replaces expmsg, so the later check is an exact match of both type and
						// message.
						if (ObjectUtil.equals(action,"C")) {
							if (!ObjectUtil.equals(input, null)){this.div_2.set("expmsg", input, i);}	
							res = param_old;
						}else {	
							JSONc.set(i_, input, acRow);
							commparam.set("currentDiv", b);
							commparam.set("currentColumn", i_);
							commparam.set("currentEvent", event);
							commparam.set("currentRow", acRow);
							commparam.set("currentOriginalValue", param_old);
							commparam.set("currentValue", input);
							//查询类元素改值需先查询数据赋值
							if (i_.startsWith("psquery") || i_.startsWith("cpquery") || i_.startsWith("psidquery")|| i_.startsWith("psidnew")) {																			
								if (i_.startsWith("psquery")) {
									PSQueryBS.queryFromAae135OrEac001(form_);
								}else if  (i_.startsWith("cpquery")) {
									CPQueryBS.queryFromAab001(form_);
								}else if  (i_.startsWith("psidquery")) {
									PSIDQueryBS.queryFromAae135(form_);
								}else if  (i_.startsWith("psidnew")) {
					            	PSIDNewBS.queryFromAae135(form_);
					            	if (ObjectUtil.equals(form_.getDiv(b).getString("psidnew"),"")) {
					            		form_.getDiv(b).set("psidnew", input);
					            	}
								}
								commparam.set("checkRate", commparam.getString("checkRate_"+i_));
								commparam.set("checkDraft", commparam.getString("checkDraft_"+i_));
							}
							form_.setCommParamsPageRetrieveFlag("1");
							InvokeUtil.dynaCall(o, "setForm", form_);	
							InvokeUtil.dynaCall(o, event);
						}
						
					}else if (ObjectUtil.equals(action,"K")) {
						// K is a button event, so the field-level context is cleared first.
						commparam.set("currentDiv", "");
						commparam.set("currentColumn", "");
						commparam.set("currentRow", "");
						commparam.set("currentOriginalValue", "");
						commparam.set("currentValue", "");
						if (i_.toLowerCase().contains("save")){
							commparam.set("currentEvent", "save");
							// Save sets auflag 1 on MDParams and runs saveForm between GLog.cutab
							// and dutab. The operation number is read from GLog into opseno before
							// dutab. The key then decides whether the transaction is rolled back
							// (saverollback) or committed (savecommit).
							form_.setMDParamsAuflag(form_.getMDParams(), "1");
							GLog.cutab();
							InvokeUtil.dynaCall(o, "setForm", form_);	
							InvokeUtil.dynaCall(o, "saveForm");
							this.div_1.set("opseno", GLog.getOpseno());//设置为当前操作的流水号
							
							GLog.dutab();
							if (i_.toLowerCase().contains("saverollback")){//回滚
								HUtil.rollback();
							}
							if (i_.toLowerCase().contains("savecommit")){//提交
								HUtil.commit();
							}
						}else {
							// Strips any prefix up to a further dot. Keys without one, such as
							// "query", stay whole.
							i_ = i_.substring(i_.indexOf(".") + 1);
							if (i_.toLowerCase().contains("query")){
								commparam.set("currentEvent", "query");
								InvokeUtil.dynaCall(o, "setForm", form_);	
								InvokeUtil.dynaCall(o, "queryForm");
							}else if (i_.toLowerCase().contains("rollback")){//回退	
								// Takes the user's most recent log row for this function with
								// eae024 '0'; the ordered subquery with rownum = 1 keeps only the
								// newest opseno.
								hl.retrieve("select * from (select * from sbds_userlog a where functionid = '"+quoteLiteral(this.div_1.getString("functionid"))+"' and aae011 = '"+quoteLiteral(LoginManager.getCurrentLoginName())+"' and eae024 = '0' order by a.opseno desc) where rownum = 1");
								DefaultOriRollbackImp driirollback = new DefaultOriRollbackImp();
								driirollback.checkRollBackStatus(hl);
								
								Long shpch = hl.getLong("shpch");
								Long opseno = hl.getLong("opseno");
								
								//没有提交不需要判断审核，
								if (!ObjectUtil.equals(hl.getString("sbzt"),"11")) {
									driirollback.checkRollBackAudit(hl);
								}
								driirollback.doBeforeRollBack(hl);
								if (!ObjectUtil.equals(hl.getString("sbzt"),"11")) {//没有提交不需要回滚，
									GLog.dbrol(shpch);
									HList hl1 = new HList();
									// Log rows of the same batch not already flagged 1 get draft
									// status 11. The session is flushed before they are saved with
									// shpch reset to 0 and the cz fields cleared.
									hl1.retrieve("select opseno,aae011,aae036 from sbds_userlog a where shpch="+ shpch+ " and auflag<>'1'");
									if (hl1.getRowCount()>0){
										for (int k = 0; k < hl1.getRowCount(); k++) {
											BusinessLog.saveDraft(null,hl1.getLong("opseno",k),"11","0","");
										}
										HUtil.getHSession().flush();
										hl1.save("sbds_userlog","shpch=0;czcode=null;czdate=null;tbgyy=null;aae011;aae036","opseno","U");
									}
								}
								BusinessLog.saveDraft(null, opseno,"99","1",null);	
								driirollback.doAfterRollBack(hl);
							}else {
								// Other buttons are sent as a click event, with the button name as
								// the current value.
								commparam.set("currentEvent", "click");
								commparam.set("currentValue", i_);
								GLog.cutab();
								InvokeUtil.dynaCall(o, "setForm", form_);	
								InvokeUtil.dynaCall(o, "clickForm");
								GLog.dutab();
							}																		
						}
						
					}else if (!ObjectUtil.equals(action,"D")) {//设置测试用例输SQL
						// Any action other than I, C, K, D and L is reported and its row skipped
						// without result fields.
						if (!ObjectUtil.equals(action,"L")) {
							this.form.setMsgBox("环节动作"+action+"定义不正确！");
							continue;
						}
						// L runs its input SQL and compares column i_ of the first row with expmsg
						// exactly: equal gives 0, otherwise 2 counted as an error. It records
						// timings itself, then skips the generic comparison.
						String inputsql = this.div_2.getString("input",i);
						hl.retrieve(inputsql);
						if (hl.getRowCount() == 0) {
							form.setMsgBox("无法生成测试用例输入数据！SQL:" + inputsql );;
							return;
						}		
						String resinput = hl.getString(i_,0);
						this.div_2.set("resinput", resinput, i);				
						if (ObjectUtil.equals(this.div_2.getString("expmsg",i), this.div_2.getString("resinput",i))) {
							this.div_2.set("testtype", "0", i);
							}
						else{
							this.div_2.set("testtype", "2", i);
							MsgBoxE++;
						}
						this.div_2.set("seord", i, i);
						if(ObjectUtil.equals(this.div_2.getLong("sqlhs",i),null)){
							this.div_2.set("sqlhs", 0, i);
						}
						time.stop();
						this.div_2.set("hs", time.elapsedTime(), i);
						// Step time below SQL time would give a negative figure, so cshs is held
						// at 0.
						if ( time.elapsedTime() < this.div_2.getLong("sqlhs",i)) {
							this.div_2.set("cshs", 0, i);
						}else{
							this.div_2.set("cshs", (time.elapsedTime()-this.div_2.getLong("sqlhs",i)), i);
						}
						continue;
					}else {
						String inputsql = this.div_2.getString("input",i);
						try {
							//===支持多条依次执行===
							if (!ObjectUtil.equals(inputsql,"")){
								// Input starting with "call" runs as a procedure. Otherwise it is
								// split on ';' and each piece runs in order, so "update …; delete
								// …" gives two statements. An empty input runs nothing, and the
								// commit follows either way.
								if (inputsql.trim().startsWith("call")){//存储过程
									SQLUtil.callProcedure(inputsql);
								}else{
									String[] inputsqls = inputsql.split(";");
									for (int sq_i = 0;sq_i<inputsqls.length;sq_i++){
										SQLUtil.execute(inputsqls[sq_i]);
									}
								}
								
							}
						}catch (Exception e) {
							// A failing statement stops the whole run. The message shows the row
							// number and the error text.
							this.form.setMsgBox("第"+(i+1)+"行,执行sql("+inputsql+")有问题!"+"错误代码:\n"+e);
							return;
						}				
						HUtil.commit();
					}			
					
					//===resmsg===
					// 收集弹框信息
					JSONArray JSONmsg = form_.getDiv("msgBox").getJSONArray();
					if (!JSONmsg.isEmpty()) {
						resflag="1";
						for (int j = 0;j< JSONmsg.size();j++){
							res += JSONmsg.getString(j).replace("info(\"", "").replace("\")", "");
						}
						form_.setDiv("msgBox", null);
					}
					
				}catch (AppException e) {		
					//异常回滚
					HUtil.rollback();
					resflag="2";
					res=e.toString();
					//=============获取异常信息
					JSONArray JSONmsgerr = form_.getDiv("msgBox").getJSONArray();
					if (!JSONmsgerr.isEmpty()) {
						form_.setDiv("msgBox", null);
					}
				}
				if (ObjectUtil.equals(action, "K") && i_.toLowerCase().contains("save")){
					this.form.setReflushAfterSave(false);
				}
				this.div_2.set("restype", resflag, i);
				this.div_2.set("resmsg", res, i);
				//=====验证是否一致
				if (!ObjectUtil.equals(action,"C")) {//非C
					if (ObjectUtil.equals(this.div_2.getString("exptype",i), this.div_2.getString("restype",i))) {//相同
						if (!ObjectUtil.equals(this.div_2.getString("expmsg",i),null) && ObjectUtil.nvl(this.div_2.getString("resmsg",i),"").contains(this.div_2.getString("expmsg",i))) {//非空且包含
							this.div_2.set("testtype", "0", i);//正确
						}else if (ObjectUtil.equals(this.div_2.getString("resmsg",i),null)&& ObjectUtil.equals(this.div_2.getString("expmsg",i),null)){//同空
							this.div_2.set("testtype", "0", i);//正确
						}
						else{
							this.div_2.set("testtype", "1", i);//警告
							MsgBoxW++;
						}
					}else{//类型不同，任一为2则为错误
						if (ObjectUtil.equals(this.div_2.getString("exptype",i), "2") || ObjectUtil.equals(this.div_2.getString("restype",i), "2")) {
							this.div_2.set("testtype", "2", i);//错误
							MsgBoxE++;
						}else{
							this.div_2.set("testtype", "1", i);//警告
							MsgBoxW++;
						}
					}
				}else{//C
					if (ObjectUtil.equals(this.div_2.getString("exptype",i), this.div_2.getString("restype",i)) && ObjectUtil.equals(this.div_2.getString("resmsg",i), this.div_2.getString("expmsg",i))) {//相同
						this.div_2.set("testtype", "0", i);//正确
					}else{//不同
						this.div_2.set("testtype", "2", i);//错误
						MsgBoxE++;
					}
				}
				this.div_2.set("seord", i, i);
				if(ObjectUtil.equals(this.div_2.getLong("sqlhs",i),null)){
					this.div_2.set("sqlhs", 0, i);
				}
				time.stop();
				this.div_2.set("hs", time.elapsedTime(), i);					
				// Unlike the L branch, this difference is not held at zero.
				this.div_2.set("cshs", (time.elapsedTime()-this.div_2.getLong("sqlhs",i)), i);//总共减去sql耗时
				
			}						
			// csflag is 2 when any error occurred, 1 when there were only warnings, and 0 when
			// every step passed.
			if (MsgBoxE+MsgBoxW>0){
				if (MsgBoxE>0){
					this.div_1.set("csflag", "2");
				}else{
					this.div_1.set("csflag", "1");
				}
				this.form.setMsgBox("测试结果—错误:"+MsgBoxE+"条!,提示"+MsgBoxW+"条!");
			}else{
				this.div_1.set("csflag", "0");
				this.form.setMsgBox("测试结果—完全正确!");
			}
			//保存测试
			this.div_1.set("tdseno",num);
			this.div_1.set("username",LoginManager.getCurrentLoginName());
			this.div_1.set("section",this.div_2.toString());
			this.div_1.set("form",form_.toJSONString());
			this.div_1.set("testform",this.form.toJSONString());
			this.div_1.set("cedate",DateUtil.now());
			this.div_1.save("sbds_screport", "tdseno;scseno;username;section;form;csdate;cedate;opseno;csflag", null,"I");
			//保存MX
			this.div_2.save("sbds_screportmx", "tdseno="+num+";seord;action;item;input;resinput;exptype;expmsg;hs;restype;resmsg;testtype;itemname;csjd;sort;caserank", null,"I");
			HUtil.commit();
		}else if (ObjectUtil.equals(newValue, "deleteRow")) {
			//保留未选中的行
			this.div_2.filterToThis("(([checked] = 'false') || ([checked] = ''))");
		}else if (ObjectUtil.equals(newValue, "moveup")) {
			//当前行
			int idx = previousRow;
			// The row is taken out and re-added one position higher. The top row cannot move up.
			if (idx == 0) {
				throw form.appException("已移到第一行，不能再上移！");
			}else{
				hl = this.div_2.getRowHList(idx);
				this.div_2.removeRow(idx);
				this.div_2.add(hl, idx - 1);
				this.div_2.setScrollToRow(idx - 1);
				
			}
		}else if (ObjectUtil.equals(newValue, "movedown")) {
			//当前行
			int idx = previousRow;
			// The last row cannot move down.
			if (idx == this.div_2.getRowCount() -1) {
				throw form.appException("已移到最后一行，不能再下移！");
			}else{
				hl = this.div_2.getRowHList(idx);
				this.div_2.removeRow(idx);
				this.div_2.add(hl, idx + 1);
				this.div_2.setScrollToRow(idx + 1);
			}
		}else if (ObjectUtil.equals(newValue, "scadd")) {
			//添加数据
			if(this.div_2.getRowCount()> 0d) {
				this.form.confirm("环节的数据是否都从界面直接取得？\n注：这样会导致原来测试环节的数据清空。", true);
				this.div_2.reset();	
			}
			double scseno = this.div_1.getDouble("scseno");
			hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+ scseno);
			//界面筛选重新配置div_2
			CommForm c = new CommForm();
			c.fromJSONString(hl.getString("form"));
			String[] cs = c.getDivArray();
			int js = 0;
			for (int i = 0; i < cs.length; i++) {
				HList h = c.getDiv(cs[i]);
				String[] column = h.getPageModelColumnsArray();			
				for (int col = 0; col < column.length; col++) {
					String column_maxlength = column[col];
					String column_maxlengthlabel = h.getLabel(column_maxlength);
					if (ObjectUtil.equals(column_maxlength, "")|| ObjectUtil.equals(column_maxlengthlabel, "")) {// 排除隐藏元素
					} else {
						JSONArray ja = h.getBufferJSONArray("REDH");
						JSONObject jo = ja.getJSONObject(0);														
						String redh = jo.getString(column[col]);	
						if (ObjectUtil.equals(redh, "E") || ObjectUtil.equals(redh, "R")) {
							JSONArray aja = h.getJSONArray();
							int ajarow=0;
							for (int j=0; j < aja.size(); j++) {
								JSONObject jaa = (JSONObject) aja.get(j);
								if (!ObjectUtil.equals(column_maxlength, "")
										&& !ObjectUtil.equals(column_maxlengthlabel, "")
										&& !column_maxlength.contains("checked")) {// 排除隐藏元素和按钮
									String s = null;
									//测试环节
									this.div_2.set("checked", "false", js);
									this.div_2.set("moveup","上↑,1,moveup,", js);
									this.div_2.set("movedown", "下↓,1,movedown,", js);	
									this.div_2.set("action", "I", js);
									this.div_2.set("item", h.getId() + "."+ column[col], js);
									this.div_2.set("itemname", column_maxlengthlabel, js);
									this.div_2.set("acrow", ajarow, js);
									// A value ending in T00:00:00 keeps only its first ten
									// characters. Any other 19-character value containing T, ':'
									// and '-' has its T replaced by a space. Everything else is
									// used as is.
									if (jaa.get(column_maxlength).toString().endsWith("T00:00:00")){
										s =jaa.get(column_maxlength).toString().substring(0,10);
									}else if (jaa.get(column_maxlength).toString().length()==19 && jaa.get(column_maxlength).toString().contains("T") && jaa.get(column_maxlength).toString().contains(":") && jaa.get(column_maxlength).toString().contains("-") ){
										s =jaa.get(column_maxlength).toString().replace("T", " ");
									}else{
										s =jaa.get(column_maxlength).toString();
									}
									this.div_2.set("resinput", s, js);
									this.div_2.set("exptype", "0", js);
									ajarow++;
									js++;
								}
							}
						}												
					}
				}
			}
			// Rows whose item matches each allinputs key come first, in key order. All remaining
			// rows follow in their earlier order.
			JSONArray div_2RowsOriginalJSON = this.div_2.getJSONArray();
			//按页面元素（allinputs）的顺序重新排列环节
			JSONArray div_2RowsOriginalJSON_ = this.div_2.getJSONArray();
			JSONArray div_2RowsResortJSON = new JSONArray();
			String[] allinputs = this.div_1.getString("allinputs").split(";");
			for (int j = 0; j < allinputs.length; j++) {				
				String RhEKey =	allinputs[j];
				for (int i = 0; i < div_2RowsOriginalJSON.size(); i++) {
					JSONObject row = div_2RowsOriginalJSON.getJSONObject(i);
					if (RhEKey.equals(row.get("item").toString())) {
						div_2RowsResortJSON.add(row);
						div_2RowsOriginalJSON_.remove(row);
					}					
				}
			}
			div_2RowsResortJSON.addAll(div_2RowsOriginalJSON_);			
			this.div_2.resetJSONArray(div_2RowsResortJSON);
		}else if (ObjectUtil.equals(newValue, "sadd")) {
			//添加数据
			if(this.div_2.getRowCount()> 0d) {
				this.form.confirm("环节的数据是否都从界面直接取得？\n注：这样会导致原来测试环节的数据清空。", true);
				this.div_2.reset();
			}
			double scseno = this.div_1.getDouble("scseno");
			hl.retrieve("select a.section,b.form from sbds_scenario a,sbds_scform b where a.functionid=b.functionid and a.opcode=b.opcode and scseno="+ scseno);		
			CommForm c = new CommForm();
			c.fromJSONString(hl.getString("form"));
			String[] cs = c.getDivArray();
			int js = 0;
			for (int i = 0; i < cs.length; i++) {
				HList h = c.getDiv(cs[i]);
				String[] column = h.getColumnsArray();			
				for (int col = 0; col < column.length; col++) {
					String column_maxlength = column[col];
					String column_maxlengthlabel = h.getLabel(column_maxlength);
					if (ObjectUtil.equals(column_maxlength, "")
							|| ObjectUtil.equals(column_maxlengthlabel, "")) {// 排除隐藏元素和按钮
					} else {
						JSONArray ja = h.getBufferJSONArray("REDH");
						JSONObject jo = ja.getJSONObject(0);														
						String redh = jo.getString(column[col]);	
						if (ObjectUtil.equals(redh, "E") || ObjectUtil.equals(redh, "R")) {
							JSONArray aja = h.getJSONArray();
							int ajarow=0;
							for (int j=0; j < aja.size(); j++) {
								JSONObject jaa = (JSONObject) aja.get(j);
								if (!ObjectUtil.equals(column_maxlength, "")
										&& !ObjectUtil.equals(column_maxlengthlabel, "")
										&& !column_maxlength.contains("checked")) {// 排除隐藏元素和按钮
									String s = null;
									Object obj = jaa.get(column_maxlength);
									if (ObjectUtil.equals(obj, "")) {//界面元素数据空直接跳过
										continue;
									}
									
									this.div_2.set("checked", "false", js);
									this.div_2.set("moveup","上↑,1,moveup,", js);
									this.div_2.set("movedown", "下↓,1,movedown,", js);
									this.div_2.set("action", "I", js);
									this.div_2.set("item", h.getId() + "."+ column[col], js);
									this.div_2.set("itemname", column_maxlengthlabel, js);
									this.div_2.set("acrow", j, js);
									if (jaa.get(column_maxlength).toString().endsWith("T00:00:00")){
										s =jaa.get(column_maxlength).toString().substring(0,10);
									}else if (jaa.get(column_maxlength).toString().length()==19 && jaa.get(column_maxlength).toString().contains("T") && jaa.get(column_maxlength).toString().contains(":") && jaa.get(column_maxlength).toString().contains("-") ){
										s =jaa.get(column_maxlength).toString().replace("T", " ");
									}else{
										s =jaa.get(column_maxlength).toString();
									}

									this.div_2.set("resinput", s, js);
									this.div_2.set("exptype", "0", js);//正确匹配
									ajarow++;
									js++;
								}
							}
						}												
					}
				}
			}			
		}
	}
	//复制环节窗口返回的数据插入到选定位置
	public void subhiddenForm() throws AppException {
		// The copy window's rows arrive encrypted as the first click parameter. They are inserted
		// ahead of the first checked row, or appended when none is checked.
		Object[] subObjectClick  = commParams.getClickParams();
		String currentValueEncrypt = (String) subObjectClick[0];
		HList hl = this.hl.fromStringEncrypt(currentValueEncrypt);
		if (hl.getRowCount() > 0) {
			int idx = this.div_2.find("([checked]='true')");//判断是否有选定的环节
			if (idx==-1){	idx = this.div_2.getRowCount();}//===如果是最后一行则增加一行空白数据，其他的话则插入一行空白数据==
			this.div_2.add(hl,idx);
		}
		
	}
	
	public void saveForm() throws AppException {
		//清空测试结果
		for (int idx = 0; idx < this.div_2.getRowCount(); idx++) {
				this.div_2.set("testtype", "", idx);
				this.div_2.set("resmsg", "", idx);
				this.div_2.set("restype", "", idx);
				this.div_2.set("hs", "", idx);
				if (!ObjectUtil.equals(this.div_2.getString("input", idx),"") && this.div_2.getString("input", idx).startsWith("select")) {this.div_2.set("resinput", "", idx);}
		}
		//序号修改
		for (int idx = 0; idx < this.div_2.getRowCount(); idx++) {
			// Sequence numbers are rewritten as 1..n in the current row order.
			this.div_2.set("seid", idx + 1,idx);
		}
		this.div_1.set("section", this.div_2.toString());
		this.div_1.set("testform", form.toJSONString());
		// Saves the steps and this page's JSON on the scenario, then appends a log row under a new
		// version number from sb_seno, with the function's title, sysdate and the login name.
		this.div_1.save("sbds_scenario", "section;testform", "scseno", "U");
		this.div_1.set("version",HUtil.getSequenceNumber("sb_seno"));
		hl.retrieve("select title from smt_function where functionid='"+quoteLiteral(this.div_1.getString("functionid"))+"'");
		this.div_1.set("scname", hl.get("title", 0));
		this.div_1.save("sbds_scenariolog", "version;scseno;functionid;scname;section;testform;opdate=sysdate;opcode='"+LoginManager.getCurrentLoginName()+"'", "version","I");
	}

	/**
	 * Doubles single quotes so the value can sit inside a '…' literal: "a'b" becomes "a''b". A
	 * null becomes the text "null".
	 */
	private static String quoteLiteral(String value) {
		return String.valueOf(value).replace("'", "''");
	}
	

}
