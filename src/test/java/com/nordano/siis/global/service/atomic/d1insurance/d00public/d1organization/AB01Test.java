package com.nordano.siis.global.service.atomic.d1insurance.d00public.d1organization;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * 单位编号取自H2中由db/*.sql建立的序列sb_aaz010
 */
public class AB01Test {

	@Test
	public void newAaz001DrawsConsecutiveNumbersFromSequence() throws Exception {
		long first = AB01.newAaz001();
		long second = AB01.newAaz001();
		assertEquals(first + 1, second);
	}
}
