/*
 * Serves paged combo-box options as JSON. It reads paging, search text, code type and filter from
 * the request and builds one SQL over sbdv_aa10 limited to the current login region. It counts
 * that query's rows, then fetches one page. The count and rows go into a PageQueryData written to
 * the response as GBK plain text. On failure it writes an odin.error(...) script holding the
 * message and rethrows an AppException. It returns null, so Struts forwards nowhere.
 */
package com.nordano.siis.local.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.ActionSupport;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;

import java.io.PrintWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import net.sf.json.JSONObject;

import org.apache.struts.action.ActionForm;
import org.apache.struts.action.ActionForward;
import org.apache.struts.action.ActionMapping;

/**
 * 分页查询Action
 *
 */
public class CommComboAction extends ActionSupport {

	public ActionForward query(ActionMapping mapping, ActionForm form,
			HttpServletRequest request, HttpServletResponse response) throws Exception {
		try {
			int iStart,iLimit;
			String query, codeType, filter, filterAttr, allAsItem, filterStr, sql;
			PageQueryData pageQuery;
			HList hl;
			JSONObject jso;
			PrintWriter pw;
			String start= request.getParameter("start");
			String limit= request.getParameter("limit");
			// A missing start means 0 and a missing limit means GlobalNames.PAGE_SIZE. A
			// non-numeric value throws NumberFormatException, which the generic catch below
			// reports.
			iStart=start==null?0:Integer.parseInt(start);
			iLimit=limit==null?GlobalNames.PAGE_SIZE:Integer.parseInt(limit);
			// 单引号转义，防止拼入SQL时被截断
			query=ObjectUtil.nvl(request.getParameter("query"),"").replace(" ", "%").replace("'", "''");
			// codeType and allAsItem are required, because a missing parameter makes toUpperCase
			// throw, and that is reported through the generic catch.
			codeType=request.getParameter("codeType").toUpperCase().replace("'", "''");
			filter=request.getParameter("filter");
			filterAttr=(String)request.getAttribute("filter");
			allAsItem=request.getParameter("allAsItem").toUpperCase();
			// The request attribute "filter" replaces the parameter of that name whenever it is
			// not equal to the empty string. The chosen filter is then decrypted before use.
			if(!ObjectUtil.equals(filterAttr, ""))
				filter=filterAttr;
			filterStr = SQLUtil.decryptAll(filter);
			// Keys match by prefix and values anywhere. For example, the search "ab cd" has become
			// "ab%cd", giving aaa102 like 'ab%cd%'. An empty decrypted filter adds nothing, and
			// any other filter is appended as "and (filter)".
			sql="select aaa102 key,aaa103 value,decode(eaa101,'','',' - '||eaa101) params"
					+" from sbdv_aa10"
					+" where aaa100='"+codeType+"'"
					+" and aaa027='"+LoginManager.getCurrentAaa027()+"'"
					+" and (aaa102 like '"+query+"%' or aaa103 like '%"+query+"%') "
					+ObjectUtil.decode(filterStr, new String[]{"","",
						 "and ("+filterStr+")"})
					+" order by eaa236,aaa102";
			pageQuery=new PageQueryData();

			hl=new HList();
			hl.setSqlType("SQL");
			// The total comes from wrapping the full query in a count. The same HList then reruns
			// the plain query for iLimit rows starting at iStart.
			hl.setSql("select count(*) cnt from (select 1 from ("+sql+"))");
			hl.retrieve();
			int iCount=hl.getInt("cnt");
			pageQuery.setTotalCount(iCount);
			hl.setSql(sql);
			hl.retrieve(null, null, iStart, iLimit);
			// The 全部 row with key "all" is added only on the first page and only when more than
			// one row matches, and totalCount is not raised for it.
			if(iCount>1&&iStart==0&&ObjectUtil.equals(allAsItem,"TRUE")){//结果不止一条时在首行加入“全部”选项
				HList hlFristRow=new HList();
				hlFristRow.set("key","all");
				hlFristRow.set("value","全部");
				hl.add(hlFristRow,0);
			}
			pageQuery.setData(hl.getJSONArray());
			jso=JSONObject.fromObject(pageQuery);			
			response.setContentType("text/plain;charset=GBK");
			pw=response.getWriter();
			pw.println(jso);
			pw.flush();
			pw.close();
		} catch (AppException myE) {//分页方法中的信息
			myE.printStackTrace();
			response.setContentType("text/plain;charset=GBK");
			PrintWriter pw=response.getWriter();
			String errMsg="";
			// Prefers the wrapped exception's text. Newlines and double quotes are escaped so the
			// message fits inside the JavaScript string literal.
			if (myE.getMyException() != null) {
				errMsg = "分页查询失败！\n详细信息：" + myE.getMyException().toString();
			} else {
				errMsg = "分页查询失败！\n详细信息：" + myE.toString();
			}
			errMsg = errMsg.replace("\n", "\\n").replace("\"", "\\\"");
			pw.println("odin.error(\"" + errMsg + "\")");
			pw.flush();
			pw.close();
			throw new AppException("分页查询失败", myE);
		} catch (Exception s) {
			s.printStackTrace();
			response.setContentType("text/plain;charset=GBK");
			PrintWriter pw = response.getWriter();
			String errMsg = "";
			Throwable pThrowable = s;
			// Walks to the innermost cause so the message shows the root error rather than a
			// wrapper.
			while (pThrowable.getCause() != null) {
				pThrowable = pThrowable.getCause();
			}
			errMsg = "分页查询失败！\n详细信息：" + pThrowable.toString();
			errMsg = errMsg.replace("\n", "\\n").replace("\"", "\\\"");
			pw.println("odin.error(\"" + errMsg + "\")");
			pw.flush();
			pw.close();
			throw new AppException("分页查询失败", s);
		}
		return null;
	}
}
