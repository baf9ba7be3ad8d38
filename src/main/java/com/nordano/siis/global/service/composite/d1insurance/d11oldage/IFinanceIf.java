package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;

/**
 * 财务发送Composite接口
 */
public interface IFinanceIf {
    /**
     * @throws AppException
     */
    public Long sendFin(Long accountId) throws AppException;
}
