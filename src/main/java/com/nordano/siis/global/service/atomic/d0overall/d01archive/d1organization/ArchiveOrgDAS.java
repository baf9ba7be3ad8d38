/*
 * Sends organization register, modify, terminate and check requests to stored database functions
 * as serialized HList messages. Each method puts an operation code in "pro", passes the string as
 * div1 and parses the VARCHAR ret back into an HList. Any retcode other than "000000" counts as
 * failure and throws appException with a code for that method. Register, modify and terminate call
 * sbk_atomic_org_pcs, while the check calls sbk_if_org_client.
 */
package com.nordano.siis.global.service.atomic.d0overall.d01archive.d1organization;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.sql.Types;
import java.util.HashMap;

/**
 * 描述：单位基础信息处理支持
 *
 */
public class ArchiveOrgDAS extends RefineSupport{

	public ArchiveOrgDAS(RefineBean rebean) throws AppException {
		super(rebean);
	}

	public static void archiveOrgReg(RB01 rb01) throws AppException {
		HList hl = new HList();
		// The caller's RB01 is changed. pro is written into it before serialization, and on
		// failure retmsg is also set, so the object given to appException holds the service's
		// message.
		rb01.set("pro", "reg");
		String div1 = rb01.toString();
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("div1", div1);
		HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
		hashMap2.put("ret", Types.VARCHAR);
		HashMap<String, Object> res = SQLUtil.callProcedure(
				":ret=call sbk_atomic_org_pcs.f_main(:div1)", hashMap1,
				hashMap2);
		hl.fromObject(res.get("ret"));
		if (!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			rb01.set("retmsg", hl.getString("retmsg"));
			throw appException("0011-001",rb01);
		}
	}

	public static void archiveOrgRegAlt(RB01 rb01) throws AppException {
		HList hl = new HList();
		// Same flow as archiveOrgReg but with "modify" and error code 0011-002. The caller's RB01
		// keeps pro set to modify afterwards.
		rb01.set("pro", "modify");
		String div1 = rb01.toString();
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("div1", div1);
		HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
		hashMap2.put("ret", Types.VARCHAR);
		HashMap<String, Object> res = SQLUtil.callProcedure(
				":ret=call sbk_atomic_org_pcs.f_main(:div1)", hashMap1,
				hashMap2);
		hl.fromObject(res.get("ret"));
		if (!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			rb01.set("retmsg", hl.getString("retmsg"));
			throw appException("0011-002",rb01);
		}
	}

	public static void archiveOrgTm(Long raz001) throws AppException {

		HList hl = new HList();
		// Only pro and the raz001 key are sent. The same HList then takes in the response and is
		// what appException receives on failure.
		hl.set("pro", "term");
		hl.set("raz001", raz001);

		String div1 = hl.toString();
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("div1", div1);
		HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
		hashMap2.put("ret", Types.VARCHAR);
		HashMap<String, Object> res = SQLUtil.callProcedure(
				":ret=call sbk_atomic_org_pcs.f_main(:div1)", hashMap1,
				hashMap2);
		hl.fromObject(res.get("ret"));
		if (!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("0011-003",hl);
		}
	}

	public static void archiveOrgTmQy(Long raz001) throws AppException {

		HList hl = new HList();
		hl.set("pro", "check_org");
		hl.set("raz001", raz001);

		String div1 = hl.toString();
		HashMap<String, Object> hashMap1 = new HashMap<String, Object>();
		hashMap1.put("div1", div1);
		HashMap<String, Integer> hashMap2 = new HashMap<String, Integer>();
		hashMap2.put("ret", Types.VARCHAR);
		HashMap<String, Object> res = SQLUtil.callProcedure(
				":ret=call sbk_if_org_client.f_main(:div1)", hashMap1,
				hashMap2);
		hl.fromObject(res.get("ret"));
		if (!ObjectUtil.equals(hl.getString("retcode"), "000000")) {
			throw appException("0011-004",hl);
		}
	}

}
