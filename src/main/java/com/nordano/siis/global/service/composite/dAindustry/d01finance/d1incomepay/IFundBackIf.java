package com.nordano.siis.global.service.composite.dAindustry.d01finance.d1incomepay;

import com.nordano.odin.framework.AppException;

/**
 * 业务接口：当用户“回退”收入数据后，相应的，需要回退MQ中生成的待发送接口数据
 */
public interface IFundBackIf {
    /**
     * 费用回退
     * @param fundId
     * @return Boolean
     * @throws AppException
     */
    public Boolean financeSendBack(Long fundId) throws AppException;
}
