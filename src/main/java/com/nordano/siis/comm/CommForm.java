/*
 * Holds a page's form state as a map from div names to HList tables, moves that state to and from
 * JSON strings, and turns server-side decisions into client script calls and JSP tag output.
 * getDiv is the central accessor: it creates missing divs, fills data divs (names starting with
 * "div_") once from sibling settings divs such as divsql and divpagetypes, and stamps every div
 * with the form's request, functionid and pm. Helper methods queue script strings into the opPage,
 * msgBox and billPrint divs, and confirm reads answers from the commParams div or throws an
 * AppException carrying the prompt script. Before serialising, buffered per-div arrays are flushed
 * into opPage and pageGridParams and each data div's SQL is written into divsql. The new...
 * builders write tags and HTML straight into the page context, which must be set before they run.
 */
package com.nordano.siis.comm;

import com.nordano.odin.framework.ActionFormSupport;
import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.radow.adapter.CmPageModel;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.sys.entity.SbdsUserlog;
import com.nordano.odin.framework.sys.oplog.OpLogManager;
import com.nordano.odin.framework.sys.oplog.commform.GLog;
import com.nordano.odin.framework.util.commform.BuildUtil;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.InvokeUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.UrlUtil;
import com.nordano.odin.taglib.commform.grid.EditorGridTag;
import com.nordano.odin.taglib.commform.grid.GridColumnModelTag;
import com.nordano.odin.taglib.commform.grid.GridDataColTag;
import com.nordano.odin.taglib.commform.grid.GridEditColumnTag;
import com.nordano.odin.taglib.commform.grid.GridEditedColTag;
import com.nordano.odin.taglib.commform.grid.GridJsonDataModelTag;
import com.nordano.odin.taglib.commform.grid.GridRowNumColumnTag;
import com.nordano.odin.taglib.commform.grid.GridSelectColTag;
import com.nordano.odin.taglib.commform.html.GroupBoxTag;
import com.nordano.odin.taglib.commform.html.TabContentTag;
import com.nordano.odin.taglib.commform.html.TabItemModelTag;
import com.nordano.odin.taglib.commform.html.TabItemTag;
import com.nordano.odin.taglib.commform.html.TabPanelTag;
import com.nordano.odin.taglib.commform.html.toolbar.ButtonForToolBarTag;
import com.nordano.odin.taglib.commform.html.toolbar.FillTag;
import com.nordano.odin.taglib.commform.html.toolbar.FloatToolBarTag;
import com.nordano.odin.taglib.commform.html.toolbar.TextForToolBarTag;
import com.nordano.odin.taglib.commform.html.toolbar.ToolBarTag;
import com.nordano.odin.taglib.commform.window.WindowTag;
import com.nordano.siis.local.comm.CommParams;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpSession;
import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.BodyTagSupport;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import org.apache.struts.util.ResponseUtils;

public class CommForm extends ActionFormSupport {
	private CmPageModel pm;

	/**
	 * Every div of the form lives here under its name: data divs start with "div_", while entries
	 * such as commParams, MDParams, divsql, divpagetypes, opPage and billPrint carry settings and
	 * queued client calls. getDiv adds missing entries on first read, so the map grows as divs are
	 * looked up.
	 */
	private HashMap<String, HList> hashMap;

	/**
	 * Needed by all request and session helpers, and copied into each HList by getDiv on every
	 * call.
	 */
	private HttpServletRequest httpServletRequest;

	/**
	 * Target of every new... builder and of newHtml; it must be set before any of them runs.
	 */
	private PageContext pageContext;

	private static final String OP_PAGE_DIV = "opPage";

	private static final String BILL_PRINT_DIV = "billPrint";

	private static final String PAGE_GRID_PARAMS_DIV = "pageGridParams";

	private static final String DIVSQL_DIV = "divsql";

	/**
	 * Copied into each HList by getDiv; addExcelSummary builds its key from the current
	 * sysfunction instead of this field.
	 */
	private String functionid;

	public static final String HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG = "HTTP_SESSION_ATTRIBUTE_PROGRESS_MSG";

	public static final String HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT = "HTTP_SESSION_ATTRIBUTE_PROGRESS_PECENT";

	public CommForm() {
		// Starts with an empty map; divs appear as they are set or first read through getDiv.
		hashMap = new HashMap<String, HList>();
	}

	public CommForm(HashMap<String, HList> hashMap) {
		// Uses the given map itself rather than a copy, so changes through either holder are
		// shared; clone relies on this by passing a freshly built map.
		this.hashMap = hashMap;
	}

	public HttpServletRequest getHttpServletRequest() {
		return httpServletRequest;
	}

	public void setHttpServletRequest(HttpServletRequest httpServletRequest) {
		this.httpServletRequest = httpServletRequest;
	}

	// 传入参数进行了decode
	public Object getHttpRequestParam(String key) {
		// Reads the raw request parameter and passes it through UrlUtil.cjkDecode;
		// setHttpServletRequest must have been called first, as for every request and session
		// helper below.
		return UrlUtil.cjkDecode(getHttpServletRequest().getParameter(key));
	}

	public HttpSession getHttpSession() {
		// getSession() with no argument returns the current session or creates one, so any session
		// helper here can start a new session.
		return getHttpServletRequest().getSession();
	}

	public Object getHttpSessionAttribute(String key) {
		return getHttpSession().getAttribute(key);
	}

	public void setHttpSessionAttribute(String key, Object value) {
		getHttpSession().setAttribute(key, value);
	}

	public void removeHttpSessionAttribute(String key) {
		getHttpSession().removeAttribute(key);
	}

	public CommForm clone() {	
		// Copies each div through HList.clone into a new map; the request, page context, pm and
		// functionid are not carried over, so the copy has none of them until they are set again.
		HashMap<String, HList> newHashMap = new HashMap<String, HList>();		
		for (String key : getHashMap().keySet()) {
			newHashMap.put(key, getHashMap().get(key).clone());
		}	
		return new CommForm(newHashMap);
	}

	public HashMap<String, HList> getHashMap() {
		return hashMap;
	}

	public void setHashMap(HashMap<String, HList> hashMap) {
		this.hashMap = hashMap;
	}

	public void setStringHashMap(HashMap<String, String> sHashMap) {
		// Replaces the whole map: each string value is parsed by HList.fromObject into a new HList
		// under the same key, and divs not present in sHashMap are gone afterwards.
		String[] arrayKeys = new String[sHashMap.keySet().size()];
		sHashMap.keySet().toArray(arrayKeys);

		HashMap<String, HList> hlHashMap = new HashMap<String, HList>();
		HList hList = null;
		for (int i = 0; i < arrayKeys.length; i++) {
			hList = new HList();
			
			hList.fromObject(sHashMap.get(arrayKeys[i]));
			hlHashMap.put(arrayKeys[i], hList);

		}
		this.setHashMap(hlHashMap);
	}

	public HashMap<String, String> getStringHashMapWithSQLDes()
			throws AppException {
		// Per-div buffered arrays are merged into opPage and pageGridParams first, then the query
		// SQL in pageGridParams is encrypted. Because querySQLEncrypt reads pageGridParams through
		// getDiv, that entry is created if absent and appears in the result even when empty.
		flushAllBufferJSONArrays();
		
		querySQLEncrypt();
	
		HashMap<String, HList> hlHashMap = getHashMap();

		// The key array is taken only after the two calls above, so divs they created are included
		// in the result.
		String[] arrayKeys = new String[hlHashMap.keySet().size()];

		hlHashMap.keySet().toArray(arrayKeys);

		HashMap<String, String> sHMap = new HashMap<String, String>();
		HList hList = null;
		String div_id = "";		//div的id
		String[] divIds = this.getDivArray();		//获取该公共表单上所有的div
		for (int i = 0; i < arrayKeys.length; i++) {
			div_id = arrayKeys[i];
			// Only the divsql entry is rewritten before serialising: for each data div with
			// non-empty SQL, the encrypted SQL is stored in divsql under that data div's name. If
			// the map has no divsql entry, data div SQL is written nowhere.
			if(div_id.equals(DIVSQL_DIV)){
				hList = hlHashMap.get(div_id);
				hList.setId(div_id);
				
				//遍历div，把异步获取的div用HList的set方法，生成字符串和HList	
				for (int j= 0; j < divIds.length; j++) {
					String curDiv = divIds[j];
					// Reads through the map directly, not getDiv, so no data div initialisation is
					// triggered here.
					HList div = hlHashMap.get(divIds[j]);	
					String sql = div.getSql();	
					if(!ObjectUtil.equals(sql, "")){
						hList.set(curDiv,SQLUtil.encrypt(sql));	
					}
				}
				
				
				
			}else{
				hList = hlHashMap.get(div_id);
			}
			// Each value is the div's HList.toString, so the result maps div name to the string
			// form that setStringHashMap parses back.
			sHMap.put(arrayKeys[i], hList.toString());
		}		
		return sHMap;
	}

	public HashMap<String, String> getStringHashMap() throws AppException {
		// Same walk as getStringHashMapWithSQLDes, but pageGridParams query SQL is not encrypted,
		// pageGridParams is only created when some data div holds a buffered array of that name,
		// and divsql receives each data div's SQL whenever it is not null, empty strings included.
		flushAllBufferJSONArrays();
		HashMap<String, HList> hlHashMap = getHashMap();
		String[] arrayKeys = new String[hlHashMap.keySet().size()];
		hlHashMap.keySet().toArray(arrayKeys);
		HashMap<String, String> sHMap = new HashMap<String, String>();
		HList hList = null;
		String div_id = "";		//div的id
		String[] divIds = this.getDivArray();		//获取该公共表单上所有的div
		for (int i = 0; i < arrayKeys.length; i++) {
			div_id = arrayKeys[i];
			if(div_id.equals(DIVSQL_DIV)){
				hList = hlHashMap.get(div_id);
				hList.setId(div_id);
				//遍历div，把异步获取的div用HList的set方法，生成字符串和HList	
				for (int j= 0; j < divIds.length; j++) {
					String curDiv = divIds[j];	
					HList div = hlHashMap.get(divIds[j]);			
					String sql = div.getSql();					
					if(sql != null){
						hList.set(curDiv, sql);	
					}					
				}				
			}else{
				hList = hlHashMap.get(div_id);
			}
			sHMap.put(arrayKeys[i], hList.toString());
		}		
		return sHMap;
	}

	public String toJSONString() throws AppException {
		// The JSON object maps each div name to its string form from getStringHashMap.
		JSONObject jsonObject = JSONObject.fromObject(getStringHashMap());
		
		String str = jsonObject.toString();
		return str;
	}

	public void fromJSONString(String jsonString) {
		// The input goes through StringUtil.unzipString before parsing; the parsed object is
		// converted to a HashMap and handed to setStringHashMap, which replaces every div.
		JSONObject jsonObject = JSONObject.fromObject(StringUtil
				.unzipString(jsonString));
		this.setStringHashMap((HashMap<String, String>) JSONObject.toBean(
				jsonObject, HashMap.class));
	}

	public CommParams getCommParams() throws AppException {
		// A new CommParams is built from the commParams div on each call. Absent currentDiv,
		// currentColumn and currentEvent become "", an absent currentRow becomes -1, and absent
		// initParams or clickParams become zero-length arrays; the remaining fields are passed on
		// as read.
		CommParams commParams = new CommParams();
		HList hList = this.getDiv("commParams");

		commParams.setCurrentDiv(ObjectUtil.nvl(hList.getString("currentDiv"),
				""));
		commParams.setCurrentColumn(ObjectUtil.nvl(hList
				.getString("currentColumn"), ""));
		commParams.setCurrentEvent(ObjectUtil.nvl(hList
				.getString("currentEvent"), ""));
		commParams.setCurrentRow(ObjectUtil.nvl(
				hList.getInt("currentRow"), -1));
		commParams.setCurrentOriginalValue(hList
				.get("currentOriginalValue"));
		commParams.setCurrentValue(hList.get("currentValue"));

		commParams.setCurrentOpseno(hList.getLong("currentOpseno"));

		String[] empty = {};
		commParams.setInitParams(hList.getString("initParams") == null ? empty
				: (String[]) StringUtil.stringToArray(hList
						.getString("initParams")));
		commParams.setClickParams(hList.getString("clickParams") == null ? empty
				: (String[]) StringUtil.stringToArray(hList
						.getString("clickParams")));

		commParams.setCurrentFilePath(hList.getString("currentFilePath"));
		commParams.setIsQuery(hList.getString("isQuery"));
		commParams.setCheckRate(hList.getString("checkRate"));
		commParams.setCheckDraft(hList.getString("checkDraft"));
		commParams.setConfirmRet(hList.getString("confirmRet"));
		commParams.setIsCpflag(hList.getString("isCpflag"));
		commParams.setAac031Filter(hList.getString("aac031Filter"));
		return commParams;
	}

	public MDParams getMDParams() throws AppException {
		// The MDParams object is produced from the MDParams div by MDParams.toMDParams on each
		// call.
		return MDParams.toMDParams(this.getDiv("MDParams"));
	}

	public void setMDParamsAuflag(MDParams MDParams, String auflag)
			throws AppException {
		// The flag goes both into the passed object and into the MDParams div, so the value
		// survives serialisation and a later getMDParams reading the div sees it too.
		MDParams.setAuflag(auflag);
		this.getDiv("MDParams").set("auflag", auflag);
	}

	public void setMDParamsRbflag(MDParams MDParams, String rbflag)
			throws AppException {
		MDParams.setRbflag(rbflag);
		this.getDiv("MDParams").set("rbflag", rbflag);
	}

	public void setCommParamsNetdeclare(String netdeclare) throws AppException {
		this.getDiv("commParams").set("netdeclare", netdeclare);
	}

	public String getCommParamsNetDeclare() throws AppException {
		// Defaults to "0" when absent; the value "3" makes the key-based confirm return true
		// without asking.
		return ObjectUtil
				.nvl(this.getDiv("commParams").getString("netdeclare"), "0");
	}

	public void setCommParamsPageRetrieveFlag(String pageRetrieveFlag)
			throws AppException {
		this.getDiv("commParams").set("pageRetrieveFlag", pageRetrieveFlag);
	}

	public String getCommParamsPageRetrieveFlag() throws AppException {
		// Defaults to "0" when absent; getDiv hands this value to type "1" data divs on their
		// first initialisation, so it must be set before those divs are first read.
		return ObjectUtil.nvl(this.getDiv("commParams").getString(
				"pageRetrieveFlag"), "0");
	}

	public void setCommParamsOpseno2(String opseno2) throws AppException {
		this.getDiv("commParams").set("opseno2", opseno2);
	}

	public Long getCommParamsOpseno2() throws AppException {
		return this.getDiv("commParams").getLong("opseno2");
	}

	public void setCommParamsLdseno(HList ldseno) throws AppException {
		// The HList is stored as its string; the getter parses a new HList from that string, so
		// edits to a returned HList are not kept until it is set again.
		this.getDiv("commParams").set("ldseno", ldseno.toString());
	}

	public HList getCommParamsLdseno() throws AppException {
		return new HList(this.getDiv("commParams").getString("ldseno"));
	}

	/**
	 * SQL加密
	 * 
	 * @exception AppException
	 */
	public void querySQLEncrypt() throws AppException {
		// Rows whose querySQL is empty are skipped and the rest are replaced in place by
		// SQLUtil.encrypt output. Nothing here marks a value as already encrypted, so a second
		// call encrypts the stored result again.
		HList pgParamsHList = this.getDiv("pageGridParams");
		for (int j = 0; j < pgParamsHList.getRowCount(); j++) {
			String querySql = pgParamsHList.getString("querySQL", j);
			if (!ObjectUtil.equals(querySql, "")) {					
				String sql = SQLUtil.encrypt(querySql);					
				// 存放加密后的sql
				pgParamsHList.set("querySQL", sql,j);
			}
		}		
	}

	public void divsqlEncrypt() throws AppException {
		// Keys come from getDivArray, so only divsql entries named after an existing data div are
		// encrypted; other divsql entries stay as they are.
		HList divsqlHList = this.getDiv("divsql");
		String[] arrayKeys = getDivArray();
		for (int i = 0; i < arrayKeys.length; i++) {
			
			//获取SQL
			String querySql = divsqlHList.getString(arrayKeys[i]);
			if (!ObjectUtil.equals(querySql, "")) {				
				// 加密
				String sql = SQLUtil.encrypt(querySql);					
				// 存放加密后的sql
				divsqlHList.set(arrayKeys[i], sql);
			}
		}		
	}	
	
	public void divsqlDecrypt() throws AppException {
		HList divsqlHList = this.getDiv("divsql");
		String[] arrayKeys = getDivArray();
		for (int i = 0; i < arrayKeys.length; i++) {
			
			//获取SQL
			String querySql = divsqlHList.getString(arrayKeys[i]);
			// Only values containing "@_" are passed to SQLUtil.decrypt; SQL stored without that
			// marker is left unchanged.
			if (!ObjectUtil.equals(querySql, "") && querySql.indexOf("@_")!=-1) {				
				// 解密
				String sql = SQLUtil.decrypt(querySql);					
				// 存放解密后的sql
				divsqlHList.set(arrayKeys[i], sql);
			}
		}		
	}	

	// 支持两种类型：普通div和div_开头的数据div
	public HList getDiv(String divPropertyName) throws AppException {		

		HList hList = null;
		try {
			// A missing name gets a new, empty HList stored at once, so getDiv does not return
			// null for it and later calls return that same object.
			hList = getHashMap().get(divPropertyName);
			if (hList == null) {
				hList = new HList();
				getHashMap().put(divPropertyName, hList);
			}
		} catch (Exception e) {
		
			// Any exception during the lookup puts a fresh HList, with the name as its id, under
			// that name.
			hList = new HList();
			hList.setId(divPropertyName);
			getHashMap().put(divPropertyName, hList);
		}

		// 数据div
		if (divPropertyName.length() > 4
				&& divPropertyName.substring(0, 4).equals("div_")) {
			
			// Only names longer than four characters that begin with "div_" in lower case take
			// this branch, so a key of exactly "div_" or one like "DIV_x" gets no initialisation
			// although getDivArray lists both. The id is filled with the name only while it is
			// still unset.
			if (hList.getId() == null)				
				hList.setId(divPropertyName);
			// type 初始化
			if (hList.getDivType() == null) {
				// Each field is filled only while still null, so this reads the settings divs once
				// per HList. Example: for "div_emp" the type is divpagetypes["div_emp"]; if it is
				// "1", the page limit is divpagetypes["div_emp_limit"] and the retrieve flag comes
				// from commParams. These nested getDiv calls create divpagetypes and commParams
				// when absent.
				String divType = this.getDiv("divpagetypes").getString(divPropertyName);	
				hList.setDivType(divType);
				if (ObjectUtil.equals(hList.getDivType(), "1")) {
					hList.setPageLimit(this.getDiv("divpagetypes").getInt(
							divPropertyName + "_limit"));
					hList.setPageRetrieveFlag(this.getDiv("commParams").getString("pageRetrieveFlag"));
				}
			}
			// sql 初始化
			if (hList.getSql() == null) {				
				// The SQL comes from the divsql entry of the same name, which getStringHashMap
				// fills from data divs before serialising, closing the round trip.
				hList.setSql(this.getDiv("divsql").getString(
						divPropertyName));
			}
			// The four buffered arrays come from divs named with a prefix, e.g. types_div_emp,
			// labels_div_emp, selectall_div_emp and REDH_div_emp, which are created empty if
			// missing. Those names do not begin with "div_", so the nested getDiv calls never
			// re-enter this branch.
			if (hList.getBufferJSONArray("types") == null) {
				hList.setBufferJSONArray("types", this.getDiv("types_" + divPropertyName).getJSONArray());
			}
			if (hList.getBufferJSONArray("labels") == null) {
				hList.setBufferJSONArray("labels", this.getDiv("labels_" + divPropertyName).getJSONArray());
			}
			if (hList.getBufferJSONArray("selectall") == null) {
				hList.setBufferJSONArray("selectall", this.getDiv("selectall_" + divPropertyName).getJSONArray());
			}
			if (hList.getBufferJSONArray("REDH") == null){
				hList.setBufferJSONArray("REDH", this.getDiv("REDH_" + divPropertyName).getJSONArray());				
			}
		}
		// Every returned div, data div or not, gets this form's pm, request and functionid on each
		// call, so values set on the form later reach a div at its next getDiv.
		hList.setPm(this.pm);
		hList.setRequest(this.httpServletRequest);
		hList.setFunctionid(this.functionid);
		return hList;
	}

	public void setDiv(String divPropertyName, Object object)
			throws AppException {
		// A new HList is always stored, discarding the previous object under that name together
		// with its id, type, SQL and buffers; an empty-string object yields an empty div.
		HList hList = new HList();
		if (!ObjectUtil.equals(object, ""))
			hList.fromObject(object);
		getHashMap().put(divPropertyName, hList);
	}

	public void setDivForStrust(String divPropertyName, Object object)
			throws AppException {
		setDiv(divPropertyName, object);
	}

	public String[] getDivArray() {
		// Keys whose first four characters equal "div_" ignoring case are kept, and the length
		// test admits a key of exactly "div_". The order follows HashMap iteration and is not
		// fixed, which decides which div the column lookups below find first.
		HashMap<String, HList> hlHashMap = getHashMap();
		String[] arrayAllKeys = new String[hlHashMap.keySet().size()];

		hlHashMap.keySet().toArray(arrayAllKeys);
		List<String> divList = new ArrayList<String>();

		for (int i = 0; i < arrayAllKeys.length; i++) {
			String element = arrayAllKeys[i];
			if ((element.length() > 3)
					&& (element.substring(0, 4).equalsIgnoreCase("div_")))
				divList.add(arrayAllKeys[i]);
		}
		String[] divArray = new String[divList.size()];
		divList.toArray(divArray);
		return divArray;
	}

	// 根据column找所在的DIV
	public String getColumnDiv(String columnName) throws AppException {

		// Returns the first data div in getDivArray order whose HList has the column, or "" when
		// none does; reading each candidate through getDiv also runs its first-time
		// initialisation.
		String[] divArray = getDivArray();
		for (int i = 0; i < divArray.length; i++) {
			HList hList = getDiv(divArray[i]);
			if (hList.isColumn(columnName))
				return divArray[i];
		}
		return "";
	}

	// 根据column找所在的非分页Grid的DIV
	public String getColumnDiv_WithoutPageGrid(String columnName)
			throws AppException {

		// Same search as getColumnDiv, but divs whose HList.isPageGrid is true are passed over.
		String[] divArray = getDivArray();
		for (int i = 0; i < divArray.length; i++) {
			HList hList = getDiv(divArray[i]);
			if (!hList.isPageGrid() && hList.isColumn(columnName))
				return divArray[i];
		}
		return "";
	}

	// 根据columnPrefix找所在的DIV
	public String getColumnDivStartWith(String columnPrefix) throws AppException {
		// Same search as getColumnDiv with HList.isColumnStartWith as the test, returning "" when
		// no data div matches.
		String[] divArray = getDivArray();
		for (int i = 0; i < divArray.length; i++) {
			HList hList = getDiv(divArray[i]);
			if (hList.isColumnStartWith(columnPrefix))
				return divArray[i];
		}
		return "";
	}

	public String getColumnDivStartWith_WithoutPageGrid(String columnPrefix)
			throws AppException {
		// Prefix search that also passes over divs for which isPageGrid is true.
		String[] divArray = getDivArray();
		for (int i = 0; i < divArray.length; i++) {
			HList hList = getDiv(divArray[i]);
			if (!hList.isPageGrid() && hList.isColumnStartWith(columnPrefix))
				return divArray[i];
		}
		return "";
	}

	private void appendDivJSONArray(String divPropertyName, Object object)
			throws AppException {
		// A null object is ignored, so flushing a div with no buffer adds nothing. A JSONArray is
		// merged element by element and any other object is added as one element; e.g. ["a()"]
		// plus ["b()","c()"] gives ["a()","b()","c()"]. The result is written back through setDiv,
		// which replaces the target with a new HList built from the array.
		if (object == null)
			return;
		JSONArray jsonArray = getDiv(divPropertyName).getJSONArray();
		if (object instanceof JSONArray)
			jsonArray.addAll((JSONArray) object);
		else {
			jsonArray.add(object);
		}
		setDiv(divPropertyName, jsonArray);
	}

	public void setOpPage(String str) throws AppException {
		// Every helper that schedules a client action ends here; entries keep the order in which
		// they were queued.
		this.appendDivJSONArray(OP_PAGE_DIV, str);
	}

	public void setMsgBox(String msg, String type) throws AppException {
		// Double quotes in msg get a backslash and the call is queued in the msgBox div rather
		// than opPage. Example: msg say "hi" with type info gives info("say \"hi\""); a null msg
		// becomes "".
		msg = ObjectUtil.nvl(msg, "").replaceAll("\"", "\\\\\"");
		this.appendDivJSONArray("msgBox", (type + "(" + "\"" + msg + "\"" + ")"));
	}

	public boolean confirm(String sent) throws AppException {
		// The cast selects the (String, Boolean) overload, which derives the key from the text; an
		// uncast null would be ambiguous against the (String, String) overload.
		return confirm(sent, (Boolean) null);
	}

	public boolean confirm(String key, String sent) throws AppException {
		return confirm(key, sent, null);
	}

	// 由提示文字生成确认结果的key
	public boolean confirm(String sent, Boolean ie7Fix) throws AppException {
		// The key is "__", the text with every character outside [A-Za-z0-9_] and the range U+4E00
		// to U+9FA5 removed, then "__". Example: "Save now?" gives "__Savenow__", and the
		// four-argument form then looks up "___Savenow__". Prompts differing only in removed
		// characters share one key.
		String key = "__" + ObjectUtil.nvl(sent, "").replaceAll("[^\\w\\u4e00-\\u9fa5]", "") + "__";
		return confirm(key, sent, ie7Fix);
	}

	public boolean confirm(String key, String sent, Boolean ie7Fix)
			throws AppException {
		// With pm set, the key is not used: a non-empty confirmRet is consumed and compared with
		// "ok", while an empty or null one throws an AppException whose message is a
		// radow.cm.confirm call with the prompt and ie7Fix.
		if (pm != null) {
			CommParams commParams = getCommParams();
			String confirmRet = commParams.getConfirmRet();
			if (confirmRet != null && !confirmRet.equals("")) {
				// 清除结果，支持多次confirm
				this.getDiv("commParams").set("confirmRet", "");
				// Only the exact answer "ok" yields true; any other non-empty answer yields false.
				return ObjectUtil.equals(confirmRet, "ok");
			} else
				throw new AppException("radow.cm.confirm('" + sent + "',"
						+ ie7Fix + ");");
		}

		// Without pm, confirmRet is read as a JSON object keyed by "_" plus the key. If it does
		// not parse or lacks the key, the catch throws an AppException holding a doConfirm call
		// with the quote-escaped prompt and isMsgBox set to false.
		key = "_" + key;
		try {
			// 不询问
			if (ObjectUtil.equals(this.getDiv("commParams")
					.getString("netdeclare"), "3")) {
				// A netdeclare of "3" answers every key-based confirm with true, without reading
				// confirmRet.
				return true;
			} else {
				JSONObject jsonObject = JSONObject.fromObject(getCommParams()
						.getConfirmRet());
				// json-lib's getString throws when the key is missing, which lands in the catch
				// below.
				return ObjectUtil.equals(jsonObject.getString(key), "ok");
			}
		} catch (Exception e) {
			sent = ObjectUtil.nvl(sent, "").replaceAll("\"", "\\\\\"");
			throw appException("doConfirm(\"" + key + "\",\"" + sent + "\","
					+ ie7Fix + ")", false);
		}
	}

	// confirmRet格式: 结果@@key，多个以%%分隔
	public boolean confirm_multi(String key, Boolean ie7Fix)
			throws AppException {
		// confirmRet holds entries "answer@@key" joined by "%%". Example: "ok@@a%%cancel@@b" gives
		// true for "a", false for "b", and for "c" reaches the throw. Entries without "@@" are
		// skipped, and unlike confirm the answer is not cleared, so it can be read again.
		CommParams commParams = getCommParams();
		String confirmRet = commParams.getConfirmRet();
		
		if (confirmRet != null && !confirmRet.equals("")) {
			String[] rets = confirmRet.split("%%");
			for (int i = 0; i < rets.length; i++) {
				String[] ret = rets[i].split("@@");
				if (ret.length > 1 && ret[1].equals(key)) {
					return ObjectUtil.equals(ret[0], "ok");
				}
			}
		}
		throw new AppException("radow.cm.confirm__multi('" + key + "',"
				+ ie7Fix + ");");
	}

	public boolean confirm_multiLocal(String key, Boolean ie7Fix)
			throws AppException {
		// Parses confirmRet exactly as confirm_multi; only the script in the thrown exception
		// differs.
		CommParams commParams = getCommParams();
		String confirmRet = commParams.getConfirmRet();
		if (confirmRet != null && !confirmRet.equals("")) {
			String[] rets = confirmRet.split("%%");
			for (int i = 0; i < rets.length; i++) {
				String[] ret = rets[i].split("@@");
				if (ret.length > 1 && ret[1].equals(key)) {
					return ObjectUtil.equals(ret[0], "ok");
				}
			}
		}
		throw new AppException("radow.cm.confirm__multilocal('" + key + "',"
				+ ie7Fix + ");");
	}
	public void setMsgBox(String msg) throws AppException {
		// Uses "info" as the message type.
		setMsgBox(msg, "info");
	}

	public void setReflushAfterSave(boolean msg) throws AppException {
		// The boolean is written unquoted as true or false.
		setOpPage("setReflushAfterSave(" + msg + ")");
	}

	public void setLoadPageTab(String statid, String ret,boolean closeOld,String url, String label) throws AppException {
		// closeOld is written unquoted as true or false; the other four values go inside single
		// quotes exactly as given.
		setOpPage("loadPageTab('" + statid + "','" + ret + "'," + closeOld + ",'" + url + "','" + label
				+ "')");
	}

	public void setReflushAfterSaveMsg(String msg) throws AppException {
		msg = ObjectUtil.nvl(msg, "").replaceAll("\"", "\\\\\"");
		// Quotes in msg are escaped and a null msg becomes "".
		setOpPage("setReflushAfterSaveMsg(\"" + msg + "\")");
	}

	
	public void setReflushAfterSavePrint(String billid) throws AppException {
		billid = ObjectUtil.nvl(billid, "").replaceAll("\"", "\\\\\"");
		// Queues an assignment rather than a call: the client variable reflushAfterSavePrint
		// receives the quote-escaped bill id.
		setOpPage("reflushAfterSavePrint=\"" + billid + "\"");
	}

	public void setTriggerEvent(String javaEvent) throws AppException {
		// Example: "save" becomes "doSave()".
		setOpPage("do" + StringUtil.toFirstUpperCase(javaEvent) + "()");
	}

	public void setExpExcel(String sql, String colnames, String fileName)
		throws AppException {
	// Only sql has its double quotes escaped; colnames and fileName are placed inside quotes
	// unchanged. The order here is sql, colnames, fileName, whereas the WithHead form puts head
	// before fileName.
	setOpPage("expExcel(\"" + sql.replaceAll("\"", "\\\\\"")
			+ "\",\"" + colnames + "\",\"" + fileName + "\")");
	}

	public void setExpExcel(String sql, String sqlDiv, String colNames,
			String fileName) throws AppException {
		// A non-empty sqlDiv has its div combined with the sql by sqlWhereWithDiv before the
		// three-argument form runs.
		setExpExcel(sqlWhereWithDiv(sql, sqlDiv), colNames, fileName);
	}

	public void setExpExcel(String sql) throws AppException {
		setOpPage("expExcel(\"" + sql.replaceAll("\"", "\\\\\"") + "\")");
	}
	
	
	public void setExpGZIPExcel(String SQL,String strColNames,String fileName,String groupcols,String percol) throws AppException {
		// All five values are quoted; only SQL has its double quotes escaped.
		setOpPage("expGZIPExcel(\"" + SQL.replaceAll("\"", "\\\\\"") + "\","+
				"\""+strColNames+"\",\""+fileName+"\",\""+groupcols+"\",\""+percol+"\""+")");
	}
	
	public void setExpExcel(String sql, String sqlDiv) throws AppException {
		setExpExcel(sqlWhereWithDiv(sql, sqlDiv));
	}
	
	

	public void setExpExcelWithHead(String sql, String colnames, String head,
			String fileName) throws AppException {
		// Sends four arguments: sql, colnames, head and fileName.
		setOpPage("expExcel(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ colnames + "\",\"" + head + "\",\"" + fileName + "\")");
	}

	public void setExpExcelWithHead(String sql, String sqlDiv, String colNames,
			String head, String fileName) throws AppException {
		setExpExcelWithHead(sqlWhereWithDiv(sql, sqlDiv), colNames, head,
				fileName);
	}

	public void setExpExcelWithHead(String sql, String head) throws AppException {
		// Empty colnames and fileName are passed, so the script still receives four arguments.
		setExpExcelWithHead(sql, "", head, "");
	}

	public void setExpExcelWithHead(String sql, String sqlDiv, String head)
			throws AppException {
		setExpExcelWithHead(sqlWhereWithDiv(sql, sqlDiv), head);
	}

	
	/**
	 * 从Grid导出数据，fliterSelectCol 是否筛选选中记录
	 * 
	 * @param GridId
	 * @param colnames
	 * @param head
	 * @param fileName
	 * @param fliterSelectCol
	 * @throws AppException 
	 */
	public void setExpExcelFromGrid(String GridId, String colnames,
			String head, String fileName,Boolean fliterSelectCol) throws AppException {
		// fliterSelectCol is written unquoted, so true, false or null appears literally as the
		// fifth argument.
		setOpPage("expExcelFromGrid(\"" + GridId + "\",\"" + colnames
				+ "\",\"" + head + "\",\"" + fileName + "\"," + fliterSelectCol + ")");
	}


	public void setExpExcelFromGrid(String GridId, String colnames, String head, String fileName) throws AppException {
		setOpPage("expExcelFromGrid(\"" + GridId + "\",\"" + colnames+ "\",\"" + head + "\",\"" + fileName + "\")");
	}

	public void setExpExcelFromGrid(String GridId, String colnames) throws AppException {
		// colnames is sent both as the column list and as the head.
		setOpPage("expExcelFromGrid(\"" + GridId + "\",\"" + colnames+ "\",\""+colnames+"\")");
	}

	public void setExpExcelFromGrid(String GridId) throws AppException {
		setExpExcelFromGrid(GridId, "","", "");
	}
	
	public void setExpExcelFromGridAll(String GridId) throws AppException {
		// Passes false as the fifth argument, unlike setExpExcelFromGrid(GridId), which sends only
		// four.
		setExpExcelFromGrid(GridId, "","","", false);
	}
	public void setExpExcelFromGridAll(String GridId, String colnames, String head, String fileName) throws AppException {
		setOpPage("expExcelFromGrid(\"" + GridId + "\",\"" + colnames+ "\",\"" + head + "\",\"" + fileName + "\",false)");
	}
	public void setExpExcelFromGridAll(String GridId, String colnames) throws AppException {
		// Sends colnames as the head as well, an empty fileName and false.
		setOpPage("expExcelFromGrid(\"" + GridId + "\",\"" + colnames+ "\",\""+colnames+"\""+",\"\",false)");
	}
	
	

	public void setExpExcelWithoutHead(String sql, String colnames,
			String fileName) throws AppException {
		// Always sends five arguments: an empty fourth and the quoted string "true" as the fifth.
		setOpPage("expExcel(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ colnames + "\",\"" + fileName + "\",\"" + "" + "\",\"" + true
				+ "\")");
	}

	public void setExpExcelWithoutHead(String sql, String sqlDiv, String colNames,
			String fileName) throws AppException {
		setExpExcelWithoutHead(sqlWhereWithDiv(sql, sqlDiv), colNames, fileName);
	}

	public void setExpExcelWithoutHead(String sql) throws AppException {
		// Empty colnames and fileName keep the five-argument layout.
		setExpExcelWithoutHead(sql, "", "");
	}

	public void setExpExcelWithoutHead(String sql, String sqlDiv)
			throws AppException {
		setExpExcelWithoutHead(sqlWhereWithDiv(sql, sqlDiv));
	}

	public void setExpText(String sql, String colnames, String fileName)
			throws AppException {
		// Same argument layout as setExpExcel, queued as an expText call.
		setOpPage("expText(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ colnames + "\",\"" + fileName + "\")");
	}

	public void setExpText(String sql) throws AppException {
		setOpPage("expText(\"" + sql.replaceAll("\"", "\\\\\"") + "\")");
	}

	public void setExpText(String sql, String sqlDiv, String colNames,
			String fileName) throws AppException {
		setExpText(sqlWhereWithDiv(sql, sqlDiv), colNames, fileName);
	}

	public void setExpText(String sql, String sqlDiv) throws AppException {
		setExpText(sqlWhereWithDiv(sql, sqlDiv));
	}

	public void setExpTextWithHead(String sql, String colnames, String head,
			String fileName) throws AppException {
		// Same layout as setExpExcelWithHead, with head before fileName.
		setOpPage("expText(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ colnames + "\",\"" + head + "\",\"" + fileName + "\")");
	}

	public void setExpTextWithHead(String sql, String sqlDiv, String colNames,
			String head, String fileName) throws AppException {
		setExpTextWithHead(sqlWhereWithDiv(sql, sqlDiv), colNames, head,
				fileName);
	}

	public void setExpTextWithHead(String sql, String head) throws AppException {
		setExpTextWithHead(sql, "", head, "");
	}

	public void setExpTextWithHead(String sql, String sqlDiv, String head)
			throws AppException {
		setExpTextWithHead(sqlWhereWithDiv(sql, sqlDiv), head);
	}

	public void setExpTextWithoutHead(String sql, String colnames,
			String fileName) throws AppException {
		// Same five-argument layout as setExpExcelWithoutHead, with an empty fourth and a quoted
		// "true".
		setOpPage("expText(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ colnames + "\",\"" + fileName + "\",\"" + "" + "\",\"" + true
				+ "\")");
	}

	public void setExpTextWithoutHead(String sql, String sqlDiv,
			String colNames, String fileName) throws AppException {
		setExpTextWithoutHead(sqlWhereWithDiv(sql, sqlDiv), colNames, fileName);
	}

	public void setExpTextWithoutHead(String sql) throws AppException {
		setExpTextWithoutHead(sql, "", "");
	}

	public void setExpTextWithoutHead(String sql, String sqlDiv)
			throws AppException {
		setExpTextWithoutHead(sqlWhereWithDiv(sql, sqlDiv));
	}

	public void setExpDbf(String sql, String sqlDiv, String head)
			throws AppException {
		sql = sqlWhereWithDiv(sql, sqlDiv);
		// The div-filtered sql is escaped and sent with head as the second argument.
		setOpPage("expDbf(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\"" + head
				+ "\")");
	}

	public void setExpDbf(String sql) throws AppException {
		setOpPage("expDbf(\"" + sql.replaceAll("\"", "\\\\\"") + "\")");
	}

	public void setExpDbf(String sql, String sqlDiv) throws AppException {
		setExpDbf(sqlWhereWithDiv(sql, sqlDiv));
	}

	public void setExpDbfWithHead(String sql, String sqlDiv, String colnames,
			String fileName) throws AppException {
		sql = sqlWhereWithDiv(sql, sqlDiv);
		// fileName precedes colnames in the expDbf call, the reverse of the parameter order.
		setOpPage("expDbf(\"" + sql.replaceAll("\"", "\\\\\"") + "\",\""
				+ fileName + "\",\"" + colnames + "\")");
	}

	public void setExpDbfWithHead(String sql, String sqlDiv, String colNames)
			throws AppException {
		// An empty fileName is passed on.
		setExpDbfWithHead(sql, sqlDiv, colNames, "");
	}

	public void setDownFile(String downloadUrl) throws AppException {
		setOpPage("downFile(\"" + downloadUrl + "\")");
	}


	/*
	 * 以下的方法直接操作菜单项
	 */
	public void setOpMenu(String div, String itemName, String type,
			String disabled) throws AppException {
		// The named div is fetched through getDiv, which creates it when absent, and
		// HList.setOpItem is applied to it.
		getDiv(div).setOpItem(itemName, type, disabled);
	}

	public void setOpMenuAll(String div, String type, String disabled)
			throws AppException {
		getDiv(div).setOpItemAll(type, disabled);
	}

	public void setOpItem(String id, String type, String disabled)
			throws AppException {
		// type is matched against the four names ignoring case, and anything else throws before a
		// script is queued. disabled is written without quotes after an empty first argument.
		String[] opArray = { "readonly", "required", "visible", "disabled" };
		if (StringUtil.arrayIndexOfIgnorCase(opArray, type) == -1)
			throw new AppException("传入操作符出错：" + type + "，必须为"
					+ StringUtil.arrayToString(opArray) + "其中一个");

		setOpPage("opItem('','" + id + "','" + type + "'," + disabled + ")");
	}

	/*
	 * 设置菜单项按钮的值
	 */
	public void setOpMenuText(String div, String itemName, String text)
			throws AppException {
		// The label change is made through the named div's HList.setOpItemLabel.
		getDiv(div).setOpItemLabel(itemName, text);
	}

	private void flushAllBufferJSONArrays() throws AppException {
		// Only these two names are flushed from the data divs into top-level divs before
		// serialising.
		String[] divPropertyNames = new String[] { OP_PAGE_DIV,PAGE_GRID_PARAMS_DIV };
		for (int i = 0; i < divPropertyNames.length; i++)
			flushBufferJSONArray(divPropertyNames[i]);
	}

	private void flushBufferJSONArray(String divPropertyName) throws AppException {
		// For each data div, its buffered array under the same name is appended to the top-level
		// div; the map is read directly, so no data div initialisation runs.
		String[] divArray = getDivArray();
		for (int i = 0; i < divArray.length; i++)
			appendDivJSONArray(divPropertyName,
					this.getHashMap().get(divArray[i]).getBufferJSONArray(divPropertyName));
	}

	// 取OP_PAGE中以prefix开头的项，多个prefix以逗号分隔
	public HList getOpPage(String prefix) throws AppException {
		// Buffers are flushed first so per-div entries are visible. Matching is by start of
		// string, once per prefix in the given order, so an entry matching two prefixes appears
		// twice, and "expExcel" also collects expExcelFromGrid(...) entries.
		flushBufferJSONArray(OP_PAGE_DIV);
		JSONArray jsonArray = this.getDiv(OP_PAGE_DIV).getJSONArray();
		if (jsonArray == null)
			return null;
		else {
			JSONArray subJSONArray = new JSONArray();
			String[] prefixArray = prefix.split(",");
			for (int i = 0; i < prefixArray.length; i++) {
				prefix = prefixArray[i];
				for (int j = 0; j < jsonArray.size(); j++) {
					if (jsonArray.getString(j).indexOf(prefix) == 0) {
						subJSONArray.add(jsonArray.getString(j));
					}
				}
			}
			return new HList(subJSONArray);
		}
	}

	public void setBillPrint(String billId, String params, String dataSql,
			boolean viewflag) throws AppException {
		// Queued in billPrint, not opPage; viewflag is written unquoted.
		appendDivJSONArray(BILL_PRINT_DIV, "setBillPrint(\"" + billId + "\",\""
				+ params + "\",\"" + dataSql + "\"," + viewflag + ")");
	}	
	
	public void setBillPrint(String billId, String params, HList hList,
			boolean viewflag) throws AppException {
		String dataSql = "";
		// Builds " column value" for each column, reading hList.getString without a row index;
		// e.g. a=1 and b=2 give "a 1 b 2" after trim.
		String[] colNameArray = hList.getColumnsArray();
		for (int i = 0; i < colNameArray.length; i++) {
			dataSql += " " + colNameArray[i] + " " + hList.getString(colNameArray[i]);
		}
		setBillPrint(billId, params, dataSql.trim(), viewflag);
	}
	
	public void setBillPrint(String billId, String params, HashMap<String, String> map,
			boolean viewflag) throws AppException {
		String dataSql = "";
		// The pair order follows HashMap iteration, so it is not fixed.
		for (String key : map.keySet()) {
			dataSql += " "+key+" "+map.get(key);
		}
		setBillPrint(billId, params, dataSql.trim(), viewflag);
	}

	private void appendBillPrint2(String billId, String dataSql,
			boolean viewflag, String flashOrApplet) throws AppException {
		appendDivJSONArray(BILL_PRINT_DIV, "setBillPrint2(\"" + billId
				+ "\",\"" + dataSql + "\"," + viewflag +",\""+flashOrApplet+"\")");
	}

	public void setBillPrint2(String billId, HList hList,String flashOrApplet,
			boolean viewflag) throws AppException {
		String dataSql = "";
		String cellSql = "";
		// Each row becomes one entry in this array; entries are joined with ";" below.
		String[] rowDataSqlArray = new String[hList.getRowCount()];
		String[] colNameArray = hList.getColumnsArray();
		for (int i = 0; i < hList.getRowCount(); i++) {
			cellSql = "";
			for (int j = 0; j < colNameArray.length; j++) {
				String colName = colNameArray[j];
					String data = "";
					// Date columns are formatted with DateUtil.toString, while an empty date stays
					// "" instead of being read as a date.
					if (ObjectUtil.equals(hList.getType(colName),"Date")){ 
						data = ObjectUtil.equals(hList.getString(colName,i),"")?"":DateUtil.toString(hList.getDate(colName,i));
					}else{
						data = hList.getString(colName,i);
					}
					// A value containing ":" is wrapped in double quotes with inner quotes
					// escaped, and commas become full-width commas before encryption. Example: a
					// row a="x", b="1:2" gives "a^E(x)~b^E(\"1:2\")~1^E(cond)", where E is
					// SQLUtil.encrypt.
					if (data.indexOf(":")!=-1) data = ("\"" + data.replace("\"", "\\\"") + "\"");
					cellSql += "~" + colName +"^"+ SQLUtil.encrypt(ObjectUtil.nvl(data.replace(",", "，"),"''"));
			}
			// The condition is built from the whole hList, not from the row, so every row ends
			// with the same "~1^" part; its commas and percent signs become full-width characters
			// before encryption.
			String condition = SQLUtil.sqlWhereByHList(hList).replace(",", "，");
			if (condition.indexOf(":")!=-1) condition = ("\"" + condition.replace("\"", "\\\"") + "\"");
			cellSql += "~" + 1 +"^"+ SQLUtil.encrypt(condition.replace("%", "％"));
			// substring(1) drops the leading "~" in front of the first cell.
			rowDataSqlArray[i] = cellSql.substring(1);
		}
		dataSql = StringUtil.arrayToSplitString(rowDataSqlArray, ";");
		appendBillPrint2(billId, dataSql,viewflag,flashOrApplet);
	}
	public void setBillPrint2(String billId, HList hList,String flashOrApplet) throws AppException {
		setBillPrint2(billId,hList,flashOrApplet,false);
	}
	public void setBillPrint2(String billId, HList hList) throws AppException {
		// Defaults to "flash" with viewflag false.
		setBillPrint2(billId,hList,"flash");
	}

	public void setBatchPrint2(String billId, HList batchHList,
			String batchHListColName, String colType, String flashOrApplet, boolean isXmlOut)
			throws AppException {
		// An empty batch queues nothing and opens no transaction.
		if (batchHList.getRowCount() == 0) return;
			
		//生成临时批量打印明细表
		HUtil.getHSession().beginHTransaction();
		String strid = "strid";
		// Ids go into numid when colType is "number" in any case, otherwise into strid; the same
		// column is read back by the ids query below.
		if ("number".equalsIgnoreCase(colType))
			strid = "numid";
		Long opseno = GLog.getOpseno();
		// A zero opseno from GLog is replaced by a new value from the sequence sb_opseno, so the
		// temporary rows and the query share one non-zero opseno.
		if(opseno == 0)
			opseno = HUtil.getSequenceNumber("sb_opseno");
		// The rows are inserted into sbdn_printtemp and committed before printing is queued, so
		// the ids query sees them once committed. The mapping string sets opseno and repid and
		// names the batch column for the id field.
		batchHList.save("sbdn_printtemp", "opseno=" + opseno + ";repid='"
				+ billId + "';" + strid + "=:" + batchHListColName, null, "I");
		HUtil.commit();
		
		//执行打印
		HList hList = new HList();
		hList.set("opseno", opseno);
		// opseno and the ids query become the two columns of the single row passed to
		// setBillPrint2; isXmlOut is passed in its viewflag position.
		hList.set("ids", "select " + strid + " from sbdn_printtemp where opseno="+opseno+" and repid='" + billId + "'");
		setBillPrint2(billId,hList,flashOrApplet,isXmlOut);
	}
	
	public void setBatchPrint2(String billId, HList batchHList,String batchHListColName, String colType, String flashOrApplet) throws AppException {
		setBatchPrint2(billId,batchHList,batchHListColName,colType,flashOrApplet,false);
	}
	
	public void setBatchPrint2(String billId, HList batchHList,
			String batchHListColName, String colType) throws AppException {
		setBatchPrint2(billId,batchHList,batchHListColName,colType,"flash",false);	
	}
	public void setDoReload() throws AppException {
		// Queues a plain browser reload of the current page.
		setOpPage("window.location.reload()");
	}

	public void setDoReload(String param, String method) throws AppException {
		// Both values have their double quotes escaped before being quoted.
		param = param.replaceAll("\"", "\\\\\"");
		method = method.replaceAll("\"", "\\\\\"");

		setOpPage("reflush(\"" + param + "\",\"" + method + "\")");
	}

	public void setDoReload(String param) throws AppException {
		param = param.replaceAll("\"", "\\\\\"");

		setOpPage("reflush(\"" + param + "\")");
	}

	public void setDoReloadThis(HList hList, String method) throws AppException {
		String[] colNameArray = hList.getColumnsArray();
		String param = "";
		// Collects "&column=value" for non-empty values only; e.g. a=1 and b="" give "&a=1".
		// Values are not URL-encoded.
		for (int i = 0; i < colNameArray.length; i++) {
			String colName = colNameArray[i];
			String value = hList.getString(colName);
			if (!ObjectUtil.equals(value, ""))
				param += "&" + colName + "=" + value;
		}
		setDoReload(param, method);
	}

	public void setDoReloadThis(HList hList) throws AppException {
		String[] colNameArray = hList.getColumnsArray();
		String param = "";
		for (int i = 0; i < colNameArray.length; i++) {
			String colName = colNameArray[i];
			String value = hList.getString(colName);
			if (!ObjectUtil.equals(value, ""))
				param += "&" + colName + "=" + value;
		}
		setDoReload(param);
	}

	public void setDoReloadThis(String param) throws AppException {
		param = param.replaceAll("\"", "\\\\\"");
		// Quotes in param are escaped and a reflushThis call is queued.
		setOpPage("reflushThis(\"" + param + "\")");
	}

	public void setDoOpenPupWin(String url, String winName, double width,
			double height, String param) throws AppException {
		String str = "";
		// With an empty param an empty string is sent as the last argument. width and height are
		// doubles and print with a decimal point, so 600 is written as 600.0.
		if (ObjectUtil.equals(param, ""))
			str = "doOpenPupWin(\"" + url.replaceAll("\"", "\\\\\"") + "\",\""
					+ winName + "\"," + width + "," + height + "," + "\""
					+ "" + "\"" + ")";
		else {
			str = "doOpenPupWin(\"" + url.replaceAll("\"", "\\\\\"") + "\",\""
					+ winName + "\"," + width + "," + height + "," + "\""
					+ param.replaceAll("\"", "\\\\\"") + "\")";
		}
		setOpPage(str);
	}

	public void setDoOpenThisPupWin(String url, String winName, double width,
			double height, String param) throws AppException {
		String str = "";
		// Unlike setDoOpenPupWin, param is always escaped here, so it must not be null.
		str = "doOpenThisPupWin(\"" + url.replaceAll("\"", "\\\\\"") + "\",\""
				+ winName + "\"," + width + "," + height + "," + "\""
				+ param.replaceAll("\"", "\\\\\"") + "\")";
		setOpPage(str);
	}

	public void setDoHiddenThisPupWin() throws AppException {
		setOpPage("doHiddenThisPupWin()");
	}
	
	public void setDoHiddenThisPupWinAndTriggerParentSubhiddenEvent(String params) throws AppException {
		// Two entries are queued in this order: hide the popup, then call the parent's doSubhidden
		// with the escaped params.
		setOpPage("doHiddenThisPupWin()");
		setOpPage("parent.doSubhidden(\""+params.replaceAll("\"", "\\\\\"")+"\")");
	}
	public void setDoHiddenThisPupWinAndTriggerParentAfterBatchEvent() throws AppException {
		setOpPage("doHiddenThisPupWin()");
		setOpPage("parent.doAfterBatch()");
	}
	
	/**
	 * 关闭弹出界面,并刷新父界面
	 * */
	public void setDoHiddenThisPupWinAndTriggerParentQueryEvent() throws AppException {
		// Hides the popup first, then queues the parent's doQuery.
		setOpPage("doHiddenThisPupWin()");
		setOpPage("parent.doQuery()");
	}

	public void setDoOpenPupWinHidden(String url, String winName)
			throws AppException {
		// Both url and winName have their double quotes escaped.
		setOpPage("doOpenPupWinHidden(\""
				+ url.replaceAll("\"", "\\\\\"") + "\",\""
				+ winName.replaceAll("\"", "\\\\\"") + "\")");
	}
	
	
	public void setDoOpenPupWinOnTop(String url, String winName, double width,
			double height, String param) throws AppException {
		// Same layout as setDoOpenPupWin but queues doOpenPupWinOnTop; param must not be null.
		String str = "doOpenPupWinOnTop(\"" + url.replaceAll("\"", "\\\\\"") + "\",\""
				+ winName + "\"," + width + "," + height + "," + "\""
				+ param.replaceAll("\"", "\\\\\"") + "\")";
		setOpPage(str);
	}
	
	public void setDoOpenPupWinForBatchForm(String url, String winName, double width,
			double height, String param) throws AppException {
		
		// The window is queued only after confirm returns; while confirm throws to ask its
		// question, nothing is queued.
		confirm("如某些字段当前界面已录入且后续未录入，将以当前界面录入的信息为准！确定要继续吗？",true);
		
		setDoOpenPupWin(url, winName, width, height, param);
	}


	public void setAjaxTimeout(double second) throws AppException {
		// The double is written as is, so 30 becomes 30.0.
		setOpPage("setAjaxTimeout(" + second + ")");
	}

	public Object getAttributeValue(String key) throws AppException {
		// Same lookup as getHttpSessionAttribute.
		return getHttpServletRequest().getSession().getAttribute(key);
	}

	public Boolean paramsCheck(String columns, String proc) throws AppException {
		HList M = this.getDiv("MDParams");
		HList PG = this.getDiv("commParams");
		String currentEvent = PG.getString("currentEvent");
		String currentColumn = PG.getString("currentColumn");

		// True when the proc of the MDParams div is in proc and either the current event is save
		// or afterImp or the current column is in columns.
		if (StringUtil.in(M.getString("proc"), proc)
				&& (StringUtil.in(currentEvent, "save,afterImp")
						|| StringUtil.in(currentColumn, columns)))
			return true;
		else
			return false;
	}

	public Boolean paramsCheck(String columns) throws AppException {
		HList PG = this.getDiv("commParams");
		String currentEvent = PG.getString("currentEvent");
		String currentColumn = PG.getString("currentColumn");

		// Same as the two-argument form without the MDParams proc test.
		if (StringUtil.in(currentEvent, "save,afterImp")
				|| StringUtil.in(currentColumn, columns))
			return true;
		else
			return false;
	}

	public Boolean paramsCheckWithoutSave(String columns, String proc)
			throws AppException {
		HList M = this.getDiv("MDParams");
		HList PG = this.getDiv("commParams");
		String currentEvent = PG.getString("currentEvent");
		String currentColumn = PG.getString("currentColumn");
		String Mproc = M.getString("proc");

		// A save or afterImp event always gives false here, the reverse of paramsCheck, which
		// counts those events as a match.
		if (StringUtil.in(currentEvent, "save,afterImp"))
			return false;
		if (StringUtil.in(Mproc, proc) && StringUtil.in(currentColumn, columns))
			return true;
		else
			return false;
	}

	public Boolean paramsCheckWithoutSave(String columns) throws AppException {
		HList PG = this.getDiv("commParams");
		String currentEvent = PG.getString("currentEvent");
		String currentColumn = PG.getString("currentColumn");

		if (StringUtil.in(currentEvent, "save,afterImp"))
			return false;
		// Without a proc test, only membership of the current column decides.
		if (StringUtil.in(currentColumn, columns))
			return true;
		else
			return false;
	}

	private String sqlWhereWithDiv(String sql, String sqlDiv)
			throws AppException {
		// An empty sqlDiv returns sql unchanged; otherwise sql and that div, created if absent, go
		// to SQLUtil.sqlWhereByHList.
		if (ObjectUtil.equals(sqlDiv, ""))
			return sql;
		else
			return SQLUtil.sqlWhereByHList(sql, getDiv(sqlDiv));
	}

	public AppException appException(String sent) {
		return new AppException(sent);
	}

	public AppException appException(String sent, boolean isMsgBox) {
		return new AppException(sent, isMsgBox);
	}

	public AppException appException(String sent, Exception e) {
		return new AppException(sent, e);
	}

	

	public PageContext getPageContext() {
		return pageContext;
	}

	public void setPageContext(PageContext pageContext) {
		this.pageContext = pageContext;
	}

	// 按attrHList的列通过反射调用control的set方法，exclude中的列不设置
	private void setProperties(Object control, HList attrHList, String exclude)
			throws AppException {
		String[] colNameArray = attrHList.getColumnsArray();
		// Columns named in exclude, and rowstatus in every case, are skipped by a comma-bounded
		// search. Example: exclude "isFloat" gives ",rowstatus,isFloat,", so only exact names
		// match and a column named "Float" is still set.
		String property = "," + "rowstatus" + "," + exclude + ",";
		for (int i = 0; i < colNameArray.length; i++) {
			if (property.indexOf("," + colNameArray[i] + ",") == -1) {
				// Example: column colsPerRow leads to a call of setColsPerRow.
				String methodName = "set"
						+ StringUtil.toFirstUpperCase(colNameArray[i]);
				Object value = null;
				Class<?> type = null;

				// disabled is the only column passed as a primitive boolean; a missing value
				// becomes false.
				if (",disabled,".indexOf("," + colNameArray[i] + ",") != -1) {
					value = attrHList.getBoolean(colNameArray[i]);
					if (value == null)
						value = false;
					type = boolean.class;
				} else {
					value = attrHList.getString(colNameArray[i]);
					// For onchange, "true" becomes "doOnchange(this)" and "false" becomes ""; for
					// afteredit and rowDbClick, "true" becomes "doAfteredit" or "doRowDbClick".
					if (ObjectUtil.equals(colNameArray[i], "onchange"))
						value = ObjectUtil.decode((String) value, new String[] {
								"true", "doOnchange(this)", "false", "" });
					else if (",afteredit,rowDbClick,".indexOf(","
							+ colNameArray[i] + ",") != -1)
						value = ObjectUtil.decode((String) value, new String[] {
								"true",
								"do" + StringUtil.toFirstUpperCase(colNameArray[i]),
								"false", "" });

					// Empty strings reach the setter as null.
					if (ObjectUtil.equals(value, ""))
						value = null;
					type = String.class;
				}
				// InvokeUtil.dynaCall invokes the setter by name with the chosen parameter type.
				InvokeUtil.dynaCall(control, methodName, value, type);
			}
		}
	}

	public void newTable(BuildUtil.Div div) throws AppException {
		HList hList = div.config();
		// Row 0 holds the table's own settings and removeRow(0) supplies the cell rows; Java
		// evaluates arguments left to right, so row 0 is read before removal.
		buildDivGroups(hList.getRowHList(0), hList.removeRow(0));
	}

	public void newGrid(BuildUtil.Div div) throws AppException {
		HList hList = div.config();
		// Same split as newTable: row 0 configures the grid, the remaining rows are its columns.
		buildEditorGrid(hList.getRowHList(0), hList.removeRow(0));
	}
	
	
	public void newToolBar(BuildUtil.Div div) throws AppException {
		HList hList = div.config();
		HList hList0 = hList.getRowHList(0);
		// Rows after the first become the items right of the fill, since buildToolBar's third
		// parameter is the right side.
		HList hListMid = hList.removeRow(0);

		HList leftHList = null;
		String leftConfig = hList0.getString("leftConfig");		
		if (!ObjectUtil.equals(leftConfig, "")) {
			leftHList = new HList();
			leftHList.fromObject(leftConfig);
			// leftConfig is removed so that setProperties does not call a setter named after it.
			hList0.removeCol("leftConfig");
		}	
		buildToolBar(hList0, leftHList, hListMid);
	}

	public void newDefaultRepToolBar() throws AppException {
		newToolBar(new BuildUtil.Div() {
			public HList config() throws AppException {
				// Row 0 names the toolbar defaultRepToolBar; the page buttons, page-number text,
				// print, export, doQuery and doReset rows follow and, through newToolBar, all sit
				// after the fill.
				HList toolBarHList = BuildUtil.toolbarConfig().set("property",
						"defaultRepToolBar");
				toolBarHList.add(BuildUtil.buttonForToolBarConfig(
						"rep_opPage('gotoPreviousPage')").set("property",
						"prevPage").set("tooltip", "上一页").set("icon",
						"/commform/basejs/ext/resources/images/default/grid/page-prev.gif").set("cls",
						"x-btn-text-icon"));
				toolBarHList.add(BuildUtil.textForToolBarConfig("").set(
						"property", "pnum"));
				toolBarHList.add(BuildUtil.buttonForToolBarConfig(
						"rep_opPage('gotoNextPage')").set("property",
						"nextPage").set("tooltip", "下一页").set("icon",
						"/commform/basejs/ext/resources/images/default/grid/page-next.gif").set("cls",
						"x-btn-text-icon"));
				toolBarHList.add(BuildUtil.buttonForToolBarConfig(
						"rep_opPage('flashPrint')").set("property",
						"printPage").set("text", "打印").set("icon",
						"/commform/images/icon/dayin.gif").set("cls", "x-btn-text-icon"));
				toolBarHList.add(BuildUtil.buttonForToolBarConfig(
						"rep_opPage('exportReportToExcel')").set("property",
						"exportPage").set("text", "导出").set("icon",
						"/commform/images/icon/daochu.gif").set("cls", "x-btn-text-icon"));
				toolBarHList.add(BuildUtil.buttonForToolBarConfig("doQuery"));
				toolBarHList.add(BuildUtil.buttonForToolBarConfig("doReset"));
				return toolBarHList;
			}
		});
	}
	
	public void newGridEditedColJS(BuildUtil.Div div) throws AppException {
		HList hList = div.config();		
		// The whole config is applied to one GridEditedColTag.
		newGridEditedCol(hList);
	}

	public void newTabs(BuildUtil.Tab tab) throws AppException {
		try {
			HList divHList = tab.divConfig();
			// A null div config writes nothing.
			if (divHList == null)
				return;
			TabPanelTag tabPanelTag = new TabPanelTag();
			tabPanelTag.setPageContext(pageContext);
			// tabItemName 默认值tabItem_+uuid
			if (ObjectUtil
					.equals(divHList.getString("tabItemName"), ""))
				divHList.set("tabItemName", "tabItem_"
						+ StringUtil.uuid());
			setProperties(tabPanelTag, divHList, "");
			// The tag calls must nest: panel start, item model start, each item, item model end,
			// panel end; the item model is named by the same tabItemName the panel received.
			tabPanelTag.doStartTag();
			tabPanelTag.doInitBody();
			HList itemsConfig = tab.itemsConfig();

			TabItemModelTag tabItemModelTag = new TabItemModelTag();
			tabItemModelTag.setPageContext(pageContext);
			tabItemModelTag.setName(divHList.getString("tabItemName"));
			tabItemModelTag.doStartTag();
			tabItemModelTag.doInitBody();
			// The last item is marked isLast before the items are written.
			itemsConfig.set("isLast", "true", itemsConfig.getRowCount() - 1);
			newTabItems(itemsConfig);
			tabItemModelTag.doAfterBody();
			tabItemModelTag.doEndTag();

			tabPanelTag.doAfterBody();
			tabPanelTag.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}
	
	public HList newTabCont(BuildUtil.Tab tab) throws AppException {
		try {
			HList divHList = tab.divConfig();
			if (divHList == null)
				return null;
			TabContentTag contentTag = new TabContentTag();
			contentTag.setPageContext(pageContext);
			
			String contentId = divHList.getString("id");
			// An empty id is replaced by "_" plus a uuid; the returned HList carries the id used.
			if (ObjectUtil.equals(contentId,""))  
				divHList.set("id","_"+StringUtil.uuid());
			contentTag.setItemIndex(divHList.getString("id"));

			contentTag.doStartTag();
			contentTag.doInitBody();
			// itemsConfig runs between the content tag's start and end, and its result is not
			// used.
			tab.itemsConfig();
			contentTag.doAfterBody();
			contentTag.doEndTag();
			return divHList;
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}
	
	public void newWindow(BuildUtil.Div div) throws AppException {
		newWindow(div.config());
	}
	
	public void newWindow(HList hList) throws AppException {
		WindowTag ft = null;
		try {
			ft = new WindowTag();
			ft.setPageContext(pageContext);
			// All config columns except rowstatus become setter calls before the four lifecycle
			// calls.
			setProperties(ft, hList, "");
			ft.doStartTag();
			ft.doInitBody();
			ft.doAfterBody();
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}
	
	private void newGridEditedCol(HList hList) throws AppException {
		GridEditedColTag ft = null;
		try {
			ft = new GridEditedColTag();
			ft.setPageContext(pageContext);
			// Same lifecycle as newWindow, applied to a GridEditedColTag.
			setProperties(ft, hList, "");
			ft.doStartTag();
			ft.doInitBody();
			ft.doAfterBody();
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}
	
	private void newTabItemModel(HList hList) throws AppException {
		TabItemModelTag ft = null;
		try {
			ft = new TabItemModelTag();
			ft.setPageContext(pageContext);
			// Same nesting as the item-model part of newTabs, but this tag gets no name.
			ft.doStartTag();
			ft.doInitBody();
			hList.set("isLast", "true", hList.getRowCount() - 1);
			newTabItems(hList);
			ft.doAfterBody();
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newTabItems(HList hList) throws AppException {
		TabItemTag ft = null;
		try {
			if (hList == null)
				return;
			else {
				int size = hList.getRowCount();
				for (int i = 0; i < size; i++) {
					ft = new TabItemTag();
					ft.setPageContext(this.getPageContext());
					HList attrHList = new HList();
					// Each row is turned into its own HList from the JSON array so setProperties
					// sees one item's attributes.
					attrHList.fromObject(hList.getJSONArray().get(i));
					setProperties(ft, attrHList, "");
					ft.doStartTag();
					ft.doInitBody();
					ft.doAfterBody();
					ft.doEndTag();
				}
			}
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void buildToolBarWithSides(HList hList0) throws AppException {
		HList leftHList = null;
		HList rightHList = null;

		String leftConfig = hList0.getString("leftConfig");		
		// leftConfig and rightConfig are parsed into their own lists and removed so no setter is
		// called for them.
		if (!ObjectUtil.equals(leftConfig, "")) {
			leftHList = new HList();
			leftHList.fromObject(leftConfig);
			hList0.removeCol("leftConfig");
		}

		String rightConfig = hList0.getString("rightConfig");
		if (!ObjectUtil.equals(rightConfig, "")) {
			rightHList = new HList();
			rightHList.fromObject(rightConfig);
			hList0.removeCol("rightConfig");
		}
		buildToolBar(hList0, leftHList, rightHList);
	}

	private void buildToolBar(HList hList, HList leftHList, HList rightHList)
			throws AppException {
		BodyTagSupport ft = null;
		try {
			// isFloat chooses FloatToolBarTag; both kinds default property to "_" plus a uuid.
			// Only the plain toolbar writes a container div whose id, property plus "ToolbarDiv",
			// is also set as applyTo.
			if (hList.getBoolean("isFloat")) {
				ft = new FloatToolBarTag();
				// 默认值_+uuid
				if (ObjectUtil
						.equals(hList.getString("property"), ""))
					hList.set("property", "_"
							+ StringUtil.uuid());
			} else {
				ft = new ToolBarTag();
				// 默认值_+uuid
				if (ObjectUtil
						.equals(hList.getString("property"), ""))
					hList.set("property", "_"
							+ StringUtil.uuid());
				String applyTo = hList.getString("property")+"ToolbarDiv";
				hList.set("applyTo", applyTo);
				ResponseUtils.write(pageContext,"<div id=\""+applyTo+"\" style=\"border-left:1px solid #A2C1D4; border-right:1px solid #A2C1D4;\" ></div>");
			}
			ft.setPageContext(pageContext);
			// isFloat gets no setter call; every other column, applyTo included, is set on the
			// tag.
			setProperties(ft, hList, "isFloat");
			ft.doStartTag();
			ft.doInitBody();
			if (leftHList != null)
				newToolBarItems(leftHList);
			// The fill tag is written even when one or both sides are absent.
			FillTag fill = new FillTag();
			fill.setPageContext(pageContext);
			fill.doStartTag();
			fill.doInitBody();
			fill.doAfterBody();
			fill.doEndTag();
			if (rightHList != null) {
				// The last right-hand item is marked isLast before the items are written.
				rightHList.set("isLast", "true", rightHList.getRowCount() - 1);
				newToolBarItems(rightHList);
			}
			ft.doAfterBody();
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newToolBarItems(HList hList) throws AppException {
		if (hList == null)
			return;
		else {
			int size = hList.getRowCount();
			for (int i = 0; i < size; i++) {
				HList attrHList = hList.getRowHList(i);
				// Rows with a type other than text or button are ignored.
				String type = attrHList.getString("type");
				if (ObjectUtil.equals(type, "text"))
					newTextToolBarItems(attrHList);
				else if (ObjectUtil.equals(type, "button"))
					newButtonToolBarItems(attrHList);			
			}
		}
	}

	private void newTextToolBarItems(HList hList) throws AppException {
		TextForToolBarTag ft = null;
		try {
			if (hList == null)
				return;
			else {
				int size = hList.getRowCount();
				for (int i = 0; i < size; i++) {
					ft = new TextForToolBarTag();
					ft.setPageContext(this.getPageContext());
					HList attrHList = new HList();
					attrHList.fromObject(hList.getJSONArray().get(i));
					// type only selects the tag class, so it is not passed on as an attribute.
					setProperties(ft, attrHList, "type");
					ft.doStartTag();
					ft.doInitBody();
					ft.doAfterBody();
					ft.doEndTag();
				}
			}
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newButtonToolBarItems(HList hList) throws AppException {
		ButtonForToolBarTag ft = null;
		try {
			if (hList == null)
				return;
			else {
				int size = hList.getRowCount();
				for (int i = 0; i < size; i++) {
					ft = new ButtonForToolBarTag();
					ft.setPageContext(this.getPageContext());
					HList attrHList = new HList();
					attrHList.fromObject(hList.getJSONArray().get(i));
					setProperties(ft, attrHList, "type");
					ft.doStartTag();
					ft.doInitBody();
					ft.doAfterBody();
					ft.doEndTag();
				}
			}

		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newEditorGrid(HList hList) throws AppException {		
		HList colsConfigHList = new HList();
		colsConfigHList.fromObject(hList.getString("colsConfig"));
		hList.removeCol("colsConfig");		
		buildEditorGrid(hList, colsConfigHList);
	}
	
	private void buildEditorGrid(HList hList,
			HList colsConfigHList) throws AppException {

		try {
			
			// counting "true" switches grouping on; without a groupCol, a text column
			// defaultGroupCol is inserted at position 0 and named as the group column.
			if (ObjectUtil.equals(hList.getString("counting"),"true")){//设置是否统计
				hList.set("grouping", true);
				if (ObjectUtil.equals(hList.getString("groupCol"), "")) {//设置汇统计列集合
					hList.set("groupCol", "defaultGroupCol");
					colsConfigHList.add(BuildUtil.gridColsConfig("text", "defaultGroupCol", "汇总", 35, "H"), 0);
				}
			}
			//设置全选框默认的GridName
			for (int i = 0; i < colsConfigHList.getRowCount(); i++) {
				// A selectall checkbox column without gridName takes the grid's property.
				if (ObjectUtil.equals(colsConfigHList.getString("editor", i), "checkbox")
						&& ObjectUtil.equals(colsConfigHList.getString("header", i), "selectall")
						&& ObjectUtil.equals(colsConfigHList.getString("gridName", i), "")) {
					colsConfigHList.set("gridName", hList.getString("property"), i);
				}
			}		
			
			//列选项设置disabled前的预处理
			int rowRealIndex = 0;
			HList disabledHList = new HList();
			for (int i = 0; i < colsConfigHList.getRowCount(); i++) {
				// Columns that are not editable (edited "false", or no edited value and disabled
				// "true") are rendered as edited and enabled, and their indexes are recorded in
				// disabledHList; they are disabled only by the scripts written after the grid.
				if (ObjectUtil.equals(colsConfigHList.getString("edited",i),
						"false") || (ObjectUtil.equals(colsConfigHList.getString("edited",i),"") && ObjectUtil.equals(colsConfigHList.getString("disabled",i), "true"))) {
					
					colsConfigHList.set("edited", "true", i);
					colsConfigHList.set("disabled", "false", i);
					rowRealIndex = disabledHList.getRowCount() + 1;
					disabledHList.set("disabledRow", i, rowRealIndex);
				}
			}
			//生成下拉列
			newGridSelectCols(colsConfigHList);			
			EditorGridTag ft = new EditorGridTag();
			ft.setPageContext(this.getPageContext());
			// These three defaults are set before setProperties, so config columns named url,
			// isFirstLoadData or autoFill replace them.
			ft.setUrl("/common/commformPageQueryAction.do?method=query");	//增加url参数 
			ft.setIsFirstLoadData("false");
			ft.setAutoFill("false");
			setProperties(ft, hList, "");
			ft.doStartTag();
			ft.doInitBody();
			// Data model first, then column model, both nested inside the grid tag.
			newGridJsonDataModelTag(colsConfigHList);
			newGridColumnModelTags(colsConfigHList);
			ft.doAfterBody();
			ft.doEndTag();
			//设置disabled
			for (int i = 0; i < disabledHList.getRowCount(); i++) {
				// One opItemDisabled call per recorded column runs on Ext.onReady with the grid's
				// property and that column's dataIndex.
				String disabledCol = colsConfigHList.getString("dataIndex",
						disabledHList.getInt("disabledRow",i));
				ResponseUtils.write(pageContext, "<script>Ext.onReady(function(){opItemDisabled('"
								+ hList.getString("property") + "','" + disabledCol + "',true)})</script>");
			}	
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错！", e);
		}
	}

	private void newGridEditColumns(Object gridEditColumnsString) throws AppException {
		if (gridEditColumnsString == null)
			return;
		HList colsConfigHList = new HList();
		colsConfigHList.fromObject(gridEditColumnsString);
		newGridEditColumnTags(colsConfigHList);
	}

	private void newGridEditColumnTags(HList gridEditColumnsHList) throws AppException {
		GridEditColumnTag ft = null;
		try {
			if (gridEditColumnsHList == null)
				return;
			else {
				int size = gridEditColumnsHList.getRowCount();
				for (int i = 0; i < size; i++) {
					ft = new GridEditColumnTag();
					ft.setPageContext(this.getPageContext());
					HList attrHList = new HList();
					attrHList.fromObject(gridEditColumnsHList.getJSONArray()
							.get(i));
					setProperties(ft, attrHList, "");
					ft.doStartTag();
					ft.doInitBody();
					ft.doAfterBody();
					ft.doEndTag();
				}
			}
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newGridColumnModel(Object gridColumnModelString) throws AppException {
		if (gridColumnModelString == null)
			return;

		HList colsConfigHList = new HList();
		colsConfigHList.fromObject(gridColumnModelString);
		newGridColumnModelTags(colsConfigHList);

	}

	private void newGridColumnModelTags(HList colsConfigHList) throws AppException {
		GridColumnModelTag ft = new GridColumnModelTag();
		ft.setPageContext(this.getPageContext());
		try {
			ft.doStartTag();
			ft.doInitBody();

			// The row-number column always comes first, before the configured columns.
			GridRowNumColumnTag grc = new GridRowNumColumnTag();
			grc.setPageContext(pageContext);
			grc.doStartTag();
			grc.doInitBody();
			grc.doAfterBody();
			grc.doEndTag();			
			
			colsConfigHList.set("isLast", "true", colsConfigHList.getRowCount() - 1);
			newGridEditColumnTags(colsConfigHList);
			ft.doAfterBody();			
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newGridDataCols(Object dataCols) throws AppException {
		if (dataCols == null)
			return;

		HList gridDataHList = new HList();
		gridDataHList.fromObject(dataCols);
		newGridDataColTags(gridDataHList);
	}

	private void newGridDataColTags(HList gridDataHList) throws AppException {
		GridDataColTag ft = null;
		try {
			if (gridDataHList == null)
				return;
			else {
				int size = gridDataHList.getRowCount();
				for (int i = 0; i < size; i++) {
					ft = new GridDataColTag();
					ft.setPageContext(this.getPageContext());
					// Only dataIndex and isLast are used; any other attribute of the row is
					// ignored.
					ft.setName(gridDataHList.getString("dataIndex",i));
					ft.setIsLast(gridDataHList.getString("isLast",i));
					ft.doStartTag();
					ft.doInitBody();
					ft.doAfterBody();
					ft.doEndTag();
				}
			}
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newGridJsonDataModel(Object jsonDataModel) throws AppException {
		if (jsonDataModel == null)
			return;

		HList jsonDataModelHList = new HList();
		jsonDataModelHList.fromObject(jsonDataModel);
		newGridJsonDataModelTag(jsonDataModelHList);
	}

	private void newGridJsonDataModelTag(HList jsonDataModelHList) throws AppException {
		GridJsonDataModelTag ft = new GridJsonDataModelTag();
		ft.setPageContext(this.getPageContext());
		try {
			ft.doStartTag();
			ft.doInitBody();
			jsonDataModelHList.set("isLast", "true",
					jsonDataModelHList.getRowCount() - 1);
			newGridDataColTags(jsonDataModelHList);
			ft.doAfterBody();
			ft.doEndTag();
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错", e);
		}
	}

	private void newGridSelectCols(HList gridEditColumnsHList) throws AppException {
		GridSelectColTag ft = null;
		try {
			if (gridEditColumnsHList == null)
				return;
			else {
				int size = gridEditColumnsHList.getRowCount();
				for (int i = 0; i < size; i++) {
					// Only select editors get a GridSelectColTag; codeType and filter are set only
					// when non-empty.
					if (ObjectUtil.equals(gridEditColumnsHList.getString(
							"editor", i), "select")) {
						ft = new GridSelectColTag();
						ft.setPageContext(this.getPageContext());
						String dataIndex = gridEditColumnsHList.getString(
								"dataIndex", i);
						String codeType = gridEditColumnsHList.getString(
								"codeType", i);
						ft.setName(dataIndex);
						if (!ObjectUtil.equals(codeType, ""))
							ft.setCodeType(codeType);
						String filter = gridEditColumnsHList.getString("filter",
								i);
						if (!ObjectUtil.equals(filter, ""))
							ft.setFilter(filter);
						ft.doStartTag();
						ft.doInitBody();
						ft.doAfterBody();
						ft.doEndTag();
					}
				}
			}
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化化出错", e);
		}
	}

	private void newDivGroups(HList hList) throws AppException {
		HList colsHList = new HList();
		// colsConfig is parsed into the cell list and removed before the remaining columns
		// configure the layout.
		colsHList.fromObject(hList.getString("colsConfig"));
		hList.removeCol("colsConfig");
		buildDivGroups(hList, colsHList);
	}

	private void buildDivGroups(HList hList, HList colsHList)
			throws AppException {

		GroupBoxTag groupBox = null;
		try {
			String divId = hList.getString("divId");
			String title = hList.getString("title");
			String colsPerRow = hList.getString("colsPerRow");
			String rowHeight = hList.getString("rowHeight");
			String style = hList.getString("style");
			// width defaults to "100" and is written as a percentage.
			String width = ObjectUtil.nvl(hList.getString("width"), "100");
			int columns = -1;

			if (!ObjectUtil.equals(rowHeight, ""))
				rowHeight = "height='" + rowHeight + "'";
			// colsPerRow is parsed with Integer.valueOf, so a non-numeric value throws
			// NumberFormatException; a missing or negative value falls back to 3.
			if (!ObjectUtil.equals(colsPerRow, ""))
				columns = Integer.valueOf(colsPerRow);
			if (columns < 0)
				columns = 3;// 默认以三列为一行排列

			// A missing divId becomes "div_" plus a uuid, so the wrapper div always has an id.
			if (ObjectUtil.equals(divId, ""))
				divId = "div_" + StringUtil.uuid();
			// 加divId, 便于逐一隐藏
			ResponseUtils.write(pageContext, "<div id=\"" + divId + "\">");

			// Border style for tables; when the form has a title this becomes a negative margin
			// instead, and groups without a form-level style use whichever value is current.
			String styleTableMain = style + ";border:1px solid #A2C1D4;";

			if (!ObjectUtil.equals(title, "")) {
				groupBox = new GroupBoxTag();
				groupBox.setPageContext(pageContext);
				groupBox.setTitle(title);
				groupBox.setStyle("margin-top:1px;padding-top:3px;");

				groupBox.doStartTag();
				groupBox.doInitBody();
				// 此处仅影响GroupBox内的style
				styleTableMain = "margin:-5px -5px 0px 0px;";// 缩小表格到适应框架
			}

			// 按title拆分出分组的行
			List<HList> list = new ArrayList<HList>();
			// Rows are split at every row with a non-empty title. Example: six rows with titles at
			// rows 2 and 4 give groups starting at rows 0, 2 and 4; a title on row 0 adds no empty
			// leading group because beg equals i there.
			int beg = 0;
			HList groupColsHList = null;
			for (int i = 0; i < colsHList.getRowCount(); i++) {
				if (!ObjectUtil.equals(colsHList.getString("title", i), "")) {// 只有当title存在时有效
					if (beg != i)
						list.add(colsHList.getRowHList(beg, i - 1));
					beg = i;
				}
			}
			list.add(colsHList.getRowHList(beg,
					colsHList.getRowCount()));

			for (int z = 0; z < list.size(); z++) {
				groupColsHList = list.get(z);

				String groupTitle = groupColsHList.getString("title");
				String groupColsPerRow = groupColsHList.getString("colsPerRow");
				int groupColumns = columns;
				if (!ObjectUtil.equals(groupColsPerRow, ""))
					groupColumns = Integer.valueOf(groupColsPerRow);
				// rowHeight is re-read because the earlier copy already holds the height='...'
				// form, which would otherwise be wrapped twice.
				rowHeight = hList.getString("rowHeight");
				style = hList.getString("style");
				width = ObjectUtil.nvl(hList.getString("width"), width);
				// style is fixed before this group's own GroupBox changes styleTableMain, so a
				// group title affects only later groups that lack a form-level style.
				style = ObjectUtil.equals(style, "") ? styleTableMain : style
						+ ";border:1px solid #A2C1D4;";

				// Only negative values are replaced; a colsPerRow of 0 would make the modulo below
				// throw ArithmeticException.
				if (groupColumns < 0)
					groupColumns = 3;// 默认以三列为一行排列
				if (!ObjectUtil.equals(rowHeight, ""))
					rowHeight = "height='" + rowHeight + "'";

				if (!ObjectUtil.equals(groupTitle, "")) {
					// A titled group's first row is its heading and is removed, so it is not
					// rendered as a cell.
					groupColsHList.removeRow(0);
					groupBox = new GroupBoxTag();
					groupBox.setPageContext(pageContext);
					groupBox.setTitle(groupTitle);
					groupBox.setStyle("margin-top:1px;padding-top:3px;");
					groupBox.doStartTag();
					groupBox.doInitBody();
					// 此处仅影响GroupBox内的style
					styleTableMain = "margin:-5px -5px 0px 0px;";// 缩小表格到适应框架
				}

				ResponseUtils.write(pageContext, "<table width=\"" + width
						+ "%\" style=\"" + style + "\">");
				ResponseUtils.write(pageContext, "<tr><td></td></tr>");

				int rowCount = groupColsHList.getRowCount();
				for (int i = 0; i < rowCount; i++) {
					// Cells fill rows left to right: with 3 columns and 5 cells, a row opens
					// before cells 0 and 3 and closes after cells 2 and 4.
					if (i % groupColumns == 0)
						ResponseUtils
								.write(pageContext, "<tr " + rowHeight + ">");
					HList attrHList = groupColsHList.getRowHList(i);
					// Only rows with an editor produce a field, yet rows without one still use a
					// slot in the column count.
					if (!ObjectUtil.equals(attrHList.getString("editor"), ""))
						newEditorColumns(attrHList);
					if ((i % groupColumns == groupColumns - 1) || (i == rowCount - 1))
						ResponseUtils.write(pageContext, "</tr>");
				}
				ResponseUtils.write(pageContext, "</table>");
				if (!ObjectUtil.equals(groupTitle, "")) {
					groupBox.doAfterBody();
					groupBox.doEndTag();
				}
			}
			if (!ObjectUtil.equals(title, "")) {
				groupBox.doAfterBody();
				groupBox.doEndTag();
			}
			if (!ObjectUtil.equals(divId, ""))
				ResponseUtils.write(pageContext, "</div>");
			// Once the div is closed, a script calls autoTableRowVisibleAll for that div id on
			// Ext.onReady.
			String str = "autoTableRowVisibleAll('" + divId + "')";
			ResponseUtils.write(pageContext, "<script>Ext.onReady(function(){"
					+ str + "})</script>");
		} catch (JspException e) {
			e.printStackTrace();
			throw appException("JSP初始化出错！", e);
		}
	}

	private void newEditorColumns(HList hasEditHList) throws AppException {
		if (hasEditHList == null)
			return;
		int rowCount = hasEditHList.getRowCount();
		for (int i = 0; i < rowCount; i++) {
			// Short editor names map to fixed tag classes; any other name gets "Tag" appended
			// unless it already contains "Tag", and then its first letter is upper-cased. Example:
			// "radio" becomes RadioTag in com.nordano.odin.taglib.commform.html.
			String attrEditor = hasEditHList.getString("editor", i);
			// set编辑器类
			if (attrEditor.equals("text"))
				attrEditor = "TextEditTag";
			else if (attrEditor.equals("number"))
				attrEditor = "NumberEditTag";
			else if (attrEditor.equals("date"))
				attrEditor = "DateEditTag";
			else if (attrEditor.equals("select"))
				attrEditor = "ComboBoxTag";
			else if (attrEditor.equals("query"))
				attrEditor = "QueryTag";
			else if (attrEditor.equals("checkbox"))
				attrEditor = "CheckBoxTag";
			else if (attrEditor.equals("textarea"))
				attrEditor = "TextAreaTag";
			else if (attrEditor.equals("htmltext"))
				attrEditor = "HtmlTextEditTag";
			else if (attrEditor.equals("ckeditor"))
				attrEditor = "CKEditorTag";
			else if (attrEditor.indexOf("Tag") == -1)
				attrEditor += "Tag";

			// 反射出editor
			Object ft = InvokeUtil
					.newInstance("com.nordano.odin.taglib.commform.html."
							+ StringUtil.toFirstUpperCase(attrEditor));
			// The tag is driven entirely by reflection: page context, then every attribute except
			// editor, then the four lifecycle methods in order.
			InvokeUtil.dynaCall(ft, "setPageContext", this.getPageContext(),
					PageContext.class);

			HList attrHList = new HList();
			attrHList.fromObject(hasEditHList.getJSONArray().get(i));
			setProperties(ft, attrHList, "editor");
			InvokeUtil.dynaCall(ft, "doStartTag");
			InvokeUtil.dynaCall(ft, "doInitBody");
			InvokeUtil.dynaCall(ft, "doAfterBody");
			InvokeUtil.dynaCall(ft, "doEndTag");
		}
	}

	public void newDivAbreast(String... divIdArray) throws AppException {
		// Example: ids a and b give <style type='text/css'>#a,#b{float:left;}</style> between
		// newlines.
		StringBuffer str = new StringBuffer();
		str.append("\n<style type='text/css'>");
		for (int i = 0; i < divIdArray.length; i++) {
			if (i != 0)
				str.append(",");
			str.append("#" + divIdArray[i]);
		}
		str.append("{float:left;}</style>\n");
		newHtml(str.toString());
	}

	public void newHtml(String str) throws AppException {
		try {
			// A JspException from the write is rethrown as an AppException with the cause
			// attached.
			ResponseUtils.write(pageContext, str);
		} catch (JspException e) {
			throw appException("JSP初始化出错！", e);
		}
	}
	//重现界面数据
	public CommForm fromUserLog(Long opseno){
	
		// Looks up the user log by opseno with HQL; when found, the first record's form goes
		// through OpLogManager.getOriSource and fromJSONString, replacing all divs. With no match
		// the form is returned unchanged.
		List<SbdsUserlog> list = HUtil.getHSession().createQuery("from SbdsUserlog t where opseno=:opseno").setLong("opseno",opseno).list();
		if(list.size()>0){
			fromJSONString(OpLogManager.getOriSource(list.get(0).getForm()));
		}
		
		
		return this;
	}
	public void print() throws AppException {
		// Prints the same JSON that toJSONString produces, so buffered arrays are flushed into the
		// divs as a side effect.
		PrintUtil.myprint(this.toJSONString());
	}
	public void print(String msg) throws AppException {
		PrintUtil.myprint(msg+"\n"+this.toJSONString());
	}
	/**
	 * 按Excel格式导出合计或者统计信息
	 * @param summaryHList
	 * @param pguuid
	 * @throws AppException
	 */
	public void addExcelSummary(HList summaryHList,String pguuid) throws AppException{	
		// Exactly one summary row is accepted; zero rows or more than one throw AppException.
		int rowCount=summaryHList.getRowCount();
		if (rowCount==0)
			throw new AppException("统计数据不能为空！");
		if (rowCount>1)
			throw new AppException("统计数据不能多余1条！");
		// The session key is functionid@pguuid_Summary taken from the current sysfunction, not
		// this form's functionid; e.g. F01 and g1 give F01@g1_Summary.
		setHttpSessionAttribute(
				SysfunctionManager.getCurrentSysfunction()
						.getFunctionid()
						+ "@"
						+ pguuid
						+ "_Summary", summaryHList.getJSONArray());
	}

	public CmPageModel getPm() {
		return pm;
	}

	public void setPm(CmPageModel pm) {
		this.pm = pm;
	}

	public String getFunctionid() {
		return functionid;
	}

	public void setFunctionid(String functionid) {
		this.functionid = functionid;
	}
	
	
	
}
