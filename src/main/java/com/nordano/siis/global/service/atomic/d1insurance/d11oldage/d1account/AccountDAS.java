/*
 * Writes the records behind account transfers, account adjustments and one-time payments, all
 * through static methods. Transfer main rows (IC90) get fresh sequence ids, default values, the
 * login name, the system date and the current year before insert. Detail rows (IC91) are then
 * linked to the main row through the eae362 just generated. AC51 and ACF1 account rows are copied,
 * inserted, updated or deleted as one pair. The one-time payment methods turn ACF5/ACF6 input into
 * AC82/AC83 payment rows and hand them to PaymentDAS.saveAc82. Every method ends with
 * AtomicLog.save, which takes the aac001 of the row set just written and a fixed code for that
 * method.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.DateUtil;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.global.comm.AtomicLog;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.annotation.ReReturnColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.d1insurance.d00public.d5payment.PaymentDAS;

/**
 * All routines below are static and use no instance state, so callers need not build an instance
 * to use them.
 */
public class AccountDAS extends RefineSupport {

    /**
     * Only passes the bean to RefineSupport; the static methods never touch what the superclass
     * holds.
     */
    public AccountDAS(RefineBean rebean) throws AppException {
        super(rebean);
    }

    /**
     * 保存转出bean
     * @param ic90
     * @throws AppException
     */
    public static void transOutReg(IC90 ic90) throws AppException {
        //转出ID
        ic90.set("eae362", HUtil.getSequenceNumber("sb_eae362"));
        //业务ID
        ic90.set("eae361", HUtil.getSequenceNumber("sb_eae361"));
        //缴费月数
        ic90.set("aae045", ObjectUtil.nvl(ic90.getString("aae045"), 0));
        //有效标志
        ic90.set("aae270", "0");
        //险种编码
        ic90.set("aae140", "11");
        //经办单位类型
        ic90.set("aic113", "1");
        //有效性
        ic90.set("aae100", "1");
        //经办人
        ic90.set("aae011", LoginManager.getCurrentLoginName());
        //经办日期
        ic90.set("aae036", HUtil.getSysdate());
        //年度
        ic90.set("aae037", CalendarManager.getCurrentAae002(ic90.getString("aae140")));
        //保存
        ic90.insert();
        //转出明细
        IC91 ic91 = AccountAAS.getSbpzIc91(ic90.getLong("aaz159"));
        // Finds aaa021 in aa12 for the current login's aaa027 and the aab301 on the transfer row;
        // both values have their single quotes doubled before they go into the quoted literals.
        HList hlist = new HList();
        hlist.retrieve("select aaa021 from aa12 where aaa027= '" + escapeSqlLiteral(LoginManager.getCurrentAaa027()) + "' and eaa202 = '" + escapeSqlLiteral(ic90.getString("aab301")) + "' ");
        // The value comes from the lookup's first row and is copied unchanged onto every detail
        // row in the loop below.
        String aab300 = hlist.getString("aaa021");
        // Runs over the detail rows that AccountAAS.getSbpzIc91 returned for the row's aaz159. The
        // loop must come after ic90.insert, because it copies the eae362 generated above onto each
        // detail row; that shared eae362 is what ties the details to their main row.
        for (int i = 0; i < ic91.getRowCount(); i++) {
            // Each detail row gets its own eae365 from the sequence. With three detail rows the
            // sequence is read three times, giving three distinct ids.
            ic91.set("eae365", HUtil.getSequenceNumber("sb_eae365"), i);
            ic91.set("eae362", ic90.getLong("eae362"), i);
            ic91.set("aab300", aab300, i);
            ic91.set("aac001", ic90.getLong("aac001"), i);
            ic91.set("eae351", "1", i);
            ic91.set("aab301", ic90.getString("aab301"), i);
        }
        // All detail rows are inserted in one call, after every row has been stamped; no detail
        // row is written if the lookup or a sequence call throws first.
        ic91.insert();
        // The log is keyed by the person's aac001 taken from the main row, not from the details.
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-020");
    }

    /**
     * 保存转出bean
     * @param ic90
     * @throws AppException
     */
    public static void transOutReg(IC90 ic90, IC91 ic91) throws AppException {
        //转出ID
        ic90.set("eae362", HUtil.getSequenceNumber("sb_eae362"));
        //业务ID
        ic90.set("eae361", HUtil.getSequenceNumber("sb_eae361"));
        //缴费月数
        ic90.set("aae045", ObjectUtil.nvl(ic90.getString("aae045"), 0));
        //有效标志
        ic90.set("aae270", "0");
        //险种编码
        ic90.set("aae140", "11");
        //有效性
        ic90.set("aae100", "1");
        //经办人
        ic90.set("aae011", LoginManager.getCurrentLoginName());
        //经办日期
        ic90.set("aae036", HUtil.getSysdate());
        //年度
        ic90.set("aae037", CalendarManager.getCurrentAae002(ic90.getString("aae140")));
        //保存
        ic90.insert();
        //转出明细
        HList hlist = new HList();
        // Same lookup as in the one-argument version. Here the details come from the caller rather
        // than from AccountAAS, and aic113 is not set on the main row.
        hlist.retrieve("select aaa021 from aa12 where aaa027= '" + escapeSqlLiteral(LoginManager.getCurrentAaa027()) + "' and eaa202 = '" + escapeSqlLiteral(ic90.getString("aab301")) + "' ");
        String aab300 = hlist.getString("aaa021");
        // An empty caller-supplied IC91 skips the loop, so only the main row carries new data
        // before the insert and log.
        for (int i = 0; i < ic91.getRowCount(); i++) {
            ic91.set("eae365", HUtil.getSequenceNumber("sb_eae365"), i);
            ic91.set("eae362", ic90.getLong("eae362"), i);
            ic91.set("aab300", aab300, i);
            ic91.set("aac001", ic90.getLong("aac001"), i);
            ic91.set("eae351", "1", i);
            ic91.set("aab301", ic90.getString("aab301"), i);
        }
        ic91.insert();
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-021");
    }

    /**
     * 转出保存转出主表
     * @param ic90
     * @throws AppException
     */
    public static void transOutRegMain(IC90 ic90) throws AppException {
        //转出ID
        ic90.set("eae362", HUtil.getSequenceNumber("sb_eae362"));
        //业务ID
        ic90.set("eae361", HUtil.getSequenceNumber("sb_eae361"));
        //缴费月数
        ic90.set("aae045", ObjectUtil.nvl(ic90.getString("aae045"), 0));
        //有效性
        ic90.set("aae100", "1");
        //经办人
        ic90.set("aae011", LoginManager.getCurrentLoginName());
        //经办日期
        ic90.set("aae036", HUtil.getSysdate());
        //年度
        ic90.set("aae037", CalendarManager.getCurrentAae002(ic90.getString("aae140")));
        //保存
        ic90.insert();
        // Unlike transOutReg, neither aae140 nor aae270 is set here, so the caller's aae140
        // decides the year put into aae037. The eae362 is generated but not returned; the caller
        // must read it back from ic90 to link any detail rows.
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-022");
    }

    /**
     * 转入保存转入主表
     * @param ic90
     * @throws AppException
     */
    public static void transRegMain(IC90 ic90) throws AppException {
        //保存
        ic90.insert();
        // Inserts the row exactly as given, with no sequence ids, defaults, login name or date;
        // the caller must have filled every required column.
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-023");
    }

    /**
     * 转入保存转入从表
     * @param ic91
     * @throws AppException
     */
    public static void transRegDtl(IC91 ic91) throws AppException {
        //保存
        ic91.insert();
        // Inserts the detail rows as given; the caller must already have set eae362 and the other
        // keys, for example from the id that transInInsertIc90 returns.
        AtomicLog.save(ic91.getLong("aac001"), "1", "1111-024");
    }

    /**
     * 转出保存
     * @param ic90
     * @throws AppException
     */
    public static Long transOutInsertIc90(IC90 ic90) throws AppException {
        //转出ID
        Long aaz159 = ic90.getLong("aaz159");
        // The new eae362 is kept in a local so it can be returned. The caller uses it to link IC91
        // rows to this transfer-out row.
        Long eae362 = HUtil.getSequenceNumber("sb_eae362");
        ic90.set("eae362", eae362);
        //业务ID
        ic90.set("eae361", HUtil.getSequenceNumber("sb_eae361"));
        //缴费月数
        ic90.set("aae045", AccountAAS.queryInfoNum(aaz159));
        //险种编码
        ic90.set("aae140", "11");
        //经办单位类型
        ic90.set("aae473", ObjectUtil.nvl(ic90.getString("eae363"), "1"));
        //有效性
        ic90.set("aae100", "1");
        //经办人
        ic90.set("aae011", LoginManager.getCurrentLoginName());
        //经办日期
        ic90.set("aae036", HUtil.getSysdate());
        //年度
        ic90.set("aae037", CalendarManager.getCurrentAae002(ic90.getString("aae140")));
        // Each of the six aic amounts falls back to 0 when its current value reads as null, so the
        // insert never writes an empty amount. aae045, by contrast, is always replaced with the
        // count from AccountAAS.queryInfoNum for the same aaz159.
        ic90.set("aic093", ObjectUtil.nvl(ic90.getString("aic093"), 0));
        ic90.set("aic089", ObjectUtil.nvl(ic90.getString("aic089"), 0));
        ic90.set("aic082", ObjectUtil.nvl(ic90.getString("aic082"), 0));
        ic90.set("aic083", ObjectUtil.nvl(ic90.getString("aic083"), 0));
        ic90.set("aic084", ObjectUtil.nvl(ic90.getString("aic084"), 0));
        ic90.set("aic102", ObjectUtil.nvl(ic90.getString("aic102"), 0));
        //保存
        ic90.insert();
        // The log is written after the insert, so a failed insert leaves no log entry.
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-025");
        // Returns the generated transfer id, the same value now stored in ic90's eae362.
        return eae362;
    }

    /**
     * 转入保存
     * @param ic90
     * @throws AppException
     */
    public static Long transInInsertIc90(IC90 ic90) throws AppException {
        // The transfer-in row takes its business id and validity flag from ic89 rather than from a
        // new sequence value, so it joins the business already on record for this aaz159.
        HList hl = new HList();
        //转入ID
        Long aaz159 = ic90.getLong("aaz159");
        Long eae362 = HUtil.getSequenceNumber("sb_eae362");
        ic90.set("eae362", eae362);
        //业务ID
        hl.retrieve("select eae361,aae270 from ic89 a where aaz159=" + aaz159 + " and aae036 in " + "(select max(aae036) from ic89 where aaz159=a.aaz159)");
        ic90.set("eae361", hl.getLong("eae361"));
        //有效标志
        ic90.set("aae270", hl.getString("aae270"));
        //险种编码
        ic90.set("aae140", "11");
        //经办单位类型
        ic90.set("aae473", "1");
        // Only the transfer-in path sets eaz247 to "0". It also never touches aae045, so the month
        // count stays whatever the caller put there.
        ic90.set("eaz247", "0");
        //有效性
        ic90.set("aae100", "1");
        //经办人
        ic90.set("aae011", LoginManager.getCurrentLoginName());
        //经办日期
        ic90.set("aae036", HUtil.getSysdate());
        //年度
        ic90.set("aae037", CalendarManager.getCurrentAae002(ic90.getString("aae140")));
        // Same zero defaults as the transfer-out path, so both kinds of IC90 rows carry comparable
        // amount columns.
        ic90.set("aic093", ObjectUtil.nvl(ic90.getString("aic093"), 0));
        ic90.set("aic089", ObjectUtil.nvl(ic90.getString("aic089"), 0));
        ic90.set("aic082", ObjectUtil.nvl(ic90.getString("aic082"), 0));
        ic90.set("aic083", ObjectUtil.nvl(ic90.getString("aic083"), 0));
        ic90.set("aic084", ObjectUtil.nvl(ic90.getString("aic084"), 0));
        ic90.set("aic102", ObjectUtil.nvl(ic90.getString("aic102"), 0));
        //保存
        ic90.insert();
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-026");
        // Returns the new eae362 so that the caller can stamp it on IC91 detail rows before
        // calling insertIc91 or transRegDtl.
        return eae362;

    }

    /**
     * Inserts the detail rows unchanged; no ids are generated here.
     */
    public static void insertIc91(IC91 ic91) throws AppException {
        ic91.insert();
        AtomicLog.save(ic91.getLong("aac001"), "1", "1111-027");
    }

    /**
     * 修改
     * @param ic90
     * @throws AppException
     */
    public static void updateIc90(IC90 ic90) throws AppException {
        // Updates the row as given; the caller must have loaded it or set its key beforehand.
        ic90.update();
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-028");
    }

    /**
     * 修改
     * @param ic91
     * @throws AppException
     */
    public static void updateIc91(IC91 ic91) throws AppException {
        // Updates all detail rows as given and logs them under the aac001 that ic91.getLong
        // returns.
        ic91.update();
        AtomicLog.save(ic91.getLong("aac001"), "1", "1111-029");
    }


    /**
     * 根据老的专用ID，更新账户信息
     *
     * @param aaz159_old
     * @param aac001_new
     * @param aaz159_new
     * @throws AppException
     */
    public static void updateAc51Acf1Id(Long aaz159_old, Long aac001_new, Long aaz159_new) throws AppException {
        // Moves a person's account from the old aaz159 to new ids by copying it. The old AC51 rows
        // are first stamped with the current year in eae329, then reused as new rows under fresh
        // keys. Each row's ACF1 entries are copied the same way.
        AC51 ac51 = new AC51(new HList());
        ACF1 acf1 = new ACF1(new HList());
        HList hl_ac51 = new HList();
        HList hl_acf1 = new HList();
        // Loads every AC51 row of the old relation; if there are none, both loops are skipped and
        // only empty inserts and the log run.
        hl_ac51.retrieve("select * from ac51 where aaz159=" + aaz159_old);
        //忽略专用属性
        hl_ac51.removeCol("prseno");
        ac51.add(hl_ac51);
        for (int i = 0; i < hl_ac51.getRowCount(); i++) {
            // Stamps each old row's eae329 with the current year from
            // CalendarManager.getCurrentAae002("11").
            ac51.set("eae329", CalendarManager.getCurrentAae002("11"), i);
        }
        // Writes only the eae329 column, and it has to run before the loop below rewrites aaz117.
        // Otherwise the update would target the new keys instead of the old rows.
        ac51.update("eae329");
        for (int i = 0; i < hl_ac51.getRowCount(); i++) {
            // The old aaz117 is read before it is overwritten two lines down, because it is needed
            // to find the ACF1 rows that still belong to the old AC51 row.
            Long aaz117 = ac51.getLong("aaz117", i);
            Long aaz117new = HUtil.getSequenceNumber("sb_aaz117");
            ac51.set("aaz117", aaz117new, i);
            ac51.set("aaz159", aaz159_new, i);
            ac51.set("aac001", aac001_new, i);
            // The copies start with eae329 at 0, while the originals keep the year written above.
            ac51.set("eae329", 0, i);

            // Fetches the ACF1 entries of one old AC51 row. Each AC51 row triggers its own query,
            // so ten rows mean ten lookups.
            hl_acf1.retrieve("select * from acf1 where aaz117=" + aaz117);
            //忽略专用属性
            hl_acf1.removeCol("prseno");
            // Every copied entry gets a new eaz249 and the new aaz117, aaz159 and aac001, so it
            // points at the copied AC51 row rather than the old one.
            for (int j = 0; j < hl_acf1.getRowCount(); j++) {
                hl_acf1.set("eaz249", HUtil.getSequenceNumber("sb_eaz249"), j);
                hl_acf1.set("aaz117", aaz117new, j);
                hl_acf1.set("aaz159", aaz159_new, j);
                hl_acf1.set("aac001", aac001_new, j);
            }
            acf1.add(hl_acf1);
        }
        // AC51 goes in before ACF1, which matches the order in which the new keys were assigned.
        ac51.insert();
        acf1.insert();
        AtomicLog.save(aac001_new, "1", "1111-030");
    }

    /**
     * 修改AC51和ACF1
     *
     * @param ac51
     * @param updateColumnsac51
     * @param acf1
     * @param updateColumnsacf1
     * @throws AppException
     */
    public static void updateAc51Acf1(AC51 ac51, String updateColumnsac51, ACF1 acf1, String updateColumnsacf1) throws AppException {
        // Each set is updated only when it has rows, and only the columns named in its own column
        // string. An empty AC51 with a non-empty ACF1 still updates ACF1.
        if (ac51.getRowCount() > 0)
            ac51.update(updateColumnsac51);
        if (acf1.getRowCount() > 0)
            acf1.update(updateColumnsacf1);
        AtomicLog.save(ac51.getLong("aac001"), "1", "1111-031");
    }

    /**
     * 保存AC51和ACF1
     *
     * @param ac51
     * @param acf1
     * @throws AppException
     */
    public static void insertAc51Acf1(AC51 ac51, ACF1 acf1) throws AppException {
        // aac001 stays 0 when both sets are empty. When both have rows, the ACF1 value set later
        // is the one logged.
        Long aac001 = 0L;
        if (ac51.getRowCount() > 0) {
            aac001 = ac51.getLong("aac001");
            // prseno is dropped from each set before its insert, so that column is never written
            // by this method.
            ac51.removeCol("prseno");
            ac51.insert();
        }
        if (acf1.getRowCount() > 0) {
            aac001 = acf1.getLong("aac001");
            acf1.removeCol("prseno");
            acf1.insert();
        }
        AtomicLog.save(aac001, "1", "1111-032");
    }

    /**
     * 单人一次性不参保支付
     *
     * @param hlist
     * @return
     * @throws AppException
     */
    @ReParamColTypes("{acf5:{},acf6:{}}")
    @ReReturnColTypes("{eaz047:'Long'}")
    public static Long oncePaySave(HList hlist) throws AppException {
        // Rebuilds both input sets from the strings under the keys acf5 and acf6, as the parameter
        // annotation declares. Unlike oncePaySaveNb, this version inserts them before the payment
        // is built, so they carry no eaz047.
        ACF5 acf5 = new ACF5(new HList(hlist.getString("acf5")));
        ACF6 acf6 = new ACF6(new HList(hlist.getString("acf6")));
        acf5.insert();
        acf6.insert();
        // jsny is the first six digits of DateUtil's compact form of eaz217, parsed as a number
        // and passed to the annuity item query.
        Long jsny = Long.parseLong(DateUtil.dateToCompactString(acf5.getDate("eaz217")).substring(0, 6));
        HList lst = new HList();
        // Only when the active ac02 row (aae100 '1') for this aaz159 has eac070 "1" are annuity
        // items fetched. Any other value, or no row at all, leaves items empty, and no reversal
        // rows are made.
        lst.retrieve("select eac070 from ac02 where aaz159=" + acf5.getLong("aaz159") + " and aae100='1' ");
        String eac070 = lst.getString("eac070");
        HList items = new HList();
        if (ObjectUtil.equals(eac070, "1")) {
            items = AccountAAS.queryAnnuitiesItems(acf5.getLong("aac001"), acf5.getString("aae140"), jsny);
        }
        HList ac82 = new HList();
        HList ac83 = new HList();
        Long aac001 = acf5.getLong("aac001");
        // The three new ids are shared: eaz070 and eaz035 go on the AC82 header and on every AC83
        // row, so each detail row points back to the same payment.
        Long eaz070 = HUtil.getSequenceNumber("SB_EAZ070");
        Long eaz035 = HUtil.getSequenceNumber("SB_EAZ035");
        Long aaz308 = HUtil.getSequenceNumber("SB_AAZ308");
        Long aaz159 = acf5.getLong("aaz159");
        Long aaz001 = acf5.getLong("aaz001");
        // The current accounting month is both the header's aae002 and the eac064 of every row
        // built from ACF6.
        Long aae002 = CalendarManager.getCurrentAcym();
        String eae003 = acf5.getString("eae003");
        String eae014 = "1";
        Double eac046 = acf5.getDouble("eaz227");
        // Running total for the header's eic013. It is lowered by each reversed item period and
        // raised by each ACF6 row, and it is written at the end.
        Double eic013 = 0.0;
        String aae145 = acf5.getString("aae145");
        String aae008 = acf5.getString("aae008");
        String aae010 = acf5.getString("aae010");
        String aae009 = acf5.getString("aae009");
        String eac014 = acf5.getString("eaz230");
        String eac015 = "";
        String eac016 = "";
        String eac123 = "";
        String eae002 = "0";
        String aae013 = acf5.getString("aae013");
        //主表输入
        ac82.set("aaz002", GLog.getOpseno());
        ac82.set("eaz070", eaz070);
        ac82.set("eaz035", eaz035);
        ac82.set("aaz308", aaz308);
        ac82.set("aac001", aac001);
        ac82.set("aaz159", aaz159);
        ac82.set("aaz001", aaz001);
        ac82.set("aae002", aae002);
        ac82.set("eae003", eae003);
        ac82.set("eae014", eae014);
        ac82.set("aae145", aae145);
        ac82.set("aae008", aae008);
        ac82.set("aae010", aae010);
        ac82.set("eaz049", "");
        ac82.set("aae009", aae009);
        ac82.set("eac014", eac014);
        ac82.set("eac015", eac015);
        ac82.set("eac016", eac016);
        ac82.set("eac123", eac123);
        ac82.set("eae002", eae002);
        ac82.set("ead100", 0L);
        ac82.set("aae013", aae013);
        ac82.set("eaz180", "0");
        // One counter numbers the AC83 rows across both loops, so the ACF6 rows land after all the
        // reversal rows.
        int row = 0;
        // Each item row spans periods aae041 to aae042 inclusive, and the inner loop makes one
        // AC83 row per period. For example, aae041 3 and aae042 5 give three rows with eac064 3, 4
        // and 5.
        for (int i = 0; i < items.getRowCount(); i++) {
            Long aae041 = items.getLong("aae041", i);
            Long aae042 = items.getLong("aae042", i);
            Double eic013mx = items.getDouble("eic013", i);
            String aaa036 = items.getString("aaa036", i);
            for (int j = aae041.intValue(); j <= aae042; j++) {
                Long eac064 = new Long(j);
                Double aae019 = items.getDouble("aae019", i);
                Double eic160 = items.getDouble("eic160", i);
                // The item's eic013 is taken off the total once per generated period. An item with
                // eic013 10 over three periods lowers the total by 30.
                eic013 = NumberUtil.sub(eic013, eic013mx);
                //子表输入
                ac83.set("eac064", eac064, row);
                ac83.set("aaa036", aaa036, row);
                // Reversal rows store negated amounts. eic160 and eic013 are negated only when
                // they are neither null nor zero; otherwise 0.00 is written, which avoids negating
                // a null.
                ac83.set("aae019", -aae019, row);
                ac83.set("eaz035", eaz035, row);
                ac83.set("eaz070", eaz070, row);
                if (eic160 != null && !ObjectUtil.equals(eic160, 0.00))
                    ac83.set("eic160", -eic160, row);
                else
                    ac83.set("eic160", 0.00, row);
                if (eic013mx != null && !ObjectUtil.equals(eic013mx, 0.00))
                    ac83.set("eic013", -eic013mx, row);
                else
                    ac83.set("eic013", 0.00, row);
                row++;
            }
        }
        // count marks where the ACF6 rows begin in AC83. With three reversal rows, ACF6 rows 0 and
        // 1 become AC83 rows 3 and 4, read back through i - count.
        int count = row;
        for (int i = count; i < acf6.getRowCount() + count; i++) {
            // ACF6 rows whose aaa036 is empty are skipped and add nothing to the total.
            if (!ObjectUtil.equals(acf6.getString("aaa036", i - count), "")) {
                // For ACF6 rows, aae019 comes from eaz262 and is stored with its sign unchanged,
                // unlike the negated reversal rows.
                Double aae019 = acf6.getDouble("eaz262", i - count);
                Double eic013mx = acf6.getDouble("eic013", i - count);
                eic013 = NumberUtil.add(eic013, eic013mx);
                ac83.set("eac064", aae002, i);
                ac83.set("aaa036", acf6.getString("aaa036", i - count), i);
                ac83.set("aae019", aae019, i);
                ac83.set("eaz035", eaz035, i);
                ac83.set("eaz070", eaz070, i);
                if (!ObjectUtil.equals(acf6.getDouble("eic160", i - count), ""))
                    ac83.set("eic160", acf6.getDouble("eic160", i - count), i);
                else
                    ac83.set("eic160", 0.00, i);
                // A null eic013 on the ACF6 row is written as 0 in the detail row.
                if (eic013mx != null)
                    ac83.set("eic013", eic013mx, i);
                else
                    ac83.set("eic013", 0, i);
            }
        }
        // The header gets the running eic013 total, and eac046 taken from ACF5's eaz227.
        ac82.set("eic013", eic013);
        ac82.set("eac046", eac046);
        HList lst2 = new HList();
        // Both row sets are serialized to strings under the keys ac82 and ac83, which is the shape
        // PaymentDAS.saveAc82 reads back.
        lst2.set("ac82", ac82.toString());
        lst2.set("ac83", ac83.toString());
        // saveAc82 stores the payment and returns its eaz047. This method returns that value as
        // declared by the return annotation.
        Long eaz047 = PaymentDAS.saveAc82(lst2);
        AtomicLog.save(aac001, "1", "1111-033");
        return eaz047;
    }

    /**
     * 单人一次性不参保支付
     *
     * @param hlist
     * @return
     * @throws AppException
     */
    @ReParamColTypes("{acf5:{},acf6:{}}")
    @ReReturnColTypes("{eaz047:'Long'}")
    public static Long oncePaySaveNb(HList hlist) throws AppException {
        // Same payment build as oncePaySave, except ACF5 and ACF6 are only inserted after the
        // payment exists, so ACF5 can carry its eaz047.
        ACF5 acf5 = new ACF5(new HList(hlist.getString("acf5")));
        ACF6 acf6 = new ACF6(new HList(hlist.getString("acf6")));
        Long jsny = Long.parseLong(DateUtil.dateToCompactString(acf5.getDate("eaz217")).substring(0, 6));
        HList lst = new HList();
        // Same eac070 check as in oncePaySave; only value "1" loads annuity items to reverse.
        lst.retrieve("select eac070 from ac02 where aaz159=" + acf5.getLong("aaz159") + " and aae100='1' ");
        String eac070 = lst.getString("eac070");
        HList items = new HList();
        if (ObjectUtil.equals(eac070, "1")) {
            items = AccountAAS.queryAnnuitiesItems(acf5.getLong("aac001"), acf5.getString("aae140"), jsny);
        }
        HList ac82 = new HList();
        HList ac83 = new HList();
        Long aac001 = acf5.getLong("aac001");
        Long eaz070 = HUtil.getSequenceNumber("SB_EAZ070");
        Long eaz035 = HUtil.getSequenceNumber("SB_EAZ035");
        Long aaz308 = HUtil.getSequenceNumber("SB_AAZ308");
        Long aaz159 = acf5.getLong("aaz159");
        Long aaz001 = acf5.getLong("aaz001");
        Long aae002 = CalendarManager.getCurrentAcym();
        String eae003 = acf5.getString("eae003");
        String eae014 = "1";
        Double eac046 = acf5.getDouble("eaz227");
        Double eic013 = 0.0;
        String aae145 = acf5.getString("aae145");
        String aae008 = acf5.getString("aae008");
        String aae010 = acf5.getString("aae010");
        String aae009 = acf5.getString("aae009");
        String eac014 = acf5.getString("eaz230");
        String eac015 = "";
        String eac016 = "";
        String eac123 = "";
        String eae002 = "0";
        String aae013 = acf5.getString("aae013");
        //主表输入
        ac82.set("aaz002", GLog.getOpseno());
        ac82.set("eaz070", eaz070);
        ac82.set("eaz035", eaz035);
        ac82.set("aaz308", aaz308);
        ac82.set("aac001", aac001);
        ac82.set("aaz159", aaz159);
        ac82.set("aaz001", aaz001);
        ac82.set("aae002", aae002);
        ac82.set("eae003", eae003);
        ac82.set("eae014", eae014);
        ac82.set("aae145", aae145);
        ac82.set("aae008", aae008);
        ac82.set("aae010", aae010);
        ac82.set("eaz049", "");
        ac82.set("aae009", aae009);
        ac82.set("eac014", eac014);
        ac82.set("eac015", eac015);
        ac82.set("eac016", eac016);
        ac82.set("eac123", eac123);
        ac82.set("eae002", eae002);
        ac82.set("ead100", 0L);
        ac82.set("aae013", aae013);
        ac82.set("eaz180", "0");
        int row = 0;
        // Same per-period expansion: one negated AC83 row per period from aae041 to aae042, with
        // eic013 subtracted once per period.
        for (int i = 0; i < items.getRowCount(); i++) {
            Long aae041 = items.getLong("aae041", i);
            Long aae042 = items.getLong("aae042", i);
            Double eic013mx = items.getDouble("eic013", i);
            String aaa036 = items.getString("aaa036", i);
            for (int j = aae041.intValue(); j <= aae042; j++) {
                Long eac064 = new Long(j);
                Double aae019 = items.getDouble("aae019", i);
                Double eic160 = items.getDouble("eic160", i);
                eic013 = NumberUtil.sub(eic013, eic013mx);
                //子表输入
                ac83.set("eac064", eac064, row);
                ac83.set("aaa036", aaa036, row);
                ac83.set("aae019", -aae019, row);
                ac83.set("eaz035", eaz035, row);
                ac83.set("eaz070", eaz070, row);
                if (eic160 != null && !ObjectUtil.equals(eic160, 0.00))
                    ac83.set("eic160", -eic160, row);
                else
                    ac83.set("eic160", 0.00, row);
                if (eic013mx != null && !ObjectUtil.equals(eic013mx, 0.00))
                    ac83.set("eic013", -eic013mx, row);
                else
                    ac83.set("eic013", 0.00, row);
                row++;
            }
        }
        int count = row;
        // Same offset scheme: ACF6 row k becomes AC83 row count + k, and rows with an empty aaa036
        // are skipped.
        for (int i = count; i < acf6.getRowCount() + count; i++) {
            if (!ObjectUtil.equals(acf6.getString("aaa036", i - count), "")) {
                Double aae019 = acf6.getDouble("eaz262", i - count);
                Double eic013mx = acf6.getDouble("eic013", i - count);
                eic013 = NumberUtil.add(eic013, eic013mx);
                ac83.set("eac064", aae002, i);
                ac83.set("aaa036", acf6.getString("aaa036", i - count), i);
                ac83.set("aae019", aae019, i);
                ac83.set("eaz035", eaz035, i);
                ac83.set("eaz070", eaz070, i);
                if (!ObjectUtil.equals(acf6.getDouble("eic160", i - count), ""))
                    ac83.set("eic160", acf6.getDouble("eic160", i - count), i);
                else
                    ac83.set("eic160", 0.00, i);
                if (eic013mx != null)
                    ac83.set("eic013", eic013mx, i);
                else
                    ac83.set("eic013", 0, i);
            }
        }
        ac82.set("eic013", eic013);
        ac82.set("eac046", eac046);
        HList lst2 = new HList();
        lst2.set("ac82", ac82.toString());
        lst2.set("ac83", ac83.toString());
        // The payment has to be saved first, because its returned id is needed on ACF5 before ACF5
        // is inserted.
        Long eaz047 = PaymentDAS.saveAc82(lst2);
        // The eaz047 set here is what lets the saved ACF5 rows be traced back to the payment.
        acf5.set("eaz047", eaz047);
        acf5.insert();
        acf6.insert();
        // Logged under its own code, separate from oncePaySave's.
        AtomicLog.save(aac001, "1", "1111-034");
        return eaz047;
    }

    /**
     * 账户某项调整
     *
     * @param hlist ac51、acf1集合字符串
     * @param flag 1 新插入 2 数据修改 其他 数据删除
     * @throws AppException
     */
    @ReParamColTypes("{ac51:{EAZ247(低保标志::0 正常 1 低保 2 低保不缴费 3外来务工):'char'," +
            "EAC223(异地转入金额::用于统计、对于当年转入的需要记录):'number'," +
            "EAC224(异地转入月数::用于统计、对于当年转入的需要记录):'number'," +
            "EAE349(拆分标记：0未拆分、1已经拆分):'char'," +
            "AAC001(人员身份ID::):'number'," +
            "AAZ159(人员参保关系ID):'number'," +
            "AAE140(险种编码):'char'," +
            "EAC070(人员类型::0 在职 1 退休):'char'," +
            "AAE001(年度):'number'," +
            "EAC038(结息截至年月):'number'," +
            "EAC039(帐户记息日期):'date'," +
            "EAE265(结息类型::[0正常计息 1异地转出 2终止 3退休 8 帐户老数据 9 异地转入]):'char'," +
            "EAE329(清算年月):'number'," +
            "EAA008(利率):'number'," +
            "EAC221(缴费基数备注::):'varchar2'," +
            "EAC222(实际缴费备注::):'varchar2'}," +
            "acf1:{AAC001(人员身份ID):'number'," +
            "EAD130(收支标记::0收入1支出):'char'," +
            "EAC227(账目分类::11历年累积 12历年累积本年生息 21本年正常 22本年调整):'char'," +
            "EAC003(记账月数):'number'," +
            "AAE180(缴费基数):'number'," +
            "AIC164(缴费指数):'number'," +
            "AAE021(单位部分划账):'number'," +
            "AAE023(个人部分划账(退休--11：存账户余额，12：0，21：本年个帐支出金额，22：存可能的增加账户余额)):'number'," +
            "AAE025(其他部分一划账::财政划入或社平划入):'number'," +
            "AAE027(其他部分二划账::财政划入或社平划入):'number'," +
            "AAE029(其他部分三划账::财政划入或社平划入):'number'," +
            "AAE263(单位部分划账利息):'number'," +
            "AAE264(个人部分划账利息（退休--11：0，12：历年余额本年利息，21:个帐支出的利息，22：增加账户的利息）):'number'," +
            "AAE265(其他部分一划账利息::财政划入或社平划入):'number'," +
            "AAE266(其他部分二划账利息::财政划入或社平划入):'number'," +
            "AAE267(其他部分三划账利息::财政划入或社平划入):'number'}}")
    public static void accountAdj(HList hlist, String flag) throws AppException {
        // ac51、acf1
        AC51 ac51 = new AC51(new HList(hlist.getString("ac51")));
        // Both sets are rebuilt from the strings under the keys ac51 and acf1, which follow the
        // column types declared above.
        ACF1 acf1 = new ACF1(new HList(hlist.getString("acf1")));
        //根据传入标志来判断 插入或修改或删除：
        if ("1".equals(flag)) {
            // On insert, AC51 gets a new aaz117 from the sequence. Every ACF1 row then takes that
            // same aaz117 and its own new eaz249, so all entries hang off the new account row.
            ac51.set("aaz117", HUtil.getSequenceNumber("sb_aaz117"));
            ac51.insert();
            for (int i = 0; i < acf1.getRowCount(); i++) {
                acf1.set("eaz249", HUtil.getSequenceNumber("sb_eaz249"), i);
                acf1.set("aaz117", ac51.get("aaz117"), i);
            }
            acf1.insert();
        } else if ("2".equals(flag)) {
            // flag "2" updates both sets as given, keys included; no ids are generated.
            ac51.update();
            acf1.update();
        } else {
            // Any other flag, including null (since "1".equals and "2".equals are both false for
            // null), deletes both sets.
            ac51.delete();
            acf1.delete();
        }
        //日志
        AtomicLog.save(ac51.getLong("aac001"), "1", "1111-035");
    }

    public static void saveIc90(IC90 ic90) throws AppException {
        // insertOrUpdate lets the same call serve both new and existing rows, so the caller need
        // not know which one it holds.
        ic90.insertOrUpdate();
        AtomicLog.save(ic90.getLong("aac001"), "1", "1111-036");
    }

    public static void saveIc91(IC91 ic91) throws AppException {
        // Same as saveIc90, for the detail rows; the log uses the aac001 that ic91.getLong
        // returns.
        ic91.insertOrUpdate();
        AtomicLog.save(ic91.getLong("aac001"), "1", "1111-037");
    }

    /**
     * Doubles each single quote, so a value such as O'Neil becomes O''Neil and stays inside the
     * quoted SQL literal. A null value is returned as null.
     */
    private static String escapeSqlLiteral(String value) {
        return value == null ? null : value.replace("'", "''");
    }
}
