/*
 * Records welfare fund transfers in and fund payouts against finance receivable/payable rows,
 * handing all persistence to FinanceIncPayDAS. The constructor reads entity 0 of the request bean
 * as the single header row (ad52 and ad54), the checked rows as the selected ad10 rows, and every
 * entity row as the ad55 detail. Payout methods either create one event per row or, when ead165 is
 * "1", one summed event for all rows. Each event gets a new aaz308, ad53 link rows tie it to each
 * ead001, primevalCertReg is called once per event, and the ad10 rows are saved with ead136 "9".
 * Fields ad10, ad53 and aaz308 are reassigned by these methods, so one instance carries state from
 * one call to the next.
 */
package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.Arith;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD10;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD52;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD53;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD54;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.AD55;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.FinanceIncPayAAS;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay.FinanceIncPayDAS;

public class FundIncPayPCS extends RefineSupport {
	/**
	 * Read once when the object is built; every SQL filter and every header row written here uses
	 * these two login values.
	 */
	private final String aaa027 = LoginManager.getCurrentAaa027();
	private final String aab301 = LoginManager.getCurrentAab301();
	private AD10 ad10; // 当前选中数据
	private AD52 ad52; // 发放参数信息
	private AD53 ad53; // 对应联系
	private AD54 ad54; // 财务实收实付
	private AD55 ad55; // 福利基金转入明细
	/**
	 * Holds the event id generated most recently; per-row loops overwrite it each pass, so
	 * afterwards it holds only the last id.
	 */
	private Long aaz308;

	/**
	 * ad52 and ad54 both wrap entity 0, ad10 keeps only the checked rows, and ad55 wraps every
	 * row; ad53 is not built here but by each payout method.
	 */
	public FundIncPayPCS(RefineBean rebean) throws AppException {
		super(rebean);
		ad52 = new AD52(rebean.getEntity(0));
		ad54 = new AD54(rebean.getEntity(0));
		// If no row is checked, ad10 is empty: per-row loops then do nothing, and the summary path
		// fails in isTotalBiz with "数据为空".
		ad10 = new AD10(rebean.getEntity().filter("([logchecked]=true)"));
		ad55 = new AD55(rebean.getEntity());

	}

	/**
	 * 在 SQL 字符串字面量中转义单引号
	 */
	private static String escapeSql(String value) {
		// Doubles each quote so the value stays inside a quoted literal, e.g. a'b becomes a''b;
		// null is returned as null.
		return value == null ? null : value.replace("'", "''");
	}

	/**
	 * 判断选中的业务类型是否一致
	 * 
	 * @return
	 * @throws AppException
	 */
	private Boolean isTotalBiz() throws AppException {
		// Compares each row's aaa121 with row 0 and throws at the first mismatch, so it returns
		// true for any non-empty, uniform selection and never returns false; e.g. types A, A, B
		// throw at the third row.
		Boolean flag = false;
		if (ad10.getRowCount() > 0) {
			String aaa121 = ad10.getString("aaa121", 0);
			for (int i = 0; i < ad10.getRowCount(); i++) {
				if (!ObjectUtil.equals(ad10.getString("aaa121", i), aaa121)) {
					throw new AppException("不同的业务类型不能选择汇总操作，请取消汇总!");
				} else {
					flag = true;
				}
			}
		} else {
			throw new AppException("数据为空!");
		}
		return flag;
	}

	/**
	 * 汇总钱总和
	 * 
	 * @return
	 * @throws AppException
	 */
	private Double totalFund() throws AppException {
		// Sums ead041 over whatever ad10 currently holds, which the grid payout methods replace
		// before calling; e.g. 100.5 and 20.25 give 120.75, and an empty ad10 gives 0.0.
		Double money = 0.0;
		for (int i = 0; i < ad10.getRowCount(); i++) {
			money = Arith.add(money, ad10.getDouble("ead041", i));
		}
		return money;

	}

	/**
	 * 获取机构发放财务冲账信息
	 * 
	 * @param aaz001 批次号(单批时传空)
	 * @param aae002 业务期
	 * @param aaa121 业务类型
	 * @param ead136 收支处理标记
	 * @return
	 * @throws AppException
	 */
	private AD10 getOrgFundPayInfo(Long aaz001, Long aae002, String aaa121, String ead136) throws AppException {
		// Selects ad10 rows with ead033 '31' for the login region; business period, business type
		// and processing flag are required and each throws when equal to "", while the batch
		// filter is optional.
		StringBuffer sql = new StringBuffer(new StringBuilder(
				"select a.* from ad10 a where  a.ead033='31' and a.aaa027=").append(aaa027).append(" and a.aab301=")
						.append(aab301).append(" ").toString());
		// The summary branch of organizationFundPay passes null here, and the per-batch branch
		// passes the grid row's aaz001.
		if (!ObjectUtil.equals(aaz001, "")) {
			sql.append(new StringBuilder(" and a.aaz001 = ").append(aaz001).toString());
		}

		if (!ObjectUtil.equals(aae002, "")) {
			sql.append(new StringBuilder(" and a.aae002 = ").append(aae002).toString());
		} else {
			throw new AppException("业务期不允许为空!");
		}
		if (!ObjectUtil.equals(aaa121, "")) {
			sql.append(new StringBuilder(" and a.aaa121 = '").append(escapeSql(aaa121)).append("' ").toString());
		} else {
			throw new AppException("业务类型不允许为空!");
		}
		if (!ObjectUtil.equals(ead136, "")) {
			sql.append(new StringBuilder(" and a.ead136 = '").append(ead136).append("'").toString());
		} else {
			throw new AppException("收支处理标记不允许为空!");
		}
		// The query result is wrapped as AD10 so totalFund and the link loops can read it as the
		// current selection.
		HList hlist = new HList();
		hlist.retrieve(sql.toString());
		return new AD10(hlist);
	}

	/**
	 * 获取社会化发放财务冲账信息
	 * 
	 * @param aae002 业务期
	 * @param aaa121 业务类型
	 * @param aae008 经办机构
	 * @param ead136 收支处理标记
	 * @return
	 * @throws AppException
	 */
	private AD10 getSocialFundPayInfo(Long aae002, String aaa121, String aae008, String ead136) throws AppException {
		// Same shape as getOrgFundPayInfo but without the ead033 filter; the handling office
		// aae008 is optional and is what splits payouts by office in per-row mode.
		StringBuffer sql = new StringBuffer(new StringBuilder(
				"select a.* from ad10 a where  a.aaa027 = '").append(aaa027).append("' and a.aab301 = '").append(aab301)
						.append("'  ").toString());
		if (!ObjectUtil.equals(aaa121, "")) {
			sql.append(new StringBuilder(" and a.aaa121 = '").append(escapeSql(aaa121)).append("'").toString());
		} else {
			throw new AppException("业务类型不允许为空!");
		}
		if (!ObjectUtil.equals(aae002, "")) {
			sql.append(new StringBuilder(" and a.aae002 = ").append(aae002).toString());
		} else {
			throw new AppException("业务期不允许为空!");
		}
		if (!ObjectUtil.equals(aae008, "")) {
			// Only the per-row branch of socializeFundPay passes an office; the summary branch
			// passes null.
			sql.append(new StringBuilder(" and a.aae008 = '").append(escapeSql(aae008)).append("'").toString());
		}
		if (!ObjectUtil.equals(ead136, "")) {
			sql.append(new StringBuilder(" and a.ead136 = '").append(ead136).append("'").toString());
		} else {
			throw new AppException("收支处理标记不允许为空!");
		}
		HList hlist = new HList();
		hlist.retrieve(sql.toString());
		return new AD10(hlist);
	}

	/**
	 * 基金转入
	 * 
	 * @throws AppException
	 */
	@ReParamColTypes("{AAA121(业务类型):'varchar2',EAD134(转入类型):'varchar2',EAD041(总金额):'number',EAD138(转入机构):'varchar2',EAD014(社保帐户ID):'number', EAD131(收支日期):'date',EAD028(财务实收实付ID):'number',AAB019(单位类型):'char',AAB020(经济类型):'char',EAD137(基金转入明细ID):'number',AAZ308(基金转入事件ID):'number', AAC003(姓名):'varchar2',AAA157(基金款项):'varchar2',EAD041(金额):'number',AAE135(证件号码):'varchar2',EAD164(业务已处理标记):'char' }")
	public void fundTransIn() throws AppException {
		// Posts the constructor's header (entity 0) together with the detail built from all entity
		// rows in one call.
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		incPayDas.fundTransIn(this.ad54, this.ad55);
	}

	@ReParamColTypes("{AAA121(业务类型):'varchar2',EAD134(转入类型):'varchar2',EAD041(总金额):'number',EAD138(转入机构):'varchar2',EAD014(社保帐户ID):'number', EAD131(收支日期):'date',EAD028(财务实收实付ID):'number',AAB019(单位类型):'char',AAB020(经济类型):'char',EAD137(基金转入明细ID):'number',AAZ308(基金转入事件ID):'number', AAC003(姓名):'varchar2',AAA157(基金款项):'varchar2',EAD041(金额):'number',AAE135(证件号码):'varchar2',EAD164(业务已处理标记):'char' }")
	public void fundTransInPl() throws AppException {
		// ad55 here only supplies the row count; each entity row i becomes its own header and
		// detail pair and is posted as a separate transfer.
		ad55 = new AD55(this.rebean.getEntity());
		for (int i = 0; i < ad55.getRowCount(); i++) {
			AD54 ad54_new = new AD54(this.rebean.getEntity(i));
			AD55 ad55_new = new AD55(this.rebean.getEntity(i));
			FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
			incPayDas.fundTransIn(ad54_new,ad55_new);
		}
	}

	/**
	 * 基金转入 更改
	 * 
	 * @throws AppException
	 */
	@ReParamColTypes("{AAZ308(事件ID):'number',AAA027(统筹区编码):'varchar2',AAA121(业务类型):'varchar2',EAD134(转入类型):'varchar2',EAD041(总金额):'number',EAD138(转入机构):'varchar2',EAD014(社保帐户ID):'number',EAD131(收支日期):'date',EAD028(财务实收实付ID):'number',AAB019(单位类型):'char',AAB020(经济类型):'char',EAD137(基金转入明细ID):'number',AAZ308(基金转入事件ID):'number',AAC003(姓名):'varchar2',AAA157(基金款项):'varchar2',EAD041(金额):'number',AAE135(证件号码):'varchar2',EAD164(业务已处理标记):'char'}")
	public void fundTransInAlt() throws AppException {
		// Looks up the stored header and detail by the submitted aaz308. If the stored total
		// differs from the submitted one, it negates the stored header amount and each detail
		// ead018, posts them through fundTransIn to reverse the old entry, then updates with mode
		// "2"; an equal total updates with mode "1". E.g. stored 500 and submitted 450 post -500,
		// then the update with "2".
		FinanceIncPayAAS incPayAas = new FinanceIncPayAAS(this.rebean);
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);

		AD54 ad54Old = new AD54(incPayAas.getAd54(ad54.getLong("aaz308")));
		AD55 ad55Old = new AD55(incPayAas.getAd55(ad54.getLong("aaz308")));
		if (!ObjectUtil.equals(ad54Old.getDouble("ead041"), ad54.getDouble("ead041"))) {
			ad54Old.set("ead041", -ad54Old.getDouble("ead041"));
			for (int i = 0; i < ad55Old.getRowCount(); i++) {
				ad55Old.set("ead018", -ad55Old.getDouble("ead018", i), i);
			}
			incPayDas.fundTransIn(ad54Old, ad55Old);
			incPayDas.fundTransInAlt(ad54, ad55, "2");
		} else {
			incPayDas.fundTransInAlt(ad54, ad55, "1");
		}
	}
	
	
	/**
	 * 基金转入更改 一键转入
	 * 
	 * @throws AppException
	 */
	public void fundTransInAltForAll() throws AppException {
		// Same reversal rule as fundTransInAlt; it differs only in calling the DAS method
		// fundTransInAltForAll.
		FinanceIncPayAAS incPayAas = new FinanceIncPayAAS(this.rebean);
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);

		AD54 ad54Old = new AD54(incPayAas.getAd54(ad54.getLong("aaz308")));
		AD55 ad55Old = new AD55(incPayAas.getAd55(ad54.getLong("aaz308")));
		if (!ObjectUtil.equals(ad54Old.getDouble("ead041"), ad54.getDouble("ead041"))) {
			ad54Old.set("ead041", -ad54Old.getDouble("ead041"));
			for (int i = 0; i < ad55Old.getRowCount(); i++) {
				ad55Old.set("ead018", -ad55Old.getDouble("ead018", i), i);
			}
			incPayDas.fundTransIn(ad54Old, ad55Old);
			incPayDas.fundTransInAltForAll(ad54, ad55, "2");
		} else {
			incPayDas.fundTransInAltForAll(ad54, ad55, "1");
		}
	}

	/**
	 * 基金转入撤回
	 * 
	 * @param aaz308
	 * @throws AppException
	 */
	@ReParamColTypes("{AAZ308(事件ID):'number'}")
	public void fundTransInBack(Long aaz308) throws AppException {
		// Withdrawal of the event is handled entirely by the DAS call.
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		incPayDas.fundTransInBack(aaz308);
	}

	/**
	 * 基金转出
	 * 
	 * @throws AppException
	 */
	public void fundInc(IFundIncIf iFundIncIf) throws AppException {
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		// Unless ead165 is "1", one event is made per selected row; otherwise a single summed
		// event is made, which requires that every selected row has the same aaa121.
		if (!ObjectUtil.equals(ad52.getString("ead165"), "1")) {
			AD52 ad52all = new AD52(new HList());
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				// Per-row ids come from AD54.newAAZ308, while the summary branch uses
				// AD52.newAAZ308.
				aaz308 = AD54.newAAZ308();
				ad52.set("aaz308", aaz308);
				ad52.set("aaa027", aaa027);
				ad52.set("aab301", aab301);
				ad52.set("ead130", "0");
				ad52.set("ead041", ad10.getDouble("ead041", i));
				// Filled from row 0 of ad10 only while the header has no account, so on later
				// passes the value set here is kept.
				if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
					ad52.set("ead014", ad10.getLong("ead014", 0));
				}
				ad52all.add(ad52);
				// The callback decides per ead001; only accepted rows get a link row and ead136
				// "9", but a rejected row still had its header added to ad52all above.
				if (iFundIncIf.businessInc(ad10.getLong("ead001", i))) {
					ad53.set("ead135", AD53.newEad135(), i);
					ad53.set("aaz308", aaz308, i);
					ad53.set("ead001", ad10.getLong("ead001", i), i);
					ad10.set("ead136", "9", i);
				}

			}
			// Headers and links are saved first, then the updated ad10 rows, then one voucher
			// registration per event id read back from ad52all.
			incPayDas.fundIncPay(ad52all, ad53);
			incPayDas.fundIncPay(ad10);
			for (int i = 0; i < ad52all.getRowCount(); i++) {
				// The business type comes from the shared ad52 header, whereas fundPay reads it
				// per row of ad52all.
				incPayDas.primevalCertReg(ad52all.getLong("aaz308", i), ad52.getString("aaa121"), "1");
			}
		} else if (isTotalBiz()) {
			if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
				ad52.set("ead014", ad10.getLong("ead014", 0));
			}
			aaz308 = AD52.newAAZ308();
			ad52.set("aaa027", aaa027);
			ad52.set("aab301", aab301);
			// The header amount is the total of all selected rows, e.g. rows of 100 and 250 give
			// 350.
			ad52.set("ead041", totalFund());
			ad52.set("ead130", "0");
			ad52.set("aaz308", aaz308);
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				if (iFundIncIf.businessInc(ad10.getLong("ead001", i))) {
					ad53.set("ead135", AD53.newEad135(), i);
					ad53.set("aaz308", aaz308, i);
					ad53.set("ead001", ad10.getLong("ead001", i), i);
					ad10.set("ead136", "9", i);
				}
			}
			incPayDas.fundIncPay(ad52, ad53);
			incPayDas.fundIncPay(ad10);
			incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");

		}
		// 推送单据到业务系统 YW0001
		hl.set("jyh", "YW0001");
		// Runs after either branch and sends one YW0001 message per selected row, including rows
		// the callback rejected; the inherited hl is reused, with only ead001 changing per row.
		for (int i = 0; i < ad10.getRowCount(); i++) {
			hl.set("ead001", ad10.getLong("ead001", i));
			incPayDas.toYwxt(hl);
		}
	}

	/**
	 * 基金转出
	 * 
	 * @throws AppException
	 */
	public void fundInc2(IFundIncIf iFundIncIf) throws AppException {
		// Same flow as fundInc, but any row the callback rejects aborts with its ead001 in the
		// message, and no YW0001 message is sent.
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		if (!ObjectUtil.equals(ad52.getString("ead165"), "1")) {
			AD52 ad52all = new AD52(new HList());
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				aaz308 = AD54.newAAZ308();
				ad52.set("aaz308", aaz308);
				ad52.set("aaa027", aaa027);
				ad52.set("aab301", aab301);
				ad52.set("ead130", "0");
				ad52.set("ead041", ad10.getDouble("ead041", i));
				if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
					ad52.set("ead014", ad10.getLong("ead014", 0));
				}
				ad52all.add(ad52);
				if (iFundIncIf.businessInc(ad10.getLong("ead001", i))) {
					ad53.set("ead135", AD53.newEad135(), i);
					ad53.set("aaz308", aaz308, i);
					ad53.set("ead001", ad10.getLong("ead001", i), i);
					ad10.set("ead136", "9", i);
				} else {
					// Thrown inside the loop, before fundIncPay is called, so this method saves
					// nothing from the branch when a row fails.
					throw new AppException(new StringBuilder("调用业务到账程序异常！，财务应征应付ID=")
							.append(ad10.getLong("ead001", i)).toString());
				}

			}
			incPayDas.fundIncPay(ad52all, ad53);
			incPayDas.fundIncPay(ad10);
			for (int i = 0; i < ad52all.getRowCount(); i++) {
				incPayDas.primevalCertReg(ad52all.getLong("aaz308", i), ad52.getString("aaa121"), "1");
			}
		} else if (isTotalBiz()) {
			if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
				ad52.set("ead014", ad10.getLong("ead014", 0));
			}
			aaz308 = AD52.newAAZ308();
			ad52.set("aaa027", aaa027);
			ad52.set("aab301", aab301);
			ad52.set("ead041", totalFund());
			ad52.set("ead130", "0");
			ad52.set("aaz308", aaz308);
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				if (iFundIncIf.businessInc(ad10.getLong("ead001", i))) {
					ad53.set("ead135", AD53.newEad135(), i);
					ad53.set("aaz308", aaz308, i);
					ad53.set("ead001", ad10.getLong("ead001", i), i);
					ad10.set("ead136", "9", i);
				} else {
					throw new AppException(new StringBuilder("调用业务到账程序异常！，财务应征应付ID=")
							.append(ad10.getLong("ead001", i)).toString());
				}
			}
			incPayDas.fundIncPay(ad52, ad53);
			incPayDas.fundIncPay(ad10);
			incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");

		}
	}

	/**
	 * 福利基金 个人发放
	 * 
	 * @throws AppException
	 */
	public void fundPay() throws AppException {
		// Individual payout: there is no callback, so every selected row is linked and marked, and
		// ead130 is "1" where fundInc uses "0".
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		if (!ObjectUtil.equals(ad52.getString("ead165"), "1")) {
			AD52 ad52all = new AD52(new HList());
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				aaz308 = AD54.newAAZ308();
				ad52.set("aaz308", aaz308);
				ad52.set("aaa027", aaa027);
				ad52.set("aab301", aab301);
				ad52.set("ead130", "1");
				ad52.set("ead041", ad10.getDouble("ead041", i));
				if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
					ad52.set("ead014", ad10.getLong("ead014", 0));
				}
				ad52all.add(ad52);
				ad53.set("ead135", AD53.newEad135(), i);
				ad53.set("aaz308", aaz308, i);
				ad53.set("ead001", ad10.getLong("ead001", i), i);
				ad10.set("ead136", "9", i);
			}
			incPayDas.fundIncPay(ad52all, ad53);
			for (int i = 0; i < ad52all.getRowCount(); i++) {
				// The voucher id returned for event i is copied onto ad10 row i; this pairing
				// holds because the loop above adds exactly one ad52all row per ad10 row. ad10 is
				// saved afterwards so it carries ead028.
				Long ead028 = incPayDas.primevalCertReg(ad52all.getLong("aaz308", i), ad52all.getString("aaa121", i), "1");
				ad10.set("ead028", ead028, i);
			}
			incPayDas.fundIncPay(ad10);
		} else if (isTotalBiz()) {
			if (ObjectUtil.equals(ad52.getString("ead014"), "")) {
				ad52.set("ead014", ad10.getLong("ead014", 0));
			}
			aaz308 = AD52.newAAZ308();
			ad52.set("aaa027", aaa027);
			ad52.set("aab301", aab301);
			ad52.set("ead041", totalFund());
			ad52.set("aaz308", aaz308);
			ad52.set("ead130", "1");
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad53.set("ead135", AD53.newEad135(), i);
				ad53.set("aaz308", aaz308, i);
				ad53.set("ead001", ad10.getLong("ead001", i), i);
			}
			incPayDas.fundIncPay(ad52, ad53);

			// In summary mode one voucher id is shared by every selected row.
			Long ead028 = incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");
			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad10.set("ead136", "9", i);
				ad10.set("ead028", ead028, i);
			}
			incPayDas.fundIncPay(ad10);
		}
	}

	/**
	 * 福利基金 单位代发
	 * 
	 * @param gridHlist
	 * @throws AppException
	 */
	public void organizationFundPay(HList gridHlist) throws AppException {
		// The grid only supplies totals and batch keys; the rows paid are re-queried from the ad10
		// table with ead136 "0", replacing the checked selection, and the account comes from ad21
		// by business type and region.
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);
		HList hlist = new HList();
		hlist.retrieve(new StringBuilder("select a.ead014 from ad21 a where a.aaa121 = '")
				.append(escapeSql(ad52.getString("aaa121"))).append("' and a.aaa027='").append(aaa027).append("' and a.aab301 = '")
				.append(aab301).append("' ").toString());
		Long ead014 = hlist.getLong("ead014");
		Double sum = 0.0;
		// Front-end total taken from the grid's ead041 column.
		for (int i = 0; i < gridHlist.getRowCount(); i++) {
			sum = NumberUtil.add(sum, gridHlist.getDouble("ead041", i));
		}

		// Summary mode pays all unprocessed rows of the period as one event; the totals are
		// compared before anything is saved, e.g. grid 1000 against back end 999.5 throws.
		if (ObjectUtil.equals(ad52.getString("ead165"), "1")) {
			aaz308 = AD52.newAAZ308();
			ad10 = getOrgFundPayInfo(null, ad52.getLong("aae002"), ad52.getString("aaa121"), "0");
			Double ead041 = totalFund();
			if (!ObjectUtil.equals(sum, ead041)) {
				throw new AppException(
						new StringBuilder("单位代发前后台总金额不一致，前台=").append(sum).append(",后台=").append(ead041).toString());
			}
			ad52.set("ead014", ead014);
			ad52.set("aaa027", aaa027);
			ad52.set("aab301", aab301);
			ad52.set("ead041", ead041);
			ad52.set("aaz308", aaz308);
			ad52.set("ead130", "1");
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad53.set("ead135", AD53.newEad135(), i);
				ad53.set("aaz308", aaz308, i);
				ad53.set("ead001", ad10.getLong("ead001", i), i);
			}
			incPayDas.fundIncPay(ad52, ad53);

			Long ead028 = incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");

			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad10.set("ead136", "9", i);
				ad10.set("ead028", ead028, i);
			}
			incPayDas.fundIncPay(ad10);

		} else {
			// Per-batch mode creates one event per grid row, keyed by that row's aaz001; the
			// totals are compared only after every batch has been passed to the DAS.
			Double sum2 = 0.0;
			for (int i = 0; i < gridHlist.getRowCount(); i++) {
				aaz308 = AD52.newAAZ308();
				// ad10 is replaced on every pass, so totalFund measures only this batch.
				ad10 = getOrgFundPayInfo(gridHlist.getLong("aaz001", i), ad52.getLong("aae002"),
						ad52.getString("aaa121"), "0");
				Double ead041 = totalFund();
				sum2 = NumberUtil.add(sum2, ead041);
				ad52.set("ead014", ead014);
				ad52.set("aaa027", aaa027);
				ad52.set("aab301", aab301);
				ad52.set("ead041", ead041);
				ad52.set("aaz308", aaz308);
				ad52.set("ead130", "1");
				ad53 = new AD53(new HList());
				for (int j = 0; j < ad10.getRowCount(); j++) {
					ad53.set("ead135", AD53.newEad135(), j);
					ad53.set("aaz308", aaz308, j);
					ad53.set("ead001", ad10.getLong("ead001", j), j);
				}
				incPayDas.fundIncPay(ad52, ad53);

				Long ead028 = incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");
				for (int j = 0; j < ad10.getRowCount(); j++) {
					ad10.set("ead136", "9", j);
					ad10.set("ead028", ead028, j);
				}
				incPayDas.fundIncPay(ad10);

			}
			// E.g. grid rows of 300 and 200 give sum 500; if the batches query to 300 and 200,
			// sum2 is also 500 and no exception is thrown.
			if (!ObjectUtil.equals(sum, sum2)) {
				throw new AppException(
						new StringBuilder("单位代发前后台总金额不一致，前台=").append(sum).append(",后台=").append(sum2).toString());
			}
		}

	}

	/**
	 * 福利基金 社会化发放
	 * 
	 * @param gridHlist
	 * @throws AppException
	 */
	public void socializeFundPay(HList gridHlist) throws AppException {
		// Mirrors organizationFundPay, except the rows come from getSocialFundPayInfo and per-row
		// mode splits by the grid's aae008 rather than by batch.
		FinanceIncPayDAS incPayDas = new FinanceIncPayDAS(this.rebean);

		HList hlist = new HList();
		hlist.retrieve(new StringBuilder("select a.ead014 from ad21 a where a.aaa121 = '")
				.append(escapeSql(ad52.getString("aaa121"))).append("' and a.aaa027= '").append(aaa027)
				.append("'  and a.aab301 = '").append(aab301).append("' ").toString());
		Long ead014 = hlist.getLong("ead014");

		Double sum = 0.0;
		for (int i = 0; i < gridHlist.getRowCount(); i++) {
			sum = NumberUtil.add(sum, gridHlist.getDouble("ead041", i));
		}

		if (ObjectUtil.equals(ad52.getString("ead165"), "1")) {
			aaz308 = AD52.newAAZ308();
			// A null office leaves the query unfiltered by office, so every unprocessed row of the
			// period and type is paid as one event.
			ad10 = getSocialFundPayInfo(ad52.getLong("aae002"), ad52.getString("aaa121"), null, "0");
			Double ead041 = totalFund();
			if (!ObjectUtil.equals(sum, ead041)) {
				throw new AppException(
						new StringBuilder("社会化发放前后台总金额不一致，前台=").append(sum).append(",后台=").append(ead041).toString());
			}
			ad52.set("ead014", ead014);
			ad52.set("aaa027", aaa027);
			ad52.set("aab301", aab301);
			ad52.set("ead041", ead041);
			ad52.set("aaz308", aaz308);
			ad52.set("ead130", "1");
			ad53 = new AD53(new HList());
			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad53.set("ead135", AD53.newEad135(), i);
				ad53.set("aaz308", aaz308, i);
				ad53.set("ead001", ad10.getLong("ead001", i), i);
				ad10.set("ead136", "9", i);
			}
			incPayDas.fundIncPay(ad52, ad53);

			Long ead028 = incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");
			for (int i = 0; i < ad10.getRowCount(); i++) {
				ad10.set("ead136", "9", i);
				ad10.set("ead028", ead028, i);
			}
			incPayDas.fundIncPay(ad10);

		} else {
			Double sum2 = 0.0;
			for (int i = 0; i < gridHlist.getRowCount(); i++) {
				aaz308 = AD52.newAAZ308();
				// Each grid row names one office; ad10 then holds only that office's unprocessed
				// rows, and totalFund measures them alone.
				ad10 = getSocialFundPayInfo(ad52.getLong("aae002"), ad52.getString("aaa121"),
						gridHlist.getString("aae008", i), "0");
				Double ead041 = totalFund();
				sum2 = NumberUtil.add(sum2, ead041);
				ad52.set("ead014", ead014);
				ad52.set("aaa027", aaa027);
				ad52.set("aab301", aab301);
				ad52.set("ead041", ead041);
				ad52.set("aaz308", aaz308);
				ad52.set("ead130", "1");
				ad53 = new AD53(new HList());
				for (int j = 0; j < ad10.getRowCount(); j++) {
					ad53.set("ead135", AD53.newEad135(), j);
					ad53.set("aaz308", aaz308, j);
					ad53.set("ead001", ad10.getLong("ead001", j), j);
					ad10.set("ead136", "9", j);
				}
				incPayDas.fundIncPay(ad52, ad53);

				Long ead028 = incPayDas.primevalCertReg(aaz308, ad52.getString("aaa121"), "1");
				for (int j = 0; j < ad10.getRowCount(); j++) {
					ad10.set("ead136", "9", j);
					ad10.set("ead028", ead028, j);
				}
				incPayDas.fundIncPay(ad10);

			}
			// Compared only after every office's event was passed to the DAS, just as in
			// organizationFundPay.
			if (!ObjectUtil.equals(sum, sum2)) {
				throw new AppException(
						new StringBuilder("社会化发放前后台总金额不一致，前台=").append(sum).append(",后台=").append(sum2).toString());
			}
		}
	}

	/**
	 * 回撤基金汇总发放事件单据
	 * 
	 * @param ead001
	 * @throws AppException
	 */
	public void fundSendBack(Long ead001, IFundBackIf iFundBackIf) throws AppException {
		// The callback runs first, and the static DAS withdrawal is called only when it returns
		// true; a false result makes this method do nothing further.
		if (iFundBackIf.financeSendBack(ead001)) {
			FinanceIncPayDAS.fundSendBack(ead001);
		}
	}
}
