/*
 * Base handler for page-driven business functions: the page framework calls its *Form hooks
 * against a CommForm that setForm installs, and setForm caches the form's parameters and the grids
 * div_1 to div_9. Subclasses fill in doCheck, doSave and doAudit. saveForm chains them: it checks,
 * saves and flushes, writes rule-based audit detail rows, turns the first matching audit rule into
 * an OpauditWork entry, and may then auto-audit. Import takes two calls: beforeCommImpForm
 * validates and confirms, then commImpForm loads the Excel file into log tables. Import progress
 * passes through HTTP session attributes, which updateProgressbar polls.
 */
package com.nordano.siis.local.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.BSSupport;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HSession;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.radow.RadowException;
import com.nordano.odin.framework.radow.adapter.CmPageModel;
import com.nordano.odin.framework.radow.adapter.SsBusinessBSSupport;
import com.nordano.odin.framework.radow.element.Combo;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.sys.audit.intelligent.entity.OpauditCondition;
import com.nordano.odin.framework.sys.audit.intelligent.entity.OpauditRule;
import com.nordano.odin.framework.sys.audit.intelligent.entity.OpauditWork;
import com.nordano.odin.framework.sys.audit.intelligent.util.OpauditUtil;
import com.nordano.odin.framework.sys.code.DefaultSysCode;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.BatchUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ExcelUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;
import com.nordano.siis.local.business.intelligent.CmAuditManager;

import java.util.ArrayList;
import java.util.List;

import javax.servlet.jsp.JspException;

import org.apache.struts.util.ResponseUtils;

public class BusinessBSSupport extends BSSupport {
	
	/**
	 * Replaced by every setForm call, including the calls inside saveForm's loops, so after
	 * saveForm it may hold a form rebuilt from a stored log rather than the page's own form.
	 */
	protected CommForm form;
	protected CommParams commParams;
	protected MDParams mdParams;
	/**
	 * div_1 to div_9 are filled by setForm from the form's map and are null when the form has no
	 * entry under that id; setHList can replace one by id.
	 */
	protected HList div_1;
	protected HList div_2;
	protected HList div_3;
	protected HList div_4;
	protected HList div_5;
	protected HList div_6;
	protected HList div_7;
	protected HList div_8;
	protected HList div_9;
	
	/**
	 * Must be set through setPm before setMsgBox, setMsgBoxAndReloadByYes or setSelectFilter run,
	 * since each of them calls it directly.
	 */
	public CmPageModel pm;
	
	/**
	 * Scratch list shared by beforeCommImpForm, commImpForm, doAuditCheck and saveCommScenForm;
	 * updateProgressbar and checkPersonBusy declare a local hl that hides it.
	 */
	protected HList hl = new HList();
	/**
	 * Null until a subclass calls one of the newSb overloads.
	 */
	protected StringBuffer sb;
	
	public CmPageModel getPm() {	
		return pm;
	}

	public void setPm(CmPageModel pm) {
		this.pm = pm;
	}
	/**
	 * 设置mainMessage信息
	 */
	public void setMsgBox(String msg) throws AppException {
		// The message goes to both the page model and the form, so whichever one renders the reply
		// shows it.
		pm.setMainMessage(msg);
		form.setMsgBox(msg);
	}
	
	/**
	 * 设置mainMessage并重新加载页面
	 */
	public void setMsgBoxAndReloadByYes(String msg) throws AppException {
		try{
			pm.setMainMessage(msg);
			pm.reloadPageByYes();
			form.setMsgBox(msg);
		}catch(com.nordano.odin.framework.radow.RadowException e){
			// The RadowException is wrapped with its cause so callers only have to handle
			// AppException.
			throw new AppException(e.getMessage(),e);
		}
	}
	
	public void setHList(HList hl){
		// Only the ids div_1 to div_9 are stored; any other id is ignored, and a list with a null
		// id throws on equals.
		String pageID= hl.getId();
		if(pageID.equals("div_1")){
			this.div_1 = hl;
		}else if(pageID.equals("div_2")){
			this.div_2 = hl;
		}else if(pageID.equals("div_3")){
			this.div_3 = hl;
		}else if(pageID.equals("div_4")){
			this.div_4 = hl;
		}else if(pageID.equals("div_5")){
			this.div_5 = hl;
		}else if(pageID.equals("div_6")){
			this.div_6 = hl;
		}else if(pageID.equals("div_7")){
			this.div_7 = hl;
		}else if(pageID.equals("div_8")){
			this.div_8 = hl;
		}else if(pageID.equals("div_9")){
			this.div_9 = hl;
		}
	}
	
	/**
	 * Grid内日期字段处理
	 */
	public void accessGridDateData(String colId,String format,HList hl) throws AppException
	{
		int rowCount = hl.getRowCount();
		if(rowCount > 0){
			for(int i = 0;i< rowCount;i++){
				// Every 'T' is replaced with a space, then the value is cut to the length of
				// format; only the length of format matters, not its pattern. With format
				// yyyy-MM-dd (10 chars), a 19-char value keeps its first 10 characters, and
				// shorter values are left as they are.
				String v = hl.getString(colId, i).replaceAll("T", " ");
				hl.set(colId, v.length() > format.length() ? v.substring(0, format.length()) : v, i);
			}
		}
	}
	
	protected void newSb(){
		sb = new StringBuffer();
	}
	protected void newSb(String s){
		sb = new StringBuffer(s);
	}
	
	protected void setSelectFilter(String divId,String colField,String storeCode,String varFuncId,String defaultValue) throws AppException{
		try{
			// The element is looked up as "divId.colField" and cast to Combo, so a field of
			// another type fails with a ClassCastException; the store code is upper-cased before
			// loading.
			Combo combo = (Combo)pm.getPageElement(divId + "." + colField);
			combo.loadDataForSelectStore(storeCode.toUpperCase(), varFuncId, defaultValue);
		}catch(RadowException e){
			// Rethrown as AppException carrying only the message text.
			throw new AppException(e.getMessage());
		}
	}
	
	/**
	* 根据页面id查找该页面行集
	* @param divid 要查找的页面id
	* @return 返回页面行集，如表达式中不存在该id则返回为null
	*/
	private HList findDiv(String divid) throws AppException{
		// The map is checked first, so an id missing from the form yields null instead of being
		// passed to getDiv.
		Object obj = form.getHashMap().get(divid);
		return (obj==null) ? null : form.getDiv(divid);
	}
	
	public void setForm(CommForm form) throws AppException{
		this.form=form;
		this.commParams=form.getCommParams();
		this.mdParams = form.getMDParams();
		// Each grid is looked up again here, so a grid that the new form lacks becomes null even
		// if the previous form had it.
		this.div_1 = findDiv("div_1");
		this.div_2 = findDiv("div_2");
		this.div_3 = findDiv("div_3");
		this.div_4 = findDiv("div_4");
		this.div_5 = findDiv("div_5");
		this.div_6 = findDiv("div_6");
		this.div_7 = findDiv("div_7");
		this.div_8 = findDiv("div_8");
		this.div_9 = findDiv("div_9");
	}
	
	public CommForm getForm(){
		return this.form;
	}
	
	protected String p(String str){
		return StringUtil.decodeExp(this.mdParams.getProc(), str);
	}
	
	protected static void myprint(Object obj){
		PrintUtil.myprint(obj);
	}
	
	public void buildForm() throws AppException{
		try{
			// Default page body for functions with no override: it writes a not-found notice and
			// turns a JSP write failure into an AppException.
			ResponseUtils.write(form.getPageContext(),"未找到此页面！");
		}catch(JspException e){
			e.printStackTrace();
			throw form.appException("JSP初始化出错！", e);
		}
	}
	
	public void initForm() throws AppException{}

	public void queryForm() throws AppException{
		// The query runs only when both grids exist; div_1 is handed to div_2's retrieve.
		if(div_2!=null && div_1!=null){
			div_2.retrieve(div_1);	
		}
	}

	public void printForm() throws AppException{}

	public void expForm() throws AppException{}
	
	public void beforeCommImpForm() throws AppException{
		// Runs the function's operation control before anything is read.
		mdParams.doOpCtrl();
		this.hl.retrieve("select divcolsreq from sbdn_commimp where functionid='"+mdParams.getFunctionid()+"'");
		String divcols = this.hl.getString("divcolsreq");
		if(!ObjectUtil.equals(divcols, "")){
			// divcolsreq is a comma list of entries in the form div.col(label). For example,
			// "div_1.aac001(Name)" gives t=div_1, c=aac001 and m=Name. An entry missing '.', '('
			// or ')' makes substring throw.
			String [] cs = divcols.split(",");
			String colm = "";
			for(int i = 0;i < cs.length;i++){
				String x = cs[i];
				String t = x.substring(0,x.indexOf("."));
				String c = x.substring(x.indexOf(".")+1,x.indexOf("("));
				String m = x.substring(x.indexOf("(")+1,x.indexOf(")"));
				colm = colm + "、" + m;
				// Any required page field that is still empty stops the import before the confirm
				// dialog, naming the field by its label.
				if(ObjectUtil.equals(form.getDiv(t).getString(c),"")){
					throw form.appException("请先输入：" + m);
				}
			}
			// Drops the leading separator that the loop adds before the first label.
			colm = colm.substring(1);
			form.confirm("<b>" + colm + "</b> 将以界面录入的信息为准！确定要继续吗？\n注：其他值盘片如未录入也以界面的值为准！",true);
		}else{
			form.confirm("如某些字段界面已录入且盘片未录入，将以界面录入的信息为准！确定要继续吗？",true);
		}
	}

	public void commImpForm() throws AppException{
		try{
			// The percentage starts at 0 and is set to 1 in the finally block, so
			// updateProgressbar sees completion even when the import throws.
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT", 0);
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG", "正在初始化...");
			
			String currentFilePath = commParams.getCurrentFilePath();//要导入的文件路径
			ExcelUtil excel = new ExcelUtil(currentFilePath);
			
			hl.retrieve("select * from sbdn_commimp where functionid='"+mdParams.getFunctionid()+"'");
			
			//判断文件格式是否符合本功能！
			String name = hl.getString("name");
			String title = String.valueOf(excel.getValue(0, 0));
			
			// Cell (0,0) of the sheet must equal the configured name; this stops a file meant for
			// another function from being loaded.
			if(!ObjectUtil.equals(title, name)){
				throw new AppException("盘片格式与本功能不符！请检查是否弄错了功能？\n盘片为:"+title+",本功能为:"+name+"");
			}

			//计算实际录入数据在Excel中的开始行与结束行
			int strow = hl.getInt("strow") - 1;
			int edrow = excel.getRowCount() - hl.getInt("edexrow") - 1;
			
			//计算实际录入数据在Excel中有多少列
			String colsf = hl.getString("colsf");//定长的列
			String colsg = hl.getString("colsg");//变长列组
			String colsgp = hl.getString("colsgp");//变长列组中所包含的列数
			String ss [] = colsf.split(",");
			String gs [] = colsg.split(",");
			String ps [] = colsgp.split(",");
			// Column count is the fixed columns, plus each group times (group width minus one),
			// plus one. With colsf "a,b,c", colsg "x,y" and colsgp "p,q,r", ct is 3 + 2*2 + 1 = 8,
			// giving col01 to col08. An empty setting still splits into one element.
			int ct = ss.length + gs.length*(ps.length-1)+1;//实际数据列数
			
			String cols = "";
			for(int ii=0;ii<ct;ii++){
				String c = String.valueOf(ii+1);
				// Zero-padding makes the names match the col01 to col20 columns that the detail
				// insert below lists.
				if(c.length()==1) c = "0" + c;
				cols = cols + ",col" + c;
			}
			if(cols.length() > 0){
				cols = cols.substring(1);
			}
			
			//根据Excel数据生成Hlist
			HList hl2 = new HList();//将文件数据载入HList
			hl2.fromExcel(currentFilePath,cols,strow,edrow);
			
			// One sequence number ties the header row in sbds_pllog to every detail row in
			// sbds_pllogmx, and it is kept in the session for the CommImp popup.
			Long opseno = HUtil.getSequenceNumber("sb_opseno");//生成批量导入操作日志序号
			HList hl3 = new HList();
			// The whole form is stored as a CLOB so the import's operating parameters can be read
			// back later.
			hl3.set("form",StringUtil.stringAsClob(form.toJSONString()));//根据当前的form情况
			hl3.set("filename", commParams.getCurrentFileName());
			hl3.save("sbds_pllog","opseno=" + opseno + ";functionid='"+ mdParams.getFunctionid() +"';filename;aaz001=0;opcode='"+ LoginManager.getCurrentLoginName()+"';opym=" + CalendarManager.getCurrentAcym() + ";opdate=sysdate;useflag='0';form",null,"I");//保存当前运作参数及状况
			// ordnum takes :rownum so the detail rows keep the order they had in the file;
			// isvailed starts at '0' for every row.
			hl2.save("sbds_pllogmx","prseno=sb_prseno.nextval;opseno=" + opseno + ";isvailed='0';ordnum=:rownum;col01;col02;col03;col04;col05;col06;col07;col08;col09;col10;col11;col12;col13;col14;col15;col16;col17;col18;col19;col20",null,"I");//保存文件内容
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_OPSENO", opseno);
		
			form.setDoOpenPupWin("/pages/commAction.do?method=CommImp",
					"数据清单", 670.0, 385.0,null);
		}finally{
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT", 1);
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG", "处理完成");
		}
	}
	
	public void beforeImpForm() throws AppException{}
	public void afterImpForm() throws AppException{}
	
	public void saveAfterImp() throws AppException{
		// Imported data goes through the full saveForm path, so check, logging and audit matching
		// all apply.
		saveForm();
	}

	public void doCheck() throws AppException{}
	public void doSave() throws AppException{}
	public void doAudit() throws AppException{}
	
	/**
	 * 正式发生变化时或页面框架调用doCheck后清理修改，回滚事务
	 */
	public void clearAndRollback() throws AppException{
		HUtil.rollback();
	}
	
	public void onchangeForm() throws AppException{
		// Only validation runs on change or edit; the rollback throws away any writes doCheck
		// made.
		doCheck();
		clearAndRollback();
	}
	
	public void aftereditForm() throws AppException{
		doCheck();
		clearAndRollback();
	}

	public void rowDbClickForm() throws AppException{}
	
	public void rowClickForm() throws AppException{}

	public void saveForm() throws AppException{
		doCheck();
		// The sequence number is taken before doSave so the logs that doSave writes can be found
		// by it afterwards.
		Long opseno = GLog.getOpseno();	
		//生成操作日志,然后保存...
		doSave();
		//doSave执行完后才能得到操作日志序号
		HSession session = HUtil.getHSession();
		// The flush makes pending writes visible to the plain SQL in doAuditCheck and to the count
		// query below.
		session.flush();
		doAuditCheck();//按智能审核配置（sbdc_znshpz）生成待审明细sbds_znshmx
		// A count of zero means no log row has this opseno directly; the code then treats the save
		// as having written child logs whose opseno2 points to it.
		HList counthl = new HList("select count(*) ct from sbds_userlog where opseno=:opseno").setSqlParam("opseno", opseno).retrieve();

		//保存操作日志后同时生成工作流数据
		String bs = this.mdParams.getAuflag();
		// doAuditCheck may have changed auflag, and it is read only after that method has run.
		if(StringUtil.in(bs,"0,1,8")){//保存或暂存
			if (counthl.getInt("ct") == 0) {
				List list = session.createQuery("from SbdsUserlog where opseno2=:opseno2")
						   .setLong("opseno2", opseno).list();
				if(list.size() == 0){
					throw new AppException("无此日志(" + opseno + ")，请联系管理员解决！");
				}else{
					for(int j=0; j < list.size(); j++){
						CommForm f = new CommForm();
						SbdsUserlog log = (SbdsUserlog)list.get(j);
						// Each child log's stored form is rebuilt and installed with setForm, so
						// rule matching sees that log's grids and its own sequence number.
						f.fromJSONString(OpLogManager.getOriSource(log.getForm()));
						f.getDiv("commParams").set("currentOpseno", log.getOpseno());

						setForm(f);
						
						matchAuditRules(f,log.getOpseno());
					}
				}
			} else {
				boolean hasWorkFlow = matchAuditRules(this.form,opseno);
				// The reminder is shown only when the AREA_ID setting in aa01 equals 330200 and a
				// work entry was created.
				if("330200".equals(HBUtil.getValueFromTab("aaa005","aa01","aaa001='AREA_ID'")) && hasWorkFlow){
					this.form.setReflushAfterSaveMsg("本业务需要审核！否则数据不能生效，月底未审核业务将被清空！");
				}
			}	
		}
		
		/**
		 * 自动提交逻辑
		 */
		String sql = "select LOCATION url from smt_function where functionid=:functionid";
		HList functionhl = new HList(sql).setSqlParam("functionid", this.mdParams.getFunctionid()).retrieve();
		// The function's configured location is used only to decide whether auto-audit applies.
		String url = functionhl.getString("url");

		/**
		 * 如果配置了不自动提交的action，那么就不执行自动审核
		 */
		String dontDoCmAfterAuditUrl = (String) GlobalNames.sysConfig.get("CMAUDITURL");
		boolean CmAfterFlag = true;
		// CMAUDITURL is a comma list; if the function URL contains any entry as a substring,
		// auto-audit is turned off.
		if (dontDoCmAfterAuditUrl == null || dontDoCmAfterAuditUrl.equals("")) {
		} else {
			String [] paras = dontDoCmAfterAuditUrl.split(",");
			for (int i = 0;i<paras.length;i++) {
				if (url.indexOf(paras[i]) >= 0) {
					CmAfterFlag = false;
					break;
				}
			}
		}

		// Auto-audit needs a non-empty ywlx and auflag 1 or 8, and it never runs for the audit
		// pages themselves, which stops the audit from re-entering itself.
		if (!ObjectUtil.equals(this.mdParams.getYwlx(), "") && StringUtil.in(this.mdParams.getAuflag(),"1,8") 
				&& url.indexOf("bs=intelligent.CmAudit") <0 && url.indexOf("bs=intelligent.CmAfterAudit") <0 && CmAfterFlag) {
			session.flush();
			if (counthl.getInt("ct") == 0) {
				List list = session.createQuery("from SbdsUserlog where opseno2=:opseno2")
						   .setLong("opseno2", opseno).list();
				if(list.size() == 0){
					throw new AppException("无此日志(" + opseno + ")，请联系管理员解决！");
				}else{
					for(int j=0; j < list.size(); j++){
						session.flush();
						CommForm f = new CommForm();
						SbdsUserlog log = (SbdsUserlog)list.get(j);
						f.fromJSONString(OpLogManager.getOriSource(log.getForm()));
						f.getDiv("commParams").set("currentOpseno", log.getOpseno());
						f.getDiv("commParams").set("currentOpseno2", opseno);

						setForm(f);
						// Only logs that no audit rule turned into an OpauditWork entry are
						// audited automatically; logs waiting for manual review are left alone.
						List oplist = session.createQuery("from OpauditWork where opseno="+log.getOpseno()).list();
						
						if(oplist.size() == 0){
							GLog.reOpseno();
							// Subclasses of SsBusinessBSSupport audit through audit(null); all
							// other handlers use doAudit.
							if (this instanceof SsBusinessBSSupport) {
								((SsBusinessBSSupport)this).audit(null);
							} else {
								this.doAudit();
							}
							String auflag = "0";
							session.flush();
							HList userlog = new HList("select * from sbds_userlog where opseno="+log.getOpseno());
							if ("2".equals(userlog.getString("eae024"))) {
								//自动提交后为退回，放入草稿中
								auflag = "2";
							}
							// Records the automatic audit as a draft of type "41", with status "2"
							// when the audited log came back as returned.
							BusinessLog.saveDraft(this.form, log.getOpseno(), "41", auflag, null);
						}
					}
					
					if (this instanceof SsBusinessBSSupport) {
						((SsBusinessBSSupport)this).doAfterAudit();
					}
				}
			} else {
				List oplist = session.createQuery("from OpauditWork where opseno="+opseno).list();
				
				if(oplist.size() == 0){
					if (this instanceof SsBusinessBSSupport) {
						((SsBusinessBSSupport)this).audit(null);
					} else {
						this.doAudit();
					}
					session.flush();
					// This branch is reached only when counthl found at least one row for opseno,
					// so get(0) has a row to read unless it was removed since the count.
					SbdsUserlog userlog = (SbdsUserlog)session.createQuery("from SbdsUserlog where opseno=:opseno").setLong("opseno", opseno).list().get(0);
					String auflag = "0";
					if ("2".equals(userlog.getEae024())) {
						//自动提交后为退回，放入草稿中
						auflag = "2";
					}
					BusinessLog.saveDraft(this.form, opseno, "41", auflag, null);
					if (this instanceof SsBusinessBSSupport) {
						((SsBusinessBSSupport)this).doAfterAudit();
					}
				}
			}	
		}
	}
	
	public void auditForm() throws AppException{
		String type = "41";//审核
		String status = "0";//草稿状态（0正常、1已审核但未生效）
		String msg = null;//失败时保存失败信息
		try {
			// An AppException from the check or the audit is not rethrown; it is recorded as a
			// type "42" draft with its message. A draft is saved under the current sequence number
			// in both cases.
			doCheck();
			if (this instanceof SsBusinessBSSupport) {
				((SsBusinessBSSupport)this).audit(null);
			} else {
				this.doAudit();
			}
		} catch (AppException e) {
			type = "42";//失败日志
			msg = e.getMessage();
		}
		BusinessLog.saveDraft(this.form, commParams.getCurrentOpseno(), type, status,msg);
	}
	
	public void clickForm() throws AppException{}
	
	public void batchForm() throws AppException{
		// The batch page is the function's base location with "_batch" appended.
		this.form.setDoOpenPupWinForBatchForm(this.mdParams.getBaseLocation() + "_batch", this.mdParams.getTitle() + "--批量", 750.0, 400.0, "");
	}
	
	public void afterBatchForm() throws AppException{
		BatchUtil.saveBatchLogForAfterBatch(form);
		this.form.setDoOpenPupWin("/pages/commAction.do?method=CommImp","数据清单",670.0, 385.0,null);
	}
	
	public void subhiddenForm() throws AppException{}
	
	public void saveCommScenForm() throws AppException{
		String functionid = this.mdParams.getFunctionid();
		this.hl.set("functionid", functionid);
		this.hl.set("form", this.form.toJSONString());
		// The first click parameter chooses the table, so an empty click parameter array throws;
		// the "I/U" save keyed on functionid and login name keeps one stored form per function and
		// user.
		String tn = ObjectUtil.equals(this.commParams.getClickParams()[0],"init")?"sbds_scform":"sbds_sclsform";
		this.hl.save(tn,"form;functionid;opcode='" + LoginManager.getCurrentLoginName() + "'","functionid;opcode='" + LoginManager.getCurrentLoginName() + "'","I/U");
	}
	
	public void updateProgressbar() throws AppException{
		// Missing session values fall back to 0 percent and a generic message, so polling before
		// an import starts shows an empty bar.
		Double per = Double.valueOf(String.valueOf(ObjectUtil.nvl(this.form.getHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT"),0)));
		String msg = String.valueOf(ObjectUtil.nvl(this.form.getHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG"), "正在处理..."));
		HList hl = this.form.getDiv("progress");
		hl.set("percent", per);
		hl.set("msg", msg);
		
		// At 1 the attributes are removed, so the next poll starts again from the defaults.
		if(per == 1){//如为100%，进度完成
			this.form.removeHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT");
			this.form.removeHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG");
		}
	}
	
	/**
	 * 根据智能审核配置自动提交
	 */
	public void doAuditCheck() throws AppException {
		// Runs only for auflag 0 or 2. Each active config for the function passes when all of its
		// detail conditions hold, and each passing config adds one sbds_znshmx row. Every config
		// in partRule has at least one condition row, because both queries use the same join.
		if (StringUtil.in(this.mdParams.getAuflag(),"0,2")) {
			Long opseno = GLog.getOpseno();//操作序列号
			Boolean shz = false;
			String shbz = "";
			String tabelData = "";
			Long firstznshjb = null;
			int j = 0;
			
			hl.retrieve("select a.znshpzid,a.znshjb,znshh,znshfh,znshvalue,znshzd from sbdc_znshpz a,sbdc_znshpzmx b where a.znshpzid=b.znshpzid and a.flag='1' and a.functionid='"+this.mdParams.getFunctionid()+"' order by znshpzid");
			HList partRule = new HList("select distinct a.znshpzid,a.znshjb from sbdc_znshpz a,sbdc_znshpzmx b where a.znshpzid=b.znshpzid and a.flag='1' and a.functionid='"+this.mdParams.getFunctionid()+"' order by znshjb");
			HList tmphl = new HList();
			for(int i = 0 ; i < partRule.getRowCount() ; i++){
				Long znshpzid = partRule.getLong("znshpzid", i);//获取智能审核配置Id
				// Picks out the condition rows that belong to the current config; the loop below
				// stops at the first condition that fails.
				tmphl = hl.filter("([znshpzid]=" + znshpzid + ")");
				for(int k = 0 ; k < tmphl.getRowCount() ; k++){
					String znshzd1 = tmphl.getString("znshzd", k);//将审核字段分割，截取第一部分的表
					String znshh1= String.valueOf(ObjectUtil.nvl(tmphl.getString("znshh", k),"0"));//字段相关联的行位置，没配置，默认为0行
					String znshfh1 = tmphl.getString("znshfh", k);//条件位置
					String znshvalue1 = tmphl.getString("znshvalue", k);//条件值
					//分表取值
					shz = checkAuditItem(form.getDiv(znshzd1.substring(0,znshzd1.indexOf("."))), znshzd1.substring(znshzd1.indexOf(".")+1), znshh1, znshfh1, znshvalue1);
					if(!shz){
						break;
					}
				}
				if(shz){
					j++;
					if(j == 1){
						firstznshjb = partRule.getLong("znshjb", i);
					}
					// Configs are taken in order of znshjb; the first match, and any later match
					// at the same level, is marked "01", while matches at other levels get "00".
					if (j == 1 || (!ObjectUtil.equals(firstznshjb,"") && ObjectUtil.equals(partRule.getLong("znshjb", i),firstznshjb))) {
						shbz = "01";//设置为第一个审核通过
					} else {
						shbz = "00";//不用审核
					}
					
					tabelData = "insert into sbds_znshmx(znshmxid,znshpzid,opseno,znshjb,opname,opdate,sclx,shbz) values(sb_znshmx.nextval," + znshpzid + "," + opseno + "," + partRule.getLong("znshjb", i) + ",'" + LoginManager.getCurrentLoginName() + "',sysdate,'1','" + shbz + "')";
					SQLUtil.execute(tabelData);
				}
			}
			
			// When no config matched, auflag was not 2 and configs exist, both mdParams and the
			// log row are switched to auflag '1', which then feeds saveForm's auto-audit test.
			if (ObjectUtil.equals(firstznshjb, "") && !ObjectUtil.equals(this.mdParams.getAuflag(), "2") && partRule.getRowCount() > 0) {
				this.form.setMDParamsAuflag(mdParams,"1");
				SQLUtil.execute("update sbds_userlog set auflag='1' where opseno=" + GLog.getOpseno());//将自动审核的位置改为审核状态
			}
		}
	}
	
	/**
	 * 智能审核配置规则检查
	 */
	private Boolean checkAuditItem(HList oHList,String filename,String z,String typeclz,String z1) throws AppException{
		// Dates are formatted as yyyyMMdd in every branch, so configured values compare against
		// eight-digit strings.
		String tp = oHList.getType(filename);//字段类型
		if (ObjectUtil.equals(z, "-1")) {//z为-1时取表的首行
			String tm = null;
			// For "-1" the loop returns on its first pass, so only row 0 is checked; an empty grid
			// falls through to false.
			for (int i = 0 ; i < oHList.getRowCount() ; i++) {
				tm = oHList.getString(filename, i);//取值
				if (ObjectUtil.equals(tp, "Date")) {//日期类型，特殊处理
					tm = DateUtil.toString(oHList.getDate(filename,i), "yyyyMMdd");
				}
				return compareValue(typeclz, tm, z1);
			}
		} else if (z.indexOf("=")>0) {//配置中有=号，代表单行取值，所有条件必须在此行都满足
			String field = z.substring(0,z.indexOf("="));
			String fieldValue = z.substring(z.indexOf("=")+1);
			// "field=value" picks the single row that matches, and a configured row that cannot be
			// found throws instead of counting as a failed check.
			int idx = oHList.find("([" + field + "]=" + fieldValue + ")");
			if (idx == -1) {
				throw form.appException("智能审核规则配置的行" + z + "不存在！");
			}
			String tm = null;
			tm = oHList.getString(filename, idx);//取值
			if (ObjectUtil.equals(tp, "Date")) {
				tm = DateUtil.toString(oHList.getDate(filename,idx), "yyyyMMdd");
			}

			return compareValue(typeclz, tm, z1);//获取条件值
		} else {//特殊条件
			String tm = null;
			tm = oHList.getString(filename);
			if (ObjectUtil.equals(tp, "Date")) {
				tm = DateUtil.toString(oHList.getDate(filename), "yyyyMMdd");
			}
			return this.compareValue(typeclz, tm, z1);
		}
	
		return false;
	}
	
	/**
	 * 智能审核规则匹配
	 * @param opseno  每次业务的唯一标示
	 */
	private boolean matchAuditRules(CommForm f, Long opseno) throws AppException {
		boolean hasWorkFlow = false;//本次业务是否需要审核
		String condition = null;
		HBSession session = HBUtil.getHBSession();
		String functionid = f.getMDParams().getFunctionid();
		if(functionid == null){
			functionid = SysfunctionManager.getModuleSysfunction().getFunctionid();//将业务转移到优化后的模块（functionid为空时起作用）
		}
		String gz = HBUtil.getValueFromTab("aaa005", "aa01", "aaa001='AREA_ID'");
		String gzsql = "from OpauditRule where functionid=:functionid and (validflag='1' or validflag=null) order by priority";
		// For area 330200, a rule applies if it is linked to the login user's area code, or if it
		// has no area links at all.
		if(gz.equals("330200")){//按登录人所属区域过滤规则
			String loginPatchCode = LoginManager.getCurrentAab301();
			gzsql = "from OpauditRule a where functionid=:functionid and (validflag='1' or validflag=null) and (a.ruleid in (select ruleid from OpauditAera b where a.ruleid=b.ruleid and b.auditid='"+loginPatchCode+"') or not exists (select ruleid from OpauditAera b where a.ruleid=b.ruleid)) order by priority";
		}
		
		//查询满足条件的功能模块规则
		List list = session.createQuery(gzsql).
			   setString("functionid", functionid).list();
		int m = 0;
		for (int n = 0; n < list.size(); n++) {
			List cs = new ArrayList();
			Long ruleid = ((OpauditRule) list.get(n)).getRuleid();
			String oplevel = ((OpauditRule) list.get(n)).getOplevel();
			//查询规则条件基础信息
			List flist = session.createQuery("from OpauditCondition where ruleid=:ruleid").
			                       setLong("ruleid", ruleid).list();
			for(int k = 0; k < flist.size(); k++) {
				OpauditCondition oc = new OpauditCondition();
				oc = (OpauditCondition) flist.get(k);
				cs.add(oc);
			}

			for (int i = 0; i < cs.size(); i++) {
				String target = ((OpauditCondition) cs.get(i)).getTarget();//字段 sbdd_personcommon.aac002
				String operater = ((OpauditCondition) cs.get(i)).getOperater();//操作符
				condition = ((OpauditCondition) cs.get(i)).getCondition();//值
				DefaultSysCode valueCode = new DefaultSysCode();
				operater = valueCode.getValueByCode("OPERATER", operater);
				// Conditions whose target has no dot are skipped; a dotted target names the grid
				// and the field.
				if (target.indexOf(".") > 0) {
					HList oHList = f.getDiv(target.substring(0, target.indexOf(".")));
					String type = oHList.getDivType();
					String filename = target.substring(target.indexOf(".") + 1);
					
					hasWorkFlow = this.checkRuleConditions(oHList, filename,
																operater, this.resolveSql(condition,filename,f), type, ruleid, f);
					if (hasWorkFlow == false) {
						break;
					}
				}
			}

			//检查规则的截止日期是否已过，如果已过忽略这条规则
			Long atime = ((OpauditRule) list.get(n)).getAtime();
			if (atime != null) {//有设置日期
				Long atime2 = Long.valueOf(DateUtil.toString(HUtil
						.getSysdate(), "yyyyMMdd"));
				// atime is compared with today as an eight-digit yyyyMMdd number, and an expired
				// rule is dropped even when all its conditions held.
				if (atime < atime2) {//如果已过时间，忽略这条规则
					hasWorkFlow = false;
				}
			}
			if (hasWorkFlow) {//满足业务条件，保存规则，等待审核
				m++;
				OpauditWork work = new OpauditWork();
				Long workid = Long.parseLong(HBUtil.getSequence("SB_OPWORK"));
				// A zero sequence number means no operation log exists for the entry to point to,
				// so the workflow stops.
				if (0 == opseno.longValue()) {
					throw new AppException("无法取得操作日志序列号");
				}
				String aaa027 = LoginManager.getCurrentAaa027();
				// If the area code cannot be read it stays unset, and the work entry is still
				// created.
				try{
				   work.setAab301(LoginManager.getCurrentAab301());
				}catch(Exception e){
					
				}
				
				work.setWorkid(workid);
				work.setAaa027(aaa027);
				work.setAuendflag("0");
				work.setAulevel(Long.valueOf(1));
				work.setAuflag("0");
				// The rule's oplevel becomes the number of audit levels, so a rule without it
				// cannot start a workflow.
				if(oplevel == null || oplevel.equals("")){
					throw f.appException("智能审核规则没有配置审核级别，无法继续流程！");
				}
				work.setLevelcount(Long.parseLong(oplevel));
				work.setRuleid(ruleid);
				work.setOpseno(opseno);
				work.setRuleopseno(((OpauditRule) list.get(n)).getRuleopseno());
				String bbzyxx =  CmAuditManager.getICmAuditClass().
						  getBbzyxx(f);
				if (bbzyxx != null&&!bbzyxx.equals("")){
					work.setDigest(bbzyxx);
				}
				
				work.setActime(((OpauditRule) list.get(n)).getAtime());
				OpauditUtil.saveOpWork(work);
				return true;
			}
		}

		return false;
	}
	
	/**
	 * For grid types "0" and "1", each row is checked against every condition of this rule whose
	 * target contains the grid id, and the first row that satisfies them all returns true; in that
	 * path typeclz and z1 are not used. Type "2" makes one compare on the grid's field. Any other
	 * type, or an empty grid, gives false.
	 */
	private Boolean checkRuleConditions(HList oHList,String filename,String typeclz,String z1,String type,Long ruleid,CommForm form) throws AppException{
		oHList.getType(filename);
		if (ObjectUtil.equals(type, "1") || ObjectUtil.equals(type, "0")) {//某些类型要遍历所有行
			Boolean flag = false;
			HList tmphl = new HList();//临时hl
			String sql = "";
			String vcl = "";
			for (int i = 0 ; i < oHList.getRowCount() ; i++) {
				// The rule's conditions are queried again for every row.
				sql = "select * from smt_au_opauditcondition where " +
				" ruleid=" + ruleid + " and target like '%" + oHList.getId() + "%'";
				tmphl.retrieve(sql);
				String tt = "";
				String tval = "";
				String czMethod = "";
				for (int t = 0 ; t < tmphl.getRowCount() ; t++) {
					tt = tmphl.getString("target", t);
					vcl = tmphl.getString("condition", t);//值
					tval = tmphl.getString("operater", t);//运算符
					DefaultSysCode valueCode = new DefaultSysCode();
					czMethod = valueCode.getValueByCode("OPERATER", tval);
					filename = tt.substring(tt.indexOf(".") + 1);
					flag = this.compareValue(czMethod,
							oHList.getString(filename, i), this.resolveSql(vcl,filename,form));
					if (!flag) {
						break;
					}
				}
				if (flag) {
					break;
				}
			}

			return flag;
		} else if (ObjectUtil.equals(type, "2")) {
			//只有一行的情况下，直接查找规则值
			return this.compareValue(typeclz,oHList.getString(filename),z1);
		}
		
		return false;
	}
	
	private Boolean compareValue(String type,String pval,String pval1){
		
		//增加判空逻辑
		if (type.equals("<>") && pval1 == null) {
			if (pval == null || pval.equals("")) {
				return false;
			}else{
				return true;
			}
		}
		// Any operator containing "in" is a list-membership test, and it is negated when the
		// operator also contains "not ".
		if(type.indexOf("in") >= 0){
			if(type.indexOf("not ") >= 0){
				return !StringUtil.in(pval, pval1);
			}else{
				return StringUtil.in(pval, pval1);
			}
		}else{
			// Other operators are joined into an expression and evaluated; for example, "5", ">"
			// and "3" give "5>3".
			if (!StringUtil.strToBoolSim(pval + type + pval1)) {
				return false;
			}
		}
		
		return true;
	}
	
	/**
	 * Reads the person and function from the given log, and skips the check when the person is
	 * empty or "0". It throws when another log for the same person and function has sbzt 30, 31 or
	 * 11.
	 */
	private void checkPersonBusy(Long opseno) throws AppException{//检查人员是否正在做其他业务
		HList hl = new HList("select aac001,functionid from sbds_userlog where opseno=:opseno").setSqlParam("opseno", opseno).retrieve();
		String aac001 = hl.getString("aac001");
		String functionid = hl.getString("functionid");
		if(aac001 != null && !aac001.equals("") && !aac001.equals("0")){
			HList hl1 = new HList();
			String types = "30,31,11";
			// The type list becomes 30','31','11 inside the quoted IN list.
			String sql = "Select count(*) ct From sbds_userlog b Where b.aac001='"+aac001+"' And b.functionid='"+functionid+"' And b.opseno<>'"+opseno+"' And b.sbzt in ('"+types.replaceAll(",", "','")+"')";
			hl1.retrieve(sql);
			if(hl1.getInt("ct") > 0){
				throw new AppException("该人员在本模块已经做过业务，但是还没有审核完成，请审核完成后继续本模块业务！");
			}
		}
	}
	
	/**
	 * A condition starting with "select" runs as a query and must return exactly one row; the
	 * value comes from the column named like the target field (filter). Any other text is returned
	 * unchanged.
	 */
	private String resolveSql(String sql,String filter,CommForm form) throws AppException{
		String resolveSql = sql;
		try{
			HList tempHl = new HList();
			String _tstr = "";
			String _tstr1 = "";
			if(resolveSql.startsWith("select") && resolveSql.indexOf("@") < 0){//标准sql不转换
				tempHl.retrieve(resolveSql);
				if(tempHl.getRowCount() == 0){
					throw new AppException("无法生成sql查询数据！SQL:" + resolveSql);
				}else if(tempHl.getRowCount() > 1){
					throw new AppException("sql查询出的数据大于1条！SQL:" + resolveSql);
				}
				resolveSql = tempHl.getString(filter, 0);
			}else if(resolveSql.startsWith("select") && resolveSql.indexOf("@") > 0){//替换复杂sql
				// Only the first @div.col@ name is parsed, and every occurrence of that exact
				// placeholder is replaced; other placeholders remain in the query.
				_tstr = resolveSql.substring(resolveSql.indexOf("@") + 1);
				_tstr1 = _tstr.substring(0,_tstr.indexOf("@"));
				_tstr = _tstr1.substring(0,_tstr1.indexOf("."));//变量所在div
				_tstr1 = _tstr1.substring(_tstr1.indexOf(".") + 1);//变量所在列
				String value = form.getDiv(_tstr).getString(_tstr1);
				//转义单引号，避免页面值破坏sql
				String execSql = resolveSql.replaceAll("@" + _tstr + "." +_tstr1 + "@", java.util.regex.Matcher.quoteReplacement(value.replace("'", "''")));
				tempHl.retrieve(execSql);
				if(tempHl.getRowCount() == 0){
					throw new AppException("无法生成sql查询数据！SQL:" + execSql);
				}else if(tempHl.getRowCount() > 1){
					throw new AppException("sql查询出的数据大于1条！SQL:" + execSql);
				}
				resolveSql = tempHl.getString(filter, 0);
			}
		}catch(AppException e){
			throw e;
		}catch(Exception e){
			System.out.print("执行sql查询出错！SQL:" + sql +"!错误信息:"+e.getMessage());
			throw new AppException("执行sql查询出错！SQL:" + sql +"!错误信息:"+e.getMessage(), e);
		}
		return resolveSql;
	}
	
	public void saveDarft() throws AppException{
		// Runs doSave alone, without doCheck, the flush or any audit matching that saveForm adds.
		doSave();
	}

}
