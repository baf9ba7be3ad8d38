/*
 * Calls RoleAction directly with mock requests to add, edit and delete roles, read and replace a
 * role's functions, build the function tree XML and set CA flags. The call helper shares the test
 * session, passes the method name as a request parameter, and returns the ResponseMessage the
 * action leaves on the request. The response field keeps the last response so the XML output can
 * be read after a call.
 */
package com.nordano.siis.local.business.sys.manager;

import static org.junit.Assert.*;

import com.nordano.odin.framework.ResponseMessage;
import com.nordano.siis.local.business.sys.manager.role.RoleAction;
import com.nordano.siis.local.business.sys.manager.role.RoleForm;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionMapping;
import org.junit.Test;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/** /sys/roleAction.do：角色增加、修改、删除，功能树XML，CA标记，角色的功能 */
public class RoleActionTest extends SysManagerTestSupport {

	/**
	 * Replaced on every call, so it holds only the output of the most recent action run.
	 */
	private MockHttpServletResponse response;

	private ResponseMessage call(ActionForm form, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/roleAction.do");
		request.setSession(session);
		// params come as name, value pairs; an odd count throws on the missing value.
		for (int i = 0; i < params.length; i += 2)
			request.addParameter(params[i], params[i + 1]);
		ActionMapping mapping = new ActionMapping();
		// The mapping names method as the request parameter that picks the handler.
		mapping.setParameter("method");
		new RoleAction().execute(mapping, form, request, response = new MockHttpServletResponse());
		return (ResponseMessage) request.getAttribute("ResponseMessage");
	}

	@Test
	public void addEditDeleteRole() throws Exception {
		RoleForm f = new RoleForm();
		f.setRolename("h7动作角色");
		ResponseMessage rm = call(f, "method", "addOrEditRole");
		assertEquals(rm.getMainMessage(), "0", rm.getMessageCode());
		// The new role's id comes back as the response data and is reused for the edit and the
		// delete.
		String id = (String) rm.getData();
		assertEquals("h7动作角色系统管理员", one("select rolename||creator from smt_role where roleid=?", id));
		// Setting the id turns the same addOrEditRole call into an edit.
		f.setId(id);
		f.setRoledesc("改");
		call(f, "method", "addOrEditRole");
		assertEquals("改", one("select roledesc from smt_role where roleid=?", id));

		sql("insert into smt_act(actid,roleid,objectid,objecttype) values(?,?,'1','1')", "7951", id);
		sql("insert into smt_acl(id,roleid,resourceid) values(?,?,?)", "7951", id, "9001");
		assertEquals("9001", call(null, "method", "getRoleFuncIds", "roleid", id).getData());
		assertEquals("0", call(null, "method", "deleteRole", "roleid", id).getMessageCode());
		// Three zero counts joined together: delete must remove the role along with its act and
		// acl rows.
		assertEquals("000", one("select count(*) from smt_role where roleid=?", id)
				+ one("select count(*) from smt_act where actid='7951'") + one("select count(*) from smt_acl where id='7951'"));
	}

	@Test
	public void saveRoleFuncsReplacesTheRoleFunctions() throws Exception {
		sql("insert into smt_acl(id,roleid,resourceid) values(?,?,?)", "7952", "7952", "1001");
		try {
			assertEquals("0", call(null, "method", "saveRoleFuncs", "roleid", "7952", "funcids", "9001,9002").getMessageCode());
			// The expected 9001,9002 leaves no room for the seeded 1001, so the save replaces the
			// grants instead of adding to them.
			assertEquals("9001,9002", one("select sbf_rowstocol('select resourceid from smt_acl where roleid=7952 order by 1') from dual"));
		} finally {
			sql("delete from smt_acl where roleid=7952");
		}
	}

	@Test
	public void saveRoleFuncsWithNoFunctionsRevokesThem() throws Exception {
		sql("insert into smt_acl(id,roleid,resourceid) values(?,?,?)", "7953", "7953", "1001");
		try {
			// An empty funcids list must remove every grant, not be ignored.
			assertEquals("0", call(null, "method", "saveRoleFuncs", "roleid", "7953", "funcids", "").getMessageCode());
			assertEquals("0", one("select count(*) from smt_acl where roleid=7953"));
		} finally {
			sql("delete from smt_acl where roleid=7953");
		}
	}

	@Test
	public void functionTreeAndCaFlags() throws Exception {
		call(null, "method", "getFunctionXmlInfo", "roleid", "1", "sysid", "", "id", "90");
		String xml = response.getContentAsString();
		assertTrue(xml, xml.startsWith("<?xml version='1.0' encoding='GBK'?><tree id='90'>")
				&& xml.contains("<item text='角色管理' id='9002' child='0'  checked='1' />"));
		// 顶级节点都标为有下级；页面给出的cueRoleFuncs优先于库中授权
		call(null, "method", "getFunctionXmlInfo", "roleid", "1", "sysid", "", "id", "0", "cueRoleFuncs", "80");
		xml = response.getContentAsString();
		assertTrue(xml, xml.contains("id='90' child='1' />") && xml.contains("id='80' child='1'  checked='1' />"));
		try {
			assertEquals("0", call(null, "method", "saveCAFuncs", "funcids", "9001,9002").getMessageCode());
			assertEquals("9001,9002", one("select sbf_rowstocol('select functionid from sysfunction where isca=''1'' order by 1') from dual"));
		} finally {
			// Clears isca on every function, not just the two set here, so no CA flag outlives the
			// test.
			sql("update sysfunction set isca='0'");
		}
	}
}
