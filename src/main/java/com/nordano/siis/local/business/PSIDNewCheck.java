/*
 * Default search validator and query hook that PSIDNewBS falls back to when no local checker class
 * loads. pscheck reads the text, flags and limits that dealQuerySql put in the HList, and intParam
 * leaves "sql" unset so the built-in query is used.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

/**
 * 提供搜索检验，便于后期扩展。
 * 
 */
public class PSIDNewCheck
{

    /**
     * 提供搜索检验，便于后期扩展。
     * 
     * @throws AppException
     */
    public void pscheck(HList hl) throws AppException
    {
        boolean existsChinese = hl.getBoolean("existsChinese");
        String searchText = hl.getString("searchText");
        int MIN_SEARCH_LEN_CN = hl.getInt("MIN_SEARCH_LEN_CN");

        boolean isAllLetter = hl.getBoolean("isAllLetter");
        int MIN_SEARCH_LEN = hl.getInt("MIN_SEARCH_LEN");
        // Chinese text and letter-only text both need MIN_SEARCH_LEN_CN characters, and anything
        // else needs MIN_SEARCH_LEN; with limits 2 and 6, "12345" fails.
        if (existsChinese && searchText.length() < MIN_SEARCH_LEN_CN) {
          throw new AppException("搜索字符串（中文）不能少于" + MIN_SEARCH_LEN_CN + "位！");
        }

        if (!existsChinese && isAllLetter && searchText.length() < MIN_SEARCH_LEN_CN) {
          throw new AppException("搜索字符串（拼音）不能少于" + MIN_SEARCH_LEN_CN + "位！");
        }

        if (!existsChinese && !isAllLetter && searchText.length() < MIN_SEARCH_LEN) {
          throw new AppException("搜索字符串（非中文或拼音）不能少于" + MIN_SEARCH_LEN + "位！");

        }
    }

    /**
     * 设置参数，子类可通过"sql"指定查询用的sql。
     * 
     * @param hl
     */
    public void intParam(HList hl)
    {
    }

}
