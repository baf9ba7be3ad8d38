package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;

/**
 * Looks up contribution configurations in SBCC_AA05 and SBCC_AAI5. Every lookup accepts only rows
 * with aae100 = '1'.
 */
public class CollectAAS extends RefineSupport {

	/**
	 * 根据征收参数表SBCC_AA05(中)按起止年月获取征缴配置
	 * 
	 * @param aaa027
	 * @param aae041 开始年月
	 * @param aae042 终止年月
	 * @param aaz289
	 * @param age
	 * @return 该险种可选的征缴配置
	 * @throws AppException
	 */
	private static HList getAa05(String aaa027, Long aae041, Long aae042, String aaz289, Double age)
			throws AppException {

		HList hl = new HList();
		String sql = 
				"select * from sbcc_aa05 "
				+ "where aaa027=:aaa027 "
				+ "and aae041<=:aae041 "
				+ "and aae042>=:aae042 "
				+ "and aaz289=:aaz289 "
						+ "and (:age between eaa253 and eaa254) and aae100='1'";
		
		hl.setSql(sql);
		// A null aaa027 falls back to the logged-in user's aaa027.
		hl.setSqlParam("aaa027",  	ObjectUtil.nvl(aaa027, LoginManager.getCurrentAaa027()));
		hl.setSqlParam("aae041",  	aae041);
		hl.setSqlParam("aae042",  	aae042);
		hl.setSqlParam("aaz289", 	aaz289);
		hl.setSqlParam("age", 	age);
		hl.retrieve();

		// Exactly one active AA05 row must cover the whole range from aae041 to aae042 for this
		// age. Both no match and several matches throw 1003-016.
		if (hl.getRowCount() != 1) {
			throw appException("1003-016");
		}

		return hl;
	}
	
	/**
	 * 根据征收类型参数表SBCC_AAI5(中)获取配置项
	 *@param aae002
	 *@param age
	 *@param aaz289
	 *@param aae140
	 *@param aaa027
	 *@return
	 *@throws AppException
	 */
	private static HList getAai5(Long aae002,
			Double age, String aaz289, String aae140, String aaa027) throws AppException {

		HList hl = new HList();
		// Rows are sorted by period start and then by the lower age bound, so the first and last
		// rows are the edges of the collected range.
		String sql =  
				"select * from sbcc_aai5 "
				+ "where (:aae002 between eaa273 and eaa274) "
				+ "and (:age between eaa253 and eaa254) "
				+ "and (:aae002 between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and aae140=:aae140 "
				+ "and aaa027=:aaa027 "
				+ "and aae100='1' "
				+ "order by aae041,eaa253";

		hl.setSql(sql);
		hl.setSqlParam("aae002", aae002);
		hl.setSqlParam("age", age);
		hl.setSqlParam("aaz289", aaz289);
		hl.setSqlParam("aae140", aae140);
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.retrieve();
		// 没有获取到征收类型参数
		if (hl.getRowCount() <= 0) {
			throw appException("1003-005");
		}

		return hl;
	}

	/**
	 * 根据征收类型参数表SBCC_AAI5(中)获取配置项
	 *@param age
	 *@param ym
	 *@param aaz289
	 *@return
	 *@throws AppException
	 */
	private static HList getAai5(
			Long aae002,
			Double age, Long ym, String aaz289, String aae140, String aaa027)
			throws AppException {

		HList hl = new HList();
		// Same as the lookup above, except that the period is matched against ym instead of
		// aae002.
		String sql = 
				"select * from sbcc_aai5 "
				+ "where (:aae002 between eaa273 and eaa274) "
				+ "and (:age between eaa253 and eaa254) "
				+ "and (:ym between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and aae140=:aae140 "
				+ "and aaa027=:aaa027 "
				+ "and aae100='1' "
				+ "order by aae041,eaa253";

		hl.setSql(sql);
		hl.setSqlParam("aae002", aae002);
		hl.setSqlParam("age", age);
		hl.setSqlParam("ym", ym);
		hl.setSqlParam("aaz289", aaz289);
		hl.setSqlParam("aae140", aae140);
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.retrieve();
		// 没有获取到征收类型参数
		if (hl.getRowCount() <= 0) {
			throw appException("1003-005");
		}

		return hl;
	}

	/**
	 * 根据征收参数表SBCC_AA05(中)获取典型征缴配置
	 *@param aaa027
	 *@param ym
	 *@param aaz289
	 *@param age
	 * @return
	 * @throws AppException
	 */
	private static HList getAa05(String aaa027, Long ym, String aaz289,
			Double age) throws AppException {

		HList hl = new HList();
		String sql = 
				"select * from sbcc_aa05 "
				+ "where aaa027=:aaa027 "
				+ "and (:ym between aae041 and aae042) "
				+ "and aaz289=:aaz289 "
				+ "and (:age between eaa253 and eaa254) "
				+ "and aae100='1'";

		hl.setSql(sql);
		hl.setSqlParam("aaa027",  	ObjectUtil.nvl(aaa027, LoginManager.getCurrentAaa027()));
		hl.setSqlParam("ym",  		ym);
		hl.setSqlParam("aaz289", 	aaz289);
		hl.setSqlParam("age", 	age);
		hl.retrieve();

		// Exactly one active AA05 row must cover ym for this age. A gap or an overlap in the table
		// throws 1003-006.
		if (hl.getRowCount() != 1) {
			throw appException("1003-006");
		}

		return hl;
	}

	/**
	 * 获取征收类型为征收的相关征缴配置--返回征收类型参数(SBCC_AAI5)中的记录
	 *@param hl
	 *@return
	 *@throws AppException
	 */
	private static HList getCollectPara_zf(HList hl) throws AppException {

		HList aai5HL = null;
		HList sbdsanconsHL = null;
		HList tmpHL = new HList();
		boolean flag = true;
		// 查询AAI5,SBDC_SBDSANCONS
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"), CalendarManager.getCurrentAcym());

		aai5HL = getAai5(
				CalendarManager.getCurrentAae002(hl.getString("aae140")),
				age_ym, hl.getLong("aae041"), hl.getLong("aae042"), hl
						.getString("aaz289"), hl.getString("aae140"), hl.getString("aaa027"),flag);
		// Read once before the loop; only base source "3" uses it.
		sbdsanconsHL = getSbdsAncons(hl.getString("aaa027"),
				CalendarManager.getCurrentYearno());
		// 跑AAI5的每一条记录
		for (int row = 0; row < aai5HL.getRowCount(); row++) {
			aai5HL.set("aaz159", hl.getLong("aaz159"), row);
			aai5HL.set("eac070", hl.getString("eac070"), row); // 征缴类型
			aai5HL.set("eac302", hl.getString("eac302"), row); // 征收类型(按险种归集)
			aai5HL.set("eac303", hl.getString("eac303"), row); // 医保业务类型(按险种归集)
			aai5HL.set("aae002", CalendarManager.getCurrentAae002(
					hl.getString("aae140")), row);// 应到时间(征集)
			aai5HL.set("eae253", age_month, row);
			aai5HL.set("eac157", hl.getString("eac157"), row);
			aai5HL.set("eac158", hl.getString("eac158"), row);
			aai5HL.set("eac300", hl.getString("eac300"), row); // 欠费主体标志
			aai5HL.set("eac303", hl.getString("eac303"), row);
			// Only the first row's start is replaced by the input start, and below only the last
			// row's end by the input end. The rows then span exactly the requested range, and
			// inner rows keep their table boundaries.
			if (row == 0) {
				aai5HL.set("aae041", hl.getLong("aae041"), row);
			}
			if (row == (aai5HL.getRowCount() - 1)) {
				aai5HL.set("aae042", hl.getLong("aae042"), row);
			}
			// The month count adds 1 so that both the start and the end month are counted, e.g.
			// 202301 to 202303 gives 2 + 1 = 3 months.
			aai5HL.set(
					"eac003",
					DateUtil.monthsBetween(aai5HL.getInt("aae041", row),
							aai5HL.getInt("aae042", row)) + 1, row); // 应缴月数

			// 根据“缴费基数取值类型”的值，设定AAE180
			if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "1")) {
				;
			} else if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "2")) {
				aai5HL.set("aae180", hl.getLong("aae180"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa005", row), "3")) {
				aai5HL.set("aae180", sbdsanconsHL.getDouble("pvavwg"), row);
			} else {
				throw new AppException("缴费基数取值类型未实现!");
			}

			// 基数递增频度
			if (ObjectUtil.equals(aai5HL.getString("eaa277", row), "1")) {
				aai5HL.set("eaa276", 0.0, row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa277", row), "2")
					|| ObjectUtil.equals(aai5HL.getString("eaa277", row), "3")) {

			} else {
				throw new AppException("基数递增频度设置未实现!");
			}

			// 征缴比例取值类型
			if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "1")) {

			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "2")) {

				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);
				aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);
				aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
				aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
				aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
				aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
				aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);

			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "3")) {
				aai5HL.set("aaa041", hl.getDouble("aaa041"), row);
				aai5HL.set("aaa042", hl.getDouble("aaa042"), row);
				aai5HL.set("aaa046", hl.getDouble("aaa046"), row);
				aai5HL.set("aaa048", hl.getDouble("aaa048"), row);
				aai5HL.set("aaa050", hl.getDouble("aaa050"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa004", row), "4")) {
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaz289", tmpHL.getString("aaz289"), row);
				aai5HL.set("eaz247", tmpHL.getString("eaz247"), row);
				aai5HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
				aai5HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
				aai5HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
				aai5HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
				aai5HL.set("aaa050", tmpHL.getDouble("aaa050"), row);
			} else {
				throw new AppException("征缴比例取值类型未实现!");
			}

			// 划账比例
			if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "1")) {

			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "2")) {
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);
				aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
				aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
				aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
				aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
				aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);

			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "3")) {
				aai5HL.set("aaa045", hl.getDouble("aaa045"), row);
				aai5HL.set("aaa043", hl.getDouble("aaa043"), row);
				aai5HL.set("aaa047", hl.getDouble("aaa047"), row);
				aai5HL.set("aaa049", hl.getDouble("aaa049"), row);
				aai5HL.set("aaa051", hl.getDouble("aaa051"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaa041", row), "4")) {
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);

				aai5HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
				aai5HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
				aai5HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
				aai5HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
				aai5HL.set("aaa051", tmpHL.getDouble("aaa051"), row);
			} else {
				throw new AppException("划账比例取值类型未实现!");
			}

			// 基数控制
			if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "1")) {
			} else if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "2")) {
				// Base control "2" reads its limits from a refetched AAI5 row, so it is only
				// allowed when the rate source is also a refetch ("2" or "4"). Any other rate
				// source throws.
				if (!ObjectUtil.equals(aai5HL.getString("eaa004", row), "2")
						&& !ObjectUtil
								.equals(aai5HL.getString("eaa004", row), "4")) {
					throw new AppException("征缴比例取值类型有误!");
				}
				tmpHL = getAai5(CalendarManager
						.getCurrentAae002(hl.getString("aae140")), age_ym,
						hl.getLong("aae041"), hl.getLong("aae042"), hl
								.getString("aaz289"), hl.getString("aae140"),
								hl.getString("aaa027"),flag);
				aai5HL.set("eaz205", tmpHL.getDouble("eaz205"), row);
				aai5HL.set("eaz206", tmpHL.getDouble("eaz206"), row);
			} else if (ObjectUtil.equals(aai5HL.getString("eaz354", row), "3")) {
				aai5HL.set("eaz205", 0.0, row);
				aai5HL.set("eaz206", 0.0, row);
			} else {
				throw new AppException("基数控制取值类型未实现!");
			}
		}

		// 返回征缴参数
		return aai5HL;
	}

	/**
	 * 根据征收参数表SBCC_AA05获取征缴配置
	 *@param hl
	 *@return
	 *@throws AppException
	 */
	private static HList getCollectParaNormal(HList hl) throws AppException {
		// Builds a fresh result list from the single AA05 configuration plus the input record's
		// own fields, instead of returning the AA05 row itself.
		HList aa05HL = new HList();
		HList tmpHL = null;
		Double age_ym = getAgeYM(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long age_month = getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());

		// 第一步:查询征收参数表Aa05.
		tmpHL = getAa05(hl.getString("aaa027"), CalendarManager.getCurrentAae002(hl.getString("aae140")), hl
				.getString("aaz289"), age_ym);

		// 第二步:设定征收的部分基础默认参数
		for (int row = 0; row < tmpHL.getRowCount(); row++) {
			aa05HL.set("aaz159", hl.getLong("aaz159"), row);
			aa05HL.set("eac070", hl.getString("eac070"), row);// 征缴类型
			aa05HL.set("eac302", hl.getString("eac302"), row);// 征收类型(按险种归集)
			aa05HL.set("eac303", hl.getString("eac303"), row);// 医保业务类型(按险种归集)
			aa05HL.set("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")),
					row);// 应到时间(征集);
			aa05HL.set("eae253", age_month, row);
			aa05HL.set("eac157", hl.getString("eac157"), row);
			aa05HL.set("eac158", hl.getString("eac158"), row);
			aa05HL.set("eac300", hl.getString("eac300"), row);// 欠费主体标志
			aa05HL.set("eac303", hl.getString("eac303"), row);
			// getAa05 guarantees a single AA05 row, so this loop runs once. That one row gets both
			// the input start and, below, the input end.
			if (row == 0) {
				aa05HL.set("aae041", hl.getLong("aae041"), row);
			}
			if (row == (aa05HL.getRowCount() - 1)) {
				aa05HL.set("aae042", hl.getLong("aae042"), row);
			}
			aa05HL.set(
					"eac003",
					DateUtil.monthsBetween(aa05HL.getInt("aae041", row),
							aa05HL.getInt("aae042", row)) + 1, row);// 应缴月数

			// In this path the base is always taken from the input record.
			aa05HL.set("aae180", hl.getLong("aae180"), row);
			aa05HL.set("aaz289", tmpHL.getString("aaz289"), row);
			aa05HL.set("eaz247", tmpHL.getString("eaz247"), row);
			aa05HL.set("aaa041", tmpHL.getDouble("aaa041"), row);
			aa05HL.set("aaa042", tmpHL.getDouble("aaa042"), row);
			aa05HL.set("aaa046", tmpHL.getDouble("aaa046"), row);
			aa05HL.set("aaa048", tmpHL.getDouble("aaa048"), row);
			aa05HL.set("aaa050", tmpHL.getDouble("aaa050"), row);
			aa05HL.set("aaa045", tmpHL.getDouble("aaa045"), row);
			aa05HL.set("aaa043", tmpHL.getDouble("aaa043"), row);
			aa05HL.set("aaa047", tmpHL.getDouble("aaa047"), row);
			aa05HL.set("aaa049", tmpHL.getDouble("aaa049"), row);
			aa05HL.set("aaa051", tmpHL.getDouble("aaa051"), row);
			aa05HL.set("eaz205", tmpHL.getDouble("eaz205"), row);
			aa05HL.set("eaz206", tmpHL.getDouble("eaz206"), row);
			// Type "0" marks rows built from AA05 rather than AAI5.
			aa05HL.set("type", "0", row);

		}

		// 返回征缴参数
		return aa05HL;
	}
}
