/*
 * Supplies the digest text for audit items through one shared instance, which may be a subclass
 * named by the CMAUDITCLASS system setting. getBbzyxx reads a JSON map of label to div.column,
 * taken from the form's parameters or from smt_function, and joins the current form values. When
 * that yields nothing, it returns the digest already logged in sbds_userlog for the form's current
 * run.
 */
package com.nordano.siis.local.business.intelligent;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.siis.comm.CommForm;

import java.util.Iterator;

import net.sf.json.JSONObject;

/**
 * 智能审核管理：提供生成审核待办时用的业务摘要（报备摘要信息）。
 * 系统参数CMAUDITCLASS可配置本类的子类以改写摘要的生成方式，未配置时用本类。
 */
public class CmAuditManager {

	private static CmAuditManager instance;

	/**
	 * 取智能审核处理类（全局一个）
	 */
	public static synchronized CmAuditManager getICmAuditClass() throws AppException {
		if (instance == null) {
			CmAuditManager m = null;
			Object cn = GlobalNames.sysConfig == null ? null : GlobalNames.sysConfig.get("CMAUDITCLASS");
			if (cn != null && !String.valueOf(cn).trim().equals("")) {
				try {
					// The named class needs a no-argument constructor and must extend this class.
					// Any failure becomes an AppException and leaves instance null, so the next
					// call tries again.
					m = (CmAuditManager) Class.forName(String.valueOf(cn).trim()).newInstance();
				} catch (Exception e) {
					throw new AppException("智能审核处理类配置错误：" + cn, e);
				}
			}
			instance = (m == null) ? new CmAuditManager() : m;
		}
		return instance;
	}

	/**
	 * 生成业务的摘要信息：按功能（smt_function.zyxx）配置的“名称:div.列”逐项取页面值，
	 * 得到“名称:值,名称:值”；功能未配置摘要时，取该业务日志（sbds_userlog）已记的摘要。
	 * @param f 业务页面form
	 * @return 摘要，无时返回null
	 */
	public String getBbzyxx(CommForm f) throws AppException {
		if (f == null) {
			return null;
		}
		String functionid = f.getMDParams().getFunctionid();
		String zyxx = f.getMDParams().getZyxx();
		if (isEmpty(zyxx) && !isEmpty(functionid)) {
			HList fun = new HList();
			fun.setSql("select zyxx from smt_function where functionid=:functionid");
			fun.setSqlParam("functionid", functionid);
			fun.retrieve();
			zyxx = fun.getString("zyxx");
		}
		StringBuilder digest = new StringBuilder();
		if (!isEmpty(zyxx)) {
			// Example: {"Amount":"div_1.amt"} with amt holding 100 gives Amount:100. Pairs follow
			// the JSON object's key order.
			JSONObject obj = JSONObject.fromObject(zyxx);
			Iterator<?> it = obj.keys();
			while (it.hasNext()) {
				String key = String.valueOf(it.next());
				String val = obj.getString(key);
				int dot = val.indexOf(".");
				// Entries with no dot, or with the dot first, name no div and are skipped.
				if (dot <= 0) {
					continue;
				}
				String div = val.substring(0, dot);
				String col = val.substring(dot + 1);
				if (f.getHashMap().get(div) == null || !f.getDiv(div).isColumn(col)) {
					continue;
				}
				String v = f.getDiv(div).getString(col);
				// Every pair is prefixed with a comma, and the substring below drops the first
				// one. A null value is written as empty.
				digest.append(",").append(key).append(":").append(v == null ? "" : v);
			}
		}
		if (digest.length() > 0) {
			return digest.substring(1);
		}
		Long opseno = f.getDiv("commParams").getLong("currentOpseno");
		if (opseno != null) {
			HList log = new HList();
			log.setSql("select digest from sbds_userlog where opseno=:opseno");
			log.setSqlParam("opseno", opseno);
			log.retrieve();
			if (log.getRowCount() > 0) {
				return log.getString("digest");
			}
		}
		return null;
	}

	private static boolean isEmpty(String s) {
		// An empty JSON object also counts as unset.
		return s == null || s.trim().equals("") || s.trim().equals("{}");
	}
}
