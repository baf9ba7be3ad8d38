/*
 * Caches code rows from sbdv_aa10, one HList for each pair of an aaa100 marked eaa281='1' in aag4
 * and an aaa027 from sbcc_aaa027. init fills the cache at startup. getAa10Entity and getEntityCols
 * then read this shared static state.
 */
package com.nordano.siis.global.comm.util;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

import java.util.HashMap;

/**
 * 描述：代码关联实体
 */
public class CodeEntityDefine {

	/**
	 * key=aaa100|aaa027
	 * value=HList([aa10]
	 */
	private static HashMap<String, HList> aa10Entity = new HashMap<String, HList>();
	/**
	 * 需要加载代码实体的aaa100列表
	 */
	private static String entityCols = "";
	
	public static void init() throws AppException {
		HList aaa027Lst = new HList("select aaa027 from sbcc_aaa027");
		HList entityflagLst = new HList("select aaa100 from aag4 where eaa281='1'");
		entityCols = entityflagLst.toString();
		// With no marked aaa100 rows, the existing cache is left as it was rather than cleared.
		if(entityflagLst.getRowCount()>0){
			HashMap<String, HList> aa10EntityLst = new HashMap<String, HList>();
			String key = "";
			for(int j=0;j<aaa027Lst.getRowCount();j++){
				for(int i=0;i<entityflagLst.getRowCount();i++){
					HList aa10Lst = new HList();
					key = entityflagLst.getString("aaa100",i);
					aa10Lst.setSql("select * from sbdv_aa10 a where aaa100=:aaa100 and aaa027=:aaa027 order by a.eaa236,a.aaa102");
					aa10Lst.setSqlParam("aaa100", key);
					aa10Lst.setSqlParam("aaa027", aaa027Lst.getString("aaa027", j));
					aa10Lst.retrieve();
					// Only pairs that have rows get a key: aaa100 AAC004 with aaa027 310000 gives
					// "AAC004|310000". key is reset from the marked list on the next pass.
					if(aa10Lst.getRowCount()>0){
						key += "|"+aaa027Lst.getString("aaa027", j);
						aa10EntityLst.put(key, aa10Lst);
					}
				}
			}
			setAa10Entity(aa10EntityLst);
		}
	}
	public static HashMap<String, HList> getAa10Entity() {
		return aa10Entity;
	}

	public static String getEntityCols() {
		return entityCols;
	}
	
	/**
	 * Empties and refills the same map, so a reference from getAa10Entity stays current.
	 */
	public static void setAa10Entity(HashMap<String, HList> Entity)
			throws AppException {
		aa10Entity.clear();
		aa10Entity.putAll(Entity);
	}
}
