/*
 * Holds the default search-text check that CPNewBS calls through its single shared instance, plus
 * a no-op hook for supplying replacement SQL, and subclasses override either. cpcheck reads the
 * flags and limits CPNewBS put in the list. When the text is too short, it throws an AppException
 * whose message names the limit.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

/**
 * 企业(单位)搜索处理公用类
 * 因具体项目不一样要用此类的子类，设计此类来定制不同项目的企业(单位)搜索
 */
public class CPNewCheck {
	/**
	 * 此方法作为子类约定须实现的方法
	 * 对传入参数作检查，有错时抛出带错误提示的异常
	 * @param hl：输入例子：HList hl=new HList();hl.set("existsChinese",boolean);hl.set("searchText",String); ...
	 */
	public void cpcheck(HList hl) throws AppException {
        boolean existsChinese = hl.getBoolean("existsChinese");  //是否存在中文
        String searchText = hl.getString("searchText");          //搜索内容
        int MIN_SEARCH_LEN_CN = hl.getInt("MIN_SEARCH_LEN_CN");  //输入中文的最少位数值
        boolean isAllLetter = hl.getBoolean("isAllLetter"); //是否是拼音
        int MIN_SEARCH_LEN = hl.getInt("MIN_SEARCH_LEN");  //输入非中文，拼音的最少位数值

        // Chinese text and all-letter text share MIN_SEARCH_LEN_CN (2 from CPNewBS), so "ab"
        // passes as letters. Other text needs MIN_SEARCH_LEN (6), so "12345" fails.
        if (existsChinese) {
        	if (searchText.length() < MIN_SEARCH_LEN_CN)
        		throw new AppException(new StringBuilder("搜索字符串（中文）不能少于")
            			.append(MIN_SEARCH_LEN_CN).append("位！").toString());
        }
        else if (isAllLetter)
        {
        	if (searchText.length() < MIN_SEARCH_LEN_CN)
        		throw new AppException(new StringBuilder("搜索字符串（拼音）不能少于")
        			.append(MIN_SEARCH_LEN_CN).append("位！").toString());
        }
        else if (searchText.length() < MIN_SEARCH_LEN )
        {
        	throw new AppException(new StringBuilder("搜索字符串（非中文或拼音）不能少于")
        			.append(MIN_SEARCH_LEN).append("位！").toString());
        }
	}
	
	/**
	 * 此方法作为子类约定须实现的方法，向hl中放入定制的参数
	 * @param hl：可在hl中设置"sql"，以替换默认的查询语句
	 */
	public void intParam(HList hl){}
}
