/*
 * Checks that DefaultSysCode, after a login by user id 1, finds code values whatever the case of
 * the code type and returns the code itself when no value matches. It also checks that code lists
 * can be filtered by a condition on entity properties and paged with a total count.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.comm.entity.VAa10;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.sys.code.DefaultSysCode;

import java.util.List;

import org.junit.Test;

/** 程序的代码提供者：DefaultSysCode经SysCodeCm按登录用户的分中心取代码 */
public class CodeProviderTest extends SysManagerTestSupport {

	@Test
	public void defaultSysCodeAsksSysCodeCm() throws Exception {
		// Must come before any lookup, since the codes are read for the logged-in user.
		LoginManager.setLoginManagerFromUserid("1");
		DefaultSysCode codes = new DefaultSysCode();
		assertEquals("是", codes.getValueByCode("auflag", "1"));
		assertEquals("9", codes.getValueByCode("AUFLAG", "9"));
		List<?> l = codes.getCodeList("AUFLAG", "a.id.aaa102='0'");
		assertEquals(1, l.size());
		assertEquals("否", ((VAa10) l.get(0)).getId().getAaa103());
		assertEquals("330000", ((VAa10) l.get(0)).getAaa027());
		assertEquals(2, codes.getCodeList("AUFLAG", null, 0, 10).getTotalCount());
	}
}
