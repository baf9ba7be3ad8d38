/*
 * Caches column definitions for a fixed list of tables in a static map keyed by upper-case table
 * name. init fills the map from siistabcols, and it must run before any lookup. Each cached HList
 * has one row per column, holding the lower-case name and a type label, in column_id order.
 * getColTypes and getColMap turn those rows into a single-row lookup by column name. copy uses
 * getColMap to move rows from another HList into entity column names.
 */
package com.nordano.siis.global.comm.entity;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class EntityDefine{

	
	/**
	 * Filled only by init; calling init again replaces each entry through put.
	 */
	private static HashMap<String,HList> map=new HashMap<String,HList>();
	private static String entitys="RB01,RB02,RC01,RC02,AB01,AB02,ABI1,AC01,AC02,AC20,ACG8,ACI1,AC43,AE23,AEF5,AEG2,AEF6,AE29,AE28,AC51,ACF1,AD10,AD12,AD18,AD13,AD14,AD15,AD16,AD17,AD19,AD52,AD53,AD54,AD55,AA17,IAA1,AC60,AC61,AC82,AC83,IC90,IC91,ACF5,ACF6";
	
	public static String getEntitys(){
		return entitys;
	}
	
	//初始化
	public static void init() throws AppException{
		
		String[] entitysArray=entitys.split(",");
		for(int i=0;i<entitysArray.length;i++){
			String tableName=entitysArray[i].toUpperCase();
			
			HList hl=new HList();
			// decode maps NUMBER to Number and DATE to Date, and every other type falls to String,
			// so VARCHAR2 gives String.
			hl.setSql("select lower(column_name) name,decode(data_type,'NUMBER','Number','DATE','Date','String') type from siistabcols where table_name=:table_name order by column_id");
			hl.setSqlParam("table_name", tableName);
			hl.retrieve();
			
			map.put(tableName, hl);
		}
	}

	
	/**
	 * 根据表名获取其列定义结构数据，大写索引
	 * @param entity 表名 （若表名为空，则返回空HList）
	 * @return
	 * @throws AppException 
	 */
	public static HList getColList(String entity) throws AppException{
		// An empty name gives an empty HList; any other name is upper-cased, so "ab01" finds AB01,
		// and a table not in entitys gives the null that HashMap.get returns.
		return ObjectUtil.equals(entity, "")?new HList():map.get(entity.toUpperCase());
	}
	
	
	/**
	 * 根据表名获取其列定义结构，小写索引,result={"aaz001":"Number","":""}
	 * @param entity 表名
	 * @return
	 * @throws AppException
	 */
	public static HList getColTypes(String entity) throws AppException{
		HList hl=getColList(entity);
		HList result=new HList();
		
		for(int i=0;i<hl.getRowCount();i++){
			String name=hl.getString("name", i);
			String type=hl.getString("type", i);
			
			// set without a row index puts each column name as a column of one row, so the result
			// reads like {"aaz001":"Number"}.
			result.set(name, type);
		}
		
		
		return result;
	}
	
	/**
	 * 获取表结构的列名映射，即现有表结构用自定的列名输出
	 * @param entity 表名
	 * @param colsMap 自定义映射列，未映射的列使用原列名
	 * 
	 * @return
	 * @throws AppException
	 */
	public static HList getColMap(String entity,HList colsMap) throws AppException{
		HList hl=getColList(entity);
		HList result=new HList();
		
		for(int i=0;i<hl.getRowCount();i++){
			String name=hl.getString("name", i);
			// A mapped name wins, and a missing one falls back to the column itself; with colsMap
			// {aab004:"aab004_a"}, aab004 reads from aab004_a.
			String value=ObjectUtil.nvl(colsMap.getString(name), name);
			
			result.set(name, value);
		}
		
		
		return result;
	}
	
	
	/**
	 * 从另一个HL复制数据
	 * @param hl 另一个HList
	 * @param entity 实体名称（表名称）
	 * @param colsMap 实体列名到hl中列名的映射，未映射的列使用同名列
	 * 
	 * @return
	 * @throws AppException
	 */
	public static HList copy(HList hl,String entity,HList colsMap) throws AppException{
		HList result=new HList();
		
		HList colMapList=getColMap(entity,colsMap);
		
		String[] colsArray=colMapList.getColumnsArray();
		List<String> colsList=new ArrayList<String>();
		for(int i=0;i<colsArray.length;i++){
			String key=colsArray[i];
			String mapKey=colMapList.getString(key);
			// Entity columns whose mapped source column is absent from hl are dropped, so copy
			// never reads a column that hl lacks.
			if( hl.isColumn(mapKey) ) colsList.add(key);
		}
		colsArray=colsList.toArray(new String[colsList.size()]);
		
		for(int row=0;row<hl.getRowCount();row++){
			for(int i=0;i<colsArray.length;i++){
				
				String key=colsArray[i];
				String mapKey=colMapList.getString(key);
				// Values are moved as strings, whatever type the column has.
				String value=hl.getString(mapKey,row);
				
				result.set(key, value, row);
			}
			result.set("rowstatus", hl.getString("rowstatus", row), row);//行状态一并复制
		}
		
		return result;
	}
	
	
	public static void main(final String[] args) throws Exception {
		EntityDefine.init();
		
		System.out.println(map);
	}
	
}
