/*
 * Gathers payment lookups as static calls. The new-key methods forward to the entity classes of
 * this package, three of which are package-private and reachable from outside only here.
 * Benefitbatadj runs a stored procedure. The two getFixBenefitItem overloads query aa17: one by
 * item code, and one by person, benefit category and start time. The second depends on getaaz159
 * to resolve the person's ac20 relation id first.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment;

import java.math.BigDecimal;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

public class PaymentAAS extends RefineSupport {
	public PaymentAAS( RefineBean rebean ) throws AppException {
		super( rebean );
	}

	/**
	 * 构造aaz178的新值
	 */
	public static Long newAaz178() throws AppException {
		// The public wrappers let callers outside this package reach the sequences of AC61, AC82
		// and AC83, whose classes are package-private.
		return AC60.newAaz178();
	}

	/**
	 * 构造aaz179的新值
	 */
	public static Long newAaz179() throws AppException {
		return AC61.newAaz179();
	}

	/**
	 * 构造eaz047的新编号
	 */
	public static Long newEaz047() throws AppException {
		return AC82.newEaz047();
	}

	/**
	 * 构造eaz048的新值
	 */
	public static Long newEaz048() throws AppException {
		return AC83.newEaz048();
	}

	@ReParamColTypes( "{aaz308(业务类型)：'Number'}" )
	@ReReturnColTypes( "{}" )
	public static void Benefitbatadj(Long aaz308) throws AppException {

		// aaz308 is written straight into the call text, so a null Long becomes the word null
		// inside the procedure call.
		SQLUtil.callProcedure( "{ SBK_UTIL_OLD.P_BenefitBatAdj("
				+ aaz308+ ") }" );

	}

	/**
	 * 根据待遇项数据项编码获得待遇上的固定数据
	 * 
	 * @param aaa036
	 * @throws AppException 待遇项目不存在时
	 */
	@ReParamColTypes( "{aaa036(业务类型)：'String'}" )
	@ReReturnColTypes( "{aaa036(待遇项目代码):'String',aaa027(统筹区):'String',aaa037(待遇项目名称):'String', aae140(险种类型):'String',eae003(待遇类别):'String', "
						+"eae004(待遇项目支付类型：0－固定，1－临时) :'String',eae005(统筹类型：0－统筹内，1－统筹外):'String', aaa157(基金列支类型(基金款项代码):'String',"
						+"eae036(医保划帐基数标志：0 不是，1 是):'String', eae050(抚恤金基数标志：0 不是，1 是):'String', eae060(是否和人员工龄相关):'String',"
						+"eae061(待遇金额和工龄之间关系，其中工龄用符号 n 表示，如： 2 * n + 1) :'String', eae062(收支类别::[0 职工终止 1 退休 "
						+"2 退休终止 3大病 4工伤 5 生育 6 失业 7供养 8被征地 9 其他]):'String', eae063(个人帐户支付类型：0 统筹支付，1 个帐支付，2 其他（按照退休档案个帐比例支付），3：高龄账户支出项目，4：缴费年限账户支出，5：缴费补贴账户支出):'String', " +
						"aae100(有效标记::1有效 0无效):'String'}" )
	public static HList getFixBenefitItem(String aaa036) throws AppException {
		HList hl_benefitItem = new HList();

		String aaa036Literal;
		try {
			// The code is normalized through BigDecimal before it goes into the query, so " 007 "
			// becomes 7 and 1.5E2 becomes 150.
			aaa036Literal = new BigDecimal(aaa036.trim()).toPlainString();
		} catch (RuntimeException e) {
			// A null code raises a NullPointerException and a non-numeric code a
			// NumberFormatException; both end here with the same message that an unknown item
			// gets.
			throw new AppException("待遇项目（"+aaa036+"）不存在！");
		}

		hl_benefitItem.retrieve("select t.* from Aa17 t where t.aaa036="
				+ aaa036Literal);
		
		// No matching row is reported with the same not-found message, so callers can rely on a
		// non-empty result.
		if(hl_benefitItem.getRowCount()==0){
			throw new AppException("待遇项目（"+aaa036+"）不存在！");
		}
		
		return hl_benefitItem;
	}
	
	/**
	 * 根据人员内码、待遇类别和待遇开始时间获得待遇项目编码
	 * 
	 * @param aac001 人员内码
	 * @param eae003 待遇类别
	 * @param eae007 待遇开始时间
	 */
	@ReParamColTypes( "{aac001(人员内码)：'Number',"
		+"eae003(待遇类别)：'String',"
		+"eae007(待遇开始时间)：'Number'}" )
	@ReReturnColTypes( "{aaa036(待遇编码)：'String'}" )
	public static HList getFixBenefitItem(Long aac001 , String eae003,Long eae007) throws AppException {
		HList hl_itemsList = new HList();
		HList hl_ac61List = new HList();
		// aaz159 is 0 when no single ac20 row matches, so the query then looks only for ac82 rows
		// whose aaz159 is 0.
		Long aaz159 = getaaz159(aac001,  eae003);
		// Keeps item codes whose ac83 row has eac064 at or after eae007 and whose aa17 row has
		// eae051 '2'. The distinct removes codes repeated across several ac83 rows.
		hl_ac61List.retrieve("select distinct(c.aaa036) from Aa17 b ,Ac83 c, Ac82 d  where c.eaz047=d.eaz047 and c.eac064>="
				+ eae007 +" and d.aaz159="+aaz159+" and c.aaa036=b.aaa036 and  b.eae051='2' ");
		// Each distinct code is put into its own HList at index i and passed to hl_itemsList.set.
		for(int i=0 ; i<hl_ac61List.getRowCount();i++){
			HList hl_items = new HList();
			String aaa036 = hl_ac61List.getString("aaa036", i);
			hl_items.set("aaa036", aaa036, i);
			hl_itemsList.set(hl_items);
		}
		return hl_itemsList;
	}
	/**
	 * 根据人员内码获得待遇项目参保关系表主键
	 * @param aac001人员内码
	 * @param eae003待遇类别
	 * @return 参保关系ID，未找到唯一记录时为0
	 */
	@ReParamColTypes( "{aac001(人员内码)：'Number'," +
			"eae003(待遇类别)：'String'}" )
	@ReReturnColTypes( "{aaz159(人员参保关系ID)：'Number'}" )
	public static Long getaaz159(Long aac001 , String eae003) throws AppException {
		// 0 is the value for "not found", and it also covers the case where several ac20 rows
		// match.
		Long aaz159 = 0l;
		HList hl_ac20 = new HList();
		hl_ac20.retrieve("select * from Ac20 where aac001="+aac001+" and aae140='"+ quoteLiteral(eae003) +"'");
		// Only exactly one row counts: with two ac20 rows for the same person and category, the
		// result stays 0.
		if(hl_ac20.getRowCount()==1){
			aaz159 = hl_ac20.getLong("aaz159");
		}
		return aaz159;
	}

	private static String quoteLiteral(String value) {
		// Doubles each single quote so the value stays inside its SQL literal, e.g. O'B becomes
		// O''B. A null value becomes the text null.
		return String.valueOf(value).replace("'", "''");
	}
	
	

}
