/*
 * Compresses the stored form and orisource text of business declaration rows for one business
 * month (acym) chosen in div_1, and logs the run in sbds_ziplog. doCheck triggers the query when
 * acym_a changes, and queryForm shows the month's log in div_2 and sets the ziped_nonem flag.
 * doSave rejects the current month and any month whose log has zipend='1', creates a log row with
 * the starting size if none exists, then compresses rows in committed batches of up to 100.
 * Progress goes into two session attributes, and a final pass records the compressed size and end
 * time and sets zipend='1'.
 */
package com.nordano.siis.local.business.sys.manager;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 按业务年月压缩业务申报数据
 */
public class LogZipBS extends BusinessBSSupport {

	@Override
	public void buildForm() throws AppException {
		form.newToolBar(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				HList toolbar = BuildUtil.toolbarConfig();
				toolbar.add(BuildUtil.buttonForToolBarConfig("doQuery"));
				// The save button schedules updateProgressbar 500 ms after doSave is sent, so
				// progress can be shown while the server loop runs.
				toolbar.add(BuildUtil.buttonForToolBarConfig("doSave();window.setTimeout('updateProgressbar()', 500);"));
				toolbar.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolbar;
			}
		});
		
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_1 = BuildUtil.tableConfig("div_1", "处理条件");
				div_1.add(BuildUtil.colsConfig("number", "acym_a", "业务年月", "R", true));
				div_1.add(BuildUtil.colsConfig("select", "ziped_nonem", "是否压缩过", "D"));
				return div_1;
			}
		});
		
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_2 = BuildUtil.tableConfig("div_2", "处理结果");
				div_2.add(BuildUtil.colsConfig("number", "nums", "压缩数量", "D"));
				div_2.add(BuildUtil.colsConfig("number", "mbysq", "压缩前大小（MB）", "D"));
				div_2.add(BuildUtil.colsConfig("number", "mbysh", "压缩后大小（MB）", "D"));
				div_2.add(BuildUtil.colsConfig("select", "username", "操作员", "D").set("codeType", "USER"));
				div_2.add(BuildUtil.colsConfig("date", "stdate", "开始压缩时间", "D").set("isDateTime", true));
				div_2.add(BuildUtil.colsConfig("date", "eddate", "结束压缩时间", "D").set("isDateTime", true));
				return div_2;
			}
		});
	}
	
	@Override
	public void initForm() throws AppException {
		div_2.setSql("select nums,mbysq,mbysh,username,stdate,eddate from sbds_ziplog a where 1=1");
	}
	
	@Override
	public void doCheck() throws AppException {
		if (form.paramsCheckWithoutSave("acym_a")) {
			form.setTriggerEvent("query");
		}
	}
	
	@Override
	public void queryForm() throws AppException {
		div_2.retrieve(div_1);
		// A log row exists even for a run that stopped early (zipend='0'), so "1" does not mean
		// the month is fully compressed.
		if (div_2.getRowCount() == 0) {
			div_1.set("ziped_nonem", "0");
		} else {
			div_1.set("ziped_nonem", "1");
		}
	}
	
	@Override
	public void doSave() throws AppException {
		try {
			Long acym = div_1.getLong("acym_a");
			if (ObjectUtil.equals(acym, CalendarManager.getCurrentAcym())) throw form.appException("当前业务年月不允许压缩！");
			// Only finished runs block; a stopped run keeps zipend='0', skips the log insert
			// below, and resumes from the rows still marked ziped='0'.
			hl.retrieve("select count(*) cnt from sbds_ziplog where zipend='1' and acym=" + acym);
			if (hl.getLong("cnt") > 0) throw form.appException("此月已压缩过，不能重复压缩！");
			
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT", 0);
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG", "正在初始化...");
			
			hl.retrieve("select count(*) cnt from sbds_ziplog where acym=" + acym);
			if (hl.getLong("cnt").longValue() == 0L) {
				// Sizes are the summed byte lengths of both LOBs divided by 1024 twice and rounded
				// to three places, e.g. 5,242,880 bytes gives 5.000; the sum is null when no rows
				// join.
				hl.retrieve("select count(*) nums,round(sum(dbms_lob.getlength(form)+dbms_lob.getlength(orisource))/1024/1024,3) mbysq,sysdate stdate from sbdn_ywsbxx a,sbdn_ywsb b where a.opseno=b.opseno and acym=" + acym);
				if (ObjectUtil.equals(hl.getDouble("mbysq"), null)) throw form.appException("无此月对应的数据！");
				hl.set("acym", acym);
				hl.set("username", LoginManager.getCurrentLoginName());
				// mbysh and eddate start as copies of the starting size and time and are
				// overwritten once the run finishes.
				hl.save("sbds_ziplog","prseno=sb_prseno.nextval;acym;nums;mbysq;mbysh=:mbysq;username;stdate;eddate=:stdate;zipend='0'",null,"I");
			}
			
			hl.retrieve("select count(*) cnt from sbdn_ywsbxx a,sbdn_ywsb b where a.opseno=b.opseno and ziped='0' and acym=" + acym);
			int rowCount = hl.getInt("cnt");
			if (rowCount == 0) throw form.appException("无需要压缩的数据！");
			
			int rowIndex = 0;
			DateUtil dateUtil = new DateUtil();
			dateUtil.start();
			// 每批处理100条，逐批提交并更新进度
			while (true) {
				dateUtil.stop();
				long elapsed = dateUtil.elapsedTime() / 1000, lave;
				Double percent = NumberUtil.div(rowIndex, rowCount);
				// Remaining time is total projected minus elapsed: 200 of 1000 rows after 30 s
				// gives 30/0.2 = 150, so 120 s remain; at zero progress it is 0 and shown blank.
				lave = percent == 0.00d ? 0 : new Double(NumberUtil.div(elapsed, percent)).longValue() - elapsed;
				String msg = "已处理 " + String.valueOf(rowIndex) + " / " + String.valueOf(rowCount) + "。\n已用时间 " + elapsed + " 秒，剩余时间 " + (lave == 0 ? "" : lave) + " 秒。";
				form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT", percent);
				form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG", msg);
				
				// Each committed batch sets ziped='1', so the same query returns the next rows,
				// and the loop ends when none are left.
				hl.retrieve("select a.prseno,form,orisource,ziped from sbdn_ywsbxx a,sbdn_ywsb b where a.opseno=b.opseno and ziped='0' and acym=" + acym + " and rownum<=100");
				if (hl.getRowCount() == 0) break;
				rowIndex += hl.getRowCount();
				
				for (int i = 0; i < hl.getRowCount(); i++) {
					String tempStr = hl.getString("form", i);
					// Only text longer than 512 characters is compressed, but every row in the
					// batch is still marked ziped='1'.
					if (tempStr.length() > 512) {
						tempStr = StringUtil.stringAsClob(StringUtil.zipString(tempStr));
						hl.set("form", tempStr, i);
					}
					tempStr = hl.getString("orisource", i);
					if (tempStr.length() > 512) {
						tempStr = StringUtil.stringAsClob(StringUtil.zipString(tempStr));
						hl.set("orisource", tempStr, i);
					}
					hl.set("ziped", "1", i);
				}
				hl.save("sbdn_ywsbxx", "form;orisource;ziped", "prseno", "U");
				// Committing per batch keeps finished batches if a later one fails, which is what
				// makes resuming possible.
				HUtil.commit();
			}
			hl.retrieve("select prseno from sbds_ziplog where acym=" + acym);
			Long prseno = hl.getLong("prseno");
			// The size is recomputed over all of the month's rows after compression and stored
			// with the month's log id.
			hl.retrieve("select round(sum(dbms_lob.getlength(form)+dbms_lob.getlength(orisource))/1024/1024,3) mbysh,sysdate eddate from sbdn_ywsbxx a,sbdn_ywsb b where a.opseno=b.opseno and acym=" + acym);
			hl.set("prseno", prseno);
			hl.save("sbds_ziplog", "mbysh;eddate;zipend='1'", "prseno", "U");
			form.setTriggerEvent("query");
			dateUtil.stop();
			long elapsed = dateUtil.elapsedTime() / 1000;
			form.setMsgBox("压缩完成！共用时 " + elapsed + "秒。");
			form.setReflushAfterSave(false);
		} finally {
			// Runs even when an exception is thrown, so the progress display always reaches its
			// end state.
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT", 1);
			form.setHttpSessionAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG", "处理完成");
		}
	}
}
