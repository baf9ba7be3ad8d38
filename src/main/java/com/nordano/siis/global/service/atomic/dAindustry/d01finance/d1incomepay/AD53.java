/*
 * Binds table ad53, keyed on ead135, to an HList, and offers a static way to draw new ead135
 * values from sequence sb_ead135.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.siis.global.comm.entity.EntitySupport;

/**
 * 对应表AD53的访问类
 *
 */
public class AD53 extends EntitySupport {

    /**
     * 实例化一个新的对象AD53类。
     *
     * @param hl 事务一致的链接
     * @throws AppException 抛出应用异常
     */
    public AD53(HList hl) throws AppException {
        super(hl);
        // The table and key are fixed here, after the HList-based parent is built. No other member
        // of AD53 changes them.
        this.setTableName("ad53");
        this.setKeyColumns("ead135");
    }

    /**
     * 取序列sb_ead135的下一个值
     *
     * @throws AppException 取序列值异常
     * @return 序列的下一个值
     */
    public static Long newEad135() throws AppException {
        // Static, so no AD53 or HList is needed to get a key value.
        return HUtil.getSequenceNumber("sb_ead135");
    }
}
