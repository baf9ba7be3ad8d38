/*
 * Builds a small spreadsheet, imports it through the data adjustment page, then opens the CommImp
 * list page and checks that it shows that import's rows with the configured column labels. The
 * import must run first because the list page reads back the most recent import.
 */
package com.nordano.siis.local.business;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.PageTestSupport;

import java.io.File;
import java.io.FileOutputStream;

import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.junit.Test;

/**
 * 数据清单（CommImp）：导入之后弹出的页面列出本次导入的各行
 */
public class CommImpBSTest extends PageTestSupport {

	@Test
	public void listShowsTheRowsOfTheLastImportWithTheConfiguredColumns() throws Exception {
		// Row 0 holds the title and data starts at row 2, leaving row 1 empty; each data row fills
		// four columns.
		HSSFWorkbook wb = new HSSFWorkbook();
		Sheet s = wb.createSheet();
		s.createRow(0).createCell(0).setCellValue("数据调整清单");
		String[][] data = {{"甲", "内容1", "原因1", "J-1"}, {"乙", "内容2", "原因2", "J-2"}};
		for (int i = 0; i < data.length; i++) {
			Row r = s.createRow(i + 2);
			for (int j = 0; j < 4; j++)
				r.createCell(j).setCellValue(data[i][j]);
		}
		File f = File.createTempFile("hcimp", ".xls");
		f.deleteOnExit();
		FileOutputStream out = new FileOutputStream(f);
		wb.write(out);
		out.close();

		login("admin");
		open("sys.manager.Tstz-draft", null, "div_1");
		post("init");
		set("div_1", "wtclr", "李四");
		session.setAttribute("currentFilePath", f.getAbsolutePath());// 上传后UploadAction放入会话的路径
		assertEquals("0", post("commImp").getMessageCode());
		// A successful import tells the browser to open the CommImp page.
		assertTrue(divs.get("opPage"), divs.get("opPage").contains("method=CommImp"));

		open("CommImp", null, "div_1");
		assertEquals("0", post("init").getMessageCode());
		assertEquals(null, msg());
		HList list = div("div_1");
		assertEquals(2, list.getRowCount());
		assertEquals("乙", list.getString("col01", 1));
		// Cells map to col01 to col04 in order, so the fourth cell of the second data row is J-2.
		assertEquals("J-2", list.getString("col04", 1));
		assertEquals("0", list.getString("isvailed", 1));
		String op = divs.get("opPage");
		// Column 1 gets the configured label wttcr and column 4 a generic label; no fifth column
		// is labelled because the sheet has four.
		assertTrue(op, op.contains("opItemLabel('div_1','col01','wttcr')") && op.contains("opItemLabel('div_1','col04','第4列')"));
		assertTrue(op, !op.contains("'col05'"));
	}
}
