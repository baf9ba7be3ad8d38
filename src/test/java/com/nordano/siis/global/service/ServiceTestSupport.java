/*
 * Gives the composite-service tests shared setup and helpers. Before each test, admin logs in and
 * a mock POST carrying that session goes through CacheResourceFilter with a chain that does
 * nothing, so only the filter's own work runs. bean builds a CommForm with the CPNew function row
 * as MDParams and the given JSON as div_1, then wraps it in a RefineBean. q, exec and count run
 * native SQL with parameters named p1, p2 and so on. refused asserts that a call fails with an
 * AppException whose message starts with a given error code.
 */
package com.nordano.siis.global.service;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.CacheResourceFilter;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.siis.PageTestSupport;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.bean.RefineBean;
import com.nordano.siis.global.comm.entity.EntityDefine;

import javax.servlet.FilterChain;
import javax.servlet.ServletRequest;
import javax.servlet.ServletResponse;

import org.junit.Before;
import org.junit.BeforeClass;
import org.springframework.mock.web.MockHttpServletRequest;
import org.springframework.mock.web.MockHttpServletResponse;

/**
 * 组合服务测试的公共部分：admin登录后像页面事件那样经过CacheResourceFilter（登记线程的登录、日历信息），
 * 再由页面的CommForm（MDParams取自功能行，div_1为录入的数据）构造RefineBean。
 * 写入的行在线程会话的事务里，测试结束时PageTestSupport.closeSession回滚。
 */
public abstract class ServiceTestSupport extends PageTestSupport {

	/** 程序启动时SiFrameListener加载的实体列定义 */
	@BeforeClass
	public static void loadEntityDefine() throws Exception {
		// Column definitions are loaded once for the whole class, and the Hibernate session used
		// for loading is closed before any test runs.
		EntityDefine.init();
		HBUtil.closeSession();
	}

	@Before
	public void loginAdmin() throws Exception {
		login("admin");
		MockHttpServletRequest request = new MockHttpServletRequest("POST", "/pages/commAction.do");
		request.setSession(session);
		// The request carries the session from login, so the filter sees the admin login. The
		// empty chain means no page action runs after the filter.
		new CacheResourceFilter().doFilter(request, new MockHttpServletResponse(), new FilterChain() {
			public void doFilter(ServletRequest req, ServletResponse resp) {
			}
		});
	}

	/** 页面“单位新增”(CPNew)提交的表单：MDParams为该功能行，div_1为给定的行（HList的JSON） */
	protected RefineBean bean(String div1) throws Exception {
		CommForm form = new CommForm();
		// The LIKE pattern matches function rows whose location ends with method=CPNew, and the
		// matching rows are passed in as a JSON array.
		form.setDivForStrust("MDParams", q("select * from smt_function where location like :p1", "%method=CPNew")
				.getJSONArray().toString());
		form.setDivForStrust("commParams", "[{}]");
		form.setDivForStrust("div_1", div1);
		return new RefineBean(form);
	}

	/** 执行SQL（绑定参数按 :p1,:p2... 顺序） */
	protected static HList q(String sql, Object... params) throws AppException {
		HList hl = new HList().setSql(sql);
		// Argument i is bound under the name p(i+1), so the first argument fills :p1 and the
		// second fills :p2.
		for (int i = 0; i < params.length; i++)
			hl.setSqlParam("p" + (i + 1), params[i]);
		return hl.retrieve();
	}

	protected static int exec(String sql, Object... params) throws AppException {
		org.hibernate.SQLQuery query = HBUtil.getHBSession().createSQLQuery(sql);
		for (int i = 0; i < params.length; i++)
			query.setParameter("p" + (i + 1), params[i]);
		// Returns the number of rows affected, as executeUpdate reports it.
		return query.executeUpdate();
	}

	protected static long count(String sql, Object... params) throws AppException {
		// The given query becomes a subquery aliased t, so its rows are counted whatever it
		// selects. For example, count("select 1 from ab01 where aaz001=:p1", id) gives 1 when one
		// row matches.
		return q("select count(*) cnt from (" + sql + ") t", params).getLong("cnt").longValue();
	}

	/** 运行应被拒绝的调用，返回异常消息并检查以给定的错误码开头 */
	protected static String refused(String code, Job job) throws Exception {
		try {
			job.run();
		} catch (AppException e) {
			// Only AppException is caught, and any other exception escapes as a test error. The
			// full message is used as the assertion text, so a wrong code shows the whole message.
			assertTrue(e.getMessage(), e.getMessage().startsWith(code));
			return e.getMessage();
		}
		fail("未拒绝，期望 " + code);
		// fail throws, so this return only satisfies the compiler.
		return null;
	}

	/**
	 * Lets the anonymous calls in tests throw checked exceptions.
	 */
	protected interface Job {
		void run() throws Exception;
	}
}
