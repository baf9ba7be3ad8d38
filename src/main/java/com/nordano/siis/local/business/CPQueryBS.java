/*
 * Builds a company lookup page and the shared search logic behind it, reading the sbdv_ab01 view.
 * buildForm creates the hidden condition panel div_1 and the paged grid div_2, so it must run
 * before initForm, which passes both to dealQuerySql. dealQuerySql checks the search text, pins
 * personal and unit users to their own aaz001, and either fills one div_1 condition or swaps in a
 * full SQL string. queryOnce reuses that path with fresh lists to report zero, one or several
 * matches, and getReqData and queryFromAab001 fetch full rows by internal or public code.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.commform.query.PageQueryData;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.commform.local.sys.SafeManager;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.SpellUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.local.comm.BusinessBSSupport;
import com.nordano.siis.local.comm.CommParams;

public class CPQueryBS extends BusinessBSSupport {

	private final static int MIN_SEARCH_LEN = 6; // 搜索字符串（非中文或拼音）最少需要 6位
	private final static int MIN_SEARCH_LEN_CN = 2; // 搜索字符串（中文或拼音）最少需要 2位
	private static final String sql = "select /*select start*/ aab001,aaz001,aab301,aaf015,aab023,aab004,aab030,eab026,eab014 /*select end*/ from sbdv_ab01 a  where 1=1 /*1*/ order by aab001";

	/**
	 * Community type codes; callers wrap the list and the candidate in commas so that only a whole
	 * item matches.
	 */
	public final static String shequUptypes = "09,10,11,20,21,91";

	@Override
	public void buildForm() throws AppException {

		// 特殊js支持
		StringBuffer sb = new StringBuffer();
		// Page script variables that name div_2 as the query grid for the client.
		sb.append("<script type=\"text/javascript\">");
		sb.append("isQuery=true;");
		sb.append("isQueryDiv='div_2';");
		sb.append("isQuery_bs='CPQuery';");// 业务构造模块
		sb.append("</script>");
		form.newHtml(sb.toString());

		// 面板设定
		form.newTable(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				// Hidden panel whose "_a" fields are the keys that dealSearchText returns; only
				// the field chosen for a given search gets a value.
				div_1 = BuildUtil.tableConfig("div_1", "", 2).set("style", "display:none");
				// div_1 仅用来获取表格查询条件
				div_1.add(BuildUtil.colsConfig("text", "aab001_a", "单位编码"));
				div_1.add(BuildUtil.colsConfig("text", "aab004_a", "单位名称"));
				div_1.add(BuildUtil.colsConfig("select", "aab301_a", "辖区"));
				div_1.add(BuildUtil.colsConfig("select", "aaf015_a", "街道"));
				div_1.add(BuildUtil.colsConfig("select", "aab023_a", "主管部门"));
				div_1.add(BuildUtil.colsConfig("select", "eab026_a", "单位状态"));
				div_1.add(BuildUtil.colsConfig("text", "eab212_a", "单位名称拼音"));
				div_1.add(BuildUtil.colsConfig("number", "aaz001_a", "单位内码", "H"));
				div_1.add(BuildUtil.colsConfig("text", "aab003_a", "组织机构代码", "H"));
				div_1.add(BuildUtil.colsConfig("text", "aab030_a", "税号", "H"));
				div_1.add(BuildUtil.colsConfig("text", "aab002_a", "社保登记证编码", "H"));
				div_1.add(BuildUtil.colsConfig("text", "eab213_a", "原养老单位编码", "H"));
				return div_1;
			}
		});
		// 查询表格设定
		form.newGrid(new BuildUtil.Div() {
			@Override
			public HList config() throws AppException {
				div_2 = BuildUtil.gridConfig("div_2", 346, "pagetoolbar", "12", false).set("load", "doQueryLoad")
						.set("keydown", "doQueryKeydown").set("rowDbClick", "doQueryRowDbClick");// 查询表格
				div_2.add(BuildUtil.gridColsConfig("number", "aaz001", "单位内码", 50, "H"));
				div_2.add(BuildUtil.gridColsConfig("select", "aab301", "辖区", 50));
				div_2.add(BuildUtil.gridColsConfig("select", "aaf015", "街道", 80));
				div_2.add(BuildUtil.gridColsConfig("select", "aab023", "主管部门", 80));
				div_2.add(BuildUtil.gridColsConfig("text", "aab001", "单位编码", 95));
				div_2.add(BuildUtil.gridColsConfig("text", "aab004", "单位名称", 250));
				div_2.add(BuildUtil.gridColsConfig("text", "aab030", "税号", 130));
				div_2.add(BuildUtil.gridColsConfig("select", "eab014", "类型", 60, "H"));
				div_2.add(BuildUtil.gridColsConfig("select", "eab026", "状态", 60));
				return div_2;
			}
		});
	}

	// 初始事件，由系统调用
	@Override
	public void initForm() throws AppException {
		// initParams[0] is the search text and the optional initParams[1] is the type code.
		dealQuerySql(div_1, div_2, commParams.getInitParams(), form);
		div_2.retrieve(div_1);
	}

	/**
	 * 处理查询条件
	 * 
	 * @param initParams
	 * @throws AppException
	 */
	static void dealQuerySql(HList div_1, HList div_2, String[] initParams, CommForm form) throws AppException {
		// Must not be null. Trimming makes blank text count as empty, and empty text is allowed
		// only for community types.
		String searchText = initParams[0].trim();
		// "00" is not in shequUptypes, so empty text with no type given throws below.
		String eab014 = "00";
		if (initParams.length > 1) {
			eab014 = initParams[1];
		}
		div_1.set("eab014_a", eab014);
		boolean existsChinese = SpellUtil.existsChinese(searchText);
		boolean isAllLetter = SpellUtil.isAllLetter(searchText);
		if (searchText.length() == 0) {
			// The type must be one whole item of the comma-joined list ("09", "20"...).
			if (("," + shequUptypes + ",").indexOf("," + eab014 + ",") == -1) {
				throw new AppException("未输入搜索字符！");
			} else {
				// 社区类型，限制用户可看范围
				SafeManager.doSafeInitAll(form);
			}
		} else {
			// Text with letters and digits skips every length check here; "A1" passes, then fails
			// in dealSearchText with "无此单位！".
			if (existsChinese) {
				if (searchText.length() < MIN_SEARCH_LEN_CN) {
					throw form.appException("搜索字符串（中文）不能少于2位！");
				}
			} else {
				if (isAllLetter && searchText.length() < MIN_SEARCH_LEN_CN) {
					throw form.appException("搜索字符串（拼音）不能少于2位！");
				} else if (!existsChinese && !isAllLetter && !SpellUtil.existsLetter(searchText)) {
					// Here "@" counts as a non-letter, so "@123" (4 chars) is rejected.
					if (searchText.length() < MIN_SEARCH_LEN) {
						throw form.appException("搜索字符串（非中文或拼音）不能少于6位！");
					}
				}
			}
			// 个人或单位用户只能看自己
			if (ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_GEREN)) {
				div_1.set("aaz001_a", LoginManager.getCurrentSysuser().getLong("aaz001"));
			} else if (ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_DANWEI)) {
				div_1.set("aaz001_a", LoginManager.getCurrentAaz001());
			}
		}
		// Community units have no tax number or department, so those columns are hidden and the
		// name and code columns relabelled.
		if (("," + shequUptypes + ",").indexOf("," + eab014 + ",") != -1) {
			div_2.setOpItem("aab030,aab023", "visible", "false");
			div_2.setOpItemLabel("aab004", "村（社区）名称");
			div_2.setOpItemLabel("aab001", "村（社区）编码");
		}
		// 对搜索条件的处理
		String[] searchTextArray = dealSearchText(searchText, existsChinese, isAllLetter);

		String mysql = sql;
		// 特殊情况要提前加入sql才行
		if (ObjectUtil.equals(searchTextArray[0], "replacesql")) {
			mysql = searchTextArray[1];
		} else if (!ObjectUtil.equals(searchTextArray[0], "aaz001_a")
				|| !(ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_GEREN)
						|| ObjectUtil.equals(LoginManager.getCurrentRate(), SafeManager.RATE_DANWEI))) {
			// 个人或单位用户的单位内码条件保持为自己
			div_1.set(searchTextArray[0], searchTextArray[1]);
		}
		// After the replacesql branch this is the SQL with the name condition already inlined;
		// otherwise it is the base SQL and div_1 carries the condition.
		div_2.setSql(mysql);
	}

	/**
	 * Returns {condition field, value}, or {"replacesql", full SQL} for Chinese text. Branch order
	 * decides the field: "@" first, then Chinese, then pinyin, then letter-led codes, then length 8,
	 * 9, 15–20, and finally any other length above 9.
	 */
	static String[] dealSearchText(String searchText, Boolean existsChinese, Boolean isAllLetter) throws AppException {
		String[] retArray = new String[2];

		if (searchText.length() == 0) {
			// 社区类型未输入搜索字符：不加搜索条件
			retArray[0] = "aab001_a";
			retArray[1] = "";
		} else if (searchText.startsWith("@")) {
			retArray[0] = "aaz001_a";
			retArray[1] = searchText.substring(1);
		} else if (existsChinese) {
			// 中文按单位名称模糊查询，需直接拼入sql
			StringBuilder sb = new StringBuilder(" and a.aab004 like \'%");
			sb.append(searchText.replace("'", "''")).append("%\' /*1*/");
			String s = "/*1*/";
			String mysql = sql.replace(s, sb.toString());
			retArray[0] = "replacesql";
			retArray[1] = mysql;
		} else if (isAllLetter) {
			// 拼音按单位名称拼音模糊查询
			retArray[0] = "eab212_a";
			retArray[1] = "%" + searchText.toUpperCase() + "%";
		} else if (searchText.toUpperCase().charAt(0) >= 'A'
				&& (searchText.length() == 8 || searchText.length() == 9 || searchText.indexOf("-") > 0)) {
			if (searchText.indexOf("-") > 0) {
				searchText = searchText.replace("-", "000000");
			}
			retArray[0] = "eab213_a";
			retArray[1] = searchText.toUpperCase();
		} else if (searchText.length() == 8) {
			retArray[0] = "aab001_a";
			retArray[1] = searchText;
		} else if (searchText.length() == 9) {
			retArray[0] = "aab003_a";
			retArray[1] = searchText;
		} else if (searchText.length() >= 15 && searchText.length() <= 20) {
			retArray[0] = "aab030_a";
			retArray[1] = searchText;
		} else if (searchText.length() > 9) {
			retArray[0] = "aab002_a";
			retArray[1] = searchText;
		} else {
			throw new AppException("无此单位！");
		}
		return retArray;
	}

	/**
	 * 根据传入的initParams数组，执行一次单位查询
	 * 
	 * @param initParams
	 * @throws AppException
	 */
	public static PageQueryData queryOnce(String[] initParams) throws AppException {
		PageQueryData pqd = new PageQueryData();// 查询后返回结果数据
		// Callers must pass exactly five items, though only the first two are read by
		// dealQuerySql.
		if (initParams == null || initParams.length != 5) {
			throw new AppException("传入参数有问题，请联系系统管理员。" + "要求：" + "5" + "，实际：" + ((initParams == null) ? 0 : initParams.length));
		}

		try {
			HList div_1 = new HList(); // 初始0行
			HList div_2 = new HList(); // 不能有任何数据行
			// A fresh form is used for exceptions and range limits.
			dealQuerySql(div_1, div_2, initParams, new CommForm());
			String querysql = div_2.getSql();
			// Two rows are enough to tell a single match from several without reading more.
			querysql = querysql.replace("/*1*/", " and rownum <= 2 /*1*/");
			String querytext = querysql.substring(querysql.indexOf("/*select start*/"),
					querysql.indexOf("/*select end*/") + 14);
			String selectsql = "aaz001";// 只查询单位内码
			querysql = querysql.replace(querytext, selectsql);
			// Runs the query with the condition that dealQuerySql put into div_1.
			HList hlist = new HList(querysql, div_1);

			if (hlist.getRowCount() == 0) {
				// 没有找到单位
				pqd.setTotalCount(0);
				pqd.setData(getReqData(0).getJSONArray());
			} else if (hlist.getRowCount() > 1) {
				// 找到的单位多于一个，要求用户更进一步细化
				pqd.setTotalCount(2);
			} else {
				// 找到一个单位
				pqd.setTotalCount(1);
				pqd.setData(getReqData(hlist.getLong("aaz001")).getJSONArray());
			}
		} catch (AppException e) {
			HList hlist = new HList();
			// 出错
			pqd.setTotalCount(-1);
			hlist = getReqData(0);// 得到初始化空数据
			hlist.set("retErrorMsg", e.getMessage());
			hlist.removeCol("rowstatus");
			pqd.setData(hlist.getJSONArray());
		}
		return pqd;
	}

	/**
	 * 通过单位内码aaz001得到单位的所有数据，为0时返回空数据
	 * 
	 * @param aaz001
	 * @return 单位数据
	 * @throws AppException
	 */
	public static HList getReqData(long aaz001) throws AppException {
		String selectStr = "aab001,aaz001,aab301,aaf015,aab023,aab004,aab030,eab026,eab014";
		HList hl;
		// Zero means "no unit" and yields one row with every listed column set to "".
		if (aaz001 == 0) {
			// 返回空数据
			hl = new HList();
			String[] myselectStrArray = selectStr.split(",");
			for (int i = 0; i < myselectStrArray.length; i++) {
				String col = myselectStrArray[i];
				// For an entry with an alias, the last word is kept as the column name; the
				// current list has no spaces.
				if (col.indexOf(" ") != -1) {
					col = col.substring(col.lastIndexOf(" ") + 1);
				}
				hl.set(col, "");
			}
			hl.removeCol("rowstatus");
			return hl;
		} else {
			String mysql = "select ";
			mysql += selectStr;
			mysql += " from sbdv_ab01 ";
			mysql += "where ";
			mysql += "aaz001";
			mysql += "=";
			// The id is numeric, so it is concatenated with no quoting.
			mysql += aaz001;
			hl = new HList(mysql);
			return hl;
		}
	}

	/**
	 * 根据参保单位编码查询单位
	 * 
	 * @param aab001
	 * @return 查询到的单位
	 * @throws AppException
	 */
	@SuppressWarnings("deprecation")
	public static HList queryFromAab001(String aab001) throws AppException {
		String querysql = sql;
		// The code is quoted with single quotes doubled; a null argument becomes the text "null"
		// and finds no row.
		querysql = querysql.replace("/*1*/", " and aab001=\'" + String.valueOf(aab001).replace("'", "''") + "\' /*1*/ ");
		HList hlist = new HList(querysql);
		// Exactly one row is accepted; zero or several throw, so callers always get one unit.
		if (hlist.getRowCount() == 0) {
			throw new AppException("无此单位编码对应的单位！");
		} else if (hlist.getRowCount() > 1) {
			throw new AppException("此单位编码对应的单位多于一个！");
		} else {
			return hlist;
		}
	}

	/**
	 * 根据参保单位编码查询单位，并显示结果
	 * 
	 * @param commForm
	 * @throws AppException
	 */
	@SuppressWarnings("all")
	public static void queryFromAab001(CommForm commForm) throws AppException {
		CommParams commParams = commForm.getCommParams();
		// The value typed in the current column, read as the unit code to look up.
		String aab001_in_server = String.valueOf((Object) commParams.getCurrentValue());
		HList hlist = queryFromAab001(aab001_in_server);// 根据客户端传来的单位编码查询服务器端的单位信息

		HList divHList = commForm.getDiv(commParams.getCurrentDiv());// 要赋值的面板
		String viewName = commParams.getCurrentColumn();// 当前操作的列
		divHList.set(viewName, hlist.getString("aab001"));// 把查询到的单位编码赋值到当前列

		// 把数据库中查询到的值送到面板中以该列名开头的列
		String[] colsArray = hlist.getColumnsArray();
		
		for(int i=0;i<colsArray.length;i++){
			// Finds the panel column whose name starts with this result column; "" means the panel
			// has none, so the value is skipped.
			String key = divHList.getColumnStartWith(colsArray[i]);
			if(ObjectUtil.equals(key, "")) {
				continue;
			}
			String value = hlist.getString(colsArray[i]);
			divHList.set(key, value);
		}
	}
}
