/*
 * Imports a voucher into one of several targets. The constructor wraps the first entity of the
 * request bean in an AD16. importCert wraps the passed list in an AD17 and has
 * FinanceIfDAS.certificate turn both into an ead030 id. It then hands that id and the AD16 to the
 * one import routine chosen by certFlag.
 */
package com.nordano.siis.global.service.composite.dAindustry.d01finance.d2interface;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.comm.RefineSupport;
import com.nordano.siis.global.comm.annotation.ReParamColTypes;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface.AD16;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface.AD17;
import com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface.FinanceIfDAS;

/**
 * 财务接口凭证导入
 */
public class FinanceIfPCS extends RefineSupport {
    private AD16 ad16;
    private AD17 ad17;

    public FinanceIfPCS(RefineBean rebean) throws AppException {
        super(rebean);
        this.ad16 = new AD16(rebean.getEntity(0));
    }

    /**
     * The annotation declares the SQL type (varchar2, number, date or char) of each column
     * expected in the ad17 list.
     */
    @ReParamColTypes("{ad17:{" +
            "EAD142(摘要(用友60个字符)):'varchar2'," +
            "EAD004(科目编码):'varchar2'," +
            "EAD143(借方金额):'number'," +
            "EAD144(贷方金额):'number'," +
            "EAZ052(票据号):'varchar2'," +
            "EAD131(收支日期):'date'," +
            "EAD145(项目核算编码):'varchar2'," +
            "EAD146(部门核算编码):'varchar2'," +
            "EAD147(供应商编码):'varchar2'," +
            "EAD148(客户编码):'varchar2'," +
            "EAD165(汇总标记（0不汇总，1汇总）):'char'," +
            "EAD200(结算方式（1转账，2现金）):'varchar2'" +
            "}}")
    public void importCert(String ead028s, String certFlag, HList ad17Lst) throws AppException {
        // ad17 is replaced on every call, so it only holds the list of the latest import.
        this.ad17 = new AD17(ad17Lst);
        // certificate must run first, because each import routine below works from the ead030 it
        // returns.
        Long ead030 = FinanceIfDAS.certificate(ead028s, this.ad16, this.ad17);
        if ("1".equals(certFlag)) {
            FinanceIfDAS.importCertTU(ead030, this.ad16);
        } else if ("2".equals(certFlag)) {
            FinanceIfDAS.importCertR9(ead030, this.ad16);
        } else if ("3".equals(certFlag)) {
            FinanceIfDAS.importCertT6(ead030, this.ad16);
        } else {
            // Any certFlag other than "1", "2" or "3", null included, falls through to the U8
            // import.
            FinanceIfDAS.importCertU8(ead030, this.ad16);
        }
    }
}
