/*
 * Stores and checks periodic benefit rows in table ic10 through the IC10 entity, and prepares and
 * runs a benefit calculation. RegisterIc10 refuses an aaz178 that already has a row, and draws one
 * from a sequence when none is supplied. ModifyIc10 updates only a row that already exists. calc
 * loads the rule rows for a parameter type from ConfirmAAS, fills each row's eia008 from the
 * request value named by eia013 or from the gridcon grid matched on eia004, then passes the list
 * to ConfirmAAS for calcBenefit and then calSucc.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d2confirm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

public class ConfirmDAS extends RefineSupport {
	private IC10 ic10;

	private IAA1 iaa1;

	public ConfirmDAS() throws AppException {
		super(new RefineBean(new CommForm()));
	}

	@ReParamColTypes("{aaz178(定期待遇id):'number',aac001(人员id):'number',aaz159(人员参保关系id):'number',aae199(离退休时所在单位):'number',aae140(险种类型):'String',aic161(离退休类别):'String',aic162(离退休日期):'date'  ,aae200(视同缴费月数):'number',aae201(实际缴费月数):'number',aaa154(荣誉级别):'String',aac054(荣誉时间):'date'  ,aaa152(军转级别):'String',aac022(军龄):'number',aae203(军龄折算月数):'number',aac019(特殊工种类型):'String',eac065(特殊工种月数):'number',aae204(特殊工种折算月数):'number',aic164(平均缴费工资指数):'number',aic165(离退休时帐户总金额):'number',eic009(退休时核定养老金):'number',aic166(帐户养老金占基本养老金的比例):'number',aic167(帐户中个人缴费部分所占比例):'number',aac021(参加革命工作日期):'date'  ,eac048(最低生活保障标志::0正常，1最低生活保障):'String',eae028(享受冷饮费标志:1 享受，0 不享受):'String',ekc008(医保基数(没有养老金时使用)):'number'aae013(备注):'String',eae035(享受经济发展补贴标志:1 享受，0不享受):'String'}")
	@ReReturnColTypes("{}")
	// 待遇信息登记
	public Long RegisterIc10(HList hl) throws AppException {

		// 待遇信息登记
		IC10 hl_ic10 = new IC10(new HList(hl.getString("ic10")));
		HList hl_ic10s = new HList();
		hl_ic10s.retrieve("select t.* from Ic10 t where t.aaz178="
				+ hl_ic10.getLong("aaz178"));
		Long aaz178 = hl_ic10.getLong("aaz178");
		// A duplicate id throws before the sequence draw or the insert, so an existing row is
		// never overwritten.
		if (hl_ic10s.getRowCount() > 0) {
			throw new AppException("定期待遇ID【" + hl_ic10.getLong("aaz178") + "】已存在。");
		} else {
			// 获取SEQUENCE
			if (aaz178 == null) {
				// A new id drawn from sequence sb_aaz178 is used when none is supplied, and that
				// id is what the method returns.
				aaz178 = HUtil.getSequenceNumber("sb_aaz178");
				hl_ic10.set("aaz178", aaz178);
			}
			hl_ic10.insert();
		}
		// Returns the supplied id, or the drawn sequence value when none was given.
		return aaz178;
	}

	@ReParamColTypes("{aaz178(定期待遇id):'number',aac001(人员id):'number',aaz159(人员参保关系id):'number',aae199(离退休时所在单位):'number',aae140(险种类型):'String',aic161(离退休类别):'String',aic162(离退休日期):'date'  ,aae200(视同缴费月数):'number',aae201(实际缴费月数):'number',aaa154(荣誉级别):'String',aac054(荣誉时间):'date'  ,aaa152(军转级别):'String',aac022(军龄):'number',aae203(军龄折算月数):'number',aac019(特殊工种类型):'String',eac065(特殊工种月数):'number',aae204(特殊工种折算月数):'number',aic164(平均缴费工资指数):'number',aic165(离退休时帐户总金额):'number',eic009(退休时核定养老金):'number',aic166(帐户养老金占基本养老金的比例):'number',aic167(帐户中个人缴费部分所占比例):'number',aac021(参加革命工作日期):'date'  ,eac048(最低生活保障标志::0正常，1最低生活保障):'String',eae028(享受冷饮费标志:1 享受，0 不享受):'String',ekc008(医保基数(没有养老金时使用)):'number'aae013(备注):'String',eae035(享受经济发展补贴标志:1 享受，0不享受):'String'}")
	@ReReturnColTypes("{}")
	// 待遇信息更新
	public void ModifyIc10(HList hl) throws AppException {

		// 登记IC10
		IC10 hl_ic10 = new IC10(new HList(hl.getString("ic10")));

		// 更新前检查
		HList hl_ic10s = new HList();
		hl_ic10s.retrieve("select t.* from Ic10 t where t.aaz178="
				+ hl_ic10.getLong("aaz178"));
		// A missing id throws here instead of falling through to the update.
		if (hl_ic10s.getRowCount() == 0) {
			throw new AppException("定期待遇ID【" + hl_ic10.getLong("aaz178")
					+ "】不存在。");
		}

		// 更新
		hl_ic10.update();

	}

	// 计发失败
	public void calFail() {

	}

	@ReParamColTypes("{param1(计发参数类型)：'String'}")
	@ReReturnColTypes("{}")
	public void calc(HList hl, HList div_1) throws AppException {
		String Param1 = hl.getString("Param1");
		HList hl_iaa1Lst = new HList();

		// 取得计发参数
		hl_iaa1Lst = ConfirmAAS.retrieveCalcRule(Param1);
		// Each rule row's eia008 is filled in place before calculation, first from the request and
		// then possibly from the grid.
		for (int row = 0; row < hl_iaa1Lst.getRowCount(); row++) {
			if (ObjectUtil.equals("", hl_iaa1Lst.getString("eia013", row))) {

			} else {

				// 计算规则中，如果，选择【使用】页面的要素，取这一要素的值
				String eia013 = hl_iaa1Lst.getString("eia013", row);

				System.out.println(eia013 + "是计发表一行中字段eia013的值，该值是页面【元素】");
				// The request value named by eia013 replaces eia008 only when that key is present;
				// otherwise the rule's own value stays.
				if (hl.get(eia013) != null) {
					hl_iaa1Lst.set("eia008", hl.getString(eia013),
							row);// iaa1表HList
				}
			}
			// 判断没有取到的数据。
			if (hl_iaa1Lst.getString("aaa036", row) == null
					&& ObjectUtil
							.equals(hl_iaa1Lst.getString("eia006", row), "0")
					&& ObjectUtil
							.equals(hl_iaa1Lst.getString("eia013", row), "")) {
				// Reached only for rows with a null aaa036, an eia006 of "0" and an empty eia013,
				// so rows tied to a page element never read the grid.
				String eia004 = hl_iaa1Lst.getString("eia004", row);
				HList hl_grid = new HList();
				hl_grid = (HList) hl.get("gridcon");
				String tempEia004 = null;
				int line = -1;
				for (int j = 0; j < hl_grid.getRowCount(); j++) {
					tempEia004 = hl_grid.getString("eia004", j);
					if (ObjectUtil.equals(tempEia004, eia004)) {
						line = j;
					}
				}
				// line stays -1 when nothing matches, and a null grid eia008 is also skipped, so
				// eia008 keeps its rule value in both cases.
				if (line != -1 && hl_grid.getString("eia004", line) != null) {
					String eia008 = hl_grid.getString("eia008", line);
					if (eia008 != null) {
						hl_iaa1Lst.set("eia008", eia008, row);
					}
				}
			}
		}
		// 计算个人待遇、发放次月及计发月
		try {
			ConfirmAAS aas = new ConfirmAAS();
			aas.setHl_iaa1Lst(hl_iaa1Lst);

			hl_iaa1Lst = aas.calcBenefit(hl_iaa1Lst, div_1);
			// calSucc works on the list that calcBenefit returns, so the two calls stay in this
			// order.
			hl_iaa1Lst = aas.calSucc(hl_iaa1Lst);
		} catch (AppException e) {
			// Only the original failure's message is kept, with a prefix that marks the
			// calculation step.
			throw new AppException("【计算】 失败，原因是: " + e.getMessage());

		}
	}

}
