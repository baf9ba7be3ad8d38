/*
 * Builds accounting voucher lines for finance receipt and payment records. It looks up the ledger
 * subject and optional auxiliary codes from parameter tables, then works out debit and credit
 * amounts. Each lookup method composes a SQL string scoped to the logged-in pooling area, and
 * usually also the administrative division, runs it through HList and rejects an empty result;
 * most also reject more than one row. The detail builders loop over fund rows, resolve the subject
 * with getAd02, and fetch department, project, supplier and customer codes only when the subject's
 * flags ask for them. getCertMain produces the single line for the account itself, and
 * checkCertDrAndCr verifies that a set of lines has equal debit and credit totals.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * The two scope fields below are read from LoginManager when the instance is created, so they stay
 * fixed for the life of the instance.
 */
public class FinanceIncPayAAS extends RefineSupport {

	/**
	 * Pooling-area code that scopes every lookup except getAd53 and getAd55, and is stamped on
	 * each built line.
	 */
	private final String aaa027 = LoginManager.getCurrentAaa027();//登陆统筹区编码
	
	/**
	 * Administrative-division code stamped on each built line; getAd02, getAd23, getAd29, getAd53
	 * and getAd55 do not filter by it, while the other lookups do.
	 */
	private final String aab301 = LoginManager.getCurrentAab301();//登陆行政区划

	public FinanceIncPayAAS(RefineBean rebean) throws AppException {
		super(rebean);
	}

	/**
	 * Doubles each single quote so a value placed between quotes in the SQL text stays one
	 * literal, for example a'b becomes a''b; null is returned as null.
	 */
	private static String escapeLiteral(String value) {
		return value == null ? null : value.replace("'", "''");
	}
	/**
	 * 获取用友科目for广播
	 * @param aaa121 业务类型
	 * @param ead005 账套编码
	 * @param aab019 单位性质
	 * @param aab020 单位隶属关系
	 * @param aaf015 单位行业分类
	 * @param aaz107 供应商编码
	 * @param aaa157 基金款项--业务类型--资金类型
	 * @return HList
	 * @throws AppException
	 */
	private HList getAd02(String aaa121, String ead005, String aab019, String aab020, String aaf015,String aaz107,String aaa157) throws AppException {

		try {
			// Context text appended to the not-found and duplicate messages so the failing
			// parameter combination can be identified.
			String errorinfo = new StringBuilder("EAD005='").append(ead005).append(" AAA121='").append(aaa121).append("' AAA157='").append(aaa157).append("'").toString();
			// Only active subject rows (aae100 = '1') of the given account set ead005 are
			// candidates.
			StringBuffer sql = new StringBuffer(new StringBuilder("select a.* from ad02 a where a.aae100 = '1' and a.ead005 = '").append(escapeLiteral(ead005)).append("' ").toString());
			sql.append(new StringBuilder(" and a.aaa027= '").append(aaa027).append("' ").toString());
			// The row's aaa157 list must contain the fund item; unlike the conditions that follow,
			// a null column is not a wildcard here, so a row must name the fund item explicitly.
			sql.append(new StringBuilder(" and (instr(a.aaa157,trim('").append(escapeLiteral(aaa157)).append("')) >0) ").toString());			
			// For the remaining attributes a row matches if its column contains the trimmed input
			// or is null; for example a row with aaa121 '11,12' matches input '12', and a row with
			// aaa121 null matches any business type.
			sql.append(new StringBuilder(" and (instr(a.aaa121,trim('").append(escapeLiteral(aaa121)).append("')) >0 or a.aaa121 is null)").toString());
			sql.append(new StringBuilder(" and (instr(a.aab019,trim('").append(escapeLiteral(aab019)).append("')) >0 or a.aab019 is null) ").toString());
			sql.append(new StringBuilder("and (instr(a.aab020,trim('").append(escapeLiteral(aab020)).append("')) >0 or a.aab020 is null) ").toString());
			sql.append(new StringBuilder("and (instr(a.aaf015,trim('").append(escapeLiteral(aaf015)).append("')) >0 or a.aaf015 is null) ").toString());
			sql.append(new StringBuilder("and (instr(a.aaz107,trim('").append(escapeLiteral(aaz107)).append("')) >0 or a.aaz107 is null) ").toString());
			HList ad02 = new HList().retrieve(sql.toString());
			// Exactly one row is required: zero means no subject is configured, and more than one
			// means parameter rows overlap, which the nullable conditions make possible.
			if (ad02.getRowCount() == 0)
				throw new AppException("取不到用友科目!【" + errorinfo + "】");
			if (ad02.getRowCount() > 1)
				throw new AppException("取用友科目失败,存在多条记录参数!【" + errorinfo + "】");

			return ad02;
		} catch (Exception e) {
			// Any Exception raised in the try is rethrown as a new AppException carrying the
			// original message after the sqlcode= prefix; the other lookups follow the same
			// pattern.
			throw new AppException("取用友科目:异常错误!sqlcode=" + e.getMessage());
		}
	}

	protected HList getAd03(Long ead014) throws AppException {
		try {
			// Fetches the finance social-insurance account by its numeric id ead014 within both
			// scopes; the id is appended as a bare number, and exactly one row must match.
			String sql = new StringBuilder("select a.* from ad03 a where a.Ead014 = ").append(ead014).append(" and a.aaa027='").append(aaa027).append("' and a.aab301 = '").append(aab301).append("' ").toString();
			HList ad03 = new HList().retrieve(sql);
			if (ad03.getRowCount() == 0)
				throw new AppException("取不到取财务社保帐户! 账户ID: " + ead014);
			if (ad03.getRowCount() > 1)
				throw new AppException("取取财务社保帐户失败,存在多条记录参数! 账户ID: " + ead014);

			return ad03;
		} catch (Exception e) {
			throw new AppException("取财务社保帐户:异常错误!sqlcode=" + e.getMessage());
		}

	}

	protected HList getAd04(String aaa121, String aae140) throws AppException {
		try {
			// Maps a business type and insurance type aae140 to an account relation; aae140 must
			// match exactly, while aaa121 matches by containment or a null column.
			String sql = new StringBuilder("select a.* from ad04 a where (instr(a.aaa121,trim('").append(escapeLiteral(aaa121)).append("')) >0 or a.aaa121 is null) and a.aae140='")
					.append(escapeLiteral(aae140)).append("' and a.aaa027='").append(aaa027).append("' and a.aab301 = '").append(aab301).append("'").toString();
			HList ad04 = new HList().retrieve(sql);
			if (ad04.getRowCount() == 0)
				throw new AppException("取不到业务类型社保帐户关系! 业务类型: " + aaa121 + " 险种编码：" + aae140);
			else if (ad04.getRowCount() > 1)
				throw new AppException("取业务类型社保帐户关系失败,存在多条记录参数! 业务类型: " + aaa121 + " 险种编码：" + aae140);
			else
				return ad04;
		} catch (Exception e) {
			throw new AppException("取业务类型社保帐户关系:异常错误!sqlcode=" + e.getMessage());
		}

	}
	
	protected HList getAd21(String aaa121) throws AppException {
		try {
			// Reads the voucher account-set rule for a business type, using the same
			// containment-or-null match on aaa121; exactly one rule must apply.
			String sql = new StringBuilder("select a.* from ad21 a where (instr(a.aaa121,trim('").append(escapeLiteral(aaa121)).append("')) >0 or a.aaa121 is null) and a.aaa027='")
					.append(aaa027).append("' and a.aab301='").append(aab301).append("'").toString();
			HList ad21 = new HList().retrieve(sql);
			if (ad21.getRowCount() == 0)
				throw new AppException("取不到凭证生成账套规则参数! 业务类型: " + aaa121);
			else if (ad21.getRowCount() > 1)
				throw new AppException("取凭证生成账套规则参数失败,存在多条记录参数! 业务类型: " + aaa121);
			else
				return ad21;
		} catch (Exception e) {
			throw new AppException("取凭证生成账套规则参数:异常错误!sqlcode=" + e.getMessage());
		}

	}

	private HList getAd23(String ead005, String aaa121, String aab019, String aab020,String ead231,String aaa157) throws AppException {
		try {
			// Project-code lookup for detail lines; here aaa157 also accepts a null column, unlike
			// getAd02, and the division scope is not applied.
			StringBuffer sql = new StringBuffer(new StringBuilder("select a.* from ad23 a where a.ead005 = '").append(escapeLiteral(ead005)).append("' and a.aaa027='").append(aaa027).append("' ").toString());
			sql.append(new StringBuilder("  and (instr(a.aaa121,trim('").append(escapeLiteral(aaa121)).append("')) >0 or a.aaa121 is null) ").toString());
			sql.append(new StringBuilder("  and (instr(a.aab019,trim('").append(escapeLiteral(aab019)).append("')) >0 or a.aab019 is null) ").toString());
			sql.append(new StringBuilder("  and (instr(a.aab020,trim('").append(escapeLiteral(aab020)).append("')) >0 or a.aab020 is null) ").toString());
			sql.append(new StringBuilder("  and (instr(a.aaa157,trim('").append(escapeLiteral(aaa157)).append("')) >0 or a.aaa157 is null) ").toString());
			// When ead231 is non-empty the rows are narrowed to that project code ead145, so a
			// project named on the payment row picks among otherwise equal parameter rows;
			// getCertDtl passes "" to skip this filter.
			if(!ObjectUtil.equals(ead231,"")){
				sql.append(new StringBuilder("  and a.ead145 = '").append(escapeLiteral(ead231)).append("'  ").toString());
			}
			HList ad23 = new HList().retrieve(sql.toString());
			if (ad23.getRowCount() == 0)
				throw new AppException("取不到项目核算编码!账套编码: "+ead005+" 基金款项: "+aaa157+" 业务类型: " + aaa121 + " 单位性质："+aab019);
			if (ad23.getRowCount() > 1)
				throw new AppException("取项目核算编码失败,存在多条记录参数!: "+ead005+" 基金款项: "+aaa157+" 业务类型: " + aaa121 + " 单位性质："+aab019);

			return ad23;
		} catch (Exception e) {
			throw new AppException("取项目核算编码:异常错误!sqlcode=" + e.getMessage());
		}
	}

	private HList getAd24(String ead005, String aaa121, String aab019, String aab020, String aaf015, String aaa157) throws AppException {
		try {
			// Department-code lookup, matched on account set, both scopes, and containment-or-null
			// on five attributes; the detail builders call it only when the subject's ead007 flag
			// is "0".
			StringBuffer sql = new StringBuffer(new StringBuilder("select a.* from ad24 a where a.ead005 = '").append(escapeLiteral(ead005)).append("' and a.aaa027='").append(aaa027).append("' and a.aab301 = '").append(aab301).append("' ").toString());
			sql.append(new StringBuilder(" and  (instr(a.aaa121,trim('").append(escapeLiteral(aaa121)).append("')) >0 or a.aaa121 is null) ").toString());
			sql.append(new StringBuilder(" and  (instr(a.aab019,trim('").append(escapeLiteral(aab019)).append("')) >0 or a.aab019 is null) ").toString());
			sql.append(new StringBuilder(" and  (instr(a.aab020,trim('").append(escapeLiteral(aab020)).append("')) >0 or a.aab020 is null) ").toString());
			sql.append(new StringBuilder(" and  (instr(a.aaf015,trim('").append(escapeLiteral(aaf015)).append("')) >0 or a.aaf015 is null) ").toString());
			sql.append(new StringBuilder(" and  (instr(a.aaa157,trim('").append(escapeLiteral(aaa157)).append("')) >0 or a.aaa157 is null) ").toString());
			HList ad24 = new HList().retrieve(sql.toString());
			if (ad24.getRowCount() == 0)
				throw new AppException("取不到部门核算编码!账套编码: "+ead005+" 基金款项: "+aaa157+" 业务类型: " + aaa121 + " 单位性质："+aab019);
			if (ad24.getRowCount() > 1)
				throw new AppException("取部门核算编码失败,存在多条记录参数!: "+ead005+" 基金款项: "+aaa157+" 业务类型: " + aaa121 + " 单位性质："+aab019);

			return ad24;
		} catch (Exception e) {
			throw new AppException("取部门核算编码:异常错误!sqlcode=" + e.getMessage());
		}
	}

	private HList getAd25(String ead005, String aaz107) throws AppException {
		try {
			// Supplier code for an account set; this containment test applies no trim to the
			// input, unlike the other lookups.
			String sql = new StringBuilder("select a.* from ad25 a where a.ead005 = '").append(escapeLiteral(ead005)).append("' and a.aaa027='")
					.append(aaa027).append("' and a.aab301 = '").append(aab301).append("' and (instr(a.aaz107,'").append(escapeLiteral(aaz107)).append("') >0 or a.aaz107 is null)").toString();
			HList ad25 = new HList().retrieve(sql);
			if (ad25.getRowCount() == 0)
				throw new AppException("取不到供应商编码!");
			if (ad25.getRowCount() > 1)
				throw new AppException("取供应商编码失败,存在多条记录参数!");

			return ad25;
		} catch (Exception e) {
			throw new AppException("取供应商编码:异常错误!sqlcode=" + e.getMessage());
		}
	}

	private HList getAd26(String ead005, Long aaz001) throws AppException {
		try {
			// Customer code for an account set; aaz001 is a Long appended as text and tested by
			// containment against the row's aaz001 list, and a null column matches any customer.
			String sql = new StringBuilder("select a.* from ad26 a where a.ead005 = '").append(escapeLiteral(ead005)).append("' and a.aaa027='")
					.append(aaa027).append("' and a.aab301 = '").append(aab301).append("' and (instr(a.aaz001,'").append(aaz001).append("') >0 or a.aaz001 is null)").toString();
			HList ad26 = new HList().retrieve(sql);
			if (ad26.getRowCount() == 0)
				throw new AppException("取不到客户编码!");
			if (ad26.getRowCount() > 1)
				throw new AppException("取客户编码失败,存在多条记录参数!");

			return ad26;
		} catch (Exception e) {
			throw new AppException("取客户编码:异常错误!sqlcode=" + e.getMessage());
		}
	}

	
	protected HList getAd29(String aaa121) throws AppException {
		try {
			// Voucher summary for a business type: active rows only, with an exact match on aaa121
			// and no null wildcard.
			String sql = new StringBuilder("select a.* from ad29 a where a.aae100='1' and a.aaa121 = '").append(escapeLiteral(aaa121)).append("' and a.aaa027='").append(aaa027).append("' ").toString();
			HList ad29 = new HList().retrieve(sql);
			if (ad29.getRowCount() == 0)
				throw new AppException("取不到凭证摘要!");
			if (ad29.getRowCount() > 1)
				throw new AppException("取凭证摘要失败,存在多条记录参数!");

			return ad29;
		} catch (Exception e) {
			throw new AppException("取凭证摘要:异常错误!sqlcode=" + e.getMessage());
		}

	}
	/**
	 * 获取AD52
	 * @param aaz308
	 * @return
	 * @throws AppException
	 */
	protected HList getAd52(Long aaz308) throws AppException{
		// Returns all finance receipt/payment event rows for aaz308 within both scopes; only an
		// empty result is rejected, so several rows may come back.
		try {
			String sql = new StringBuilder("select a.* from ad52 a where a.aaz308 = ").append(aaz308).append(" and a.aaa027='").append(aaa027).append("' and a.aab301 = '").append(aab301).append("' ").toString();
			HList ad52 = new HList().retrieve(sql);
			if (ad52.getRowCount() == 0)
				throw new AppException("取不到财务收支事件!");
			return ad52;
		} catch (Exception e) {
			throw new AppException("取财务收支事件:异常错误!sqlcode=" + e.getMessage());
		}
	}
	
	protected HList getAd53(Long aaz308) throws AppException{
		try {
			// Event detail rows are selected by aaz308 alone, without the pooling-area or division
			// filter.
			String sql = new StringBuilder("select a.* from ad53 a where a.aaz308 = ").append(aaz308).append(" ").toString();
			HList ad53 = new HList().retrieve(sql);
			if (ad53.getRowCount() == 0)
				throw new AppException("取不到财务收支事件明细!");
			return ad53;
		} catch (Exception e) {
			throw new AppException("取财务收支事件明细:异常错误!sqlcode=" + e.getMessage());
		}
	}
	
	public HList getAd54(Long aaz308) throws AppException{
		try {
			// Same shape as getAd52 for the remote fund arrival event; several rows are allowed.
			String sql = new StringBuilder("select a.* from ad54 a where a.aaz308 = ").append(aaz308).append(" and a.aaa027='").append(aaa027).append("' and a.aab301 = '").append(aab301).append("' ").toString();
			HList ad54 = new HList().retrieve(sql);
			if (ad54.getRowCount() == 0)
				throw new AppException("取不到财务异地基金到账事件!");
			return ad54;
		} catch (Exception e) {
			throw new AppException("取财务异地基金到账事件:异常错误!sqlcode=" + e.getMessage());
		}
	}
	
	public HList getAd55(Long aaz308) throws AppException{
		try {
			// Detail rows of the remote fund arrival event, selected by aaz308 only; an empty
			// result is rejected.
			String sql = new StringBuilder("select a.* from ad55 a where a.aaz308 = ").append(aaz308).toString();
			HList ad54 = new HList().retrieve(sql);
			if (ad54.getRowCount() == 0)
				throw new AppException("取不到财务异地基金到账事件明细!");
			return ad54;
		} catch (Exception e) {
			throw new AppException("取财务异地基金到账事件明细:异常错误!sqlcode=" + e.getMessage());
		}
	}
	
	/**
	 * 实收广播——获取凭证明细
	 * @param ad13
	 * @param ad14
	 * @param ad18
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes(value="{AAB301(行政区划代码):'char',EAD141(财务实收实支凭证明细ID):'number',AAA027(统筹区编码):'varchar2',EAD028(财务实收实付ID):'number'," +
			"EAD142(摘要):'varchar2'EAD004(记账科目编码):'varchar2',EAD143(借方金额):'number',EAD144(贷方金额):'number',EAD145(项目核算编码):'varchar2',EAD146(部门核算编码):'varchar2'" +
			"EAD147(供应商编码):'varchar2',EAD148(客户编码):'varchar2',EAD149(导出汇总标记):'char'}")
	protected HList getFundTransInCertDtl(AD13 ad13,AD14 ad14,AD18 ad18) throws AppException{
		
		// Builds one voucher detail line per ad14 fund row, taking the subject and auxiliary codes
		// from lookups and the amount from that row's ead018; each iteration either adds exactly
		// one line or throws, so the result matches ad14 row for row.
		HList hlist=new  HList();
		for(int row=0;row<ad14.getRowCount();row++){
			// Unit attributes are rebuilt for each row from ad18 name/value rows, where aaz312
			// names the attribute and aaz313 holds its value; if a name repeats, the last row
			// wins.
			HList entity=new HList();
			for (int j = 0; j < ad18.getRowCount(); j++) {
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAB019"))
					entity.set("aab019", ad18.getString("aaz313", j));
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAB020"))
					entity.set("aab020", ad18.getString("aaz313", j));
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAF015"))
					entity.set("aaf015", ad18.getString("aaz313", j));
			}
			//取用友科目
			HList ad02 = getAd02(ad13.getString("aaa121"), ad13.getString("ead005"), entity.getString("aab019"), entity.getString("aab020"), entity.getString("aaf015"),ad13.getString("aaz107"),ad14.getString("aaa157",row));
			// Copying the lookup context onto the subject row lets the auxiliary lookups below
			// read aab019, aab020, aaf015, aaa157 and aaz107 from one place.
			ad02.set("aab019", entity.getString("aab019"));
			ad02.set("aab020", entity.getString("aab020"));
			ad02.set("aaf015", entity.getString("aaf015"));
			ad02.set("ead005", ad13.getString("ead005"));
			ad02.set("aaa121", ad13.getString("aaa121"));			
			ad02.set("aaa157", ad14.getString("aaa157",row));
			ad02.set("aaz107", ad13.getString("aaz107"));
			AD15 ad15=new AD15(new HList());//实收
			//取部门核算编码
			if(ObjectUtil.equals(ad02.getString("ead007"),"0")){
				HList ad24=getAd24(ad13.getString("ead005"), ad13.getString("aaa121"), ad02.getString("aab019"), ad02.getString("aab020"), ad02.getString("aaf015"), ad02.getString("aaa157"));
				ad15.set("ead146", ad24.getString("ead146"));
			}else{
				ad15.set("ead146", "");
			}
			//取项目核算编码
			if(ObjectUtil.equals(ad02.getString("ead008"),"0")){
				HList ad23=getAd23(ad13.getString("ead005"), ad13.getString("aaa121"), ad02.getString("aab019"), ad02.getString("aab020"), null,ad02.getString("aaa157"));
				ad15.set("ead145", ad23.getString("ead145"));
			}else{
				ad15.set("ead145", "");
			}
			//取供应商编码
			if(ObjectUtil.equals(ad02.getString("ead010"),"0")){
				HList ad25=getAd25(ad13.getString("ead005"), ad02.getString("aaz107"));
				ad15.set("ead147", ad25.getString("ead147"));
			}else{
				ad15.set("ead147", "");
			}
			//取客户编码
			if(ObjectUtil.equals(ad02.getString("ead009"),"0")){
				HList ad26=getAd26(ad13.getString("ead005"), ad13.getLong("aaz001"));
				ad15.set("ead148", ad26.getString("ead148"));
			}else{
				ad15.set("ead148", "");
			}
			
			//设置借贷方
			Double ead018 = ad14.getDouble("ead018", row);
			//首先根据冲销标识进行反向处理===================================================
			if(ad14.getDouble("ead018", row)<0&&ObjectUtil.equals(ad02.getString("ead166"),"1")){
				if(ObjectUtil.equals(ad02.getString("ead011"), "0")){
					ad02.set("ead011","1");
				}
				else if(ObjectUtil.equals(ad02.getString("ead011"), "1")){
					ad02.set("ead011","0");
				}
				ead018 = - ad14.getDouble("ead018", row);
			}
			
			
			// Direction "0" puts the amount in debit ead143 and "1" in credit ead144; any other
			// value aborts the whole build.
			if(ObjectUtil.equals(ad02.getString("ead011"),"0")){
				ad15.set("ead143", ead018);
				ad15.set("ead144", 0.00);
			}else if(ObjectUtil.equals(ad02.getString("ead011"),"1")){
				ad15.set("ead144", ead018);
				ad15.set("ead143", 0.00);
			}else{
				throw new AppException("借贷方向不明确!!");
			}
			
			// The summary ead142 comes from the source record's aae013, and each line gets a fresh
			// ead141 id from AD15.newEad141().
			ad15.set("ead028", ad13.getString("ead028"));
			ad15.set("ead004", ad02.getString("ead004"));
			ad15.set("ead149", ad02.getString("ead149"));
			ad15.set("ead142", ad13.getString("aae013"));
			ad15.set("ead141", AD15.newEad141());
			ad15.set("aaa027", aaa027);
			ad15.set("aab301", aab301);
			hlist.add(ad15);
		}
		
		return hlist;
	}
	/**
	 * Same per-row algorithm as getFundTransInCertDtl, but over ad12 payment rows, with two
	 * row-level overrides: ead230 replaces the unit nature and ead231 narrows the project code.
	 */
	@ReParamColTypes(value="{AAB301(行政区划代码):'char',EAD141(财务实收实支凭证明细ID):'number',AAA027(统筹区编码):'varchar2',EAD028(财务实收实付ID):'number'," +
			"EAD142(摘要):'varchar2'EAD004(记账科目编码):'varchar2',EAD143(借方金额):'number',EAD144(贷方金额):'number',EAD145(项目核算编码):'varchar2',EAD146(部门核算编码):'varchar2'" +
			"EAD147(供应商编码):'varchar2',EAD148(客户编码):'varchar2',EAD149(导出汇总标记):'char'}")
	protected HList getCertDtl(AD13 ad13,AD12 ad12,AD18 ad18) throws AppException{
		HList hlist=new  HList();
		for(int row=0;row<ad12.getRowCount();row++){
			HList entity=new HList();
			for (int j = 0; j < ad18.getRowCount(); j++) {
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAB019"))
					entity.set("aab019", ad18.getString("aaz313", j));
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAB020"))
					entity.set("aab020", ad18.getString("aaz313", j));
				if (ObjectUtil.equals(ad18.getString("aaz312", j), "AAF015"))
					entity.set("aaf015", ad18.getString("aaz313", j));
			}
			//取用友科目
			HList ad02 = getAd02(ad13.getString("aaa121"), ad13.getString("ead005"), entity.getString("aab019"), entity.getString("aab020"), entity.getString("aaf015"),ad13.getString("aaz107"),ad12.getString("aaa157",row));
			//取用友科目的单位性质以财务支出为准
			if(ad12.getString("ead230",row)!=null && !"".equals(ad12.getString("ead230",row))){
				entity.set("aab019", ad12.getString("ead230",row));
			}		
			ad02.set("aab019", entity.getString("aab019"));
			ad02.set("aab020", entity.getString("aab020"));
			ad02.set("aaf015", entity.getString("aaf015"));
			ad02.set("ead005", ad13.getString("ead005"));
			ad02.set("aaa121", ad13.getString("aaa121"));			
			ad02.set("aaa157", ad12.getString("aaa157",row));
			ad02.set("aaz107", ad13.getString("aaz107"));			
			AD15 ad15=new AD15(new HList());//实收
			//取部门核算编码
			if(ObjectUtil.equals(ad02.getString("ead007"),"0")){
				HList ad24=getAd24(ad13.getString("ead005"), ad13.getString("aaa121"), ad02.getString("aab019"), ad02.getString("aab020"), ad02.getString("aaf015"), ad02.getString("aaa157"));
				ad15.set("ead146", ad24.getString("ead146"));
			}else{
				ad15.set("ead146", "");
			}
			//取项目核算编码
			if(ObjectUtil.equals(ad02.getString("ead008"),"0")){
				// An empty string tells getAd23 to skip the ead145 filter when the row names no
				// project.
				String ead231 = "";
				if(ad12.getString("ead231",row)!=null && !"".equals(ad12.getString("ead231",row))){
					ead231 = ad12.getString("ead231",row);
				}
				HList ad23=getAd23(ad13.getString("ead005"), ad13.getString("aaa121"), ad02.getString("aab019"), ad02.getString("aab020"), ead231,ad02.getString("aaa157"));
				ad15.set("ead145", ad23.getString("ead145"));
			}else{
				ad15.set("ead145", "");
			}
			//取供应商编码
			if(ObjectUtil.equals(ad02.getString("ead010"),"0")){
				HList ad25=getAd25(ad13.getString("ead005"), ad02.getString("aaz107"));
				ad15.set("ead147", ad25.getString("ead147"));
			}else{
				ad15.set("ead147", "");
			}
			//取客户编码
			if(ObjectUtil.equals(ad02.getString("ead009"),"0")){
				HList ad26=getAd26(ad13.getString("ead005"), ad13.getLong("aaz001"));
				ad15.set("ead148", ad26.getString("ead148"));
			}else{
				ad15.set("ead148", "");
			}
			
			//设置借贷方
			Double ead018 = ad12.getDouble("ead018", row);
			//首先根据冲销标识进行反向处理===================================================
			if(ad12.getDouble("ead018", row)<0&&ObjectUtil.equals(ad02.getString("ead166"),"1")){
				if(ObjectUtil.equals(ad02.getString("ead011"), "0")){
					ad02.set("ead011","1");
				}
				else if(ObjectUtil.equals(ad02.getString("ead011"), "1")){
					ad02.set("ead011","0");
				}
				ead018 = - ad12.getDouble("ead018", row);
			}
			
			
			if(ObjectUtil.equals(ad02.getString("ead011"),"0")){
				ad15.set("ead143", ead018);
				ad15.set("ead144", 0.00);
			}else if(ObjectUtil.equals(ad02.getString("ead011"),"1")){
				ad15.set("ead144", ead018);
				ad15.set("ead143", 0.00);
			}else{
				throw new AppException("借贷方向不明确!!");
			}
			ad15.set("ead028", ad13.getString("ead028"));
			ad15.set("ead004", ad02.getString("ead004"));
			ad15.set("ead149", ad02.getString("ead149"));
			ad15.set("ead142", ad13.getString("aae013"));
			ad15.set("ead141", AD15.newEad141());
			ad15.set("aaa027", aaa027);
			ad15.set("aab301", aab301);
			hlist.add(ad15);
			
		}		
		return hlist;
		
	}
	/**
	 * 实收广播  --主记录
	 * @param ad13
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes(value="{AAB301(行政区划代码):'char',EAD141(财务实收实支凭证明细ID):'number',AAA027(统筹区编码):'varchar2',EAD028(财务实收实付ID):'number'," +
			"EAD142(摘要):'varchar2'EAD004(记账科目编码):'varchar2',EAD143(借方金额):'number',EAD144(贷方金额):'number',EAD145(项目核算编码):'varchar2',EAD146(部门核算编码):'varchar2'" +
			"EAD147(供应商编码):'varchar2',EAD148(客户编码):'varchar2',EAD149(导出汇总标记):'char'}")
	protected HList getCertMain(AD13 ad13) throws AppException{
		// Builds the single line for the account itself from the ad03 settings of ad13's ead014
		// account and the total ead041; unlike the detail lines it always carries ead149 "1" and
		// is returned as one AD15 rather than a list.
		AD15 ad15=new AD15(new HList());
		ad15.set("ead028", ad13.getLong("ead028"));
		//取财务社保帐户
		HList ad03 = getAd03(ad13.getLong("ead014"));
		ad15.set("ead004", ad03.getString("ead004"));
		Double ead041=ad13.getDouble("ead041");
		// A local copy of the direction keeps ad03 unchanged; the flipped value is also recorded
		// on the line's ead011.
		String ead011 = ad03.getString("ead011");
		// A negative total with ead166 "1" flips the direction once: both tests read ad03's
		// unchanged value, so a "0" becomes "1" and the second test does not flip it back.
		// Example: ead041 -500 with ead011 "0" gives a credit of 500.
		if(ead041<0&&ObjectUtil.equals(ad03.getString("ead166"),"1")){
			if(ObjectUtil.equals(ad03.getString("ead011"), "0")){
				ad15.set("ead011","1");
				ead011 = "1";
			}
			if(ObjectUtil.equals(ad03.getString("ead011"), "1")){
				ad15.set("ead011","0");
				ead011 = "0";
			}
			ead041 = - ead041;
		}
		
		// Here any direction other than "0" is treated as credit instead of being rejected.
		if(ObjectUtil.equals(ead011,"0")){
			ad15.set("ead143", ead041);
			ad15.set("ead144", 0.00);
		}else{
			ad15.set("ead144", ead041);
			ad15.set("ead143", 0.00);
		}
		//取部门核算编码
		if(ObjectUtil.equals(ad03.getString("ead007"),"0")){
			throw new AppException("凭证主记录暂不支持部门核算功能!!");
		}else{
			ad15.set("ead146", "");
		}
		//取项目核算编码
		if(ObjectUtil.equals(ad03.getString("ead008"),"0")){
			ad15.set("ead145", ad03.getString("ead145"));
		}else{
			ad15.set("ead145", "");
		}
		//取供应商编码
		if(ObjectUtil.equals(ad03.getString("ead010"),"0")){
			throw new AppException("凭证主记录暂不支持供应商往来功能！");
		}else{
			ad15.set("ead147", "");
		}
		//取客户编码
		if(ObjectUtil.equals(ad03.getString("ead009"),"0")){
			HList ad26=getAd26(ad13.getString("ead005"), ad13.getLong("aaz001"));
			ad15.set("ead148", ad26.getString("ead148"));
		}else{
			ad15.set("ead148", "");
		}
		ad15.set("ead142", ad13.getString("aae013"));//摘要			
		ad15.set("ead141", AD15.newEad141());
		ad15.set("ead149", "1");//导出标识
		ad15.set("aaa027", aaa027);
		ad15.set("aab301", aab301);
		return ad15;
	}
	/**
	 * 校验借贷方是否平衡
	 * @param ad15
	 * @return
	 * @throws AppException
	 */
	protected Boolean checkCertDrAndCr(AD15 ad15) throws AppException{
		// Sums debit ead143 and credit ead144 over every row with NumberUtil.add and compares the
		// totals with ObjectUtil.equals, so the totals must be exactly equal. Example: debits 100
		// and 50 against one credit of 150 pass; unequal totals throw with both sums in the
		// message, and the method never returns false.
		Double debit=0.0;
		Double credit=0.0;
		for(int i=0;i<ad15.getRowCount();i++){
			debit=NumberUtil.add(debit, ad15.getDouble("ead143", i));
			credit=NumberUtil.add(credit, ad15.getDouble("ead144", i));
		}
		if(!ObjectUtil.equals(debit, credit)){
			throw new AppException("生成财务实收实付凭证明细借贷不平：借方金额="+debit+" 贷方金额="+credit);
		}
		
		return true;
	}
	

}
