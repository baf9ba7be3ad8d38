/*
 * Binds rows held in an HList to one database table so they can be inserted, updated, deleted or
 * checked against it. setTableName loads the column-type map from EntityDefine and drops data
 * columns that map lacks. The no-argument write methods then use only columns present in both the
 * data and the map, with the stored table name and key columns as defaults. Inserts and updates
 * all end in the inherited save with a mode of I, U or I/U, while delete and exists build their
 * own SQL from the key columns and run it once per data row through the current HSession.
 * setEntity and getRowEntity move data between lists, and copies made here keep the table name,
 * key columns and types.
 */
package com.nordano.siis.global.comm.entity;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.hibernate.HSession;
import com.nordano.odin.framework.commform.hibernate.HUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.PrintUtil;
import com.nordano.odin.framework.util.commform.SQLUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.odin.framework.util.commform.SysConst;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

import net.sf.json.JSONArray;

import org.hibernate.Query;

public class EntitySupport extends HList {
	/**
	 * Default target table for every write, delete and exists overload that takes no table; set it
	 * through setTableName so the type map is reloaded with it.
	 */
	private String tableName;
	/**
	 * Semicolon-separated key conditions: a bare name becomes name=:name, while an entry
	 * containing =, >, < or a space is used verbatim as SQL.
	 */
	private String keyColumns;
	/**
	 * Column-to-type map; a column's presence here decides whether it is written by default and
	 * which type getType reports.
	 */
	private HList colTypes = new HList();

	public HList getColTypes() {
		return colTypes;
	}

	/**
	 * Replacing the map prunes every data column the new map does not know, so later default
	 * inserts and updates never carry it.
	 */
	public void setColTypes(HList colTypes) throws AppException {
		this.colTypes = colTypes;
		String[] colsArray = getColumnsArray();
		for (int i = 0; i < colsArray.length; i++) {
			String col = colsArray[i];
			if (!colTypes.isColumn(col)) {
				this.removeCol(col);
			}
		}
	}

	public String getTableName() {
		return tableName;
	}

	public void setTableName(String tableName) throws AppException {
		this.tableName = tableName;
		// The field is set before the types are loaded, and loading the types also prunes unknown
		// columns through setColTypes.
		setColTypes(EntityDefine.getColTypes(tableName));
	}

	public String getKeyColumns() {
		return keyColumns;
	}

	public void setKeyColumns(String keyColumns) throws AppException {
		this.keyColumns = keyColumns;
	}

	/**
	 * An EntitySupport argument copies both data and table settings; any other HList copies data
	 * only, leaving table, keys and types unset.
	 */
	public EntitySupport(HList hl) throws AppException {
		if (hl instanceof EntitySupport) {
			fromEntity((EntitySupport) hl);
		} else {
			fromObject(hl);
		}
	}

	public EntitySupport fromEntity(EntitySupport entity) throws AppException {
		fromObject(entity.getHList());
		copyProperty(entity, this);
		return this;
	}

	/**
	 * Loads entity1's types into entity2's own colTypes object instead of sharing the reference,
	 * then copies table name and key columns.
	 */
	private void copyProperty(EntitySupport entity1,
			EntitySupport entity2) throws AppException {
		entity2.colTypes.fromObject(entity1.colTypes);
		entity2.tableName = entity1.tableName;
		entity2.keyColumns = entity1.keyColumns;
	}

	/**
	 * Example: data columns id, name, tmp with types known for id and name gives "id;name"; if
	 * none match, the result is the empty string.
	 */
	private String getMatchCols() throws AppException {
		HList hl = getColTypes();
		String[] colsArray = this.getColumnsArray();
		String cols = "";
		for (int i = 0; i < colsArray.length; i++) {
			String col = colsArray[i];
			if (hl.isColumn(col)) {
				cols += ";" + col;
			}
		}
		return cols.length() >= 1 ? cols.substring(1) : "";
	}

	/**
	 * Without arguments, only columns present in both data and type map are inserted into the
	 * stored table.
	 */
	public int insert() throws AppException {
		return insert(this.getMatchCols());
	}

	public int insert(String insertColumns) throws AppException {
		return this.insert(this.getTableName(), insertColumns);
	}

	public int insert(String tableName, String insertColumns)
			throws AppException {
		// Insert, update and insertOrUpdate differ only in the mode passed to save: I, U or I/U;
		// inserts pass no key columns.
		int saveRows = this.save(tableName, insertColumns, null, "I");
		return saveRows;
	}

	/**
	 * The boolean overloads hand compareTabCols to a separate save overload instead of an explicit
	 * column list.
	 */
	public int insert(String tableName, boolean compareTabCols)
			throws AppException {
		int saveRows = this.save(tableName, compareTabCols, null, "I");
		return saveRows;
	}

	public int update() throws AppException {
		return update(this.getMatchCols());
	}

	public int update(String updateColumns) throws AppException {
		// Key columns default to the stored keyColumns when only update columns are given.
		return this.update(updateColumns, this.getKeyColumns());
	}

	public int update(String updateColumns, String keyColumns)
			throws AppException {
		return this.update(this.getTableName(), updateColumns, keyColumns);
	}

	public int update(String tableName, String updateColumns, String keyColumns)
			throws AppException {
		int saveRows = this.save(tableName, updateColumns, keyColumns, "U");
		return saveRows;
	}

	public int update(String tableName, boolean compareTabCols)
			throws AppException {
		return update(tableName, compareTabCols, this.getKeyColumns());
	}

	public int update(String tableName, boolean compareTabCols,
			String keyColumns) throws AppException {
		int saveRows = this.save(tableName, compareTabCols, keyColumns, "U");
		return saveRows;
	}

	public int insertOrUpdate() throws AppException {
		return insertOrUpdate(this.getMatchCols());
	}

	public int insertOrUpdate(String insertColumns) throws AppException {
		return this.insertOrUpdate(this.getTableName(), insertColumns);
	}

	public int insertOrUpdate(String tableName, String insertColumns)
			throws AppException {
		return this.insertOrUpdate(tableName, insertColumns, this
				.getKeyColumns());
	}

	public int insertOrUpdate(String tableName, String insertColumns,
			String keyColumns) throws AppException {
		int saveRows = this.save(tableName, insertColumns, keyColumns, "I/U");
		return saveRows;
	}

	public int insertOrUpdate(String tableName, boolean compareTabCols)
			throws AppException {
		return insertOrUpdate(tableName, compareTabCols, this.getKeyColumns());
	}

	public int insertOrUpdate(String tableName, boolean compareTabCols,
			String keyColumns) throws AppException {
		int saveRows = this.save(tableName, compareTabCols, keyColumns, "I/U");
		return saveRows;
	}

	public int delete() throws AppException {
		return this.delete(this.getKeyColumns());
	}

	public int delete(String keyColumns) throws AppException {
		return this.delete(this.getTableName(), keyColumns);
	}

	/**
	 * Builds one parameterised DELETE from the key conditions and runs it once per data row,
	 * binding that row's values; returns the total number of rows deleted.
	 */
	public int delete(String tableName, String keyColumns) throws AppException {
		int saverows = 0;
		int thesaverows = 0;
		String sql = "";
		HSession session = HUtil.getHSession();
		String where = "";
		List<String> hlistKeyColsList = new ArrayList<String>();
		// Finding any of these in an entry marks it as a full condition written by the caller.
		String[] ysfh = new String[] { "=", ">", "<" ," "  };
		if (keyColumns != null) {
			String[] keyColumnnsArray = keyColumns.split(";");
			for (int j = 0; j < keyColumnnsArray.length; j++) {
				String column = keyColumnnsArray[j];
				// 检查字段是否有运算符或空格
				int index = -1;
				for (int k = 0; k < ysfh.length; k++) {
					index = column.indexOf(ysfh[k]);
					if (index != -1) {
						break;
					}
				}
				// Example: "code" becomes "code=:code"; "amt>:minAmt" is kept as written and
				// minAmt is collected as its bind name.
				if (index == -1) {
					column = column + "=:" + column;
				}

				where = where + " and " + column;
				// Only entries with a named parameter add bind names, so literal conditions such
				// as "flag='Y'" need no row value.
				if (column.indexOf(":") >= 0) {
					String[] cols = SQLUtil.getSqlBindColArray(column);
					for (int i = 0; i < cols.length; i++) {
						hlistKeyColsList.add(cols[i]);
					}
				}
			}
			where = " where " + where.substring(5);
		} else {
			where = " where rownum=0";
		}
		String deleteSql = "delete from " + tableName + where;
		// The statement is prepared once and its parameters are rebound for each row.
		Query deleteQuery = session.createSQLQuery(deleteSql);
		int rowcount = this.getRowCount();
		for (int i = 0; i < rowcount; i++) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			for (int j = 0; j < hlistKeyColsList.size(); j++) {
				String col = hlistKeyColsList.get(j);
				// A missing or null key value is bound as an empty string.
				Object value = ObjectUtil.nvl(this.get(col, i), "");
				deleteQuery.setParameter(col, value);
				if (SysConst.getServerShowSql()) {
					params.put(col, value);
				}
			}
			if (SysConst.getServerShowSql()) {
				sql = SQLUtil.setSqlBindCol(deleteSql, params);
				PrintUtil.sysprint("delete开始：\n" + sql);
			}
			thesaverows = deleteQuery.executeUpdate();
			saverows += thesaverows;
			if (SysConst.getServerShowSql()) {
				PrintUtil.sysprint("delete结束：删除条数(" + thesaverows + ")：\n" + sql);
			}
			// Flushes and clears the session at rows 0, 20, 40 and so on, plus the last row; with
			// 45 rows that is rows 0, 20, 40 and 44.
			if (i % 20 == 0 || i == rowcount - 1) {
				// end为处理完最后一个
				// 清除及时的 缓存
				session.flush(); // 持久化
				session.clear(); // 清除一级缓存
			}
		}
		if (SysConst.getServerShowSql()) {
			PrintUtil.sysprint("D " + tableName + " 结束：共影响条数(" + saverows + ")："
					+ "\nkeyColumnns: " + keyColumns);
		}
		return saverows;
	}

	@Override
	public String[] getColumnsArray() {
		JSONArray jsonArray = this.getJSONArray();
		if (jsonArray == null || jsonArray.isEmpty()) {
			return new String[0];
		} else {
			HashSet<String> list = new HashSet<String>();
			List<String> strList=new ArrayList<String>();
			for(int row=0;row<jsonArray.size();row++) {
				Object[] obj=jsonArray.optJSONObject(row).names().toArray();
				for (int i = 0; i < obj.length; i++) {
					String s = obj[i].toString();
					// The rowstatus key is row bookkeeping and is left out of the column list.
					if (ObjectUtil.equals(s, "rowstatus")) {
					} else {
						boolean isAdd=list.add(s);
						if(isAdd) {
							strList.add(s.toString());
						}
					}
				}
			}
			// strList gains a name only when the set accepts it, so both hold the same count and
			// the array fits exactly.
			String[] strArray=new String[list.size()];
			strList.toArray(strArray);
			return strArray;
		}
	}

	@Override
	public String getType(String column) throws AppException {
		String type = this.getColTypes().getString(column);
		if (ObjectUtil.equals(type, "")) {
			type = super.getType(column);
		}
		return type;
	}

	public List<Boolean> exists() throws AppException {
		return exists(this.getKeyColumns());
	}

	public List<Boolean> exists(String keyColumns) throws AppException {
		return exists(this.getTableName(), keyColumns);
	}

	/**
	 * Uses the same key-condition building as delete but runs a COUNT for each data row, giving
	 * one Boolean per row in row order; with no data rows the list is empty.
	 */
	public List<Boolean> exists(String tableName, String keyColumns)
			throws AppException {
		List<Boolean> list = new ArrayList<Boolean>();
		String sql = "";
		String selectSql = "";
		HSession session = HUtil.getHSession();
		String where = "";
		List<String> hlistKeyColsList = new ArrayList<String>();
		String[] ysfh = new String[] { "=", ">", "<"," "};
		if (keyColumns != null) {
			String[] keyColumnnsArray = keyColumns.split(";");
			for (int j = 0; j < keyColumnnsArray.length; j++) {
				String column = keyColumnnsArray[j];
				// 检查字段是否有运算符或空格
				int index = -1;
				for (int k = 0; k < ysfh.length; k++) {
					index = column.indexOf(ysfh[k]);
					if (index != -1) {
						break;
					}
				}
				if (index == -1) {
					column = column + "=:" + column;
				}

				where = where + " and " + column;
				if (column.indexOf(":") >= 0) {
					String[] cols = SQLUtil.getSqlBindColArray(column);
					for (int i = 0; i < cols.length; i++) {
						hlistKeyColsList.add(cols[i]);
					}
				}
			}
			where = " where " + where.substring(5);
		} else {
			where = " where rownum=0";
		}
		selectSql = "select count(*) cnt from " + tableName + where;
		Query query = session.createSQLQuery(selectSql);
		int rowcount = this.getRowCount();
		for (int i = 0; i < rowcount; i++) {
			HashMap<String, Object> params = new HashMap<String, Object>();
			for (int j = 0; j < hlistKeyColsList.size(); j++) {
				String col = hlistKeyColsList.get(j);
				Object value = ObjectUtil.nvl(this.get(col, i), "");
				query.setParameter(col, value);
				if (SysConst.getServerShowSql()) {
					params.put(col, value);
				}
			}
			if (SysConst.getServerShowSql()) {
				sql = SQLUtil.setSqlBindCol(selectSql, params);
				PrintUtil.sysprint("select开始：\n" + sql);
			}
			// A row is reported as present when its count is nonzero.
			if (Long.valueOf(query.list().get(0).toString()) == 0l) {
				list.add(false);
			} else {
				list.add(true);
			}
			if (SysConst.getServerShowSql()) {
				PrintUtil.sysprint("select结束：\n" + sql);
			}
		}
		return list;
	}

	public EntitySupport setEntity(HList hl) throws AppException {
		return setEntity(hl, null);
	}

    /**
	 * 
	 * 导入 hlist数据 对this Entity 数据 通过 colsMap 进行 转换后赋值 <br/>
	 * 参数类型 colsMap 说明： <br/>
	 * 1.colsMap 即 参数hl 的字段名 给与 this entity 的字段名 ；<br/>
	 * 2.未在colsMap 定义hl.colsname 则将 hl.colsname 与this entity.colsname 匹配赋值 ；<br/>
	 * 3.colsMap 的value 为空 则this entity 中的此字段 不进行赋值<br/>
	 * 参数类型 hl 说明： <br/>
	 * 1.ExtJS前台 JsonMap <br/>
	 * 2.Entity 类型 EntitySupport <br/>
	 *
	 * @param hl 
	 * @param colsMap 格式为jsonObject 键值对{列名：给与赋值的字段}
	 * @return this entity
	 * @throws AppException
	 * @see #setEntity(HList, HList, String, String)
	 */
	public EntitySupport setEntity(HList hl, HList colsMap)
			throws AppException {
		return setEntity(hl, colsMap, null, null);
	}

    /**
	 * 
	 * 导入 hlist数据 对this Entity 数据 通过 colsMap 进行 转换后赋值 <br/>
	 * 参数类型 colsMap 说明： <br/>
	 * 1.colsMap 即 参数hl 的字段名 给与 this entity 的字段名 ；<br/>
	 * 2.未在colsMap 定义hl.colsname 则将 hl.colsname 与this entity.colsname 匹配赋值 ；<br/>
	 * 3.colsMap 的value 为空 则this entity 中的此字段 不进行赋值<br/>
	 * 参数类型 hl 说明： <br/>
	 * 1.ExtJS前台 JsonMap <br/>
	 * 2.Entity 类型 EntitySupport <br/>
	 * 
	 * @param hl 
	 * @param colsMap key:字段名 value :字段名称
	 * @param retainCols 包含字段名 多个既用分号隔开
	 * @param removeCols 排除字段名 多个既用分号隔开
	 * @return this entity
	 * @throws AppException
	 * @see #setEntity(HList, HList)
	 */
	public EntitySupport setEntity(HList hl, HList colsMap, String retainCols,
			String removeCols) throws AppException {
		// A null or empty source leaves this entity unchanged.
		if (hl == null || hl.getRowCount() == 0) {
			return this;
		}
		String[] colsArray = hl.getColumnsArray();
		List<String> colsList = new ArrayList<String>();
		List<String> oriColsList = new ArrayList<String>();
		// Columns already on this entity are never overwritten; thisCols grows as columns are
		// added, so two source columns mapped to the same target keep only the first.
		String thisCols = this.getColumnsSplitString();
		for (int i = 0; i < colsArray.length; i++) {
			String oriCol = colsArray[i];
			String col = oriCol;

			// A non-empty retainCols acts as an allow-list; removeCols below is then applied as a
			// deny-list.
			if (ObjectUtil.equals(retainCols, "") // 若retainCols 非空则 必须包含retainCols
					|| StringUtil.in(col, retainCols)) {
			} else { // 若 retainCols 非空 且 未包含此字段(col) 则 舍弃
				continue;
			}

			if (ObjectUtil.equals(removeCols, "")) { // 若 removeCols 为空 则不必检测排除
			} else if (StringUtil.in(col, removeCols)) { // 若 removeCols
															// 不为空 且包含此字段
															// (col) 则 排除
				continue;
			}
			// 若定义替换  则 直接将定义替换直为实际名称，未定义替换，则 将当前this 对象的同名列填充到实际列
			if (colsMap != null && colsMap.isColumn(col)) {
				col = colsMap.getString(col);
			}

			if (ObjectUtil.equals(col, "") || StringUtil.in(col, thisCols)) { // 若列 名称与
																				// 已有列 名称
																				// 重复 则
																				// 不做替换
				continue;
			} else {
				// colsList and oriColsList stay index-aligned: target name and source name for the
				// same column.
				colsList.add(col);
				oriColsList.add(oriCol); // 注意 colsList 中的字段名称 与
												// oriColsList 中的字段名称 顺序
												// 一致 修改将同时要修改
				thisCols += "," + col;
			}
		}
		// Copies each source row i into row i here, for every row of the source.
		for (int i = 0; i < hl.getRowCount(); i++) {
			for (int j = 0; j < colsList.size(); j++) {
				String key = colsList.get(j);
				String oriCol = oriColsList.get(j);
				Object value = hl.get(oriCol, i);
				this.set(key, value, i);
			}
		}

		return this;
	}


	public EntitySupport getRowEntity(int rowIndex) throws AppException {
		// The single-row form passes rowIndex + 1 as the end index.
		return getRowEntity(rowIndex, rowIndex + 1);
	}

	public EntitySupport getRowEntity(int startRowIndex,
			int endRowIndex) throws AppException {
		HList hl=super.getRowHList(startRowIndex,endRowIndex);
		// The sliced list carries data only, so table name, key columns and types are copied onto
		// the new entity afterwards.
		EntitySupport entity=new EntitySupport(hl);
		this.copyProperty(this,entity);
		return entity;
	}
}
