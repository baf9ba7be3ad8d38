/*
 * Loads the entity definitions once, when the web application starts.
 */
package com.nordano.siis.global.comm.entity;

import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;

import javax.servlet.ServletContextEvent;
import javax.servlet.ServletContextListener;

public class EntityDefineListener implements ServletContextListener{
	
	@Override
	public void contextDestroyed(ServletContextEvent sce) {
		
	}
	
	@Override
	public void contextInitialized(ServletContextEvent sce) {
		try{
			// A NoClassDefFoundError here is logged and the method returns, so startup goes on
			// without any definitions being loaded.
			HUtil.getHSession();
		}catch(NoClassDefFoundError errorInfo){
			PrintUtil.sysprint("【业务框架】：严重错误！数据库连接失败！请确保正常连接数据库后再重新启动服务！");
			
			return;
		}
		
		try{
			PrintUtil.sysprint("【业务框架】：开始加载系统实体类定义");
			EntityDefine.init();
			PrintUtil.sysprint("【业务框架】：完成加载系统实体类定义");
		}catch(Exception e){
			PrintUtil.sysprint("【业务框架】：加载系统实体类定义失败："+e.getMessage());
			e.printStackTrace();
			// Rethrowing as an unchecked exception lets the failure leave contextInitialized and
			// reach the servlet container.
			throw new RuntimeException(e);
		}
	}
	
}
