/*
 * Reruns every inherited PSIDQuery search case against the PSIDNew page.
 */
package com.nordano.siis.local.business;

/**
 * 自然人新增时的查询页面（aci1），检查由PSIDNewCheck完成；搜索规则同PSIDQuery
 */
public class PSIDNewBSTest extends PSIDQueryBSTest {

	@Override
	protected String page() {
		return "PSIDNew";
	}
}
