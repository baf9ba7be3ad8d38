/*
 * Contract for the cross-region transfer-out total (跨异地转出构成总金额): getSpecialCalc takes an IC90 and
 * returns an IC90, and check reports a Boolean for the same record type.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;
import com.nordano.siis.global.service.atomic.d1insurance.d11oldage.d1account.IC90;

/**
 * 跨异地信息提供Composite接口
 */
public interface ITransOutMainIf {

    /**
     * 跨异地时，转出构成的总金额计算
     * @param IC90 ic90
     * @return IC90
     * @throws AppException
     */
    public IC90 getSpecialCalc(IC90 ic90) throws AppException;
    
    public Boolean check(IC90 ic90) throws AppException;
}
