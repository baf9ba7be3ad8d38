/*
 * Runs when the web application starts and logs each phase in order. It checks database access,
 * sets the system base path, then loads entity definitions and, if configured, code entities. Only
 * a missing class while opening the session aborts the rest. Each later phase catches its own
 * failure, so the phases after it still run.
 */
package com.nordano.siis.global.comm.webcontroller;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.nordano.siis.global.comm.entity.EntityDefine;
import com.nordano.siis.global.comm.util.CodeEntityDefine;

import java.io.File;
import java.net.MalformedURLException;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

/**
 * 描述：系统启动监听类，初始化系统一些必要的信息
 * 
 */
public class SiFrameListener implements ServletContextListener {

	@Override
	public void contextDestroyed(ServletContextEvent servletContextEvent) {
		PrintUtil.sysprint("【业务框架】：业务框架已停止");
	}

	@Override
	public void contextInitialized(ServletContextEvent servletContextEvent) {
		try {
			PrintUtil.sysprint("【业务框架】：启动业务框架………………");
			// A NoClassDefFoundError here is reported as a failed database connection, and startup
			// stops with nothing else loaded.
			HUtil.getHSession();
		} catch (NoClassDefFoundError e) {
			PrintUtil.sysprint("【业务框架】：严重错误！数据库连接失败！请确保正常连接数据库后再重新启动服务！");
			return;
		}
		try {
			PrintUtil.sysprint("【业务框架】：开始初始化系统变量");
			String realPath = servletContextEvent.getServletContext().getRealPath("/");
			// When the container gives no real path, the path of the resource URL is used and cut
			// before "/tmp/". For example, "/srv/app/tmp/deploy/" becomes "/srv/app".
			if(realPath == null) {
				try {
					realPath = servletContextEvent.getServletContext().getResource("/").getPath();
				} catch (MalformedURLException e) {
					e.printStackTrace();
					return;
				}
				String re = "/tmp/";
				if(realPath != null && realPath.indexOf(re) >=0){
					realPath = realPath.substring(0, realPath.indexOf(re));
				}
			} else {
				// Otherwise the parent of the web root is used, so "/opt/web/app" yields
				// "/opt/web".
				File f = new File(realPath);
				realPath = f.getParent();
			}	
			SysConst.init(realPath);
			PrintUtil.sysprint("【业务框架】：完成初始化系统变量");
		} catch (Exception e) {
			PrintUtil.sysprint("【业务框架】：初始化系统变量失败："
					+ e.getMessage());
			e.printStackTrace();
		}
		try {
			PrintUtil.sysprint("【业务框架】：开始加载系统实体类定义");
			EntityDefine.init();
			PrintUtil.sysprint("【业务框架】：完成加载系统实体类定义");
		} catch (Exception e) {
			PrintUtil.sysprint("【业务框架】：加载系统实体类定义失败："
					+ e.getMessage());
			e.printStackTrace();
		}
		/**
		 * ODEX_ENTITYFLAG 为 0 时加载代码实体
		 */
		try {
			HList aaa005Lst = new HList("select aaa005 from aa01 where aaa001='ODEX_ENTITYFLAG'");
			if(StringUtil.in(aaa005Lst.getString("aaa005"),"0")){
				PrintUtil.sysprint("【业务框架】：开始加载代码实体");
				CodeEntityDefine.init();
				PrintUtil.sysprint("【业务框架】：完成加载代码实体");
			}
		} catch (Exception e) {
			PrintUtil.sysprint("【业务框架】：加载代码实体类失败："
					+ e.getMessage());
			e.printStackTrace();
		}
	}

}
