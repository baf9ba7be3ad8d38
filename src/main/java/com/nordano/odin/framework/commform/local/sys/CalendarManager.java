/*
 * Keeps the current region's accounting calendar per thread, in a ThreadLocal CalendarManagerBean,
 * for LoginManager.getCurrentAaa027. setCalendarManager loads the bean from sbcc_sbds_cal, two
 * database functions and the per-insurance table sbcc_sbds_cal_aae140. Alternatively,
 * setCalendarManagerBean installs a cached bean, as CacheResourceFilter does. One of them must run
 * before the getCurrent* accessors and getOpFlag, which dereference the bean and throw
 * NullPointerException when none is set. getChineseDate and getChineseWeekday format the current
 * date and weekday in Chinese.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.bean.CalendarManagerBean;
import com.nordano.odin.framework.util.commform.PrintUtil;

import java.util.Calendar;
import java.util.Date;

public class CalendarManager {
        /**
         * Per-thread holder; nothing in this class clears it, so CacheResourceFilter resets it at
         * the start of each request.
         */
        private static final ThreadLocal<CalendarManagerBean> CALENDAR_BEAN = new ThreadLocal<CalendarManagerBean>();
        public static void setCalendarManager() throws AppException{ 
                HList rh=new HList();
                // casdate and stsdate are truncated to midnight. caedate is moved to 23:59:59 of
                // its day, so comparisons include the whole last day. The month is picked by
                // sbf_acym for the region.
                rh.setSql("select ym acym,trunc(casdate) casdate,trunc(stsdate) stsdate,to_date(to_char(caedate,'yyyy-mm-dd')||' 23:59:59','yyyy-mm-dd hh24:mi:ss') caedate from sbcc_sbds_cal where aaa027=:aaa027 and ym=sbf_acym(:aaa027)");
                rh.setSqlParam("aaa027", LoginManager.getCurrentAaa027());
                rh.retrieveUniqueThis("日历配置错误，请联系系统管理员进行修正！");

                CalendarManagerBean calendarManagerBean=new CalendarManagerBean();
                calendarManagerBean.setAcym(rh.getLong("acym"));
                calendarManagerBean.setCasdate(rh.getDate("casdate"));
                calendarManagerBean.setStsdate(rh.getDate("stsdate"));
                calendarManagerBean.setCaedate(rh.getDate("caedate"));

                // The same list is reused with new SQL, fed the acym read from the first query.
                rh.setSql("select sbf_acyear(:acym,:aaa027) acyear,sbf_pyym(:aaa027) pyym from dual");
                rh.setSqlParam("acym", calendarManagerBean.getAcym());
                rh.setSqlParam("aaa027", LoginManager.getCurrentAaa027());
                rh.retrieve();

                // Errors reading acyear or pyym are ignored. The check below only prints a
                // message, so the bean may keep a null yearno or pyym, and loading continues.
                try {
                    calendarManagerBean.setYearno(rh.getLong("acyear"));
                    calendarManagerBean.setPyym(rh.getLong("pyym"));
                } catch (Exception e) {
                }
                if (calendarManagerBean.getYearno() == null || calendarManagerBean.getPyym() == null) {
                    PrintUtil.sysprint("获取结算年度或跨年月失败!");
                }

                HList rh1=new HList();
                rh1.setSql("select aae140,aae002,eae215,aae079,aae003 from sbcc_sbds_cal_aae140 where ym=:ym and aaa027=:aaa027 order by aae140");
                rh1.setSqlParam("ym", calendarManagerBean.getAcym());
                rh1.setSqlParam("aaa027", LoginManager.getCurrentAaa027());

                // If the per-insurance table cannot be read, calAae140HList is not set on the
                // bean, and the getCurrentAae002-style lookups below depend on it.
                try {
                    rh1.retrieve();
                    calendarManagerBean.setCalAae140HList(rh1);
                } catch (Exception e) {
                    PrintUtil.sysprint("缺少险种日历表!");
                }
                // The bean is stored only at the end. If the first query throws, the thread keeps
                // whatever value it had before, which is null right after the filter's reset.
                CALENDAR_BEAN.set(calendarManagerBean);
        }
        
        public static void setCalendarManagerBean(CalendarManagerBean calendarManagerBean) {
            CALENDAR_BEAN.set(calendarManagerBean);
        }
        
        public static CalendarManagerBean getCalendarManagerBean() {
            return CALENDAR_BEAN.get();
        }


	/**
	 * 描述：获取当前统筹区的结算月
	 * 
	 * @return
	 */
	public static Long getCurrentAcym() {
		return getCalendarManagerBean().getAcym();
	}

	/**
	 * 描述：获取当前统筹区的结算年
	 * 
	 * @return
	 */
	public static Long getCurrentYearno() {
		return getCalendarManagerBean().getYearno();
	}

	/**
	 * 描述：获取当前统筹区指定险种的aae002
	 * 
	 * @param aae140
	 * @return
	 */
	public static Long getCurrentAae002(String aae140) {
		// The filter expression is built from the argument; for example, aae140 "310" gives
		// "([aae140]='310')".
		return getCalendarManagerBean().getCalAae140HList().getLong("aae002", "([aae140]='" + aae140 + "')");
	}

	/**
	 * 描述：获取当前统筹区指定险种的eae215
	 * 
	 * @param aae140
	 * @return
	 */
	public static Long getCurrentEae215(String aae140) {
		return getCalendarManagerBean().getCalAae140HList().getLong("eae215", "([aae140]='" + aae140 + "')");
	}

	/**
	 * 描述：获取当前统筹区指定险种的aae003
	 * 
	 * @param aae140
	 * @return
	 */
	public static Long getCurrentAae003(String aae140) {
		return getCalendarManagerBean().getCalAae140HList().getLong("aae003", "([aae140]='" + aae140 + "')");
	}

	/**
	 * 描述：获取当前统筹区指定险种的aae079
	 * 
	 * @param aae140
	 * @return
	 */
	public static Long getCurrentAae079(String aae140) {
		return getCalendarManagerBean().getCalAae140HList().getLong("aae079", "([aae140]='" + aae140 + "')");
	}

	/**
	 * 描述：获取跨年月
	 * 
	 * @return
	 */
	public static Long getCurrentPyym() {
		return getCalendarManagerBean().getPyym();
	}

	/**
	 * 描述：获取当前统筹区当前结算年度的配置
	 * 
	 * @return
	 */
	public static HList getCurrentAncons() throws AppException {
		HList rh = new HList();
		rh.setSql("select * from sbcc_sbds_ancons where aaa027=:aaa027 and acyear=:yearno");
		rh.setSqlParam("aaa027", LoginManager.getCurrentAaa027());
		// Uses the yearno loaded by setCalendarManager; it is null when the acyear lookup failed.
		rh.setSqlParam("yearno", getCurrentYearno());
		rh.retrieve();
		return rh;
	}

	/**
	 * 描述：获取中文日期格式
	 * 
	 * @return
	 */
	public static String getChineseDate() {
		Calendar cal = Calendar.getInstance();
		int year = cal.get(Calendar.YEAR);
		// Calendar.MONTH counts from zero, hence the +1 below; for example, March is 2 and prints
		// as 3月. The date follows the JVM's default time zone.
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DAY_OF_MONTH);
		StringBuffer buffer = new StringBuffer();
		buffer.append(year);
		buffer.append("年");
		buffer.append((month + 1));
		buffer.append("月");
		buffer.append(day);
		buffer.append("日");
		return buffer.toString();
	}

	/**
	 * 描述：获取当前星期
	 * 
	 * @return
	 */
	public static String getChineseWeekday() {
		Calendar cal = Calendar.getInstance();
		// DAY_OF_WEEK runs from SUNDAY (1) to SATURDAY (7), so a Gregorian calendar never reaches
		// the default branch.
		switch (cal.get(Calendar.DAY_OF_WEEK)) {
		case Calendar.MONDAY:
			return "星期一";
		case Calendar.TUESDAY:
			return "星期二";
		case Calendar.WEDNESDAY:
			return "星期三";
		case Calendar.THURSDAY:
			return "星期四";
		case Calendar.FRIDAY:
			return "星期五";
		case Calendar.SATURDAY:
			return "星期六";
		case Calendar.SUNDAY:
			return "星期日";
		default:
			return "未知";
		}
	}

	public static String getOpFlag() throws AppException {
		Date stsdate = CalendarManager.getCalendarManagerBean().getStsdate();
		// Returns "1" while the system date from HUtil is before stsdate, and "2" otherwise.
		// Because stsdate is truncated to midnight, any time on the stsdate day itself already
		// gives "2".
		if (HUtil.getSysdate().before(stsdate)) {
			return "1";
		} else {
			return "2";
		}
	}

	/**
	 * Prints today's Chinese weekday.
	 */
	public static void main(String[] args) {
		System.out.println(getChineseWeekday());
	}
}
