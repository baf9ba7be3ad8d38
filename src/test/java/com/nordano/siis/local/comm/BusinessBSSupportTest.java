/*
 * Exercises BusinessBSSupport through the draft page sys.manager.Tstz-draft and the LogTestSupport
 * helpers. It covers a save and its stored form, a spreadsheet import from upload to progress, the
 * batch round trip, and a smart-audit condition on a date field. Import files are built as .xls
 * workbooks and posted as a hand-made multipart request, so UploadAction parses them as it would a
 * browser upload. Later posts read what earlier ones left in the HTTP session, such as the
 * import's log number and progress, so the posts within each test must keep their order.
 */
package com.nordano.siis.local.comm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.siis.comm.UploadAction;
import com.nordano.siis.local.business.LogTestSupport;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;

import net.sf.json.JSONObject;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;

/**
 * 通用保存（草稿日志）、通用导入（上传、beforeCommImp、commImp、进度）、批量事件、智能审核的日期条件
 */
public class BusinessBSSupportTest extends LogTestSupport {

	@Test
	public void saveWritesADraftLogHoldingThePagesRows() throws Exception {
		login("admin");
		Long a = saveDraft(991601L, "甲", "update ab01 set aab004=aab004 where 1=0");
		// The log row is found by the number saveDraft returns; sbzt 01 here and newsbzt 01 in
		// sbdn_ywsbgzmx are the values this save writes.
		HList log = rows("select * from sbds_userlog where opseno=:p", a);
		assertEquals("01", log.getString("sbzt"));
		assertEquals("0", log.getString("eae024"));
		assertEquals("2060", log.getString("functionid"));
		assertEquals("问题提出人:甲,jira编号:J-991601", log.getString("digest"));
		// The form column holds the page's divs; getOriSource turns the stored blob back into JSON
		// text, and its div_1 is read back as rows.
		Object blob = HBUtil.getHBSession().createSQLQuery("select form from sbds_userlog where opseno=?").setParameter(0, a).uniqueResult();
		HList form = new HList().fromObject(JSONObject.fromObject(OpLogManager.getOriSource(blob)).get("div_1"));
		HBUtil.closeSession();
		assertEquals("调整甲", form.getString("ttnr"));
		assertEquals("01", rows("select newsbzt from sbdn_ywsbgzmx where opseno=:p", a).getString("newsbzt"));
	}

	private static File xls(String title, String... rows) throws Exception {
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet();
		// Row 0 holds the title that the import compares with the function's own, row 1 holds a
		// header, and data starts at row 2; "甲,内容1,原因1,J-7" fills cells 0 to 3 of row 2.
		s.createRow(0).createCell(0).setCellValue(title);
		s.createRow(1).createCell(0).setCellValue("问题提出人");
		for (int i = 0; i < rows.length; i++) {
			Row r = s.createRow(i + 2);
			String[] v = rows[i].split(",");
			for (int j = 0; j < v.length; j++)
				r.createCell(j).setCellValue(v[j]);
		}
		File f = File.createTempFile("h9imp", ".xls");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();
		return f;
	}

	/** 像浏览器那样以multipart/form-data上传文件 */
	private JSONObject upload(File f) throws Exception {
		String b = "----h9";
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		// The filename is sent with a Windows-style path, yet the upload reply gives back only
		// 清单.xls, so the action keeps just the last path part.
		body.write(("--" + b + "\r\nContent-Disposition: form-data; name=\"file\"; filename=\"D:\\\\盘片\\\\清单.xls\"\r\n"
				+ "Content-Type: application/vnd.ms-excel\r\n\r\n").getBytes("UTF-8"));
		body.write(java.nio.file.Files.readAllBytes(f.toPath()));
		// The closing boundary carries the trailing -- that ends the multipart body.
		body.write(("\r\n--" + b + "--\r\n").getBytes("UTF-8"));
		MockHttpServletRequest req = new MockHttpServletRequest("POST", "/pages/uploadAction.do");
		req.setContentType("multipart/form-data; boundary=" + b);
		req.setContent(body.toByteArray());
		return action(new UploadAction(), req);
	}

	@Test
	public void importTakesAFileOfTheConfiguredFormAndRefusesAnother() throws Exception {
		login("admin");
		open("sys.manager.Tstz-draft", null, "div_1", "progress");
		post("init");
		post("beforeCommImp");
		// beforeCommImp first requires wtclr, and once it is set asks for a confirmation that
		// names it.
		assertEquals("[\"error(\\\"请先输入：问题处理人\\\")\"]", msg());
		set("div_1", "wtclr", "李四");
		ResponseMessage rm = post("beforeCommImp");
		assertTrue(rm.getMainMessage(), rm.getMainMessage().startsWith("doConfirm(") && rm.getMainMessage().contains("问题处理人"));

		JSONObject up = upload(xls("数据调整清单", "甲,内容1,原因1,J-7", "乙,内容2,原因2,J-8"));
		assertEquals("清单.xls", up.getString("data"));
		assertEquals("0", post("commImp").getMessageCode());
		assertEquals(null, msg());
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=CommImp"));
		// commImp leaves the import's log number in the session, and the pllog and pllogmx rows
		// are looked up by it.
		Object opseno = session.getAttribute("HTTP_SESSION_ATTRIBUTE_OPSENO");
		assertEquals("清单.xls", rows("select filename from sbds_pllog where opseno=:p", opseno).getString("filename"));
		HList list = rows("select * from sbds_pllogmx where opseno=:p order by ordnum", opseno);
		assertEquals(2, list.getRowCount());
		assertEquals("乙", list.getString("col01", 1));
		// Cells map to columns in order: J-8, the fourth cell of the second data row, lands in
		// col04 of the row at index 1.
		assertEquals("J-8", list.getString("col04", 1));
		// 进度：导入完成为1，之后清除
		post("updateProgressbar");
		assertEquals("处理完成", div("progress").getString("msg"));
		// Reading the progress once it is complete clears the session attribute.
		assertEquals(null, session.getAttribute("HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT"));

		upload(xls("其他清单", "甲,内容1,原因1,J-7"));
		post("commImp");
		// The title row 其他清单 differs from the function's 数据调整清单, so the import is refused with
		// both names in the message.
		assertEquals("[\"error(\\\"盘片格式与本功能不符！请检查是否弄错了功能？\\n盘片为:其他清单,本功能为:数据调整清单\\\")\"]", msg());
	}

	@Test
	public void batchOpensTheBatchPageAndAfterBatchLogsItsListOnce() throws Exception {
		login("admin");
		open("sys.manager.Tstz-draft", null, "div_1");
		post("init");
		String confirm = post("batch").getMainMessage();
		// The confirm script starts doConfirm("key", and the key between the opening quote and the
		// first ", is sent back with ok, so the second batch post opens the batch page.
		String key = confirm.substring("doConfirm(\"".length(), confirm.indexOf("\","));
		set("commParams", "confirmRet", "{\"" + key + "\":\"ok\"}");
		assertEquals("0", post("batch").getMessageCode());
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=sys.manager.Tstz_batch"));

		post("afterBatch");
		assertEquals("[\"error(\\\"没有找到批量数据，请先在批量界面生成数据！\\\")\"]", msg());
		// afterBatch finds its list through the session's opseno, so a detail row and that number
		// are set up by hand.
		sql("insert into sbds_pllogmx(prseno,opseno,ordnum,col01) values(?,?,?,?)", 9916001L, 9916000L, 1, "甲");
		session.setAttribute("HTTP_SESSION_ATTRIBUTE_OPSENO", 9916000L);
		assertEquals("0", post("afterBatch").getMessageCode());
		assertEquals(null, msg());
		assertEquals("数据调整申报--批量", rows("select filename from sbds_pllog where opseno=:p", 9916000L).getString("filename"));
		// A repeat afterBatch for the same number is refused as already registered.
		post("afterBatch");
		assertTrue(msg(), msg().contains("已经登记过"));
	}

	@Test
	public void smartAuditDateConditionReadsTheDateAsYearMonthDay() throws Exception {
		Calendar c = Calendar.getInstance();
		c.set(2026, Calendar.MARCH, 5, 10, 45, 0);
		sql("insert into sbdc_znshpz(znshpzid,functionid,znshjb,flag) values(?,?,?,?)", 991701L, "2060", 1, "1");
		// The condition value is the calendar's year, month and day with no time part, while the
		// saved twsj also carries hours and minutes, so a match shows the comparison is by day.
		sql("insert into sbdc_znshpzmx(znshpzmxid,znshpzid,znshzd,znshfh,znshvalue) values(?,?,?,?,?)", 991702L, 991701L, "div_1.twsj", "=", "20260305");
		try {
			login("admin");
			open("sys.manager.Tstz-draft", null, "div_1");
			post("init");
			set("div_1", "aaz001", 991701L);
			set("div_1", "twsj", c.getTime());
			assertEquals("0", post("save").getMessageCode());
			Long a = rows("select max(opseno) o from sbds_userlog where aaz001=:p", 991701L).getLong("o");
			// shbz 01 on the new queue item shows that the date condition matched.
			assertEquals("01", rows("select shbz from sbds_znshmx where opseno=:p", a).getString("shbz"));
		} finally {
			// The rule targets function 2060, the function of the log that saveDraft writes in the
			// first test, so it is removed even on failure to keep later saves out of the queue.
			sql("delete from sbdc_znshpzmx where znshpzid=?", 991701L);
			sql("delete from sbdc_znshpz where znshpzid=?", 991701L);
		}
	}
}
