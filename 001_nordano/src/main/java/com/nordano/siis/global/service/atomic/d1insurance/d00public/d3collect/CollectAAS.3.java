package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;

import java.util.Date;

public class CollectAAS extends RefineSupport {

	/**
	 * 计算住房月度划拨汇总缴费明细
	 */
	private static HList getCollectDetail_zf(HList hl) throws AppException
	{
		// Builds one detail row per month from a single summary row, and returns an empty list
		// when no branch below applies.
		HList rtnHL = new HList();	 // 返回信息
		HList tmpHL = new HList();	 // 临时变量
		HList tmp1HL = new HList();	 // 临时变量
		// 判断记账方式（全汇总）
		if(ObjectUtil.equals(hl.getString("eaa278"), "1"))
		{
			throw new AppException("暂时没实现记账方式全部汇总!");
		}
		// 判断记账方式（按年汇总）
		if(ObjectUtil.equals(hl.getString("eaa278"), "2"))
		{
			throw new AppException("暂时没实现记账方式按年汇总!");
		}
		// 不汇总才走
		if(ObjectUtil.equals(hl.getString("eaa278"), "3")||ObjectUtil.equals(hl.getString("type"), "0"))
		{
			tmpHL.set("aae020_bl", hl.getDouble("aaa042"));// 公司缴纳比例
			tmpHL.set("aae022_bl", hl.getDouble("aaa041"));
			tmpHL.set("aae024_bl", hl.getDouble("aaa046"));
			tmpHL.set("aae026_bl", hl.getDouble("aaa048"));
			tmpHL.set("aae028_bl", hl.getDouble("aaa050"));
			tmpHL.set("aae021_bl", hl.getDouble("aaa043"));// 个人缴纳比例
			tmpHL.set("aae023_bl", hl.getDouble("aaa045"));
			tmpHL.set("aae025_bl", hl.getDouble("aaa047"));
			tmpHL.set("aae027_bl", hl.getDouble("aaa049"));
			tmpHL.set("aae029_bl", hl.getDouble("aaa051"));
			
			// In area 330200 both medical rates are zero. Elsewhere they reuse the same inputs as
			// aae020_bl and aae026_bl.
			if(ObjectUtil.equals(CodeUtil.getValue("AREA_ID"), "330200"))
			{
				tmpHL.set("eae371_bl", 0);// 医疗统筹比例
				tmpHL.set("eae372_bl", 0);// 医疗单独比例
			} 
			else
			{
				tmpHL.set("eae371_bl", hl.getDouble("aaa042"));// 医疗统筹比例
				tmpHL.set("eae372_bl", hl.getDouble("aaa048"));// 医疗单独比例
			}

			// Month i falls i months after aae041, and each row counts as one month. An eac003 of
			// zero or less produces no rows.
			for(int i=0; i < hl.getInt("eac003"); i++)
			{
				rtnHL.set("aaz159", hl.getLong("aaz159"), i);//个人编号
				rtnHL.set("eac070", hl.getString("eac070"), i);//账户编号
				rtnHL.set("aae140", hl.getString("aae140"), i);//险种类型
				rtnHL.set("aae002", hl.getLong("aae002"), i);//所属期
				rtnHL.set("eae253", hl.getLong("eae253"), i);
				rtnHL.set("aae003", DateUtil.addMonths(hl.getLong("aae041"), i), i);//业务发生日期
				rtnHL.set("aae226", DateUtil.addMonths(hl.getLong("aae041"), i), i);//业务发生日期
				rtnHL.set("eac003", 1, i);
				rtnHL.set("eac302", hl.getString("eac302"), i);//记账批次号
				rtnHL.set("eaz247", hl.getString("eaz247"), i);//记账原因
				
				// Stays 0 when eaa277 is not "1", "2" or "3" and type is not "0", so that month is
				// calculated on a zero base.
				double aae180 = 0;   // 缴费基数
				if(ObjectUtil.equals(hl.getString("eaa277"), "1") || ObjectUtil.equals(hl.getString("type"), "0"))
				{	// 判断缴费基数递增方式（不递增）
					// Type "0" takes the base as given. Otherwise the base and eaa275 go through
					// the database function calc_jfje.
					if(ObjectUtil.equals(hl.getString("type"), "0"))
					{
						aae180 = hl.getDouble("aae180");
					}
					else
					{
						aae180 = new HList().setSql("select sbk_util_jf.calc_jfje(:aae180,:eaa275) aae180 from dual")//--附加比率不为零,计算复核缴费金额
								 .setSqlParam("aae180",hl.getDouble("aae180"))
								 .setSqlParam("eaa275",hl.getDouble("eaa275"))
								 .retrieve().getDouble("aae180");
					}
				}
				else
				{	// 判断缴费基数递增方式（按月递增）
					if(ObjectUtil.equals(hl.getString("eaa277"), "2"))
					{
						throw new AppException("暂时没实现基数按月递增!");
					}
					else if(ObjectUtil.equals(hl.getString("eaa277"), "3"))
					{	// 判断缴费基数递增方式（按年递增）
						throw new AppException("暂时没实现基数按年递增!");
					}
				}
				
				tmpHL.set("aae180", aae180);//缴费基数
				// The rates in tmpHL are set once before the loop, so only the base changes
				// between months.
				tmp1HL = calcCollectFund(tmpHL);
				
				double aae020 = tmp1HL.getDouble("aae020");
				double aae022 = tmp1HL.getDouble("aae022");
				double aae024 = tmp1HL.getDouble("aae024");
				double aae026 = tmp1HL.getDouble("aae026");
				double aae028 = tmp1HL.getDouble("aae028");
				double aae021 = tmp1HL.getDouble("aae021");
				double aae023 = tmp1HL.getDouble("aae023");
				double aae025 = tmp1HL.getDouble("aae025");
				double aae027 = tmp1HL.getDouble("aae027");
				double aae029 = tmp1HL.getDouble("aae029");
				double eae371 = tmp1HL.getDouble("eae371");
				double eae372 = tmp1HL.getDouble("eae372");
				double aae058 = tmp1HL.getDouble("aae058");
				
				rtnHL.set("aae058", aae058, i);
				rtnHL.set("aae020", aae020, i);//公司缴纳基本养老保险费
				rtnHL.set("aae022", aae022, i);//公司缴纳失业保险费
				rtnHL.set("aae024", aae024, i);//公司缴纳基本医疗保险统筹费
				rtnHL.set("aae026", aae026, i);//公司缴纳工伤保险费
				rtnHL.set("aae028", aae028, i);//公司缴纳生育保险费
				rtnHL.set("aae021", aae021, i);//个人缴纳基本养老保险费
				rtnHL.set("aae023", aae023, i);//个人缴纳失业保险费
				rtnHL.set("aae025", aae025, i);//个人缴纳基本医疗保险统筹费
				rtnHL.set("aae027", aae027, i);//个人缴纳工伤保险费
				rtnHL.set("aae029", aae029, i);//个人缴纳生育保险费
				rtnHL.set("eae371", eae371, i);//医疗保险统筹
				rtnHL.set("aae180", aae180, i);//缴费基数
				rtnHL.set("aaz289", hl.getString("aaz289"), i);//记录序列号
				// 判断险种类型（公务员补助）
				if(ObjectUtil.equals(hl.getString("aae140"), "31"))
				{
					rtnHL.set("eae372", eae372, i);
				}else{
					rtnHL.set("eae372", 0, i);
				}
				rtnHL.set("eac157", hl.getString("eac157"), i);
				rtnHL.set("eac158", hl.getString("eac158"), i);
				rtnHL.set("eac300", hl.getString("eac300"), i);//个人比例明细
				rtnHL.set("eac303", hl.getString("eac303"), i);//月工资明细
			}
			return rtnHL;
		}
		return rtnHL;
	}
	
	/**
	 * 保险转移，计算转移年度缴费明细
	 */
	private static HList getCollectTransDetail(HList hl) throws AppException
	{
		// Splits each input row by the form of aae001: an earlier four-digit year, a six-digit
		// year-month, or the transfer year itself. Anything else throws.
		HList tmpHL = new HList();				// 临时变量
		HList rtnHL = new HList();				// 返回信息
		HList anconsHL = new HList();			// 年度基数
		
		// 年龄月数
		Long age_month = getAgeMonth(hl.getDate("aac006"), CalendarManager.getCurrentAcym());
		Long aae001 = 0L;
		// 转移所属期
		Long aae035 = hl.getLong("aae035");
		// The transfer year is the first four characters of aae035.
		Long zyyear = Long.valueOf(aae035.toString().substring(0, 4)); 
		String aaa027 = hl.getString("aaa027");
		// 转移年份跨年标识
		int  lnflag = 0;
		String eab208 = hl.getString("eab208");	// 参保类别
		
		HList tmpLst = new HList();
		Double lnhr = 0.0;			// 留存记录保存缴费合计
		for(int j = 0; j < hl.getRowCount(); j++)
		{
			tmpHL.set("aaz159", hl.getLong("aaz159"));				// 个人编号
			tmpHL.set("eac070", hl.getString("eac070"));			// 账户编号
			tmpHL.set("aae140", hl.getString("aae140"));			// 险种类型
			tmpHL.set("eae253", age_month);							// 缴费人员年龄
			// Every transfer row gets batch "6" and reason "0".
			tmpHL.set("eac302", "6");								// 记账批号
			tmpHL.set("eaz247", "0");								// 记账原因
			tmpHL.set("aae058", 0.0);								// 单位及个人缴费合计
			tmpHL.set("aae020", 0.0);								// 公司缴纳基本养老保险费
			tmpHL.set("aae022", 0.0);								// 公司缴纳失业保险费
			tmpHL.set("aae024", 0.0);								// 公司缴纳基本医疗保险费
			tmpHL.set("aae026", 0.0);								// 公司缴纳工伤保险费
			tmpHL.set("aae028", 0.0); 								// 公司缴纳生育保险费
			tmpHL.set("aae021", 0.0);								// 个人缴纳基本养老保险费
			tmpHL.set("aae023", 0.0);								// 个人缴纳失业保险
			tmpHL.set("aae025", 0.0);								// 个人缴纳基本医疗保险
			tmpHL.set("aae027", 0.0);								// 个人缴纳工伤保险费
			tmpHL.set("aae029", 0.0);								// 个人缴纳生育保险费
			tmpHL.set("eae371", 0.0);								// 统筹基金支出
			tmpHL.set("eae372", 0.0);								// 基本医疗保险个人账户基金支出
			tmpHL.set("aaz289", hl.getString("aaz289"));			// 记录序列号
			tmpHL.set("eac157", hl.getString("eac157"));
			tmpHL.set("eac158", hl.getString("eac158"));
			tmpHL.set("eac300", hl.getString("eac300",j));			// 个人比例明细
			tmpHL.set("eac301", hl.getString("eac301",j));			// 单位比例明细
			tmpHL.set("eac303", hl.getString("eac303",j));			// 缴费基数明细
			tmpHL.set("eac304", hl.getString("eac304",j));			// 上年月平均工资
			tmpHL.set("aae078", hl.getString("aae078",j));			// 参保处理状态
			tmpHL.set("aae079", hl.getLong("aae079",j));			// 银行特约扣款标志
			tmpHL.set("eaz351", hl.getString("eaz351",j));			// journal主键

			// A null month count becomes 0, so the four-digit branches emit no rows for it.
			int	   eac003 = ObjectUtil.nvl(hl.getInt("eac003",j),0);// 缴费月数
			aae001 = hl.getLong("aae001", j);						// 转移年度
			
			// For an earlier year, only the personal pension and unemployment amounts are
			// computed. All other amounts stay at the zeros set above.
			if((aae001.toString().length() == 4) && (aae001 < zyyear)) {
				lnflag = 1;//判断是否跨年(上一年)标识
				for(int i = 0; i < eac003; i++) {
					Double pvavwg = 0.0;
					if(ObjectUtil.equals(eab208, "03"))			// 判断参保类别
					{
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					}
					else
					{
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}
					tmpHL.set("aae002", hl.getLong("aae002",j));	// 所属期
					tmpHL.set("aae003", DateUtil.addMonths(hl.getLong("aae041",j), i));// 业务发生日期
					tmpHL.set("aae226", DateUtil.addMonths(hl.getLong("aae041",j), i));// 业务发生日期
					tmpHL.set("eac003", 1);							// 缴费月数
					double aae180 = hl.getDouble("aae180",j);
					tmpHL.set("aae180", aae180);					// 缴费基数
					
					tmpLst.setSql("select sbk_util_jf.format_je("+aae180+"*"+hl.getDouble("aaa043",j)+") aae021,sbk_util_jf.format_je("+aae180+"*"+hl.getDouble("aaa045",j)+") aae023 from dual");
					tmpLst.retrieve();
					tmpHL.set("aae021", tmpLst.getDouble("aae021"));// 个人缴纳基本养老保险费
					tmpHL.set("aae023", tmpLst.getDouble("aae023"));// 个人缴纳失业保险费
			         
					// Running total of those two amounts across all earlier-year rows, used for
					// the balancing row after the loop.
					lnhr = NumberUtil.add(lnhr,NumberUtil.add(tmpLst.getDouble("aae021"), tmpLst.getDouble("aae023")));
					
					// Base divided by the average wage, to 4 places. For example, 5000 / 6000
					// gives 0.8333.
					tmpHL.set("eaz265", NumberUtil.div(aae180, pvavwg, 4));   // 折算系数
					rtnHL.add(tmpHL);
				}
				continue;
			}
			if(aae001.toString().length() == 6) {
				// 年月
				int month = hl.getInt("eac003",j);	// 判断缴费月数
				int ln_eac003=1;		// 判断所属期是年还是月
				Long  yearno = 0L;
				// A zero month count means the span comes from aae041 to aae042. The +1 makes it
				// inclusive, so the same start and end month gives 1. These rows then carry eac003
				// 0.
				if(month == 0) {
					ln_eac003 = 0;
					month = DateUtil.monthsBetween(hl.getInt("aae041",j), hl.getInt("aae042",j))+1;
				}
				HList blLst = new HList();
				double aae180 = hl.getDouble("aae180",j);		// 缴费基数
				for(int i = 0; i < month; i++) {
					Long aae003 = DateUtil.addMonths(hl.getLong("aae041",j), i);
					// Looked up by aae001, not by the month, so every iteration of this loop gets
					// the same work year.
					anconsHL.setSql("select acyear from sbcc_sbds_ancons where :aae001 between stym and edym and aaa027=:aaa027")
							.setSqlParam("aae001", aae001)
							.setSqlParam("aaa027", aaa027)
							.retrieve();
					yearno = anconsHL.getLong("acyear");
					// Rates and amounts are recalculated only when that year is the transfer year.
					// Otherwise the amounts already in tmpHL are kept.
					if(ObjectUtil.equals(yearno, zyyear)) {		// 获取当年的费率和基数，每年需要调基数
						try{
							blLst = getAa05(hl.getString("aaa027"), aae001, hl.getString("aaz289"), age_month.doubleValue());
						}catch(AppException ex){
							blLst.set("aaa041", hl.getDouble("aaa041",j));
							blLst.set("aaa042", hl.getDouble("aaa042",j));
							blLst.set("aaa046", hl.getDouble("aaa046",j));
							blLst.set("aaa048", hl.getDouble("aaa048",j));
							blLst.set("aaa050", hl.getDouble("aaa050",j));
							blLst.set("aaa043", hl.getDouble("aaa043",j));
							blLst.set("aaa045", hl.getDouble("aaa045",j));
							blLst.set("aaa047", hl.getDouble("aaa047",j));
							blLst.set("aaa049", hl.getDouble("aaa049",j));
							blLst.set("aaa051", hl.getDouble("aaa051",j));
						}
						blLst = blFormat(blLst);
						blLst.set("aae180", aae180);				// 缴费基数
						// The amounts are read back from blLst below, not from a returned list.
						calcCollectFund(blLst);			// 调用缴费公式
						tmpHL.set("aae058", blLst.getDouble("aae058"));
						tmpHL.set("aae020", blLst.getDouble("aae020"));
						tmpHL.set("aae022", blLst.getDouble("aae022"));
						tmpHL.set("aae024", blLst.getDouble("aae024"));
						tmpHL.set("aae026", blLst.getDouble("aae026"));
						tmpHL.set("aae028", blLst.getDouble("aae028"));
						tmpHL.set("aae021", blLst.getDouble("aae021"));
						tmpHL.set("aae023", blLst.getDouble("aae023"));
						tmpHL.set("aae025", blLst.getDouble("aae025"));
						tmpHL.set("aae027", blLst.getDouble("aae027"));
						tmpHL.set("aae029", blLst.getDouble("aae029"));
						tmpHL.set("eae371", blLst.getDouble("eae371"));
						tmpHL.set("eae372", blLst.getDouble("eae372"));
					}
					Double pvavwg = 0.0;
					if(ObjectUtil.equals(eab208, "03")) {	// 判断参保类别
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));		// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					} else {
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));		// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}
					
					tmpHL.set("aaz159", hl.getLong("aaz159"));	// 个人编号
					tmpHL.set("eac070", hl.getString("eac070"));// 账户编号
					tmpHL.set("aae140", hl.getString("aae140"));// 险种类型
					tmpHL.set("aae002", aae001);				// 所属期
					tmpHL.set("aae003", aae003);				// 业务发生日期
					tmpHL.set("aae226", aae003);				// 业务发生日期
					tmpHL.set("eac003", ln_eac003);				// 缴费月数
					tmpHL.set("aae180", aae180);				// 缴费基数
					// Here aae079 takes the period aae001 in place of the row's input value.
					tmpHL.set("aae079", aae001);				// 银行特约扣款标志
					tmpHL.set("eaz265", NumberUtil.div(aae180, pvavwg, 4));// 折算系数保留4位小数
					rtnHL.add(tmpHL);
				}
				continue;
			}
			if((aae001.toString().length() == 4) && (ObjectUtil.equals(aae001, zyyear))) {
				// 年
				double aae180 = hl.getDouble("aae180",j);	// 缴费基数
				HList blLst = new HList();
				for(int i = 0; i < eac003; i++) {
					Long aae003 = DateUtil.addMonths(hl.getLong("aae041",j), i);
					anconsHL.setSql("select acyear from sbcc_sbds_ancons where :aae003 between stym and edym and aaa027=:aaa027")
							.setSqlParam("aae003", aae003)
							.setSqlParam("aaa027", aaa027)
							.retrieve();
					Double pvavwg = 0.0;
					if(ObjectUtil.equals(eab208, "03")) {	// 判断参保类别
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("pvyavwg"));		// 职工：按缴费时对应的上一工作年度月平均工资四舍五入保留两位小数
					} else {
						pvavwg = NumberUtil.round(getSbdsAncons(aaa027, aae001).getDouble("ctyavwg"));		// 灵活：按缴费时对应的市平均工资四舍五入保留两位小数
					}	
					// In the current-year branch, rates are looked up for each month's own date
					// aae003.
					try{
						blLst = getAa05(hl.getString("aaa027"), aae003, hl.getString("aaz289"), age_month.doubleValue());
					}catch(AppException ex){
						blLst.set("aaa041", hl.getDouble("aaa041",j));
						blLst.set("aaa042", hl.getDouble("aaa042",j));
						blLst.set("aaa046", hl.getDouble("aaa046",j));
						blLst.set("aaa048", hl.getDouble("aaa048",j));
						blLst.set("aaa050", hl.getDouble("aaa050",j));
						blLst.set("aaa043", hl.getDouble("aaa043",j));
						blLst.set("aaa045", hl.getDouble("aaa045",j));
						blLst.set("aaa047", hl.getDouble("aaa047",j));
						blLst.set("aaa049", hl.getDouble("aaa049",j));
						blLst.set("aaa051", hl.getDouble("aaa051",j));
					}
					blLst = blFormat(blLst);
					blLst.set("aae180", aae180);				// 缴费基数
					calcCollectFund(blLst);			// 调用缴费公式
					
					tmpHL.set("aae002", aae003);				// 所属期
					tmpHL.set("aae003", aae003);				// 业务发生日期
					tmpHL.set("aae226", aae003);				// 业务发生日期
					tmpHL.set("eac003", 1);						// 缴费月数
					tmpHL.set("aae180", aae180);				// 缴费基数
					tmpHL.set("aae058", blLst.getDouble("aae058"));
					tmpHL.set("aae020", blLst.getDouble("aae020"));
					tmpHL.set("aae022", blLst.getDouble("aae022"));
					tmpHL.set("aae024", blLst.getDouble("aae024"));
					tmpHL.set("aae026", blLst.getDouble("aae026"));
					tmpHL.set("aae028", blLst.getDouble("aae028"));
					tmpHL.set("aae021", blLst.getDouble("aae021"));
					tmpHL.set("aae023", blLst.getDouble("aae023"));
					tmpHL.set("aae025", blLst.getDouble("aae025"));
					tmpHL.set("aae027", blLst.getDouble("aae027"));
					tmpHL.set("aae029", blLst.getDouble("aae029"));
					tmpHL.set("eae371", blLst.getDouble("eae371"));
					tmpHL.set("eae372", blLst.getDouble("eae372"));
					tmpHL.set("aae079", aae003);				// 银行特约扣款标志
					tmpHL.set("eaz265", NumberUtil.div(hl.getDouble("aae180",j), pvavwg, 4));// 折算系数保留4位小数
					rtnHL.add(tmpHL);
				}
				continue;
			}else {
				throw new AppException("缴费年度不正确,不能大于转移年度");
			}
		}
		// When any earlier-year row was present, one balancing row is appended. It holds lnps
		// minus the summed personal amounts in aae023, dated December of the year before the
		// transfer year.
		if(lnflag == 1) {
			
			Double lnps = NumberUtil.sub(hl.getDouble("lnps"), lnhr);// 计算留存差额
			// The previous year times 100, plus 12.
			Long aae002 = (((zyyear - 1) * 100) + 12) ;		// 上一年12月
			
			// Fields not set here carry over from the last row built in the loop.
			tmpHL.set("aae002", aae002);								// 所属期
			tmpHL.set("aae003", aae002);								// 业务发生日期
			tmpHL.set("aae226", aae002);								// 业务发生日期
			tmpHL.set("eac003", 0);											// 缴费月数
			tmpHL.set("aae180", 0.0);										// 缴费基数
			tmpHL.set("aae023", lnps);									// 本年转移借方发生额
			tmpHL.set("aae079", (String.valueOf((zyyear-1)))+"12");					// 银行特约扣款标志
			tmpHL.set("eaz265", 0);											// 折算系数
			rtnHL.add(tmpHL);
		}
		return rtnHL;
	}
	
	
	/**
	 * 查询年龄月：保留返回年龄
	 */
	private static Long getAgeMonth(Date aac006, Long ym) throws AppException
	{
		// Returns the agemonth column produced by get_cnlys for birth date aac006 at period ym.
		HList hl = new HList();
		hl.setSql("select sbk_util_jf.get_cnlys(:aac006,:ym) agemonth from dual");
		hl.setSqlParam("aac006", aac006);
		hl.setSqlParam("ym", ym);
		hl.retrieve();
		
		return hl.getLong("agemonth");
	}
	
	
	/**
	 * 获取缴费人员年龄与月份
	 * @return: 输出人员年龄与月份的Double数值。
	 */
	private static Double getAgeYM(Date aac006, Long ym) throws AppException
	{
		// 年龄月数折算为“年.月”形式，如38个月为3.02
		return Double.valueOf(NumberUtil.format(Double.valueOf(getAgeMonth(aac006,ym)/12+getAgeMonth(aac006,ym)%12*0.01), "0.00")) ;
	}
	
	
}
