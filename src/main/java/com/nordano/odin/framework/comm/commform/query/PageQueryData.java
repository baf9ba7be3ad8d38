/*
 * Plain bean carrying one paged result; json-lib serializes it through its getters, which is where
 * the totalCount and data keys come from.
 */
package com.nordano.odin.framework.comm.commform.query;

import java.io.Serializable;

/**
 * 分页查询结果：总行数totalCount和本页数据data（JSONArray或行的List）。
 * 以JSON返回给页面时为{"totalCount":n,"data":[...]}。
 * 通用查询（TagQueryAction）中totalCount另有约定：0没找到、1找到一条、2找到多条、-1出错。
 */
public class PageQueryData implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Stays 0 with the no-argument constructor, which the TagQueryAction convention reads as
	 * nothing found.
	 */
	private int totalCount;
	private Object data;

	public PageQueryData() {
	}

	public PageQueryData(int totalCount, Object data) {
		this.totalCount = totalCount;
		this.data = data;
	}

	public int getTotalCount() {
		return totalCount;
	}

	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}

	public Object getData() {
		return data;
	}

	public void setData(Object data) {
		this.data = data;
	}
}
