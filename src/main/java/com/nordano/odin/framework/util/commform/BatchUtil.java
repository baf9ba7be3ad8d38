/*
 * Registers a batch that a batch page has already written as detail rows, so that the data list
 * page can show and process it the same way as a general import. saveBatchLogForAfterBatch reads
 * the batch number from the session attribute. It then runs two count queries to confirm that
 * detail rows exist and that no log row exists yet. Finally it inserts one sbds_pllog row holding
 * the calling page's function id, its title, the login name, the getCurrentAcym value and the
 * form's JSON text as a CLOB. The batch page must put the number into the session before
 * afterBatch calls this.
 */
package com.nordano.odin.framework.util.commform;

import java.util.HashMap;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;

/**
 * 批量处理（batch事件）的辅助。
 * <p>
 * 批量与通用导入（BusinessBSSupport.commImpForm）走同一条路：数据清单放在批量日志明细sbds_pllogmx
 * （col01…col20，ordnum行号），批量日志sbds_pllog记下发起时功能页面的form（以界面已录入的信息为准），
 * 本批的日志号放在会话属性HTTP_SESSION_ATTRIBUTE_OPSENO中，数据清单页面（CommImp）按它显示并逐条处理。
 * 不同的是导入的清单来自盘片，批量的清单由批量页面（功能位置加“_batch”，batch事件打开）生成：
 * 批量页面以新的日志号（序列sb_opseno）写入sbds_pllogmx，把日志号放入上述会话属性，再关闭自己并触发
 * 父页面的afterBatch事件（CommForm.setDoHiddenThisPupWinAndTriggerParentAfterBatchEvent）。
 * </p>
 */
public class BatchUtil {

	/** 会话中本批数据的日志号（与通用导入共用） */
	public static final String SESSION_OPSENO = "HTTP_SESSION_ATTRIBUTE_OPSENO";

	/**
	 * Only static members; no instances are created.
	 */
	private BatchUtil() {
	}

	/**
	 * afterBatch事件：为批量页面生成的数据清单登记批量日志（sbds_pllog），记下当前功能页面的form，
	 * 此后打开的数据清单页面按会话中的日志号显示这批数据。
	 * @param form 发起批量的功能页面
	 * @throws AppException 会话中没有批量数据的日志号、该日志号下没有数据或已经登记过时
	 */
	public static void saveBatchLogForAfterBatch(CommForm form) throws AppException {
		// The session value may be a Number or text; blank or non-numeric text yields null and is
		// reported as missing batch data.
		Long opseno = toLong(form.getHttpSessionAttribute(SESSION_OPSENO));
		if (opseno == null) {
			throw new AppException("没有找到批量数据，请先在批量界面生成数据！");
		}
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("opseno", opseno);

		HList hl = new HList();
		hl.setSql("select count(*) cnt from sbds_pllogmx where opseno=:opseno");
		hl.setSqlParam("opseno", opseno);
		hl.retrieve();
		Long rows = hl.getLong("cnt");
		if (rows == null || rows.longValue() == 0) {
			throw new AppException("批量数据为空，请先在批量界面生成数据！");
		}
		hl = new HList();
		hl.setSql("select count(*) cnt from sbds_pllog where opseno=:opseno");
		hl.setSqlParam("opseno", opseno);
		hl.retrieve();
		Long logged = hl.getLong("cnt");
		// Refusing an existing log row keeps the same batch number from being registered twice, so
		// the user has to generate a new batch.
		if (logged != null && logged.longValue() > 0) {
			throw new AppException("这批数据（日志号" + opseno + "）已经登记过，请重新在批量界面生成数据！");
		}

		MDParams mdParams = form.getMDParams();
		params.put("functionid", mdParams.getFunctionid());
		params.put("filename", ObjectUtil.nvl(mdParams.getTitle(), "") + "--批量");
		params.put("opcode", LoginManager.getCurrentLoginName());
		params.put("opym", CalendarManager.getCurrentAcym());
		params.put("form", StringUtil.stringAsClob(form.toJSONString()));//当前的运作参数及状况
		SQLUtil.execute("insert into sbds_pllog(opseno,functionid,filename,aaz001,opcode,opym,opdate,useflag,form)"
				+ " values(:opseno,:functionid,:filename,0,:opcode,:opym,sysdate,'0',:form)", params);
	}

	private static Long toLong(Object o) {
		if (o == null) {
			return null;
		}
		if (o instanceof Number) {
			return Long.valueOf(((Number) o).longValue());
		}
		String s = o.toString().trim();
		if (s.length() == 0) {
			return null;
		}
		try {
			return Long.valueOf(s);
		} catch (NumberFormatException e) {
			return null;
		}
	}
}
