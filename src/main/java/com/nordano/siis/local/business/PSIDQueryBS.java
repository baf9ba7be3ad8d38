/*
 * Looks up people in table aci1 from one search string. The string is length-checked by kind
 * (Chinese, all letters, or other), then stored in one field of the hidden list div_1, and div_1
 * is passed to div_2.retrieve. buildForm must run before initForm, because it creates the div_1
 * and div_2 that initForm fills. queryOnce runs the same checks on fresh lists, fetches only
 * aaz030 for at most two rows, and reports 0, 1, 2 or -1 matches. The aae135 helpers insert "19"
 * into short numbers and uppercase them.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SpellUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;
import com.nordano.siis.local.comm.CommParams;

public class PSIDQueryBS extends BusinessBSSupport {

	private static final String sql = "select /*select start*/ " +
			"aaz030,rac001,aae135,aac003,aac004,aac009,to_char(aac006,'yyyy-MM-dd') aac006,aac005,aaz501,aac058,aac147,aac010 " +
			"/*select end*/ from aci1 a where 1=1 " +
			"/*1*/ order by aae135,aac003";
	
	/**
	 * 最小匹配位数：汉字
	 */
	private static final int	MIN_SEARCH_LEN_CN		= 2;
	/**
	 * 最小匹配位数：字母、数字、特殊字符
	 */
	private static final int	MIN_SEARCH_LEN			= 6;
	
	/**
	 * Writes script flags that mark the page as a query and point it at div_2 and 'PSIDQuery',
	 * then defines div_1 and div_2.
	 */
	public void buildForm() throws AppException
	{
		
		StringBuffer sb = new StringBuffer();
		sb.append("<script type=\"text/javascript\">");
		sb.append("isQuery=true;");
		sb.append("isQueryDiv='div_2';");
		sb.append("isQuery_bs='PSIDQuery';");
		sb.append("</script>");
		form.newHtml(sb.toString());
		
		form.newTable(new BuildUtil.Div()
		{
			public HList config() throws AppException
			{
				// div_1 is hidden, and each of its four _a fields can receive the search value
				// that dealSearchText picks. The field names must stay equal to the strings
				// returned there.
				div_1 = BuildUtil.tableConfig("div_1", "", 2)
						.set("style", "display:none");
				div_1.add(BuildUtil.colsConfig("text", "aae135_a", "身份证"));
				div_1.add(BuildUtil.colsConfig("text", "aac003_a", "姓名"));
				div_1.add(BuildUtil.colsConfig("text", "aaz501_a", "卡号", "H"));
				div_1.add(BuildUtil.colsConfig("number", "aaz030_a", "自然人id", "H"));
				return div_1;
			}
		});

		form.newGrid(new BuildUtil.Div()
		{
			public HList config() throws AppException
			{
				// The grid columns mirror the select list of sql, with rac001 and aaz030 hidden.
				div_2 = BuildUtil.gridConfig("div_2", 320, "", "pagetoolbar", "12", "", false)
						.set("load", "doQueryLoad")
						.set("keydown", "doQueryKeydown")
						.set("rowDbClick", "doQueryRowDbClick");
				div_2.add(BuildUtil.gridColsConfig("number", "rac001", "人员身份内码", 50, "H"));
				div_2.add(BuildUtil.gridColsConfig("number", "aaz030", "自然人id", 50, "H"));
				div_2.add(BuildUtil.gridColsConfig("text", "aae135", "身份证号码", 135));
				div_2.add(BuildUtil.gridColsConfig("text", "aac003", "姓名", 55));
				div_2.add(BuildUtil.gridColsConfig("select", "aac004", "性别", 45));
				div_2.add(BuildUtil.gridColsConfig("date", "aac006", "出生日期", 70));
				div_2.add(BuildUtil.gridColsConfig("select", "aac005", "民族", 60));
				div_2.add(BuildUtil.gridColsConfig("select", "aac009", "户口性质", 70));
				div_2.add(BuildUtil.gridColsConfig("select", "aac058", "证件类型", 55));
				div_2.add(BuildUtil.gridColsConfig("text", "aac147", "证件号码", 55));
				div_2.add(BuildUtil.gridColsConfig("text", "aac010", "户籍所在地", 200));
				div_2.add(BuildUtil.gridColsConfig("text", "aaz501", "卡号", 130));
				return div_2;
			}
		});
		
	}
	
	public void initForm() throws AppException
	{
		// initParams[0] is the search text. A validation AppException from dealQuerySql stops the
		// call before retrieve runs.
		dealQuerySql(div_1, div_2, commParams.getInitParams());
		div_2.retrieve(div_1);
	}
	
	static void dealQuerySql(HList div_1, HList div_2, String[] initParams) throws AppException
	{
		// 1. 获取输入参数
		String searchText = initParams[0];							// 输入的搜索文本
		if (searchText.length() == 0)
			throw new AppException("未输入搜索字符！");
		
		// 2. 判断“搜索字符串”是否合理
		boolean existsChinese = SpellUtil.existsChinese(searchText);	// 存在中文
		// Chinese or all-letter text needs at least 2 characters; anything else needs 6. For
		// example "12345" fails and "@12345" passes, because the "@" counts toward the length.
		boolean isAllLetter = SpellUtil.isAllLetter(searchText);		// 属于拼音
		// 2.1 中文
		if (existsChinese && searchText.length() < MIN_SEARCH_LEN_CN)
			throw new AppException("搜索字符串（中文）不能少于" + MIN_SEARCH_LEN_CN + "位！");
		// 2.2 拼音
		if (!existsChinese && isAllLetter && searchText.length() < MIN_SEARCH_LEN_CN)
			throw new AppException("搜索字符串（拼音）不能少于" + MIN_SEARCH_LEN_CN + "位！");
		// 2.3 数字 字母 等
		if (!existsChinese && !isAllLetter && searchText.length() < MIN_SEARCH_LEN)
			throw new AppException("搜索字符串（非中文或拼音）不能少于" + MIN_SEARCH_LEN + "位！");
		
		// 3. 处理searchtext
		String[] searchTextArray = dealSearchText(searchText, existsChinese, isAllLetter);
		// For example "@1001" sets aaz030_a to "1001", and "张三" sets aac003_a. "330219780102" sets
		// aae135_a, unchanged apart from case because it is not 15 long.
		div_1.set(searchTextArray[0], searchTextArray[1]);
		
		// 4. 生成带有搜索条件的sql 
		div_2.setSql(PSIDQueryBS.sql);
	}
	
	static String[] dealSearchText(String searchText, Boolean existsChinese, Boolean isAllLetter) throws AppException
	{
		String[] retArray = new String[2];
		
		// The "@" prefix is checked first, so it wins over the Chinese and ID-number cases, and it
		// is stripped from the value.
		if (searchText.startsWith("@"))
		{
			retArray[0] = "aaz030_a";
			retArray[1] = searchText.substring(1);
		}
		else if (existsChinese)	// 姓名
		{
			retArray[0] = "aac003_a";
			retArray[1] = searchText;
		}
		else	// 身份证号
		{
			retArray[0] = "aae135_a";
			retArray[1] = up15Aae135(searchText);
		}
		
		return retArray;
	}
	
	public static PageQueryData queryOnce(String[] initParams) throws AppException
	{
		PageQueryData pqd = new PageQueryData();
		// Exactly five parameters are required, but only initParams[0] is read, inside
		// dealQuerySql.
		if (initParams != null && initParams.length == 5)
		{
			try
			{
				HList div_1 = new HList();
				HList div_2 = new HList();
				
				dealQuerySql(div_1, div_2, initParams);
				// Two rows are enough to tell a unique match from several.
				String querysql = div_2.getSql().replace("/*1*/", " and rownum <= 2 /*1*/");	// 最多取两个人员
				
				// 将查询字段替换为aaz030
				querysql = querysql.replace(querysql.substring(
						querysql.indexOf("/*select start*/"),
						querysql.indexOf("/*select end*/") + "/*select end*/".length()
						), "aaz030");
						
				// The column list, markers included, was replaced by aaz030, so only ids are
				// fetched, and div_1 supplies the condition values.
				HList hlist = new HList(querysql, div_1);
				if (hlist.getRowCount() == 0)
				{
					pqd.setTotalCount(0);
					pqd.setData(getReqData(0).getJSONArray());
				}
				else if (hlist.getRowCount() > 1)
				{
					// With several matches only the count 2 is set and no data is attached.
					pqd.setTotalCount(2);
				}
				else
				{
					pqd.setTotalCount(1);
					// A unique match is reloaded in full through getReqData using its aaz030.
					pqd.setData(getReqData(hlist.getLong("aaz030")).getJSONArray());
				}
			}
			catch (AppException e)
			{
				HList hlist = new HList();
				// Validation or query errors become count -1 plus a blank row that carries the
				// message in retErrorMsg.
				pqd.setTotalCount(-1);
				hlist = getReqData(0);
				hlist.set("retErrorMsg", e.getMessage());
				hlist.removeCol("rowstatus");
				
				pqd.setData(hlist.getJSONArray());
			}
		}
		else
		{ 
			throw new AppException("传入参数有问题，请联系系统管理员。要求：5，实际：" 
					+ (initParams == null ? 0 : initParams.length));
		}
		return pqd;
	}
	
	/**
	 * 根据自然人主键 获取返回值列
	 */
	public static HList getReqData(long pk) throws AppException
	{
		String selectStr = "aaz030,rac001,aae135,aac003,aac004,aac009,to_char(aac006,'yyyy-MM-dd') aac006,aac005,aaz501,aac058,aac147,aac010";

		HList hl;
		// With pk 0 a blank row is built instead of querying. Removing the date format lets the
		// split on commas yield one entry per column. The aliased entry "to_char(aac006) aac006"
		// keeps only the text after its last space, "aac006".
		if (pk == 0)
		{
			hl = new HList();
			String[] myselectStrArray = selectStr.replace(",'yyyy-MM-dd'", "").split(",");
			for (int i=0;i<myselectStrArray.length;i++)
			{
				String col = myselectStrArray[i];
				if (col.indexOf(" ") != -1) 
					col = col.substring(col.lastIndexOf(" ")+1);
				hl.set(col, "");
			}
			hl.removeCol("rowstatus");
			return hl;
		}
		
		// pk is a long, so it is appended to the SQL as plain digits.
		String mysql = "select " + selectStr + " from aci1 where aaz030=" + pk;
		hl = new HList(mysql);
		
		return hl;
	}
	
	/**
	 * 15位身份证号码的出生年份前补"19"，并转为大写
	 */
	public static String up15Aae135(String aae135)
	{
		//if id is 15 bit then 
		if (aae135.length()==15
				&& !ObjectUtil.equals(aae135.substring(6,8), "19")
				&& !ObjectUtil.equals(StringUtil.substringByte(aae135, 0, 1), "8")
				&& !SpellUtil.isAllLetter(StringUtil.substringByte(aae135, 0, 3)))
			aae135=aae135.substring(0, 6) + "19" + aae135.substring(6);
		// For example "330219780102123" is 15 long, has "78" at positions 6-7, does not start with
		// "8", and its first three characters are not all letters. It therefore becomes
		// "33021919780102123".
		return aae135.toUpperCase();
	}
	
	/**
	 * 8至16位的号码在第6位后补"19"，并转为大写
	 */
	public static String upAae135(String aae135)
	{
		// For 8 to 16 characters without "19" at positions 6-7, "19" is inserted. For example
		// main's "330219780102" becomes "33021919780102".
		if (16>=aae135.length() && aae135.length()>=8
				&& !ObjectUtil.equals(aae135.substring(6,8), "19")) {
			aae135=aae135.substring(0, 6) + "19" + aae135.substring(6);
		} 
		return aae135.toUpperCase();
	}
	
	/**
	 * 身份证查询
	 */
	public static HList queryFromAae135(String aae135) throws AppException
	{
		if ((18!=aae135.length()) && (15!=aae135.length())) {
			throw new AppException("身份证必须为15位或者18位！");
		}
		
		if (15==aae135.length()) {
			aae135=PSIDQueryBS.up15Aae135(aae135);
		}
		
		String querysql = sql.replace("/*1*/", " and aae135='"+aae135.replace("'", "''")+"' /*1*/ ");
		HList hlist=new HList(querysql);
		if (0==hlist.getRowCount()) {
			throw new AppException("无此身份证对应的人员！");
		} else if (1<hlist.getRowCount()) {
			throw new AppException("此身份证对应的人员多于一个！");
		}
		
		return hlist;
	}
	
	public static void queryFromAae135(CommForm commForm) throws AppException 
	{
		CommParams commParams = commForm.getCommParams();
		// currentValue is turned into text by string concatenation before the lookup.
		HList hlist = queryFromAae135(commParams.getCurrentValue()+"");
		
		HList divHList = commForm.getDiv(commParams.getCurrentDiv());
		String[] colsArray=hlist.getColumnsArray();
		divHList.set(commParams.getCurrentColumn(), hlist.getString("aae135"));
		for (int i = 0; i < colsArray.length; i++) {
			// Each result column is copied into the div field whose name starts with that column
			// name. The copy is skipped when getColumnStartWith returns "".
			String key = divHList.getColumnStartWith(colsArray[i]);
			if (!ObjectUtil.equals(key, "")) {
				String value=hlist.getString(colsArray[i]);
				divHList.set(key, value);
			}
		}
	}
	
	public static void main(String[] arg)
    {
        System.out.println(upAae135("330219780102"));
    } 
}
