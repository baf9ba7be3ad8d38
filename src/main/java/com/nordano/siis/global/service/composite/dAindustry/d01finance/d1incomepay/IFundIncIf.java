package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;

/**
 * 业务接口：当“收入确认”审核完成后，需要向MQ中插入用于传输给财务端的数据
 */
public interface IFundIncIf {
    /**
     * 费用确认时
     * @param fundId
     * @return Boolean
     * @throws AppException
     */
    public Boolean businessInc(Long fundId) throws AppException;
}
