/*
 * Looks up code entries of the VAa10 view by code type for the current login's aaa027 area. It
 * offers them as a full list, a single display value, a paged result, or a serialized array
 * string. Each HQL method builds its query the same way: the type is upper-cased and has its
 * quotes doubled, an optional filter is wrapped in parentheses, the area is added when one is
 * known, and list queries are ordered by aaa102.
 */
package com.nordano.siis.local.business.sys.local;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.entity.VAa10;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.code.AbsSysCode;
import com.nordano.odin.framework.sys.comm.CommQueryBS;
import com.nordano.odin.framework.util.commform.CodeUtil;

import java.util.List;

/**
 *
 *通用编码类别组件
 */
public class SysCodeCm extends AbsSysCode {
	
	/**
	 * Returns null for an empty type instead of querying; otherwise returns every matching row
	 * sorted by aaa102.
	 */
	public List getCodeList(String codeType, String filter) {
		String aaa027 = LoginManager.getCurrentAaa027();
		if (codeType == null || codeType.equals("")) {
			return null;
		}
		String hql = "from VAa10 a where a.id.aaa100='" + codeType.toUpperCase().replace("'", "''") + "'";
		if (filter != null && !filter.equals("")) {
			// The filter is inserted as raw HQL inside parentheses, so it must be a complete
			// condition; the parentheses stop an OR inside it from escaping the type and area
			// restrictions.
			hql += " and (" + filter + ")";
		}
		if (aaa027 != null && !aaa027.equals("")) {
			hql += " and aaa027 ='" + aaa027 + "'";
		}
		hql += " order by a.id.aaa102";
		HBSession hbsess = HBUtil.getHBSession();
		List<VAa10> codeList = hbsess.createQuery(hql).list();
		hbsess.flush();
		return codeList;
	}

	/**
	 * Translates a code into its aaa103 display text. When the type or code is empty, or nothing
	 * matches, the input code comes back unchanged, so callers always get something to show.
	 */
	public String getValueByCode(String codeType, String code) {
		String aaa027 = LoginManager.getCurrentAaa027();
		if (codeType == null || codeType.equals("")) {
			return code;
		}
		if (code == null || code.equals("")) {
			return code;
		}
		String hql = "from VAa10 a where a.id.aaa100='" + codeType.toUpperCase().replace("'", "''") + "' and a.id.aaa102='" + code.replace("'", "''") + "'";
		if (aaa027 != null && !aaa027.equals("")) {
			hql += " and aaa027 ='" + aaa027 + "'";
		}
		HBSession hbsess = HBUtil.getHBSession();
		List codeList = hbsess.createQuery(hql).list();
		hbsess.flush();
		if (codeList != null && codeList.size() > 0) {
			// Only the first match is used if several rows share the type and code.
			VAa10 codeObj = (VAa10) codeList.get(0);
			return codeObj.getId().getAaa103();
		} else {
			return code;
		}
	}

	/**
	 * Builds the same query as the list version but hands it to CommQueryBS as "HQL" with start
	 * and limit for paging; an empty type yields null.
	 */
	public PageQueryData getCodeList(String codeType, String filter,int start,int limit) throws AppException{
		String aaa027 = LoginManager.getCurrentAaa027();
		if(codeType == null || codeType.equals("")){
			return null;
		}
		String hql = "from VAa10 a where a.id.aaa100='"+codeType.toUpperCase().replace("'", "''")+"'";
		if(filter != null && !filter.equals("")){
			hql += " and ("+filter+")";
		}
		if(aaa027 != null && !aaa027.equals("")){
			hql += " and aaa027 ='"+aaa027+"'";
		}
		hql += " order by a.id.aaa102";

		CommQueryBS bs = new CommQueryBS();
		return bs.query(hql, "HQL", start, limit);

	}

	public String getArrayCode(String codeType, String filter)  {
		String ret = "";
        try {
            // 获取一个编码列表，然后序列化为字符串。
            // 参考工具类CodeUtil
            HList hl = CodeUtil.getCodeList(codeType,filter);
            ret = CodeUtil.getCodeArray(hl);
        } catch (AppException e) {
            // AppException is checked, so it is rethrown unchecked to keep this method's signature
            // free of throws.
            throw new RuntimeException(e);
        }
		return ret;
	}

}
