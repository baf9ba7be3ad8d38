/*
 * Declares one interest-accrual (利息计提) operation over a startId to endId range, returning nothing.
 */
package com.nordano.siis.global.service.composite.d1insurance.d11oldage;

import com.nordano.odin.framework.AppException;

/**
 * 利息计提Composite接口
 */
public interface IInterestIf {
    
    public void interestAcct(Long aaz059,String aae140,Long startId,Long endId,String aae011,String aae013) throws AppException;
}
