/*
 * Base for business services; delete loads each HQL match and removes it through the thread
 * session, leaving the commit to the caller's transaction.
 */
package com.nordano.odin.framework;

import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;

/**
 * 业务服务（BS）基类
 */
public class BSSupport {

	/**
	 * 删除HQL查询到的全部对象，返回删除的个数
	 */
	protected int delete(String hql) throws AppException {
		HBSession session = HBUtil.getHBSession();
		int n = 0;
		for (Object o : session.createQuery(hql).list()) {
			session.delete(o);
			n++;
		}
		return n;
	}
}
