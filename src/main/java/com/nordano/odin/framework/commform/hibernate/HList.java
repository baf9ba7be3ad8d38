/*
 * Holds a table of rows as a JSONArray of JSONObjects keyed by column name, with a per-row
 * "rowstatus" of "I" (added) or "U" (changed) that the editing methods keep current. Rows are
 * loaded from SQL or HQL through HQuery, with conditions merged in from another HList, or from
 * stored procedures, JSON text, Excel, delimited text or DBF files. Typed getters read cells; set,
 * add and remove edit rows; save turns the rows into update, insert or delete statements chosen
 * per row by saveMode or rowstatus. A lazily created buffer map holds the side data these methods
 * share: declared types and labels, custom SQL parameters, filter results, page-grid query
 * settings, and the ordered list of front-end scripts queued by the setOp* and setSelect* methods.
 * For page grids, retrieve records the query in the session or in the buffer so that pages can be
 * fetched later.
 */
package com.nordano.odin.framework.commform.hibernate;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.CodeManager;
import com.nordano.odin.framework.comm.entity.VAa10;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.radow.RadowException;
import com.nordano.odin.framework.radow.adapter.CmPageModel;
import com.nordano.odin.framework.radow.bean.SQLInfo;
import com.nordano.odin.framework.radow.element.Combo;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ExcelUtil;
import com.nordano.odin.framework.util.commform.ExpressionEvaluate;
import com.nordano.odin.framework.util.commform.NumberUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;
import com.linuxense.javadbf.DBFReader;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import javax.servlet.http.HttpServletRequest;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import oracle.sql.CLOB;

import org.hibernate.Query;

/**
 * 类说明：非常重要的核心类！
 */
public class HList {
	/**
	 * When set, a page-grid retrieve stores its query in the session and queues the next grid
	 * event, and setSelectFilter can load combo data from this model's elements.
	 */
	private CmPageModel pageModel;
	/**
	 * The rows, one JSONObject per row keyed by column name, plus an optional "rowstatus" key that
	 * set, add and setRowstatus maintain and save reads.
	 */
	private JSONArray jsonArray;
	/**
	 * Statement run by the no-argument retrieve variants; a condition HList is merged into it by
	 * SQLUtil.sqlWhereByHList.
	 */
	private String sql;
	/**
	 * Stored upper-cased; when null, retrieve picks HQL if the statement's first non-blank
	 * character is f, and SQL otherwise.
	 */
	private String sqlType;// HQL或SQL
	private String id;
	/**
	 * "1" makes this a page-grid source (isPageGrid); "2" keeps a single form row, which
	 * resetPagedata blanks and retrieve tops up with columns the query did not return.
	 */
	private String divType;
	/**
	 * Fallback row limit for page-grid fetches when retrieve is given no limit.
	 */
	private int pageLimit;
	/**
	 * Only "1" makes a page-grid retrieve fetch rows at once; otherwise only the query description
	 * is recorded.
	 */
	private String pageRetrieveFlag;
	/**
	 * Side data keyed by name: types, labels, inParamsHashMap, filter, opPage, pageGridParams and
	 * selectall. Created on first use by getBufferHashMap and dropped by reset.
	 */
	private HashMap<String, Object> bufferHashMap;
	// 以下为分页查询时放入session需要用到的属性
	private HttpServletRequest request;
	/**
	 * First part of the session key "functionid@id" under which page-grid queries are stored; set
	 * it, along with request, before such a retrieve when a page model is present.
	 */
	private String functionid;
	/**
	 * Marks rows added through set, add or the sized constructor; save inserts these rows when
	 * saveMode is null.
	 */
	public static final String ROWSTATUS_INSERT = "I";
	/**
	 * Marks existing rows changed through set; save updates these rows when saveMode is null.
	 */
	public static final String ROWSTATUS_UPDATE = "U";
	/**
	 * Counts rows by key: inserts when none match, updates otherwise.
	 */
	public static final String SAVEMODE_INSERT_OR_UPDATE = "I/U";
	/**
	 * Counts rows by key and inserts only when none match; rows that match are left alone.
	 */
	public static final String SAVEMODE_INSERT_OR_NULL = "I/N";
	/**
	 * Counts rows by key and updates only when some match; rows with no match are skipped.
	 */
	public static final String SAVEMODE_UPDATE_OR_NULL = "U/N";
	/**
	 * Forces an insert for every row not chosen for deletion.
	 */
	public static final String SAVEMODE_INSERT = "I";
	/**
	 * Forces an update for every row not chosen for deletion.
	 */
	public static final String SAVEMODE_UPDATE = "U";
	/**
	 * Passed to getHList to get this instance itself instead of a subset.
	 */
	public static final String KEY_THIS = "this";
	/**
	 * Buffer key where filter records the matching row indexes; each filter call overwrites it.
	 */
	public static final String KEY_FILTER = "filter";
	/**
	 * Buffer key of the ordered list of front-end scripts that setOpPage appends to.
	 */
	private static final String KEY_OP_PAGE = "opPage";
	/**
	 * Buffer key for the page-grid query description (div, querySQL, sqlType), stored when no page
	 * model is set.
	 */
	private static final String KEY_PAGE_GRID_PARAMS = "pageGridParams";
	/**
	 * Buffer key of a one-row JSONArray that maps column names to declared types; getType reads it
	 * and getColumnsArray prefers it over the data.
	 */
	private static final String KEY_TYPES = "types";
	/**
	 * Buffer key of a one-row JSONArray that maps column names to labels; getLabel and the
	 * page-model column lists read it.
	 */
	private static final String KEY_LABELS = "labels";
	/**
	 * Buffer key of a one-row JSONArray of select-all flags per column; setSelectAll writes into
	 * it and getSelectAll reads it.
	 */
	private static final String KEY_SELECTALL = "selectall";

	/**
	 * 创建一个空的HList。
	 * 
	 */
	public HList() {
		jsonArray = new JSONArray();
	}

	/**
	 * 创建一个空的rowcount行的HList,并设置每一行的rowstatus为I
	 * 
	 * @param rowcount
	 */
	public HList(int rowcount) {
		// The list starts empty, so set cannot find row i and appends a new row holding only
		// rowstatus "I"; rowcount 3 gives three such rows.
		jsonArray = new JSONArray();
		for (int i = 0; i < rowcount; i++) {
			setRowstatus(ROWSTATUS_INSERT, i);
		}
	}

	/**
	 * 从指定查询sql和过滤条件产生一个结果集。
	 * 
	 * 未设置sqlType时，如果sql语句不以f开头，则判断为sql查询语句；如果sql语句以f开头，则判断为hql查询语句。
	 * 
	 * @param sqlstr
	 * @param filter
	 * @throws AppException
	 */
	public HList(String sqlstr, HList filter) throws AppException {
		// The field has no initializer and is null here, so a fresh array is made before retrieve
		// replaces it with the query result.
		if (jsonArray == null)
			jsonArray = new JSONArray();
		retrieve(sqlstr, filter);
	}

	/**
	 * <pre>
	 * 从指定查询sql产生一个结果集。
	 * 如果sqlstr以{和[开头，表示为jsonobject和jsonarray字符串，调用fromObject
	 * 如果sqlstr不以f开头(fhql)，则判断为sql查询语句。
	 * 如果sqlstr以f开头(fhql)，则判断为hql查询语句。
	 * </pre>
	 * 
	 * @param sqlstr
	 * @throws AppException
	 */
	public HList(String sqlstr) throws AppException {
		if (jsonArray == null)
			jsonArray = new JSONArray();
		// An empty string leaves the list empty and runs nothing.
		if (ObjectUtil.equals(sqlstr, "")) {
		} else if (sqlstr.startsWith("[") || sqlstr.startsWith("{")) {
			// Text starting with [ or { is parsed as JSON rows; a lone object becomes a one-row
			// list.
			fromObject(sqlstr);
		} else {
			retrieve(sqlstr);
		}
	}

	/**
	 * Keeps the given array itself, so later edits through this HList also change the caller's
	 * array.
	 */
	public HList(JSONArray jsonArray) {
		this.jsonArray = jsonArray;
	}

	public HList clone() {

		// The JSON text round trip makes rows independent of the source. Of the buffer, only types
		// and labels are carried over, and those two arrays are the same objects as the source's.
		// Sql params, queued scripts, the page model and the request are not carried over.
		HList hl = new HList(JSONArray.fromObject(this.jsonArray.toString()));
		hl.setSql(this.sql);
		hl.setId(this.id);
		hl.setSqlType(this.sqlType);
		hl.setDivType(this.divType);
		try {
			hl.setBufferJSONArray(KEY_TYPES, this.getBufferJSONArray(KEY_TYPES));
			hl.setBufferJSONArray(KEY_LABELS, this.getBufferJSONArray(KEY_LABELS));
		} catch (AppException e) {
			// An exception from the buffer copy is printed, and the partly filled clone is still
			// returned.
			e.printStackTrace();
		}
		return hl;
	}

	/**
	 * 返回jsonArray对象
	 * 
	 * @return
	 */
	public JSONArray getJSONArray() {
		return jsonArray;
	}

	/**
	 * 返回HList的string结果
	 * 
	 * @return
	 */
	public String toString() {
		if (jsonArray == null)
			jsonArray = new JSONArray();
		return jsonArray.toString();
	}

	/**
	 * 返回HList的string结果，内容加密
	 * 
	 * @return
	 * @throws AppException
	 */
	public String toStringEncrypt() throws AppException {
		// The result can be turned back into rows with fromStringEncrypt, which decrypts and then
		// applies the fromObject rules.
		return SQLUtil.encrypt(this.toString());
	}

	/**
	 * 将加密数据转为HList。其实就是fromObject的一个加密转换
	 * 
	 * @param s
	 * @return
	 * @throws AppException
	 */
	public HList fromStringEncrypt(String s) throws AppException {
		return this.fromObject(SQLUtil.decrypt(s));
	}

	/**
	 * save绑定的值：整数值的数字按其十进制字符串绑定。数字列的值在HList中是Double，写进字符列
	 * （如资源id、功能id）时H2把9018.0存成"9018.0"（Oracle存"9018"）；与有索引的字符列比较时，
	 * H2按数字在按字符排序的索引中查找，会漏掉行（Oracle转换列值，不会漏）。按字符串绑定时，
	 * 字符列原样比较、存储，数字列由数据库转换。
	 */
	private static Object bindValue(Object v) {
		if (v instanceof Double) {
			double d = ((Double) v).doubleValue();
			// Whole values below 1e15 in magnitude are bound as their digits: 9018.0 becomes
			// "9018" and -3.0 becomes "-3". Values like 2.5 or 1e16, and non-Double values, pass
			// through unchanged; the bound keeps the long cast exact.
			if (d == Math.rint(d) && Math.abs(d) < 1e15)
				return String.valueOf((long) d);
		}
		return v;
	}

	/**
	 * 初始化，清空JSONArray和所有缓存对象。
	 * 
	 * @return
	 */
	public HList reset() {
		// Also drops types, labels, sql params, filter results and queued scripts, because all of
		// them live in the buffer map.
		jsonArray = new JSONArray();
		bufferHashMap = null;
		return this;
	}

	/**
	 * 初始化，如果divType为2，则每列的值设为""；否则清空JSONArray
	 * 
	 * @return
	 * @throws AppException
	 */
	public HList resetPagedata() throws AppException {
		if (ObjectUtil.equals(getDivType(), "2")) {
			// For a form source, row 0 keeps its keys with blank values; each set marks that row
			// "U" unless it is already "I".
			String[] cols = getColumnsArray();
			for (int i = 0; i < cols.length; i++) {
				set(cols[i], "");
			}
		} else {
			// Other sources lose every row but keep the buffer, so types, labels and sql params
			// survive.
			jsonArray = new JSONArray();
		}
		return this;
	}

	/**
	 * 返回查询语句
	 * @return 
	 */
	public String getSql() {
		return sql;
	}

	/**
	 * 设置查询sql语句
	 * 
	 * @param sql
	 * @return
	 */
	public HList setSql(String sql) {
		this.sql = sql;
		return this;
	}

	/**
	 * 返回查询sql语句类型
	 * @return
	 */
	public String getSqlType() {
		return sqlType;
	}

	/**
	 * 设置查询sql语句类型
	 * 
	 * @param sqlType
	 *            （HQL或SQL，不区分大小写）
	 * @return
	 */
	public HList setSqlType(String sqlType) {
		if (sqlType != null)
			sqlType = sqlType.toUpperCase();
		this.sqlType = sqlType;
		return this;
	}

	/**
	 * 返回当前HList定义的id
	 * @return
	 */
	public String getId() {
		return id;
	}

	/**
	 * 设置当前HList定义的id
	 * 
	 * @param id
	 * @return
	 */
	public HList setId(String id) {
		this.id = id;
		return this;
	}

	/**
	 * 返回当前是否为PageGrid数据源
	 * @return 
	 */
	public boolean isPageGrid() {
		// Only divType "1" counts; null or any other value means an ordinary source.
		return ObjectUtil.equals(divType, "1");
	}

	/**
	 * 设置divType
	 * 
	 * @param divType
	 */
	public HList setDivType(String divType) {
		this.divType = divType;
		return this;
	}
    
	/**
	 * 返回divType
	 * @return
	 */
	public String getDivType() {
		return divType;
	}

	/**
	 * 设置dataSource的PageRetrieveFlag（翻页查询标识）
	 * 
	 * @param pageRetrieveFlag
	 *            （为1时，PageGrid数据源在后台按pageLimit直接查询数据）
	 * @return
	 */
	public HList setPageRetrieveFlag(String pageRetrieveFlag) {
		this.pageRetrieveFlag = pageRetrieveFlag;
		return this;
	}
    /**
     * 返回PageRetrieveFlag
     * @return
     */
	public String getPageRetrieveFlag() {
		return pageRetrieveFlag;
	}
    /**
     * 返回分页查询的默认限制数
     * @return
     */
	public int getPageLimit() {
		return pageLimit;
	}
    /**
     * 设置分页查询的默认限制数
     * @param pageLimit
     * @return
     */
	public HList setPageLimit(int pageLimit) {
		this.pageLimit = pageLimit;
		return this;
	}

	/**
	 * 增加或修改一个当前sql使用的自定义参数
	 * 
	 * @param key
	 * @param obj
	 * @return
	 */
	public HList setSqlParam(String key, Object obj) {
		// Stored in the buffer's parameter map, which retrieve uses only when it is called without
		// an explicit parameter map.
		getSqlParams().put(key, obj);
		return this;
	}

	/**
	 * 把各值分别作为当前sql的自定义参数，返回逗号相连的绑定变量（用于in()）
	 * 
	 * @param values
	 * @return
	 */
	public String bindSqlParams(String[] values) {
		String s = "";
		for (int k = 0; k < values.length; k++) {
			// Names come from the current map size, so they continue after existing params. With
			// an empty map, {"a","b"} binds in0="a" and in1="b" and returns ":in0,:in1"; a later
			// call with one value adds in2.
			String name = "in" + getSqlParams().size();
			setSqlParam(name, values[k]);
			s = s + (k == 0 ? ":" : ",:") + name;
		}
		return s;
	}

	/**
	 * 获取自定义sql参数HashMap
	 * 
	 * @return
	 */
	public HashMap<String, Object> getSqlParams() {
		// The map is created once and stored in the buffer, so the returned map is live and its
		// entries stay for every later retrieve until reset.
		HashMap<String, Object> inParamsHashMap = (HashMap<String, Object>) getBufferHashMap()
				.get("inParamsHashMap");
		if (inParamsHashMap == null) {
			inParamsHashMap = new HashMap<String, Object>();
			getBufferHashMap().put("inParamsHashMap", inParamsHashMap);
		}
		return inParamsHashMap;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象(条件根据输入的HList和当前sql语句拼接)
	 * 
	 * @param condition
	 * @param inparams
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(HList condition, HashMap<String, Object> inparams)
			throws AppException {
		// Delegates with no start or limit, which means no paging.
		return retrieve(condition, inparams, null, null);
	}

	/**
	 * 翻页查询。执行查询语句sql，将查询结果放入当前对象(条件根据输入的HList和当前sql语句拼接)
	 * 
	 * @param condition
	 * @param inparams
	 * @param start
	 * @param limit
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(HList condition, HashMap<String, Object> inparams,
			Integer start, Integer limit) throws AppException {
		// 先拼接过滤条件
		String sqlwherequery = SQLUtil.sqlWhereByHList(getSql(), condition);
		HashMap<String, Object> outinvalparamsHashMap = new HashMap<String, Object>();
		HashMap<String, Object> inparamsHashMap = new HashMap<String, Object>();

		// Stored params are used only when the caller gave none; an explicit map replaces them
		// entirely for this call.
		if ((inparams == null) && (!getSqlParams().isEmpty())) {
			// 获取自定义sql参数
			inparams = getSqlParams();
		}
		// replaceHash returns the rewritten statement under "newstr" together with extracted bind
		// values. "newstr" is removed so it is not bound as a parameter, and the remaining values
		// are added into the caller's map, or the stored params map, itself.
		HashMap<String, Object> outvalParamsHashMap = SQLUtil.replaceHash(sqlwherequery);
		String sql = outvalParamsHashMap.get("newstr").toString();
		outvalParamsHashMap.remove("newstr");
		if (inparams != null) {
			inparams.putAll(outvalParamsHashMap);
		} else {
			inparams = outvalParamsHashMap;
		}
		// 判断是否是pageGrid和sql类型
		Boolean isPageGrid = isPageGrid();
		String querytype = getSqlType();
		if (querytype == null) {
			// 没设置sqltype，通过f判断
			if (ObjectUtil.equals(sql.trim().substring(0, 1).toLowerCase(), "f")) {
				querytype = "HQL";
			} else {
				querytype = "SQL";
			}
		}
		// Makes an explicitly set lower-case type still match "HQL" below.
		querytype = querytype.toUpperCase();
		if (isPageGrid) {
			// Bind values are written into the statement text so the query can be stored and rerun
			// later without the parameter map.
			String querysql = SQLUtil.setSqlBindCol(sql, inparams);
			if (pageModel != null) {
				// The query goes into the session under "functionid@id", with a companion "@r"
				// flag of "1", and the page model is told to fire "<id>.dogridquery" next. request
				// and functionid must therefore be set beforehand.
				SQLInfo si = new SQLInfo();
				si.setSql(querysql);
				si.setSqlType(querytype);
				// 放入session
				request
						.getSession().setAttribute(
								(getFunctionid() + "@" + getId()), si);
				request.getSession().setAttribute(
						(getFunctionid() + "@" + getId()) + "@r", "1");
				pageModel.setNextEventName(getId() + ".dogridquery");
				if (ObjectUtil.equals(pageRetrieveFlag, "1")) {
					// A null limit falls back to pageLimit; start is passed on as given, possibly
					// null.
					if (limit == null) {
						limit = getPageLimit();
					}
					if (ObjectUtil.equals(querytype, "HQL")) {
						jsonArray = HQuery.hlistHql(querysql, inparams, start,
								limit);
					} else {
						jsonArray = HQuery.hlistSql(querysql, inparams, start,
								limit);
					}
				}
			} else {
				// Without a page model, the same query description is left in the buffer under
				// pageGridParams for the caller to forward.
				JSONObject pageGridParams = new JSONObject();
				pageGridParams.put("div", getId());
				pageGridParams.put("querySQL", querysql);
				pageGridParams.put("sqlType", querytype);
				getBufferHashMap().put(KEY_PAGE_GRID_PARAMS, pageGridParams);
				if (ObjectUtil.equals(pageRetrieveFlag, "1")) {
					if (limit == null) {
						limit = getPageLimit();
					}
					if (ObjectUtil.equals(querytype, "HQL")) {
						jsonArray = HQuery.hlistHql(querysql, inparams, start,
								limit);
					} else {
						jsonArray = HQuery.hlistSql(querysql, inparams, start,
								limit);
					}
				}
			}
		} else {
			// divType为2时，查询结果的第一行补上查询前第一行中有而查询结果中没有的列
			JSONObject firstRow = null;
			// A deep copy is taken because the query below replaces jsonArray. Example: before the
			// query row 0 is {a:1,b:2,rowstatus:"U"} and the result row is {a:5}; after the merge
			// row 0 is {a:5,b:2,rowstatus:"U"}, so keys the query did not return, rowstatus
			// included, survive.
			if (ObjectUtil.equals(getDivType(), "2") && getRowCount() > 0) {
				firstRow = JSONObject.fromObject(getJSONArray().getJSONObject(0)
						.toString());
			}
			if (ObjectUtil.equals(querytype, "HQL")) {
				// start and limit may both be null here, which is what the non-paging retrieve
				// overloads pass.
				jsonArray = HQuery.hlistHql(sql, inparams, start, limit);
			} else {
				jsonArray = HQuery.hlistSql(sql, inparams, start, limit);
			}
			// Only row 0 is topped up. An empty result leaves the list empty and discards the
			// saved row.
			if (firstRow != null && ObjectUtil.equals(getDivType(), "2") && getRowCount() > 0) {
				JSONObject tmpFirstRow = getJSONArray().getJSONObject(0);

				Iterator keyIterator = firstRow.keys();
				while (keyIterator.hasNext()) {
					String key = (String) keyIterator.next();
					if (!tmpFirstRow.has(key)) {
						tmpFirstRow.put(key, firstRow.get(key));
					}
				}
			}
		}
		return this;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象(条件根据输入的HList和当前sql语句拼接)
	 * 
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(HList condition) throws AppException {
		// Null parameters let retrieve fall back to params set through setSqlParam.
		retrieve(condition, null);
		return this;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象(按传入参数查询，不带条件)
	 * 
	 * @param params
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(HashMap<String, Object> params) throws AppException {
		retrieve(null, params);
		return this;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象
	 * @return 
	 * @throws AppException
	 */
	public HList retrieve() throws AppException {
		// The casts select the (HList, HashMap) overload; an uncast null pair would be ambiguous.
		retrieve((HList) null, (HashMap<String, Object>) null);
		return this;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象(条件根据输入的HList拼接)
	 * @param sqlstr
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(String sqlstr, HList condition) throws AppException {
		// Replaces the stored statement, so later no-argument retrieves rerun this one.
		this.setSql(sqlstr);
		this.retrieve(condition);
		return this;
	}

	/**
	 * 执行查询语句sql，将查询结果放入当前对象(不带条件)
	 * 
	 * @param sqlstr
	 * @return
	 * @throws AppException
	 */
	public HList retrieve(String sqlstr) throws AppException {
		this.setSql(sqlstr);
		this.retrieve();
		return this;
	}

	/**
	 * 执行当前查询语句sql，结果必须只有一条记录，否则抛出异常。
	 * 
	 * @return
	 * @throws AppException
	 **/
	public HList retrieveUnique() throws AppException {
		retrieveUnique(getSql());
		return this;
	}

	/**
	 * 执行查询语句sql，结果必须只有一条记录。 如果条数不为1则提示
	 * 
	 * @param sqlstr
	 * @throws AppException
	 */
	public HList retrieveUnique(String sqlstr) throws AppException {
		// The default message carries a :rowcount placeholder, filled with the actual count,
		// followed by the statement text.
		retrieveUnique(sqlstr, "\u67e5\u8be2\u6761\u6570\u4e0d\u4e3a1(\u6709:rowcount\u6761\u6570\u636e)" + sqlstr);
		return this;
	}

	/**
	 * 执行当前查询语句sql，结果必须只有一条记录。 如果条数不为1则按照zeroErrorMessage提示
	 * 
	 * @param zeroErrorMessage
	 * @return
	 * @throws AppException
	 */
	public HList retrieveUniqueThis(String zeroErrorMessage)
			throws AppException {
		retrieveUnique(getSql(), zeroErrorMessage);
		return this;
	}

	/**
	 * 执行查询语句sql，结果必须只有一条记录。 如果条数不为1则按照zeroErrorMessage提示
	 * 
	 * @param sqlstr
	 * @param zeroErrorMessage
	 * @throws AppException
	 */
	public HList retrieveUnique(String sqlstr, String zeroErrorMessage)
			throws AppException {
		// The same message is used for zero rows and for several rows.
		retrieveUnique(sqlstr, zeroErrorMessage, zeroErrorMessage);
		return this;
	}

	/**
	 * 执行当前查询语句sql，结果必须只有一条记录。 没有数据按照zeroErrorMessage提示，多条按照errorMessage提示
	 * 
	 * @param zeroErrorMessage
	 * @param errorMessage
	 * @return
	 * @throws AppException
	 */
	public HList retrieveUniqueThis(String zeroErrorMessage, String errorMessage)
			throws AppException {
		retrieveUnique(getSql(), zeroErrorMessage, errorMessage);
		return this;
	}

	/**
	 * 执行查询语句sql，结果必须只有一条记录。 没有数据按照zeroErrorMessage提示，多条按照errorMessage提示
	 * 
	 * @param sqlstr
	 * @return
	 * @throws AppException
	 */
	public HList retrieveUnique(String sqlstr, String zeroErrorMessage,
			String errorMessage) throws AppException {
		// The rows stay loaded even when an exception follows, so a caller that catches it still
		// sees the result.
		retrieve(sqlstr);
		int rowcount = getRowCount();
		if (rowcount == 0) {
			// A message containing ":rowcount" gets "0" here; for three rows, the second message
			// gets "3".
			throw new AppException(zeroErrorMessage.replace(":rowcount",
				String.valueOf(rowcount)));
		} else if (rowcount != 1) {
			throw new AppException(errorMessage.replace(":rowcount",
				String.valueOf(rowcount)));
		}
		return this;
	}

	/**
	 * 执行有返回值游标的数据库过程
	 * 
	 * @param procedure
	 * @param parms
	 * @throws AppException
	 * @return
	 */
	public HList fromProcedure(String procedure, HashMap<String, Object> parms)
			throws AppException {
		// Replaces the rows; sql, types and other buffer entries are left unchanged.
		jsonArray = HQuery.hlistProcedure(procedure, parms);
		return this;
	}

	/**
	 * 执行有返回值游标的数据库过程(无数据库过程参数)
	 * 
	 * @param procedure
	 * @throws AppException
	 * @return
	 */
	public HList fromProcedure(String procedure) throws AppException {
		return this.fromProcedure(procedure, null);
	}

	/**
	 * 执行有返回值字符串的数据库过程
	 * 
	 * @param procedure
	 * @param parms
	 * @return
	 * @throws AppException
	 */
	public HList fromProcedureWithRetStr(String procedure,
			HashMap<String, Object> parms) throws AppException {
		// The returned string goes through fromObject, so both single-object text and array text
		// become rows.
		return this.fromObject(HQuery.hlistProcedureWithRetStr(procedure, parms));
	}

	/**
	 * 执行有返回值字符串的数据库过程(无数据库过程参数)
	 * 
	 * @param procedure
	 * @return
	 * @throws AppException
	 */
	public HList fromProcedureWithRetStr(String procedure) throws AppException {
		return this.fromProcedureWithRetStr(procedure, null);
	}

	/**
	 * 从能被转为jsonarray的对象直接转为当前HList
	 * 
	 * @param obj
	 * @return
	 */
	public HList fromObject(Object obj) {
		if (obj == null) {
			jsonArray = new JSONArray();
		} else {
			// CLOB text is read into a String; if that read fails, the method returns with the
			// rows unchanged.
			if (obj instanceof CLOB)
				try {
					obj = StringUtil.clobToString((CLOB) obj);
				} catch (AppException e) {
					return this;
				}
			if (obj instanceof HList) {
				// 此处必须新建一个jsonarray，否则后面add等操作会影响之前的jsonarray
				jsonArray = JSONArray.fromObject(((HList) obj).getJSONArray());
			} else {
				if (obj instanceof String) {
					// 不以[开头的字符串，尝试加[]后进行转换
					if (!((String) obj).trim().startsWith("[")) {
						try {
							// "{a:1},{a:2}" becomes "[{a:1},{a:2}]" and gives two rows; text that
							// still fails to parse leaves the rows unchanged.
							jsonArray = JSONArray.fromObject("[" + obj + "]");
						} catch (Exception ex) {
							return this;
						}
					} else {
						// Text already starting with [ is parsed directly, and a parse error
						// reaches the caller.
						jsonArray = JSONArray.fromObject(obj);
					}
				} else {
					// Other objects, such as a JSONArray, a List or an array, are handed to
					// JSONArray.fromObject.
					jsonArray = JSONArray.fromObject(obj);
				}
			}
		}
		return this;
	}

	/**
	 * 从指定位置(第三个参数)开始，拿指定列(第二个参数)加载excel数据，到结束行(第四个参数)
	 * 
	 * @param filename
	 * @param columnsArray
	 * @param startRow
	 * @param endRow
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename, String columnsArray, int startRow,
			int endRow) throws AppException {
		ExcelUtil eu = new ExcelUtil(filename);
		if ((columnsArray == null) || (columnsArray.equals(""))) {
			// With no column list, the current column names are used in getColumnsArray order, so
			// this HList must already have rows or declared types.
			columnsArray = StringUtil.arrayToString(this.getColumnsArray());
		}
		// -1 means start at the first row; -1 as the end means up to ExcelUtil's row count.
		if (startRow == -1) {
			startRow = 0;
		}
		if (endRow == -1) {
			endRow = eu.getRowCount();
		}
		JSONArray ja = eu.getData(columnsArray, startRow, endRow);
		// Replaces the rows; the loaded rows carry no rowstatus.
		this.fromObject(ja);
		return this;
	}

	/**
	 * 从指定位置(第三个参数)开始，拿指定列(第二个参数)加载excel数据
	 * 
	 * @param filename
	 * @param columnsArray
	 * @param startRow
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename, String columnsArray, int startRow)
			throws AppException {
		this.fromExcel(filename, columnsArray, startRow, -1);
		return this;
	}

	/**
	 * 从第0行开始，拿指定列(第二个参数)加载excel数据（指定列为空则顺序取）
	 * 
	 * @param filename
	 * @param columnsArray
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename, String columnsArray)
			throws AppException {
		// Starts at row 0; a null or empty column list falls back to the current columns.
		this.fromExcel(filename, columnsArray, 0);
		return this;
	}

	/**
	 * 从指定位置(第二个参数)开始,到结束行(第三个参数)加载excel数据（列顺序取）
	 * 
	 * @param filename
	 * @param startRow
	 * @param endRow
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename, int startRow, int endRow)
			throws AppException {
		this.fromExcel(filename, null, startRow, endRow);
		return this;
	}

	/**
	 * 从指定位置(第二个参数)加载excel数据（列顺序取）
	 * 
	 * @param filename
	 * @param startRow
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename, int startRow) throws AppException {
		this.fromExcel(filename, null, startRow, -1);
		return this;
	}

	/**
	 * 加载excel数据（列顺序取，第0行开始）
	 * 
	 * @param filename
	 * @return
	 * @throws AppException
	 */
	public HList fromExcel(String filename) throws AppException {
		this.fromExcel(filename, null);
		return this;
	}

	/**
	 * 从指定位置(第四个参数)开始，按分隔符(第二个参数)拿指定列(第三个参数)加载text数据，到结束行(第五个参数)
	 * 
	 * @param filename
	 * @param ce
	 * @param columnsArray
	 * @param startRow
	 * @param endRow
	 * @return
	 * @throws AppException
	 */
	public HList fromText(String filename, String ce, String columnsArray,
			int startRow, int endRow) throws AppException {
		JSONArray ja = new JSONArray();
		File f = new File(filename);
		String[] columnsArr = null;
		// With no list, the current column names are used. Otherwise a comma list such as
		// "name,,age" maps field 0 to name, skips field 1 (empty name) and maps field 2 to age.
		if ((columnsArray == null) || (columnsArray.equals(""))) {
			columnsArr = this.getColumnsArray();
		} else {
			columnsArr = columnsArray.split(",");
		}
		if (startRow == -1) {
			startRow = 0;
		}
		String strLine = "";
		int i = -1;
		// A missing file raises no error: the rows end up replaced by an empty list.
		if (f.exists()) {
			InputStream is = null;
			try {
				is = new FileInputStream(f);
				// Lines are decoded as GBK.
				InputStreamReader isr = new InputStreamReader(is, "GBK");
				BufferedReader br = new BufferedReader(isr);
				while ((strLine = br.readLine()) != null) {
					i++;
					if (i < startRow) {
						continue;
					}
					if ((endRow != -1) && (i > endRow)) {
						break;
					}
					JSONObject jo = new JSONObject();
					// ce is a regular expression for String.split, so a delimiter like "|" must be
					// escaped; split also drops trailing empty fields.
					String strs[] = strLine.split(ce);
					// Fields beyond the column list, and columns beyond the line's fields, are
					// both left out of the row.
					for (int j = 0; (j < strs.length) && (j < columnsArr.length); j++) {
						if (!columnsArr[j].equals("")) {
							String data = strs[j];
							jo.put(columnsArr[j], data);
						}
					}
					ja.add(jo);
				}
				br.close();
				isr.close();
				is.close();
			} catch (FileNotFoundException fnfe) {
				throw new AppException("\u627e\u4e0d\u5230\u5bf9\u5e94\u7684text\u6587\u4ef6\uff01", fnfe);
			} catch (IOException ioe) {
				throw new AppException("\u89e3\u6790\u5bf9\u5e94\u7684text\u6587\u4ef6\u51fa\u9519\uff01", ioe);
			} finally {
				// The close in finally also covers the case where reading threw before the closes
				// above.
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
					}
				}
			}
		}
		this.fromObject(ja);
		return this;
	}

	/**
	 * 从指定位置(第四个参数)开始，按分隔符(第二个参数)拿指定列(第三个参数)加载text数据
	 * 
	 * @param filename
	 * @param ce
	 * @param columnsArray
	 * @param startRow
	 * @return
	 * @throws AppException
	 */
	public HList fromText(String filename, String ce, String columnsArray,
			int startRow) throws AppException {
		this.fromText(filename, ce, columnsArray, startRow, -1);
		return this;
	}

	/**
	 * 按分隔符(第二个参数)拿指定列(第三个参数)加载text数据（指定列为空则顺序取）
	 * 
	 * @param filename
	 * @param ce
	 * @param columnsArray
	 * @return
	 * @throws AppException
	 */
	public HList fromText(String filename, String ce, String columnsArray)
			throws AppException {
		this.fromText(filename, ce, columnsArray, -1);
		return this;
	}

	/**
	 * 按分隔符载入text数据（列顺序取，第0行开始）
	 * 
	 * @param filename
	 * @param ce
	 * @return
	 * @throws AppException
	 */
	public HList fromText(String filename, String ce) throws AppException {
		this.fromText(filename, ce, null);
		return this;
	}

	/**
	 * 按制表符载入text数据（列顺序取，第0行开始）
	 * 
	 * @param filename
	 * @return
	 * @throws AppException
	 */
	public HList fromText(String filename) throws AppException {
		// Tab is the default delimiter.
		this.fromText(filename, "\t");
		return this;
	}

	/**
	 * Loads DBF records as rows, mapping fields by position to the given comma-separated names or
	 * to the current column names. startRow -1 means 0, endRow -1 means no end, and endRow is
	 * inclusive.
	 */
	public HList fromDbf(String filename, String columnsArray, int startRow,
			int endRow) throws AppException {
		JSONArray ja = new JSONArray();
		String[] columnsArr = null;
		if ((columnsArray == null) || (columnsArray.equals(""))) {
			columnsArr = this.getColumnsArray();
		} else {
			columnsArr = columnsArray.split(",");
		}
		if (startRow == -1) {
			startRow = 0;
		}

		InputStream in = null;
		try {
			in = new FileInputStream(filename);
			DBFReader reader = new DBFReader(in);
			int i = -1;
			int keys = reader.getFieldCount();
			// Only the first min(names, fields) positions are copied: 5 names against 3 fields
			// fill 3 columns, and 2 names against 3 fields drop the third field.
			int keysl = (int) NumberUtil.compareMin(new double[]{columnsArr.length, keys});// 最小长度
			Object[] rowValues;
			while ((rowValues = reader.nextRecord()) != null) {
				i++;
				// Records before startRow are still read, just not kept.
				if (i < startRow)
					continue;
				if ((endRow != -1) && (i > endRow))
					break;
				JSONObject jo = new JSONObject();
				for (int j = 0; j < keysl; j++) {
					jo.put(columnsArr[j], rowValues[j]);
				}
				ja.add(jo);
			}

		} catch (FileNotFoundException fnfe) {
			throw new AppException("\u627e\u4e0d\u5230\u5bf9\u5e94\u7684dbf\u6587\u4ef6\uff01", fnfe);
		} catch (Exception ie) {
			// Any other failure, including a reader error, is wrapped with its cause.
			throw new AppException("\u89e3\u6790\u5bf9\u5e94\u7684dbf\u6587\u4ef6\u51fa\u9519\uff01", ie);
		} finally {
			try {
				in.close();
			} catch (Exception ie) {
			}
		}
		// Replaces the rows; the loaded rows carry no rowstatus.
		this.fromObject(ja);
		return this;
	}

	/**
	 * 从指定位置(第三个参数)开始，拿指定列(第二个参数)加载dbf数据
	 * 
	 * @param filename
	 * @param columnsArray
	 * @param startRow
	 * @return
	 * @throws AppException
	 */
	public HList fromDbf(String filename, String columnsArray, int startRow)
			throws AppException {
		this.fromDbf(filename, columnsArray, startRow, -1);
		return this;
	}

	/**
	 * 从第0行开始，拿指定列(第二个参数)加载dbf数据
	 * 
	 * @param filename
	 * @param columnsArray
	 * @return
	 * @throws AppException
	 */
	public HList fromDbf(String filename, String columnsArray)
			throws AppException {
		this.fromDbf(filename, columnsArray, 0);
		return this;
	}

	/**
	 * 从指定位置(第二个参数)开始，到结束行(第三个参数)加载dbf数据（列顺序取）
	 * 
	 * @param filename
	 * @param startRow
	 * @param endRow
	 * @return
	 * @throws AppException
	 */
	public HList fromDbf(String filename, int startRow, int endRow)
			throws AppException {
		this.fromDbf(filename, null, startRow, endRow);
		return this;
	}

	/**
	 * 从指定位置(第二个参数)加载dbf数据（列顺序取）
	 * 
	 * @param filename
	 * @param startRow
	 * @return
	 * @throws AppException
	 */
	public HList fromDbf(String filename, int startRow) throws AppException {
		this.fromDbf(filename, null, startRow, -1);
		return this;
	}

	/**
	 * 加载dbf数据（列顺序取，第0行开始）
	 * 
	 * @param filename
	 * @return
	 * @throws AppException
	 */
	public HList fromDbf(String filename) throws AppException {
		this.fromDbf(filename, null);
		return this;
	}

	/**
	 * 根据expression过滤条件，返回满足条件的行组成的新HList。
	 * 
	 * @param expression
	 * @return
	 */
	public HList filter(String expression) {
		// 定义min和max需要的参数
		int rownumb = 0;
		// A row matches when the expression reads as true to StringUtil.strToBool after
		// substitution. [min:col] and [max:col] are replaced by column-wide values, and each [col]
		// by the row's string value. Matching indexes are collected and turned into a new HList.
		String nowe = "";
		String expressionNew = expression;
		// 过滤后结果
		JSONObject result = new JSONObject();
		// 将最小值最大值用具体值替换掉
		while (expressionNew.indexOf("min:", 0) >= 0) {
			// 找到min的位置
			rownumb = expressionNew.indexOf("min:", 0);
			// The column name runs from after "min:" to the next "]", so "[min:age]" gives "age".
			String coum = expressionNew.substring(rownumb + 4, expressionNew
				.indexOf("]", rownumb));
			String minval = "--";// "--"用来标识还没有找到最小值
			// Values are compared as strings with compareTo, so "10" sorts before "9"; numbers
			// only order correctly when they have equal width.
			for (int k = 0; k < this.jsonArray.size(); k++) {
				String prev = nowe;
				nowe = getString(coum, k);
				if (!prev.equals("") && prev.compareTo(nowe) < 0) {
					if (ObjectUtil.equals(minval, "--")) {
						minval = prev;
					} else if (prev.compareTo(minval) < 0) {
						minval = prev;
					}
				} else if (minval.compareTo(nowe) > 0 || minval.equals("--")) {
					minval = nowe;
				}
			}
			// Every occurrence of the same token is replaced at once, which ends the loop once no
			// "min:" remains; with no rows the token becomes "--".
			expressionNew = expressionNew.replace("[min:" + coum + "]", minval);
			
		}
		while (expressionNew.indexOf("max:", 0) >= 0) {
			// 找到max的位置
			rownumb = expressionNew.indexOf("max:", 0);
			String coum = expressionNew.substring(rownumb + 4, expressionNew
				.indexOf("]", rownumb));
			String maxval = "--";
			for (int k = 0; k < this.jsonArray.size(); k++) {
				String value = getString(coum, k);
				// Keeps the greatest string by compareTo: values "3", "12" and "7" give "7".
				if (maxval.equals("--") || maxval.compareTo(value) < 0) {
					maxval = value;
				}
			}
			expressionNew = expressionNew.replace("[max:" + coum + "]", maxval);
		}
		for (int i = 0; i < jsonArray.size(); i++) {
			// 将[]依次替换为当前行的值，再用strToBool计算
			String id = expressionNew;
			while (id.indexOf("[", 0) >= 0) {
				int idflag = id.indexOf("[", 0);// 定义[的位置
				String ids = id.substring(idflag + 1, id.indexOf("]", idflag));
				// The partly filled expression is tested after each replacement, so a row is taken
				// as soon as any intermediate text reads as true. "([a]=1)" with a = "1" becomes
				// "(1=1)".
				id = id.replace("[" + ids + "]", getString(ids, i));
				// 如果表达式为true，则选取该行
				if (StringUtil.strToBool(id)) {
					// The keys are row indexes; the stored value is not read.
					result.put(i, "F");
				}
			}
		}
		// Overwrites any earlier filter result. getHList copies those rows into a new HList that
		// has no types, labels or query settings.
		getBufferHashMap().put(KEY_FILTER, result);
		return this.getHList(KEY_FILTER);
	}

	/**
	 * 筛选后重新设置当前HList的JSONArray对象
	 * 
	 * @param expression
	 * @return
	 */
	public HList filterToThis(String expression) {
		// fromObject copies the filtered rows into a new array, which replaces this list's rows.
		this.fromObject(this.filter(expression));
		return this;
	}

	/**
	 * 从指定行开始查找满足expression的第一行，返回行号。没找到返回-1
	 * 
	 * @param expression
	 * @param minios
	 * @return
	 */
	public int find(String expression, int minios) {
		int rownumb = 0;
		String nowe = "";
		int value = -1;// 默认没找到返回-1
		// Does the same [min:]/[max:] substitution as filter, then scans from minios and returns
		// the first row whose partly filled expression reads as true.
		String expressionnew = expression;
		while (expressionnew.indexOf("min:", 0) >= 0) {
			// 找到min的位置
			rownumb = expressionnew.indexOf("min:", 0);
			String coum = expressionnew.substring(rownumb + 4, expressionnew
				.indexOf("]", rownumb));
			String minval = "--";
			for (int k = 0; k < this.jsonArray.size(); k++) {
				String prev = nowe;
				nowe = getString(coum, k);
				if (!prev.equals("") && prev.compareTo(nowe) < 0) {
					if (ObjectUtil.equals(minval, "--")) {
						minval = prev;
					} else if (prev.compareTo(minval) < 0) {
						minval = prev;
					}
				} else if (minval.compareTo(nowe) > 0 || minval.equals("--")) {
					minval = nowe;
				}
			}
			expressionnew = expressionnew.replace("[min:" + coum + "]", minval);
		}
		while (expressionnew.indexOf("max:", 0) >= 0) {
			// 找到max的位置
			rownumb = expressionnew.indexOf("max:", 0);
			String coum = expressionnew.substring(rownumb + 4, expressionnew
				.indexOf("]", rownumb));
			String maxval = "--";
			for (int k = 0; k < this.jsonArray.size(); k++) {
				nowe = getString(coum, k);
				if (maxval.equals("--") || maxval.compareTo(nowe) < 0) {
					maxval = nowe;
				}
			}
			expressionnew = expressionnew.replace("[max:" + coum + "]", maxval);
		}
		// Rows before minios are skipped; a minios at or past the row count returns -1.
		for (int i = minios; i < jsonArray.size(); i++) {
			// 将[]依次替换为当前行的值，再用strToBool计算
			String id = expressionnew;
			while (id.indexOf("[", 0) >= 0) {
				int idflag = id.indexOf("[", 0);// 定义[的位置
				String ids = id.substring(idflag + 1, id.indexOf("]", idflag));
				id = id.replace("[" + ids + "]", getString(ids, i));
				// 如果表达式为true，则返回该行
				if (StringUtil.strToBool(id)) {
					value = i;
					return value;
				}
			}
		}
		return value;
	}

	/**
	 * 查找满足expression的第一行，返回行号。没找到返回-1
	 * 
	 * @param expression
	 * @return
	 */
	public int find(String expression) {
		return this.find(expression, 0);
	}

	/**
	 * 获取指定范围的行数据转为HList返回
	 * 
	 * @param starint
	 *            （起始行号，第一行为0）
	 * @param endint
	 *            （结束行号，不包含）
	 * @return
	 * @throws AppException
	 */
	public HList getRowHList(int starint, int endint) throws AppException {
		// endint is exclusive: getRowHList(1,3) copies rows 1 and 2.
		HList hl = new HList();
		for (int i = starint; i < endint; i++) {
			// add(Object) goes through add(HList), which sets rowstatus "I" on each copied row, so
			// the subset reads as new rows if it is saved.
			hl.add(getJSONArray().get(i));
		}
		// The type and label arrays are the same objects as this list's, so label changes made
		// through either list show in both.
		hl.setBufferJSONArray(KEY_TYPES, this.getBufferJSONArray(KEY_TYPES));
		hl.setBufferJSONArray(KEY_LABELS, this
				.getBufferJSONArray(KEY_LABELS));
		return hl;
	}

	/**
	 * 获取指定行的数据转为HList返回
	 * 
	 * @param intindex
	 *            （行号，第一行为0）
	 * @return
	 * @throws AppException
	 */
	public HList getRowHList(int intindex) throws AppException {
		return getRowHList(intindex, intindex + 1);
	}

	/**
	 * 获取指定行指定列的值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public Object get(String colum, int index) throws AppException {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			// "rownum" is a pseudo-column: row index 0 gives 1, and the data is not read.
			return index + 1;
		}
		Object result = null;
		// getType returns null when no types are declared, which selects the raw-value path.
		String coltype = getType(colum);
		// 自动分析
		if (coltype == null) {
			result = jsonArray.getJSONObject(index).get(colum);
			// A JSONObject value is a serialized date. It is returned as a Date if getDate can
			// parse it, and as its string form otherwise.
			if (result instanceof JSONObject)
				try {
					// 如果是日期类型，则尝试转Date，否则最后转String
					result = getDate(colum, index);
				} catch (Exception e) {
					result = getString(colum, index);
				}
		} else {
			// 有类型定义时，Date、Number转化实际类型，其他转String
			if (coltype.equalsIgnoreCase("Number")) {
				// Declared types decide the Java type: "Number" gives Double, "Date" gives Date,
				// and anything else gives String.
				result = getDouble(colum, index);
			} else if (coltype.equalsIgnoreCase("Date")) {
				result = getDate(colum, index);
			} else {
				result = getString(colum, index);
			}
		}
		return result;
	}

	/**
	 * 获取第一行指定列的值
	 * 
	 * @param colum
	 * @return
	 * @throws AppException
	 */
	public Object get(String colum) throws AppException {
		return get(colum, 0);
	}

	/**
	 * 获取指定行指定列的字符串值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public String getString(String colum, int index) {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			return index + 1 + "";
		}
		String value = "";
		try {
			// A missing row or column throws inside the try and leaves value as "".
			value = ObjectUtil.nvl(jsonArray.getJSONObject(index).getString(
				colum), "").toString().trim();
			// 是日期json对象则转为yyyy-mm-dd hh:mm:ss，否则报异常直接返回上面的值
			JSONObject vo = JSONObject.fromObject(value);
			String y = String.valueOf(vo.getLong("year") + 1900);
			String mo = String.valueOf(vo.getLong("month") + 1);
			mo = StringUtil.leftPad(mo, 2, "0");
			String da = vo.getString("date");
			da = StringUtil.leftPad(da, 2, "0");
			String h = vo.getString("hours");
			h = StringUtil.leftPad(h, 2, "0");
			String mi = vo.getString("minutes");
			mi = StringUtil.leftPad(mi, 2, "0");
			String se = vo.getString("seconds");
			se = StringUtil.leftPad(se, 2, "0");
			value = y + "-" + mo + "-" + da + " " + h + ":" + mi + ":" + se;
		} catch (Exception e) {
		}
		return value;
	}

	/**
	 * 获取第一行指定列的字符串值
	 * 
	 * @param colum
	 * @return
	 */
	public String getString(String colum) {
		return getString(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的字符串值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public String getString(String colum, String expression) {
		// find picks the row; null means no row matched, unlike the index form, which returns "".
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getString(colum, index);
		}
	}

	/**
	 * 获取指定行指定列的字符串值（不去空格）
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public String getStringWithoutTrim(String colum, int index) {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			return index + 1 + "";
		}
		try {
			// Unlike getString, there is no date conversion and no trimming; a missing value gives
			// "".
			String value = ObjectUtil.nvl(jsonArray.getJSONObject(index)
				.getString(colum), "").toString();
			return value;
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 获取第一行指定列的字符串值（不去空格）
	 * 
	 * @param colum
	 * @return
	 */
	public String getStringWithoutTrim(String colum) {
		return getStringWithoutTrim(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的字符串值（不去空格），找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public String getStringWithoutTrim(String colum, String expression) {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getStringWithoutTrim(colum, index);
		}
	}

	/**
	 * 获取指定行指定列的长整型值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public Long getLong(String colum, int index) {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			return (long) (index + 1);
		}
		try {
			// json-lib also converts numeric text; a missing or unconvertible value gives null.
			return jsonArray.getJSONObject(index).getLong(colum);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取第一行指定列的长整型值
	 * 
	 * @param colum
	 * @return
	 */
	public Long getLong(String colum) {
		return getLong(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的长整型值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public Long getLong(String colum, String expression) {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getLong(colum, index);
		}
	}

	/**
	 * 获取指定行指定列的整数值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public Integer getInt(String colum, int index) {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			return index + 1;
		}
		try {
			// A missing or unconvertible value gives null.
			return jsonArray.getJSONObject(index).getInt(colum);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取第一行指定列的整数值
	 * 
	 * @param colum
	 * @return
	 */
	public Integer getInt(String colum) {
		return getInt(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的整数值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public Integer getInt(String colum, String expression) {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getInt(colum, index);
		}
	}

	/**
	 * 获取指定行指定列的小数值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public Double getDouble(String colum, int index) {
		// 行号列
		if (ObjectUtil.equals(colum, "rownum")) {
			return (double) (index + 1);
		}
		try {
			// Numeric text converts; a missing or unconvertible value gives null.
			return jsonArray.getJSONObject(index).getDouble(colum);
		} catch (Exception e) {
		}
		return null;
	}

	/**
	 * 获取第一行指定列的小数值
	 * 
	 * @param colum
	 * @return
	 */
	public Double getDouble(String colum) {
		return getDouble(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的小数值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public Double getDouble(String colum, String expression) {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getDouble(colum, index);
		}
	}


	/**
	 * 获取指定行指定列的布尔值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 */
	public Boolean getBoolean(String colum, int index) {
		try {
			// Native booleans are read directly. On failure, the text "true" or "1" counts as
			// true, and anything else, including a missing column, is false. "rownum" has no
			// special case here.
			return jsonArray.getJSONObject(index).getBoolean(colum);
		} catch (Exception e) {
			try {
				String value = jsonArray.getJSONObject(index).getString(colum);
				// 字符串"true"或"1"也认为是true
				if (ObjectUtil.equals(value, "true")
						|| ObjectUtil.equals(value, "1")) {
					return true;
				} else {
					return false;
				}
			} catch (Exception ex) {
				// 没有值或无法识别的值都是false
				return false;
			}

		}
	}

	/**
	 * 获取第一行指定列的布尔值
	 * 
	 * @param colum
	 * @return
	 */
	public Boolean getBoolean(String colum) {
		return getBoolean(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的布尔值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 */
	public Boolean getBoolean(String colum, String expression) {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getBoolean(colum, index);
		}
	}

	/**
	 * 获取指定行指定列的Date时间值
	 * 
	 * @param colum
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public Date getDate(String colum, int index) throws AppException {
		// getString has already turned a stored date object into padded "yyyy-mm-dd hh:mm:ss"
		// text, and DateUtil.toDate receives that text; an empty value gives null.
		String value = getString(colum, index);
		if (ObjectUtil.equals(value, "")) {
			return null;
		} else {
			try {
				// 是日期json对象则先转为日期字符串，否则报异常直接用上面的值
				JSONObject vo = JSONObject.fromObject(value);
				String y = String.valueOf(vo.getLong("year") + 1900);
				String mo = String.valueOf(vo.getLong("month") + 1);
				String da = vo.getString("date");
				String h = vo.getString("hours");
				String mi = vo.getString("minutes");
				String se = vo.getString("seconds");
				value = y + "-" + mo + "-" + da + " " + h + ":" + mi + ":" + se;
			} catch (Exception e) {
			}
			return DateUtil.toDate(value);
		}
	}

	/**
	 * 获取第一行指定列的Date时间值
	 * 
	 * @param colum
	 * @return
	 * @throws AppException
	 */
	public Date getDate(String colum) throws AppException {
		return getDate(colum, 0);
	}

	/**
	 * 获取满足expression的第一行指定列的Date时间值，找不到返回null
	 * 
	 * @param colum
	 * @param expression
	 * @return
	 * @throws AppException
	 */
	public Date getDate(String colum, String expression) throws AppException {
		int index = find(expression);
		if (index == -1) {
			return null;
		} else {
			return getDate(colum, index);
		}
	}

	/**
	 * 计算复杂表达式，找到需要的所有参数，放入表达式进行计算
	 * @param expression
	 * @param rownum
	 * @return
	 * @throws AppException
	 */
	public double calc(String expression, int rownum) throws AppException {
		ExpressionEvaluate eval = new ExpressionEvaluate();
		// Each variable name the evaluator reports is bound to this row's numeric value, with a
		// missing or non-numeric cell as 0.0.
		eval.parse(expression);
		List variableList = eval.getVariables();
		for (int j = 0; j < variableList.size(); j++) {
			String strName = (String) variableList.get(j);
			// A name reported with a leading minus sign is bound without it, so "-b" binds column
			// b.
			if (strName.substring(0, 1).equals("-")) {
				strName = strName.substring(1);
			}
			eval
				.addVariable(strName, ObjectUtil.nvl(this.getDouble(strName,
						rownum), 0.0));
		}
		double result = eval.evaluate();
		return result;
	}

	/**
	 * 计算复杂表达式，找到需要的所有参数，放入表达式进行计算(第一行)
	 * @param expression
	 * @return
	 * @throws AppException
	 */
	public double calc(String expression) throws AppException {
		return calc(expression, 0);
	}

	/**
	 * 计算复杂表达式（在满足condition的第一行），找不到行返回0
	 * @param expression
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public double calc(String expression, String condition)
			throws AppException {
		int index = find(condition);
		if (index == -1) {
			// No matching row yields 0 instead of an exception.
			return 0;
		} else {
			return calc(expression, index);
		}
	}

	/**
	 * 计算复杂表达式值是否为true（结果为1）
	 * @param expression
	 * @param rownum
	 * @return
	 * @throws AppException
	 */
	public boolean calcBoolean(String expression, int rownum)
			throws AppException {
		// The comparison is exact: only a result of 1.0 is true, so 2 and 0.999 are false.
		return this.calc(expression, rownum) == 1;
	}

	/**
	 * 计算复杂表达式值是否为true（第一行）
	 * @param expression
	 * @return
	 * @throws AppException
	 */
	public boolean calcBoolean(String expression) throws AppException {
		return calcBoolean(expression, 0);
	}

	/**
	 * 计算复杂表达式值是否为true（在满足condition的第一行），找不到行返回false
	 * @param expression
	 * @param condition
	 * @return
	 * @throws AppException
	 */
	public boolean calcBoolean(String expression, String condition)
			throws AppException {
		int index = find(condition);
		if (index == -1) {
			return false;
		} else {
			return calcBoolean(expression, index);
		}
	}

	/**
	 * 获取列清单数组，从第一行开始
	 * 
	 * @return
	 */
	public String[] getColumnsArray() {
		// Declared types take precedence over the data: with types for {a,b} and rows holding
		// {a,c}, the result is [a,b].
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_TYPES);
		if ((fromPage != null) && (!fromPage.isEmpty())) {
			// 去掉rowstatus列
			Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
			List<String> allcol = new ArrayList();
			for (int i = 0; i < colsObj.length; i++) {
				// rowstatus is bookkeeping, not data, so it is left out.
				if (!ObjectUtil.equals(colsObj[i], "rowstatus")) {
					allcol.add(colsObj[i].toString());
				}
			}
			String[] colarr = new String[allcol.size()];
			allcol.toArray(colarr);
			return colarr;
		} else {
			fromPage = getJSONArray();
			if ((fromPage != null) && (!fromPage.isEmpty())) {
				Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
				List<String> allcol = new ArrayList();
				for (int i = 0; i < colsObj.length; i++) {
					if (!ObjectUtil.equals(colsObj[i], "rowstatus")) {
						allcol.add(colsObj[i].toString());
					}
				}
				String[] colarr = new String[allcol.size()];
				allcol.toArray(colarr);
				return colarr;
			} else {
				// Returns null, not an empty array, when neither types nor rows exist, so callers
				// that loop over the result must check for null.
				return null;
			}
		}
	}

	/**
	 * 获取列清单数组（用于CmPageModel动态增加页面元素），从第一行开始
	 * 
	 * @return
	 */
	public String[] getPageModelColumnsArray() {
		// Returns null when "Data" appears after the first character of id, as in "personData"; a
		// null or empty id, or one starting with "Data", falls through. Columns come from labels
		// first, then from row 0.
		if (!(id == null || ObjectUtil.equals(id, "") || id.indexOf("Data") <= 0)) {
			// id中包含Data的数据源，返回空
			return null;
		}
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_LABELS);
		if ((fromPage != null) && !fromPage.isEmpty()) {
			// 去掉rowstatus列
			Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
			List<String> allcol = new ArrayList();
			for (int i = 0; i < colsObj.length; i++) {
				if (!ObjectUtil.equals(colsObj[i], "rowstatus")) {
					allcol.add(colsObj[i].toString());
				}
			}
			String[] colarr = new String[allcol.size()];
			allcol.toArray(colarr);
			return colarr;
		} else {
			fromPage = getJSONArray();
			if ((fromPage != null) && !fromPage.isEmpty()) {

				Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
				List<String> allcol = new ArrayList();
				for (int i = 0; i < colsObj.length; i++) {
					if (!ObjectUtil.equals(colsObj[i], "rowstatus")) {
						allcol.add(colsObj[i].toString());
					}
				}
				String[] colarr = new String[allcol.size()];
				allcol.toArray(colarr);
				return colarr;
			} else {
				return null;
			}
		}
	}

	/**
	 * 获取列清单数组，筛选掉包含_combo的列
	 * 
	 * @return
	 */
	public String[] getPageModelColumnsArrayWithoutCombo() {
		// Follows the same rules as getPageModelColumnsArray and also drops names containing
		// "_combo", such as "sex_combo".
		if (!(id == null || ObjectUtil.equals(id, "") || id.indexOf("Data") <= 0)) {
			// id中包含Data的数据源，返回空
			return null;
		}
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_LABELS);
		if ((fromPage != null) && !fromPage.isEmpty()) {
			// 去掉rowstatus列
			Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
			List<String> allcol = new ArrayList();
			for (int i = 0; i < colsObj.length; i++) {
				if ((!ObjectUtil.equals(colsObj[i], "rowstatus"))
						&& (String.valueOf(colsObj[i]).indexOf("_combo") < 0)) {
					allcol.add(colsObj[i].toString());
				}
			}
			String[] colarr = new String[allcol.size()];
			allcol.toArray(colarr);
			return colarr;
		} else {
			fromPage = getJSONArray();
			if ((fromPage != null) && !fromPage.isEmpty()) {

				Object[] colsObj = fromPage.getJSONObject(0).names().toArray();
				List<String> allcol = new ArrayList();
				for (int i = 0; i < colsObj.length; i++) {
					if ((!ObjectUtil.equals(colsObj[i], "rowstatus"))
							&& (String.valueOf(colsObj[i]).indexOf("_combo") < 0)) {
						allcol.add(colsObj[i].toString());
					}
				}
				String[] colarr = new String[allcol.size()];
				allcol.toArray(colarr);
				return colarr;
			} else {
				return null;
			}
		}
	}

	/**
	 * 获取列清单分割字符串，从第一行开始
	 * 
	 * @return
	 */
	public String getColumnsSplitString() {
		return StringUtil.arrayToSplitString(getColumnsArray());
	}

	/**
	 * 获取列清单分割字符串，从第一行开始
	 * 
	 * @param seq
	 * @return
	 */
	public String getColumnsSplitString(String seq) {
		return StringUtil.arrayToSplitString(getColumnsArray(), seq);
	}

	/**
	 * 列是否存在,存在为true,不存在为false
	 * 
	 * @param column
	 * @return
	 * @throws AppException
	 */
	public boolean isColumn(String column) throws AppException {
		// Checks the names from getColumnsArray, so a column declared in types counts even when
		// there are no rows.
		if (StringUtil.arrayIndexOf(this.getColumnsArray(), column) == -1) {
			return false;
		} else {
			return true;
		}

	}

	/**
	 * 列清单中是否有某一个列以指定字符开头
	 * 
	 * @param prefix
	 * @return
	 */
	public boolean isColumnStartWith(String prefix) throws AppException {
		if (StringUtil.arrayIndexStartWith(this.getColumnsArray(), prefix) == -1) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 返回第一个以指定字符开头的列名，没有返回""
	 * 
	 * @param prefix
	 * @return
	 */
	public String getColumnStartWith(String prefix) throws AppException {
		// Draws from the page-model list without _combo columns, unlike isColumnStartWith, which
		// uses getColumnsArray.
		String[] arr = this.getPageModelColumnsArrayWithoutCombo();
		int index = StringUtil.arrayIndexStartWith(arr, prefix);
		if (index == -1) {
			return "";
		} else {
			return arr[index];
		}
	}

	/**
	 * 返回所有以指定字符开头的列名
	 * 
	 * @param prefix
	 * @return
	 */
	public String[] getColumnsArrayStartWith(String prefix) throws AppException {
		List<String> list = new ArrayList<String>();
		String[] arr = this.getColumnsArray();
		int index = -1;
		while (true) {
			// Each search starts just after the previous hit: [x_a, y, x_b] with prefix "x" yields
			// [x_a, x_b].
			index = StringUtil.arrayIndexStartWith(arr, prefix, index + 1);
			if (index != -1) {
				list.add(arr[index]);
			} else {
				break;
			}
		}
		// An empty array is returned, not null.
		if (list.size() == 0) {
			return new String[0];
		} else {
			String[] arr2 = new String[list.size()];
			list.toArray(arr2);
			return arr2;
		}
	}

	/**
	 * 获取指定列的声明类型
	 * 
	 * @param colum
	 * @return
	 * @throws AppException
	 */
	public String getType(String colum) throws AppException {
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_TYPES);
		// Returns null when no types are declared; get() then inspects raw values.
		if (fromPage == null) {
			return null;
		}
		try {
			// The declared name is normalized, so "NUMBER" becomes "Number".
			String result = StringUtil.toFirstUpperOtherLowerCase(fromPage
					.getJSONObject(0).getString(colum));
			return result;
		} catch (Exception e) {
			// 没有声明类型时按第一行的值判断，包含对日期类型的处理
			String result = ObjectUtil.getType(jsonArray.getJSONObject(0).get(
					colum));
			if (ObjectUtil.equals(result, "JSONObject")) {
				try {
					this.getDate(colum);
					result = "Date";
				} catch (Exception e1) {
					result = "String";
				}
			}
			return StringUtil.toFirstUpperOtherLowerCase(result);
		}
	}

	/**
	 * 获取指定列的声明标签
	 * 
	 * @param colum
	 * @return
	 * @throws AppException
	 */
	public String getLabel(String colum) throws AppException {
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_LABELS);
		// Returns null when no labels are declared at all, and "" when labels exist but this
		// column has none.
		if (fromPage == null || fromPage.isEmpty()) {
			return null;
		}
		JSONObject jo = fromPage.getJSONObject(0);
		try {
			return jo.getString(colum);
		} catch (Exception e) {
		}
		return "";
	}

	/**
	 * 获取当前HList（key为this）或缓存中指定key对应行组成的HList
	 * 
	 * @param key
	 * @return
	 */
	public HList getHList(String key) {
		HList hl;
		// "this" in any letter case returns this very instance, not a copy.
		if (key.equalsIgnoreCase(KEY_THIS)) {
			hl = this;
		} else {
			// 非this
			JSONArray hlJsonArray = new JSONArray();
			// The buffer entry must be a JSONObject whose keys are row indexes, as filter stores
			// under "filter"; rows come out in that object's key order.
			Iterator it = ((JSONObject) bufferHashMap.get(key)).keys();
			while (it.hasNext()) {
				Integer index = Integer.valueOf(it.next().toString());
				hlJsonArray.add(getJSONArray().get(index));
			}

			hl = new HList(hlJsonArray);
		}
		return hl;
	}

	/**
	 * 获取当前对象
	 * 
	 * @return
	 */
	public HList getHList() {
		return getHList(KEY_THIS);
	}


	/**
	 * 获取指定行的rowstatus
	 * 
	 * @param rownum
	 * @return
	 */
	public String getRowstatus(int rownum) {
		// Gives "" for a row without rowstatus.
		return getString("rowstatus", rownum);
	}

	/**
	 * 获取第一行的rowstatus
	 * 
	 * @return
	 */
	public String getRowstatus() {
		return getString("rowstatus", 0);
	}

	/**
	 * 设置指定行的rowstatus
	 * 
	 * @param value
	 * @param rownum
	 * @return
	 */
	public HList setRowstatus(String value, int rownum) {
		set("rowstatus", value, rownum);
		return this;
	}

	/**
	 * 设置第一行的rowstatus
	 * 
	 * @param value
	 * @return
	 */
	public HList setRowstatus(String value) {
		set("rowstatus", value, 0);
		return this;
	}

	/**
	 * 更改或新增指定行指定列的值
	 * 
	 * @param colum
	 * @param value
	 * @param index
	 * @return
	 */
	public HList set(String colum, Object value, int index) {
		// Negative indexes are ignored.
		if (index < 0) {
			return this;
		}
		JSONObject jo;
		boolean add = false;
		try {
			// An index past the last row makes getJSONObject throw. The new row is then appended
			// at the end rather than at index: with 2 rows, set(c,v,5) fills row 2.
			jo = jsonArray.getJSONObject(index);
		} catch (Exception e) {
			jo = new JSONObject();
			add = true;
		}
		if (value == null) {
			// null is stored as "" so the key still exists.
			jo.put(colum, "");// 给指定位置填空
		} else {
			jo.put(colum, value);// 给指定位置放值
		}
		if (add) {// 新增一行
			// A new row is marked "I" unless the column being written is rowstatus itself or the
			// id is "divsql".
			if ((!ObjectUtil.equals(colum, "rowstatus"))
					&& (!ObjectUtil.equals(this.getId(), "divsql"))) {
				jo.put("rowstatus", ROWSTATUS_INSERT);
			}
			jsonArray.add(jo);
		} else {// 放值到已存在的一行
			if ((!ObjectUtil.equals(colum, "rowstatus"))
					&& (!ObjectUtil.equals(this.getId(), "divsql"))) {// 放的不是rowstatus列时，非新增状态的行置为更改状态
				// An existing row becomes "U" unless it is already "I", so new rows stay inserts
				// after later edits; writing the rowstatus column skips this step.
				if (!ObjectUtil.equals(getRowstatus(index), ROWSTATUS_INSERT)) {
					jo.put("rowstatus", ROWSTATUS_UPDATE);
				}
			}
		}
		return this;
	}

	public HList set(String colum, Object value) {
		this.set(colum, value, 0);
		return this;
	}

	/**
	 * 设置满足expression的第一行指定列的值
	 * 
	 * @param colum
	 * @param value
	 * @param expression
	 * @return
	 */
	public HList set(String colum, Object value, String expression) {
		int index = find(expression);
		if (index != -1) {
			set(colum, value, index);
		}
		return this;
	}

	/**
	 * 从另一个HList按列名逐行拷贝到当前HList（当前HList行数不够时，剩余行新增）
	 * 
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public HList set(HList hl) throws AppException {
		// Columns come from the source's getColumnsArray and values come through get, so declared
		// types shape what is copied.
		String[] cols = hl.getColumnsArray();
		for (int i = 0; i < hl.getRowCount(); i++) {
			// 如果当前行号不存在，则剩余行全部新增
			if (i >= this.getRowCount()) {
				// Source rows past this list's length are appended in one step, and add marks them
				// "I".
				this.add(hl.getRowHList(i, hl.getRowCount()));
				break;
			}
			for (int j = 0; j < cols.length; j++) {
				String coln = cols[j];
				// Existing rows are updated column by column, which marks them "U" unless they are
				// already "I".
				this.set(coln, hl.get(coln, i), i);
			}
		}
		return this;
	}

	/**
	 * 将指定hl第一行各列的值设置到当前HList的所有行
	 * 
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public HList setToAllRows(HList hl) throws AppException {
		// Row 0 of hl is copied into every row here, so hl needs at least one row.
		String[] cols = hl.getColumnsArray();
		for (int j = 0; j < cols.length; j++) {
			String coln = cols[j];
			Object obj = hl.get(coln, 0);
			for (int i = 0; i < this.getRowCount(); i++) {
				this.set(coln, obj, i);
			}
		}
		return this;
	}

	/**
	 * 从另一个HList新增行到当前HList的末尾
	 * 
	 * @param hl
	 * @return
	 * @throws AppException
	 */
	public HList add(HList hl) throws AppException {
		return add(hl, this.getRowCount());
	}

	/**
	 * 从另一个HList新增行到当前HList的指定行
	 * 
	 * @param hl
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList add(HList hl, int index) throws AppException {
		// Rows are inserted at index, then every inserted row gets rowstatus "I", replacing any
		// status it carried.
		jsonArray.addAll(index, hl.getJSONArray());
		for (int i = index; i < (index + hl.getRowCount()); i++) {
			this.setRowstatus(ROWSTATUS_INSERT, i);
		}
		return this;
	}

	/**
	 * 从能被转为jsonarray的对象新增行到当前HList末尾
	 * 
	 * @param obj
	 * @return
	 * @throws AppException
	 */
	public HList add(Object obj) throws AppException {
		// The fromObject rules apply: JSON text, arrays, lists or another HList.
		return this.add(new HList().fromObject(obj));
	}

	/**
	 * 从能被转为jsonarray的对象新增行到当前HList指定行
	 * 
	 * @param obj
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList add(Object obj, int index) throws AppException {
		return this.add(new HList().fromObject(obj), index);
	}

	/**
	 * 从字符串按字符串转HList方法新增行到当前HList末尾
	 * 
	 * @param sqlstr
	 * @return
	 * @throws AppException
	 */
	public HList add(String sqlstr) throws AppException {
		// The constructor either parses JSON text or runs the string as a query, so add("select
		// ...") appends the query results as new rows.
		return this.add(new HList(sqlstr));
	}

	/**
	 * 从字符串按字符串转HList方法新增行到当前HList指定行
	 * 
	 * @param sqlstr
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList add(String sqlstr, int index) throws AppException {
		return this.add(new HList(sqlstr), index);
	}

	/**
	 * 从当前HList末尾新增一行（仅有列名，列值为空）。
	 * 
	 * @return
	 */
	public HList add() {
		return this.add(jsonArray.size());
	}

	/**
	 * 在指定位置新增一行（仅有列名，列值为空）。
	 * 
	 * @param index
	 * @return
	 */
	public HList add(int index) {
		JSONObject jo = new JSONObject();
		// With no known columns, the new row holds only rowstatus "I".
		String[] cols = this.getColumnsArray();
		for (int j = 0; cols != null && j < cols.length; j++) {
			jo.put(cols[j], "");
		}
		jsonArray.add(index, jo);// 放到指定位置
		this.setRowstatus(ROWSTATUS_INSERT, index);// 设置为新增状态
		return this;
	}

	/**
	 * 移除指定范围的行
	 * 
	 * @param startrow
	 * @param endrow
	 * @return
	 */
	public HList removeRow(int startrow, int endrow) {
		// Each pass removes the row at startrow because later rows shift down: removeRow(1,3) on
		// five rows drops original rows 1 and 2. Passes past the end do nothing.
		for (int i = startrow; i < endrow; i++) {
			if (startrow < jsonArray.size()) {
				jsonArray.remove(startrow);
			}
		}
		return this;
	}

	/**
	 * 移除指定行
	 * 
	 * @param index
	 * @return
	 */
	public HList removeRow(int index) {
		return this.removeRow(index, index + 1);
	}

	/**
	 * 删除指定列
	 * 
	 * @param colname
	 * @return
	 */
	public HList removeCol(String colname) {
		for (int i = 0; i < this.jsonArray.size(); i++) {
			// The column is removed from the data rows only; declared types and labels keep it.
			jsonArray.getJSONObject(i).remove(colname);
		}
		return this;
	}

	/**
	 * 返回行总数
	 * 
	 * @return
	 */
	public int getRowCount() throws AppException {
		return jsonArray.size();
	}

	/**
	 * 获取缓存HashMap
	 * 
	 * @return
	 */
	public HashMap<String, Object> getBufferHashMap() {
		// Created on first use, so a list that never needs side data allocates none.
		if (bufferHashMap == null) {
			bufferHashMap = new HashMap<String, Object>();
		}
		return bufferHashMap;
	}

	/**
	 * 获取缓存中的JSONArray
	 * 
	 * @param key
	 * @return
	 * @throws AppException
	 */
	public JSONArray getBufferJSONArray(String key) throws AppException {
		Object arr = getBufferHashMap().get(key);
		if (arr == null) {
			return null;
		} else {
			JSONArray result;
			// A single stored object is wrapped in a new one-element array. A stored JSONArray is
			// returned itself, so edits to it reach the buffer.
			if (arr instanceof JSONArray) {
				result = (JSONArray) arr;
			} else {
				result = new JSONArray();
				result.add(arr);
			}
			return result;
		}

	}

	/**
	 * 设置缓存中的JSONArray
	 * 
	 * @param key
	 * @param arr
	 * @return
	 */
	public HList setBufferJSONArray(String key, JSONArray arr) {
		// Stores the array itself, not a copy.
		getBufferHashMap().put(key, arr);
		return this;
	}

	/**
	 * 设置当前grid的指定列的监控事件（相当于页面onchange事件）
	 * 
	 * @param colname
	 */
	public HList setTriggerOnChange(String colname) throws AppException {
		// Queues a front-end call that names this list's id and the column.
		this.setOpPage("triggerOnChange('" + getId() + "','" + colname + "')");
		return this;
	}

	/**
	 * 增加一段返回给前台执行的操作脚本
	 * 
	 * @param script
	 * @return
	 */
	public HList setOpPage(String script) throws AppException {
		// Scripts accumulate in call order under opPage; nothing here clears them except reset.
		boolean init = false;
		JSONArray opPageJSONArray = (JSONArray) getBufferHashMap().get(
			KEY_OP_PAGE);
		if (opPageJSONArray == null) {
			opPageJSONArray = new JSONArray();
			init = true;
		}
		opPageJSONArray.add(script);
		if (init) {
			getBufferHashMap().put(KEY_OP_PAGE, opPageJSONArray);
		}
		return this;
	}

	/**
	 * 设置数据源指定列的指定属性的值
	 * 
	 * @param colname
	 * @param itemattribute
	 *            （readonly、required、visible、disabled其中一个）
	 * @param value
	 * @throws AppException
	 */
	public HList setOpItem(String colname, String itemattribute, String value)
			throws AppException {
		String[] valuearray = {"readonly", "required", "visible", "disabled"};
		// The attribute is checked case-insensitively against the four names. value is inserted
		// unquoted, so it must be a script literal such as true or false.
		if (StringUtil.arrayIndexOfIgnorCase(valuearray, itemattribute) == -1) {
			throw new AppException("\u4f20\u5165\u64cd\u4f5c\u7b26\u51fa\u9519\uff1a" + itemattribute + "\uff0c\u5fc5\u987b\u4e3a"
					+ StringUtil.arrayToString(valuearray) + "\u5176\u4e2d\u4e00\u4e2a");
		}
		// setOpItem("age","readonly","true") on id "grid1" queues
		// opItem('grid1','age','readonly',true).
		this.setOpPage("opItem('" + getId() + "','" + colname + "','"
				+ itemattribute + "'," + value + ")");
		return this;
	}

	/**
	 * 设置数据源的各列的某一属性值
	 * 
	 * @param itemattribute
	 * @param value
	 * @throws AppException
	 */
	public HList setOpItemAll(String itemattribute, String value)
			throws AppException {
		String[] valuearray = {"readonly", "required", "visible", "disabled"};
		if (StringUtil.arrayIndexOfIgnorCase(valuearray, itemattribute) == -1) {
			throw new AppException("\u4f20\u5165\u64cd\u4f5c\u7b26\u51fa\u9519\uff1a" + itemattribute + "\uff0c\u5fc5\u987b\u4e3a"
					+ StringUtil.arrayToString(valuearray) + "\u5176\u4e2d\u4e00\u4e2a");
		}
		this.setOpPage("opItemAll('" + getId() + "','" + itemattribute + "',"
				+ value + ")");
		return this;
	}

	/**
	 * 设置数据源指定列的label值，同时修改缓存中的label
	 * 
	 * @param colname
	 * @param label
	 * @throws AppException
	 */
	public HList setOpItemLabel(String colname, String label)
			throws AppException {
		this.setOpPage("opItemLabel('" + getId() + "','" + colname + "','"
				+ label + "')");
		// Also updates the label buffer so later getLabel calls match the page; without declared
		// labels, only the script is queued.
		JSONArray fromPage = (JSONArray) getBufferHashMap().get(KEY_LABELS);
		if ((fromPage != null) && !fromPage.isEmpty()) {
			fromPage.getJSONObject(0).put(colname, label);
			return this;
		} else {
			return this;
		}
	}


	/**
	 * 设置数据源指定列的指定属性值
	 * 
	 * @param colname
	 * @param attribute
	 * @param value
	 * @throws AppException
	 */
	public HList setOpItemAttribute(String colname, String attribute,
			String value) throws AppException {
		// Values here are quoted but not escaped.
		this.setOpPage("opItemAttribute('" + getId() + "','" + colname + "','"
				+ attribute + "','" + value + "')");
		return this;
	}

	/**
	 * 设置数据源指定列的指定样式属性值
	 * 
	 * @param colname
	 * @param attribute
	 * @param value
	 * @throws AppException
	 */
	public HList setOpItemStyleAttribute(String colname, String attribute,
			String value) throws AppException {
		this.setOpPage("opItemStyleAttribute('" + getId() + "','" + colname + "','"
				+ attribute + "','" + value + "')");
		return this;
	}

	/**
	 * 设置当前grid的合计信息
	 * 
	 * @param msg
	 * @return
	 */
	public HList setSumMsg(String msg) throws AppException {
		this.setOpPage("setSumMsg('" + getId() + "','"
				+ msg.replace("'", "\\'") + "')");
		return this;
	}

	/**
	 * 设置数据源按指定列排序
	 * 
	 * @param colname
	 * @return
	 */
	public HList setDoSort(String colname) throws AppException {
		this.setOpPage("doSort(\"" + getId() + "\",\"" + colname + "\")");
		return this;
	}

	// 加密sql：有[]时只加密[]中的内容并去掉[]，否则加密整个语句
	private String encryptBrackets(String sqlstr) throws AppException {
		String tempStr;
		if (sqlstr.indexOf("[") != -1) {
			// Each pass replaces the leftmost [ through the first ] with the encrypted inner text:
			// "a[b]c" becomes "a" + encrypt("b") + "c".
			while (sqlstr.indexOf("[") != -1) {
				tempStr = sqlstr.substring(sqlstr.indexOf("[") + 1, sqlstr
					.indexOf("]"));
				tempStr = SQLUtil.encrypt(tempStr);
				sqlstr = sqlstr.substring(0, sqlstr.indexOf("["))
						+ tempStr
						+ sqlstr.substring(sqlstr.indexOf("]") + 1);
			}
		} else {
			// 对全部语句进行加密
			sqlstr = SQLUtil.encrypt(sqlstr);
		}
		return sqlstr;
	}

	// 设置数据源指定列的下拉筛选项，sql中[]之间为参数，其余部分加密后传给前台
	public HList setSelectFilter(String item, String value, String sqlstr)
			throws AppException {
		// 有页面模型且为select语句时，直接加载下拉数据
		if (pageModel != null && sqlstr.startsWith("select ")) {
			// With a page model and text starting with "select " (lower case, one space), the data
			// is loaded now, and value is used as the code type.
			this.setSelectFilterDataSql(item, value, sqlstr);
		} else {

			// 当前处理段（加密后的语句加上[]参数）
			String tempStr = "";
			// 已处理的语句
			String tempSqlstr = "";
			// 待处理的整个语句
			String temp2Str = "";
			// 最后一个]之后剩余的语句
			String conditionStr = "";
			// Bracketed parts stay in clear as parameters while the text between them is
			// encrypted: "select x from t where a=[p] and b=1" becomes encrypt("select x from t
			// where a=") + "[p]" + encrypt(" and b=1").
			if (sqlstr.indexOf("[") != -1) {
				temp2Str = sqlstr;

				tempSqlstr = "";
				int index = 0;
				while (temp2Str.indexOf("[", index) != -1) {
					// conditionStr holds everything after the current closing bracket; after the
					// last pass it is the tail that still needs encrypting.
					conditionStr = temp2Str.substring(temp2Str.indexOf("]",
						index) + 1);
					tempStr = this.encryptBrackets(temp2Str.substring(index,
						temp2Str.indexOf("[", index)))
							+ "["
							+ temp2Str.substring(temp2Str.indexOf("[", index) + 1,
								temp2Str.indexOf("]", index)) + "]";
					tempSqlstr = tempSqlstr + tempStr;
					// index moves past the processed, already encrypted part, so the next search
					// starts in the untouched remainder that temp2Str now carries.
					index += tempStr.length();
					temp2Str = tempSqlstr + conditionStr;
				}
				if (!ObjectUtil.equals(conditionStr, "")) {
					temp2Str = tempSqlstr + this.encryptBrackets(conditionStr);
				}
				sqlstr = temp2Str;
				// The parameter form also passes the grid id.
				tempSqlstr = "setSelectFilterWithParams(\"" + getId() + "\",\""
						+ item + "\",\"" + value + "\",null,\"" + sqlstr + "\")";
			} else {
				// 对语句进行加密
				sqlstr = this.encryptBrackets(sqlstr);
				tempSqlstr = "setSelectFilter(\"" + item + "\",\"" + value
						+ "\",null,\"" + sqlstr + "\")";
			}
			this.setOpPage(tempSqlstr);
		}
		return this;
	}

	// 传入值不需要后台加密
	public HList setSelectFilterNew(String item, String value, String sqlstr)
			throws AppException {
		// 当前处理段（语句加上[]参数）
		String tempStr = "";
		// 已处理的语句
		String tempSqlstr = "";
		// 待处理的整个语句
		String temp2Str = "";
		// 最后一个]之后剩余的语句
		String conditionStr = "";
		// Segments the text the same way as setSelectFilter, but passes segments through
		// removeBrackets instead of encrypting them.
		if (sqlstr.indexOf("[") != -1) {

			temp2Str = sqlstr;

			tempSqlstr = "";
			int index = 0;
			while (temp2Str.indexOf("[", index) != -1) {
				conditionStr = temp2Str.substring(temp2Str.indexOf("]",
					index) + 1);
				tempStr = this.removeBrackets(temp2Str.substring(index,
					temp2Str.indexOf("[", index)))
						+ "["
						+ temp2Str.substring(temp2Str.indexOf("[", index) + 1,
							temp2Str.indexOf("]", index)) + "]";
				tempSqlstr = tempSqlstr + tempStr;
				index += tempStr.length();
				temp2Str = tempSqlstr + conditionStr;
			}
			if (!ObjectUtil.equals(conditionStr, "")) {
				temp2Str = tempSqlstr + this.removeBrackets(conditionStr);
			}
			sqlstr = temp2Str;
			tempSqlstr = "setSelectFilterWithParams(\"" + getId() + "\",\""
					+ item + "\",\"" + value + "\",null,\"" + sqlstr + "\")";
		} else {
			sqlstr = this.removeBrackets(sqlstr);
			tempSqlstr = "setSelectFilterNew(\"" + item + "\",\"" + value
					+ "\",null,\"" + sqlstr + "\")";

		}
		this.setOpPage(tempSqlstr);
		return this;
	}

	// 去掉sql中的[]，保留其中的内容
	private String removeBrackets(String sqlstr) throws AppException {
		if (sqlstr.indexOf("[") != -1) {
			String tempStr;
			// "a[b]c" becomes "abc".
			while (sqlstr.indexOf("[") != -1) {
				tempStr = sqlstr.substring(sqlstr.indexOf("[") + 1, sqlstr
					.indexOf("]"));
				sqlstr = sqlstr.substring(0, sqlstr.indexOf("["))
						+ tempStr
						+ sqlstr.substring(sqlstr.indexOf("]") + 1);
			}
		}
		return sqlstr;
	}

	public HList setSelectFilter(String select_id, String value, String sql,
			boolean needClear, boolean needShowMore) throws AppException {
		// encryptBrackets consumes the brackets and encrypts their contents.
		String returnSql = this.encryptBrackets(sql);
		String sqlstr;
		if (returnSql.indexOf("[") != -1) {
			sqlstr = "setSelectFilterWithParams(\"" + getId() + "\",\""
					+ select_id + "\",\"" + value + "\",null,\"" + returnSql
					+ "\")";
		} else {
			// needClear and needShowMore are appended as script booleans.
			sqlstr = "setSelectFilter(\"" + select_id + "\",\"" + value
					+ "\",null,\"" + returnSql + "\"," + needClear + ","
					+ needShowMore + ")";
		}
		this.setOpPage(sqlstr);
		return this;
	}

	public HList setSelectFilter(String select_id, String value, String sql,
			boolean needClear, boolean needShowMore, boolean cache)
			throws AppException {
		String returnSql = this.encryptBrackets(sql);
		String sqlstr;
		if (returnSql.indexOf("[") != -1) {
			sqlstr = "setSelectFilterWithParams(\"" + getId() + "\",\""
					+ select_id + "\",\"" + value + "\",null,\"" + returnSql
					+ "\")";
		} else {
			sqlstr = "setSelectFilter(\"" + select_id + "\",\"" + value
					+ "\",null,\"" + returnSql + "\"," + needClear + ","
					+ needShowMore + "," + cache + ")";
		}
		this.setOpPage(sqlstr);
		return this;
	}

	/**
	 * 设置下拉框data数据Json
	 * 
	 * @param select_id
	 * @param selectOpData
	 * @return
	 * @throws AppException
	 */
	public HList setSelectData(String select_id, HList selectOpData)
			throws AppException {
		// The option rows are embedded as a JSON array literal.
		this.setOpPage("setSelectData(\"" + select_id + "\","
				+ selectOpData.toString() + ")");
		return this;
	}

	public HList setSelectData(String select_id, HList selectOpData,
			boolean needClear, boolean needShowMore) throws AppException {
		this.setOpPage("setSelectData(\"" + select_id + "\","
				+ selectOpData.toString() + "," + needClear + "," + needShowMore + ")");
		return this;
	}	

	public HList setSelectData(String select_id, HList selectOpData,
			boolean needClear, boolean needShowMore, boolean cache)
			throws AppException {
		this.setOpPage("setSelectData(\"" + select_id + "\","
				+ selectOpData.toString() + "," + needClear + ","
				+ needShowMore + "," + cache + ")");
		return this;
	}
	
	/**
	 * 设置下拉框data数据Json
	 * 
	 * @param select_id
	 * @param selectOpData
	 * @return
	 * @throws AppException
	 */
	public HList setSelectData(String select_id, String selectOpData)
			throws AppException {
		// The string goes through the HList constructor, so it may be JSON text or a query whose
		// results become the options.
		this.setOpPage("setSelectData(\"" + select_id + "\","
				+ new HList(selectOpData).toString() + ")");
		return this;
	}

	/**
	 * 设置下拉框data数据Json
	 */
	public HList setSelectData(String select_id, String selectOpData,
			boolean needClear, boolean needShowMore) throws AppException {
		this.setOpPage("setSelectData(\"" + select_id + "\","
				+ new HList(selectOpData).toString() + "," + needClear
				+ "," + needShowMore + ")");
		return this;
	}

	/**
	 * 设置下拉框data数据Json
	 */
	public HList setSelectData(String select_id, String selectOpData,
			boolean needClear, boolean needShowMore, boolean cache)
			throws AppException {
		this.setOpPage(
			"setSelectData(\"" + select_id + "\","
					+ new HList(selectOpData).toString() + "," + needClear
					+ "," + needShowMore + "," + cache + ")");
		return this;
	}

	/**
	 * 设置下拉框增加"全部"选项
	 * 
	 * @param colname
	 * @return
	 * @throws AppException
	 */
	public HList setSelectAddAllAsItem(String colname) throws AppException {
		// Strips a qualifier before the last dot, so "grid1.sex" becomes "sex"; a name with a
		// leading dot is kept as is.
		if (colname.indexOf(".") > 0) {
			colname = colname.substring(colname.lastIndexOf(".") + 1);
		}
		this.setOpPage("addAllAsItemForSelect(\"" + colname + "\")");
		return this;
	}

	/**
	 * 设置下拉框默认值为第一项
	 * 
	 * @param colname
	 * @return
	 * @throws AppException
	 */
	public HList setSelectDefault(String colname) throws AppException {
		return this.setSelectDefault(colname, 0);
	}

	/**
	 * 设置下拉框默认值
	 * 
	 * @param colname
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList setSelectDefault(String colname, int index)
			throws AppException {
		if (colname.indexOf(".") > 0) {
			colname = colname.substring(colname.lastIndexOf(".") + 1);
		}
		// index is the option position; the one-argument overload passes 0.
		this.setOpPage("setSelectDefault(\"" + colname + "\"," + index + ")");
		return this;
	}

	/**
	 * 设置Grid的全选显示值<br>
	 * 设置后，PageGrid获取getSelectedHList时会返回所有行
	 * 
	 * @param colname
	 * @param showornull
	 */
	public HList setSelectAll(String colname, boolean showornull)
			throws AppException {
		if (colname.indexOf(".") > 0) {
			colname = colname.substring(colname.lastIndexOf(".") + 1);
		}
		this.setOpPage("setSelectAll(\"" + getId() + "\",\"" + colname + "\","
				+ showornull + ")");
		// Requires a selectall entry with at least one row already in the buffer; the flag is
		// stored there for getSelectAll.
		JSONArray hll = (JSONArray) getBufferHashMap().get(KEY_SELECTALL);
		hll.getJSONObject(0).put(colname, showornull);
		return this;
	}

	/**
	 * 获取Grid的全选显示值（true或false），没有设置过返回null
	 * 
	 * @param colname
	 * @return
	 */
	public Boolean getSelectAll(String colname) throws AppException {
		if (colname.indexOf(".") > 0) {
			colname = colname.substring(colname.lastIndexOf(".") + 1);
		}
		// Returns null when the flag was never set; otherwise it is read with the getBoolean
		// rules.
		JSONArray hl = (JSONArray) getBufferHashMap().get(KEY_SELECTALL);
		if (hl == null) {
			return null;
		} else {
			HList hll = new HList();
			hll.fromObject(hl);
			return hll.getBoolean(colname);
		}
	}

	/**
	 * 返回所有或选中的数据<br>
	 * PageGrid设置了全选时重新查询并返回全部，否则过滤出选中的行
	 * 
	 * @throws AppException
	 */
	public HList getSelectedHList(String colname, HList filter)
			throws AppException {
		if (this.isPageGrid() && Boolean.TRUE.equals(getSelectAll(colname))) {
			// With select-all on a page grid, the stored statement is rerun through a new HList.
			// That HList has no divType, so it fetches every matching row, not one page.
			HList hl = new HList(getSql(), filter);
			for (int i = 0; i < hl.getRowCount(); i++) {
				// These query rows carry no rowstatus, so set marks each of them "U" while writing
				// true.
				hl.set(colname, true, i);
			}
			return hl;
		} else {
			// Otherwise only loaded rows whose column reads as true are returned.
			return filter("([" + colname + "]=true)");
		}
	}

	/**
	 * 按getSelectedHList规则，返回所有或选中的数据
	 * 
	 * @throws AppException
	 */
	public HList getSelectedHListToThis(String colname, HList filter)
			throws AppException {
		this.fromObject(getSelectedHList(colname, filter));
		return this;
	}

	/**
	 * 重置所有行的rowstatus状态为空
	 * 
	 * @return
	 * @throws AppException
	 */
	public HList resetRowstatus() throws AppException {
		for (int i = 0; i < this.getRowCount(); i++) {
			// null is stored as "", which clears each status; because the column is rowstatus, no
			// "U" marking follows.
			setRowstatus(null, i);
		}
		return this;
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @param saveMode
	 * @param deleteIfAllCheckColumns
	 * @param resetAfter
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns, String keyColumnns,
			String saveMode, String deleteIfAllCheckColumns, boolean resetAfter)
			throws AppException {
		// An empty list returns 0 before the permission check and without touching the session.
		if (getRowCount() == 0) {
			if (SysConst.getServerShowSql()) {
				PrintUtil
					.sysprint(saveMode + " " + table
							+ " \u7ed3\u675f\uff1a\u884c\u6570\u4e3a0\uff0c\u4e0d\u505a\u5904\u7406\uff1a"
							+ "\nupdateColumns: " + updateColumns
							+ " ,keyColumnns: " + keyColumnns);
			}
			return 0;
		} else {
			// 检测表操作权限
			if (!HUtil.canDeal(this, table)) {
				throw new AppException("\u64cd\u4f5c\u53d7\u63a7\u7684\u8868\u3010" + table
						+ "\u3011\u5f02\u5e38\uff0c\u53ea\u5141\u8bb8\u901a\u8fc7\u8c03\u7528\u539f\u5b50\u4e1a\u52a1\u6765\u64cd\u4f5c\u53d7\u63a7\u7684\u8868\u3002");
			}
			int whocount = 0;
			String showSqlStr = "";
			// updateColumns is a ;-separated list of "col" or "col=expr". For "name;age=:age+1"
			// the update gets "name=:name,age=:age+1" and the insert gets "(name,age)
			// values(:name,:age+1)"; the bind names that SQLUtil.getSqlBindColArray finds in each
			// value are collected for binding.
			String[] updateColumnsArr = updateColumns.split(";");
			List<String> keyColumnsArrList = new ArrayList<String>();
			List<String> updateColumnsArrList = new ArrayList<String>();
			List<String> insertColumnsArrList = new ArrayList<String>();
			String updateStr = "";
			String insertColumnsStr = "";
			String insertValuesStr = "";
			HSession sess = HUtil.getHSession();
			for (int i = 0; i < updateColumnsArr.length; i++) {
				// 获取值的传入格式
				String updateColumn = updateColumnsArr[i];
				String nameStr = null;
				String valueStr = null;
				int tempplace = updateColumn.indexOf("=");
				if (tempplace == -1) {
					// 只传入列名，按同名参数绑定
					nameStr = updateColumn;
					valueStr = ":" + updateColumn;
				} else {
					// 传入了列名=值表达式
					nameStr = updateColumn.substring(0, tempplace);
					valueStr = updateColumn.substring(tempplace + 1);
				}
				updateStr += "," + nameStr + "=" + valueStr;
				insertColumnsStr += "," + nameStr;
				insertValuesStr += "," + valueStr;
				// An expression without a colon, such as a database function, adds no bind names.
				if (valueStr.indexOf(":") >= 0) {
					String[] valueStrArr = SQLUtil.getSqlBindColArray(valueStr);
					for (int j = 0; j < valueStrArr.length; j++) {
						updateColumnsArrList.add(valueStrArr[j]);
						insertColumnsArrList.add(valueStrArr[j]);
					}
				}
			}
			// Strips the leading comma from each built list.
			updateStr = updateStr.substring(1);
			insertColumnsStr = insertColumnsStr.substring(1);
			insertValuesStr = insertValuesStr.substring(1);

			String keyColumnsStr = "";
			// With no key columns the where clause is rownum=0, which matches no rows, so count
			// checks give 0 and updates or deletes change nothing.
			String defaultWhereStr = " where rownum=0";
			// 判断keycolumn如果没有比较符，默认加上=
			String keysplitstring[] = {"=", ">", "<", " "};
			if (keyColumnns != null) {
				String[] keyColumnsArr = keyColumnns.split(";");
				for (int i = 0; i < keyColumnsArr.length; i++) {
					String keyColumn = keyColumnsArr[i];
					// A key with no =, >, < or space gets "=:name" appended: "id;ver>:v" becomes
					// "where id=:id and ver>:v".
					int tempplaceflag = keyColumn.indexOf(keysplitstring[0]);
					for (int j = 0; j < keysplitstring.length
							&& tempplaceflag == -1; j++) {
						tempplaceflag = keyColumn.indexOf(keysplitstring[j]);
					}
					if (tempplaceflag == -1) {
						keyColumn = keyColumn + "=:" + keyColumn;
					}
					keyColumnsStr += " and " + keyColumn;
					// Key bind names also go into the update list because the update's where
					// clause needs them; the insert list does not get them.
					if (keyColumn.indexOf(":") >= 0) {
						String[] keyColumnsArrArr = SQLUtil
							.getSqlBindColArray(keyColumn);
						for (int k = 0; k < keyColumnsArrArr.length; k++) {
							keyColumnsArrList.add(keyColumnsArrArr[k]);
							updateColumnsArrList.add(keyColumnsArrArr[k]);
						}
					}
				}
				// substring(5) drops the first " and ".
				keyColumnsStr = " where " + keyColumnsStr.substring(5);
			} else {
				keyColumnsStr = defaultWhereStr;
			}
			String whosql = "select count(*) from " + table + keyColumnsStr;// 查询是否存在
			String sql = "update " + table + " set " + updateStr + keyColumnsStr;// 更新
			String sqlBak = "insert into " + table + "(" + insertColumnsStr
					+ ") values(" + insertValuesStr + ")";// 插入
			String deletesql = "delete from " + table + keyColumnsStr;
			// Each statement is prepared once and rebound for every row.
			Query whoqy = sess.createSQLQuery(whosql);
			Query qy = sess.createSQLQuery(sql);
			Query qyBak = sess.createSQLQuery(sqlBak);
			Query deleteqy = sess.createSQLQuery(deletesql);
			int count = this.getRowCount();// 行数
			// 显示sql时用到的参数
			HashMap<String, Object> sqlparames = null;
			for (int i = 0; i < count; i++) {

				String rstatus = this.getRowstatus(i);
				boolean isUpdate = false;
				boolean isInsert = false;
				boolean isDelete = false;
				// 指定的检查列都为空时，执行delete
				if (deleteIfAllCheckColumns != null) {
					// A row is deleted when every listed column exists and is empty; a missing
					// column cancels the delete. A value such as ";" splits to no names, which
					// also cancels it.
					String[] deleteColumnsArr = deleteIfAllCheckColumns
							.split(";");
					boolean allColumnsEmpty = true;
					if (deleteColumnsArr.length == 0) {
						allColumnsEmpty = false;
					}
					for (int k = 0; k < deleteColumnsArr.length; k++) {
						String colname = deleteColumnsArr[k];
						if (!this.isColumn(colname)
								|| !ObjectUtil.equals(this.getString(colname, i),
										"")) {
							allColumnsEmpty = false;
							break;
						}
					}
					if (allColumnsEmpty) {
						isDelete = true;
					}
				}
				// Deletion takes precedence: a row chosen for deletion is neither inserted nor
				// updated.
				if (!isDelete) {
					if (ObjectUtil.equals(saveMode, SAVEMODE_INSERT_OR_UPDATE)
							|| ObjectUtil.equals(saveMode,
								SAVEMODE_INSERT_OR_NULL)
							|| ObjectUtil.equals(saveMode,
								SAVEMODE_UPDATE_OR_NULL)) {
						for (int j = 0; j < keyColumnsArrList.size(); j++) {
							String s = keyColumnsArrList.get(j);
							whoqy.setParameter(s, bindValue(ObjectUtil.nvl(
								this.get(s, i), "")));
						}
						// The count for this row's key values chooses the action. Zero means
						// insert for I/U and I/N; one or more means update for I/U and U/N; other
						// combinations leave the row alone.
						long t = Long.valueOf(whoqy.list().get(0).toString()).longValue();
						if (t == 0) {
							if (ObjectUtil
								.equals(saveMode, SAVEMODE_INSERT_OR_UPDATE)
									|| ObjectUtil.equals(saveMode,
										SAVEMODE_INSERT_OR_NULL)) {
								isInsert = true;
							}
						} else {
							if (ObjectUtil
								.equals(saveMode, SAVEMODE_INSERT_OR_UPDATE)
									|| ObjectUtil.equals(saveMode,
										SAVEMODE_UPDATE_OR_NULL)) {
								isUpdate = true;
							}
						}
					} else {
						if (ObjectUtil.equals(saveMode, SAVEMODE_INSERT)) {
							// 指定的新增
							isInsert = true;
						} else if (ObjectUtil.equals(saveMode, SAVEMODE_UPDATE)) {
							// 指定的更新
							isUpdate = true;
						} else {
							// 按当前行的rowstatus判断
							if (ObjectUtil.equals(rstatus, ROWSTATUS_UPDATE)) {
								isUpdate = true;
							} else if (ObjectUtil.equals(rstatus,
								ROWSTATUS_INSERT)) {
								isInsert = true;
							}
						}
					}
				}
				// Kept only to print the statement with its values when SQL display is on.
				sqlparames = new HashMap<String, Object>();
				if (isUpdate) {
					for (int j = 0; j < updateColumnsArrList.size(); j++) {
						String s = updateColumnsArrList.get(j);
						// Values are read through get, so declared Number columns arrive as Double
						// and bindValue turns whole ones into digit strings; missing cells bind as
						// "".
						Object nv = bindValue(ObjectUtil.nvl(this.get(s, i), ""));
						qy.setParameter(s, nv);
						if (SysConst.getServerShowSql()) {
							sqlparames.put(s, nv);
						}
					}
					if (SysConst.getServerShowSql()) {
						showSqlStr = SQLUtil.setSqlBindCol(sql, sqlparames);
						PrintUtil.sysprint("update\u5f00\u59cb\uff1a\n" + showSqlStr);
					}
					int temprint = qy.executeUpdate();
					whocount += temprint;
					if (SysConst.getServerShowSql()) {
						PrintUtil.sysprint("update\u7ed3\u675f\uff1a\u66f4\u65b0\u6761\u6570(" + temprint
								+ ")\uff1a\n" + showSqlStr);
					}
				} else if (isInsert) {// 插入数据
					for (int j = 0; j < insertColumnsArrList.size(); j++) {
						String s = insertColumnsArrList.get(j);
						Object nv = bindValue(ObjectUtil.nvl(this.get(s, i), ""));
						qyBak.setParameter(s, nv);
						if (SysConst.getServerShowSql()) {
							sqlparames.put(s, nv);
						}
					}
					if (SysConst.getServerShowSql()) {
						showSqlStr = SQLUtil.setSqlBindCol(sqlBak, sqlparames);
						PrintUtil.sysprint("insert\u5f00\u59cb\uff1a\n" + showSqlStr);
					}
					int temprint = qyBak.executeUpdate();
					whocount += temprint;
					if (SysConst.getServerShowSql()) {
						PrintUtil.sysprint("insert\u7ed3\u675f\uff1a\u63d2\u5165\u6761\u6570(" + temprint
								+ ")\uff1a\n" + showSqlStr);
					}
				} else if (isDelete) {// 删除数据
					for (int j = 0; j < keyColumnsArrList.size(); j++) {
						String s = keyColumnsArrList.get(j);
						Object nv = bindValue(ObjectUtil.nvl(this.get(s, i), ""));
						deleteqy.setParameter(s, nv);
						if (SysConst.getServerShowSql()) {
							sqlparames.put(s, nv);
						}
					}
					if (SysConst.getServerShowSql()) {
						showSqlStr = SQLUtil.setSqlBindCol(deletesql, sqlparames);
						PrintUtil.sysprint("delete\u5f00\u59cb\uff1a\n" + showSqlStr);
					}
					int temprint = deleteqy.executeUpdate();
					whocount += temprint;
					if (SysConst.getServerShowSql()) {
						PrintUtil.sysprint("delete\u7ed3\u675f\uff1a\u5220\u9664\u6761\u6570(" + temprint
								+ ")\uff1a\n" + showSqlStr);
					}
				}
				// 每隔20行及最后一行释放一次session缓存
				if (i % 20 == 0 || i == count - 1) {
					sess.flush();
					sess.clear();
				}
			}
			// With resetAfter, the statuses are cleared, so repeating a rowstatus-driven save does
			// nothing.
			if (resetAfter) {
				this.resetRowstatus();// 重置行状态标志
			}
			if (SysConst.getServerShowSql()) {
				PrintUtil.sysprint(saveMode + " " + table + " \u7ed3\u675f\uff1a\u5171\u5f71\u54cd\u6761\u6570("
						+ whocount + ")\uff1a\n" + "updateColumns: " + updateColumns
						+ " ,keyColumnns: " + keyColumnns);
			}
			// Returns the sum of rows affected across all executed statements.
			return whocount;
		}
	}

	public int save(String table, boolean isAuto, String keyColumnns,
			String saveMode, String deleteIfAllCheckColumns, boolean resetAfter)
			throws AppException {
		// isAuto chooses between the columns shared with the database table and all columns of
		// this list.
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns, keyColumnns, saveMode,
			deleteIfAllCheckColumns, resetAfter);
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @param saveMode
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns, String keyColumnns,
			String saveMode, boolean resetAfter) throws AppException {
		// No delete check is applied.
		return save(table, updateColumns, keyColumnns, saveMode, null,
			resetAfter);
	}

	public int save(String table, boolean isAuto, String keyColumnns,
			String saveMode, boolean resetAfter) throws AppException {
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns, keyColumnns, saveMode, null,
			resetAfter);
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @param saveMode
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns, String keyColumnns,
			String saveMode, String deleteIfAllCheckColumns)
			throws AppException {
		// resetAfter defaults to true.
		return save(table, updateColumns, keyColumnns, saveMode,
			deleteIfAllCheckColumns, true);
	}

	public int save(String table, boolean isAuto, String keyColumnns,
			String saveMode, String deleteIfAllCheckColumns)
			throws AppException {
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns, keyColumnns, saveMode,
			deleteIfAllCheckColumns, true);
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @param saveMode
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns, String keyColumnns,
			String saveMode) throws AppException {
		return save(table, updateColumns, keyColumnns, saveMode, true);
	}

	public int save(String table, boolean isAuto, String keyColumnns,
			String saveMode) throws AppException {
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns, keyColumnns, saveMode, true);
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns, String keyColumnns)
			throws AppException {
		// A null saveMode means rowstatus decides per row.
		return save(table, updateColumns, keyColumnns, null);
	}

	public int save(String table, boolean isAuto, String keyColumnns)
			throws AppException {
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns, keyColumnns, null);
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @param updateColumns
	 * @return
	 * @throws AppException
	 */
	public int save(String table, String updateColumns) throws AppException {
		// With no key columns, where rownum=0 applies, so only inserts of "I" rows take effect.
		return save(table, updateColumns, null);
	}

	public int save(String table, boolean isAuto) throws AppException {
		String updateColumns = resolveSaveColumns(table, isAuto);
		return save(table, updateColumns);
	}

	// 获取要保存的列：isAuto时取数据库表中存在且当前HList中也有的列，否则取当前HList的所有列
	private String resolveSaveColumns(String table, boolean isAuto)
			throws AppException {
		HList mdl = new HList();
		String updateColumns = "";
		if (isAuto) {
				// The dictionary queries below match on upper-case names, so the table name is
				// upper-cased first.
				table = table.toUpperCase();
				mdl.setSql("select column_name from user_tab_cols where table_name=:table_name");
				mdl.setSqlParam("table_name", table);
				// mdl keeps its sql params across retrieves, so each later query here still
				// carries the parameters set before it unless they are replaced.
				mdl.retrieve();
			// 当前用户中不存在时，通过同义词查找
			if (mdl.getRowCount() == 0) {
				// 私有同义词
				mdl
						.setSql("select table_owner,table_name,db_link from user_synonyms where synonym_name=:synonym_name");
				mdl.setSqlParam("synonym_name", table);
				mdl.retrieve();
				// Not found among the current user's tables: look for a private synonym first,
				// then a public one.
				if (mdl.getRowCount() == 0) {
					// 公共同义词
					mdl
							.setSql("select table_owner,table_name,db_link from all_synonyms where synonym_name=:synonym_name and owner='PUBLIC'");
					mdl.setSqlParam("synonym_name", table);
					mdl.retrieve();
					if (mdl.getRowCount() == 0) {
						throw new AppException("\u7cfb\u7edf\u4e2d\u65e0\u6b64\u8868\u6216\u65e0\u6743\u8bbf\u95ee\u6b64\u8868\uff08" + table
								+ "\uff09\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u68c0\u67e5\u662f\u5426\u6709\u95ee\u9898\uff01");
					}
				}
				// Columns are read from the synonym's target table and owner, with a suffix that
				// StringUtil.decode chooses from the synonym's db_link.
				mdl
						.setSql("select column_name from all_tab_cols"
								+ StringUtil.decode(mdl.getString("db_link"), new String[]{"", "",
									"@" + mdl.getString("db_link")})
								+ " where table_name=:table_name and owner=:owner");
				mdl.setSqlParam("table_name", mdl.getString("table_name"));
				mdl.setSqlParam("owner", mdl.getString("table_owner"));
				mdl.retrieve();
			}
			if (mdl.getRowCount() == 0) {
				throw new AppException("\u7cfb\u7edf\u4e2d\u65e0\u6b64\u8868\u6216\u65e0\u6743\u8bbf\u95ee\u6b64\u8868\uff08" + table
						+ "\uff09\uff0c\u8bf7\u8054\u7cfb\u7ba1\u7406\u5458\u68c0\u67e5\u662f\u5426\u6709\u95ee\u9898\uff01");
			} else {
				for (int j = 0; j < mdl.getRowCount(); j++) {
					String columnStr = mdl.getString("column_name", j)
							.toLowerCase();
					// Only database columns that also exist here are saved, lower-cased: table
					// columns ID, NAME and TS with list columns id and name give "id;name".
					if (isColumn(columnStr)) {
						updateColumns = updateColumns + ";" + columnStr;
					}
				}
				updateColumns = updateColumns.substring(1);
			}
		} else {
			// 保存当前HList的所有列
			updateColumns = getColumnsSplitString(";");
		}
		return updateColumns;
	}

	/**
	 * 直接save新增和更改的数据源所有行并返回保存结果条数
	 * 
	 * @param table
	 * @return
	 * @throws AppException
	 */
	public int save(String table) throws AppException {
		// Not auto, so every current column of this list is saved.
		return this.save(table, false);
	}

	/**
	 * 将以指定前缀开头的每一列（不含_combo列）各保存一次到指定表中，返回最后一次保存的条数。
	 * updateColumns和keyColumnns中的:prefix_key替换为列名前缀之后的部分，prefix_value替换为列名。
	 * 
	 * @param prefix
	 * @param table
	 * @param updateColumns
	 * @param keyColumnns
	 * @param saveMode
	 * @return
	 * @throws AppException
	 */
	public int saveRowsToColsArray(String prefix, String table,
			String updateColumns, String keyColumnns, String saveMode)
			throws AppException {
		int returnValue = 0;
		int prefixLength = prefix.length();
		String[] columns = getColumnsArrayStartWith(prefix);
		for (int i = 0; i < columns.length; i++) {
			String column = columns[i];
			if (!column.endsWith("_combo")) {
				// The key is the column name after the prefix and one more character: prefix "sal"
				// and column "sal_01" give "01".
				String key = column.substring(prefixLength + 1);
				// ":sal_key" becomes the literal '01' and "sal_value" becomes the column name, so
				// ":sal_value" binds to sal_01. The column is also passed as the delete check, so
				// rows where it is empty are deleted.
				returnValue = save(
					table,
					updateColumns.replace(":" + prefix + "_key", "'" + key
							+ "'").replace(prefix + "_value", column),
					keyColumnns.replace(":" + prefix + "_key", "'" + key + "'")
							.replace(prefix + "_value", column),
					saveMode, column);

			}
		}
		return returnValue;
	}

	/**
	 * 设置Grid滚动到指定的行
	 * 
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList setScrollToRow(int index) throws AppException {
		// Queues a script that scrolls the grid named by this list's id.
		this.setOpPage("scrollToRow(\"" + getId() + "\"," + index + ")");
		return this;
	}

	/**
	 * 设置Grid自动开始编辑指定行的指定列
	 * 
	 * @param colname
	 * @param index
	 * @return
	 * @throws AppException
	 */
	public HList setStartEditing(String colname, int index)
			throws AppException {
		// The focus flag script is queued first, so it runs before editing starts.
		this.setOpPage("commParams.hasSetFocus=true;");
		this.setOpPage("startEditing(\"" + getId() + "\",'" + colname + "',"
				+ index + ")");
		return this;
	}

	/**
	 * 设置Grid自动开始编辑第一行指定列
	 * 
	 * @param colname
	 * @return
	 * @throws AppException
	 */
	public HList setStartEditing(String colname) throws AppException {
		return this.setStartEditing(colname, 0);
	}

	/**
	 * 直接打印当前对象
	 */
	public void print() {
		PrintUtil.myprint(this.toString());
	}

	/**
	 * 直接打印当前对象
	 */
	public void print(String msg) {
		PrintUtil.myprint(msg + "\n" + this.toString());
	}

	public static void main(String[] args) throws AppException {
		SysConst.setServerShowSql(true);
		// With a=-1, b=-2 and c=-3, "a-b-c" evaluates to -1+2+3 = 4.
		HList hl = new HList("[{a:-1,b:-2,c:-3}]");
		System.out.println(hl.calc("a-b-c"));
	}

	// 通过页面模型中的下拉框控件加载下拉数据
	public void setSelectFilter(String item, String codeType,
			String aa100parentCode, String doadd) throws AppException {
		// Without a page model nothing happens; otherwise the combo is looked up as "<id>.<item>"
		// and RadowException is rethrown as AppException.
		if (pageModel != null) {
			try {
				Combo l = (Combo) pageModel
					.getPageElement(getId() + "." + item);
				l.loadDataForSelectStore(codeType.toUpperCase(), aa100parentCode, doadd);
			} catch (RadowException e) {
				throw new AppException(e.getMessage());
			}
		}
	}

	// 代码列表加载方法
	public void setSelectFilterData(String item, String codeType,
			String ownervalue) throws AppException {
		// The code list for the type and owner is converted to key/value pairs and queued as a
		// setSelectData script.
		List codelist = CodeManager.transListToKeyValueList2(CodeManager
			.getCodeList(codeType, ownervalue));
		this.setOpPage("setSelectData('" + item + "',"
				+ JSONArray.fromObject(codelist) + ")");
	}

	// sql数据加载方法
	public void setSelectFilterDataSql(String item, String codeType, String sql)
			throws AppException {
		// Works like setSelectFilterData, but the codes come from getCodeListBySql.
		List codelist = CodeManager.transListToKeyValueList2(this
			.getCodeListBySql(codeType, sql));
		this.setOpPage("setSelectData('" + item + "',"
				+ JSONArray.fromObject(codelist) + ")");
	}

	// 按sql查询代码列表
	public List getCodeListBySql(String codeType, String sql) {
		// The current login's aaa027 value, when present, narrows the codes to matching rows.
		String aaa027user = LoginManager.getCurrentAaa027();
		if (codeType != null && !codeType.equals("")) {
			// "1=1" lets the filters below be appended with "and"; a caller's sql must likewise
			// end at a point where " and ..." can follow.
			String querysql = "select * from v_aa10 where 1=1 ";
			boolean bindCodeType = true;
			if (sql != null && !sql.equals("")) {
				querysql = sql;
			}
			querysql = querysql + " and aaa100=:aaa100";
			boolean bindAaa027 = false;
			if (aaa027user != null && !aaa027user.equals("")) {
				querysql = querysql + " and aaa027 =:aaa027";
				bindAaa027 = true;
			}
			// Rows are mapped to VAa10, so the statement must select that entity's columns.
			Query query = HBUtil.getHBSession().createSQLQuery(querysql).addEntity(
				VAa10.class);
			if (bindCodeType) {
				query.setParameter("aaa100", codeType.toUpperCase());
			}
			if (bindAaa027) {
				query.setParameter("aaa027", aaa027user);
			}
			return query.list();
		}
		// Returns null when codeType is null or empty.
		return null;
	}

	public HttpServletRequest getRequest() {
		return request;
	}

	public void setRequest(HttpServletRequest request) {
		this.request = request;
	}

	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}

	public CmPageModel getPm() {
		return pageModel;
	}

	public void setPm(CmPageModel pageModel) {
		this.pageModel = pageModel;
	}
	
	public void resetJSONArray(JSONArray ja ){				
		// Replaces the rows with the given array without copying it; the buffer and all settings
		// stay.
		this.jsonArray = ja;				
		
	}
	

}
