package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC91;

/**
 * 转出构成分项Composite接口
 */
public interface ITransOutDtlIf {

    /**
     * 转出构成分项金额计算
     * @param Long aaz089
     * @return IC91
     * @throws AppException
     */
    public IC91 getSpecialCalc(Long aaz089) throws AppException;
}
