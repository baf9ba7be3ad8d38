/*
 * Tests the login, session and menu actions end to end. Each call builds a mock request for
 * /sys/userAuthAction.do, runs it through CacheResourceFilter into UserAuthAction, and parses the
 * JSON written back. One MockHttpSession serves every call in a test, so a verify code fetched by
 * getVerifyCode belongs to the same session as the login that presents it, and later calls see
 * whoever logged in. Tests seed their own rows with h6 login names and 96xxx ids, and build
 * encoded requests with the rsa and aes helpers. The base-sync test backs up and restores whole
 * tables.
 */
package com.nordano.siis.local.business.sys.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static com.nordano.siis.PageTestSupport.sql;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Base64;
import java.util.Date;

import javax.crypto.Cipher;
import javax.servlet.FilterChain;
import javax.servlet.ServletException;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts.action.ActionMapping;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;
import org.springframework.mock.web.MockHttpSession;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;
import com.nordano.odin.framework.commform.local.sys.CalendarManager;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.bean.LoginManagerBean;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.privilege.entity.SmtUser;
import com.nordano.odin.framework.privilege.util.HashCodeUtil;
import com.nordano.odin.framework.safe.util.RsaUtil;
import com.nordano.odin.framework.util.CurrentUser;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.MD5;
import com.nordano.odin.framework.worktable.openapi.aes.AESCoder;

/**
 * 登录、会话与菜单（UserAuthAction）：像登录页和外部系统那样提交 /sys/userAuthAction.do，
 * 经过 CacheResourceFilter 再到 Action（Struts按参数method分派）。
 * 本测试自己的行：登录名以h6开头，编号用96xxx（程序以max(编号)+1取新编号，编号须是数字）。
 */
public class UserAuthActionTest {

	/**
	 * JUnit creates a new instance for each test method, so each test starts with its own fresh
	 * session.
	 */
	private MockHttpSession session = new MockHttpSession();

	/**
	 * Gives the base-sync test a directory for its source files, and a target for the CNSAVEPATH
	 * and OUSAVEPATH settings it redirects.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@After
	public void closeSession() {
		HBUtil.closeSession();
	}

	@Test
	public void adminLogsInWithVerifyCodeAndGetsMenu() throws Exception {
		// The code is four digits and is tied to this test's session, so it must be fetched before
		// each login that uses it.
		String code = verifyCode();
		assertTrue(code, code.matches("\\d{4}"));
		JSONObject r = call("getPageUrl", "user", "admin", "pwd", "admin", "verifyCode", code);
		assertEquals(r.toString(), "1", r.getString("result"));
		CurrentUser cu = (CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER);
		assertEquals("1", cu.getId());
		assertEquals("admin", cu.getLoginname());
		// LoginManager → SafeManager.setSysuser：管理组省级（rate 1），区域为统筹区330000；CalendarManager：当前业务年月
		assertEquals("1", LoginManager.getCurrentRate());
		JSONObject area = (JSONObject) cu.getUserOtherInfo().get("commform");
		assertEquals("330000", area.getString("currentAab301"));
		assertEquals("330000", area.getString("currentAaa027"));
		// Gets the expected business year-month from the database function for area 330000;
		// dividing this yyyymm value by 100 drops the month to give the year number.
		Long acym = new HList().setSql("select sbf_acym('330000') ym from dual").retrieve().getLong("ym");
		assertNotNull(acym);
		assertEquals(acym, CalendarManager.getCurrentAcym());
		assertEquals(Long.valueOf(acym / 100), CalendarManager.getCurrentYearno());
		// Closes the HBUtil session before the menu call, so that request opens a new one.
		HBUtil.closeSession();

		JSONObject m = call("getTreeNode");
		assertEquals(m.toString(), "1", m.getString("result"));
		// node finds a top-level menu entry by its text; the same lookup then finds the
		// user-management child under its children.
		JSONObject sys = node(m.getJSONArray("obj"), "系统管理");
		assertEquals("/commform/commpages/comm/comm.jsp?method=sys.manager.User",
				node(sys.getJSONArray("children"), "用户管理").getString("url"));
		// 登录后的请求由过滤器把登录信息放进会话
		LoginManagerBean lmb = (LoginManagerBean) session.getAttribute("LoginManagerBean");
		assertEquals("330000", lmb.getSysuser().getString("aab301"));
	}

	@Test
	public void loginRenewsTheSessionId() throws Exception {
		String code = verifyCode();
		String before = session.getId();
		assertEquals("1", call("getPageUrl", "user", "admin", "pwd", "admin", "verifyCode", code).getString("result"));
		// A successful login must replace the session id, so the id read before differs
		// afterwards.
		assertFalse(before.equals(session.getId()));
		assertEquals("admin", ((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER)).getLoginname());
	}

	@Test
	public void countyUserLogsInByLoginAppFromCodedRequest() throws Exception {
		// Seeds county area 339961 under 330000, a rate-3 group in that area, and user h6_county
		// with the MD5 of x as password, linked to that group.
		sql("insert into aa26(aab301,aaa146,aaa147,aaa148,prseno) values('339961','h6县','2','330000',339961)");
		sql("insert into smt_group(groupid,name,districtcode,status,rate) values('96003','h6县级组','339961','1','3')");
		sql("insert into smt_user(userid,loginname,username,passwd,useful) values('96003','h6_county','h6县用户',?,'1')", MD5.MD5("x"));
		sql("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values('96003','96003','96003','0')");

		// The login name is AES-encoded, placed in a JSON object with a verify code from this
		// session, and the whole object is then RSA-encoded.
		String param = rsa("{\"loginname\":\"" + aes("loginname=h6_county") + "\",\"scode\":\"" + verifyCode() + "\"}");
		JSONObject r = call("loginApp", "param", param);
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		JSONObject user = r.getJSONObject("data");
		assertEquals("h6_county", user.getString("loginname"));
		JSONObject other = user.getJSONObject("userOtherInfo");
		// 县级组（rate 3）：辖区为组的区域，统筹区为其上级
		assertEquals("339961", other.getJSONObject("commform").getString("currentAab301"));
		assertEquals("330000", other.getJSONObject("commform").getString("currentAaa027"));
		assertEquals("3", LoginManager.getCurrentRate());
		assertEquals("339961", other.getJSONObject("userOverallArea").getString("areaCode"));
		assertEquals("0", other.getJSONObject("userOverallArea").getString("isOverallArea"));
		assertEquals("h6_county", ((CurrentUser) session.getAttribute(GlobalNames.CURRENT_USER)).getLoginname());

		// 验证码用过即作废：同一请求再来一次被拒
		r = call("loginApp", "param", param);
		assertEquals("传入的验证码不正确！", r.getString("mainMessage"));
		// 不是用本程序公钥加密的参数被拒
		r = call("loginApp", "param", DatatypeConverter.printHexBinary(new byte[256]));
		assertEquals("1", r.getString("messageCode"));
	}

	@Test
	public void wrongPasswordVerifyCodeAndUserAreRefused() throws Exception {
		// h6_stopped has useful 0. h6_tampered stores a hashcode computed from a bean with the
		// hash of x, while its passwd column holds the hash of y, so the row no longer matches its
		// hashcode.
		sql("insert into smt_user(userid,loginname,username,passwd,useful) values('96004','h6_stopped','h6停用',?,'0')", MD5.MD5("x"));
		SmtUser u = new SmtUser();
		u.setId("96005");
		u.setLoginname("h6_tampered");
		u.setPasswd(MD5.MD5("x"));
		sql("insert into smt_user(userid,loginname,username,passwd,useful,hashcode) values('96005','h6_tampered','h6改库',?,'1',?)",
				MD5.MD5("y"), HashCodeUtil.getBeanHashCode(u));

		// Before any login, the menu call answers that no account is logged in.
		assertEquals("未登录帐号!", call("getTreeNode").getString("msg"));
		String[][] cases = { { "admin", "bad", "用户名或密码不正确!" }, { "admin", "admin", "验证码不正确!" },
				{ "h6_nobody", "x", "用户名或密码不正确!" }, { "h6_stopped", "x", "该用户已停用，不能登录!" },
				{ "h6_tampered", "y", "用户信息校验不通过（可能被非法修改），请联系管理员!" } };
		for (String[] c : cases) {
			String code = verifyCode();
			// For the verify-code case a digit is appended, so the code is wrong while the
			// credentials are right.
			if (c[2].startsWith("验证码")) {
				code = code + "0";
			}
			JSONObject r = call("getPageUrl", "user", c[0], "pwd", c[1], "verifyCode", code);
			assertEquals(c[0], "0", r.getString("result"));
			assertEquals(c[0], c[2], r.getString("msg"));
			// No refused case may leave a current user in the session.
			assertNull(c[0], session.getAttribute(GlobalNames.CURRENT_USER));
		}
	}

	@Test
	public void deltaCnAddsChangesAndRemovesUser() throws Exception {
		// Two type-1 records in one AES payload; the second has its cnId changed from h6 to U001,
		// and the checks below show that only the first is added.
		JSONObject r = call("updateDeltaCn", "data", aes("[" + cn("1", "h6_delta", "张三", "1", "1")
				+ "," + cn("1", "h6_skip", "跳过", "1", "1").replace("\"cnId\":\"h6\"", "\"cnId\":\"U001\"") + "]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		HList u = user("h6_delta");
		assertEquals("张三", u.getString("username"));
		// A new user gets the MD5 of its login name as password.
		assertEquals(MD5.MD5("h6_delta"), u.getString("passwd"));
		assertEquals(0, user("h6_skip").getRowCount());
		// 初始口令即登录名；未加入用户组的用户取不到地区日历，登录答失败
		String code = verifyCode();
		assertEquals("0", call("getPageUrl", "user", "h6_delta", "pwd", "h6_delta", "verifyCode", code).getString("result"));
		String userid = u.getString("userid");
		HBUtil.closeSession();

		// A type-2 record for the same login updates the name, dept (taken from ouId, 2) and
		// useful (0).
		r = call("updateDeltaCn", "data", aes("[" + cn("2", "h6_delta", "张三丰", "2", "0") + "]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		u = user("h6_delta");
		assertEquals("张三丰", u.getString("username"));
		assertEquals("2", u.getString("dept"));
		assertEquals("0", u.getString("useful"));

		// Links the user to group 1 and to a role grant first, so the type-3 removal is shown to
		// delete those linked rows as well as the user.
		sql("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values('96006',?,'1','0')", userid);
		sql("insert into smt_act(actid,roleid,objectid,objecttype) values('96006','1',?,'0')", userid);
		r = call("updateDeltaCn", "data", aes("[" + cn("3", "h6_delta", "", "", "0") + "]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		assertEquals(0, user("h6_delta").getRowCount());
		assertEquals(0, count("select count(*) cn from smt_usergroupref where userid=:id", userid));
		assertEquals(0, count("select count(*) cn from smt_act where objectid=:id", userid));
	}

	@Test
	public void deltaCnAddsUserWithApostropheInName() throws Exception {
		// The apostrophe in the display name must reach the username column unchanged.
		JSONObject r = call("updateDeltaCn", "data", aes("[" + cn("1", "h6_oneil", "O'Neil", "1", "1") + "]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		assertEquals("O'Neil", user("h6_oneil").getString("username"));
	}

	@Test
	public void deltaOuAddsChangesAndRemovesGroup() throws Exception {
		// Type 1 adds both a group and an aa26 area with id 96101 under parent 330000; type 2 then
		// renames both, and type 3 deletes both.
		JSONObject r = call("updateDeltaOu", "data", aes("[{\"type\":\"1\",\"id\":\"96101\",\"cn\":\"h6机构\",\"parentid\":\"330000\"}]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		HList g = new HList().setSql("select * from smt_group where groupid='96101'").retrieve();
		assertEquals("330000", g.getString("parentid"));
		assertEquals("h6机构", g.getString("name"));
		assertEquals("3", g.getString("rate"));
		assertEquals("1", g.getString("owner"));
		assertEquals("330000", new HList().setSql("select aaa148 from aa26 where aab301='96101'").retrieve().getString("aaa148"));
		HBUtil.closeSession();

		r = call("updateDeltaOu", "data", aes("[{\"type\":\"2\",\"id\":\"96101\",\"cn\":\"h6新名\",\"parentid\":\"330000\"}]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		assertEquals("h6新名", new HList().setSql("select name from smt_group where groupid='96101'").retrieve().getString("name"));
		assertEquals("h6新名", new HList().setSql("select aaa146 from aa26 where aab301='96101'").retrieve().getString("aaa146"));
		HBUtil.closeSession();

		r = call("updateDeltaOu", "data", aes("[{\"type\":\"3\",\"id\":\"96101\"}]"));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		assertEquals(0, count("select count(*) cn from smt_group where groupid=:id", "96101"));
		assertEquals(0, count("select count(*) cn from aa26 where aab301=:id", "96101"));
	}

	@Test
	public void baseSyncReplacesUsersAndOrganisation() throws Exception {
		String[] tables = { "smt_user", "smt_usergroupref", "smt_group", "aa26" };
		// Keeps the configured save paths for restoring in finally, then points both at the
		// temporary folder.
		Object oldCn = GlobalNames.sysConfig.get("CNSAVEPATH"), oldOu = GlobalNames.sysConfig.get("OUSAVEPATH");
		GlobalNames.sysConfig.put("CNSAVEPATH", tmp.getRoot().getPath());
		GlobalNames.sysConfig.put("OUSAVEPATH", tmp.getRoot().getPath());
		// A full sync replaces these tables, so each is copied to an h6bak_ table first and copied
		// back in finally.
		for (String t : tables) {
			sql("create table h6bak_" + t + " as select * from " + t);
		}
		try {
			// 一次推送两个用户：各自的用户组对应在同一会话中保存
			File cnFile = write("cn.src", ("[" + cn("1", "h6_base", "王五", "1", "1").replace("\"cnId\":\"h6\"", "\"cnId\":\"90061\"")
					+ "," + cn("1", "h6_base2", "王六", "1", "1").replace("\"cnId\":\"h6\"", "\"cnId\":\"90062\"") + "]").getBytes("GBK"));
			// The user file is plain GBK JSON, whereas the organisation file further down is
			// AES-encoded hex; each is passed as its file URI, hex-encoded.
			JSONObject r = call("updateBaseCn", "url", DatatypeConverter.printHexBinary(cnFile.toURI().toString().getBytes("GBK")));
			assertEquals(r.toString(), "0", r.getString("messageCode"));
			// After the user sync, no users remain other than admin and the two pushed ones.
			assertEquals(0, count("select count(*) cn from smt_user where loginname not in('admin','h6_base2',:id)", "h6_base"));
			assertEquals("90061", user("h6_base").getString("userid"));
			// Both pushed users are linked to group 1, which the two logins below need in order to
			// succeed.
			assertEquals(1, count("select count(*) cn from smt_usergroupref where userid=:id and groupid='1'", "90061"));
			assertEquals(1, count("select count(*) cn from smt_usergroupref where userid=:id and groupid='1'", "90062"));
			String code = verifyCode();
			assertEquals("1", call("getPageUrl", "user", "h6_base2", "pwd", "h6_base2", "verifyCode", code).getString("result"));
			HBUtil.closeSession();
			code = verifyCode();
			assertEquals("1", call("getPageUrl", "user", "h6_base", "pwd", "h6_base", "verifyCode", code).getString("result"));
			assertEquals("330000", LoginManager.getCurrentAaa027());

			// 组织机构全量：数据本身是AES加密的十六进制串
			String ou = "[{\"id\":\"330000\",\"cn\":\"本级\",\"parentid\":\"0\"},{\"id\":\"96102\",\"cn\":\"h6区\",\"parentid\":\"330000\"}]";
			File ouFile = write("ou.src", aes(ou).getBytes("GBK"));
			r = call("updateBaseOu", "url", DatatypeConverter.printHexBinary(ouFile.toURI().toString().getBytes("GBK")));
			assertEquals(r.toString(), "0", r.getString("messageCode"));
			// The organisation sync leaves only groups 330000 and 96102.
			assertEquals(2, count("select count(*) cn from smt_group where groupid in('330000',:id)", "96102"));
			assertEquals(0, count("select count(*) cn from smt_group where groupid not in('330000',:id)", "96102"));
			// Sorted by aaa147, the root row has 1 and 96102 has 2, with aaa148 330000 mirroring
			// its parentid.
			HList aa26 = new HList().setSql("select * from aa26 order by aaa147").retrieve();
			assertEquals(2, aa26.getRowCount());
			assertEquals("1", aa26.getString("aaa147", 0));
			assertEquals("96102", aa26.getString("aab301", 1));
			assertEquals("2", aa26.getString("aaa147", 1));
			assertEquals("330000", aa26.getString("aaa148", 1));
			// The sync also writes ou.json into the OUSAVEPATH folder.
			assertTrue(new File(tmp.getRoot(), "ou.json").isFile());
		} finally {
			// Closes the session before the raw restores; each table is emptied, refilled from its
			// backup, and the backup dropped, then both config paths are put back.
			HBUtil.closeSession();
			for (String t : tables) {
				sql("delete from " + t);
				sql("insert into " + t + " select * from h6bak_" + t);
				sql("drop table h6bak_" + t);
			}
			GlobalNames.sysConfig.put("CNSAVEPATH", oldCn);
			GlobalNames.sysConfig.put("OUSAVEPATH", oldOu);
		}
	}

	@Test
	public void addUserFromCodedRequest() throws Exception {
		// ttime is checked against the server clock: one minute ago passes, and one hour ahead is
		// refused below.
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		String past = f.format(new Date(System.currentTimeMillis() - 60000L));
		JSONObject r = call("addUser", "param", addParam("h6_add", past, verifyCode()));
		assertEquals(r.toString(), "0", r.getString("messageCode"));
		assertEquals("赵六", user("h6_add").getString("username"));
		String code = verifyCode();
		// An added user has no group, so its login answers 0, as in the delta test.
		assertEquals("0", call("getPageUrl", "user", "h6_add", "pwd", "h6_add", "verifyCode", code).getString("result"));

		assertEquals("新增用户失败:登录名[h6_add]已存在!", call("addUser", "param", addParam("h6_add", past, verifyCode())).getString("mainMessage"));
		String future = f.format(new Date(System.currentTimeMillis() + 3600000L));
		assertEquals("传入的时间大于当前系统时间!", call("addUser", "param", addParam("h6_add2", future, verifyCode())).getString("mainMessage"));
		// Appending a digit makes the random code wrong; the refused h6_add2 is never stored.
		assertEquals("传入的随机数不正确！", call("addUser", "param", addParam("h6_add2", past, verifyCode() + "0")).getString("mainMessage"));
		assertEquals(0, user("h6_add2").getRowCount());
	}

	// ---------------------------------------------------------------

	/** 像Struts那样：经过CacheResourceFilter，按参数method分派到UserAuthAction，返回写回的JSON */
	private JSONObject call(String method, String... params) throws Exception {
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/sys/userAuthAction.do");
		request.setSession(session);
		request.addParameter("method", method);
		// params must come in name, value pairs; an odd count throws
		// ArrayIndexOutOfBoundsException at params[i + 1].
		for (int i = 0; i < params.length; i += 2) {
			request.addParameter(params[i], params[i + 1]);
		}
		MockHttpServletResponse response = new MockHttpServletResponse();
		// The mapping's parameter is method, the same request parameter the dispatch reads, and
		// its path matches the request URI.
		final ActionMapping mapping = new ActionMapping();
		mapping.setPath("/sys/userAuthAction");
		mapping.setParameter("method");
		// The filter runs first and passes on to this chain, whose only step runs the action;
		// checked exceptions from execute are wrapped because doFilter may only throw IOException
		// or ServletException.
		new CacheResourceFilter().doFilter(request, response, new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) throws IOException, ServletException {
				try {
					new UserAuthAction().execute(mapping, null, (HttpServletRequest) req, (HttpServletResponse) resp);
				} catch (Exception e) {
					throw new ServletException(e);
				}
			}
		});
		// Whatever the action wrote to the response is parsed as a single JSON object.
		return JSONObject.fromObject(response.getContentAsString());
	}

	private String verifyCode() throws Exception {
		// The code is read from data.veryCode in the reply.
		return call("getVerifyCode").getJSONObject("data").getString("veryCode");
	}

	private static JSONObject node(JSONArray nodes, String text) {
		for (int i = 0; i < nodes.size(); i++) {
			if (text.equals(nodes.getJSONObject(i).getString("text"))) {
				return nodes.getJSONObject(i);
			}
		}
		// Fails the test and shows the whole node list when no entry has that text.
		throw new AssertionError("菜单中没有" + text + "：" + nodes);
	}

	/** 用户中心的一条用户数据（cnId为h6，由调用处替换） */
	private static String cn(String type, String loginname, String name, String ouId, String useful) {
		// Values are inserted without escaping, so they must not contain double quotes;
		// userAccountControl carries the useful flag.
		return "{\"type\":\"" + type + "\",\"cnId\":\"h6\",\"ouId\":\"" + ouId + "\",\"loginname\":\"" + loginname
				+ "\",\"displayname\":\"" + name + "\",\"userAccountControl\":\"" + useful + "\"}";
	}

	private static String addParam(String loginname, String ttime, String scode) throws Exception {
		// The username is fixed; the whole JSON is RSA-encoded, like the loginApp parameter.
		return rsa("{\"loginname\":\"" + loginname + "\",\"username\":\"赵六\",\"ttime\":\"" + ttime + "\",\"scode\":\"" + scode + "\"}");
	}

	/** 用本程序公布的公钥加密（RSA/ECB/PKCS1Padding），十六进制 */
	private static String rsa(String plain) throws Exception {
		// Rebuilds the public key from the Base64 X.509 string that RsaUtil exposes.
		PublicKey key = KeyFactory.getInstance("RSA").generatePublic(
				new X509EncodedKeySpec(Base64.getDecoder().decode(RsaUtil.getPublicKeyString())));
		Cipher c = Cipher.getInstance("RSA/ECB/PKCS1Padding");
		c.init(Cipher.ENCRYPT_MODE, key);
		return DatatypeConverter.printHexBinary(c.doFinal(plain.getBytes("UTF-8")));
	}

	/** 与用户中心约定的AES加密（GBK字节），十六进制 */
	private static String aes(String plain) throws Exception {
		Cipher c = Cipher.getInstance("AES/ECB/PKCS5Padding");
		// Uses the key from AESCoder.toKey; the text is encoded as GBK before encryption, and the
		// cipher text is returned as upper-case hex.
		c.init(Cipher.ENCRYPT_MODE, new AESCoder().toKey());
		return DatatypeConverter.printHexBinary(c.doFinal(plain.getBytes("GBK")));
	}

	private File write(String name, byte[] data) throws IOException {
		File file = new File(tmp.getRoot(), name);
		// Closed in finally, so the file is complete before the action reads it by URI.
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(data);
		} finally {
			out.close();
		}
		return file;
	}

	private static HList user(String loginname) throws Exception {
		// Binds the login name to :l; an empty result gives a row count of 0, which the tests use
		// to show that a user is absent.
		return new HList().setSql("select * from smt_user where loginname=:l").setSqlParam("l", loginname).retrieve();
	}

	private static int count(String sql, String id) throws Exception {
		// Each query must alias its count as cn and bind :id.
		return new HList().setSql(sql).setSqlParam("id", id).retrieve().getInt("cn");
	}
}
