/*
 * Lists the rows of one import or batch run, found by the run number in the session and checked
 * against sbds_pllog. buildForm declares all twenty data columns. initForm needs the div_1 that
 * buildForm creates. It titles and shows either the columns of the function's sbdn_commimp setup
 * or, when there is none, the columns that hold values, then loads the run's rows.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BatchUtil;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.local.comm.BusinessBSSupport;

/**
 * 数据清单：通用导入（BusinessBSSupport.commImpForm）与批量（afterBatchForm）之后弹出的页面，
 * 列出本批数据（批量日志明细sbds_pllogmx中日志号为会话属性HTTP_SESSION_ATTRIBUTE_OPSENO的各行）。
 * 导入的列按该功能的通用导入配置（sbdn_commimp）显示，定长列以colsf中的列名为标题；
 * 批量（无导入配置）显示有值的列。
 */
public class CommImpBS extends BusinessBSSupport {

	/** sbds_pllogmx中的数据列数（col01…col20） */
	private static final int COLS = 20;

	@Override
	public void buildForm() throws AppException {
		form.newGrid(new BuildUtil.Div() {

			@Override
			public HList config() throws AppException {
				div_1 = BuildUtil.gridConfig("div_1", 290, "pagetoolbar", "10", false);
				div_1.add(BuildUtil.gridColsConfig("number", "ordnum", "行号", 40));
				div_1.add(BuildUtil.gridColsConfig("text", "isvailed", "有效标志", 60));
				for (int i = 1; i <= COLS; i++) {
					// All twenty data columns are declared here. initForm turns on and relabels
					// only the ones it gives a title.
					div_1.add(BuildUtil.gridColsConfig("text", col(i), "第" + i + "列", 100, "H"));
				}
				return div_1;
			}
		});
	}

	@Override
	public void initForm() throws AppException {
		Object o = form.getHttpSessionAttribute(BatchUtil.SESSION_OPSENO);
		if (ObjectUtil.equals(o, "")) {
			throw form.appException("没有找到导入或批量的数据！");
		}
		Long opseno = Long.valueOf(String.valueOf(o));
		HList log = new HList().setSql("select functionid,filename from sbds_pllog where opseno=:opseno")
				.setSqlParam("opseno", opseno).retrieve();
		if (log.getRowCount() == 0) {
			throw form.appException("没有找到这批数据（日志号" + opseno + "）！");
		}

		// 通用导入配置：列数与commImpForm的算法相同，定长列以colsf中的列名为标题
		HList imp = new HList().setSql("select colsf,colsg,colsgp from sbdn_commimp where functionid=:functionid")
				.setSqlParam("functionid", log.getString("functionid")).retrieve();
		// Indexed 1 to COLS so that the index matches the column number. Slot 0 is unused, and a
		// null slot leaves the column as it was built.
		String[] titles = new String[COLS + 1];
		if (imp.getRowCount() > 0) {
			String[] ss = imp.getString("colsf").split(",");
			String[] gs = imp.getString("colsg").split(",");
			String[] ps = imp.getString("colsgp").split(",");
			// Example: colsf with 3 names, colsg with 2 entries and colsgp with 3 entries give 3 +
			// 2*(3-1) + 1 = 8 titled columns, capped at COLS.
			int ct = Math.min(COLS, ss.length + gs.length * (ps.length - 1) + 1);
			for (int i = 1; i <= ct; i++) {
				// Columns beyond colsf, or with a blank name, fall back to the numbered title, so
				// in the example columns 4 to 8 are numbered.
				titles[i] = i <= ss.length && !ObjectUtil.equals(ss[i - 1].trim(), "") ? ss[i - 1].trim() : "第" + i + "列";
			}
		} else {
			// 批量：显示有值的列
			StringBuilder sb = new StringBuilder("select ");
			for (int i = 1; i <= COLS; i++) {
				// count(column) counts only non-null values, so a column counts above zero exactly
				// when some row of the run fills it.
				sb.append(i == 1 ? "" : ",").append("count(").append(col(i)).append(") ").append(col(i));
			}
			sb.append(" from sbds_pllogmx where opseno=:opseno");
			HList cnt = new HList().setSql(sb.toString()).setSqlParam("opseno", opseno).retrieve();
			for (int i = 1; i <= COLS; i++) {
				Long n = cnt.getLong(col(i));
				if (n != null && n.longValue() > 0) {
					titles[i] = "第" + i + "列";
				}
			}
		}
		for (int i = 1; i <= COLS; i++) {
			if (titles[i] != null) {
				div_1.setOpItem(col(i), "visible", "true");
				div_1.setOpItemLabel(col(i), titles[i]);
			}
		}

		div_1.setSql("select * from sbds_pllogmx where opseno=:opseno order by ordnum");
		div_1.setSqlParam("opseno", opseno);
		div_1.retrieve();
	}

	private static String col(int i) {
		// Pads to two digits: 7 gives col07, 12 gives col12.
		return i < 10 ? "col0" + i : "col" + i;
	}
}
