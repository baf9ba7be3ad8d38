/*
 * Keeps the login context for the current thread in a ThreadLocal bean and exposes it through
 * static getters. setLoginManagerFromUserid fills the bean from several queries: user row, TSFLAG
 * setting, roles, unit row and manager status. It publishes the bean only at the end.
 * initLoginInfo and setLoginManager reach it through the user id cached by SysUtil, and
 * setLoginManagerBean installs a ready-made bean. Apart from getCurrentIsTsMode, the getters
 * dereference the bean without a null check, so one of these setters must run first on the same
 * thread. setEntityFlag later adds a code-table cache to the bean that is already set.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.bean.LoginManagerBean;
import com.nordano.odin.framework.util.SysUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.StringUtil;

import java.util.HashMap;

/**
 * 保存当前线程的登录人信息
 */
public class LoginManager {

    /**
     * Each thread sees its own bean. No method in this class clears it, so a reused thread keeps
     * its last bean until a setter replaces it.
     */
    private static final ThreadLocal<LoginManagerBean> loginManagerBeanHolder = new ThreadLocal();

    /**
     * The user must be cached first because setLoginManager reads the id back from SysUtil. The
     * calendar is set up after the login bean.
     */
    public static void initLoginInfo(String pUserid) throws AppException {
        // 缓存当前用户以便后面访问用户信息
        SysUtil.initCacheCurrentUser(pUserid);
        setLoginManager();
        CalendarManager.setCalendarManager();
    }

    /**
     * Skips caching and does not read its argument, so it depends on a user already being cached
     * by SysUtil.
     */
    public static void initLoginInfo_comformMsg(String pUserid) throws AppException {
        setLoginManager();
        CalendarManager.setCalendarManager();
    }

    /**
     * The query appends placeholder columns such as aaa027, aab301 and hicode, so the matching
     * getters below find those column names in the user row.
     */
    public static void setLoginManagerFromUserid(String pUserid) throws AppException {
        // 1.查询登录人信息
        HList sysuser = new HList()
                .setSql(
                        "select a.*,'' aaa027,'' aab301,'' eaa203,'' aaf015,'' aaf030,'' aaz001,'' aaz157,'' hicode "
                                + " from smt_user a where userid=:userid").setSqlParam("userid", pUserid).retrieve();
        // SafeManager receives the same HList object that is stored in the bean.
        SafeManager.setSysuser(sysuser);
        LoginManagerBean lmb = new LoginManagerBean();
        lmb.setSysuser(sysuser);
        lmb.setEaa203(sysuser.getString("eaa203"));
        // TSFLAG 标记
        HList rs = new HList()
                .setSql("select aaa005,(select loginname from smt_user where userid=:userid) loginname from aa01 where aaa001='TSFLAG'")
                .setSqlParam("userid", pUserid).retrieve();
        // When no TSFLAG row exists, the flag is false and no login id is drawn. When the row
        // exists, aaa005 equal to all enables the flag for every user; otherwise the login name
        // must be in aaa005 according to StringUtil.in.
        if (rs.getRowCount() > 0) {
            String aaa005 = rs.getString("aaa005");
            if (ObjectUtil.equals(aaa005, "all")) {
                lmb.setTsflag(true);
            } else if (StringUtil.in(rs.getString("loginname"), aaa005)) {
                lmb.setTsflag(true);
            } else {
                lmb.setTsflag(false);
            }
            lmb.setLoginid(HUtil.getSequenceNumber("SB_XH"));
        } else {
            lmb.setTsflag(false);
        }

        // 查询角色信息
        HList al71 = new HList()
                .setSql(
                        "select a.* from smt_role a,smt_act b,smt_usergroupref c where b.objectid=c.groupid "
                                + "and a.roleid=b.roleid and c.userid=:userid").setSqlParam("userid", pUserid).retrieve();
        // Roles are found through group membership: smt_usergroupref links the user to groups, and
        // smt_act links those groups to roles.
        lmb.setSysrole(al71);

        // 查询单位信息
        if (ObjectUtil.equals(sysuser.getString("rate"), SafeManager.RATE_DANWEI))
        // 只有在单位的情况才查询单位表
        {
            // If the unit query fails, only a console message is printed and ab01 stays unset in
            // the bean, so login still completes for a unit user.
            try {
                HList ab01 = new HList().setSql("select * from sbdv_ab01 where aaz001=:aaz001");
                ab01.setSqlParam("aaz001", sysuser.getLong("aaz001"));
                ab01.retrieve();
                lmb.setAb01(ab01);
            } catch (com.nordano.odin.framework.AppException ex) {
                PrintUtil.sysprint("缺少sbdv_ab01(单位)表!");
            }
        }
        // 判断当前登录用户是否为主管
        Boolean isManager = false;
        // A user counts as a manager when usertype is 1 or the user is a leader in any of their
        // groups; one matching row is enough.
        HList _temp = new HList()
                .setSql(
                        "select count(*) cn from smt_user a,smt_usergroupref b where a.userid=b.userid and (a.usertype='1' or b.isleader='1') and a.userid=:userid")
                .setSqlParam("userid", pUserid);
        _temp.retrieve();
        if (_temp.getInt("cn") > 0) {
            isManager = true;
        }
        lmb.setIsManager(isManager);
        // The bean is published only after every query succeeds. An exception earlier leaves the
        // thread's previous bean in place.
        loginManagerBeanHolder.set(lmb);
    }

    public static void setLoginManagerFromLoginname(String pLoginname) throws AppException {
        // Resolves the login name to a user id and then builds the bean exactly as for a direct
        // user id.
        HList _temp = new HList().setSql("select userid from smt_user where loginname=:loginname").setSqlParam("loginname", pLoginname);
        _temp.retrieve();
        setLoginManagerFromUserid(_temp.getString("userid"));
    }

    public static void setLoginManager() throws AppException {
        setLoginManagerFromUserid(SysUtil.getCacheCurrentUser().getId());
    }

    public static void setLoginManagerBean(LoginManagerBean loginmanagerbean) {
        loginManagerBeanHolder.set(loginmanagerbean);
    }

    public static LoginManagerBean getLoginManagerBean() {
        return loginManagerBeanHolder.get();
    }

    public static HList getCurrentSysuser() {
        return getLoginManagerBean().getSysuser();
    }

    public static HList getCurrentSysrole() {
        return getLoginManagerBean().getSysrole();
    }

    public static HList getCurrentAa26() {
        return getLoginManagerBean().getAa26();
    }

    /**
     * Joins the qxlx value of every role row with commas, for example roles A and B give A,B; with
     * no roles the result is an empty string.
     */
    public static String getCurrentQxlx() throws AppException {
        HList qxlx_hashlist = getCurrentSysrole();
        String qxlx = "";
        for (int i = 0; i < qxlx_hashlist.getRowCount(); i++) {
            qxlx += ((qxlx.equals("") ? "" : ",") + qxlx_hashlist.getString("qxlx", i));
        }
        return qxlx;
    }

    public static HList getCurrentUsercertref() {
        return getLoginManagerBean().getUsercertref();
    }

    /**
     * Any exception from the certificate lookup, including a missing usercertref, yields 0 instead
     * of propagating.
     */
    public static Long getCurrentCertid() {
        try {
            return getCurrentUsercertref().getLong("certid");
        } catch (Exception ex) {
            return 0l;
        }
    }

    public static String getCurrentAab301() {
        return getCurrentSysuser().getString("aab301");
    }

    public static String getCurrentHicode() {
        return getCurrentSysuser().getString("hicode");
    }

    public static String getCurrentAaz157() {
        return getCurrentSysuser().getString("aaz157");
    }

    /**
     * The current user's aab301 is the first argument to StringUtil.in and the caller's string the
     * second; the two in-checks below follow the same pattern.
     */
    public static boolean inCurrentAab301(String str) {
        return StringUtil.in(getCurrentAab301(), str);
    }

    public static String getCurrentAaa027() {
        return getCurrentSysuser().getString("aaa027");
    }

    public static boolean inCurrentAaa027(String str) {
        return StringUtil.in(getCurrentAaa027(), str);
    }

    public static String getCurrentEaa203() {
        return getLoginManagerBean().getEaa203();
    }

    public static boolean inCurrentEaa203(String str) {
        return StringUtil.in(getCurrentEaa203(), str);
    }

    public static String getCurrentUserName() {
        return getCurrentSysuser().getString("username");
    }

    public static String getCurrentAaf030() {
        return getCurrentSysuser().getString("aaf030");
    }

    public static String getCurrentLoginName() {
        return getCurrentSysuser().getString("loginname");
    }

    public static String getCurrentUserId() {
        return getCurrentSysuser().getString("userid");
    }

    public static String getCurrentAaa148() {
        return getCurrentAa26().getString("aaa148");
    }

    public static String getCurrentRate() {
        return getCurrentSysuser().getString("rate");
    }

    public static HList getCurrentAb01() {
        return getLoginManagerBean().getAb01();
    }

    public static String getCurrentAab004() {
        return getCurrentAb01().getString("aab004");
    }

    public static String getCurrentAab001() {
        return getCurrentAb01().getString("aab001");
    }

    public static Long getCurrentAaz001() {
        return getCurrentAb01().getLong("aaz001");
    }

    public static Boolean getCurrentIsManager() {
        return getLoginManagerBean().getIsManager();
    }

    /**
     * Unlike the other getters, this one tolerates a thread without a bean and reports false.
     */
    public static Boolean getCurrentIsTsMode() {
        if (getLoginManagerBean() == null) {
            return false;
        }
        return getLoginManagerBean().getTsflag();
    }

    public static Long getCurrentSessionId() {
        return getLoginManagerBean().getLoginid();
    }

    public static HashMap<String, HList> getCurrentAa10Entity() {
        return getLoginManagerBean().getAa10Entity();
    }

    public static String getCurrentEntityCols() {
        return getLoginManagerBean().getEntityCols();
    }

    /**
     * For every region in sbcc_aaa027 and every flagged aaa100, one sbdv_aa10 query runs. Only
     * non-empty results are kept. For example, aaa100 "X" and region "R" query aaa100 "X" and
     * store the result under "X|R|R".
     */
    public static void setEntityFlag() throws AppException {
        if (!ObjectUtil.equals(getLoginManagerBean(), "")) {
            HList hl = new HList("select aaa027 from sbcc_aaa027");
            HList hl1 = new HList("select aaa100 from aag4 where eaa281='1'");
            // entityCols is refreshed from the flagged aaa100 list before the emptiness check, so
            // it changes even when no codes are flagged.
            getLoginManagerBean().setEntityCols(hl1.toString());
            // With no flagged aaa100 rows, the existing aa10Entity map stays untouched. Otherwise
            // the number of queries is regions times codes, for example 3 regions and 4 codes give
            // 12.
            if (hl1.getRowCount() > 0) {
                HList hltem = null;
                HashMap<String, HList> h = new HashMap();
                String entityName = "";
                for (int i = 0; i < hl.getRowCount(); i++) {
                    for (int j = 0; j < hl1.getRowCount(); j++) {
                        hltem = new HList();
                        entityName = hl1.getString("aaa100", j) + "|" + hl.getString("aaa027", i);
                        hltem.setSql("select * from sbdv_aa10 where aaa100=:aaa100 and aaa027=:aaa027");
                        hltem.setSqlParam("aaa100", hl1.getString("aaa100", j));
                        hltem.setSqlParam("aaa027", hl.getString("aaa027", i));
                        hltem.retrieve();
                        if (hltem.getRowCount() > 0) {
                            h.put(entityName + "|" + hl.getString("aaa027", i), hltem);
                        }
                    }
                }
                // A fresh map replaces the previous one, so entries from an earlier call that now
                // return no rows disappear.
                getLoginManagerBean().setAa10Entity(h);
            }
        }
    }
}
