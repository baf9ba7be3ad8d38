/*
 * Registers function 11002 pointing at PAGE, with resource and ACL rows so admin may open it, and
 * clears any earlier saved forms. It then checks that the collection page lists the function.
 * Finally it checks that opening PAGE and posting saveCommScenForm writes its form to both store
 * tables.
 */
package com.nordano.siis.local.business.sys.autoverify;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;

import org.junit.Test;

/**
 * 界面自动采集：列出用户可打开且有页面元素信息的功能；被打开的页面保存自己的form（BusinessBSSupport.saveCommScenForm），
 * 场景初始化（init）存sbds_scform，其它存临时的sbds_sclsform。
 */
public class AutoSaveCommScenFormBSTest extends AutoverifyTestSupport {
	static final String PAGE = "sys.gnkf.Gnkf_ztdy-t11a";

	@Test
	public void openablePagesAreListedAndTheirFormsSaved() throws Exception {
		sql("delete from sbds_function where functionid='11002'");
		sql("insert into sbds_function(functionid,location,title,parent,type,functioncode,uptype,zyxx,resourceid,opctrl,log) values('11002',?,'T11采集','80','0','0898','08','{}1','11002','000','0')",
				"/commform/commpages/comm/comm.jsp?method=" + PAGE);
		// Merging by key lets reruns pass when the resource and ACL rows already exist.
		sql("merge into sbds_resource(resourceid,name,status) key(resourceid) values('11002','T11采集','1')");
		sql("merge into smt_acl(id,roleid,resourceid) key(id) values('11002','1','11002')");
		sql("delete from sbds_scform where functionid='11002'");
		sql("delete from sbds_sclsform where functionid='11002'");
		login("admin");

		open("sys.autoverify.AutoSaveCommScenForm", null, "div_1", "div_2");
		ok(post("init"));
		ok(post("query"));
		HList pages = div("div_2");
		int row = pages.find("([functionid]='11002')");
		assertTrue(divs.get("div_2"), row >= 0);
		assertEquals("98T11采集", pages.getString("title", row));

		open(PAGE, null, "div_1");
		ok(post("init"));
		// The argument init saves to sbds_scform and an empty argument saves to sbds_sclsform, as
		// the two checks below show.
		ok(post("saveCommScenForm", "init"));
		ok(post("saveCommScenForm", ""));
		assertTrue(one("select form from sbds_scform where functionid='11002' and opcode='admin'").contains(PAGE));
		assertTrue(one("select form from sbds_sclsform where functionid='11002' and opcode='admin'").contains(PAGE));
	}
}
