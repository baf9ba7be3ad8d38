/*
 * Runs HQL, SQL and stored-function queries through the current HBUtil session and turns their
 * results into json-lib JSONArray values. HQL results go through fromList, which flattens beans,
 * object arrays and scalars into JSON objects. SQL results go through hlistResultSet, which maps
 * each row to a JSONObject keyed by lower-cased column name. hlistSql can wrap the statement in an
 * Oracle rownum window and rewrites named binds to positional ones. When the login is in ts mode,
 * hlistSql also logs the bound SQL through database procedures before and after it runs. The
 * procedure variants bind the function result to :hlistProcedureReturn and return it.
 */
package com.nordano.odin.framework.commform.hibernate;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.sys.SysfunctionManager;
import com.nordano.odin.framework.util.GlobalNames;
import com.nordano.odin.framework.util.commform.DateUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;

import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.Timestamp;
import java.sql.Types;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import javax.xml.bind.DatatypeConverter;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import oracle.sql.CLOB;

import org.hibernate.Query;

public class HQuery {

	/**
	 * 执行一个HQL语句
	 */
	public static JSONArray hlistHql(String s, HashMap<String, Object> inmap) throws AppException {
		return hlistHql(s,inmap,null,null);
	}
	
	/**
	 * 执行一个HQL语句
	 */
	public static JSONArray hlistHql(String s, HashMap<String, Object> inmap,Integer firstResult,Integer maxResults) throws AppException {
		// Every map entry is bound as a named parameter, so each key must match a parameter in the
		// HQL; paging is applied only for the bounds that are not null.
		Query query = HBUtil.getHBSession().createQuery(s);
		
		if (inmap!=null) {		
			for (String key : inmap.keySet()) {
				query.setParameter(key, inmap.get(key));
			}
		}
		if (firstResult!=null) {
			query.setFirstResult(firstResult);
		}
		
		if (maxResults!=null) {
			query.setMaxResults(maxResults);
		}		
		return fromList(query.list());
	}
	/**
	 * Builds the array as a JavaScript-style literal with unquoted keys and single-quoted values,
	 * then parses it with JSONArray.fromObject, so every value arrives as a string. Beans give one
	 * key per readable property; stopping introspection at Object leaves out getClass. Object[]
	 * rows such as multi-column HQL selects give keys 0, 1 and so on. Null, String, Date and
	 * property-less values give a single key 0. Example: the row new Object[]{"a","it's"} becomes
	 * {0:'a',1:'it\'s'}.
	 */
	public static JSONArray fromList(java.util.List<?> list) throws AppException {
		try {
			StringBuilder sb = new StringBuilder();
			sb.append("[");
			String txt;
			for (int i = 0, len = list.size(); i < len; i++) {
				sb.append("{");
				Object obj=list.get(i);
				// String and Date go straight to the single-value branch, because otherwise their
				// getters would be read as bean properties.
				PropertyDescriptor[] pds = (obj==null || obj instanceof String || obj instanceof Date) ? new PropertyDescriptor[0] : Introspector.getBeanInfo(obj.getClass(),Object.class).getPropertyDescriptors();
				if(pds.length==0){
					if(obj!=null && obj.getClass().isArray()){
						Object[] objArr=(Object[]) obj;
						for(int j=0,length=objArr.length;j<length;j++){
							sb.append(String.valueOf(j));
							sb.append(":'");
							// Single quotes are written as \' so they do not end the quoted
							// literal; the regex replacement text \\\\' produces one backslash
							// followed by a quote.
							sb.append(StringUtil.toString(objArr[j]).replaceAll("'", "\\\\'"));
							if(j==length-1)
								sb.append("'");
							else
								sb.append("',");
						}
					}else{
						sb.append("0");
						sb.append(":'");
						sb.append(obj==null?"":StringUtil.toString(obj).replaceAll("'", "\\\\'"));
						sb.append("'");
					}
				}else{
					for(int j=0,length=pds.length;j<length;j++){
						PropertyDescriptor pd=pds[j];
						String name=pd.getName();
						// Each property is read through its getter and converted with
						// StringUtil.toString; a null result is written as an empty string.
						Object objx = pd.getReadMethod().invoke(obj);
						txt=StringUtil.toString(objx);
						sb.append(name);
						sb.append(":'");
						sb.append(txt==null?"":txt.replaceAll("'", "\\\\'"));
						if(j==length-1)
							sb.append("'");
						else
							sb.append("',");
					}
				}
				sb.append("},");
			}
			sb.append("]");
			return JSONArray.fromObject(sb.toString());	
		} catch (Exception e) {
			e.printStackTrace();
			throw new AppException("list转换出错", e);
		}
	}

	/**
	 * 执行一个HQL语句
	 */
	public static JSONArray hlistHql(String s) throws AppException {
		return hlistHql(s,null);
	}

	/**
	 * 执行结果集
	 */
	public static JSONArray hlistResultSet(ResultSet rs) throws AppException {
		try {
			
			JSONArray jsonArray = new JSONArray();
			// Column names and type names are worked out once from the metadata; names are
			// lower-cased because they become the JSON keys.
			ResultSetMetaData r = rs.getMetaData(); 
			int col = r.getColumnCount();
			String fname[]=new String [col];
			String ftype[]=new String[col];
			for (int i = 1; i <= col; i++) {
				fname[i-1]=r.getColumnName(i).toLowerCase();
				ftype[i-1]=ObjectUtil.getTypeFromClassName(r.getColumnClassName(i));
			}
			while (rs.next() ) {	
				
				JSONObject jo = new JSONObject();
				String value;
				for (int i = 1; i <= col; i++) {	
					Object o=null;
					// Dates are read as Timestamp and copied into java.util.Date, numbers are read
					// as BigDecimal, BLOB columns are not read and get the fixed text +blob+, and
					// all other columns are read as strings.
					if(ObjectUtil.equals(ftype[i-1],"Date")){
						o = rs.getTimestamp(i);
						if(o !=null) o=new Date(((Date)o).getTime());
					}else if(ObjectUtil.equals(ftype[i-1],"Number")){
						o = rs.getBigDecimal(i);
					}else if(ObjectUtil.equals(ftype[i-1],"BLOB")||ObjectUtil.equals(ftype[i-1],"OracleBlob")){
						o = "+blob+";
					}else if(ObjectUtil.equals(ftype[i-1],"RAW")){
						// RAW/VARBINARY（如sys_guid()）取十六进制串，同Oracle驱动的getString
						byte[] b = rs.getBytes(i);
						o = b == null ? null : DatatypeConverter.printHexBinary(b);
					}else{
						value = rs.getString(i);
						/*
						 * 如果开头为~1~表示为处理数据
						 */
						if (value != null&&value.length()>=3&&value.substring(0,3).equals("~1~")) {
							/*
							 * 如果包含select则表示为执行后返回到客户端，否则就是跟表动态列分组相关的处理
							 */
							if (value.indexOf("select")>0) {							
								String extraSql = "";
								String extraValue = "";

								int k = -1;
								// A ~1~ value with select after the marker is run as SQL, with the
								// marker stripped, on the current session's connection. Each
								// returned row's newrow column is split at its first ^ into a key
								// and a value, which are added to this row's object.
								PreparedStatement ps = HBUtil.getHBSession().connection().prepareStatement(value.substring(3));
								ResultSet rsTmp = null;
								try {
								rsTmp = ps.executeQuery();
	
								while (rsTmp.next()) {
									extraSql = rsTmp.getString("newrow");
									k = extraSql.indexOf("^");
									jo.put(extraSql.substring(0,k),extraSql.substring(k+1));
								}
								} finally {
								if (rsTmp != null)
									rsTmp.close();
	
								if (ps != null)
									ps.close();
								}
								// continue skips the fname entry, so this column adds only the
								// keys it generated.
								continue;
							}	
							// A bare ~1~ adds nothing for this column.
							if (value.length() <= 3) continue;				
							// Otherwise the rest is a ~-separated list of key^value pairs; e.g.
							// ~1~a^1~b^2 adds a:"1" and b:"2", and pieces without ^ are ignored.
							String[] values = value.substring(3).split("~");
							for (int k = 0; k < values.length; k++) {
								int index = values[k].indexOf("^");
								if (index ==-1) continue;
								jo.put(values[k].substring(0,index),index==values[k].length()?"":values[k].substring(index+1));
							}
							continue;							
						}
						o =value;
					}

					// Nulls are stored as empty strings, so each ordinary column key appears in
					// every row object.
					jo.put(fname[i-1],ObjectUtil.nvl(o,""));

				}
				jsonArray.add(jo);
			}
						
			// The result set is closed here only once all rows have been read.
			if (rs != null)
				rs.close();
			
			return jsonArray;
		} catch (Exception e) {
			throw new AppException("rs转换出错！", e);
		}
	}

	/**
	 * 执行一个SQL语句
	 */
	public static JSONArray hlistSql(String s, HashMap<String, Object> inmap) throws AppException {
		return hlistSql(s,inmap,null,null);
	}
	
	/**
	 * 执行一个SQL语句
	 */
	@SuppressWarnings("unchecked")
	public static JSONArray hlistSql(String s, HashMap<String, Object> inmap,Integer firstResult,Integer maxResults) throws AppException {
		String sql = s;
		try {
			JSONArray rs=null;
			HBSession session = HBUtil.getHBSession();
			// The shallow HashMap clone keeps the paging keys added below out of the caller's map.
			HashMap<String, Object> inmap2 = inmap != null ? (HashMap<String, Object>)inmap.clone() : new HashMap<String, Object>();
			//看是否需要重写sql 
			if (firstResult!=null && maxResults!=null) {
				if(firstResult==null) firstResult=0;
				if(maxResults==null) maxResults=GlobalNames.PAGE_SIZE;
				/*
				 * 把原sql改成
				 * select * 
				 * from (
				 * select rownum numrow,x.* 
				 * from ( 原始语句 ) x 
				 * where rownum <= 位移量+每页数量
				 * ) where numrow >= 位移量+1
				 * 
				 */
				sql = "select * from (select rownum numrow,x.* from ("+ sql +") x where rownum<=:rownumLimit) where numrow >= :rownumStart";
				inmap2.put("rownumStart", firstResult==null?1:firstResult+1);
				inmap2.put("rownumLimit",firstResult + maxResults);
			}
			//记录当前查询的sql
			Long opSeq = 0l;
			boolean isTsMode = false;
			try {					
				// In ts mode the SQL, with its values filled in, is logged with a new SB_XH
				// sequence number and a start time. Any failure in this logging is ignored, so the
				// query still runs.
				if (!ObjectUtil.equals(LoginManager.getLoginManagerBean(), "") && LoginManager.getCurrentIsTsMode()) {
					isTsMode = true;
					HashMap<String,Object> logHashMap = new HashMap<String, Object>();
					//save 
					logHashMap.put("as_location", SysfunctionManager.getCurrentRequestFunctionCache());
					logHashMap.put("an_sessid", LoginManager.getCurrentSessionId());
					logHashMap.put("as_sql", SQLUtil.setSqlBindCol(sql, inmap2));//记录的sql，已经将变量赋值到语句中去了
					String chTime = DateUtil.now();
					// Cuts the time text at its first '.', keeping only the part before it.
					chTime = chTime.substring(0,chTime.indexOf("."));
					logHashMap.put("as_kssj1", chTime);//用now进行操作时间判断
					//生成序列
					opSeq = HUtil.getSequenceNumber("SB_XH");
					logHashMap.put("an_opseno", opSeq);
					logHashMap.put("an_opcode", LoginManager.getCurrentLoginName());
					
					SQLUtil.callProcedure("sbk_public_log.p_save_infolog(:as_location,:an_opseno,:as_sql,:as_kssj1,:an_sessid,:an_opcode)",logHashMap);
				}				
			} catch (Exception e) {
			}
	
			
			//运行sql
			if(SysConst.getServerShowSql()){
				PrintUtil.sysprint(SQLUtil.setSqlBindCol(sql,inmap2));
			}
			
			Connection conn = session.connection();
			// Each name listed by SQLUtil.getSqlBindColArray replaces its first remaining :name
			// occurrence with ?. The same list order is then used to set the values, so positions
			// line up.
			String sqlArray[]=SQLUtil.getSqlBindColArray(sql);
			if(sqlArray!=null){
				for(int j=0;j<sqlArray.length;j++){
					sql = sql.replaceFirst(":"+sqlArray[j],"?");
				}
			}
			PreparedStatement ps = conn.prepareStatement(sql);
			ResultSet rs2 = null;
			try {
			if(sqlArray!=null){
				for(int j=0;j<sqlArray.length;j++){
					Object objValue=inmap2.get(sqlArray[j]);
					// java.util.Date values are bound as java.sql.Timestamp; null values are bound
					// as an empty string.
					if(ObjectUtil.getType(objValue).equals("Date")){
						Date objDate=(Date)objValue;
						objValue=new Timestamp(objDate.getTime()) ;
					}
					if(objValue==null){
						ps.setObject(j+1,"");
					}else{
						ps.setObject(j+1,objValue);
					}
				}
			}
			
			rs2 = ps.executeQuery();
			rs=hlistResultSet(rs2);
			
			try {					
				//update 
				if (isTsMode) {
					HashMap<String,Object> logHashMap = new HashMap<String, Object>();
					logHashMap.put("an_opseno", opSeq);
					String chTime = DateUtil.now();
					chTime = chTime.substring(0,chTime.indexOf("."));
					logHashMap.put("as_jssj1", chTime);
					
					SQLUtil.callProcedure("sbk_public_log.p_save_infologUpdate(:an_opseno,:as_jssj1)",logHashMap);
				}				
			} catch (Exception e) {
			}
	

			} finally {
			if (rs2 != null)
				rs2.close();

			if (ps != null)
				ps.close();

			}
			return rs;
		} catch (Exception e) {
			// The message carries the SQL as it stood when the error happened, with ? placeholders
			// if the rewrite had already run.
			throw new AppException("sql执行出错:" + sql,e);
		}
	}

	/**
	 * 执行一个SQL语句
	 */
	public static JSONArray hlistSql(String s) throws AppException {
		return hlistSql(s,null);
	}
	
	/**
	 * 使用本方法在返回数据大约为10m之内时，
	 * 和把数据组装在json中返回是一样的，即不给java端造成大量的数据流；但如果要返回的数据量过大，则不用本方法，而是使用表格分页技术
	 * 
	 * 例：
	 *                其中as_strinfo是一个类型为clob（sql中）/CLOB（plsql中）的变量
	 *                JSONArray x=HQuery.hlistProcedure("aa.getFieldFromStrInfo(:hlistProcedureReturn,:an_fieldname,:as_strinfo,:data_property,:item_property,:str_split,:field_split,:include_key)");
	 *                //hibernate要求到此处必需要把连接提交掉,但是对游标没有影响
	 *                HBUtil.getHBSession().connection().commit();
	 *                HBUtil.getHBSession().connection().close();
	 * 
	 */
	public static JSONArray hlistProcedure(String s,HashMap<String, Object> inMap) throws AppException{
		// The call text becomes :hlistProcedureReturn=<s>, so s must be a function call. The
		// outMap entry declares hlistProcedureReturn to SQLUtil.callProcedure, and the value
		// returned under that key is cast to JSONArray.
		HashMap<String, Object> outMap=new HashMap<String, Object>();
		outMap.put("hlistProcedureReturn",-10);
		outMap=SQLUtil.callProcedure(":hlistProcedureReturn="+s,inMap,outMap);
		return (JSONArray)outMap.get("hlistProcedureReturn");
	}
	
	/**
	 * @see HQuery.hlistProcedure
	 */
	public static JSONArray hlistProcedure(String s) throws AppException{
		return hlistProcedure(s,null);
	}
	
	/**
	 * 返回一个字符串类型，一般不用。
	 * 由于本类是query，所以本方法只用来执行procedure中的query
	 * 
	 *  例：
	 *                 String xx=HQuery.hlistProcedureWithRetStr("aa.getFieldFromStrInfo(:hlistProcedureReturn,:an_fieldname,:as_strinfo,:data_property,:item_property,:str_split,:field_split,:include_key)");
   	 *
	 * @see HQuery.hlistProcedure
	 */
	public static String hlistProcedureWithRetStr(String s,HashMap<String, Object> inMap) throws AppException{
		HashMap<String, Object> outMap=new HashMap<String, Object>();
		// Here the return slot is declared as Types.CLOB, and the returned CLOB is turned into a
		// String by StringUtil.clobToString.
		outMap.put("hlistProcedureReturn",Types.CLOB);
		outMap=SQLUtil.callProcedure(":hlistProcedureReturn="+s,inMap,outMap);
		return StringUtil.clobToString((CLOB)outMap.get("hlistProcedureReturn"));
	}
	
	/**
	 * 返回一个字符串类型 
	 *  例：
	 *                 String xx=HQuery.hlistProcedureWithRetStr("aa.getFieldFromStrInfo(:hlistProcedureReturn,:an_fieldname,:as_strinfo,:data_property,:item_property,:str_split,:field_split,:include_key)");
	 * @see HQuery.hlistProcedure
	 */
	public static String hlistProcedureWithRetStr(String s) throws AppException{
		return hlistProcedureWithRetStr(s,null);
	}
}
