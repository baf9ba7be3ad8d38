/*
 * Records declaration logs as SbdsUserlog rows and tracks how their status changes. Each save also
 * writes a status-change row to sbdn_ywsbgzmx and rebuilds the detail items in sbdn_ywsbmx from
 * the per-business-type setup table. The save entry point first checks the user may declare this
 * business type. It then either splits a form into one log per checked row or makes a single log;
 * both paths go through saveLog. saveDraft reloads stored logs and sends them back through save so
 * that they take the existing-log path. The draft checks count or reject logs still in progress
 * for a person, a unit or a detail value. Everything shares the HUtil session and the current
 * opseno held by GLog.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HSession;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.BeanUtil;
import com.nordano.odin.framework.util.StringCompress;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.SiOpHelper;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;

import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.hibernate.Hibernate;
import org.hibernate.Query;

public class BusinessLogSupport {

	/**
	 * Resolves which log row to work on, fills defaults, applies status-specific stamping, then
	 * either inserts or updates. A non-null opseno from the caller must already exist in
	 * Sbds_Userlog, because get(0) throws when no row matches. The opseno2 argument groups split
	 * logs, and list supplies aac001/aaz001 pairs for rollback child logs.
	 */
	private static void saveLog(CommForm form, Long opseno, Long aaz001, Long aac001, String ywlx, String sbzt, String ywzt, String bz, String dzfl, Long opseno2, String opseno1, HList list) throws AppException {
		HSession hSession = HUtil.getHSession();
		SbdsUserlog sbdsUserlog = new SbdsUserlog();
		Date sysdate = HUtil.getSysdate();
		MDParams mdParams = null;
		Long opseno_0 = opseno;//首先备份原opseno参数值
		// Both copies start as the caller's opseno. opseno2_0 is never reassigned, so a null
		// original opseno later selects the insert path at the save/update branch.
		Long opseno2_0 = opseno;//再备份一份原opseno参数值，用于判断是否为新增
		if (form != null) {
			mdParams = form.getMDParams();
		}
		if (ywlx == null && mdParams != null) {
			ywlx = mdParams.getYwlx();
		}
		// Fallback order for the log number is commParams currentOpseno, then GLog.getOpseno(),
		// then a fresh sb_opseno sequence value.
		if (opseno == null) {//未能从form参数上传值，则尝试从commParams获取
			if (form != null) {
				opseno = form.getDiv("commParams").getLong("currentOpseno");
				// When the caller gave no opseno, a value found in commParams is recorded in
				// opseno_0. The check below then loads that existing row instead of starting a
				// blank entity.
				if (ObjectUtil.equals(opseno_0, "")) {
					opseno_0 = opseno;
				}
			}
			if (opseno == null) {//若再未能获取单位日志号，则再尝试从GLog工具对象中获取
				opseno = GLog.getOpseno();
			}
			if (opseno == null) {
				opseno = HUtil.getSequenceNumber("sb_opseno");
			}
		} else {
			sbdsUserlog = (SbdsUserlog) hSession.createQuery("from SbdsUserlog where opseno=:opseno").setLong("opseno", opseno).list().get(0);
		}
		// Only true when the caller passed no opseno but commParams supplied one. In that case the
		// stored row for that number is reopened.
		if (!ObjectUtil.equals(opseno_0, "") && ObjectUtil.equals(opseno2_0, "")) {
			sbdsUserlog = (SbdsUserlog) hSession.createQuery("from SbdsUserlog where opseno=:opseno").setLong("opseno", opseno_0).list().get(0);
		}
		// Default status: auflag "2" gives a draft. A draft is refused when a stored row for this
		// opseno exists with a status other than 01.
		if (sbzt == null) {
			if (mdParams != null && ObjectUtil.equals(mdParams.getAuflag(), "2")) {
				/** 草稿箱数据不能重复提交 * */
				HList sbztlist = new HList("select sbzt from Sbds_Userlog where opseno=" + opseno);
				if (!ObjectUtil.equals(sbztlist.getString("sbzt"), "01") && sbztlist.getRowCount() > 0) {
					throw form.appException("草稿箱数据已经提交，不允许再修改！");
				}
				sbzt = "01";//草稿申报
			} else {
				sbzt = "11";//直接申报
			}
		}
		if (ywzt == null) {
			ywzt = "0";//业务申报
		}
		// New-log branch, taken when neither the entity nor opseno_0 carries a number. Here
		// mdParams and form must be non-null, since they are dereferenced without checks.
		if (ObjectUtil.equals(sbdsUserlog.getOpseno(), "") && ObjectUtil.equals(opseno_0, "")) {//新增
			// When the AREA_ID code value is 330200 and the log flag is not "2", at least one of
			// aaz001 or aac001 must be supplied.
			if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {//宁波分中心强制要求人员信息
				if (!ObjectUtil.equals(mdParams.getLog(), "2")) {//特殊表不需要强制保存日志打印必要参数
					if (ObjectUtil.equals(aaz001, "") && ObjectUtil.equals(aac001, "")) {
						throw form.appException("保存日志时至少需要传人或单位内码！");
					}
				}
			}
			// Missing ids are stored as 0 rather than null.
			if (aaz001 == null) {
				aaz001 = 0l;
			}
			if (aac001 == null) {
				aac001 = 0l;
			}
			sbdsUserlog.setAaz001(aaz001);
			sbdsUserlog.setAac001(aac001);
			sbdsUserlog.setFunctionid(mdParams.getFunctionid());
			sbdsUserlog.setOpseno(opseno);
			sbdsUserlog.setDzfl(ObjectUtil.nvl(dzfl, "00"));
			sbdsUserlog.setKfff("1");
			sbdsUserlog.setAuflag(mdParams.getAuflag());
			sbdsUserlog.setYwlx(ywlx);
			sbdsUserlog.setRbflag(mdParams.getRbflag());
			sbdsUserlog.setNetdeclare(ObjectUtil.nvl(form.getDiv("commParams").getString("netdeclare"), "0"));
		} else {//已有日志
			// For an existing log, arguments left null keep the stored opseno2, status and remark.
			if (opseno2 == null) {
				opseno2 = sbdsUserlog.getOpseno2();
			}
			if (sbzt == null) {
				sbzt = sbdsUserlog.getSbzt();
			}
			if (bz == null) {
				bz = sbdsUserlog.getAae013();
			}
		}
		/** 保存之前获取后台版本号 */
		HList backverList = new HList("select odk_sourcelog.get_backver backver from dual");
		Long backver = backverList.getLong("backver");
		/** 构建用于外部关联的流水号 */
		long prseno = HUtil.getSequenceNumber("sb_prseno");
		// Declaring statuses restamp the submitter, period and time, and reset shpch to 0. Status
		// 99 and 98 stamp the liaison handler. Any other status keeps the first submitter fields
		// and stamps the reviewer.
		if (StringUtil.in(sbzt, "00,01,02,11")) {
			//草稿-有过非草稿修改时的业务申报，直接申报时的业务申报
			sbdsUserlog.setAae011(LoginManager.getCurrentLoginName());
			sbdsUserlog.setAae002(CalendarManager.getCurrentAcym().intValue());
			sbdsUserlog.setAae036(sysdate);
			sbdsUserlog.setShpch(0l);
			sbdsUserlog.setFrontver((long) SysConst.getFrontVer());
			sbdsUserlog.setBackver(backver);
		} else {
			if (ObjectUtil.equals(sbzt, "99")) {
				//联络员处理=99
				sbdsUserlog.setEae124(LoginManager.getCurrentLoginName());
				sbdsUserlog.setEae125(sysdate);
				sbdsUserlog.setHtseno(GLog.getOpseno());
				// htgzlsh is set only when the log already has a non-zero sxgzlsh.
				if (!ObjectUtil.equals(ObjectUtil.nvl(sbdsUserlog.getSxgzlsh(), 0), 0)) {
					//如果是审限数据，记录是联络员处理掉的
					sbdsUserlog.setHtgzlsh(prseno);
				}
			} else {
				if (ObjectUtil.equals(sbzt, "98")) {
					//联络员退回=98
					sbdsUserlog.setEae124(LoginManager.getCurrentLoginName());
					sbdsUserlog.setEae125(sysdate);
					sbdsUserlog.setHtseno(GLog.getOpseno());

					sbdsUserlog.setShpch(GLog.getOpseno());
					sbdsUserlog.setCzcode(LoginManager.getCurrentLoginName());
					sbdsUserlog.setCzdate(sysdate);
					sbdsUserlog.setFrontver((long) SysConst.getFrontVer());
					if (!ObjectUtil.equals(ObjectUtil.nvl(sbdsUserlog.getSxgzlsh(), 0), 0)) {
						//如果是审限数据，记录是联络员处理掉的
						sbdsUserlog.setHtgzlsh(prseno);
					}
					// A 98 return is stored, and logged in the change row, as 41 rather than 98.
					sbzt = "41";
				} else {
					if (ObjectUtil.equals(sbdsUserlog.getAae011(), "")) {
						sbdsUserlog.setAae011(LoginManager.getCurrentLoginName());
					}
					if (ObjectUtil.equals(sbdsUserlog.getAae002(), "")) {
						sbdsUserlog.setAae002(CalendarManager.getCurrentAcym().intValue());
					}
					if (ObjectUtil.equals(sbdsUserlog.getAae036(), "")) {
						sbdsUserlog.setAae036(sysdate);
					}
					sbdsUserlog.setShpch(GLog.getOpseno());
					sbdsUserlog.setCzcode(LoginManager.getCurrentLoginName());
					sbdsUserlog.setCzdate(sysdate);
					sbdsUserlog.setFrontver((long) SysConst.getFrontVer());
					sbdsUserlog.setBackver(backver);
					if (ObjectUtil.equals(sbzt, "41")) {
						//审核=41登记申报流水号，用于生成待发送库、待缴费、待认定/确认等
						sbdsUserlog.setSxgzlsh(prseno);
					}
					// The form's commParams ldseno is merged column by column into the stored
					// ldseno; unmentioned columns keep their value. For example, stored a=1,b=2
					// plus incoming b=5 gives a=1,b=5.
					if (form != null) {//流程流水号更新
						String ldseno = form.getDiv("commParams").getString("ldseno");
						if (!ObjectUtil.equals(ldseno, "")) {
							HList ldseno_new = new HList(ldseno);
							HList ldseno_old = new HList(sbdsUserlog.getLdseno());
							String[] ldseno_cols = ldseno_new.getColumnsArray();
							for (int i = 0; i < ldseno_cols.length; i++) {
								ldseno_old.set(ldseno_cols[i], ldseno_new.getLong(ldseno_cols[i]));
							}
							sbdsUserlog.setLdseno(ldseno_old.toString());
						}
					}
				}
			}
		}
		// Fallback order for the group number is commParams opseno2, then GLog.getOpseno(), then
		// the log's own opseno. This path needs a non-null form.
		if (opseno2 == null) {
			opseno2 = form.getDiv("commParams").getLong("opseno2");
			if (opseno2 == null) {
				opseno2 = GLog.getOpseno();
				if (opseno2 == null) {
					opseno2 = opseno;
				}
			}
		}
		// The old values are captured before being overwritten so the change row can show the
		// transition. A new log reports old ywzt "9" and old sbzt "00".
		String ywzt_old = ObjectUtil.nvl(sbdsUserlog.getEae024(), "9");
		String sbzt_old = ObjectUtil.nvl(sbdsUserlog.getSbzt(), "00");
		sbdsUserlog.setSbzt(sbzt);
		sbdsUserlog.setOpseno2(opseno2);
		sbdsUserlog.setAae013(bz);
		sbdsUserlog.setEae024(ywzt);
		if (ObjectUtil.equals(sbdsUserlog.getAaa027(), "")) {
			sbdsUserlog.setAaa027(LoginManager.getCurrentAaa027());
		}
		String digest = "";
		// Insert path, used only when the caller passed no opseno. It stores the compressed
		// declare log and form JSON as blobs, then builds the digest.
		if (form != null && opseno2_0 == null) {
			HList func_info = new HList();
			func_info.setSql("select zyxx from smt_function where functionid=:functionid");
			func_info.setSqlParam("functionid", mdParams.getFunctionid());
			func_info.retrieve();
            //DeclareLog记录
            String declareLogstr = SiOpHelper.getDeclarelog();
            if (declareLogstr != null && !declareLogstr.equals("")){
            	byte[] gz = StringCompress.compress(declareLogstr);
                if (gz == null) {
                    gz = new byte[0];
                }
                sbdsUserlog.setOrisourceb(Hibernate.createBlob(gz));
            }
            byte[] gzip11111 = StringCompress.compress(form.toJSONString());
            if (gzip11111 == null) {
                gzip11111 = new byte[0];
            }
            sbdsUserlog.setForm(Hibernate.createBlob(gzip11111));
			String zyxx = func_info.getString("zyxx");
			// zyxx is a JSON object mapping each label to "div.column". For example,
			// {"name":"div1.xm"} with xm = "A" gives the digest "name:A". The leading comma is
			// stripped, and a column named aab001 is also copied onto the log.
			if (zyxx != null && !zyxx.equals("")) {
				JSONObject obj = JSONObject.fromObject(zyxx);
				Iterator<?> it = obj.keys();
				digest = "";
				for (int i = 0; i < obj.size(); i++) {
					String key = (String) it.next();
					String val = obj.getString(key);
					String div = val.substring(0, val.indexOf("."));
					String col = val.substring(val.indexOf(".") + 1);
					String col_val = form.getDiv(div).getString(col);
					digest += "," + key + ":" + col_val;
					if (ObjectUtil.equals(col, "aab001")) {
						sbdsUserlog.setAab001(col_val);
					}
				}
				if (!ObjectUtil.equals(digest, "")) {
					digest = digest.substring(1);
					sbdsUserlog.setDigest(digest);
				}
			}
			// An empty digest only queues a browser alert on the form; the save still continues.
			if (ObjectUtil.equals(digest, "")) {
				form.setOpPage("alert('此功能摘要信息未配置！请联系开发人员进行配置！')");
			}
			// With ODEX_ROLLBACKLOG = "1", each list row gets a child log copied from the master.
			// Each child has its own opseno, rbflag "0", zcgx "0" and that row's aac001/aaz001;
			// the master is marked zcgx "1".
			if (ObjectUtil.equals(CodeUtil.getValue("ODEX_ROLLBACKLOG"), "1")) {
				if (list != null && list.getRowCount() > 0) {
					for (int i = 0; i < list.getRowCount(); i++) {
						SbdsUserlog log_new = new SbdsUserlog();
						BeanUtil.propertyCopy(sbdsUserlog, log_new);
						log_new.setOpseno(HUtil.getSequenceNumber("sb_opseno"));
						log_new.setRbflag("0");//标记主记录
						log_new.setZcgx("0");//总分关系
						log_new.setAac001(list.getLong("aac001", i));
						log_new.setAaz001(list.getLong("aaz001", i));
						hSession.save(log_new);
					}
				}
				sbdsUserlog.setZcgx("1");//总分关系
			}
			hSession.save(sbdsUserlog);
			hSession.flush();
		} else {
			hSession.update(sbdsUserlog);
			// On update, the same status fields are pushed to child logs (zcgx '0') that share
			// this opseno2.
			if (ObjectUtil.equals(CodeUtil.getValue("ODEX_ROLLBACKLOG"), "1")) {
				String ss = "update sbds_userlog set " + "sbzt=:sbzt,eae024=:eae024," + "eae124=:eae124," + "eae125=sysdate,shpch=:shpch , " + "czcode=:czcode , " + "czdate=sysdate , " + "frontver=:frontver," + "backver=:backver," + "sxgzlsh=:sxgzlsh  " + "where opseno2=:opseno2 and zcgx='0'";
				HashMap<String, Object> up = new HashMap<String, Object>();
				up.put("sbzt", sbdsUserlog.getSbzt());
				up.put("eae024", sbdsUserlog.getEae024());
				up.put("eae124", sbdsUserlog.getEae124());
				up.put("shpch", sbdsUserlog.getShpch());
				up.put("czcode", sbdsUserlog.getCzcode());
				up.put("frontver", sbdsUserlog.getFrontver());
				up.put("backver", sbdsUserlog.getBackver());
				up.put("sxgzlsh", sbdsUserlog.getSxgzlsh());
				up.put("opseno2", sbdsUserlog.getOpseno2());
				SQLUtil.execute(ss, up);
			}
		}
		// Flushes the log row before the change row and detail rows that reference its opseno are
		// written.
		hSession.flush();
		HList ywsbgzmx = new HList();
		ywsbgzmx.set("prseno", prseno);
		ywsbgzmx.set("opseno", sbdsUserlog.getOpseno());
		ywsbgzmx.set("opcode", LoginManager.getCurrentLoginName());
		ywsbgzmx.set("opdate", sysdate);
		ywsbgzmx.set("opym", CalendarManager.getCurrentAcym());
		ywsbgzmx.set("oldywzt", ywzt_old);
		ywsbgzmx.set("newywzt", ywzt);
		ywsbgzmx.set("oldsbzt", sbzt_old);
		ywsbgzmx.set("newsbzt", sbzt);
		ywsbgzmx.set("bz", bz);
		ywsbgzmx.set("opseno2", opseno2);

		ywsbgzmx.set("frontver", SysConst.getFrontVer());
		ywsbgzmx.set("backver", backver);
		// The column list passed to save is built from the columns set above, joined with ";".
		ywsbgzmx.save("sbdn_ywsbgzmx", StringUtil.arrayToSplitString(ywsbgzmx.getColumnsArray(), ";"));

		/** 按业务项目配置重新生成申报明细 ***/
		if (form != null) {
			HashMap<String, Object> m = new HashMap<String, Object>();
			m.put("opseno", sbdsUserlog.getOpseno());
			SQLUtil.execute("delete from sbdn_ywsbmx where opseno=:opseno", m);
			
			HList xmlyPz = new HList();
			xmlyPz.setSql("select * from sbdn_ywsbxmpz where ywlx=:ywlx and dzfl=:dzfl order by xmcode");
			xmlyPz.setSqlParam("ywlx", sbdsUserlog.getYwlx());
			xmlyPz.setSqlParam("dzfl", sbdsUserlog.getDzfl());
			xmlyPz.retrieve();
			if (xmlyPz.getRowCount() > 0) {
				for (int i = 0; i < xmlyPz.getRowCount(); i++) {
					String xmcode = xmlyPz.getString("xmcode", i);
					String sjly = xmlyPz.getString("sjly", i);
					// A quoted sjly is a literal. For example, 'X' stores X at row 0.
					if (sjly.startsWith("'")) {
						int index = sjly.indexOf("'") + 1;
						String xmValue = sjly.substring(index, sjly.indexOf("'", index));
						HList mx_info = new HList();
						long __prseno = HUtil.getSequenceNumber("sb_prseno");
						mx_info.set("prseno", __prseno);
						mx_info.set("opseno", sbdsUserlog.getOpseno());
						mx_info.set("xmcode", xmcode);
						mx_info.set("xmvalue", xmValue);
						mx_info.set("xmrow", "0");
						mx_info.save("sbdn_ywsbmx", StringUtil.arrayToSplitString(mx_info.getColumnsArray(), ";"));
					} else {
						String div = sjly.substring(0, sjly.indexOf("."));
						String col = sjly.substring(sjly.indexOf(".") + 1);
						String lyhh = xmlyPz.getString("lyhh", i);//如：5 row findcard
						int start = 0, end = 0;
						// lyhh chooses rows: empty gives row 0, an integer gives that row, "row"
						// gives every row 0..count-1 (none when the div is empty), and any other
						// text gives the row found by find(lyhh).
						if (lyhh == null || lyhh.equals("")) {
							start = end = 0;
						} else {
							try {
								start = end = Integer.valueOf(lyhh);
							} catch (Exception e) {
								if (ObjectUtil.equals(lyhh.toLowerCase().trim(), "row")) {
									start = 0;
									end = form.getDiv(div).getRowCount() - 1;
								} else {
									start = end = form.getDiv(div).find(lyhh);
								}
							}
						}
						// Each value gets its own sb_prseno sequence number as its key.
						for (int j = start; j < end + 1; j++) {
							String xmValue = form.getDiv(div).getString(col, j);
							HList mx_info = new HList();
							long __prseno = HUtil.getSequenceNumber("sb_prseno");
							mx_info.set("prseno", __prseno);
							mx_info.set("opseno", sbdsUserlog.getOpseno());
							mx_info.set("xmcode", xmcode);
							mx_info.set("xmvalue", xmValue);
							mx_info.set("xmrow", j);
							mx_info.save("sbdn_ywsbmx", StringUtil.arrayToSplitString(mx_info.getColumnsArray(), ";"));
						}
					}
				}
			}
		}
	}

	/**
	 * 对当前单据进行保存日志操作。<br>
	 * 
	 * @param form
	 *            CommForm对象，明细DIV配置有logchecked列的情况下，也用作获取条件数据
	 * @param opseno
	 *            日志号
	 * @param aaz001
	 *            传人内码，无法确定传人内码时可以传null，此时会通过form的div中的logaaz001列取值
	 * @param aac001
	 *            单位内码，无法确定单位内码时可以传null，此时会通过form的div中的logaac001列取值
	 * @param ywlx
	 *            业务类型
	 * @param sbzt
	 *            申报状态
	 * @param eae024
	 *            业务状态
	 * @param aae013
	 *            备注
	 * @param dzfl
	 *            电子分类
	 * @throws AppException 参数错误等情况
	 */
	protected static void save(CommForm form, Long opseno, Long aaz001, Long aac001, String ywlx, String sbzt, String eae024, String aae013, String dzfl) throws AppException {
		// Passes null opseno1 and list, so no rollback child logs are made.
		save(form, opseno, aaz001, aac001, ywlx, sbzt, eae024, aae013, dzfl, null, null);
	}

	/**
	 * 保存日志
	 * 
	 * @param form
	 *            CommForm对象。明细DIV配置有logchecked列的情况下，也用作获取条件数据
	 * @param opseno
	 *            日志号
	 * @param aaz001
	 *            传人内码，无法确定传人内码时可以传null，此时会通过form的div中的logaaz001列取值
	 * @param aac001
	 *            单位内码，无法确定单位内码时可以传null，此时会通过form的div中的logaac001列取值
	 * @param ywlx
	 *            业务类型
	 * @param ywzt
	 *            业务状态
	 * @param sbzt
	 *            申报状态
	 * @param bz
	 *            备注
	 * @param dzfl
	 *            电子分类
	 * @param opseno1
	 * @param list
	 *            按行生成分日志所用的aac001、aaz001
	 * @throws AppException
	 */
	protected static void save(CommForm form, Long opseno, Long aaz001, Long aac001, String ywlx, String sbzt, String ywzt, String bz, String dzfl, String opseno1, HList list) throws AppException {
		HSession hSession = HUtil.getHSession();
		MDParams mdParams = null;
		if (form != null) {
			mdParams = form.getMDParams();
		}
		//判断是否可以业务申报
		if (SysConst.getServerSystype().startsWith("wssb") && !ObjectUtil.equals(mdParams, "") && !ObjectUtil.equals(mdParams.getYwlx(), "")) {
			Query sqlQuery = (Query) hSession.createSQLQuery("select sbf_sfyx(:ywlx,:loginname) from dual");
			sqlQuery.setString("ywlx", mdParams.getYwlx());
			sqlQuery.setString("loginname", LoginManager.getCurrentLoginName());
			String sfyxResult = (String) sqlQuery.uniqueResult();
			if (!sfyxResult.equals("0")) {
				throw new AppException(sfyxResult);
			}
		}
		//非审核(41)且未标记islogchecked时，若form的div中存在logchecked列，则按勾选行依次保存日志。
		if (form != null && !ObjectUtil.equals(sbzt, "41")) {
			String islogchecked = null;
			try {
				islogchecked = form.getDiv("commParams").getString("islogchecked");
			} catch (Exception e) {}
			if (islogchecked == null || islogchecked.equals("")) {
				String[] array = form.getDivArray();
				for (int i = 0; i < array.length; i++) {
					String div = array[i];
					// Only divs whose name contains "div" and that have a logchecked column are
					// split. The first such div with rows handles the whole call.
					if (div.indexOf("div") >= 0 && form.getDiv(div).isColumn("logchecked")) {
						// This number is passed as opseno2 to every row's log so the split logs
						// share one group.
						Long opseno_all = GLog.getOpseno();//先主动获取一次目前流水，为分组取流水用
						int count = form.getDiv(div).getRowCount();
						if (count > 0) {
							// Works on a clone. For each checked row, the div is replaced by a
							// one-row HList holding only that row, so the digest and detail items
							// see just that row.
							CommForm new_form = form.clone();
							HList div_hlist = new_form.getDiv(div);
							for (int j = 0; j < count; j++) {
								String logchecked = div_hlist.getString("logchecked", j);
								if (logchecked != null && (logchecked.equals("true") || logchecked.equals("1"))) {

									// A row's logaac001/logaaz001 value, when present, overrides
									// the caller's id for that row's log.
									Long __aac001 = aac001;
									Long aac001_log = div_hlist.getLong("logaac001", j);
									if (aac001_log != null) {
										__aac001 = aac001_log;
									}
									Long __aaz001 = aaz001;
									Long aaz001_log = div_hlist.getLong("logaaz001", j);
									if (aaz001_log != null) {
										__aaz001 = aaz001_log;
									}
									JSONArray jsonArray = JSONArray.fromObject(div_hlist.getJSONArray().getJSONObject(j));
									new_form.setDiv(div, new HList(jsonArray));
									// Called before each row. saveLog is given a null opseno, so
									// it falls back to commParams and then GLog.getOpseno() for
									// the row's number.
									GLog.reOpseno();
									saveLog(new_form, null, __aaz001, __aac001, ywlx, sbzt, ywzt, bz, dzfl, opseno_all, opseno1, list);
									// The session is flushed and cleared on row indexes 0, 20, 40
									// and so on, counted over all rows but applied only when that
									// row is checked.
									if (j % 20 == 0) {//每20行flush一次
										hSession.flush();
										hSession.clear();
									}
								}
							}
							// Returns even when no row was checked, so the single-log call below
							// is skipped.
							return;
						}
					}
				}
			}
		}
		saveLog(form, opseno, aaz001, aac001, ywlx, sbzt, ywzt, bz, dzfl, null, opseno1, list);
	}

	/**
	 * 按日志号（或opseno2）查出原日志，逐条重新保存其申报状态等信息。
	 * 
	 * @param form
	 * @param opseno
	 * @param aaz001
	 * @param aac001
	 * @param ywlx
	 * @param sbzt
	 * @param ywzt
	 * @param bz
	 * @param dzfl
	 * @param opseno1
	 * @throws AppException
	 */
	protected static void saveDraft(CommForm form, Long opseno, Long aaz001, Long aac001, String ywlx, String sbzt, String ywzt, String bz, String dzfl, String opseno1) throws AppException {
		// Looks the log up by opseno first. If none is found, every log whose opseno2 equals the
		// value is treated as a group member. It throws when neither lookup finds a row.
		HList hlist = new HList();
		hlist.setSql("select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht from sbds_userlog where opseno=:opseno");
		hlist.setSqlParam("opseno", opseno);
		hlist.retrieve();
		if (hlist.getRowCount() == 0) {
			hlist.setSql("select opseno,functionid,aae002,aac001,aab001,digest,prcol1,prcol2,prcol3,prcol4,prcol5,prcol6,prcol7,prcol8,aae011,aae036,aab034,aae013,eae024,eae124,eae125,aaa027,opseno2,sbzt,shpch,aaz001,kfff,ywlx,dzfl,czcode,czdate,tbgyy,frontver,backver,htseno,auflag,rbflag,netdeclare,ldseno,sxgzlsh,htgzlsh,tyht from sbds_userlog where opseno2=:opseno2");
			hlist.setSqlParam("opseno2", opseno);
			hlist.retrieve();
			if (hlist.getRowCount() == 0) {
				throw new AppException("无此日志(" + opseno + ")，请联系管理员解决！");
			}
			for (int i = 0; i < hlist.getRowCount(); i++) {
				saveRecord(form, hlist.getRowHList(i), aaz001, aac001, ywlx, sbzt, ywzt, bz, dzfl, opseno1);
			}
		} else {
			saveRecord(form, hlist, aaz001, aac001, ywlx, sbzt, ywzt, bz, dzfl, opseno1);
		}
	}

	/**
	 * Arguments left null are filled from the stored row (ywlx excepted). The stored opseno is
	 * then passed on, so saveLog takes the existing-log path.
	 */
	private static void saveRecord(CommForm form, HList hlist, Long aaz001, Long aac001, String ywlx, String sbzt, String ywzt, String bz, String dzfl, String opseno1) throws AppException {
		if (aaz001 == null) {
			aaz001 = hlist.getLong("aaz001");
		}
		if (aac001 == null) {
			aac001 = hlist.getLong("aac001");
		}
		if (sbzt == null) {
			sbzt = hlist.getString("sbzt");
		}
		if (ywzt == null) {
			ywzt = hlist.getString("eae024");
		}
		save(form, hlist.getLong("opseno"), aaz001, aac001, ywlx, sbzt, ywzt, bz, dzfl, opseno1, null);
	}
	
	/** 判断当前人是否存在草稿箱 **/
	protected static boolean isExistsDraft(String ywlx,Long aac001,Long opseno){
		// Counts in-progress logs (eae024 '0' with an open status) of this business type for
		// aac001, excluding the given opseno; a null opseno is bound as 0. aac001 must be
		// non-null, because setLong takes a primitive long.
		Query query = HBUtil.getHBSession().createSQLQuery("select count(*) from sbds_userlog a where a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and a.ywlx=:ywlx and a.aac001=:aac001 and opseno<>:opseno");
		query.setString("ywlx",ywlx);
		query.setLong("aac001",aac001);
		query.setLong("opseno",opseno==null?0l:opseno);
		List<?> list = query.list();
		if(list!=null && Long.valueOf(list.get(0).toString())>0l){
			return true;
		}
		return false;
	}
	
	/** 出错-抛出草稿箱存在业务 **/
	protected static void checkExistsDraft(Long aac001,Long opseno) throws AppException{
		HList ywlist = new HList();
		// Unlike isExistsDraft, this matches any business type.
		ywlist.setSql("select opseno from sbds_userlog a where a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and a.aac001=:aac001 and opseno<>:opseno");				
		ywlist.setSqlParam("aac001",aac001);
		ywlist.setSqlParam("opseno",opseno==null?0l:opseno);
		ywlist.retrieve();
		if(ywlist.getRowCount()>0){
			// Reuses ywlist for a second query. The message names the function of the first
			// matching log.
			ywlist.retrieve("select title from smt_function a,sbds_userlog b where a.functionid=b.functionid and b.opseno="+ywlist.getLong("opseno"));			
			String errmsg = ywlist.getString("title");
			throw new AppException("此人已做【"+errmsg+"】业务且正在等待审核，不允许操作其他业务！");
		}
	}
	
	/** 判断当前人是否存在草稿箱 **/
	protected static boolean isExistsDraft(String ywlx,String xmcode,String xmvalue,Long opseno){
		// Matches through the log's detail items, returning true when any in-progress log of this
		// type has the given xmcode/xmvalue.
		Query query = HBUtil.getHBSession().createSQLQuery("select count(*) from sbds_userlog a,SBDN_YWSBMX b where a.opseno=b.opseno and a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and a.ywlx=:ywlx and b.xmcode=:xmcode and b.xmvalue=:xmvalue and a.opseno<>:opseno");
		query.setString("ywlx",ywlx);
		query.setString("xmcode",xmcode);
		query.setString("xmvalue",xmvalue);
		query.setLong("opseno",opseno==null?0l:opseno);
		List<?> list = query.list();
		if(list!=null && Long.valueOf(list.get(0).toString())>0l){
			return true;
		}
		return false;
	}
	
	/** 出错-抛出草稿箱存在业务 **/
	protected static void checkExistsDraft(String xmcode,String xmvalue,Long opseno) throws AppException{
		HList ywlist = new HList();
		// Uses any business type. The first match's functionid is looked up for its title.
		ywlist.setSql("select a.functionid from sbds_userlog a,sbdn_ywsbmx b where a.opseno=b.opseno and a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and b.xmcode=:xmcode and b.xmvalue=:xmvalue and a.opseno<>:opseno");
		ywlist.setSqlParam("xmcode",xmcode);
		ywlist.setSqlParam("xmvalue",xmvalue);
		ywlist.setSqlParam("opseno",opseno==null?0l:opseno);
		ywlist.retrieve();
		if(ywlist.getRowCount()>0){
			HList titleList = new HList();
			titleList.setSql("select title from smt_function a where a.functionid=:functionid");
			titleList.setSqlParam("functionid",ywlist.getString("functionid"));
			titleList.retrieve();
			
			String errmsg = titleList.getString("title");
			throw new AppException("此人已做【"+errmsg+"】业务且正在等待审核，不允许操作其他业务！");
		}
	}
	
	/** 判断当前单位是否存在业务在办 **/
	protected static boolean cpIsExistsDraft(String ywlx,Long aaz001,Long opseno){
		// Same count as isExistsDraft, keyed on aaz001; aaz001 must be non-null.
		Query query = HBUtil.getHBSession().createSQLQuery("select count(*) from sbds_userlog a where a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and a.ywlx=:ywlx and a.aaz001=:aaz001 and opseno<>:opseno");
		query.setString("ywlx",ywlx);
		query.setLong("aaz001",aaz001);
		query.setLong("opseno",opseno==null?0l:opseno);
		List<?> list = query.list();
		if(list!=null && Long.valueOf(list.get(0).toString())>0l){
			return true;
		}
		return false;
	}
	
	/** 出错-抛出草稿箱存在业务 **/
	protected static void cpCheckExistsDraft(Long aaz001,Long opseno) throws AppException{
		HList ywlist = new HList();
		// Only logs with a null aac001 count here, unlike cpIsExistsDraft.
		ywlist.setSql("select opseno from sbds_userlog a where a.eae024='0' and a.sbzt in('01','02','11','21','30','31','33') and a.aaz001=:aaz001 and a.aac001 is null and opseno<>:opseno");				
		ywlist.setSqlParam("aaz001",aaz001);
		ywlist.setSqlParam("opseno",opseno==null?0l:opseno);
		ywlist.retrieve();
		if(ywlist.getRowCount()>0){
			ywlist.retrieve("select title from smt_function a,sbds_userlog b where a.functionid=b.functionid and b.opseno="+ywlist.getLong("opseno"));			
			String errmsg = ywlist.getString("title");
			throw new AppException("此单位已做【"+errmsg+"】业务且正在等待审核，不允许操作其他业务！");
		}
	}
}
