/*
 * Checks password changes through UserAction's alterPassword handler. The alter helper builds the
 * dynamic form that a configured userForm would produce, fills it and runs the action with the
 * test session. The user helper seeds a login in group 1 with an MD5 password. Admin may change a
 * password given the right old one, users may change their own, and changing another user's
 * password is refused.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.util.MD5;
import com.nordano.siis.local.comm.UserAction;

import org.apache.struts.action.ActionMapping;
import org.apache.struts.action.ActionServlet;
import org.apache.struts.action.DynaActionForm;
import org.apache.struts.config.FormBeanConfig;
import org.apache.struts.config.FormPropertyConfig;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** /comm/userAction.do?method=alterPassword（表单userForm如struts-config） */
public class UserActionTest extends SysManagerTestSupport {

	private ResponseMessage alter(String loginname, String username, String oldpw, String pw) throws Exception {
		FormBeanConfig fbc = new FormBeanConfig();
		fbc.setType(DynaActionForm.class.getName());
		// userid stays null and repasswd always repeats passwd.
		String[] v = { "loginname", loginname, "oldpasswd", oldpw, "passwd", pw, "repasswd", pw, "userid", null, "username", username };
		for (int i = 0; i < v.length; i += 2)
			fbc.addFormPropertyConfig(new FormPropertyConfig(v[i], "java.lang.String", null));
		DynaActionForm f = (DynaActionForm) fbc.createActionForm((ActionServlet) null);
		for (int i = 0; i < v.length; i += 2)
			f.set(v[i], v[i + 1]);
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/comm/userAction.do");
		request.setSession(session);
		request.addParameter("method", "alterPassword");
		ActionMapping mapping = new ActionMapping();
		mapping.setParameter("method");
		new UserAction().execute(mapping, f, request, new MockHttpServletResponse());
		return (ResponseMessage) request.getAttribute("ResponseMessage");
	}

	private void user(String id, String pw) {
		// Passwords are stored as the MD5 of the plain text, which is what the assertions compare
		// against.
		sql("insert into smt_user(userid,loginname,username,passwd,useful) values(?,?,?,?,'1')", id, "h7pw" + id, "h7口令" + id, MD5.MD5(pw));
		sql("insert into smt_usergroupref(usergroupid,userid,groupid) values(?,?,'1')", id, id);
	}

	@Test
	public void adminAndOwnerChangePassword() throws Exception {
		user("7961", "old1");
		ResponseMessage rm = alter("h7pw7961", null, "old1", "new1");
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		SmtUser u = (SmtUser) HBUtil.getHBSession().get(SmtUser.class, "7961");
		assertEquals(MD5.MD5("new1"), u.getPasswd());
		// The stored hashcode must match the bean's hash after the change, so a password update
		// has to refresh it.
		assertEquals(HashCodeUtil.getBeanHashCode(u), u.getHashcode());
		HBUtil.closeSession();
		rm = alter("h7pw7961", null, "old1", "new2");
		// The password is now new1, so reusing old1 must give code 1 with the wrong-old-password
		// message.
		assertTrue(rm.getMainMessage(), "1".equals(rm.getMessageCode()) && rm.getMainMessage().contains("原密码不正确"));

		login("h7pw7961");
		// As the owner, the change from new1 to new3 succeeds.
		assertEquals("0", alter("h7pw7961", "h7口令7961", "new1", "new3").getMessageCode());
		assertEquals(MD5.MD5("new3"), one("select passwd from smt_user where userid='7961'"));
	}

	@Test
	public void othersPasswordRefused() throws Exception {
		user("7962", "a");
		user("7963", "b");
		login("h7pw7962");
		assertEquals("不能修改其它用户的密码！", alter("h7pw7963", "h7口令7963", "b", "c").getMainMessage());
		// The other user's password must still be the hash of b.
		assertEquals(MD5.MD5("b"), one("select passwd from smt_user where userid='7963'"));
	}
}
