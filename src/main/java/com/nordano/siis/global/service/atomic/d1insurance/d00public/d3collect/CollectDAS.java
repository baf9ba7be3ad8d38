/*
 * Writes and revises contribution-collection records: per-person detail rows in ac43, base rows in
 * ae23, aggregated rows in aef5 and batch summaries in aeg2 and aeg3. The save methods share one
 * pattern. They draw a single eaz035 per call and give each ac43 row a new aaz223. They group rows
 * into aaz083 numbers kept in a HashMap keyed by aae140, sometimes with eaz247 appended, and total
 * the amount columns. Then saveAe23Aef5 writes one ae23 row and its aef5 rows per key, and
 * saveAeg3 writes the batch summary. Both helpers select ac43 rows by eaz035, so the detail rows
 * must be inserted before they run.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CollectDAS extends RefineSupport {

	/**
	 * Single working record reused by the row-by-row save methods. Each iteration overwrites the
	 * columns it sets and inserts, so a column left unset keeps its value from the previous row or
	 * from the bean entity. collectHbUpdate replaces it with a filtered list.
	 */
	private AC43 ac43;
	/**
	 * Base record that saveAe23Aef5 fills and inserts once per aaz083 key. The save methods
	 * default its aaz010, aab033 and aaa028 from the input before that call.
	 */
	private AE23 ae23;
	/**
	 * Batch summary record that saveAeg3 fills with the running totals of one eaz035 batch and
	 * inserts.
	 */
	private AEG2 aeg2;
	/**
	 * Record written by orgFundSave through insertOrUpdate; it is reused for every input row.
	 */
	private AEF6 aef6;

	/**
	 * All four wrappers are built from the same first entity of the RefineBean. Values the caller
	 * placed there (eaz326, eac302, aac001, aaz001 and others) therefore act as defaults that the
	 * save methods read back through this.ac43 and this.ae23.
	 */
	public CollectDAS(RefineBean rebean) throws AppException {
		super(rebean);
		this.ac43 = new AC43(rebean.getEntity(0));
		this.ae23 = new AE23(rebean.getEntity(0));
		this.aeg2 = new AEG2(rebean.getEntity(0));
		this.aef6 = new AEF6(rebean.getEntity(0));
	}

	/**
	 * Saves one ac43 row per input row through the shared this.ac43 record. Rows are grouped by
	 * aae140 into aaz083 numbers unless this.ac43's eaz326 is "0". The method then writes
	 * ae23/aef5 for the groups and the aeg2/aeg3 batch summary. An empty input throws 1003-008
	 * before any sequence number is drawn.
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	public void collectSave_zf(HList hl) throws AppException {
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		// Stays 0L for the whole call when this.ac43's eaz326 is "0"; otherwise it holds the group
		// number of the current row.
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		// One eaz035 is drawn for the whole call and stamped on every inserted row. saveAe23Aef5
		// and saveAeg3 later select ac43 rows by this value.
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");

		// Running totals of eight amount columns over every inserted row, handed to saveAeg3 as
		// the aeg2 figures.
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		// pvavwg is the rounded result of CollectAAS.getNsp for the login's aaa027 and the current
		// year; it is the divisor for eaz265 in the loop.
		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));
		for (int row = 0; row < hl.getRowCount(); row++) {
			Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
			this.ac43.set("aaz223", aaz223);
			this.ac43.set("eaz035", eaz035);
			String aae140 = hl.getString("aae140", row);
			// eaz326 is not set inside this loop, so the branch is the same for every row and
			// comes from the bean entity. With "0" no group is made. Otherwise rows sharing an
			// aae140 share one aaz083: rows "11", "11", "21" draw two numbers.
			if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
				aaz083 = 0L;
			} else {
				if (!hm.containsKey(aae140))
					hm.put(aae140, HUtil.getSequenceNumber("sb_aaz083"));
				aaz083 = (Long) hm.get(hl.getString("aae140", row));
			}
			this.ac43.set("aaz083", aaz083);
			this.ac43.set("aaz159", hl.getLong("aaz159", row));
			this.ac43.set("eaz349", "1");
			this.ac43.set("aae140", aae140);
			this.ac43.set("aae002", hl.getLong("aae002", row));
			this.ac43.set("aae003", hl.getLong("aae003", row));
			this.ac43.set("aae226", hl.getLong("aae226", row));
			// nvl keeps the row's value when present and otherwise reuses what this.ac43 already
			// holds, which after the first row is the previous row's value. If row 0 has eac302
			// "1" and row 1 leaves it blank, row 1 also gets "1".
			this.ac43.set("eac302", ObjectUtil.nvl(hl.getString("eac302", row), this.ac43.getString("eac302")));
			this.ac43.set("eac303", ObjectUtil.nvl(hl.getString("eac303", row), this.ac43.getString("eac303")));
			this.ac43.set("eac300", "0");
			this.ac43.set("eac301", ObjectUtil.nvl(hl.getString("eac301", row), this.ac43.getString("eac301")));
			this.ac43.set("eac003", hl.getInt("eac003", row));
			this.ac43.set("eae253", hl.getInt("eae253", row));
			this.ac43.set("aaz289", hl.getString("aaz289", row));
			this.ac43.set("eac066", ObjectUtil.nvl(hl.getString("eac066", row), this.ac43.getString("eac066")));
			// eaz349 comes from the bean entity's aaa028, defaulting to "1".
			this.ac43.set("eaz349", ObjectUtil.nvl(this.rebean.getEntity(0).getString("aaa028"), "1"));
			this.ac43.set("eac157", ObjectUtil.nvl(hl.getString("eac157", row), this.ac43.getString("eac157")));
			this.ac43.set("eac158", ObjectUtil.nvl(hl.getString("eac158", row), this.ac43.getString("eac158")));
			this.ac43.set("ead203", "1");
			this.ac43.set("eaz247", hl.getString("eaz247", row));
			this.ac43.set("eac304", this.ac43.getString("eac301"));
			// These columns are cleared so values from an earlier row or from the entity do not
			// reach the inserted record.
			this.ac43.set("eae252", null);
			this.ac43.set("eae327", null);
			this.ac43.set("aaz002", opseno);
			this.ac43.set("aae078", "0");
			this.ac43.set("aae079", 0);
			this.ac43.set("eae249", null);
			this.ac43.set("eaz328", "0");
			this.ac43.set("eaz348", null);
			this.ac43.set("aae180", hl.getDouble("aae180", row));
			this.ac43.set("aae058", hl.getDouble("aae058", row));
			this.ac43.set("aae020", hl.getDouble("aae020", row));
			this.ac43.set("aae022", hl.getDouble("aae022", row));
			this.ac43.set("aae024", hl.getDouble("aae024", row));
			this.ac43.set("aae026", hl.getDouble("aae026", row));
			this.ac43.set("aae028", hl.getDouble("aae028", row));
			this.ac43.set("aae021", hl.getDouble("aae021", row));
			this.ac43.set("aae023", hl.getDouble("aae023", row));
			this.ac43.set("aae025", hl.getDouble("aae025", row));
			this.ac43.set("aae027", hl.getDouble("aae027", row));
			this.ac43.set("aae029", hl.getDouble("aae029", row));
			this.ac43.set("eae371", hl.getDouble("eae371", row));
			this.ac43.set("eae372", hl.getDouble("eae372", row));
			// eaz265 is aae180 divided by pvavwg to four places: aae180 3000 with pvavwg 6000
			// gives 0.5000.
			this.ac43.set("eaz265", NumberUtil.div(hl.getDouble("aae180", row), pvavwg, 4));
			this.ac43.set("eae329", null);
			this.ac43.set("eac070", hl.getString("eac070", row));
			this.ac43.set("ead001", null);
			// Each row is inserted as soon as it is built, so the totals below read back the
			// values just written into this.ac43.
			this.ac43.insert();

			aae058 = NumberUtil.add(aae058, this.ac43.getDouble("aae058"));
			aae020 = NumberUtil.add(aae020, this.ac43.getDouble("aae020"));
			aae022 = NumberUtil.add(aae022, this.ac43.getDouble("aae022"));
			aae024 = NumberUtil.add(aae024, this.ac43.getDouble("aae024"));
			aae026 = NumberUtil.add(aae026, this.ac43.getDouble("aae026"));
			aae028 = NumberUtil.add(aae028, this.ac43.getDouble("aae028"));
			eae371 = NumberUtil.add(eae371, this.ac43.getDouble("eae371"));
			eae372 = NumberUtil.add(eae372, this.ac43.getDouble("eae372"));
		}
		// ae23 and aef5 rows are written only when eaz326 is "1", which is the case where groups
		// were collected in hm.
		if (ObjectUtil.equals(this.ac43.getString("eaz326"), "1")) {
			// ae23 is filled from the input only where ObjectUtil.equals reports its current value
			// equal to the empty string. The input values are read without a row index, and aab033
			// and aaa028 fall back to "3" and "1".
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);
		}

		// Single-row carrier for the batch totals; saveAeg3 reads eaz035 and the eight sums from
		// it.
		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		this.saveAeg3(this.aeg2, tmpHL);
	}

	/**
	 * 临时征缴级联更新
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	public void collectCommSave_zf(HList hl) throws AppException {
		// Follows the same row-by-row flow as collectSave_zf, but more columns come from the input
		// row: aac001, aaz001, eaz326, status, arrival and eaz265 fields. eac302/eac303 can be
		// forced for all rows, and the ae23 step is gated on aaz083 instead of eaz326.
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));

		// When eac302_gd is present, it and eac303_gd replace eac302 and eac303 on every row;
		// eac303_gd is used as given.
		String eac302_gd = hl.getString("eac302_gd");
		String eac303_gd = hl.getString("eac303_gd");

		for (int row = 0; row < hl.getRowCount(); row++) {
			Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
			this.ac43.set("aaz223", aaz223);
			this.ac43.set("eaz035", eaz035);
			String aae140 = hl.getString("aae140", row);
			// This grouping test reads this.ac43's eaz326 before the row's own eaz326 is set
			// further down. From the second row on, it therefore sees the previous row's eaz326.
			if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
				aaz083 = 0L;
			} else {
				if (!hm.containsKey(aae140))
					hm.put(aae140, HUtil.getSequenceNumber("sb_aaz083"));
				aaz083 = (Long) hm.get(hl.getString("aae140", row));
			}
			this.ac43.set("aaz083", aaz083);
			this.ac43.set("aaz159", hl.getLong("aaz159", row));
			this.ac43.set("aac001", ObjectUtil.nvl(hl.getString("aac001", row), this.ac43.getString("aac001")));
			this.ac43.set("aaz001", ObjectUtil.nvl(hl.getString("aaz001", row), this.ac43.getString("aaz001")));
			this.ac43.set("aae140", aae140);
			this.ac43.set("aae002", hl.getLong("aae002", row));
			this.ac43.set("aae003", hl.getLong("aae003", row));
			this.ac43.set("aae226", hl.getLong("aae226", row));

			if (ObjectUtil.equals(eac302_gd, "")) {
				this.ac43.set("eac302", ObjectUtil.nvl(hl.getString("eac302", row), this.ac43.getString("eac302")));
				this.ac43.set("eac303", ObjectUtil.nvl(hl.getString("eac303", row), this.ac43.getString("eac303")));
			} else {
				this.ac43.set("eac302", eac302_gd);
				this.ac43.set("eac303", eac303_gd);
			}

			// The row value wins; a blank keeps the carried value, which then drives the grouping
			// test of the next row.
			this.ac43.set("eaz326", ObjectUtil.nvl(hl.getString("eaz326", row), this.ac43.getString("eaz326")));
			this.ac43.set("eac300", ObjectUtil.nvl(hl.getString("eac300", row), "0"));
			this.ac43.set("eac301", ObjectUtil.nvl(hl.getString("eac301", row), this.ac43.getString("eac301")));
			this.ac43.set("eac003", hl.getInt("eac003", row));
			this.ac43.set("eae253", hl.getInt("eae253", row));
			this.ac43.set("aaz289", hl.getString("aaz289", row));
			this.ac43.set("eac066", ObjectUtil.nvl(hl.getString("eac066", row), this.ac43.getString("eac066")));
			this.ac43.set("eaz349", ObjectUtil.nvl(this.rebean.getEntity(0).getString("aaa028"), "1"));
			this.ac43.set("eac157", ObjectUtil.nvl(hl.getString("eac157", row), this.ac43.getString("eac157")));
			this.ac43.set("eac158", ObjectUtil.nvl(hl.getString("eac158", row), this.ac43.getString("eac158")));
			this.ac43.set("ead203", "1");
			this.ac43.set("eaz247", hl.getString("eaz247", row));
			this.ac43.set("eac304", this.ac43.getString("eac301"));
			this.ac43.set("eae252", ObjectUtil.nvl(hl.getString("eae252", row), "0"));
			this.ac43.set("eae327", hl.getString("eae327", row));
			this.ac43.set("aaz002", opseno);
			this.ac43.set("aae078", ObjectUtil.nvl(hl.getString("aae078", row), "0"));
			this.ac43.set("aae079", ObjectUtil.nvl(hl.getLong("aae079", row), "0"));
			this.ac43.set("eae249", hl.getString("eae249", row));
			this.ac43.set("eaz328", ObjectUtil.nvl(hl.getString("eaz328", row), "0"));
			this.ac43.set("eaz348", hl.getLong("eaz348", row));
			this.ac43.set("aae180", hl.getDouble("aae180", row));
			this.ac43.set("aae058", hl.getDouble("aae058", row));
			this.ac43.set("aae020", hl.getDouble("aae020", row));
			this.ac43.set("aae022", hl.getDouble("aae022", row));
			this.ac43.set("aae024", hl.getDouble("aae024", row));
			this.ac43.set("aae026", hl.getDouble("aae026", row));
			this.ac43.set("aae028", hl.getDouble("aae028", row));
			this.ac43.set("aae021", hl.getDouble("aae021", row));
			this.ac43.set("aae023", hl.getDouble("aae023", row));
			this.ac43.set("aae025", hl.getDouble("aae025", row));
			this.ac43.set("aae027", hl.getDouble("aae027", row));
			this.ac43.set("aae029", hl.getDouble("aae029", row));
			this.ac43.set("eae371", hl.getDouble("eae371", row));
			this.ac43.set("eae372", hl.getDouble("eae372", row));
			// A supplied eaz265 is kept; otherwise it is computed as aae180 / pvavwg to four
			// places.
			this.ac43.set("eaz265", ObjectUtil.nvl(hl.getDouble("eaz265", row), NumberUtil.div(hl.getDouble("aae180", row), pvavwg, 4)));
			this.ac43.set("eae329", hl.getLong("eae329", row));
			this.ac43.set("eac070", hl.getString("eac070", row));
			this.ac43.set("ead001", hl.getLong("ead001", row));
			this.ac43.set("eaz351", ObjectUtil.nvl(hl.getString("eaz351", row), this.ac43.getString("eaz351")));
			// eae298 is the current aae002 that CalendarManager gives for this row's aae140.
			this.ac43.set("eae298", CalendarManager.getCurrentAae002(aae140));
			this.ac43.insert();
			aae058 = NumberUtil.add(aae058, this.ac43.getDouble("aae058"));
			aae020 = NumberUtil.add(aae020, this.ac43.getDouble("aae020"));
			aae022 = NumberUtil.add(aae022, this.ac43.getDouble("aae022"));
			aae024 = NumberUtil.add(aae024, this.ac43.getDouble("aae024"));
			aae026 = NumberUtil.add(aae026, this.ac43.getDouble("aae026"));
			aae028 = NumberUtil.add(aae028, this.ac43.getDouble("aae028"));
			eae371 = NumberUtil.add(eae371, this.ac43.getDouble("eae371"));
			eae372 = NumberUtil.add(eae372, this.ac43.getDouble("eae372"));
		}
		// aaz083 holds the last row's value. It is above 0 only if that row went through the
		// grouping branch, and then ae23/aef5 are written for every key collected in hm.
		if (aaz083 > 0) {
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);

		}
		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		saveAeg3(this.aeg2, tmpHL);
	}

	/**
	 * Static bulk insert. It wraps the whole input as one AC43 and writes all rows in one insert,
	 * with aaz223 from the sb_aaz223 sequence, several nvl defaults computed in SQL, and opseno
	 * and pvavwg embedded as literals. No eaz035, aaz083 or summary rows are written here.
	 */
	public static void collectAc43Save(HList hl) throws AppException {
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long opseno = GLog.getOpseno();
		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));
		AC43 ac43Tmp = new AC43(hl);
		// eaz265 is the supplied value or round(aae180/pvavwg,4) evaluated in the database: aae180
		// 3000 with pvavwg 6000 gives 0.5.
		ac43Tmp.insert("ac43", "aaz223=sb_aaz223.nextval;aae140;aaz159;aac001;aaz001;aae002;aae003;aae226;eac302;eac303;eaz326;eac300=nvl(:eac300,'0');eac301;eac003;eae253;aaz289;eac066;eaz349;eac157;eac158;ead203='1';eaz247;eac304;eae252=nvl(:eae252,0);eaz327;aaz002="
				+ opseno + ";aae078=nvl(:aae078,0);aae079=nvl(:aae079,0);eae249;eaz328;eaz348;"
				+ "aae180;aae058;aae020;aae022;aae024;aae026;aae028;aae021;aae023;aae025;aae027;aae029;eae371;eae372;eaz265=nvl(:eaz265,round(:aae180/" + pvavwg + ",4));eae329;eac070;ead100;eaz351");
	}

	/**
	 * 参保合并相关级联更新征缴表
	 */
	@ReParamColTypes("{aac001_old(人员内码[参保合并时用到]):'Number',table_name(表名):'String'}")
	public void collectQsUpdate(HList hl) throws AppException {
		// aac001_old is read once, without a row index, and applied to every ac43 row. Where it is
		// null, each row keeps its own aac001.
		Long aac001 = hl.getLong("aac001_old");
		String table_name = "";
		for (int i = 0; i < hl.getRowCount(); i++) {
			// Only rows whose table_name is ac43, in any letter case, are changed; other rows are
			// skipped.
			table_name = hl.getString("table_name", i).toLowerCase();
			if (ObjectUtil.equals(table_name, "ac43")) {
				// Each matching row is wrapped as its own AC43 and updated separately. It gets
				// eac300 "9", eac301 "9000", a fixed eaz351 text, and eae329 set to the current
				// aae002 for its aae140.
				AC43 qsAc43 = new AC43(hl.getRowHList(i));
				qsAc43.set("aac001", ObjectUtil.nvl(aac001, qsAc43.getLong("aac001")));
				qsAc43.set("eae329", CalendarManager.getCurrentAae002(qsAc43.getString("aae140")));
				qsAc43.set("eac300", "9");
				qsAc43.set("eac301", "9000");
				qsAc43.set("eaz351", "参保合并");
				qsAc43.update();
			}
		}
	}

	/**
	 * 参保合并相关级联更新征缴表及基数表
	 */
	@ReParamColTypes("{aac001_old(人员内码[参保合并时用到]):'Number',table_name(表名):'String'}")
	public void collectCommZfUpdate(HList hl) throws AppException {
		// Works like collectQsUpdate, but ac43 rows get status 7/7000. ae23 rows are also handled:
		// their aaz010 is replaced by aac001_old when present, and eab321/eab322 become
		// "2"/"2170".
		Long aac001 = hl.getLong("aac001_old");
		String table_name = "";
		for (int i = 0; i < hl.getRowCount(); i++) {
			table_name = hl.getString("table_name", i).toLowerCase();
			if (ObjectUtil.equals(table_name, "ac43")) {
				AC43 qsAc43 = new AC43(hl.getRowHList(i));
				qsAc43.set("aac001", ObjectUtil.nvl(aac001, qsAc43.getLong("aac001")));
				qsAc43.set("eae329", CalendarManager.getCurrentAae002(qsAc43.getString("aae140")));
				qsAc43.set("eac300", "7");
				qsAc43.set("eac301", "7000");
				qsAc43.set("eaz351", "参保合并");
				qsAc43.update();
			} else if (ObjectUtil.equals(table_name, "ae23")) {// 单位缴费基数
				AE23 qsAe23 = new AE23(hl.getRowHList(i));
				qsAe23.set("aaz010", ObjectUtil.nvl(aac001, qsAe23.getLong("aaz010")));
				qsAe23.set("eab321", "2");
				qsAe23.set("eab322", "2170");
				qsAe23.update();
			}
		}
	}

	/**
	 * 征缴转票中更新临时征缴表
	 */
	@ReParamColTypes("aaz223(人员征缴明细ID):'Number',AAE140(险种):'String'")
	public void collectZfUpdate(HList hl) throws AppException {
		// Each aaz223 is reloaded with getAc43, which throws 1003-012 unless exactly one row
		// matches. The row becomes eac300 "7", eac301 "7000", eac324 "2", with eae252 set to the
		// current aae002; eaz351 changes only when the input gives one.
		for (int i = 0; i < hl.getRowCount(); i++) {
			AC43 qsAc43 = getAc43(hl.getLong("aaz223", i));
			qsAc43.set("eac300", "7");
			qsAc43.set("eac301", "7000");
			qsAc43.set("eac324", "2");
			qsAc43.set("eae252", CalendarManager.getCurrentAae002(qsAc43.getString("aae140")));
			if (!ObjectUtil.equals(hl.getString("eaz351", i), "")) {
				qsAc43.set("eaz351", hl.getString("eaz351", i));
			}
			qsAc43.update();

			// 静止处理
			jzUpdate(qsAc43, "7");
			qsAc43.reset();
		}
	}

	/**
	 * 静止处理：级联更新同期eac303为3110的征缴记录
	 */
	@ReParamColTypes("aaz223(人员征缴明细ID):'Number',AAE140(险种):'String'")
	public void jzUpdate(AC43 hxAc43, String type) throws AppException {
		// Only when AREA_ID equals "330200": selects every ac43 row that shares aaz159, aaz001,
		// aae140 and aae003 with the record's aaz223 and has eac303 "3110", and restates those
		// rows. Any other area returns without change.
		if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {
			for (int i = 0; i < hxAc43.getRowCount(); i++) {
				// The query is built by concatenating the aaz223 read without a row index, and its
				// result is read into hl. The source row itself is among the results only if its
				// own eac303 is "3110".
				hl.retrieve("select * from ac43 where  (aaz159,aaz001,aae140,aae003) " + "in (select aaz159,aaz001,aae140,aae003 from ac43 where aaz223=" + hxAc43.getLong("aaz223")
						+ ") and eac303='3110'");
				if (hl.getRowCount() > 0) {
					AC43 jzAc43 = new AC43(hl);
					for (int j = 0; j < jzAc43.getRowCount(); j++) {
						// Type "1": linked rows become eac300 "1", eac301 "1100", eac324 "2", with
						// eae252 set to the current aae002. Any linked row whose aae078 is "1"
						// also gets a reversing copy inserted.
						if (ObjectUtil.equals(type, "1")) {
							jzAc43.set("eac300", "1", j);
							jzAc43.set("eac301", "1100", j);
							jzAc43.set("eac324", "2", j);
							jzAc43.set("eae252", CalendarManager.getCurrentAae002(jzAc43.getString("aae140")), j);
							// 生成与原有记录一样的CTF数据
							if (ObjectUtil.equals(jzAc43.getString("aae078", j), "1")) {
								// The reversing copy gets a new aaz223, an eaz327 pointing back at
								// the source aaz223, status 2/2000, and the current aae002 and
								// eae298. Its prseno column is removed before the insert.
								AC43 ctfAc43 = new AC43(jzAc43.getRowHList(j));
								ctfAc43.set("eaz327", ctfAc43.getLong("aaz223"));
								ctfAc43.set("aaz223", HUtil.getSequenceNumber("sb_aaz223"));
								ctfAc43.set("eac300", "2");
								ctfAc43.set("eac301", "2000");
								ctfAc43.set("aae079", 0);
								ctfAc43.set("aae078", "0");
								ctfAc43.set("aae002", CalendarManager.getCurrentAae002(hxAc43.getString("aae140", i)));
								ctfAc43.set("eae298", CalendarManager.getCurrentAae002(hxAc43.getString("aae140", i)));
								ctfAc43.set("eac324", "2");
								ctfAc43.removeCol("prseno");
								ctfAc43.set("eae249", null);
								ctfAc43.set("eaz328", "0");
								ctfAc43.set("eaz348", null);
								ctfAc43.set("aae180", -ctfAc43.getDouble("aae180"));
								// The amounts are negated. eae371 is folded into aae020 and
								// aae058, eae372 into aae026 and aae058, and both are then zeroed.
								// aae058 100, aae020 60, aae026 10, eae371 20, eae372 5 give
								// aae058 -125, aae020 -80, aae026 -15.
								ctfAc43.set("aae058", -NumberUtil.add(ctfAc43.getDouble("aae058"), ctfAc43.getDouble("eae371"), ctfAc43.getDouble("eae372")));
								ctfAc43.set("aae020", -NumberUtil.add(ctfAc43.getDouble("aae020"), ctfAc43.getDouble("eae371")));
								ctfAc43.set("aae022", -ctfAc43.getDouble("aae022"));
								ctfAc43.set("aae024", -ctfAc43.getDouble("aae024"));
								ctfAc43.set("aae026", -NumberUtil.add(ctfAc43.getDouble("aae026"), ctfAc43.getDouble("eae372")));
								ctfAc43.set("aae028", -ctfAc43.getDouble("aae028"));
								ctfAc43.set("aae021", -ctfAc43.getDouble("aae021"));
								ctfAc43.set("aae023", -ctfAc43.getDouble("aae023"));
								ctfAc43.set("aae025", -ctfAc43.getDouble("aae025"));
								ctfAc43.set("aae027", -ctfAc43.getDouble("aae027"));
								ctfAc43.set("aae029", -ctfAc43.getDouble("aae029"));
								ctfAc43.set("eae371", 0);
								ctfAc43.set("eae372", 0);
								ctfAc43.set("eaz265", -ctfAc43.getDouble("eaz265"));
								ctfAc43.set("eae329", null);
								ctfAc43.set("ead100", null);
								ctfAc43.set("eaz351", "充退费");
								ctfAc43.set("ead203", "1");
								ctfAc43.insert();
							}
						} else if (ObjectUtil.equals(type, "7")) {
							jzAc43.set("eac300", "7", j);
							jzAc43.set("eac301", "7000", j);
							jzAc43.set("eac324", "2", j);
							jzAc43.set("eae252", CalendarManager.getCurrentAae002(jzAc43.getString("aae140")), j);
							jzAc43.update();
						}
					}
					// Writes the type "1" changes held in jzAc43; any other type value reaches
					// here with nothing changed.
					jzAc43.update();
				}
			}
		}
	}

	/**
	 * 临时征缴缴费登记中临时征缴转票基数表更新
	 */
	@ReParamColTypes("aaz083(当事人征缴计划ID):'Number',AAE140(险种):'String'")
	public void collectZfUpdateAe23() throws AppException {
		// Marks every ae23 row of the bean's entity with eab321 "2", eab322 "2170" and eae252 set
		// to the current aae002 for that row's aae140, then updates them together.
		AE23 zfAe23 = new AE23(this.rebean.getEntity());
		for (int i = 0; i < zfAe23.getRowCount(); i++) {
			zfAe23.set("eab321", "2", i);
			zfAe23.set("eab322", "2170", i);
			zfAe23.set("eae252", CalendarManager.getCurrentAae002(zfAe23.getString("aae140", i)), i);
		}
		zfAe23.update();
	}

	/**
	 * 单位基数信息转票/单位征缴转票中，临时征缴转票基数更新
	 */
	@ReParamColTypes("aaz083(当事人征缴计划ID):'Number',AAE140(险种):'String'")
	public void collectZfUpdateAe23(HList hl) throws AppException {
		// Same steps as the no-argument overload, but the ae23 rows come from the given list.
		AE23 zfAe23 = new AE23(hl);
		for (int i = 0; i < zfAe23.getRowCount(); i++) {
			zfAe23.set("eab321", "2", i);
			zfAe23.set("eab322", "2170", i);
			zfAe23.set("eae252", CalendarManager.getCurrentAae002(zfAe23.getString("aae140", i)), i);
		}
		zfAe23.update();
	}

	/**
	 * 参保合并时复制征缴、基数及汇总明细数据
	 */
	@ReParamColTypes("{aac001_old(人员内码[参保合并时用到]):'Number',table_name(表名):'String'}")
	public void collectHbUpdate(HList hl) throws AppException {
		// Copies the input rows, split by table_name, into new ac43, ae23 and aef5 rows under a
		// fresh eaz035 and the current operation number aaz002. An empty input throws 1003-008.
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz002 = GLog.getOpseno();
		// This aac001 is read from the input's aac001 column, not aac001_old, and is concatenated
		// into the duplicate-search SQL below.
		Long aac001 = hl.getLong("aac001");
		HList tmpLst = new HList();
		// The ac43 and ae23 fields are replaced with the filtered lists, so later calls on this
		// instance see these rows instead of the bean entity.
		ac43 = new AC43(hl.filter("([table_name]='ac43')"));
		ae23 = new AE23(hl.filter("([table_name]='ae23')"));
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		if (ac43.getRowCount() > 0) {
			// Each copied ac43 row keeps its old aaz223 in eaz327 and gets a new one from
			// sb_aaz223. eae252 and eae298 come from the database function sbf_pdym with the
			// login's aaa027.
			ac43.insert("ac43", "eaz327=:aaz223;aaz223=sb_aaz223.nextval;eaz035=" + eaz035
					+ ";aaz083;aaz159;aac001;aaz001;aae140;aae002;aae003;aae226;eac302;eac303;"
					+ "eaz326;eac300;eac301;eac003;eae253;aaz289;eac066;eaz349;eac157;eac158;"
					+ "ead203;eaz247;eac304;eae252=sbf_pdym(:aae140,'AAE002','" + LoginManager.getCurrentAaa027() + "');"
					+ "aaz002=" + aaz002 + ";aae078;aae079;eae249;eaz328;eaz348;"
					+ "aae180;aae058;aae020;aae022;aae024;aae026;aae028;aae021;aae023;aae025;aae027;aae029;"
					+ "eae371;eae372;eaz265;eae329;eac070;ead100;eaz351;eac324;eae298=sbf_pdym(:aae140,'AAE002','" + LoginManager.getCurrentAaa027() + "');eae436");
			// Finds copies made in this operation: aaz002 matches and some ac43 row has an aaz223
			// equal to their eaz327. The copies must be for aac001, aae140 "11", eac300 "0",
			// eac003 "1", eac302 "0" or "1" and no eae329, in an aae003 that holds more than one
			// such row; they get eac003 "0". An original and its copy in the same month count 2,
			// so the copy is changed.
			HList ac43Lst = new HList("select * from ac43 t where aae003 in(select aae003 from ac43 where aac001=" + aac001 + " and  eac300='0' and nvl(eae329,'0')='0' and eac302 in('0','1')"
					+ " and eac003='1'  and aae140='11' group by aae003 having count(*)>1)and aac001=" + aac001
					+ " and  eac300='0' and nvl(eae329,'0')='0' and eac302 in('0','1') and eac003='1'" + " and aae140='11' and exists"
					+ "(select 1 from ac43 where aaz223=t.eaz327) and aaz002=" + aaz002);
			AC43 updateAc43 = new AC43(ac43Lst);
			updateAc43.update("eac003='0'");
		}
		if (ae23.getRowCount() > 0) {
			// ae23 copies keep the old aaz083 in eae300 and take a new one from sb_aaz083, so the
			// aef5 step below can find its new base row through eae300.
			ae23.insert("ae23", "eae300=:aaz083;aaz083=sb_aaz083.nextval;eaz035=" + eaz035 + ";"
					+ "aaz010;aaa028;aaz001;aae140;eaz326;aab033;aae002;eae250;aae078;eab321;"
					+ "eab322;aae079;eae302;eaz329;aae009;aae008;aae010;eaz330;"
					+ "eae301;ead100;aaz002=" + aaz002 + ";eab325;eaz237;eae299;aab030;eae298;" + "eae252=sbf_pdym(:aae140,'AAE002','" + LoginManager.getCurrentAaa027() + "');aaz159");
		}
		tmpLst = hl.filter("([table_name]='aef5')");
		if (tmpLst.getRowCount() > 0) {
			AEF5 aef5 = new AEF5(tmpLst);
			for (int row = 0; row < aef5.getRowCount(); row++) {
				// Each aef5 row gets a new eae307. Its aaz083 is then switched to that of the ae23
				// row whose aaz010 is the input aac001, whose eae298 is the current aae002 and
				// whose eae300 is the old aaz083.
				aef5.set("eae307", HUtil.getSequenceNumber("SB_EAE307"), row);
				// tmpLst is reused as the lookup query after the AEF5 was built from it, and the
				// looked-up aaz083 is read without a row index.
				tmpLst.setSql("select aaz083 from ae23 where aaz010=:aac001 and eae298=:eae298 and eae300=:eae300");
				tmpLst.setSqlParam("aac001", hl.getLong("aac001"));
				tmpLst.setSqlParam("eae298", CalendarManager.getCurrentAae002(aef5.getString("aae140", row)));
				tmpLst.setSqlParam("eae300", aef5.getLong("aaz083", row));
				tmpLst.retrieve();
				aef5.set("aaz083", tmpLst.getLong("aaz083"), row);
			}
			if (aef5.getRowCount() > 0)
				aef5.insert();
		}
	}

	/**
	 * Row-by-row save like collectSave_zf, but with fixed markers: eac302 "6", eaz326 "1", eaz349
	 * "1", eaz247 "0", aae078 "1", eae249 "1", and aae079 taken from the input row. The grouping
	 * test reads eaz326 before it is set to "1", so only the first row can take the "0" branch,
	 * and only when the bean entity holds "0".
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	public void collectTransSave_zf(HList hl) throws AppException {
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));
		for (int row = 0; row < hl.getRowCount(); row++) {
			Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
			this.ac43.set("aaz223", aaz223);
			this.ac43.set("eaz035", eaz035);
			String aae140 = hl.getString("aae140", row);
			if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
				aaz083 = 0L;
			} else {
				if (!hm.containsKey(aae140))
					hm.put(aae140, HUtil.getSequenceNumber("sb_aaz083"));
				aaz083 = (Long) hm.get(hl.getString("aae140", row));
			}
			this.ac43.set("aaz083", aaz083);
			this.ac43.set("aaz159", hl.getLong("aaz159", row));
			this.ac43.set("aae140", aae140);
			this.ac43.set("aae002", hl.getLong("aae002", row));
			this.ac43.set("aae003", hl.getLong("aae003", row));
			this.ac43.set("aae226", hl.getLong("aae226", row));
			this.ac43.set("eac302", "6");
			this.ac43.set("eac303", ObjectUtil.nvl(hl.getString("eac303", row), this.ac43.getString("eac303")));
			this.ac43.set("eaz326", "1");
			this.ac43.set("eac300", ObjectUtil.nvl(hl.getString("eac300", row), "0"));
			this.ac43.set("eac301", ObjectUtil.nvl(hl.getString("eac301", row), this.ac43.getString("eac301")));
			this.ac43.set("eac003", hl.getInt("eac003", row));
			this.ac43.set("eae253", hl.getInt("eae253", row));
			this.ac43.set("aaz289", hl.getString("aaz289", row));
			this.ac43.set("eac066", ObjectUtil.nvl(hl.getString("eac066", row), this.ac43.getString("eac066")));
			this.ac43.set("eaz349", "1");
			this.ac43.set("eac157", ObjectUtil.nvl(hl.getString("eac157", row), this.ac43.getString("eac157")));
			this.ac43.set("eac158", ObjectUtil.nvl(hl.getString("eac158", row), this.ac43.getString("eac158")));
			this.ac43.set("ead203", "1");
			this.ac43.set("eaz247", "0");
			this.ac43.set("eac304", ObjectUtil.nvl(hl.getString("eac304", row), this.ac43.getString("eac304")));
			this.ac43.set("eae252", null);
			this.ac43.set("eae327", null);
			this.ac43.set("aaz002", opseno);
			this.ac43.set("aae078", "1");
			this.ac43.set("aae079", hl.getString("aae079", row));
			this.ac43.set("eae249", "1");
			this.ac43.set("eaz328", "0");
			this.ac43.set("eaz348", null);
			this.ac43.set("aae180", hl.getDouble("aae180", row));
			this.ac43.set("aae058", hl.getDouble("aae058", row));
			this.ac43.set("aae020", hl.getDouble("aae020", row));
			this.ac43.set("aae022", hl.getDouble("aae022", row));
			this.ac43.set("aae024", hl.getDouble("aae024", row));
			this.ac43.set("aae026", hl.getDouble("aae026", row));
			this.ac43.set("aae028", hl.getDouble("aae028", row));
			this.ac43.set("aae021", hl.getDouble("aae021", row));
			this.ac43.set("aae023", hl.getDouble("aae023", row));
			this.ac43.set("aae025", hl.getDouble("aae025", row));
			this.ac43.set("aae027", hl.getDouble("aae027", row));
			this.ac43.set("aae029", hl.getDouble("aae029", row));
			this.ac43.set("eae371", hl.getDouble("eae371", row));
			this.ac43.set("eae372", hl.getDouble("eae372", row));
			this.ac43.set("eaz265", ObjectUtil.nvl(hl.getDouble("eaz265", row), NumberUtil.div(hl.getDouble("aae180", row), pvavwg, 4)));
			this.ac43.set("eae329", null);
			this.ac43.set("eac070", hl.getString("eac070", row));
			this.ac43.set("ead001", null);
			this.ac43.set("eaz351", ObjectUtil.nvl(hl.getString("eaz351", row), this.ac43.getString("eaz351")));
			this.ac43.insert();

			aae058 = NumberUtil.add(aae058, this.ac43.getDouble("aae058"));
			aae020 = NumberUtil.add(aae020, this.ac43.getDouble("aae020"));
			aae022 = NumberUtil.add(aae022, this.ac43.getDouble("aae022"));
			aae024 = NumberUtil.add(aae024, this.ac43.getDouble("aae024"));
			aae026 = NumberUtil.add(aae026, this.ac43.getDouble("aae026"));
			aae028 = NumberUtil.add(aae028, this.ac43.getDouble("aae028"));
			eae371 = NumberUtil.add(eae371, this.ac43.getDouble("eae371"));
			eae372 = NumberUtil.add(eae372, this.ac43.getDouble("eae372"));
		}
		// After the loop this.ac43's eaz326 is "1", because every row sets it, so this block runs
		// on every call. It writes nothing when hm is empty.
		if (ObjectUtil.equals(this.ac43.getString("eaz326"), "1")) {
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);

		}

		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		this.saveAeg3(this.aeg2, tmpHL);
	}

	/**
	 * 变更托收方式
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	public void aab033TransSave(HList hl) throws AppException {
		// Moves existing, not yet arrived ac43 rows (loaded by aaz223) into a new collection
		// group. With eae423 "1" the original is closed and a new open copy is inserted under the
		// new aaz083 and eaz035; otherwise the original itself is moved into the group. ae23 is
		// then forced to aab033 "3", eaz326 "1", aaa028 "1" and written, with aef5 and aeg2/aeg3.
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;

		String eae423 = hl.getString("eae423");
		String eac300 = "";
		String eac324 = "";
		String type = hl.getString("type");
		String sfcj = hl.getString("sfcj");
		String aae140Cw = "";
		for (int row = 0; row < hl.getRowCount(); row++) {
			Long aaz223 = hl.getLong("aaz223", row);
			// this.ac43 is overwritten from the loaded record. A record with aae078 "1" stops the
			// whole call with an exception, after earlier rows were already updated.
			this.ac43.fromObject(getAc43(aaz223));
			if (ObjectUtil.equals(this.ac43.getString("aae078"), "1")) {
				throw new AppException("只有未到账才允许变更托收方式!");
			}
			String aae140 = this.ac43.getString("aae140");
			String eaz247 = "";
			// The group key is aae140, with eaz247 appended for aae140 "11" when AREA_ID equals
			// "330200". "11" with eaz247 "1" keys as "111", and saveAe23Aef5 later cuts
			// three-character keys back to "11".
			if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && "11".equals(aae140)) { // 医疗险种按低保标志分开征缴
				eaz247 = this.ac43.getString("eaz247");
			}
			aae140Cw = aae140;
			if (!ObjectUtil.equals(eaz247, "")) {
				aae140Cw = aae140 + eaz247;
			}
			if (!hm.containsKey(aae140Cw))
				hm.put(aae140Cw, HUtil.getSequenceNumber("sb_aaz083"));
			aaz083 = (Long) hm.get(aae140Cw);

			this.ac43.set("eae252", CalendarManager.getCurrentAae002(aae140)); // 征缴年月取当前年月
			this.ac43.set("eaz351", "个人补缴欠款");
			if (ObjectUtil.equals(eae423, "1")) { // 保留征缴 --变更相关信息，同时新生成一条单续征缴
				// The original eac300 and eac324 are kept before being overwritten; eac324 is
				// restored on the new copy.
				eac300 = this.ac43.getString("eac300");
				eac324 = this.ac43.getString("eac324");
				// 状态变更
				this.ac43.set("eac300", "1");
				this.ac43.set("eac301", "1100");
				if (ObjectUtil.equals(sfcj, "02")) { // 收齐欠费，补缴支标变更
					this.ac43.set("eac300", "7");
					this.ac43.set("eac301", "7000");
				}
				this.ac43.set("eac324", "2");
			} else { // 正常征缴 --赋予征缴业务号
				this.ac43.set("aaz083", aaz083);
				this.ac43.set("eaz326", "1");
				this.ac43.set("aaz002", opseno);
				this.ac43.set("eaz035", eaz035);
			}
			this.ac43.update();

			if (ObjectUtil.equals(eae423, "1")) { // 保留征缴 --变更相关信息，同时新生成一条单续征缴
				this.ac43.set("aaz223", HUtil.getSequenceNumber("sb_aaz223"));
				this.ac43.set("aae002", CalendarManager.getCurrentAae002(aae140));
				this.ac43.set("eae298", CalendarManager.getCurrentAae002(aae140));
				this.ac43.set("aaz083", aaz083);
				this.ac43.set("eaz326", "1");
				this.ac43.set("aaz002", opseno);
				this.ac43.set("eac300", "0");
				this.ac43.set("eac301", "0000");
				this.ac43.set("eac324", eac324);
				// prseno is removed so the inserted copy does not take the original's value.
				this.ac43.removeCol("prseno");
				this.ac43.set("eaz035", eaz035);
				if (ObjectUtil.equals(type, "1")) { // 退补调差
					// Type "1": the copy's aae058 and aae022 become sbk_util_jf.format_je of
					// aae180*0.08, computed in the database (aae180 5000 gives 400 before
					// formatting), and aae020 becomes 0.
					HList tmpLst = new HList("select sbk_util_jf.format_je(" + this.ac43.getDouble("aae180") + "*0.08) aae022 from dual");
					this.ac43.set("aae058", tmpLst.getDouble("aae022"));
					this.ac43.set("aae022", tmpLst.getDouble("aae022"));
					this.ac43.set("aae020", 0);
				} else { // 缴费登记
					// Otherwise eae371 is folded into aae020 and aae058, and eae372 into aae026
					// and aae058. aae020 50, aae026 10, aae058 100, eae371 20, eae372 5 give 70,
					// 15 and 125; eae371/eae372 are zeroed below.
					Double eae371Tmp = this.ac43.getDouble("eae371");
					Double eae372Tmp = this.ac43.getDouble("eae372");
					this.ac43.set("aae020", NumberUtil.add(ac43.getDouble("aae020"), eae371Tmp));
					this.ac43.set("aae058", NumberUtil.add(ac43.getDouble("aae058"), eae371Tmp));
					this.ac43.set("aae026", NumberUtil.add(ac43.getDouble("aae026"), eae372Tmp));
					this.ac43.set("aae058", NumberUtil.add(ac43.getDouble("aae058"), eae372Tmp));
				}

				this.ac43.set("eae371", 0);
				this.ac43.set("eae372", 0);
				this.ac43.set("ead203", "1");
				this.ac43.set("eac302", "1");
				this.ac43.set("eac303", ObjectUtil.nvl(hl.getString("eac303", row), "1100"));/* 主要征缴-基本医疗保险 */
				this.ac43.insert();
			}

			// aae058 is totalled from the input row. The other sums read this.ac43, which holds
			// the inserted copy when eae423 is "1" and the updated original otherwise.
			aae058 = NumberUtil.add(aae058, hl.getDouble("aae058", row));
			aae020 = NumberUtil.add(aae020, this.ac43.getDouble("aae020"));
			aae022 = NumberUtil.add(aae022, this.ac43.getDouble("aae022"));
			aae024 = NumberUtil.add(aae024, this.ac43.getDouble("aae024"));
			aae026 = NumberUtil.add(aae026, this.ac43.getDouble("aae026"));
			aae028 = NumberUtil.add(aae028, this.ac43.getDouble("aae028"));
			eae371 = NumberUtil.add(eae371, this.ac43.getDouble("eae371"));
			eae372 = NumberUtil.add(eae372, this.ac43.getDouble("eae372"));
		}
		if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
			this.ae23.set("aaz010", hl.getLong("aaz010"));
		this.ae23.set("aab033", "3");// 默认单位缴纳
		this.ae23.set("eaz326", "1");// 默认转票
		this.ae23.set("aaa028", "1");// 默认私企
		saveAe23Aef5(this.ae23, hm, eaz035);

		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		this.saveAeg3(this.aeg2, tmpHL);

	}

	/**
	 * Returns stym of the single sbcc_sbds_ancons row for aaa027 whose stym..edym range contains
	 * ym. No row or several rows throw 1003-009.
	 */
	private Long getYearSTYM(Long ym, String aaa027) throws AppException {
		HList hl = new HList();
		hl.setSql("select stym from sbcc_sbds_ancons where (:ym between stym and edym) and aaa027=:aaa027");
		hl.setSqlParam("ym", ym);
		hl.setSqlParam("aaa027", aaa027);
		hl.retrieve();
		if (hl.getRowCount() != 1)
			throw appException("1003-009");
		return hl.getLong("stym");
	}

	/**
	 * 退费或核销：更新原征缴记录并生成冲销记录
	 */
	@ReParamColTypes("{aaz223(人员征缴明细ID):'Number',aae140(险种):'String',type(类型 1退费 2核销):'String'}")
	public void fundBackSave(HList hl) throws AppException {
		// Refund (type "1") or write-off (any other non-empty type) of open ac43 rows. Each
		// original must have eac300 "0", or 1003-010 is thrown. The original is restated and
		// updated, and where required a negated offset row is inserted under one new eaz035.
		// ae23/aef5 and aeg2/aeg3 are then written as in the save methods.
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		Long aaz083 = 0L;
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		String type = hl.getString("type");
		String aae140 = "";
		String aae140Cw = "";
		for (int row = 0; row < hl.getRowCount(); row++) {
			AC43 oldAc43HL = getAc43(hl.getLong("aaz223", row));
			if (!ObjectUtil.equals(oldAc43HL.getString("eac300"), "0"))
				throw appException("1003-010");
			String oldeaz328 = oldAc43HL.getString("eaz328");
			// An empty type copies eac300 and eac301 from this.ac43. The offset step below accepts
			// only eac300 "1" or "3" and throws 1003-011 for anything else.
			if (!ObjectUtil.equals(type, "")) {
				if (ObjectUtil.equals(type, "1")) { // 退费
					oldAc43HL.set("eac300", "1");
					oldAc43HL.set("eac301", "1100");
					oldAc43HL.set("eac324", "2");
					// When AREA_ID differs from "330200", an eaz328 of "0" moves to "3". jzUpdate
					// with "1" acts on linked eac303 "3110" rows only when AREA_ID equals it.
					if (!ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && ObjectUtil.equals(oldeaz328, "0")) {
						oldAc43HL.set("eaz328", "3");
					}
					jzUpdate(oldAc43HL, "1");
				} else { // 核销
					oldAc43HL.set("eac300", "3");
					// Write-off takes eac301 from this.ac43 and moves eaz328 "0" to "3" whatever
					// the area.
					oldAc43HL.set("eac301", this.ac43.getString("eac301"));
					if (ObjectUtil.equals(oldeaz328, "0")) {
						oldAc43HL.set("eaz328", "3");
					}
				}
			} else {
				oldAc43HL.set("eac300", this.ac43.getString("eac300"));
				oldAc43HL.set("eac301", this.ac43.getString("eac301"));
			}
			if (!ObjectUtil.equals(hl.getString("eaz351", row), "")) {
				oldAc43HL.set("eaz351", hl.getString("eaz351", row));
			}
			oldAc43HL.set("eae252", CalendarManager.getCurrentAae002(hl.getString("aae140", row)));
			oldAc43HL.update();

			// An offset row is made for every original when AREA_ID differs from "330200", and
			// otherwise only when aae078 is "1". Skipped rows add nothing to the totals.
			if (ObjectUtil.equals(oldAc43HL.getString("aae078"), "1") || !ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {
				// The offset starts as a copy of the updated original; prseno is dropped before
				// the insert.
				AC43 newAc43HL = new AC43(oldAc43HL);
				newAc43HL.removeCol("prseno");
				String eaz247 = "";
				aae140 = newAc43HL.getString("aae140");
				if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && "11".equals(aae140)) { // 医疗险种按低保标志分开征缴
					eaz247 = newAc43HL.getString("eaz247");
				}
				Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
				newAc43HL.set("aaz223", aaz223);
				newAc43HL.set("eaz035", eaz035);
				// Grouping follows this.ac43's eaz326, with the same aae140/eaz247 key rule as
				// aab033TransSave.
				if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
					aaz083 = 0L;
				} else {
					aae140Cw = aae140;
					if (!ObjectUtil.equals(eaz247, "")) {
						aae140Cw = aae140 + eaz247;
					}
					if (!hm.containsKey(aae140Cw))
						hm.put(aae140Cw, HUtil.getSequenceNumber("sb_aaz083"));
					aaz083 = (Long) hm.get(aae140Cw);
				}
				newAc43HL.set("aaz083", aaz083);
				newAc43HL.set("aae002", CalendarManager.getCurrentAae002(aae140));
				newAc43HL.set("eac302", ObjectUtil.nvl(this.ac43.getString("eac302"), newAc43HL.getString("eac302")));
				newAc43HL.set("eac303", ObjectUtil.nvl(this.ac43.getString("eac303"), newAc43HL.getString("eac303")));
				newAc43HL.set("eaz326", this.ac43.getString("eaz326"));
				// eac300 maps 1 to 2 and 3 to 4, so a refund offset gets 2 and a write-off offset
				// gets 4.
				if (ObjectUtil.equals(newAc43HL.getString("eac300"), "1")) {
					newAc43HL.set("eac300", "2");
				} else {
					if (!ObjectUtil.equals(newAc43HL.getString("eac300"), "3"))
						throw appException("1003-011");
					newAc43HL.set("eac300", "4");
				}
				// eac003 and every amount, including eaz265, are negated by subtracting from zero:
				// eac003 3 becomes -3, and aae058 120.5 becomes -120.5.
				newAc43HL.set("eac003", NumberUtil.sub(0, newAc43HL.getInt("eac003")));
				newAc43HL.set("ead203", "1");
				newAc43HL.set("eac304", newAc43HL.getString("eac301"));
				newAc43HL.set("eae252", null);
				// eae327 links the offset to the original's aaz223.
				newAc43HL.set("eae327", oldAc43HL.getString("aaz223"));
				newAc43HL.set("aaz002", opseno);
				newAc43HL.set("aae078", "0");
				newAc43HL.set("aae079", null);
				newAc43HL.set("eae249", null);
				// eaz328 is "3" when AREA_ID differs from "330200" and the original's value was
				// not "1"; it is "0" in every other case.
				if (!ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && !ObjectUtil.equals(oldeaz328, "1")) {
					newAc43HL.set("eaz328", "3");
				} else {
					newAc43HL.set("eaz328", "0");
				}
				newAc43HL.set("eaz348", null);
				newAc43HL.set("aae180", NumberUtil.sub(0, newAc43HL.getDouble("aae180")));
				newAc43HL.set("aae058", NumberUtil.sub(0, newAc43HL.getDouble("aae058")));
				newAc43HL.set("aae020", NumberUtil.sub(0, newAc43HL.getDouble("aae020")));
				newAc43HL.set("aae022", NumberUtil.sub(0, newAc43HL.getDouble("aae022")));
				newAc43HL.set("aae024", NumberUtil.sub(0, newAc43HL.getDouble("aae024")));
				newAc43HL.set("aae026", NumberUtil.sub(0, newAc43HL.getDouble("aae026")));
				newAc43HL.set("aae028", NumberUtil.sub(0, newAc43HL.getDouble("aae028")));
				newAc43HL.set("aae021", NumberUtil.sub(0, newAc43HL.getDouble("aae021")));
				newAc43HL.set("aae023", NumberUtil.sub(0, newAc43HL.getDouble("aae023")));
				newAc43HL.set("aae025", NumberUtil.sub(0, newAc43HL.getDouble("aae025")));
				newAc43HL.set("aae027", NumberUtil.sub(0, newAc43HL.getDouble("aae027")));
				newAc43HL.set("aae029", NumberUtil.sub(0, newAc43HL.getDouble("aae029")));
				newAc43HL.set("eae371", NumberUtil.sub(0, newAc43HL.getDouble("eae371")));
				newAc43HL.set("eae372", NumberUtil.sub(0, newAc43HL.getDouble("eae372")));
				newAc43HL.set("eaz265", NumberUtil.sub(0, newAc43HL.getDouble("eaz265")));
				newAc43HL.set("eae329", null);
				newAc43HL.set("ead100", null);
				newAc43HL.insert();

				// The totals sum the negated offsets, so the aeg2 row of such a batch carries
				// negative amounts.
				aae058 = NumberUtil.add(aae058, newAc43HL.getDouble("aae058"));
				aae020 = NumberUtil.add(aae020, newAc43HL.getDouble("aae020"));
				aae022 = NumberUtil.add(aae022, newAc43HL.getDouble("aae022"));
				aae024 = NumberUtil.add(aae024, newAc43HL.getDouble("aae024"));
				aae026 = NumberUtil.add(aae026, newAc43HL.getDouble("aae026"));
				aae028 = NumberUtil.add(aae028, newAc43HL.getDouble("aae028"));
				eae371 = NumberUtil.add(eae371, newAc43HL.getDouble("eae371"));
				eae372 = NumberUtil.add(eae372, newAc43HL.getDouble("eae372"));
			}
		}
		if (ObjectUtil.equals(this.ac43.getString("eaz326"), "1")) {
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);
		}

		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		this.saveAeg3(this.aeg2, tmpHL);
	}

	public void updateTfYjl(HList hl) throws AppException {
		// tfEac303 is read once. StringUtil.in decides for each row whether the original's eac303
		// is in it: eac324 becomes "0" if so and "2" if not.
		String tfEac303 = hl.getString("tfEac303");
		for (int i = 0; i < hl.getRowCount(); i++) {
			// Originals are reloaded by aaz223, set to 1/1100 with eae252 set to the current
			// aae002, and updated. They are then tagged with tfEac303 so jzUpdateYjl can apply the
			// same eac324 rule to linked rows.
			AC43 oldAc43HL = getAc43(hl.getLong("aaz223", i));
			oldAc43HL.set("eac300", "1");
			oldAc43HL.set("eac301", "1100");
			if (!ObjectUtil.equals(hl.getString("eaz351", i), "")) {
				oldAc43HL.set("eaz351", hl.getString("eaz351", i));
			}
			if (StringUtil.in(oldAc43HL.getString("eac303"), tfEac303)) {
				oldAc43HL.set("eac324", "0");
			} else {
				oldAc43HL.set("eac324", "2");
			}
			oldAc43HL.set("eae252", CalendarManager.getCurrentAae002(oldAc43HL.getString("aae140")));
			oldAc43HL.update();
			oldAc43HL.set("tfEac303", tfEac303);
			jzUpdateYjl(oldAc43HL, "1");
		}
	}

	/**
	 * 静止处理：级联更新同期eac303为3110的征缴记录
	 */
	@ReParamColTypes("aaz223(人员征缴明细ID):'Number',AAE140(险种):'String'")
	public void jzUpdateYjl(AC43 hxAc43, String type) throws AppException {
		// Works like jzUpdate without the reversing copies. Type "1" sets linked eac303 "3110"
		// rows to 1/1100, with eac324 chosen by the tfEac303 rule; type "7" matches jzUpdate.
		// tfEac303 is read from the record, so the caller sets it first, as updateTfYjl does.
		String tfEac303 = hxAc43.getString("tfEac303");
		if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200")) {
			for (int i = 0; i < hxAc43.getRowCount(); i++) {
				hl.retrieve("select * from ac43 where  (aaz159,aaz001,aae140,aae003) " + "in (select aaz159,aaz001,aae140,aae003 from ac43 where aaz223=" + hxAc43.getLong("aaz223")
						+ ") and eac303='3110'");
				if (hl.getRowCount() > 0) {
					AC43 jzAc43 = new AC43(hl);
					for (int j = 0; j < jzAc43.getRowCount(); j++) {
						if (ObjectUtil.equals(type, "1")) {
							jzAc43.set("eac300", "1", j);
							jzAc43.set("eac301", "1100", j);
							if (StringUtil.in(jzAc43.getString("eac303", j), tfEac303)) {
								jzAc43.set("eac324", "0", j);
							} else {
								jzAc43.set("eac324", "2", j);
							}
							jzAc43.set("eae252", CalendarManager.getCurrentAae002(jzAc43.getString("aae140")), j);
						} else if (ObjectUtil.equals(type, "7")) {
							jzAc43.set("eac300", "7", j);
							jzAc43.set("eac301", "7000", j);
							jzAc43.set("eac324", "2", j);
							jzAc43.set("eae252", CalendarManager.getCurrentAae002(jzAc43.getString("aae140")), j);
							jzAc43.update();
						}
					}
					jzAc43.update();
				}
			}
		}
	}

	@ReParamColTypes("{aae140(险种):'String',eaz247(低保标志[可以不传]):'String',aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',aae028(其他来源三):'Number',aab033(缴费方式):'String',aae013(备注):'String'}")
	public void orgFundSave(HList hl) throws AppException {
		// One aaz083 is drawn for the whole call and shared by every row.
		Long aaz083 = HUtil.getSequenceNumber("sb_aaz083");
		for (int i = 0; i < hl.getRowCount(); i++) {
			// aef6 is reused across rows. insertOrUpdate matches on aaz001, aae140, eae310, eaz247
			// and aae002, so a later row with the same key updates the earlier one instead of
			// adding. aaz001 and eae310 are not set here and come from the bean entity; eaz247
			// defaults to "0".
			this.aef6.set("aae140", hl.getString("aae140", i));
			this.aef6.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140", i)));
			this.aef6.set("eaz247", ObjectUtil.nvl(hl.getString("eaz247", i), "0"));
			this.aef6.set("aae020", hl.getDouble("aae020", i));
			this.aef6.set("aae022", hl.getDouble("aae022", i));
			this.aef6.set("aae024", hl.getDouble("aae024", i));
			this.aef6.set("aae026", hl.getDouble("aae026", i));
			this.aef6.set("aae028", hl.getDouble("aae028", i));
			this.aef6.set("aaz083", aaz083);
			this.aef6.set("eaz326", "0");
			this.aef6.set("aab033", hl.getString("aab033", i));
			this.aef6.set("aaz002", GLog.getOpseno());
			this.aef6.set("aae013", hl.getString("aae013", i));
			this.aef6.insertOrUpdate("aef6", true, "aaz001;aae140;eae310;eaz247;aae002");
		}
	}

	/**
	 * 医疗缴费拨缴
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	public void collectSave(HList hl) throws AppException {
		// Batch variant: wraps the whole input as one AC43, fills each row in place, inserts all
		// rows in one call, then writes ae23/aef5 and aeg2/aeg3. Blank columns fall back to
		// this.ac43, whose values here stay those of the bean entity and do not come from the
		// previous row.
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;

		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));

		AC43 saveAc43 = new AC43(hl);
		String aae140Cw = "";
		for (int row = 0; row < saveAc43.getRowCount(); row++) {
			Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
			saveAc43.set("aaz223", aaz223, row);
			saveAc43.set("eaz035", eaz035, row);
			String aae140 = saveAc43.getString("aae140", row);

			String eaz247 = "";
			// The group key is aae140, or aae140 followed by eaz247 for aae140 "11" when AREA_ID
			// equals "330200"; rows "11"/"0", "11"/"1" and "21" make three keys.
			if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && "11".equals(aae140)) { // 医疗险种按低保标志分开征缴
				eaz247 = saveAc43.getString("eaz247", row);
			}
			// Grouping depends on the bean entity's eaz326; the row's own eaz326, defaulted below,
			// does not change it.
			if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
				aaz083 = 0L;
			} else {
				aae140Cw = aae140;
				if (!ObjectUtil.equals(eaz247, "")) {
					aae140Cw = aae140 + eaz247;
				}
				if (!hm.containsKey(aae140Cw))
					hm.put(aae140Cw, HUtil.getSequenceNumber("sb_aaz083"));
				aaz083 = (Long) hm.get(aae140Cw);
			}
			saveAc43.set("aaz083", aaz083, row);
			saveAc43.set("eaz349", "1", row);
			saveAc43.set("eaz326", ObjectUtil.nvl(saveAc43.getString("eaz326", row), this.ac43.getString("eaz326")), row);
			saveAc43.set("aac001", ObjectUtil.nvl(saveAc43.getString("aac001", row), this.ac43.getString("aac001")), row);
			saveAc43.set("aaz001", ObjectUtil.nvl(saveAc43.getString("aaz001", row), this.ac43.getString("aaz001")), row);
			saveAc43.set("eac300", ObjectUtil.nvl(saveAc43.getString("eac300", row), "0"), row);
			saveAc43.set("eac301", ObjectUtil.nvl(saveAc43.getString("eac301", row), "0000"), row);
			saveAc43.set("eac302", ObjectUtil.nvl(saveAc43.getString("eac302", row), this.ac43.getString("eac302")), row);
			saveAc43.set("eac303", ObjectUtil.nvl(saveAc43.getString("eac303", row), this.ac43.getString("eac303")), row);
			saveAc43.set("eac066", ObjectUtil.nvl(saveAc43.getString("eac066", row), this.ac43.getString("eac066")), row);
			saveAc43.set("eaz349", ObjectUtil.nvl(this.rebean.getEntity(0).getString("aaa028"), "1"), row);
			saveAc43.set("eac157", ObjectUtil.nvl(saveAc43.getString("eac157", row), this.ac43.getString("eac157")), row);
			saveAc43.set("eac158", ObjectUtil.nvl(saveAc43.getString("eac158", row), this.ac43.getString("eac158")), row);
			saveAc43.set("eac324", ObjectUtil.nvl(saveAc43.getString("eac324", row), "0"), row);
			saveAc43.set("ead203", "1", row);
			saveAc43.set("eac304", saveAc43.getString("eac301", row), row);
			saveAc43.set("eae252", null, row);
			saveAc43.set("eae327", null, row);
			saveAc43.set("aaz002", opseno, row);
			saveAc43.set("aae078", "0", row);
			saveAc43.set("aae079", 0, row);
			saveAc43.set("eae249", null, row);
			saveAc43.set("eaz328", "0", row);
			saveAc43.set("eaz348", null, row);
			// eaz265 is recomputed on every row from aae180 / pvavwg to four places, so a supplied
			// eaz265 is replaced.
			saveAc43.set("eaz265", NumberUtil.div(saveAc43.getDouble("aae180", row), pvavwg, 4), row);
			saveAc43.set("eae329", null, row);
			saveAc43.set("ead001", null, row);
			saveAc43.set("eae298", CalendarManager.getCurrentAae002(aae140), row);

			aae058 = NumberUtil.add(aae058, saveAc43.getDouble("aae058", row));
			aae020 = NumberUtil.add(aae020, saveAc43.getDouble("aae020", row));
			aae022 = NumberUtil.add(aae022, saveAc43.getDouble("aae022", row));
			aae024 = NumberUtil.add(aae024, saveAc43.getDouble("aae024", row));
			aae026 = NumberUtil.add(aae026, saveAc43.getDouble("aae026", row));
			aae028 = NumberUtil.add(aae028, saveAc43.getDouble("aae028", row));
			eae371 = NumberUtil.add(eae371, saveAc43.getDouble("eae371", row));
			eae372 = NumberUtil.add(eae372, saveAc43.getDouble("eae372", row));
		}
		// The insert comes before saveAe23Aef5 and saveAeg3 because their queries select ac43 rows
		// by eaz035.
		saveAc43.insert();
		if (ObjectUtil.equals(this.ac43.getString("eaz326"), "1")) {
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);

		}

		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		this.saveAeg3(this.aeg2, tmpHL);

	}

	/**
	 * Batch counterpart of collectCommSave_zf. Row values win, and eac302_gd/eac303_gd replace
	 * eac302/eac303 on all rows when eac302_gd is present. Blanks fall back to this.ac43, which
	 * holds the bean entity, and all rows are inserted at once.
	 */
	@SuppressWarnings("deprecation")
	@ReParamColTypes("{aae140(险种):'String',aaz159(人员参保关系ID):'Number',aae002(业务年月):'Number',aae003(应缴年月):'Number',"
			+ "aae226(应缴截止年月):'Number',eac003(缴费月数):'Number',eae253(年龄月数):'Number',aaz289(征缴规则参数ID):'String',"
			+ "eaz247(低保标志):'String',eac070(人员类型):'String',aae180(差额基数):'Number',aae058(缴费总金额):'Number',"
			+ "aae020(单位部分金额):'Number',aae022(个人部分金额):'Number',aae024(其他来源一):'Number',aae026(其他来源二):'Number',"
			+ "aae028(其他来源三):'Number',aae021(单位部分划账):'Number',aae023(个人部分划账):'Number',aae025(其他来源一划帐金额):'Number',"
			+ "aae027(其他来源二划帐金额):'Number',aae029(其他来源三划帐金额):'String',eae371(单位部分金额-工资总额申报):'String',"
			+ "eae372(单位部分金额大病-工资总额申报):'Number'" + "	}")
	/**
	 * 公共部分缴费征缴
	 */
	public void collectCommSave(HList hl) throws AppException {
		HList tmpHL = new HList();
		HashMap<String, Object> hm = new HashMap<String, Object>();
		if (hl.getRowCount() <= 0)
			throw appException("1003-008");
		Long aaz083 = 0L;
		Long opseno = GLog.getOpseno();
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");

		Double aae058 = 0.0;
		Double aae020 = 0.0;
		Double aae022 = 0.0;
		Double aae024 = 0.0;
		Double aae026 = 0.0;
		Double aae028 = 0.0;
		Double eae371 = 0.0;
		Double eae372 = 0.0;
		Double pvavwg = NumberUtil.round(CollectAAS.getNsp(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()));

		String eac302_gd = hl.getString("eac302_gd");
		String eac303_gd = hl.getString("eac303_gd");
		AC43 saveAc43 = new AC43(hl);
		String aae140Cw = "";
		for (int row = 0; row < saveAc43.getRowCount(); row++) {
			Long aaz223 = HUtil.getSequenceNumber("sb_aaz223");
			saveAc43.set("aaz223", aaz223, row);
			saveAc43.set("eaz035", eaz035, row);

			String aae140 = saveAc43.getString("aae140", row);

			String eaz247 = "";
			if (ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200") && "11".equals(aae140)) { // 医疗险种按低保标志分开征缴
				eaz247 = saveAc43.getString("eaz247", row);
			}
			// The grouping decision uses the bean entity's eaz326, the same for every row.
			if (ObjectUtil.equals(this.ac43.getString("eaz326"), "0")) {
				aaz083 = 0L;
			} else {
				aae140Cw = aae140;
				if (!ObjectUtil.equals(eaz247, "")) {
					aae140Cw = aae140 + eaz247;
				}
				if (!hm.containsKey(aae140Cw))
					hm.put(aae140Cw, HUtil.getSequenceNumber("sb_aaz083"));
				aaz083 = (Long) hm.get(aae140Cw);
			}
			saveAc43.set("aaz083", aaz083, row);
			saveAc43.set("aac001", ObjectUtil.nvl(saveAc43.getString("aac001", row), this.ac43.getString("aac001")), row);
			saveAc43.set("aaz001", ObjectUtil.nvl(saveAc43.getString("aaz001", row), this.ac43.getString("aaz001")), row);

			if (ObjectUtil.equals(eac302_gd, "")) {
				saveAc43.set("eac302", ObjectUtil.nvl(saveAc43.getString("eac302", row), this.ac43.getString("eac302")), row);
				saveAc43.set("eac303", ObjectUtil.nvl(saveAc43.getString("eac303", row), this.ac43.getString("eac303")), row);
			} else {
				saveAc43.set("eac302", eac302_gd, row);
				saveAc43.set("eac303", eac303_gd, row);
			}
			saveAc43.set("eaz326", ObjectUtil.nvl(saveAc43.getString("eaz326", row), this.ac43.getString("eaz326")), row);
			saveAc43.set("eac300", ObjectUtil.nvl(saveAc43.getString("eac300", row), "0"), row);
			saveAc43.set("eac301", ObjectUtil.nvl(saveAc43.getString("eac301", row), "0000"), row);
			saveAc43.set("eac066", ObjectUtil.nvl(saveAc43.getString("eac066", row), this.ac43.getString("eac066")), row);
			saveAc43.set("eaz349", ObjectUtil.nvl(this.rebean.getEntity(0).getString("aaa028"), "1"), row);
			saveAc43.set("eac157", ObjectUtil.nvl(saveAc43.getString("eac157", row), this.ac43.getString("eac157")), row);
			saveAc43.set("eac158", ObjectUtil.nvl(saveAc43.getString("eac158", row), this.ac43.getString("eac158")), row);
			saveAc43.set("ead203", "1", row);
			saveAc43.set("eae252", ObjectUtil.nvl(saveAc43.getString("eae252", row), "0"), row);
			saveAc43.set("aaz002", opseno, row);
			saveAc43.set("aae078", ObjectUtil.nvl(saveAc43.getString("aae078", row), "0"), row);
			saveAc43.set("aae079", ObjectUtil.nvl(saveAc43.getLong("aae079", row), "0"), row);
			saveAc43.set("eaz328", ObjectUtil.nvl(saveAc43.getString("eaz328", row), "0"), row);
			// A supplied eaz265 is kept; otherwise aae180 / pvavwg to four places.
			saveAc43.set("eaz265", ObjectUtil.nvl(saveAc43.getDouble("eaz265", row), NumberUtil.div(saveAc43.getDouble("aae180", row), pvavwg, 4)), row);
			saveAc43.set("eac070", ObjectUtil.nvl(saveAc43.getString("eac070", row), this.ac43.getString("eac070")), row);
			saveAc43.set("eaz351", ObjectUtil.nvl(saveAc43.getString("eaz351", row), this.ac43.getString("eaz351")), row);
			saveAc43.set("eae298", CalendarManager.getCurrentAae002(aae140), row);
			saveAc43.set("eac324", ObjectUtil.nvl(saveAc43.getString("eac324", row), "0"), row);

			saveAc43.set("eac304", saveAc43.getString("eac301", row), row);
			aae058 = NumberUtil.add(aae058, saveAc43.getDouble("aae058", row));
			aae020 = NumberUtil.add(aae020, saveAc43.getDouble("aae020", row));
			aae022 = NumberUtil.add(aae022, saveAc43.getDouble("aae022", row));
			aae024 = NumberUtil.add(aae024, saveAc43.getDouble("aae024", row));
			aae026 = NumberUtil.add(aae026, saveAc43.getDouble("aae026", row));
			aae028 = NumberUtil.add(aae028, saveAc43.getDouble("aae028", row));
			eae371 = NumberUtil.add(eae371, saveAc43.getDouble("eae371", row));
			eae372 = NumberUtil.add(eae372, saveAc43.getDouble("eae372", row));
		}

		saveAc43.insert();
		// aaz083 stays 0 only when the entity's eaz326 is "0", so this gate matches that setting.
		if (aaz083 > 0) { // 有生成征缴转票时，基数更新也需要生成
			if (ObjectUtil.equals(this.ae23.getLong("aaz010"), ""))
				this.ae23.set("aaz010", hl.getLong("aaz010"));
			if (ObjectUtil.equals(this.ae23.getString("aab033"), ""))
				this.ae23.set("aab033", ObjectUtil.nvl(hl.getLong("aab033"), "3"));// 默认单位缴纳
			if (ObjectUtil.equals(this.ae23.getString("aaa028"), ""))
				this.ae23.set("aaa028", ObjectUtil.nvl(hl.getLong("aaa028"), "1"));// 默认私企
			saveAe23Aef5(this.ae23, hm, eaz035);

		}
		tmpHL.reset();
		tmpHL.set("eaz035", eaz035);
		tmpHL.set("aae058", aae058);
		tmpHL.set("aae020", aae020);
		tmpHL.set("aae022", aae022);
		tmpHL.set("aae024", aae024);
		tmpHL.set("aae026", aae026);
		tmpHL.set("aae028", aae028);
		tmpHL.set("eae371", eae371);
		tmpHL.set("eae372", eae372);
		saveAeg3(this.aeg2, tmpHL);
	}

	// 征缴冲销时，更新ac43表
	public static void UpdateCollect(HList hl) throws AppException {

		// Static. For each input row it loads the ac43 row by aaz223, stamps aaz002 and ead203
		// "1", copies the input columns over it, and collects the results so that one update
		// writes them all. A row that cannot be loaded stops the call before the update.
		HList collectHL = new HList();

		Long aaz223 = 0L;

		for (int i = 0; i < hl.getRowCount(); i++) {
			HList tmpLst = hl.getRowHList(i);
			aaz223 = hl.getLong("aaz223", i);

			HList ac43Lst = getAc43(aaz223);

			if (ac43Lst.getRowCount() == 0) {
				throw new AppException("不存在对应的缴费记录");
			}
			ac43Lst.set("aaz002", GLog.getOpseno());
			ac43Lst.set("ead203", "1");
			String[] colArray = tmpLst.getColumnsArray();
			// Every input column, including aaz223 and aaz002 if present, overwrites the loaded
			// value.
			for (int j = 0; j < colArray.length; j++) {
				ac43Lst.set(colArray[j], tmpLst.get(colArray[j]));
			}
			collectHL.add(ac43Lst);
		}
		AC43 ac43Update = new AC43(collectHL);
		ac43Update.update();
	}

	public void yeToFinance(HList hl) throws AppException {
		// Sets eae309 "8" and zeroes the five amount columns of the given ae28 rows. It then
		// inserts the same rows as ae29 under one new eaz035, with an aaz083 per key, and writes
		// ae23 and aef5 from ae29 through saveAe23Aef5Ye.
		AE28 ae28Update = new AE28(hl);
		AE29 ae29Insert = new AE29(hl);
		HashMap<String, Object> hm = new HashMap<String, Object>();
		ae28Update.update("eae309='8';aae020=0;aae022=0;aae024=0;aae026=0;aae028=0");
		Long eaz035 = HUtil.getSequenceNumber("sb_eaz035");
		String aae140 = "";
		Long aaz083 = 0L;
		String eaz247 = "";
		for (int i = 0; i < ae29Insert.getRowCount(); i++) {
			aae140 = ae29Insert.getString("aae140", i);
			// eaz247 is appended for aae140 "11" whatever AREA_ID is, so "11" with eaz247 "0" keys
			// as "110".
			if ("11".equals(aae140)) { // 医疗险种按低保标志分开征缴
				eaz247 = ae29Insert.getString("eaz247", i);
				if (!ObjectUtil.equals(eaz247, ""))
					aae140 += eaz247;
			}

			if (!hm.containsKey(aae140))
				hm.put(aae140, HUtil.getSequenceNumber("sb_aaz083"));
			aaz083 = (Long) hm.get(aae140);

			ae29Insert.set("aaz083", aaz083, i);
			ae29Insert.set("eaz035", eaz035, i);
		}
		// aaz029 comes from the sb_aaz029 sequence and aae036 from sysdate in the database.
		ae29Insert.insert("aaz029=sb_aaz029.nextval;aaz083;" + "" + "eaz035;aaz010;aaa028;aaz001;aae140;aae002;aaa117;eae308;eaz247;eae309;eae436;"
				+ "aae020;aae022;aae024;aae026;aae028;aae011;" + "aae036=sysdate;aae013");
		saveAe23Aef5Ye(this.ae23, hm, eaz035);
	}

	private void saveAe23Aef5Ye(AE23 ae23, HashMap<String, Object> hm, Long eaz035) throws AppException {
		// Runs unless this ae23's eaz326 is "0". For each hm key it inserts an ae23 row with
		// eaz326 "1", aab033 "3", aaz159 0 and the current aae002. It then inserts aef5 rows
		// summed from ae29, not ac43, for that eaz035 and aaz083.
		if (!ObjectUtil.equals(ae23.getString("eaz326"), "0")) {
			Iterator<Map.Entry<String, Object>> iter = hm.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String aae140 = entry.getKey();
				// Three-character keys are aae140 plus eaz247; cutting them to two characters
				// gives back aae140, so "110" becomes "11".
				if (aae140.length() == 3) { // 如果险种带有低保标志，则转换为不带低保标志
					aae140 = aae140.substring(0, 2);
				}
				Long aaz083 = (Long) entry.getValue();
				Long aae002 = CalendarManager.getCurrentAae002(aae140);
				ae23.set("aaz083", aaz083);
				ae23.set("eaz035", eaz035);
				ae23.set("aae140", aae140);
				ae23.set("eaz326", "1");
				ae23.set("aab033", "3");
				ae23.set("aae002", aae002);
				ae23.set("eae250", aae002);
				ae23.set("aae078", "0");
				ae23.set("eab333", "0000");
				ae23.set("eab321", "1");
				// eab322 keeps its earlier value, defaulting to "1000", and is copied into eab325.
				ae23.set("eab322", ObjectUtil.nvl(ae23.getString("eab322"), "1000"));// 1000 -- 私营
				ae23.set("aae079", 0);
				ae23.set("eae302", null);
				ae23.set("eae329", null);
				ae23.set("aaz159", 0);
				ae23.set("eae300", ObjectUtil.nvl(ae23.getString("eae300"), ""));
				ae23.set("eae301", null);
				ae23.set("ead001", null);
				ae23.set("aaz002", GLog.getOpseno());
				ae23.set("eab325", ae23.getString("eab322"));
				ae23.insert();

				AEF5 aef5 = new AEF5(new HList());

				StringBuffer sb = new StringBuffer();
				// eae305 is "0" when aae002 is on or after the year start from
				// sbk_util_jf.get_year_stym, else "1". aae058 is summed as
				// aae020+aae022+aae024+aae026+aae028 per row, so 10, 20, 0, 5, 0 give 35.
				sb.append("" + "select 0 eae307,aaz083,aaz010,aaa028,a.aaz001,"
						+ "'000000' eac157,'00' eac158,'00' eae303,'000000' aaz289,'0' eac302,"
						+ "'0000' eac303,eaz247,aae140,0 eae304,case when aae002>=sbk_util_jf.get_year_stym(sbf_pdym(aae140,'AAE002',b.aaa027),b.aaa027) then '0' else '1' end eae305,'0' eac070, ");
				sb.append("" + "0 aae180,sum(aae020+aae022+aae024+aae026+aae028) aae058,sum(aae020) aae020,sum(aae022) aae022,sum(aae024) aae024," + "sum(aae026) aae026,sum(aae028) aae028,0 aae021,0 aae023,0 aae025,"
						+ "0 aae027,0 aae029,0 eae371,0 eae372 ");
				sb.append("" + "from ae29 a,ab01 b Where a.eaz035 = :eaz035 and a.aaz001=b.aaz001 and aaz083=:aaz083 ");

				sb.append("" + "group by aaz083,aaz010,aaa028,a.aaz001,eaz247,aae140,case when aae002>=sbk_util_jf" + ".get_year_stym(sbf_pdym(aae140,'AAE002',b.aaa027),b.aaa027) then '0' " + "else '1' end");

				aef5.setSql(sb.toString());

				aef5.setSqlParam("eaz035", eaz035);
				aef5.setSqlParam("aaz083", aaz083);
				aef5.setSqlParam("aae002", CalendarManager.getCurrentAcym());
				aef5.retrieve();
				aef5.insert("eae307=sb_eae307.nextval;aaz083;aaz010;aaa028;aaz001;eac157;eac158;eae303;aaz289;eac302;eac303;eaz247;aae140;eae304;eae305;"
						+ "eac070;aae180;aae058;aae020;aae022;aae024;aae026;aae028;aae021;aae023;aae025;aae027;aae029;eae371;eae372;");
			}

		}
	}

	/**
	 * Loads the ac43 row with the given aaz223. Zero or several rows throw 1003-012, so a returned
	 * record holds exactly one row.
	 */
	public static AC43 getAc43(Long aaz223) throws AppException {
		HList hl = new HList();
		String sql = "select * from ac43 where aaz223=:aaz223";
		hl.setSql(sql);
		hl.setSqlParam("aaz223", aaz223);
		hl.retrieve();
		if (hl.getRowCount() != 1)
			throw appException("1003-012");
		return new AC43(hl);
	}

	private void saveAe23Aef5(AE23 ae23, HashMap<String, Object> hm, Long eaz035) throws AppException {
		// Unless ae23's eaz326 is "0", writes one ae23 row per hm entry, then the aef5 summary of
		// the ac43 rows for this eaz035 and aaz083. The same ae23 object is set and inserted
		// repeatedly, so columns not set here keep values from the entity or from the previous
		// entry.
		if (!ObjectUtil.equals(ae23.getString("eaz326"), "0")) {
			Iterator<Map.Entry<String, Object>> iter = hm.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry<String, Object> entry = iter.next();
				String aae140 = entry.getKey();
				// A three-character key carries eaz247; its first two characters give the aae140
				// stored on ae23.
				if (aae140.length() == 3) { // 如果险种带有低保标志，则转换为不带低保标志
					aae140 = aae140.substring(0, 2);
				}
				Long aaz083 = (Long) entry.getValue();
				Long aae002 = CalendarManager.getCurrentAae002(aae140);
				ae23.set("aaz083", aaz083);
				ae23.set("eaz035", eaz035);
				ae23.set("aae140", aae140);
				ae23.set("aae002", aae002);
				ae23.set("eae250", aae002);
				ae23.set("aae078", "0");
				ae23.set("eab333", "0000");
				ae23.set("eab321", "1");
				ae23.set("eab322", ObjectUtil.nvl(ae23.getString("eab322"), "1000"));// 1000 -- 私营
				ae23.set("aae079", 0);
				ae23.set("eae302", null);
				ae23.set("eae329", null);
				ae23.set("eae300", ObjectUtil.nvl(ae23.getString("eae300"), ""));
				ae23.set("eae301", null);
				ae23.set("ead001", null);
				ae23.set("aaz002", GLog.getOpseno());
				ae23.set("eab325", ae23.getString("eab322"));
				ae23.insert();

				AEF5 aef5 = new AEF5(new HList());

				StringBuffer sb = new StringBuffer();
				// Groups the batch's ac43 rows by aaz083, aaz010, eac157/eac158, eae303 from
				// sbk_util_jf.get_cnlysfl(aae140, eae253), aaz289, eac302/eac303, eaz247, aae140,
				// eae305 and eac070. aaz010 is aaz001 when eaz349 is "0" and aac001 otherwise;
				// eae304 counts distinct aac001. eae305 is "0" when aae003 is on or after the year
				// start for aae002.
				sb.append("" + "select 0 eae307,aaz083,decode(eaz349,'0',a.aaz001,aac001) aaz010,nvl(eaz349,'1') aaa028," + "a.aaz001,eac157,eac158,sbk_util_jf" + ".get_cnlysfl(aae140,eae253) eae303,aaz289,eac302,");
				sb.append("" + "eac303,eaz247,aae140,count(distinct aac001) eae304,case when aae003>=sbk_util_jf" + ".get_year_stym(aae002,b.aaa027) then '0' " + "else '1' end eae305,eac070, ");
				sb.append("" + "sum(aae180) aae180,sum(aae058) aae058,sum(aae020) aae020,sum(aae022) aae022," + "sum(aae024) aae024,");

				sb.append("" + "sum(aae026) aae026,sum(aae028) aae028,sum(aae021) aae021,sum(aae023) aae023," + "sum(aae025) aae025,");
				sb.append("" + "sum(aae027) aae027,sum(aae029) aae029,sum(eae371) eae371,sum(eae372) eae372 ");
				sb.append("" + "from ac43 a,ab01 b Where a.eaz035 = :eaz035 and a.aaz001=b.aaz001 and aaz083=:aaz083 ");
				sb.append("" + "group by aaz083,decode(eaz349,'0',a.aaz001,aac001),eaz349,a.aaz001,eac157,eac158," + "sbk_util_jf.get_cnlysfl(aae140,eae253),aaz289,eac302,eac303,eaz247,aae140," + "case when aae003>=sbk_util_jf"
						+ ".get_year_stym(aae002,b.aaa027) then '0' " + "else '1' end,eac070");

				aef5.setSql(sb.toString());

				aef5.setSqlParam("eaz035", eaz035);
				aef5.setSqlParam("aaz083", aaz083);
				aef5.retrieve();
				// The selected eae307 of 0 is replaced by sb_eae307.nextval in the insert column
				// list.
				aef5.insert("eae307=sb_eae307.nextval;aaz083;aaz010;aaa028;aaz001;eac157;eac158;eae303;aaz289;eac302;eac303;eaz247;aae140;eae304;eae305;"
						+ "eac070;aae180;aae058;aae020;aae022;aae024;aae026;aae028;aae021;aae023;aae025;aae027;aae029;eae371;eae372;");
			}

		}
	}

	private void saveAeg3(AEG2 aeg2, HList hl) throws AppException {
		// Inserts one aeg2 row with the batch totals, the current aae002, zero aae239/aae057 and
		// the operator fields. It then inserts one aeg3 row per group of aac001, aaz001, aae140,
		// aae003, aae226 among the batch's ac43 rows.
		Long eaz035 = hl.getLong("eaz035");
		aeg2.set("eaz035", eaz035);
		aeg2.set("aae002", CalendarManager.getCurrentAcym());
		aeg2.set("aae058", hl.getDouble("aae058"));
		aeg2.set("aae020", hl.getDouble("aae020"));
		aeg2.set("aae022", hl.getDouble("aae022"));
		aeg2.set("aae024", hl.getDouble("aae024"));
		aeg2.set("aae026", hl.getDouble("aae026"));
		aeg2.set("aae028", hl.getDouble("aae028"));
		aeg2.set("eae371", hl.getDouble("eae371"));
		aeg2.set("eae372", hl.getDouble("eae372"));
		aeg2.set("aae239", 0);
		aeg2.set("aae057", 0);
		// aaa121 is filled from mdParams.getYwlx() only when aeg2 has none and mdParams compares
		// unequal to the empty string.
		if (ObjectUtil.equals(aeg2.getString("aaa121"), "") && !ObjectUtil.equals(this.mdParams, "")) {
			aeg2.set("aaa121", this.mdParams.getYwlx());
		}
		aeg2.set("aaz002", GLog.getOpseno());
		aeg2.set("aae011", LoginManager.getCurrentLoginName());
		aeg2.set("aae036", HUtil.getSysdate());
		aeg2.set("eaz346", "0");
		aeg2.set("eaz347", null);
		aeg2.set("eaz341", null);
		aeg2.set("eaz342", null);
		aeg2.set("eaz343", null);
		aeg2.insert();

		HList tmpHL = new HList();

		StringBuffer sb = new StringBuffer();
		sb.append("" + "select aac001,aaz001, aae140,aae003,aae226,");
		sb.append("" + "sum(aae180) aae180,sum(aae058) aae058,sum(aae020) aae020,sum(aae022) aae022,sum(aae024) aae024,");
		sb.append("" + "sum(aae026) aae026,sum(aae028) aae028,sum(aae021) aae021,sum(aae023) aae023,sum(aae025) aae025,");
		sb.append("sum(aae027) aae027,sum(aae029) aae029,sum(eae371) eae371,sum(eae372) eae372 ");
		// Reads the ac43 rows already inserted under eaz035. Two rows for the same person, aae140
		// and month with aae058 100 and 50 yield one aeg3 row with 150.
		sb.append("from ac43 a Where a.eaz035 = :eaz035 ");
		sb.append("" + "group by aac001,aaz001, aae140,aae003,aae226");
		tmpHL.setSql(sb.toString());

		tmpHL.setSqlParam("eaz035", eaz035);
		tmpHL.retrieve();
		// Each grouped row is saved to aeg3 with a new eaz329 from sb_eaz329 and the batch eaz035.
		tmpHL.save("aeg3", "eaz329=sb_eaz329.nextval;eaz035=" + eaz035
				+ ";aac001;aaz001;aae140;aae003;aae226;" + "aae180;aae058;aae020;aae022;aae024;aae026;aae028;" + "aae021;aae023;aae025;aae027;aae029;" + "eae371;eae372", null, "I");
	}

	public static void ae23Dz(HList hl) throws AppException {
		// Static: sets aae078 '1' and aae079 on all given ae23 rows. aae079 is read once, without
		// a row index, and concatenated into the update spec.
		AE23 ae23Update = new AE23(hl);
		Long aae079 = hl.getLong("aae079");
		ae23Update.update("aae078='1';aae079=" + aae079 + ";");
	}
}
