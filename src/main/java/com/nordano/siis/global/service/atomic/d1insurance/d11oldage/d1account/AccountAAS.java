/*
 * Static query helpers for old-age account data: each method builds Oracle SQL, runs it through
 * HList and returns either raw SQL text, an HList row set, or an IC90/IC91 wrapper. getAcctView
 * only returns an inline view for callers to embed, while the other methods execute their queries
 * at once, several of them reusing one HList for successive retrieves. getIc90OutProOne fills a
 * fresh HList with amount columns, and getIc90OutProTwo derives totals from an HList that must
 * already hold those columns plus aaz159, eab208 and d98bj. The login region from LoginManager and
 * the current period from CalendarManager feed many of the queries, so results depend on the
 * session calling them.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;

/**
 * All query methods are static and need no instance; the constructor only hands the bean to
 * RefineSupport.
 */
public class AccountAAS extends RefineSupport {
	public AccountAAS(RefineBean rebean) throws AppException {
		super(rebean);
	}

	/**
	 * 获取acct视图
	 */
	public static String getAcctView() throws AppException {
		// The text is a parenthesised subquery that is never executed here, so callers must place
		// it in a FROM clause and alias it. Grouping by the eight key columns yields one row per
		// key combination, and the decode calls on eac227 split each sum by category code ('11',
		// '12', '21', '22').
		StringBuffer sql = new StringBuffer();
		sql.append( "( select aae001,aac001,aae140,aaz159,eac221,eac222,eac070,eac038, " );
		sql.append( "sum(decode(eac227,'21',aae180,0)) dnzcjfjs, " );//当年在册缴费基数
		sql.append( "sum(decode(eac227,'22',aae180,0)) dnbjjfjs, " );//当年补缴缴费基数
		sql.append( "sum(eac003) ljjfys," );//累计缴费月数
		sql.append( "sum(eac325) ljtyqjfys," );//累计退养前缴费月数
		sql.append( "sum(decode(eac227,'21',eac003,'22',eac003,0)) dnjfys," );//当年缴费月数
		sql.append( "sum(decode(eac227,'22',eac003,0)) dnbjys," );//当年补缴月数
		sql.append( "sum(aic164) grljzs," );//个人累计积累
		sql.append( "sum(eac324) grtyqljzs," );//个人退养前累计积累
		sql.append( "sum(decode(eac227,'21',aic164,'22',aic164,0)) dnljzs," );//当年积累
		sql.append( "sum(decode(eac227,'22',aic164,0)) dnbjzs," );//当年补缴积累
		// gzljje adds all ten amount columns, while gzgrljje keeps only aae023 and aae264; the
		// '11'-only variants below reuse the same column sets.
		sql.append( "sum(aae021+aae023+aae025+aae027+aae029+aae263+aae264+aae265+aae266+aae267) gzljje," );//工资累计计发金额
		sql.append( "sum(aae023+aae264) gzgrljje," );//工资个人累计计发金额
		sql.append( "sum(decode(eac227,'11',aae021+aae023+aae025+aae027+aae029+aae263+aae264+aae265+aae266+aae267,0))  gzlnbx, " );//工资离休部分本息
		sql.append( "sum(decode(eac227,'11',aae023+aae264,0))  gzgrlnbx," );//工资个人离休部分本息
		sql.append( "sum(decode(eac227,'21',aae021+aae023+aae025+aae027+aae029,'22',aae021+aae023+aae025+aae027+aae029,0)) gzbnbj," );//工资补征本金
		sql.append( "sum(decode(eac227,'21',aae023,'22',aae023,0)) gzgrbnbj," );//工资个人补征本金
		sql.append( "sum(decode(eac227,'21',aae021,'22',aae021,0)) gzdwbnbj," );//工资单位补征本金
		sql.append( "sum(decode(eac227,'21',aae025,'22',aae025,0)) gzspbnbj," );//工资审批补征本金

		sql.append( "sum(decode(eac227,'22',aae023,0)) gzbjgrbnbj," );//工资补缴个人补征本金
		sql.append( "sum(decode(eac227,'22',aae021,0)) gzbjdwbnbj," );//工资补缴单位补征本金
		sql.append( "sum(decode(eac227,'22',aae025,0)) gzbjspbnbj," );//工资补缴审批补征本金

		// Each of the five interest columns is zeroed only for eac227 '11', so every other
		// category counts here, '12' included. A row with eac227 '12' and aae263 = 5 therefore
		// adds 5 to both gzlx and gzlnlx.
		sql.append( "sum(decode(eac227,'11',0,aae263)+decode(eac227,'11',0,aae264)+decode(eac227,'11',0,aae265)+decode(eac227,'11',0,aae266)+decode(eac227,'11',0,aae267)) gzlx," );//工资利息
		sql.append( "sum(decode(eac227,'11',0,aae264)) gzgrlx," );//工资个人利息
		sql.append( "sum(decode(eac227,'12',aae263+aae264+aae265+aae266+aae267,0)) gzlnlx," );//工资离休利息
		sql.append( "sum(decode(eac227,'12',aae264,0)) gzgrlnlx," );//工资个人离休利息
		sql.append( "sum(decode(eac227,'21',aae263+aae264+aae265+aae266+aae267,'22',aae263+aae264+aae265+aae266+aae267,0)) gzbnlx," );//工资补征利息
		sql.append( "sum(decode(eac227,'21',aae264,'22',aae264,0)) gzgrbnlx " );//工资个人补征利息

		sql.append( "from sbdv_acf1  group by aae001,aac001,aae140,aaz159,eac221,eac222,eac070,eac038) " );
		return sql.toString();
	}

	/**
	 * 获取社保凭证信息
	 * 
	 * @param aaz159
	 * @throws AppException
	 */
	@ReParamColTypes("{aaz308:'Long'}")
	public static IC91 getSbpzIc91(Long aaz159) throws AppException {
		// Reads one period window: stym becomes aae041 and edym moved back 12 months becomes
		// aae042, taken from the row whose range contains the accounting month of the login
		// region. Both bounds are pasted into the SQL text below.
		HList hlist = new HList().retrieve(new StringBuilder("select stym as aae041,sbf_addmons(edym,-12) as aae042 ").append(
				"from sbcc_sbds_ancons where sbf_acym('").append(LoginManager.getCurrentAaa027()).append("') between stym and edym").toString());
		Long aae041 = hlist.getLong("aae041");
		Long aae042 = hlist.getLong("aae042");
		// The inner select groups ac43 rows of this aaz159 into segments keyed by the computed
		// year, the year prefix of aae003 and the wage and amount values. A change in any of those
		// starts a new segment. Ratios are amount / aae180 rounded to 3 places, or 0 when aae180
		// is 0; aae180 1000 with aae020 200 gives cpbl 0.2.
		StringBuffer sql = new StringBuffer();
		sql.append("select c.aaa020, ");// 行政区划代码
		sql.append("c.aaa021, ");
		sql.append("d.acyear aae001,");// 统计年度
		sql.append("d.stym   aae041,");// 开始时间
		sql.append("d.edym   aae042,");// 结束时间
		sql.append("d.months aae202,");// 月数
		sql.append("d.rewage aae180,");// 缴费月平工资
		sql.append("d.cpbl   aaa042,");// 单位缴纳比例
		sql.append("d.cphrbl aaa043,");// 单位缴历史费比例
		sql.append("d.psbl   aaa041,");// 审批缴纳比例
		sql.append("d.aaz159,");// 信息ID
		sql.append("0        aae381, ");// 工资基数
		sql.append("0        aae264, ");// 个人补征利息
		sql.append("0        aae269, ");// 个人储存利息
		sql.append("0        aae265, ");// 单位补征利息
		sql.append("0        aae382, ");// 缴费基数
		sql.append("0        aae273  ");// 单位统筹利息
		sql.append(" from (select a.aaz159,");
		// The year is aae002 when aae002 >= aae041 and aae003 <= aae042, else aae079 when aae079
		// >= aae041 under the same aae003 bound, else the first four digits of aae002.
		sql.append("       (case ");
		sql.append(" when a.aae002 >= " + aae041 + " and a.aae003 <= " + aae042 + " then ");
		sql.append("              aae002  ");
		sql.append("        when a.aae079 >= " + aae041 + " and a.aae003 <= " + aae042 + " then ");
		sql.append("              aae079  ");
		sql.append("         else ");
		sql.append("              to_number(substr(a.aae002, 1, 4)) ");
		sql.append("         end) acyear, ");
		sql.append("      min(a.aae003) stym,");
		sql.append("      max(a.aae003) edym,");
		sql.append("      sum(a.eac003) months,");
		sql.append("      a.aae180 rewage,");
		sql.append("      decode(a.aae180, 0, 0, round( a.aae020 / a.aae180, 3)) cpbl,");
		sql.append("      decode(a.aae180, 0, 0, round( a.aae021 / a.aae180, 3)) cphrbl,");
		sql.append("      decode(a.aae180, 0, 0, round( a.aae022 / a.aae180, 3)) psbl ");
		sql.append(" from ac43 a ");
		sql.append(" where a.aae140 = '11' ");
		sql.append(" and a.eac300 <> '7' and a.eac302 <> '6' ");
		sql.append(" and a.aaz159= ").append(aaz159).append(" ");
		sql.append(" and a.aae078 = '1' ");
		// The GROUP BY repeats the CASE from the select list because Oracle requires the grouped
		// expression; both copies must be edited together.
		sql.append(" group by a.aaz159, ");
		sql.append(" (case ");
		sql.append("  when (a.aae002 >= " + aae041 + " and a.aae003 <= " + aae042 + " ) then ");
		sql.append("     a.aae002 ");
		sql.append("  when (a.aae079 >= " + aae041 + " and a.aae003 <= " + aae042 + " ) then ");
		sql.append("     a.aae079 ");
		sql.append("  else ");
		sql.append("     to_number(substr(a.aae002, 1, 4)) ");
		sql.append("  end), ");
		sql.append("   substr(a.aae003, 1, 4), ");
		sql.append("  a.aae180,a.aae020,a.aae021,a.aae022) d, ");
		// The join adds region columns aaa020/aaa021 via aab301. Ordering by year and start month
		// puts each year's segments in month order, which the gap walk below relies on when it
		// patches row i + 1.
		sql.append("     sbdv_ac20 b,aa12 c ");
		sql.append("  where d.aaz159 = b.aaz159 ");
		sql.append(" and b.aab301 = c.aaa020 ");
		sql.append(" and b.aae140 = '11' ");
		sql.append(" and b.aaz159 = ").append(aaz159).append(" ");
		sql.append(" order by d.acyear, d.stym ");

		hlist = new HList();
		hlist.retrieve(sql.toString());
		// ht is created once and reused for every inserted row.
		HList ht = new HList();
		for (int i = 0; i < hlist.getRowCount(); i++) {
			Long stym = hlist.getLong("aae041", i);//开始时间
			Long edym = hlist.getLong("aae042", i);//结束时间
			Long months = hlist.getLong("aae202", i);//月数
			Long aae001 = hlist.getLong("aae001", i);//统计年度
			Double aae180 = hlist.getDouble("aae180", i);//缴费月平工资
			Double aaa042 = hlist.getDouble("aaa042", i);//单位缴纳比例
			Double aaa043 = hlist.getDouble("aaa043", i);//单位缴历史费比例
			Double aaa041 = hlist.getDouble("aaa041", i);//审批缴纳比例
			// A segment with gaps is one whose summed eac003 differs from the span DateUtil
			// reports between its first and last month. For example, 201801 to 201812 with only 10
			// summed months triggers the month-by-month walk.
			int eac003 = DateUtil.monthsBetween(stym.intValue(), edym.intValue());
			// The region codes come from the first row and are reused for every segment of this
			// aaz159.
			String aaa020 = hlist.getString("aaa020", 0);
			String aaa021 = hlist.getString("aaa021", 0);
			if (!ObjectUtil.equals(eac003, months) && months > 0) {//判断是否有不连续的月 
				Long zjmons = stym;
				// Walks forward from stym and, for each month, counts rows for the following month
				// that have the same wage and the same aae079 year prefix. The first month with no
				// follower ends the continuous part.
				while (zjmons <= edym) {
					sql = new StringBuffer();
					sql.append(" select count(*) as cnt from ac43 where  aaz159 = ").append(aaz159).append(" ");
					sql.append(" and  aae003 = sbf_addmons(").append(zjmons).append(",1)  ");
					// substring(0, 4) needs at least four digits in aae001; it yields the year
					// whether the computed year came from a yyyymm value or a plain year.
					sql.append(" and  substr(aae079,1,4)= ").append(aae001.toString().substring(0, 4)).append(" ");
					sql.append(" and  aae180 = ").append(aae180);
					HList hlist2 = new HList().retrieve(sql.toString());
					Long cnt = hlist2.getLong("cnt");
					if (cnt > 0) {
						zjmons = DateUtil.addMonths(zjmons, 1);
						continue;
					} else {
						//补入刚才遍历到的月数
						ht.set("aaa020", aaa020);
						// The inserted row covers stym through the last continuous month and
						// copies the segment's ratios, with the interest and base fields set to 0.
						ht.set("aaa021", aaa021);
						ht.set("aae001", aae001);
						ht.set("aae041", stym);
						ht.set("aae042", zjmons);
						ht.set("aae202", DateUtil.monthsBetween(stym.intValue(), zjmons.intValue()));
						ht.set("aae180", aae180);
						ht.set("aaa042", aaa042);
						ht.set("aaa043", aaa043);
						ht.set("aaa041", aaa041);
						ht.set("aaz159", aaz159);
						ht.set("aae381", 0);
						ht.set("aae264", 0);
						ht.set("aae269", 0);
						ht.set("aae265", 0);
						ht.set("aae382", 0);
						ht.set("aae273", 0);
						hlist.add(ht, i);

						//查询下一组信息
						sql = new StringBuffer();
						// Finds the first later month with the same wage and year prefix; it
						// becomes the new start of the remaining segment.
						sql.append(" select min(aae003) as zjmons from ac43 ");
						sql.append("  where  aaz159 = ").append(aaz159).append(" ");
						sql.append(" and  aae140 = '11' ");
						sql.append(" and  aae003 > ").append(zjmons).append(" ");
						sql.append(" and  substr(aae079,1,4)= ").append(aae001.toString().substring(0, 4)).append(" ");
						sql.append(" and  aae180 = ").append(aae180).append(" ");
						HList hlist3 = new HList();
						hlist3.retrieve(sql.toString());
						zjmons = hlist3.getLong("zjmons");
						// The updates at i + 1 treat the original segment row as sitting after the
						// inserted one, so its start and month count now describe only the part
						// after the gap.
						hlist.set("aae041", zjmons, i + 1);
						hlist.set("aae202", DateUtil.monthsBetween(zjmons.intValue(), edym.intValue()), i + 1);
						// Ends this walk after one split. Because getRowCount() is re-evaluated on
						// each pass, the shortened remainder at i + 1 gets its own gap check next,
						// so a segment can be split several times.
						break;
					}
				}
			}
		}
		return new IC91(hlist);
	}

	/**
	 * 获取IC90项目一临时信息
	 * 
	 * @param aaz159
	 * @param eab208
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aac001:'Long',aaz159:'Long',aae035:'Date'}")
	public static HList getIc90OutProOne(Long aaz159, String eab208) throws AppException {
		// The queries run in sequence on one HList, and each result is copied into hl_ic90 before
		// the next setSql replaces the statement.
		StringBuffer sql = new StringBuffer();
		HList hl = new HList();
		HList hl_ic90 = new HList();
		sql = new StringBuffer();
		sql.append(" select sum(aae021+aae025+aae263+aae265) lnmdwfd,");//离休人员单位负担费用
		sql.append("        sum(aae023+aae264) lnmpsfd");//离休人员个人负担费用
		sql.append("   from sbdv_acf1 ");
		sql.append("  where aaz159 = :aaz159 ");
		sql.append("    and aae001 = :aae001 ");
		sql.append("    and aae140 = '11' ");
		sql.append("    and nvl(eae329,0)=0 ");
		sql.append("    and eaz247 in ('0','1')");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		// Takes the previous calendar year from CalendarManager.
		hl.setSqlParam("aae001", CalendarManager.getCurrentYearno() - 1L);
		hl.retrieve();
		// A sum over no rows is null, so nvl turns it into 0.0.
		Double eac286 = ObjectUtil.nvl(hl.getDouble("lnmdwfd"), 0.0);
		Double eac287 = ObjectUtil.nvl(hl.getDouble("lnmpsfd"), 0.0);
		hl_ic90.set("eac286", eac286);
		hl_ic90.set("eac287", eac287);

		sql = new StringBuffer();
		// trunc(acym / 100) * 100 + 1 is January of the accounting year; acym 202405 gives 202401.
		// Rows before that month add 3% of aae180 (rounded to 1 place) to eac290, and the
		// remaining rows add to eac297; aae180 3333 contributes 100.0.
		sql.append("Select nvl(sum(round(decode(sign(aae079 - (trunc(sbf_acym(:aab301)/100)*100+1)),- 1,aae180,0)*0.03,1)),0) eac290,");
		sql.append("   nvl(sum(round(decode(sign(aae079 - (trunc(sbf_acym(:aab301)/100)*100+1)),- 1,0,aae180)*0.03,1)),0) eac297");
		sql.append(" From ac43");
		sql.append(" Where aaz159=:aaz159");
		sql.append(" and ((aae002>=200605 and aae003 between 199801 and 200512 and eac300='0')");
		sql.append(" or (eac301='7100' and eac303='1750'))");
		sql.append(" and eaz247 in ('0','1') and aae140='11' and nvl(aae180,0)<>0");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.setSqlParam("aab301", LoginManager.getCurrentAaa027());
		hl.retrieve();
		// These two need no Java nvl because the SQL already wraps each sum in nvl(..., 0).
		Double eac290 = hl.getDouble("eac290");//统筹基金单龄加发
		Double eac297 = hl.getDouble("eac297");//个人账户单龄加发
		hl_ic90.set("eac290", eac290);
		hl_ic90.set("eac297", eac297);
		sql = new StringBuffer();
		// Unlike the neighbouring queries, this one filters aae140 '01' and takes 1% of aae180.
		sql.append("Select nvl(sum(round(aae180*0.01,1)),0) eac291");//统筹基金军转干基金
		sql.append(" From ac43 ");
		sql.append(" Where aaz159=:aaz159");
		sql.append(" and eac301='7100' and eac303='1740'");
		sql.append(" and eaz247 in ('0','1') and aae140='01' and nvl(aae180,0)<>0");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Double eac291 = ObjectUtil.nvl(hl.getDouble("eac291"), 0.0);
		hl_ic90.set("eac291", eac291);
		sql = new StringBuffer();
		// gr and dw cover disjoint rows. gr takes rows whose aae023 / aae180 lies in [0.105,
		// 0.115]. dw takes rows outside that band whose (aae023 + aae021) / aae180 falls inside
		// it; aae180 1000, aae023 80 and aae021 30 give 0.08 and 0.11, so the row adds 30.0 to dw.
		sql.append("Select sum(round(aae180*0.03,1)) gr");//2006年1-4月个人
		sql.append(" From ac43 ");
		sql.append(" Where aaz159=:aaz159");
		sql.append(" and ((aae003 between 200601 and 200604 and aae002>=200601 and aae002 <=200604 and eac302 in ('0','1') and eac300='0')");
		sql.append(" or (aae003>=200601 and aae003 <=200604 and eac302 in ('0','1') and eac301='7100'))");
		sql.append(" and eaz247 in ('0','1') and aae140='11'");
		sql.append(" and (aae023/aae180>=0.105 and  aae023/aae180<=0.115) and nvl(aae180,0)<>0");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Double gr = ObjectUtil.nvl(hl.getDouble("gr"), 0.0);
		sql = new StringBuffer();
		sql.append("Select sum(round(aae180*0.03,1)) dw");//2006年1-4月单位
		sql.append(" From ac43 ");
		sql.append(" where aaz159=:aaz159");
		sql.append(" and ((aae003 between 200601 and 200604 and aae002>=200601 and aae002 <=200604 and eac302 in ('0','1') and eac300='0')");
		sql.append(" or (aae003>=200601 and aae003 <=200604 and eac302 in ('0','1') and eac301='7100'))");
		sql.append(" and eaz247 in ('0','1')");
		sql.append(" and aae140='11' and (aae023/ nvl(aae180,1)<0.105 or  aae023/ nvl(aae180,1)>0.115)");
		sql.append(" and (aae023/aae180 + aae021/aae180 >=0.105 and  aae023/aae180+ aae021/aae180<=0.115)");
		sql.append(" and nvl(aae180,0)<>0");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Double dw = ObjectUtil.nvl(hl.getDouble("dw"), 0.0);
		Double eac292 = NumberUtil.add(gr, dw);//2006年1-4月
		hl_ic90.set("eac292", eac292);
		sql = new StringBuffer();
		// Uses the same January-of-accounting-year cutoff as the eac290 query; the sums are stored
		// as eac293 and eac294.
		sql.append("select sum(aae021) dndwfd,");//当年单位缴费
		sql.append("       sum(aae023) dnpsfd");//当年个人缴费
		sql.append("  from ac43 ");
		sql.append(" where aaz159=:aaz159");
		sql.append("   and aae140='11' ");
		sql.append("   and eac300='0' ");
		sql.append("   and aae003 >= ((trunc(sbf_acym(:aab301)/100))*100+1)");
		sql.append("   and eaz247 in ('0','1')");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.setSqlParam("aab301", LoginManager.getCurrentAaa027());
		hl.retrieve();
		Double dndwfd = ObjectUtil.nvl(hl.getDouble("dndwfd"), 0.0);
		Double dnpsfd = ObjectUtil.nvl(hl.getDouble("dnpsfd"), 0.0);
		hl_ic90.set("eac293", dndwfd);
		hl_ic90.set("eac294", dnpsfd);
		sql = new StringBuffer();
		// Only aypsacct97 is read back from this query.
		sql.append(" select sum(aae021+aae023+aae025+aae263+aae264+aae265) ayacct97,sum(aae023+aae264) aypsacct97");
		sql.append("   from sbdv_acf1 ");
		sql.append("  where aaz159 =:aaz159 ");
		sql.append("    and aae001 = 1997 ");
		sql.append("    and aae140 = '11' ");
		sql.append("    and nvl(eae329,0)=0 ");
		sql.append("    and eaz247 in ('0','1')");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Double aic093 = ObjectUtil.nvl(hl.getDouble("aypsacct97"), 0.0);//1997年个人账户金额
		hl_ic90.set("aic093", aic093);
		// The returned list carries no aaz159, eab208 or d98bj; callers must add these before
		// passing it to getIc90OutProTwo.
		return hl_ic90;
	}

	/**
	 * 第二部分
	 * 
	 * @param hl_ic90
	 * @return
	 * @throws AppException
	 */
	@ReParamColTypes("{aac001:'Long',aaz159:'Long',aae035:'Date'}")
	public static HList getIc90OutProTwo(HList hl_ic90) throws AppException {
		// aaz159 and eab208 are read from the input list, so the caller must have set them.
		Long aaz159 = hl_ic90.getLong("aaz159");
		String eab208 = hl_ic90.getString("eab208");
		StringBuffer sql = new StringBuffer();
		HList hl = new HList();
		// calc evaluates the expression against hl_ic90's columns, and d98bj must be present. With
		// d98bj 100, eac286 50, eac287 20, eac290 10, eac291 5, aic093 30 and eac292 15, the
		// result is 140.
		Double aic089 = hl_ic90.calc("d98bj+eac286+eac287+eac290+eac291-(aic093+eac292)");//发放费用合计=专项补助+单位负担+个人负担+单龄加发+军转干基金-（上年结转基金支持+当年个人补缴）

		hl_ic90.set("aic089", aic089);
		Double aic082 = hl_ic90.calc("eac293+eac294+eac297");//当年补缴合计
		hl_ic90.set("aic082", aic082);
		// aic089 and aic082 are stored just above because this expression reads them back by name.
		Double aic083 = hl_ic90.calc("aic093+aic089+aic082");//发放费用总额
		hl_ic90.set("aic083", aic083);

		Double aic084 = 0.0;

		// Codes 12 and 13 force aic084 and aic084_zr to 0. Codes 14 and 17 query aic084, and any
		// other code keeps whatever aic084 the input held.
		if (StringUtil.in(eab208, "12,13")) {//机关事业单位直接按差额资金支持计算
			aic084 = 0.0;
			hl_ic90.set("aic084", aic084);
			hl_ic90.set("aic084_zr", 0);
		} else if (ObjectUtil.equals(eab208, "14")) {//缴费人员补贴：工资*12%
			sql = new StringBuffer();
			sql.append("select sum(aae180) aae180");
			sql.append(" from ac43");
			sql.append(" where aaz159=:aaz159");
			sql.append(" and   aae140='11'");
			sql.append(" and   eac300 ='0'");
			sql.append(" and   eaz247 in ('0','1')");
			sql.append(" and   aae003>=199801");
			hl.setSql(sql.toString());
			hl.setSqlParam("aaz159", aaz159);
			hl.retrieve();
			// Takes 12% of the wage sum since 199801, so a sum of 50000 gives 6000.
			aic084 = hl.calc("aae180*0.12");
			hl_ic90.set("aic084", aic084);
		} else if (ObjectUtil.equals(eab208, "17")) {//逐月：比例超过12%取实际金额，否则按工资*12%，再合计
			sql = new StringBuffer();
			sql.append("select round(sum(aae058),2) aic084");
			// For each row, a ratio above 0.12 keeps the computed amount, and otherwise aae180 *
			// 0.12 is used; the outer query sums the results and rounds to 2 places.
			sql.append(" from (select decode(sign(decode(aae180,0,0,round(nvl(aae058,0) - nvl(aae022,0) + nvl(eae371,0)/aae180,3)) - 0.12),1,nvl(aae058,0) - nvl(aae022,0) + nvl(eae371,0),aae180*0.12) aae058");
			sql.append("       from ac43");
			sql.append("       where aaz159=:aaz159 and aae140='11' and (eac300 ='0' or eac301='7100') and aae003>=199801 and eaz247 in ('0','1'))");
			hl.setSql(sql.toString());
			hl.setSqlParam("aaz159", aaz159);
			hl.retrieve();
			aic084 = hl.getDouble("aic084");
			hl_ic90.set("aic084", aic084);
		}
		// aic084_zr is set only in the 12/13 branch, so for other codes it must come from the
		// input. This local sum feeds aic102 but is not stored back as aic084.
		aic084 = hl_ic90.calc("aic084+aic084_zr");
		Double aic102 = hl_ic90.calc("aic083+aic084");//计算金额合计
		hl_ic90.set("aic102", aic102);

		return hl_ic90;
	}

	public static IC90 getIc90SixDate(Long aaz159) throws AppException {
		// Concatenates aaz159 into the SQL and reads only the first matching active row.
		HList hl = new HList().retrieve(("select aac049,aae206,aac001 from t_ac02 where aaz159 = " + aaz159) + " and aae100='1' ");
		Long aac049 = hl.getLong("aac049");
		Long aae206 = hl.getLong("aae206");
		Long aac001 = hl.getLong("aac001");

		// Sorting by aae035 descending makes the single-value getters return the newest qualifying
		// ic90 record.
		hl.setSql("select aac007,aab305,aac049,aac032 from ic90 where aaz159=:aaz159 and aae140='11' and nvl(eae329,0)=0 and substr(eab208,1,1)='0' and eaz247 in ('0','1') order by aae035 desc");
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Long aac007 = hl.getLong("aac007");
		Long aab305 = hl.getLong("aab305");
		Long aac049_2 = hl.getLong("aac049");
		Long aac032 = hl.getLong("aac032");

		// mons stays 0 when either start date is missing, which still takes the reuse branch if an
		// ic90 row exists.
		int mons = 0;
		if (aac049 != null && aac049_2 != null) {
			mons = DateUtil.monthsBetween(aac049.intValue(), aac049_2.intValue()) + 1;
		}
		IC90 ic90 = new IC90(new HList());//退休信息
		// When the two start dates are at most one month apart by this count, the earlier record's
		// four dates are reused. Otherwise they are rebuilt from t_ac01, ac51 and t_ac02.
		if (mons <= 1 && hl.getRowCount() > 0) {
			ic90.set("aac007", aac007);
			ic90.set("aab305", aab305);
			ic90.set("aac049", aac049_2);
			ic90.set("aac032", aac032);
		} else {
			// to_char with 'yyyymm' turns the date into a yyyymm number such as 199507.
			hl.retrieve("select to_number(to_char(aac007,'yyyymm')) aac007 from t_ac01 where aac001=" + aac001);
			ic90.set("aac007", hl.getLong("aac007"));// 参加工作时间
			hl.retrieve("select min(aae001) aae001 from ac51 where aaz159 = " + aaz159 + " and aae140='11' and nvl(eae329,0)=0 and eaz247 in ('0','1')");
			Long aae001 = hl.getLong("aae001");
			// The earliest ac51 year picks the start: a year up to 1992, or 1993 with aac049
			// before 199309, gives 199301, and anything else gives 199309. For example, 1993 with
			// aac049 199305 yields 199301.
			if (!ObjectUtil.equals(aae001, "") && (aae001 <= 1992 || (aae001 <= 1993 && aac049 < 199309))) {
				aab305 = 199301L;
			} else {
				aab305 = 199309L;
			}
			ic90.set("aab305", aab305);// 计算连续工龄起始日期
			ic90.set("aac049", aac049);// 离退休期间起始日期
			ic90.set("aac032", aae206);// 离退休期间截止日期
		}
		// UNION ALL adds rows with eac302 '6' only when their month lies inside an ic91 period of
		// the same aaz159 whose aab301 starts with '33'. Duplicates are kept, so eac003 sums every
		// matching row.
		StringBuffer sql = new StringBuffer();
		sql.append(" select min(aae003) stdate,max(aae003) eddate,sum(eac003) eac003");
		sql.append(" from ( ");
		sql.append("    select aae003,eac003 from ac43 where eac302 in ('0','1') and aaz159=:aaz159");
		sql.append("    union all");
		sql.append("    select aae003,eac003 from ac43 a where eac302='6' and exists (select 1 from ic91 where aaz159=a.aaz159 and aae003 between aae041 and aae042 and aab301 like '33%') and aaz159=:aaz159");
		sql.append("    )");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		Long stdate = hl.getLong("stdate");// 缴费起始年月
		Long eddate = hl.getLong("eddate");// 缴费截止年月
		Long eac003 = hl.getLong("eac003");// 累计缴费月数
		// Fields are set only for non-null results, so an aaz159 with no rows leaves aae030,
		// aae031 and eac003 unset.
		if (stdate != null) {
			ic90.set("aae030", stdate);
		}
		if (eddate != null) {
			ic90.set("aae031", eddate);
		}
		if (eac003 != null) {
			ic90.set("eac003", eac003);
		}

		// ksym is January of the system year, e.g. 2024 gives 202401.
		int year = DateUtil.getYear(HUtil.getSysdate());
		Long ksym = Long.parseLong((year * 100 + 1) + "");

		// Inside the parentheses AND binds first. A row counts if aae079 >= ksym, or if aae002 is
		// the month before the current period and aae079 is 0.
		hl.retrieve("select nvl(sum(eac003),0) eac284 from ac43 where aaz159 = " + aaz159 + " and aae140='11' and nvl(eae329,0)=0 and eaz247 in ('0','1') and (aae079 >= " + ksym + " or aae002 = sbf_addmons(" + CalendarManager.getCurrentAae002("11") + ",-1) and aae079=0)");
		ic90.set("eac284", hl.getLong("eac284"));//当年已缴费月数
		sql = new StringBuffer();
		sql.append("select sum(eaz265) eac283");
		sql.append(" from ac43");
		sql.append(" where aaz159=:aaz159");
		sql.append(" and aae140='11'");
		sql.append(" and eac300='0'");
		sql.append(" and eaz247 in ('0','1')");
		hl.setSql(sql.toString());
		hl.setSqlParam("aaz159", aaz159);
		hl.retrieve();
		ic90.set("eac283", hl.getDouble("eac283"));//不计息累计缴费
		return ic90;
	}

	public static String queryInfoNum(Long aaz159) throws AppException {
		HList hl = new HList();
		String xzqh =LoginManager.getCurrentAab301();
		// Takes characters 15 to 17 of aae045 for this region and period, adds 1 and left-pads to
		// three digits; with no rows nvl gives '001'. A max of '041' yields '042'. lpad to length
		// 3 also cuts longer values, so 1000 becomes '100'.
		hl.retrieve(" select lpad(nvl(max(substr(aae045, 15, 3))+1,1),3,'0') xh from ic90 a "
				+ " where substr(a.aae045,3,6) = " + xzqh + " and a.aae037 = "+ CalendarManager.getCurrentAae002("11") + " and a.aae140 = '11' and substr(a.eab208,1,1) = '1' ");

		String xh = hl.getString("xh");
		// The number is '04' + region + period + sequence, so a six-character region sits at
		// positions 3 to 8 and, with a six-character period, the sequence lands at 15 to 17, where
		// the query above reads it.
		String bh = "04" + xzqh + CalendarManager.getCurrentAae002("11") + xh;
		return bh;
	}
	
	
	/**
	 * 在职人员查询
	 */
	public static HList queryAcct(Long aaz159, Long aae001, String eaz247) throws AppException {
		HList hl = new HList();
		// Returns one aggregate row, with cnt 0 when nothing matches. Argument 'A' matches every
		// eaz247, 'B' matches every eaz247 except '2', and any other value matches rows whose
		// eaz247 equals it. Rows with null eae329 fail the plain eae329 = 0 test.
		String sql = "select count(*) cnt,       sum(decode(eac227,'11',aae021,0)) eac286,       sum(decode(eac227,'11',aae023,0)) eac287,       sum(decode(eac227,'12',aae263,0)) eac288,       sum(decode(eac227,'12',aae264,0)) eac289,"
				+ "       sum(decode(eac227,'21',aae021,0)) eac293,	    sum(decode(eac227,'21',aae023,0)) eac294,		sum(decode(eac227,'21',aae263,0)) eac295,		sum(decode(eac227,'21',aae264,0)) eac296,"
				+ "		sum(decode(eac227,'21',eac003,'22',eac003,0)) eac284,       sum(eac003) eac003   from sbdv_acf1   Where aae001 = :aae001     and aaz159 = :aaz159     and aae140 = '11'     and eae329 = 0     "
				+ "and (decode(:eaz247,'A',:eaz247,eaz247) = :eaz247     or decode(:eaz247,'B',:eaz247,eaz247) = :eaz247 and eaz247<>'2') ";
		hl.setSql(sql);
		hl.setSqlParam("aae001", aae001);
		hl.setSqlParam("aaz159", aaz159);
		hl.setSqlParam("eaz247", eaz247);
		hl.retrieve();
		return hl;
	}
	
	/**
	 * 查询保证金插入基本信息
	 */
	public static HList queryAnnuitiesItems(Long aac001, String aae140, Long aae042) throws AppException {
		HList items = new HList();
		StringBuffer sql = new StringBuffer();
		// eac064 is returned as both aae041 and aae042. Only items later than the aae042 argument
		// and whose aaa036 is listed in Aa17 for the given aae140 are kept.
		sql.append("select b.aaa036,b.aae019,b.eac064 aae041,b.eac064 aae042,b.eic013,b.eic160 from ac82 a,ac83 b ");
		sql.append("where a.aac001=" + aac001 + " and a.eaz047=b.eaz047 and b.eac064>" + aae042 + " ");
		sql.append("and b.aaa036 in (select t.aaa036 from Aa17 t where t.aae140=:aae140) ");
		items.setSql(sql.toString());
		items.setSqlParam("aae140", aae140);
		items.retrieve();
		return items;
	}
	
	/**
	 * 计算一次性支出
	 */
	@ReReturnColTypes("{eic005:'Double',eic006:'Double',eic007:'Double',eic015:'Double'}")
	public static HList terminateOncePayCalc(Long aac001, String aae140, Long aaz159, Long eac038, String eac070) throws AppException {
		StringBuffer sql = new StringBuffer();
		// Limits the sums to the latest ac51 year for this person and aaz159; nvl makes them 0
		// when nothing matches.
		sql.append(" select nvl(sum(aae021+aae023+aae025+aae027+aae029+aae263+aae264+aae265+aae266+aae267), 0) gzljje, ");
		sql.append("        nvl(sum(aae023+aae264), 0) gzgrljje ");
		sql.append("   from sbdv_acf1 ");
		sql.append("  where aac001 = :aac001 and aaz159 =:aaz159");
		sql.append("    and eac070 = :eac070 ");
		sql.append("    and eaz247  in ('0', '1') ");
		sql.append("    and aae001 = (select max(aae001) ");
		sql.append("                    from ac51 ");
		sql.append("                   where aac001 = :aac001 and aaz159 =:aaz159 ");
		sql.append("                     and eaz247  in ('0', '1') )");
		HList hlist = new HList();
		hlist.setSql(sql.toString());
		hlist.setSqlParam("aac001", aac001);
		hlist.setSqlParam("aaz159", aaz159);
		hlist.setSqlParam("eac070", eac070);
		hlist.retrieve();
		Double eic005 = hlist.getDouble("gzljje");
		Double eic006 = hlist.getDouble("gzgrljje");
		// The individual total is reported twice, as eic006 and eic007.
		Double eic007 = eic006;
		// eac038 serves as the cutoff month, so eic015 sums aae019 of items whose eac064 is later
		// than eac038.
		HList lst = queryAnnuitiesItems(aac001, aae140, eac038);
		Double eic015 = 0.0;
		for (int i = 0; i < lst.getRowCount(); i++) {
			eic015 = NumberUtil.add(eic015, lst.getDouble("aae019", i));
		}
		// Results go into a new single-row list whose column types match @ReReturnColTypes.
		hlist = new HList();
		hlist.set("eic005", eic005);
		hlist.set("eic006", eic006);
		hlist.set("eic007", eic007);
		hlist.set("eic015", eic015);
		return hlist;
	}
}
