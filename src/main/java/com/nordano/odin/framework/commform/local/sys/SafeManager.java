/*
 * Works out a logged-in user's security rates and jurisdiction codes from their groups, then uses
 * them to limit queries and form inputs. setSysuser runs the group lookups and writes comma-joined
 * code lists onto the sysuser HList, and the other methods read those values back through
 * LoginManager. getCprate picks one effective rate per request from the form parameters, the
 * module rate and the user rate. getSqlWhere, doSafeInitAll and doSafeChange branch on that rate
 * to build SQL filter text, to prefill and disable form columns, or to reject a chosen unit or
 * person with AppException. getUserFilterSqlString builds a union of visible login names, and
 * doRelationChange narrows child select lists when a parent code column changes.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.CodeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.comm.MDParams;
import com.nordano.siis.local.comm.CommParams;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * 安全控制类
 * <p/>
 * 一、目的
 * ---通过安全控制，达到不同等级用户管理不同单位（人员）数据;
 * <p/>
 * 二、两种安全控制方式
 * ---1、通过智能安全框架自动进行隔离
 * ---2、对于不具备智能安全框架实现条件的模块，可通过系统判断用户安全等级的方式进行处理
 *
 * @see SafeManager#getCprate(CommForm)
 * @see BusinessLog
 * <p>
 * 三、实现原理及实现过程
 * ---1、doSafeInit根据标准视图中是否存在用户录入框DIV进行处理，设置统筹区查询框、人员入口框的默认值
 * <p>
 * ---2、doSafeChange通过判断查询结果中的aaz001、aac001等列与当前用户的安全等级进行判断
 *
 * @see SafeManager#doSafeInit(CommForm)
 * @see SafeManager#doSafeChange(CommForm)
 */
public class SafeManager {

    // 安全级别 常量-自动生成表格时使用
    public static String RATE_AUTO = "-1";
    //0(不进行判断)
    public static String RATE_BUJI = "0";
    //省级
    public static String RATE_SHENGJI = "1";
    //市级
    public static String RATE_SHIJI = "2";
    //县级
    public static String RATE_QUJI = "3";
    //主管部门
    public static String RATE_ZHUGUANBUMEN = "4";
    //街道乡镇
    public static String RATE_JIEDAO = "5";
    //社区
    public static String RATE_SHEQU = "6";
    //单位
    public static String RATE_DANWEI = "7";
    //个人
    public static String RATE_GEREN = "8";
    //医疗机构
    public static String RATE_YLJG = "9";

    /**
     * 根据用户所在组初始化当前登陆用户的安全等级及管辖范围
     */
    public static void setSysuser(HList sysuser) throws AppException {
        // Loads every group joined to this user id through smt_usergroupref; each row carries the
        // group's rate and districtcode, which drive the loop below.
        HList tlist = new HList();
        tlist.retrieve("select c.* from smt_usergroupref b,smt_group c where b.groupid=c.groupid  and b.userid='" + sysuser.getString("userid") + "' ");
        // A user with no groups returns before any set call, so every key that is written at the
        // end keeps whatever value sysuser already held.
        if (tlist.getRowCount() == 0) {
            return;
        }
        // Each code kind is gathered in a HashSet so that repeats across groups collapse, and is
        // joined only after the loop; eaa203 is appended as a plain string instead, so a value
        // from two groups appears twice.
        String districtcode = "";
        String parentid = "";
        String aaa027 = "";
        HashSet<String> aaa027Set = new HashSet<>();
        String rate = "";
        HashSet<String> rateSet = new HashSet<String>();
        String aab301 = "";
        HashSet<String> aab301Set = new HashSet<String>();
        String eaa203 = "";
        String aaf015 = "";
        HashSet<String> aaf015Set = new HashSet<>();
        String aaf030 = "";
        HashSet<String> aaf030Set = new HashSet<>();
        String aaz001 = "";
        HashSet<String> aaz001Set = new HashSet<>();
        String aac001 = "";
        String hicode = "";
        // One HList is reused for the lookup of every group, so each branch reads only what its
        // own retrieve just loaded.
        HList hl = new HList();
        String rateTmp = "";
        // The group's rate decides which view is joined with its districtcode and which sets
        // receive codes; for example, a rate "5" group looks its districtcode up as an aaf015
        // street code and adds that code to aaf015Set.
        for (int i = 0; i < tlist.getRowCount(); i++) {
            rateTmp = tlist.getString("rate", i);
            districtcode = tlist.getString("districtcode", i);
            parentid = tlist.getString("parentid");
            // For rates 0 and 1 the region's aaa027 is added to aab301Set as well, so a
            // province-level group records the region of its district rather than the district
            // code itself.
            if (ObjectUtil.equals(rateTmp, SafeManager.RATE_BUJI) || ObjectUtil.equals(rateTmp, SafeManager.RATE_SHENGJI)) {
                hl.retrieve("select * from sbdv_aa12 where aaa020='" + districtcode + "'");
                aab301Set.add(hl.getString("aaa027"));
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_SHIJI) || ObjectUtil.equals(rateTmp, SafeManager.RATE_QUJI)) {
                hl.retrieve("select * from sbdv_aa12 where aaa020='" + districtcode + "'");
                // For city and county groups the districtcode is itself the aab301 value, so it is
                // added without taking anything from the lookup.
                aab301Set.add(districtcode);
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_JIEDAO)) {
                // For a street group the districtcode is an aaf015 code; the join through
                // sbdv_af08 finds the region it belongs to.
                hl.retrieve("select a.* from sbdv_aa12 a,sbdv_af08 b where a.aaa020=b.aab301 and b.aaf015='" + districtcode + "'");
                aab301Set.add(hl.getString("aaa020"));
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
                aaf015Set.add(districtcode);
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_SHEQU)) {
                // For a community group the districtcode is an aaf030 code; the join through
                // sbdv_af02 supplies both the parent aaf015 and the region, so one group fills
                // three sets.
                hl.retrieve("select a.*,b.aaf030,b.aaf015 from sbdv_aa12 a,sbdv_af02 b where a.aaa020=b.aab301 and b.aaf030='" + districtcode + "'");
                aab301Set.add(hl.getString("aaa020"));
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
                aaf015Set.add(hl.getString("aaf015"));
                aaf030Set.add(hl.getString("aaf030"));
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_DANWEI)) {
                // For users of usertype "9" the unit is found by the user's own login name; for
                // everyone else it is found by the group's districtcode, and in both cases the
                // unit's aaz001 is collected.
                if (ObjectUtil.equals(sysuser.getString("usertype"), "9")) {
                    //按照当前的登录名查询单位的统筹区
                    hl.retrieve("select a.*,b.aaz001 from sbdv_aa12 a,sbdv_ab01 b where a.aaa020=b.aab301 and b.aab001='" + sysuser.getString("loginname") + "'");
                } else {//按照组的districtcode查询单位的统筹区
                    hl.retrieve("select a.*,b.aaz001 from sbdv_aa12 a,sbdv_ab01 b where a.aaa020=b.aab301 and b.aab001='" + districtcode + "'");
                }
                aab301Set.add(hl.getString("aaa020"));  //单位统筹区域id
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
                aaz001Set.add(hl.getString("aaz001"));  //单位编号
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_GEREN)) {
                hl.retrieve("select a.* from sbdv_aa12 a,sbdv_ac20 b where a.aaa020=b.aab301 and b.aac001='" + districtcode + "'");
                aab301Set.add(hl.getString("aaa020"));
                eaa203 += hl.getString("eaa203");
                aaa027Set.add(hl.getString("aaa027"));
                // A person group keeps a single aac001; if several person groups exist, the last
                // one read overwrites the earlier ones.
                aac001 = districtcode;
            } else if (ObjectUtil.equals(rateTmp, SafeManager.RATE_YLJG)) {
                // A medical-institution group keeps only its districtcode as hicode, with no
                // lookup; a later group of this rate overwrites it.
                hicode = districtcode;
            } else {
                // Rates outside the branches above, including RATE_ZHUGUANBUMEN "4" and RATE_AUTO
                // "-1", skip the rateSet add, so they never appear in the stored rate list.
                continue;
            }
            rateSet.add(rateTmp);
        }
        // Each non-empty set is joined into one string, and an empty set leaves its value as "";
        // the other methods split these strings on commas, and because HashSet order is
        // unspecified the order within a list is not fixed.
        if (rateSet.size() > 0) {
            rate = StringUtil.hashsetToString(rateSet);  //用户具有的安全级别
        }
        if (aab301Set.size() > 0) {
            aab301 = StringUtil.hashsetToString(aab301Set);  // 用户具有的安全管辖的统筹区域
        }
        if (aaf015Set.size() > 0) {
            aaf015 = StringUtil.hashsetToString(aaf015Set);
        }
        if (aaf030Set.size() > 0) {
            aaf030 = StringUtil.hashsetToString(aaf030Set);
        }
        if (aaz001Set.size() > 0) {
            aaz001 = StringUtil.hashsetToString(aaz001Set);
        }
        if (aaa027Set.size() > 0) {
            aaa027 = StringUtil.hashsetToString(aaa027Set); //用户所属统筹区
        }
        // More than one distinct aaa027 across all groups aborts here, before any sysuser.set
        // call, so a user whose groups lie in two different regions gets an exception and an
        // unchanged sysuser.
        if (aaa027Set.size() > 1) {
            throw new AppException("\u4e00\u4e2a\u7528\u6237\u7edf\u7b79\u533a\u4e0d\u80fd\u6709\u591a\u4e2a\uff01");
        }

        if (ObjectUtil.equals(rate, "")) {
        }
        // The person code is stored under the key aaz157, which doSafeInitAll and doSafeChange
        // later compare through LoginManager.getCurrentAaz157.
        sysuser.set("rate", rate);
        sysuser.set("aaa027", aaa027);
        sysuser.set("aab301", aab301);
        sysuser.set("aaf015", aaf015);
        sysuser.set("aaf030", aaf030);
        sysuser.set("aaz001", aaz001);
        sysuser.set("aaz157", aac001);
        sysuser.set("hicode", hicode);
        sysuser.set("eaa203", eaa203);
    }

    /**
     * 获取用户过滤条件SQL语句
     * @return
     * @throws AppException
     */
    public static String getUserFilterSqlString() throws AppException {
        // Builds SQL that lists the login names whose data the current user may see; returning ""
        // means no restriction at all.
        StringBuffer filterBuffer = new StringBuffer();
        String rate = LoginManager.getCurrentRate();    //用户安全等级
        // sort only removes repeated rates and keeps the order in which they were first seen; it
        // does not order them by level.
        String[] rateArray = sort(rate);
        String aaf015Condition = "'" + LoginManager.getCurrentSysuser().getString("aaf015").replace(",", "','") + "'";
        String aaz001Condition = "'" + LoginManager.getCurrentSysuser().getString("aaz001").replace(",", "','") + "'";
        // Rates are walked in stored order, and the first rate of 0, 1 or 2 returns "" at once,
        // dropping any fragments that earlier rates appended; for example, rate "3,2" appends the
        // county fragments and then returns "".
        for (int i = 0; i < rateArray.length; i++) {
            rate = rateArray[i];
            if (ObjectUtil.equals(rate, SafeManager.RATE_BUJI) || ObjectUtil.equals(rate, SafeManager.RATE_SHENGJI) || ObjectUtil.equals(rate, SafeManager.RATE_SHIJI)) {
                return "";
            } else if (ObjectUtil.equals(rate, SafeManager.RATE_QUJI)) {
                // For a county user the union has three parts: the user's own login name, active
                // members of rate-5 groups whose street lies in one of the user's county regions,
                // and active members of rate-6 groups whose districtcode is a unit aaz001 in those
                // regions.
                filterBuffer.append("select '" + LoginManager.getCurrentLoginName() + "' username from dual union all ");
                filterBuffer.append("select distinct a.loginname username from smt_user a,smt_usergroupref b,smt_group c where a.userid=b.userid and b.groupid=c.groupid and a.useful='1' and c.rate='5' and c.districtcode in(select distinct x.aaf015 from sbdv_af08 x,smt_usergroupref y,smt_group z where y.groupid=z.groupid and x.aab301=z.districtcode and z.rate='3' and y.userid='" + LoginManager.getCurrentUserId() + "') union all ");
                filterBuffer.append("select distinct a.loginname username from smt_user a,smt_usergroupref b,smt_group c where a.userid=b.userid and b.groupid=c.groupid and a.useful='1' and c.rate='6' and c.districtcode in(select distinct x.aaz001 from sbdv_ab01 x,smt_usergroupref y,smt_group z where y.groupid=z.groupid and x.aab301=z.districtcode and z.rate='3' and y.userid='" + LoginManager.getCurrentUserId() + "') union all ");
            } else if (ObjectUtil.equals(rate, SafeManager.RATE_JIEDAO)) {
                // For a street user the union is the user's own active login plus active members
                // of rate-6 groups whose districtcode is a unit aaz001 under one of the user's
                // streets.
                filterBuffer.append("select loginname username from smt_user where useful='1' and userid='" + LoginManager.getCurrentUserId() + "' union all ");
                filterBuffer.append("select distinct a.loginname username from smt_user a,smt_usergroupref b,smt_group c where a.userid=b.userid and b.groupid=c.groupid and a.useful='1' and c.rate='6' and c.districtcode in(select distinct x.aaz001 from sbdv_ab01 x,smt_usergroupref y,smt_group z where y.groupid=z.groupid and x.aaf015=z.districtcode and z.rate='5' and y.userid='" + LoginManager.getCurrentUserId() + "') union all ");
            } else if (ObjectUtil.equals(rate, SafeManager.RATE_SHEQU)) {
                // Community, unit and person users see only themselves; the community fragment
                // also requires the user to be active, while the unit and person fragments take
                // the login name straight from dual.
                filterBuffer.append("select loginname username from smt_user where useful='1' and userid='" + LoginManager.getCurrentUserId() + "' union all ");
            } else if (ObjectUtil.equals(rate, SafeManager.RATE_DANWEI)) {
                filterBuffer.append("select '" + LoginManager.getCurrentLoginName() + "' username from dual union all ");
            } else if (ObjectUtil.equals(rate, SafeManager.RATE_GEREN)) {
                filterBuffer.append("select '" + LoginManager.getCurrentLoginName() + "' username from dual union all ");
            }
        }
        // If no rate produced a fragment, for example when the only rates are 4 or 9, the result
        // falls back to the user's own login name.
        if (filterBuffer.length() == 0) {
            return "select '" + LoginManager.getCurrentLoginName() + "' username from dual";
        }
        // Every fragment ends in " union all ", so dropping the last 10 characters removes the
        // final "union all " and leaves one trailing space, which SQL ignores.
        return filterBuffer.substring(0, filterBuffer.length() - 10);
    }

    /**
     * 去重复
     *
     * @param rate
     * @return
     */
    private static String[] sort(String rate) {
        // Splits on commas and keeps the first occurrence of each value in order, so "3,5,3" gives
        // ["3","5"]; parts are not trimmed, so "3" and " 3" both survive, and an empty rate gives
        // a single empty element.
        String[] rateArray = rate.split(",");
        List<String> list = new ArrayList<String>();
        for (int i = 0; i < rateArray.length; i++) {
            if (!list.contains(rateArray[i])) {
                list.add(rateArray[i]);
            }
        }
        rateArray = new String[list.size()];
        // The array passed in already has the list's size, so toArray fills and returns that same
        // array.
        return list.toArray(rateArray);
    }

    /**
     * 取用户安全等级中的最高级别（数值最小）
     */
    public static int minRate(String rate) {
        // Returns the numerically smallest rate, which is the highest level, so "5,3" gives 3; an
        // empty rate string yields [""], which parseInt rejects with NumberFormatException, and an
        // empty loop would return Integer.MAX_VALUE.
        int min = Integer.MAX_VALUE;
        for (String r : sort(rate)) {
            min = Math.min(min, Integer.parseInt(r.trim()));
        }
        return min;
    }

    /**
     * 获得查询管辖等级(cprate)
     * 程序中用当前登录用户级别与查询管辖等级比较进行控制
     */
    public static String getCprate(CommForm form) throws AppException {
        // The result is decided in this order: a non-query request gives "0", then an explicit
        // checkRate from the business code, then the user's own rate as adjusted by the module's
        // rate.
        CommParams commParams = form.getCommParams();
        // RATE_BUJI "0" means no check for the callers shown: doSafeChange returns early,
        // doSafeInitAll matches no branch, and getSqlWhere returns "".
        if (ObjectUtil.equals(commParams.getIsQuery(), "false")) {
            return SafeManager.RATE_BUJI;
        }
        //业务如果自己判断，则使用业务指定的值
        if (!ObjectUtil.equals(commParams.getCheckRate(), "-1") && !ObjectUtil.equals(commParams.getCheckRate(), "")) {
            return commParams.getCheckRate();
        }
        MDParams mdParams = form.getMDParams();
        String currentRate = LoginManager.getCurrentRate();     //当前用户安全等级
        String mdRate = mdParams.getCprate();                   //当前模块安全等级
        String resourceid = mdParams.getResourceid();           //模块序列号

        //用户有多个等级时，按该模块的权限确定唯一等级
        if (currentRate.indexOf(",") > 0) {
            HList hl = new HList("select distinct d.rate from smt_acl a,smt_act b,smt_usergroupref c,smt_group d where a.resourceid='" + resourceid + "' and a.roleid=b.roleid and c.groupid=d.groupid and b.objectid=d.groupid and c.userid='" + LoginManager.getCurrentUserId() + "'");
            if (hl.getRowCount() == 0) {
                throw form.appException("\u83b7\u53d6\u4e0d\u5230\u5408\u9002\u7684\u7528\u6237\u7ea7\u522b!");
            } else if (hl.getRowCount() > 1) {
                throw form.appException("\u8be5\u767b\u9646\u7528\u6237\u5bf9\u5e94\u8be5\u6a21\u5757\u7684\u64cd\u4f5c\u7b49\u7ea7\u6709\u591a\u4e2a\uff0c\u4e0d\u5141\u8bb8\u64cd\u4f5c");
            } else {
                currentRate = hl.getString("rate");
            }
        }

        //模块等级高于用户等级时按模块等级处理
        if (ObjectUtil.equals(mdRate, SafeManager.RATE_QUJI)
                && (ObjectUtil.equals(currentRate, SafeManager.RATE_QUJI)
                || ObjectUtil.equals(currentRate, SafeManager.RATE_JIEDAO)
                || ObjectUtil.equals(currentRate, SafeManager.RATE_SHEQU))) {
            return SafeManager.RATE_QUJI;
        } else if (ObjectUtil.equals(mdRate, SafeManager.RATE_JIEDAO)
                && (ObjectUtil.equals(currentRate, SafeManager.RATE_JIEDAO) || ObjectUtil.equals(currentRate, SafeManager.RATE_SHEQU))) {
            return SafeManager.RATE_JIEDAO;
        } else {
            return currentRate;
        }
    }

    /**
     * 获得sql语句的前台过滤条件
     */
    public static String getSqlWhere(CommForm form, String name) throws AppException {
        // The effective rate must be numeric, or parseInt throws NumberFormatException before any
        // SQL text is built.
        int cprate = Integer.parseInt(getCprate(form));
        String sql = "";
        // Rate 3 yields an instr test, meaning a substring match, of the aliased table's aab301
        // column against the user's aab301 list, which is inserted into the SQL text exactly as
        // stored.
        if (cprate == 3) {
            sql = "and instr(" + LoginManager.getCurrentAab301() + "," + name + ".aab301)>0";
            return sql;
        } else if (cprate == 4) {
            sql = "and instr(" + LoginManager.getCurrentAab301() + "," + name + ".aab301)>0 and instr(" + LoginManager.getCurrentSysuser().getString("aaf015") + "," + name + ".aaf015)>0";
            return sql;
        } else if (cprate == 5) {
            sql = "and instr(" + LoginManager.getCurrentAab301() + "," + name + ".aab301)>0 and instr(" + LoginManager.getCurrentSysuser().getString("aaf015") + "," + name + ".aaf015)>0 and instr(" + LoginManager.getCurrentSysuser().getString("aaf015") + "," + name + ".aaz001)>0";
        }
        // Rate 5 falls through to this return with three instr tests; every other rate, including
        // 6, 7 and 8, returns "" and adds no filter.
        return sql;
    }

    /**
     * 安全处理
     * @param form
     * @throws AppException
     */
    public static void doSafeInitAll(CommForm form) throws AppException {
        // Branches on the effective rate and on which column prefixes exist in the form's divs
        // outside page grids. A user with a single code gets the column prefilled, marked as its
        // initValue and disabled; a user with several codes gets the select options filtered
        // instead. Rates 0, 1, 2 and 4 match no branch and leave the form as it is.
        String cprate = SafeManager.getCprate(form);
        String divStr = "";
        String[] disabledCols = null;
        String col = "";
        HList div = null;
        HList list = new HList();
        if (ObjectUtil.equals(cprate, SafeManager.RATE_DANWEI)) {
            // For a unit user, the first div holding a cpquery column gets the unit's aab001,
            // found by the user's aaz001 and set on the first such column, and is flagged to
            // trigger its change handling; cpquery, aaf015 and aab301 are then disabled where they
            // exist.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("cpquery");
            if (!ObjectUtil.equals(divStr, "")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("cpquery");
                list.retrieveUnique("select aab001 from sbdv_ab01 where aaz001=" + LoginManager.getCurrentAaz001() + "");
                String aab001 = list.getString("aab001");
                div.set(col, aab001);
                div.setOpItemAttribute(col, "initValue", aab001);
                div.setTriggerOnChange(col);
                disabledCols = new String[]{"cpquery", "aaf015", "aab301"};
                for (int i = 0; i < disabledCols.length; i++) {
                    col = div.getColumnStartWith(disabledCols[i]);
                    // getColumnStartWith gives "" when the div has no column with that prefix, so
                    // a missing column is skipped rather than disabled.
                    if (ObjectUtil.equals(col, "")) {
                        continue;
                    }
                    div.setOpItem(col, "disabled", "true");
                }
                // Returning ends the method once the unit div is handled; if no cpquery div
                // exists, the branch simply does nothing.
                return;
            }
        } else if (ObjectUtil.equals(cprate, SafeManager.RATE_GEREN)) {
            // For a person user, the same steps run on the psquery column, using the eac001 found
            // from the user's aaz157, and psquery, cpquery, aaf015 and aab301 are disabled.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("psquery");
            if (!divStr.equals("")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("psquery");
                list.retrieveUnique("select eac001 from sbdv_ac20 where aac001=" + LoginManager.getCurrentAaz157() + "");
                String aac001 = list.getString("eac001");
                div.set(col, aac001);
                div.setOpItemAttribute(col, "initValue", aac001);
                div.setTriggerOnChange(col);
                disabledCols = new String[]{"psquery", "cpquery", "aaf015", "aab301"};
                for (int i = 0; i < disabledCols.length; i++) {
                    col = div.getColumnStartWith(disabledCols[i]);
                    if (ObjectUtil.equals(col, "")) {
                        continue;
                    }
                    div.setOpItem(col, "disabled", "true");
                }
                return;
            }
        } else if (ObjectUtil.equals(cprate, SafeManager.RATE_SHEQU)) {
            // For a community user the div search falls back in order: a div with aaf030,
            // otherwise one with aaf015, otherwise one with aab301.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("aaf030");
            if (!divStr.equals("")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("aaf030");
                disabledCols = new String[]{"aaf030", "aaf015", "aab301"};
                String aaf030 = LoginManager.getCurrentSysuser().getString("aaf030");
                String aaf015 = LoginManager.getCurrentSysuser().getString("aaf015");
                String aab301 = LoginManager.getCurrentSysuser().getString("aab301");
                // With one community code, aaf030, aaf015 and aab301 are all prefilled from the
                // user's values and then disabled.
                if (aaf030.indexOf(",") == -1) {
                    div.set(col, aaf030);
                    div.setOpItemAttribute(col, "initValue", aaf030);
                    col = div.getColumnStartWith("aaf015");
                    if (!col.equals("")) {
                        div.set(col, aaf015);
                        div.setOpItemAttribute(col, "initValue", aaf015);
                    }
                    col = div.getColumnStartWith("aab301");
                    if (!col.equals("")) {
                        div.set(col, aab301);
                        div.setOpItemAttribute(col, "initValue", aab301);
                    }
                    for (int i = 0; i < disabledCols.length; i++) {
                        col = div.getColumnStartWith(disabledCols[i]);
                        if (ObjectUtil.equals(col, "")) {
                            continue;
                        }
                        div.setOpItem(col, "disabled", "true");
                    }
                } else {
                    // With several codes, each column's options are limited to the user's codes;
                    // "a,b" becomes aaa102 in('a','b'). aaf015 and aab301 are also defaulted and
                    // disabled, while aaf030 stays selectable.
                    col = div.getColumnStartWith("aaf030");
                    if (!ObjectUtil.equals(col, "")) {
                        div.setSelectFilter(col, "AAF030", "aaa102 in('" + aaf030.replace(",", "','") + "')");
                    }
                    col = div.getColumnStartWith("aaf015");
                    if (!ObjectUtil.equals(col, "")) {
                        div.setSelectFilter(col, "AAF015", "aaa102 in('" + aaf015.replace(",", "','") + "')");
                        div.setSelectDefault(col);
                        div.setOpItem(col, "disabled", "true");
                    }
                    col = div.getColumnStartWith("aab301");
                    if (!ObjectUtil.equals(col, "")) {
                        div.setSelectFilter(col, "AAB301", "aaa102 in('" + aab301.replace(",", "','") + "')");
                        div.setSelectDefault(col);
                        div.setOpItem(col, "disabled", "true");
                    }
                }
            } else {
                // When there is no aaf030 column, the aaf015 div gets the same single-or-several
                // split, with only aaf015 and aab301 involved.
                divStr = form.getColumnDivStartWith_WithoutPageGrid("aaf015");
                if (!divStr.equals("")) {
                    div = form.getDiv(divStr);
                    col = div.getColumnStartWith("aaf015");
                    disabledCols = new String[]{"aaf015", "aab301"};
                    String aaf015 = LoginManager.getCurrentSysuser().getString("aaf015");
                    String aab301 = LoginManager.getCurrentSysuser().getString("aab301");
                    if (aaf015.indexOf(",") == -1) {
                        div.set(col, aaf015);
                        div.setOpItemAttribute(col, "initValue", aaf015);
                        col = div.getColumnStartWith("aab301");
                        if (!col.equals("")) {
                            div.set(col, aab301);
                            div.setOpItemAttribute(col, "initValue", aab301);
                        }
                        for (int i = 0; i < disabledCols.length; i++) {
                            col = div.getColumnStartWith(disabledCols[i]);
                            if (ObjectUtil.equals(col, "")) {
                                continue;
                            }
                            div.setOpItem(col, "disabled", "true");
                        }
                        return;
                    } else {
                        col = div.getColumnStartWith("aaf015");
                        if (!ObjectUtil.equals(col, "")) {
                            div.setSelectFilter(col, "AAF015", "aaa102 in('" + aaf015.replace(",", "','") + "')");
                        }
                        col = div.getColumnStartWith("aab301");
                        if (!ObjectUtil.equals(col, "")) {
                            div.setSelectFilter(col, "AAB301", "aaa102 in('" + aab301.replace(",", "','") + "')");
                        }
                    }
                } else {
                    // With neither column present, only aab301 is prefilled from the user and
                    // disabled.
                    divStr = form.getColumnDivStartWith_WithoutPageGrid("aab301");
                    if (!divStr.equals("")) {
                        div = form.getDiv(divStr);
                        col = div.getColumnStartWith("aab301");
                        String aab301 = LoginManager.getCurrentSysuser().getString("aab301");
                        div.set(col, aab301);
                        div.setOpItemAttribute(col, "initValue", aab301);
                        disabledCols = new String[]{"aab301"};
                        for (int i = 0; i < disabledCols.length; i++) {
                            col = div.getColumnStartWith(disabledCols[i]);
                            if (ObjectUtil.equals(col, "")) {
                                continue;
                            }
                            div.setOpItem(col, "disabled", "true");
                        }
                        return;
                    }
                }
            }
        } else if (ObjectUtil.equals(cprate, SafeManager.RATE_JIEDAO)) {
            // For a street user the aaf015 div is preferred; a single street code prefills and
            // disables aaf015 and aab301, taking aab301 from LoginManager.getCurrentAab301 here
            // rather than from the sysuser key.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("aaf015");
            if (!divStr.equals("")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("aaf015");
                disabledCols = new String[]{"aaf015", "aab301"};
                String aaf015 = LoginManager.getCurrentSysuser().getString("aaf015");
                String aab301 = LoginManager.getCurrentAab301();
                if (aaf015.indexOf(",") == -1) {
                    div.set(col, aaf015);
                    div.setOpItemAttribute(col, "initValue", aaf015);
                    col = div.getColumnStartWith("aab301");
                    if (!col.equals("")) {
                        div.set(col, aab301);
                        div.setOpItemAttribute(col, "initValue", aab301);
                    }
                    for (int i = 0; i < disabledCols.length; i++) {
                        col = div.getColumnStartWith(disabledCols[i]);
                        if (ObjectUtil.equals(col, "")) {
                            continue;
                        }
                        div.setOpItem(col, "disabled", "true");
                    }
                } else {
                    // With several streets, aaf015 stays selectable but limited to the user's
                    // streets, and aab301 is disabled.
                    col = div.getColumnStartWith("aaf015");
                    if (!ObjectUtil.equals(col, "")) {
                        div.setSelectFilter(col, "AAF015", "aaa102 in('" + aaf015.replace(",", "','") + "')");
                    }
                    col = div.getColumnStartWith("aab301");
                    if (!ObjectUtil.equals(col, "")) {
                        div.setSelectFilter(col, "AAB301", "aaa102 in('" + aab301.replace(",", "','") + "')");
                    }
                    disabledCols = new String[]{"aab301"};
                    div.set(col, aab301);
                    for (int i = 0; i < disabledCols.length; i++) {
                        col = div.getColumnStartWith(disabledCols[i]);
                        if (ObjectUtil.equals(col, "")) {
                            continue;
                        }
                        div.setOpItem(col, "disabled", "true");
                    }
                }
            } else {
                // When no aaf015 column exists, only aab301 is prefilled and disabled.
                divStr = form.getColumnDivStartWith_WithoutPageGrid("aab301");
                if (!divStr.equals("")) {
                    div = form.getDiv(divStr);
                    col = div.getColumnStartWith("aab301");
                    String aab301 = LoginManager.getCurrentSysuser().getString("aab301");
                    div.set(col, aab301);
                    div.setOpItemAttribute(col, "initValue", aab301);
                    disabledCols = new String[]{"aab301"};
                    for (int i = 0; i < disabledCols.length; i++) {
                        col = div.getColumnStartWith(disabledCols[i]);
                        if (ObjectUtil.equals(col, "")) {
                            continue;
                        }
                        div.setOpItem(col, "disabled", "true");
                    }
                }
            }


            // Modules of uptype "91" also limit aaf030 to communities under any of the user's
            // streets, using one subquery per street joined by union all.
            String uptype = form.getMDParams().getUptype();
            if (ObjectUtil.equals(uptype, "91")) {
                String aaf015 = LoginManager.getCurrentSysuser().getString("aaf015");
                String str = form.getColumnDivStartWith_WithoutPageGrid("aaf015");
                if (!str.equals("")) {
                    div = form.getDiv(divStr);
                    col = div.getColumnStartWith("aaf030");
                    if (!col.equals("")) {
                        String[] aaf015array = aaf015.split(",");
                        String aaf015SQL = "";
                        for (int i = 0; i < aaf015array.length; i++) {
                            aaf015SQL += "select aaf030 from sbdv_af02 where aaf015='" + aaf015array[i] + "'   union all ";
                        }
                        // Each piece ends in three spaces plus "union all ", so trimming 11
                        // characters removes the last "union all " and one of those spaces.
                        aaf015SQL = aaf015SQL.substring(0, aaf015SQL.length() - 11);
                        div.setSelectFilter(col, "AAF030", " aaa102 in(" + aaf015SQL + ")");
                        return;
                    }
                }
            }
        } else if (ObjectUtil.equals(cprate, SafeManager.RATE_QUJI)) {
            divStr = form.getColumnDivStartWith_WithoutPageGrid("aab301");
            if (!divStr.equals("")) {
                // aab301 is locked only when the user's highest level, the smallest number, is
                // above 2; a user whose rates include 2 but whose rate for this module resolves to
                // 3 keeps aab301 editable.
                if (minRate(LoginManager.getCurrentRate()) > 2) {
                    div = form.getDiv(divStr);
                    col = div.getColumnStartWith("aab301");
                    String aab301 = LoginManager.getCurrentAab301();
                    div.set(col, aab301);
                    div.setOpItemAttribute(col, "initValue", aab301);
                    disabledCols = new String[]{"aab301"};
                    for (int i = 0; i < disabledCols.length; i++) {
                        col = div.getColumnStartWith(disabledCols[i]);
                        if (ObjectUtil.equals(col, "")) {
                            continue;
                        }
                        div.setOpItem(col, "disabled", "true");
                    }
                }
            }
            // For a county user, aaf015 options are always limited to streets whose aaa105 equals
            // the user's aab301 value.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("aaf015");
            if (!divStr.equals("")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("aaf015");
                if (!ObjectUtil.equals(col, "")) {
                    div.setSelectFilter(col, "AAF015", "aaa105 ='" + LoginManager.getCurrentAab301() + "'");
                }
            }
        } else if (ObjectUtil.equals(cprate, SafeManager.RATE_YLJG)) {
            // For a medical-institution user, the hicode column is prefilled with the user's
            // hicode and disabled.
            divStr = form.getColumnDivStartWith_WithoutPageGrid("hicode");
            if (!divStr.equals("")) {
                div = form.getDiv(divStr);
                col = div.getColumnStartWith("hicode");
                String hicode = LoginManager.getCurrentHicode();
                div.set(col, hicode);
                div.setOpItemAttribute(col, "initValue", hicode);
                disabledCols = new String[]{"hicode"};
                for (int i = 0; i < disabledCols.length; i++) {
                    col = div.getColumnStartWith(disabledCols[i]);
                    if (ObjectUtil.equals(col, "")) {
                        continue;
                    }
                    div.setOpItem(col, "disabled", "true");
                }
                return;
            }
        }
    }

    /**
     * [函数功能][智能安全框架安全处理]
     * 功能详述（判断单位、人员或结果集中范围）
     *
     * @param form
     * @throws AppException
     */
    public static void doSafeInit(CommForm form) throws AppException {
        //查询框页面不做处理
        String location = form.getMDParams().getLocation();
        // Pages whose location contains one of these method parameters are the query popups
        // themselves, so they get no prefilling; any other location goes on to doSafeInitAll.
        if (location.indexOf("method=PSQuery") != -1 || location.indexOf("method=CPQuery") != -1 || location.indexOf("method=PSIDQuery") != -1 || location.indexOf("method=PSIDNew") != -1) {
            return;
        }
        doSafeInitAll(form);
    }

    /**
     * @param form
     * @throws AppException
     */
    public static void doSafeChange(CommForm form) throws AppException {
        // Runs when a cpquery or psquery column changes and throws AppException if the chosen unit
        // or person is outside the user's scope; changes to any other column return at once.
        CommParams commParams = form.getCommParams();
        String currentColumn = commParams.getCurrentColumn();

        if (!(currentColumn.startsWith("cpquery") || currentColumn.startsWith("psquery"))) {
            return;
        }

        HList hl = new HList();
        HList div = form.getDiv(commParams.getCurrentDiv());
        // Rates 0, 1 and 2 apply no check, matching getUserFilterSqlString, where those levels see
        // everything.
        String cprate = getCprate(form); //获取模块安全级别
        if (ObjectUtil.equals(cprate, SafeManager.RATE_BUJI) || ObjectUtil.equals(cprate, SafeManager.RATE_SHENGJI) || ObjectUtil.equals(cprate, SafeManager.RATE_SHIJI)) {
            return;
        }
        if (currentColumn.startsWith("cpquery")) {
            // A unit pick can only be checked if the div also carries an aaz001 column; the check
            // reads that column in the current row.
            if (!div.isColumnStartWith("aaz001")) {
                throw new AppException("\u65e0\u5355\u4f4d\u5185\u7801\uff0c\u65e0\u6cd5\u8fdb\u884c\u5b89\u5168\u6027\u63a7\u5236\uff01");
            }
            long aaz001 = div.getLong(div.getColumnStartWith("aaz001"), commParams.getCurrentRow());
            HList ab01HList = new HList("select aab001,aab004,aab301,aaz001,aab023,eab014,aaf015,aaf030 from sbdv_ab01 where aaz001=" + aaz001);
            // When the user's aaa027 is "330621" and the unit's eab014 is "0", every check below
            // is skipped, and so is the draft check.
            if (ObjectUtil.equals(LoginManager.getCurrentAaa027(), "330621") && ObjectUtil.equals(ab01HList.getString("eab014"), "0")) {
                return;
            }
            if (ObjectUtil.equals(cprate, SafeManager.RATE_QUJI)) {
                if (!(LoginManager.getCurrentAab301().indexOf(ab01HList.getString("aab301")) != -1)) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u5355\u4f4d\uff08" + ab01HList.getString("aab001") + "-" + ab01HList.getString("aab004") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_JIEDAO)) {
                // Street and community checks wrap both the user's list and the unit's code in
                // commas, so only whole items match; for example, ",A,B," contains ",B," but not
                // ",AB,".
                if (!(("," + LoginManager.getCurrentAab301() + ",").indexOf(("," + ab01HList.getString("aab301") + ",")) != -1) || !(("," + LoginManager.getCurrentSysuser().getString("aaf015") + ",").indexOf(("," + ab01HList.getString("aaf015") + ",")) != -1)) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u5355\u4f4d\uff08" + ab01HList.getString("aab001") + "-" + ab01HList.getString("aab004") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_SHEQU)) {
                if (!(("," + LoginManager.getCurrentAab301() + ",").indexOf(("," + ab01HList.getString("aab301") + ",")) != -1) || !(("," + LoginManager.getCurrentSysuser().getString("aaf015") + ",").indexOf(("," + ab01HList.getString("aaf015") + ",")) != -1) || !(("," + LoginManager.getCurrentSysuser().getString("aaf030") + ",").indexOf(("," + ab01HList.getString("aaf030") + ",")) != -1)) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u5355\u4f4d\uff08" + ab01HList.getString("aab001") + "-" + ab01HList.getString("aab004") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_DANWEI)) {
                // A unit user may pick only their own unit, by aaz001.
                if (!ObjectUtil.equals(aaz001, LoginManager.getCurrentAaz001())) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u5355\u4f4d\uff08" + ab01HList.getString("aab001") + "-" + ab01HList.getString("aab004") + "\uff09\uff01");
                }
            } else {
                // Any other effective rate, such as 4, 8 or 9, may not pick a unit at all; the
                // message shows the rate's display value from CodeUtil.
                throw new AppException("\u5b89\u5168\u63a7\u5236\uff1a\u60a8\u5bf9\u5e94\u7684\u5b89\u5168\u7b49\u7ea7\"" + CodeUtil.getValue(LoginManager.getCurrentRate(), "RATE") + "\"\u4e0d\u5141\u8bb8\u64cd\u4f5c\u672c\u529f\u80fd\uff01");
            }
            //单位内码
            if (ObjectUtil.equals(commParams.getCheckDraft(), "true")) {
                // The draft check runs only after the scope check has passed, and only when the
                // request asks for it.
                BusinessLog.cpCheckExistsDraft(aaz001, commParams.getCurrentOpseno());
            }
        } else if (currentColumn.startsWith("psquery")) {
            // A person pick needs an aac001 column; the aaz001 in the same row, when present,
            // narrows the sbdv_acg8 lookup to that unit's record.
            if (!div.isColumnStartWith("aac001")) {
                throw new AppException("\u65e0\u4eba\u5458\u5185\u7801\uff0c\u65e0\u6cd5\u8fdb\u884c\u5b89\u5168\u6027\u63a7\u5236\uff01");
            }
            Long aac001 = div.getLong(div.getColumnStartWith("aac001"), commParams.getCurrentRow());
            Long aaz001 = div.getLong(div.getColumnStartWith("aaz001"), commParams.getCurrentRow());
            HList sbdvPsarchHList;
            if (ObjectUtil.equals(aaz001, "")) {
                sbdvPsarchHList = new HList("select aac001,eac001,aac003,aaz001,aab004,aab023,aab301,eab014,aaf015,aaf030 from sbdv_acg8 where aac001=" + aac001);
            } else {
                sbdvPsarchHList = new HList("select aac001,eac001,aac003,aaz001,aab004,aab023,aab301,eab014,aaf015,aaf030 from sbdv_acg8 where aac001=" + aac001 + " and aaz001=" + aaz001);
            }
            // The same aaa027 "330621" and eab014 "0" exemption applies to persons.
            if (ObjectUtil.equals(LoginManager.getCurrentAaa027(), "330621") && ObjectUtil.equals(sbdvPsarchHList.getString("eab014"), "0")) {
                return;
            }
            if (ObjectUtil.equals(cprate, SafeManager.RATE_QUJI)) {
                if (!(!ObjectUtil.equals(LoginManager.getCurrentAab301(), "") && LoginManager.getCurrentAab301().indexOf(sbdvPsarchHList.getString("aab301")) != -1)) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u4eba\u5458\uff08" + sbdvPsarchHList.getString("eac001") + "-" + sbdvPsarchHList.getString("aac003") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_JIEDAO)) {
                // In uptype "91" modules a street user is checked against the aaf015 recorded for
                // the person in sbsq_ryxx, when a row exists there, instead of the one in
                // sbdv_acg8.
                String uptype = form.getMDParams().getUptype();
                String aaf015 = sbdvPsarchHList.getString("aaf015");
                //uptype为91时，街道取sbsq_ryxx中登记的值
                if (ObjectUtil.equals(uptype, "91")) {
                    HList aaf015Lst = new HList("select aaf015 from sbsq_ryxx where aac001=" + aac001);
                    if (aaf015Lst.getRowCount() > 0) {
                        aaf015 = aaf015Lst.getString("aaf015");
                    }
                }
                if (!(("," + LoginManager.getCurrentAab301() + ",").indexOf(("," + sbdvPsarchHList.getString("aab301") + ",")) != -1) || !(("," + LoginManager.getCurrentSysuser().getString("aaf015") + ",").indexOf(("," + aaf015 + ",")) != -1)) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u4eba\u5458\uff08" + sbdvPsarchHList.getString("eac001") + "-" + sbdvPsarchHList.getString("aac003") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_SHEQU)) {
                // The community check uses StringUtil.in on aaf015 and aaf030 and does not test
                // aab301.
                if (!StringUtil.in(sbdvPsarchHList.getString("aaf015"), LoginManager.getCurrentSysuser().getString("aaf015")) || !StringUtil.in(sbdvPsarchHList.getString("aaf030"), LoginManager.getCurrentSysuser().getString("aaf030"))) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u4eba\u5458\uff08" + sbdvPsarchHList.getString("eac001") + "-" + sbdvPsarchHList.getString("aac003") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_DANWEI)) {
                if (!ObjectUtil.equals(sbdvPsarchHList.getLong("aaz001"), LoginManager.getCurrentAaz001())) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u4eba\u5458\uff08" + sbdvPsarchHList.getString("eac001") + "-" + sbdvPsarchHList.getString("aac003") + "\uff09\uff01");
                }
            } else if (ObjectUtil.equals(cprate, SafeManager.RATE_GEREN)) {
                // A person user may pick only themselves: the chosen aac001 must equal the aaz157
                // stored by setSysuser.
                if (!(ObjectUtil.equals(aac001, LoginManager.getCurrentAaz157()))) {
                    throw new AppException(cprate + "\u60a8\u65e0\u6743\u7ba1\u7406\u6b64\u4eba\u5458\uff08" + sbdvPsarchHList.getString("eac001") + "-" + sbdvPsarchHList.getString("aac003") + "\uff09\uff01");
                }
            }
            //人员内码
            if (ObjectUtil.equals(commParams.getCheckDraft(), "true")) {
                // As for units, the draft check for a person runs only after the scope check
                // passes.
                BusinessLog.checkExistsDraft(aac001, commParams.getCurrentOpseno());
            }
        }
    }

    /**
     * Keeps cascading selects consistent when a parent column changes: aab301 filters aaf015,
     * eac158 filters eac157, and aaf015 filters aaf030, all in the same div. Only the first
     * matching pair is handled, and setOpPage then asks the page to run checkAndSetSelectValue for
     * the child column.
     */
    public static void doRelationChange(CommForm form) throws AppException {
        CommParams commParams = form.getCommParams();
        String currentColumn = commParams.getCurrentColumn();
        // Casting to Object selects String.valueOf(Object), so a null value becomes the text
        // "null", which is neither "" nor "all" and is used as a filter value.
        String currentValue = String.valueOf((Object) commParams.getCurrentValue());
        HList div = form.getDiv(commParams.getCurrentDiv());

        if (currentColumn.startsWith("aab301") && div.isColumnStartWith("aaf015")) {
            String col = div.getColumnStartWith("aaf015");
            String aab301 = currentValue;
            String filter = "";
            // An empty value or "all" clears the child filter so every option is shown; otherwise
            // "A,B" gives aaa105 in('A','B').
            if (!ObjectUtil.equals(aab301, "") && !ObjectUtil.equals(aab301, "all")) {
                filter = "aaa105 in(" + toQuotedList(aab301) + ")";
            }
            div.setSelectFilter(col, "AAF015", filter);
            div.setOpPage("checkAndSetSelectValue('" + col + "')");
        } else if (currentColumn.startsWith("eac158") && div.isColumnStartWith("eac157")) {
            String col = div.getColumnStartWith("eac157");
            String aab301 = currentValue;
            String filter = "";
            if (!ObjectUtil.equals(aab301, "") && !ObjectUtil.equals(aab301, "all")) {
                filter = "aaa105 in(" + toQuotedList(aab301) + ")";
            }
            div.setSelectFilter(col, "EAC157", filter);
            div.setOpPage("checkAndSetSelectValue('" + col + "')");
        } else if (currentColumn.startsWith("aaf015") && div.isColumnStartWith("aaf030")) {
            String col = div.getColumnStartWith("aaf030");
            String aaf015 = currentValue;
            String filter = "";
            if (!ObjectUtil.equals(aaf015, "") && !ObjectUtil.equals(aaf015, "all")) {
                filter = "aaa105 in(" + toQuotedList(aaf015) + ")";
            }
            div.setSelectFilter(col, "AAF030", filter);
            div.setOpPage("checkAndSetSelectValue('" + col + "')");
        }
    }

    /**
     * 将逗号分隔的值转换为SQL字符串字面量列表
     */
    private static String toQuotedList(String value) {
        // Quotes are doubled before commas become separators; reversing the order would double the
        // quotes that the comma step inserts. For example, "x,o'k" gives 'x','o''k'.
        return "'" + value.replace("'", "''").replace(",", "','") + "'";
    }

}
