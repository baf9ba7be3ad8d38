/*
 * Records fund arrival (到账) for one ad13 finance record, identified by its serial number ead028,
 * and also cancels it or stamps an audit on it. deal reads the record and looks up a configured
 * statement in aag7 by the record's fund nature. It runs that statement with a parameter map built
 * from the record, the caller's arguments, the current accounting month and the thread's login
 * user, and then writes the arrival columns back to ad13. Every method reads the login name and
 * accounting month from LoginManager and CalendarManager, so both must already be initialised on
 * the calling thread.
 */
package com.nordano.odin.framework.commform.local.sys;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;

import java.util.Date;
import java.util.HashMap;

public class FinanceLog {

    public static void deal(Long pLiuShuiHao, String pTongchouLeix, Date pShenbaoRiQi, String pShouzhiZhuangli, String pZhuangliLeixing)
            throws AppException {

        // 根据流水号查询出财务信息
        HList ad13List = new HList();
        // retrieveUnique gets one message for a missing serial number and another for duplicates.
        // The selected columns are the ones copied into the parameter map below.
        ad13List.retrieveUnique("select ead028,aaz002,aae037,ead201,ead202 from ad13 where ead028=" + pLiuShuiHao,
                "无此流水号对应的财务数据：" + pLiuShuiHao, "存在多条流水号对应的财务数据:" + pLiuShuiHao);

        // 获取基金性质（用于查询到账配置信息）
        String eaa280 = ad13List.getString("ead201");
        HList aag7List = new HList();
        String Aag7sql = "select eaa257 from aag7 where ead201 =" + eaa280;
        // Exactly one aag7 row is expected for each fund nature; its eaa257 column holds the
        // statement run further down.
        aag7List.retrieveUnique(Aag7sql, "无此基金类型对应的到账配置信息：" + eaa280, "此基金类型存在多条到账配置信息：" + eaa280);

        // 当前时间
        Date curDate = HUtil.getSysdate();
        // 到账业务操作
        HashMap pMap = new HashMap();
        pMap.put("aaz002", ad13List.getLong("aaz002"));// 征收机构
        pMap.put("aae037", ad13List.getLong("aae037"));// 社保机构
        pMap.put("ead201", ad13List.getString("ead201"));// 基金性质
        pMap.put("ead202", ad13List.getString("ead202"));// 基金类型
        pMap.put("ead028", pLiuShuiHao);// 流水号
        pMap.put("eaz050", pTongchouLeix);// 统筹类型
        pMap.put("ead131", pShenbaoRiQi);// 实际申报日期
        pMap.put("ead040", pShouzhiZhuangli);// 收支状态
        pMap.put("aae013", pZhuangliLeixing);// 状态类型
        // acym is the current accounting month, while ead132 below comes from the declaration
        // date, so the two can differ.
        pMap.put("acym", CalendarManager.getCurrentAcym());// 核算年月
        pMap.put("ead132", DateUtil.getYM(pShenbaoRiQi));// 记账年月
        pMap.put("aaa027", LoginManager.getCurrentAaa027());// 登录人地区code
        pMap.put("eae233", LoginManager.getCurrentLoginName());// 登录人
        // curDate is reused for the ad13 update, so the configured statement and the record get
        // the same arrival time.
        pMap.put("eae234", curDate);// 到账时间
        // 执行到账SQL（配置）
        String sql = aag7List.getString("eaa257");
        // When the configured statement is empty, the SQL step is skipped, but ad13 is still
        // marked as arrived.
        if (!ObjectUtil.equals(sql, "")) {
            SQLUtil.execute(sql, pMap);
        }

        // 更新ad13财务信息表
        ad13List.set("eaz234", "1");// 到账标志
        ad13List.set("eae233", LoginManager.getCurrentLoginName());// 确认人
        ad13List.set("eae234", curDate);// 到账时间
        ad13List.set("eae235", CalendarManager.getCurrentAcym());// 到账核算月份
        ad13List.set("eaz050", pTongchouLeix);// 统筹类型
        ad13List.set("ead131", pShenbaoRiQi);// 实际申报日期
        ad13List.set("ead132", DateUtil.getYM(pShenbaoRiQi));//记账年月
        ad13List.set("ead040", pShouzhiZhuangli);// 收支状态
        ad13List.set("aae013", pZhuangliLeixing);// 状态类型
        // Only the listed columns are written, matching the row by ead028, with mode U.
        ad13List.save("ad13", "eaz234;eae233;eae234;eae235;eaz050;ead131;ead132;ead040;aae013", "ead028", "U");
    }

    /**
     * Only flips the flag and records who cancelled and when; nothing here reverses the effects of
     * the configured statement that deal ran.
     */
    public static void cancel(Long pLiuShuiHao) throws AppException {

        // 根据流水号查询出财务信息
        HList ad13List = new HList();
        ad13List.retrieveUnique("select ead028 from ad13 where ead028=" + pLiuShuiHao,
                "无此流水号对应的财务数据：" + pLiuShuiHao, "存在多条流水号对应的财务数据:" + pLiuShuiHao);

        // 取消到账
        ad13List.set("eaz234", "2");// 到账标志
        ad13List.set("eae236", LoginManager.getCurrentLoginName());// 取消人
        ad13List.set("eae237", HUtil.getSysdate());// 取消时间
        ad13List.set("eae238", CalendarManager.getCurrentAcym());// 取消核算月份
        ad13List.save("ad13", "eaz234;eae236;eae237;eae238;", "ead028", "U");
    }

    /**
     * Writes the same eae236 to eae238 columns that cancel uses, and leaves the arrival flag
     * eaz234 unchanged.
     */
    public static void audit(Long pLiuShuiHao) throws AppException {

        // 根据流水号查询出财务信息
        HList ad13List = new HList();
        ad13List.retrieveUnique("select ead028 from ad13 where ead028=" + pLiuShuiHao,
                "无此流水号对应的财务数据：" + pLiuShuiHao, "存在多条流水号对应的财务数据:" + pLiuShuiHao);

        // 审核
        ad13List.set("eae236", LoginManager.getCurrentLoginName());// 审核人
        ad13List.set("eae237", HUtil.getSysdate());// 审核时间
        ad13List.set("eae238", CalendarManager.getCurrentAcym());// 审核核算月份
        ad13List.save("ad13", "eae236;eae237;eae238;", "ead028", "U");
    }

}
