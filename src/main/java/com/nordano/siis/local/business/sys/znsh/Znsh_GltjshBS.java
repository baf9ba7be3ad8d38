/*
 * Runs an audit screen with a toolbar, a condition table div_1 and a checkbox grid div_2. The grid
 * lists sbds_znshmx rows joined with sbdc_znshpz, sbds_userlog and ab01. initForm copies the
 * caller's init parameters into div_1 and picks one of three SQL variants by the proc code.
 * clickForm handles the reject, transfer and source links on a single row. doAudit walks the
 * checked rows, moves each one's shbz status to the next level or replays the logged form's audit
 * event, then reports how many rows passed. initForm and in rely on div_1 and div_2 having been
 * assigned by the config callbacks in buildForm.
 */
package com.nordano.siis.local.business.sys.znsh;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.BusinessLog;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.radow.util.PathMappingUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.odin.framework.util.StringUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.siis.comm.CommAction;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.business.SourceCK;
import com.nordano.siis.local.comm.BusinessBSSupport;

public class Znsh_GltjshBS extends BusinessBSSupport{
	
	/**
	 * Declares the layout only; no data is read here. The div_1 and div_2 assignments inside the
	 * callbacks are the handles that every other method reads and writes.
	 */
	public void buildForm() throws AppException {

		//按钮组
		form.newToolBar(new BuildUtil.Div() {

			public HList config() throws AppException {
				HList list = BuildUtil.toolbarConfig();
				list.add(BuildUtil.buttonForToolBarConfig("doSave"));
				list.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return list;
			}

		});
		
		// 查询条件
		form.newTable(new BuildUtil.Div() {
			
			public HList config() throws AppException {

				div_1 = BuildUtil.tableConfig("div_1","");
				div_1.add(BuildUtil.colsConfig("date", "st", "操作时间（开始）", "D"));
				div_1.add(BuildUtil.colsConfig("date", "ed", "操作时间（结束）", "D"));
				div_1.add(BuildUtil.colsConfig());
				div_1.add(BuildUtil.colsConfig("text","tj1","条件一","D").set("width", 475));
				div_1.add(BuildUtil.colsConfig());
				div_1.add(BuildUtil.colsConfig());
				div_1.add(BuildUtil.colsConfig("text","tj2","条件二","D").set("width", 475));
				return div_1;
			}
			
		});
		
		form.newGrid(new BuildUtil.Div() {
			
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 480, "", "pagetoolbar", "100", "", false);
				// doAudit treats a row as selected only when logchecked equals "true". The SQL
				// selects the literal 'true' for this column, so every row starts out checked.
				div_2.add(BuildUtil.gridColsConfig("checkbox", "logchecked", "selectall", 40,"E"));
				// The hidden znshjb, opseno and znshmxid columns carry the keys that the save
				// calls in clickForm and doAudit match on.
				div_2.add(BuildUtil.gridColsConfig("number", "znshjb", "znshjb", 80,"H"));
				div_2.add(BuildUtil.gridColsConfig("number", "opseno", "opseno", 80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text", "znshmxid", "id", 80,"H"));
				div_2.add(BuildUtil.gridColsConfig("text", "aab001", "单位编码", 70));
				div_2.add(BuildUtil.gridColsConfig("text", "aab004", "单位名称", 120));
				div_2.add(BuildUtil.gridColsConfig("select", "aab301", "辖区", 65));
				div_2.add(BuildUtil.gridColsConfig("select", "aaf015", "乡镇（街道）", 90));
				div_2.add(BuildUtil.gridColsConfig("select", "functionid", "功能名称", 70));
				div_2.add(BuildUtil.gridColsConfig("text", "digest", "摘要信息", 190));
				// The SQL fills these link columns with comma-separated strings that contain the
				// keys source1click, source2click, tbg and zp. clickForm branches on the current
				// value tbg or zp and sends anything else to SourceCK.
				div_2.add(BuildUtil.gridColsConfig("text", "source1", "截图界面", 70).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "source2", "数据界面", 70).set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "bz", "通不过备注", 140, "E"));
				div_2.add(BuildUtil.gridColsConfig("text", "tbg", "是否通过", 75, "E").set("renderer", "renderClick"));
				div_2.add(BuildUtil.gridColsConfig("text", "zp", "转派", 60).set("renderer", "renderClick"));
				
				return div_2;
			}
			
		});
		
	}

	/**
	 * Runs only when the first init parameter (the start date) is non-empty. Slots 0–1 are the
	 * dates, 2–9 are filter values and 10–11 are the display texts for tj1 and tj2.
	 */
	public void initForm() throws AppException {
		String sql="";
		String aab301;
		if(!ObjectUtil.equals(commParams.getInitParams()[0], "")){
			String[] tj=commParams.getInitParams();//统计页传来的条件值：主条件（@分隔的多个值）、行条件（@原为逗号）
			// aab301 collects the filter fragments for all eight slots, and an empty slot adds
			// nothing. Example: tj[3]="A@B" adds " and d.aab301 in(...)" with A and B bound
			// separately, while tj[7]="x@y" binds the single value "x,y". The fragments are
			// appended inside the inner subquery, so the aliases a, b and d resolve there.
			aab301=in("b.functionid",tj[2],true)+in("d.aab301",tj[3],true)+in("d.aaf015",tj[4],true)+in("b.functionid",tj[5],false)
					+in("d.aab301",tj[6],false)+in("a.opname",tj[7],false)+in("ywlx",tj[8],false)+in("shgzmc",tj[9],false);
			div_1.set("st", commParams.getInitParams()[0]);
			div_1.set("ed", commParams.getInitParams()[1]);
			// Shows the row conditions with @ turned back into commas, which is how the caller
			// encoded them.
			div_1.set("tj1", commParams.getInitParams()[10].replaceAll("@", ","));
			div_1.set("tj2", commParams.getInitParams()[11].replaceAll("@", ","));
			
			
			// P0 lists rows with shbz '01' and sclx '1'. P1 adds sclx '2' and limits rows to those
			// whose zpry is the current login. P2 lists shbz '12' rows, and its tbg column is
			// plain text without the tbg key.
			if(ObjectUtil.equals("P0", mdParams.getProc())){
				// The upper bound is the end date plus one day, so times during the end date are
				// included. The exists clause keeps only configurations linked through sbdc_znshjs
				// to a role held by the current login. decode yields a zp link only when zpcl is
				// '1'; otherwise zp is null.
				sql=" select 'true'logchecked, functionid, opname, shgzmc, shbz, sclx, aab301, aaf015,opdate, opseno,ywlx,digest,aab001,aab004,znshpzid,znshjb," +
				"'通不过,1,tbg,'||znshmxid tbg, '数据界面,1,source2click,' || opseno source2,'截图界面,1,source1click,' || opseno source1,decode(zpcl,'1','转派,1,zp,'||znshmxid)zp " +
				" from (select b.functionid,  a.sclx, a.opseno, a.opname, b.znshpzid, b.shgzmc,  a.znshjb,b.zpcl,  a.shbz, d.aab301, d.aaf015, c.ywlx,d.aab004,c.digest,d.aab001,a.opdate,a.znshmxid " +
				"from sbds_znshmx a, sbdc_znshpz b, sbds_userlog c, ab01 d " +
				" where a.znshpzid = b.znshpzid and a.opseno = c.opseno and c.aaz001 = d.aaz001(+) "+
				" and a.opdate >= to_date('"+quote(commParams.getInitParams()[0])+"', 'yyyy-mm-dd') and a.opdate <= to_date('"+quote(commParams.getInitParams()[1])+"', 'yyyy-mm-dd')+1 "+
				" and exists (select 1 from sbdc_znshjs a1, sbdv_znrole b1 where a1.roleid = b1.roleid and b1.loginname = '"+LoginManager.getCurrentLoginName()+"' "+
				" and a1.znshpzid = a.znshpzid) and a.shbz ='01' and sclx='1'"+aab301+") ";
			}else if(ObjectUtil.equals("P1", mdParams.getProc())){
				sql=" select 'true'logchecked, functionid, opname, shgzmc, shbz, sclx, aab301, aaf015,opdate, opseno,ywlx,digest,aab001,aab004,znshpzid,znshjb," +
				"'通不过,1,tbg,'||znshmxid tbg, '数据界面,1,source2click,' || opseno source2,'截图界面,1,source1click,' || opseno source1,decode(zpcl,'1','转派,1,zp,'||znshmxid)zp " +
				" from (select b.functionid,  a.sclx, a.opseno, a.opname, b.znshpzid, b.shgzmc,  a.znshjb,b.zpcl,  a.shbz, d.aab301, d.aaf015, c.ywlx,d.aab004,c.digest,d.aab001,a.opdate,a.znshmxid " +
				"from sbds_znshmx a, sbdc_znshpz b, sbds_userlog c, ab01 d " +
				" where a.znshpzid = b.znshpzid and a.opseno = c.opseno and c.aaz001 = d.aaz001(+) "+
				" and a.opdate >= to_date('"+quote(commParams.getInitParams()[0])+"', 'yyyy-mm-dd') and a.opdate <= to_date('"+quote(commParams.getInitParams()[1])+"', 'yyyy-mm-dd')+1 "+
				" and exists (select 1 from sbdc_znshjs a1, sbdv_znrole b1 where a1.roleid = b1.roleid and b1.loginname = '"+LoginManager.getCurrentLoginName()+"' "+
				" and a1.znshpzid = a.znshpzid) and a.shbz ='01' and sclx='2' and zpry='"+LoginManager.getCurrentLoginName()+"' "+aab301+") ";
			}else if(ObjectUtil.equals("P2", mdParams.getProc())){
				sql=" select 'true'logchecked, functionid, opname, shgzmc, shbz, sclx, aab301, aaf015,opdate, opseno,ywlx,digest,aab001,aab004,znshpzid,znshjb," +
				"'通不过' tbg, '数据界面,1,source2click,' || opseno source2,'截图界面,1,source1click,' || opseno source1,decode(zpcl,'1','转派,1,zp,'||znshmxid)zp " +
				" from (select b.functionid,  a.sclx, a.opseno, a.opname, b.znshpzid, b.shgzmc,  a.znshjb,b.zpcl,  a.shbz, d.aab301, d.aaf015, c.ywlx,d.aab004,c.digest,d.aab001,a.opdate,a.znshmxid " +
				"from sbds_znshmx a, sbdc_znshpz b, sbds_userlog c, ab01 d " +
				" where a.znshpzid = b.znshpzid and a.opseno = c.opseno and c.aaz001 = d.aaz001(+) "+
				" and a.opdate >= to_date('"+quote(commParams.getInitParams()[0])+"', 'yyyy-mm-dd') and a.opdate <= to_date('"+quote(commParams.getInitParams()[1])+"', 'yyyy-mm-dd')+1 "+
				" and exists (select 1 from sbdc_znshjs a1, sbdv_znrole b1 where a1.roleid = b1.roleid and b1.loginname = '"+LoginManager.getCurrentLoginName()+"' "+
				" and a1.znshpzid = a.znshpzid) and a.shbz ='12' "+aab301+") ";
			}
		
			// Lowest level first, then newest operation first within a level.
			div_2.setSql(sql+" order by znshjb ,opdate desc ");
			div_2.retrieve();
		}
	}

	/**
	 * Re-runs the SQL that initForm set on div_2, so a rejected row drops out of P0 and P1 views.
	 */
	public void queryForm() throws AppException {
		
		div_2.retrieve();
		
	}
	
	public void doCheck() throws AppException {
		
	}
	
	public void clickForm() throws AppException { 
		commParams.getCurrentValue().toString();
		int row=commParams.getCurrentRow();
		if(ObjectUtil.equals("tbg",commParams.getCurrentValue())){
			if(form.confirm("确定此条操作为不通过吗！请确认")){
				// Marks the row's level rejected ('12') with the reviewer, the time and the reason
				// typed into the bz column. The match keys include shbz='01', so a detail row that
				// is no longer '01' is not touched.
				div_2.getRowHList(row).save("sbds_znshmx", "shbz='12';shname='"+LoginManager.getCurrentLoginName()+"';shdate=sysdate;btgyy='"+quote(div_2.getString("bz", row))+"'", "opseno;znshjb;shbz='01'", "U");
				// The user log entry for the same opseno gets sbzt '42'.
				div_2.getRowHList(row).save("sbds_userlog", "sbzt='42'", "opseno", "U");
				queryForm();
			}
		}else if(ObjectUtil.equals("zp",commParams.getCurrentValue())){
			// Opens the transfer page in an 850 by 460 popup and passes the first click parameter
			// on to it.
			form.setDoOpenPupWin("/pages/commAction.do?method=sys.znsh.Znsh_Gltjzp","转派",850.0,460.0,commParams.getClickParams()[0]);
		}else {
			// Any other link value opens a source window for the row's opseno and functionid.
			int rowNum = commParams.getCurrentRow();
			Long opseno = div_2.getLong("opseno", rowNum);			
			String functionid = div_2.getString("functionid", rowNum);
			SourceCK.openWindow(form,commParams.getCurrentValue().toString(), opseno, functionid, div_2.getString("title", rowNum));
			
		 }
		if(ObjectUtil.equals("remove", commParams.getCurrentValue())){
			int rows = commParams.getCurrentRow();
			if(form.confirm("确定要删除吗！")){
				SQLUtil.execute(" delete aa10 where aaa100='"+quote(div_1.getString("aaa100_a"))+"'" +
						" and aaa102 = '"+quote(div_2.getString("aaa102", commParams.getCurrentRow()))+"' and aaa103='"+quote(div_2.getString("aaa103", commParams.getCurrentRow()))+"'");
				div_2.removeRow(rows);
			}
		}
		
	}

	// 条件值绑定到div_2的查询上，返回" and 列 in(:in0,...)"；list时值为@分隔的多个值，否则为一个值（@原为逗号）；值为空时无条件
	private String in(String col, String value, boolean list) {
		if (ObjectUtil.equals(value, "")) {
			return "";
		}
		// Example: "A@B" with list true gives ["A","B"], and with list false gives ["A,B"].
		String[] v = list ? value.split("@") : new String[] { value.replaceAll("@", ",") };
		return " and " + col + " in(" + div_2.bindSqlParams(v) + ")";
	}

	// Escapes single quotes for use inside an SQL string literal
	private static String quote(String value) {
		// Example: O'Brien becomes O''Brien; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	public void doSave() throws AppException {
		
		BusinessLog.save(form,null,null);
		
	}
	
	/**
	 * cnt counts the checked rows, and i counts those whose user log ends with sbzt '41' after
	 * processing.
	 */
	public void doAudit() throws AppException {
		int i=0;
		int cnt=0;
		for (int j = 0; j < div_2.getRowCount(); j++) {
			if (ObjectUtil.equals(div_2.getString("logchecked",j), "true")) {
				cnt++;
				// Finds the lowest znshjb among still-pending ('00') detail rows of the same
				// operation.
				hl.retrieve(" select　min(b.znshjb)jb　from sbds_znshmx a,sbdc_znshpz b where a.znshpzid=b.znshpzid and a.opseno='"+quote(div_2.getString("opseno", j))+"' and a.shbz='00' ");				
				if(hl.getRowCount()>0){					
					// Another level is still pending. When that level is at or above this row's
					// level, this level is marked '11' and the pending level is raised from '00'
					// to '01'. Example: row level 1 with levels 2 and 3 pending gives dbjb 2 ≥ 1,
					// so level 1 becomes '11' and level 2 becomes '01'.
					if(!ObjectUtil.equals(hl.getInt("jb"),"")){
						int bjjb=div_2.getInt("znshjb", j);
						int dbjb=hl.getInt("jb");
						if(dbjb>=bjjb){
							div_2.getRowHList(j).save("sbds_znshmx", "shbz='11';shname='"+LoginManager.getCurrentLoginName()+"';shdate=sysdate", "opseno;znshjb", "U");
							div_2.getRowHList(j).save("sbds_znshmx", "shbz='01'", "opseno;znshjb="+dbjb+";shbz='00'", "U");
						}						
					}else{
						div_2.getRowHList(j).save("sbds_znshmx", "shbz='11';shname='"+LoginManager.getCurrentLoginName()+"';shdate=sysdate", "opseno;znshjb", "U");
						Long opseno = div_2.getLong("opseno", j);
						SbdsUserlog sbdsLog = (SbdsUserlog) HUtil.getHSession()
								.createQuery("from SbdsUserlog where opseno=:opseno")
								.setLong("opseno", opseno).uniqueResult();
						CommForm po = new CommForm();
						po.fromJSONString(OpLogManager.getOriSource(sbdsLog.getForm()));
						HList mdParams = po.getDiv("commParams");
						String location = po.getDiv("MDParams").getString("location");
						location = StringUtil.getBSFromLocation(location);
						// Cuts the location at its first '-' when the dash is not at position 0;
						// for example "abc-2" becomes "abc".
						if (location.indexOf("-") > 0) {
							location = location.substring(0, location.indexOf("-"));
						}
						Object auditobject = InvokeUtil.newInstance(PathMappingUtil
								.getRealBSPath(location));
						
						
						// The rebuilt form's commParams div tells the invoked handler which
						// operation and event it is serving; it must be set before setForm and
						// auditForm run.
						mdParams.set("currentOpseno", opseno);
						mdParams.set("currentEvent", "audit");
						InvokeUtil.dynaCall(auditobject, "setForm", po);
						InvokeUtil.dynaCall(auditobject, "auditForm");
						
						// Flushing sends the session's pending changes to the database before the
						// sbzt read below.
						HUtil.getHSession().flush();
						
						hl.setSql("select sbzt,aae013 from sbds_userlog where opseno=:opseno");
						hl.setSqlParam("opseno", opseno);
						hl.retrieveUnique();
						// Only sbzt '41' counts as passed; any other status counts toward the
						// failed total.
						if(ObjectUtil.equals(hl.getString("sbzt"),"41")){
							i++;
						}
					}
				}else{
					div_2.getRowHList(j).save("sbds_znshmx", "shbz='11';shname='"+LoginManager.getCurrentLoginName()+"';shdate=sysdate", "opseno;znshjb", "U");
					Long opseno = div_2.getLong("opseno", j);
					SbdsUserlog sbdsLog = (SbdsUserlog) HUtil.getHSession()
							.createQuery("from SbdsUserlog where opseno=:opseno")
							.setLong("opseno", opseno).uniqueResult();
					CommForm po = new CommForm();
					po.fromJSONString(OpLogManager.getOriSource(sbdsLog
							.getForm()));
					HList mdParams = po.getDiv("commParams");
					mdParams.set("currentOpseno", opseno);
					mdParams.set("currentEvent", "audit");
					// Same replay as above, but dispatched through CommAction.doExecute instead of
					// a reflective call.
					CommAction.doExecute(po);
					HUtil.getHSession().flush();
					hl.setSql("select sbzt,aae013 from sbds_userlog where opseno=:opseno");
					hl.setSqlParam("opseno", opseno);
					hl.retrieveUnique();
					if(ObjectUtil.equals(hl.getString("sbzt"),"41")){
						i++;
					}
				}
			}
		}
		// Example: 5 checked rows with 3 passed gives 2 failed, and the message is then wrapped in
		// red.
		int bgjgts=cnt-i;
		String bgjgt="所有选中行处理完成！共处理"+cnt+"行，其中审核通过："+i+"行，审核通不过："+bgjgts+"行";		
		if(bgjgts>0){
			bgjgt="<font color=red>"+bgjgt+"</font>";
		}	
		this.form.setMsgBox(bgjgt);
		// Keeps the screen from refreshing after this call, so the message box stays visible.
		this.form.setReflushAfterSave(false);
		
	}
}
