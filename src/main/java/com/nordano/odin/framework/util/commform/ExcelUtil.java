/*
 * Loads a workbook once in the constructor and keeps its first sheet and a formula evaluator for
 * later reads. getValue and getData read cells through cellText, which turns every cell into a
 * String, so the cast of getValue results to String in getData holds. getData maps a range of rows
 * to JSON objects, keyed by the supplied column names in column order.
 */
package com.nordano.odin.framework.util.commform;

import java.io.File;
import java.io.IOException;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

import com.nordano.odin.framework.AppException;

/**
 * Excel读取工具（Apache POI）：读第一个工作表，行列下标从0开始。
 * 单元格的值都按文本取：数字去掉多余的小数0，日期为yyyy-MM-dd（有时间时为yyyy-MM-dd HH:mm:ss），公式取计算结果。
 * （.xls可直接读；.xlsx需要类路径中有poi-ooxml）
 */
public class ExcelUtil {

	private final Sheet sheet;
	private final FormulaEvaluator evaluator;
	private final DataFormatter formatter = new DataFormatter();

	public ExcelUtil(String filename) throws AppException {
		File f = new File(filename);
		if (!f.isFile()) {
			throw new AppException("Excel文件不存在：" + filename);
		}
		java.io.InputStream in = null;
		try {
			// 整个文件读入内存后关闭文件
			in = new java.io.FileInputStream(f);
			Workbook wb = WorkbookFactory.create(in);
			if (wb.getNumberOfSheets() == 0) {
				throw new AppException("Excel文件中没有工作表：" + filename);
			}
			this.sheet = wb.getSheetAt(0);
			this.evaluator = wb.getCreationHelper().createFormulaEvaluator();
		} catch (IOException e) {
			throw new AppException("读取Excel文件出错：" + filename + "（" + e.getMessage() + "）", e);
		} catch (RuntimeException e) {
			throw new AppException("不能识别的Excel文件：" + filename + "（" + e.getMessage() + "）", e);
		} finally {
			if (in != null) {
				try {
					in.close();
				} catch (IOException e) {
				}
			}
		}
	}

	/**
	 * 行数（最后一行的下标+1，空表为0）
	 */
	public int getRowCount() {
		// The physical-row check makes an empty sheet return 0; otherwise gaps still count, so a
		// sheet with only rows 0 and 5 reports 6.
		return sheet.getPhysicalNumberOfRows() == 0 ? 0 : sheet.getLastRowNum() + 1;
	}

	/**
	 * 第row行第col列的值（文本），没有单元格时为""
	 */
	public Object getValue(int row, int col) {
		Row r = sheet.getRow(row);
		if (r == null) {
			return "";
		}
		return cellText(r.getCell(col));
	}

	private String cellText(Cell c) {
		if (c == null) {
			return "";
		}
		CellType t = c.getCellType();
		if (t == CellType.FORMULA) {
			try {
				// The evaluated result type selects the branch below; if evaluation fails, the
				// result type cached in the file is used instead.
				t = evaluator.evaluateFormulaCell(c);
			} catch (RuntimeException e) {
				t = c.getCachedFormulaResultType();
			}
		}
		switch (t) {
		case NUMERIC:
			if (DateUtil.isCellDateFormatted(c)) {
				java.util.Date d = c.getDateCellValue();
				String s = com.nordano.odin.framework.util.commform.DateUtil.toString(d, "yyyy-MM-dd HH:mm:ss");
				// Midnight times are cut down to the date: "2024-01-05 00:00:00" becomes
				// "2024-01-05".
				return s.endsWith(" 00:00:00") ? s.substring(0, 10) : s;
			}
			double v = c.getNumericCellValue();
			// Building the decimal from Double.toString avoids binary noise, and stripping zeros
			// makes 3.0 read "3" and 1.50 read "1.5"; toPlainString writes 1E10 as "10000000000".
			return new java.math.BigDecimal(Double.toString(v)).stripTrailingZeros().toPlainString();
		case STRING:
			return c.getStringCellValue().trim();
		case BOOLEAN:
			return String.valueOf(c.getBooleanCellValue());
		case BLANK:
		case ERROR:
			return "";
		default:
			return formatter.formatCellValue(c, evaluator).trim();
		}
	}

	/**
	 * 取startRow到endRow行（含endRow，超出时取到最后一行）的数据：
	 * columns为逗号分隔的列名，依次对应第0、1、2...列；每行成为一个JSONObject。全空的行跳过。
	 */
	public JSONArray getData(String columns, int startRow, int endRow) {
		JSONArray ja = new JSONArray();
		if (columns == null || columns.length() == 0) {
			return ja;
		}
		String cs = columns.trim();
		if (cs.startsWith("[") && cs.endsWith("]")) {
			// A bracketed list such as "[aac001,aac003]" is accepted by dropping the brackets.
			cs = cs.substring(1, cs.length() - 1);
		}
		String[] cols = cs.split(",");
		// last is clamped to the final row and a negative startRow to 0. With columns "a,b", rows
		// 1 to 100 on a 10-row sheet read rows 1 to 9.
		int last = Math.min(endRow, getRowCount() - 1);
		for (int i = Math.max(startRow, 0); i <= last; i++) {
			JSONObject jo = new JSONObject();
			boolean empty = true;
			for (int j = 0; j < cols.length; j++) {
				String v = (String) getValue(i, j);
				if (v.length() > 0) {
					empty = false;
				}
				jo.put(cols[j].trim(), v);
			}
			if (!empty) {
				ja.add(jo);
			}
		}
		return ja;
	}
}
