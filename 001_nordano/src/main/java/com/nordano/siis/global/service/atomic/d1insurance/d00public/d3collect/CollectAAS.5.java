package com.nordano.siis.global.service.atomic.d1insurance.d00public.d3collect;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.bean.RefineBean;

public class CollectAAS extends RefineSupport {

	/**
	 * Sums one member's active ac43 rows per insurance type and month within aae041..aae042, and
	 * derives each fund's rate as its summed amount over the summed base.
	 */
	private static HList getAdjPara(HList hl) throws AppException {
		HList rtnHL = new HList();
		StringBuffer sb = new StringBuffer();
		sb.append("select :aaz159 aaz159,:aaz001 aaz001,aae140,aae003,aae003 aae226,0 eac003,min(eae253) eae253,");
		sb.append("min(aaz289) aaz289,min(eaz247) eaz247,min(eac070) eac070,min(eac066) eac066,min(eac157) eac157,");
		sb.append("min(eac158) eac158,min(eaz247) eaz247,sum(aae180) aae180,");
		sb.append("sum(aae020) aae020,sum(aae022) aae022,sum(aae024) aae024,sum(aae026) aae026,sum(aae028) aae028,");
		sb.append("sum(aae021) aae021,sum(aae023) aae023,sum(aae025) aae025,sum(aae027) aae027,sum(aae029) aae029,");
		sb.append("sum(eae371) eae371,sum(eae372) eae372,");
		// Rates are rounded to 10 places. For example, 300 over a base of 3000 gives 0.1.
		sb.append("round(sum(aae020)/sum(aae180),10) aae020_bl,");
		sb.append("round(sum(aae022)/sum(aae180),10) aae022_bl,");
		sb.append("round(sum(aae024)/sum(aae180),10) aae024_bl,");
		sb.append("round(sum(aae026)/sum(aae180),10) aae026_bl,");
		sb.append("round(sum(aae028)/sum(aae180),10) aae028_bl,");
		sb.append("round(sum(aae021)/sum(aae180),10) aae021_bl,");
		sb.append("round(sum(aae023)/sum(aae180),10) aae023_bl,");
		sb.append("round(sum(aae025)/sum(aae180),10) aae025_bl,");
		sb.append("round(sum(aae027)/sum(aae180),10) aae027_bl,");
		sb.append("round(sum(aae029)/sum(aae180),10) aae029_bl,");
		sb.append("round(sum(eae371)/sum(aae180),10) eae371_bl,");
		sb.append("round(sum(eae372)/sum(aae180),10) eae372_bl ");
		sb.append("from ac43 where aaz159=:aaz159 and aaz001=:aaz001 and (aae003 between :aae041 and :aae042) and eac300='0' ");
		// Dropping groups with a zero or negative total base keeps every rate division above off a
		// zero divisor.
		sb.append("group by aae140,aae003 having sum(aae180)>0");
		rtnHL.setSql(sb.toString());
		rtnHL.setSqlParam("aaz159", hl.getLong("aaz159"));
		rtnHL.setSqlParam("aaz001", hl.getLong("aaz001"));
		rtnHL.setSqlParam("aae041", hl.getLong("aae041"));
		rtnHL.setSqlParam("aae042", hl.getLong("aae042"));
		rtnHL.retrieve();
		return rtnHL;
	}
	/**
	 * Looks up the single rate tier for month aae003 that matches the given age and region, then
	 * copies its rates and attributes onto hl.
	 */
	private static HList getAdjBl(HList hl, Double age, String aaa027,Long aaz001) throws AppException{
		HList rtnHL = new HList();
		HList tmpLst = new HList();
		StringBuffer sb = new StringBuffer();
		// The age is given as years.months. For example, 45.06 gives 45*12 + (4506 - 4500) = 546
		// months.
		sb.append("select sum(aae180) aae180,(floor("+age+")*12 +("+age+" *100 - floor("+age+") *100)) age_ym,");
		sb.append("aaa042,aaa041,aaa046,aaa048,aaa050,aaa043,aaa045,aaa047,aaa049,aaa051,a.aaz289,eac303,eac157,eac158,a.eaz247 ");
		// Only type-0 and type-1 rows that carry a nonzero amount in aae058, eae371 or eae372
		// count here.
		sb.append("from ac43 a,sbcc_aai5 b where a.aaz289=b.aaz289 and b.aaa027=:aaa027 and aaz159=:aaz159 and aaz001=:aaz001 and aae003=:aae003 and (:aae002 between aae041 and aae042) and (:age between eaa253 and eaa254) and eac300='0' and eac302 in ('0','1') and a.eaz247<>'3' and ((nvl(aae058,0)+nvl(eae371,0)+nvl(eae372,0)))>0 ");
		sb.append("group by aaa042,aaa041,aaa046,aaa048,aaa050,aaa043,aaa045,aaa047,aaa049,aaa051,a.aaz289,eac303,eac157,eac158,a.eaz247 ");
		rtnHL.setSql(sb.toString());
		rtnHL.setSqlParam("aaz159", hl.getLong("aaz159"));
		rtnHL.setSqlParam("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140")));
		rtnHL.setSqlParam("aaz001", aaz001);
		rtnHL.setSqlParam("age", age);
		rtnHL.setSqlParam("aaa027", aaa027);
		rtnHL.setSqlParam("aae003", hl.getLong("aae003"));
		rtnHL.retrieve();

		// Two or more distinct rate rows for one month are rejected rather than choosing one of
		// them.
		if(rtnHL.getRowCount()>1){
			throw new AppException(hl.getString("aae003")+"月对应有多个不同的缴费比例，请检查");
		}else if(rtnHL.getRowCount()==0){
			hl.set("aae180_old", "");
			return rtnHL;
		}else{
			Double aae180 = ObjectUtil.nvl(rtnHL.getDouble("aae180"), 0.0);

			sb = new StringBuffer();
			// aae180_old is the base found above plus the base of the same month's type-3 rows
			// coded 3010 or 3410. The outer nvl yields just the first base when there are no such
			// rows.
			sb.append("select (nvl(sum(nvl(aae180,0)),0)+"+aae180+") aae180 ");
			sb.append("from ac43 a where  aaz159=:aaz159 and aaz001=:aaz001 and aae003=:aae003 and eac300='0' and eac302 ='3' and eaz247<>'3' and eac303 in ('3010','3410') ");
			tmpLst.setSql(sb.toString());
			tmpLst.setSqlParam("aaz159", hl.getLong("aaz159"));
			tmpLst.setSqlParam("aaz001", aaz001);
			tmpLst.setSqlParam("aae003", hl.getLong("aae003"));
			tmpLst.retrieve();
			if(tmpLst.getRowCount()>0){
				hl.set("aae180_old", tmpLst.getDouble("aae180"));
			}else{
				hl.set("aae180_old", rtnHL.getDouble("aae180"));
			}

			hl.set("aae020_bl",rtnHL.getDouble("aaa042"));
			hl.set("aae022_bl", rtnHL.getDouble("aaa041"));
			hl.set("aae024_bl", rtnHL.getDouble("aaa046"));
			hl.set("aae026_bl", rtnHL.getDouble("aaa048"));
			hl.set("aae028_bl", rtnHL.getDouble("aaa050"));
			hl.set("aae021_bl", rtnHL.getDouble("aaa043"));
			hl.set("aae023_bl", rtnHL.getDouble("aaa045"));
			hl.set("aae025_bl", rtnHL.getDouble("aaa047"));
			hl.set("aae027_bl", rtnHL.getDouble("aaa049"));
			hl.set("aae029_bl", rtnHL.getDouble("aaa051"));
			// eae371 takes the same rate as aae020, and eae372 takes the same rate as aae026.
			hl.set("eae371_bl", rtnHL.getDouble("aaa042"));
			hl.set("eae372_bl", rtnHL.getDouble("aaa048"));

			hl.set("eae253", rtnHL.getLong("age_ym"));
			hl.set("aaz289", rtnHL.getString("aaz289"));
			hl.set("eac157", rtnHL.getString("eac157"));
			hl.set("eac158", rtnHL.getString("eac158"));
			hl.set("eaz247", rtnHL.getString("eaz247"));
		}
		return rtnHL;
	}

	/**
	 * Fills amounts and fixed status fields into every row of hl. One base, read once before the
	 * loop, is applied to each row.
	 */
	public static void getjeCollect(HList hl) throws AppException{
		HList rtnHL = new HList();
		String aaz289  = "";
		Double ctyavwg = getSbdsAncons(LoginManager.getCurrentAaa027(), CalendarManager.getCurrentYearno()).getDouble("ctyavwg");
		Double age_ym  = (double)getAgeMonth(hl.getDate("aac006"),CalendarManager.getCurrentAcym());
		Double aae180 = 0.0;
		String eae424 = hl.getString("eae424");
		aae180=hl.getDouble("aae180");
			for(int i=0;i<hl.getRowCount();i++){
				aaz289 = hl.getString("aaz289", i);
				// Every row needs a rate tier. An empty aaz289 stops the whole batch.
				if(ObjectUtil.equals(aaz289, "")){
					throw new AppException("费率档次不允许为空");
				}
				// Age here is (aae002 - csny)/100 in years.months form. For example, 202406 and
				// 198003 give 44.03, and the added 0.001 lifts a value that sits exactly on a
				// bound past it.
				rtnHL.setSql("select sbk_util_jf.calc_jfje(:aae180,aaa041) aae022,sbk_util_jf.calc_jfje(:aae180,aaa042) aae020,sbk_util_jf.calc_jfje(:aae180,aaa046) aae024,sbk_util_jf.calc_jfje(:aae180,aaa048) aae026,sbk_util_jf.calc_jfje(:aae180,aaa050) aae028,sbk_util_jf.calc_jfje(:aae180,aaa043) aae021,sbk_util_jf.calc_jfje(:aae180,aaa045) aae023,sbk_util_jf.calc_jfje(:aae180,aaa047) aae025,sbk_util_jf.calc_jfje(:aae180,aaa049) aae027,sbk_util_jf.calc_jfje(:aae180,aaa051) aae029  from sbcc_aai5 where aaa027=:aaa027 and aae140 =:aae140 and aaz289 =:aaz289 and (:aae002 between aae041 and aae042) and (:aae002 between eaa273 and eaa274) and aaa027=:aaa027 and ((:aae002 - :csny )/100 + 0.001) between eaa253 and eaa254 ");
				rtnHL.setSqlParam("aae140",hl.getString("aae140", i));
				rtnHL.setSqlParam("aaa027",hl.getString("aaa027", i));
				rtnHL.setSqlParam("aaz289", aaz289);
				rtnHL.setSqlParam("aae002", CalendarManager.getCurrentAae002(hl.getString("aae140", i)));
				rtnHL.setSqlParam("aaa027",LoginManager.getCurrentAaa027());
				rtnHL.setSqlParam("csny", DateUtil.getYM(hl.getString("aac006",i)));
				rtnHL.setSqlParam("aae180", aae180);

				rtnHL.retrieve();
				hl.set("aae020", rtnHL.getDouble("aae020"), i);
	            hl.set("aae022", rtnHL.getDouble("aae022"), i);
	            hl.set("aae024", rtnHL.getDouble("aae024"), i);
	            hl.set("aae026", rtnHL.getDouble("aae026"), i);
	            hl.set("aae028", rtnHL.getDouble("aae028"), i);
	            hl.set("aae021", rtnHL.getDouble("aae021"), i);
	            hl.set("aae023", rtnHL.getDouble("aae023"), i);
	            hl.set("aae025", rtnHL.getDouble("aae025"), i);
	            hl.set("aae027", rtnHL.getDouble("aae027"), i);
	            hl.set("aae029", rtnHL.getDouble("aae029"), i);
	            // aae058 totals the five even-numbered fund amounts, with a missing amount counted
	            // as 0.
	            hl.set("aae058",  NumberUtil.add(ObjectUtil.nvl(rtnHL.getDouble("aae020"), 0.00D),new Number[]{ObjectUtil.nvl(rtnHL.getDouble("aae022"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae024"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae026"), 0.00D),ObjectUtil.nvl(rtnHL.getDouble("aae028"), 0.00D)}), i);
				hl.set("eac302", "3", i);
				// Type 01 is coded 3510. Every other type, 08 included, is coded 3000.
				if(ObjectUtil.equals(eae424, "01")){
					hl.set("eac303","3510",i);
				}else{
					hl.set("eac303","3000",i);
				}
				// type 08 negates the amounts
				if(ObjectUtil.equals(eae424, "08")){
					hl.set("aae022", -hl.getDouble("aae022"));
					hl.set("aae058", -hl.getDouble("aae058"));
				}

				hl.set("eac003", "0",i);
				//年龄月
				hl.set("eae253", age_ym, i);

				// base divided by the city average wage
				hl.set("eaz265",NumberUtil.div(aae180, ctyavwg,4), i);

				hl.set("eae249", "",i);
				hl.set("eac300","0",i);
				hl.set("eac301","0000",i);
				hl.set("eae249","",i);

				hl.set("aae002",CalendarManager.getCurrentAae002(hl.getString("aae140", i)),i);
				hl.set("eae298",CalendarManager.getCurrentAae002(hl.getString("aae140", i)),i);
			}
	}

	/**
	 * Applies the *_bl rates in hl to hl's base through calc_jfje. The amounts are written back
	 * into hl and also returned.
	 */
	private static HList calcCollectFund(HList hl) throws AppException {
		HList rtnHL = new HList();
		StringBuffer sb = new StringBuffer();
		sb.append("select :aae180 aae180,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae020) aae020,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae022) aae022,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae024) aae024,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae026) aae026,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae028) aae028,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae021) aae021,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae023) aae023,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae025) aae025,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae027) aae027,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:aae029) aae029,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:eae371) eae371,");
		sb.append("sbk_util_jf.calc_jfje(:aae180,:eae372) eae372 ");
		sb.append("from dual");
		rtnHL.setSql(sb.toString());

		rtnHL.setSqlParam("aae180", hl.getDouble("aae180"));
		rtnHL.setSqlParam("aae020", hl.getDouble("aae020_bl"));
		rtnHL.setSqlParam("aae022", hl.getDouble("aae022_bl"));
		rtnHL.setSqlParam("aae024", hl.getDouble("aae024_bl"));
		rtnHL.setSqlParam("aae026", hl.getDouble("aae026_bl"));
		rtnHL.setSqlParam("aae028", hl.getDouble("aae028_bl"));
		rtnHL.setSqlParam("aae021", hl.getDouble("aae021_bl"));
		rtnHL.setSqlParam("aae023", hl.getDouble("aae023_bl"));
		rtnHL.setSqlParam("aae025", hl.getDouble("aae025_bl"));
		rtnHL.setSqlParam("aae027", hl.getDouble("aae027_bl"));
		rtnHL.setSqlParam("aae029", hl.getDouble("aae029_bl"));
		rtnHL.setSqlParam("eae371", hl.getDouble("eae371_bl"));
		rtnHL.setSqlParam("eae372", hl.getDouble("eae372_bl"));
		rtnHL.retrieve();
		// As in getjeCollect, aae058 covers only aae020, aae022, aae024, aae026 and aae028.
		Double aae058 = NumberUtil.add(rtnHL.getDouble("aae020"),
				new Number[]{rtnHL.getDouble("aae022"),
			  		     rtnHL.getDouble("aae024"),
			  		     rtnHL.getDouble("aae026"),
			  		     rtnHL.getDouble("aae028")});
		rtnHL.set("aae058", aae058);

		hl.set("aae020",  rtnHL.getDouble("aae020"));
		hl.set("aae022",  rtnHL.getDouble("aae022"));
		hl.set("aae024",  rtnHL.getDouble("aae024"));
		hl.set("aae026",  rtnHL.getDouble("aae026"));
		hl.set("aae028",  rtnHL.getDouble("aae028"));
		hl.set("aae021",  rtnHL.getDouble("aae021"));
		hl.set("aae023",  rtnHL.getDouble("aae023"));
		hl.set("aae025",  rtnHL.getDouble("aae025"));
		hl.set("aae027",  rtnHL.getDouble("aae027"));
		hl.set("aae029",  rtnHL.getDouble("aae029"));
		hl.set("eae371",  rtnHL.getDouble("eae371"));
		hl.set("eae372",  rtnHL.getDouble("eae372"));
		hl.set("aae058",  rtnHL.getDouble("aae058"));
		return rtnHL;
	}

	/**
	 * Renames tier rate columns to the *_bl keys read by calcCollectFund, using the same mapping
	 * as getAdjBl.
	 */
	public static HList blFormat(HList aa05Lst){
		HList blLst = new HList();
		blLst.set("aae020_bl", aa05Lst.getDouble("aaa042"));
        blLst.set("aae022_bl", aa05Lst.getDouble("aaa041"));
        blLst.set("aae024_bl", aa05Lst.getDouble("aaa046"));
        blLst.set("aae026_bl", aa05Lst.getDouble("aaa048"));
        blLst.set("aae028_bl", aa05Lst.getDouble("aaa050"));
        blLst.set("aae021_bl", aa05Lst.getDouble("aaa043"));
        blLst.set("aae023_bl", aa05Lst.getDouble("aaa045"));
        blLst.set("aae025_bl", aa05Lst.getDouble("aaa047"));
        blLst.set("aae027_bl", aa05Lst.getDouble("aaa049"));
        blLst.set("aae029_bl", aa05Lst.getDouble("aaa051"));
		blLst.set("eae371_bl", aa05Lst.getDouble("aaa042"));
		blLst.set("eae372_bl", aa05Lst.getDouble("aaa048"));
		return blLst;
	}

	public static HList getSbdsAncons(String aaa027,Long acyear) throws AppException{
		HList hl = new HList();
		// A null acyear matches every year. The ordering puts the latest year and start month
		// first, and callers read that first row.
		hl.setSql("select * from sbcc_sbds_ancons where aaa027=:aaa027 and acyear=nvl(:acyear,acyear) order by acyear desc,stym desc");
		// A null region falls back to the logged-in user's region.
		hl.setSqlParam("aaa027", ObjectUtil.nvl(aaa027,LoginManager.getCurrentAaa027()));
		hl.setSqlParam("acyear", acyear);
		hl.retrieve();
		// Callers read values from the result directly, so an empty result is turned into an error
		// here.
		if(hl.getRowCount()==0){
			throw appException("1003-007");
		}

		return hl ;
	}

	/**
	 * The ZSNSP setting "1" selects the ctyavwg column. Any other value selects pvyavwg.
	 */
	public static Double getNsp(String aaa027,Long acyear) throws AppException{
		if(ObjectUtil.equals(CodeUtil.getValue("ZSNSP"), "1")){
			return getSbdsAncons(aaa027, acyear).getDouble("ctyavwg");
		}else{
			return getSbdsAncons(aaa027, acyear).getDouble("pvyavwg");
		}
	}

	/**
	 * Runs one ac43 query for each AE23 row, keeping rows where eaz326, eac300 and aae078 are all
	 * '0', and collects the results.
	 */
	public static HList getAc43ZFCollect(RefineBean rebean) throws AppException{
		HList tmpLst = new HList();
		HList tmpLstCol = new HList();
		AE23 ae23 = new AE23(rebean.getEntity());
		for(int i=0;i<ae23.getRowCount();i++){
			tmpLst.setSql("select aaz223,aae140 from ac43 where aaz001=:aaz001 and aae002=:aae002 and aae140=:aae140 and eaz326='0' and eac300='0' and aae078='0'");
			tmpLst.setSqlParam("aae140", ae23.getString("aae140", i));
			tmpLst.setSqlParam("aaz001", ae23.getString("aaz001", i));
			tmpLst.setSqlParam("aae002", ae23.getString("aae002", i));
			tmpLst.retrieve();
			tmpLstCol.add(tmpLst);
		}
		return tmpLstCol;
	}

}
