/*
 * Builds an EntitySupport from the divs of an original CommForm, with an overlay form that holds
 * replaced, merged or emptied divs. Callers first record column renames, retain and remove lists,
 * and div operations (divAdd, divRemove, divMoveToExtend). dealFromOriForm then assembles the
 * entity div by div, preferring the overlay's version of each div. It also copies first-row values
 * down to every row for columns that came from single-row divs. Named extension entities are kept
 * beside the main entity, and calling setEntity directly makes dealFromOriForm return the entity
 * without rebuilding it.
 */
package com.nordano.siis.global.comm.bean;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;
import com.nordano.siis.comm.CommForm;
import com.nordano.siis.global.comm.entity.EntitySupport;

import java.util.HashMap;

import net.sf.json.JSONObject;

public class RefineBean {
	private EntitySupport entity;
	private HashMap<String, EntitySupport> extendEntitys;// 扩展实体
	private CommForm oriForm;
	/**
	 * Overlay of divs changed by divAdd or divRemove; a div present here wins over the same div in
	 * oriForm.
	 */
	private CommForm mapForm;
	private HList colsMap = new HList();
	/**
	 * This list and the three below are comma-terminated strings that grow with each setter call;
	 * init does not clear them, so they survive reset.
	 */
	private String removeCols = "";
	private String retainCols = "";
	private String removeDivCols = "";
	private String retainDivCols = "";
	private boolean withUplog;// 是否产生日志
	/**
	 * Set by setEntity so that dealFromOriForm stops rebuilding the entity from oriForm.
	 */
	private boolean hasSetEntity = false;

	public boolean isWithUplog() {
		return withUplog;
	}

	public void setWithUplog(boolean withUplog) {
		this.withUplog = withUplog;
	}

	public HList setColsMap(String oldCol, String newCol) {
		return colsMap.set(oldCol, newCol);
	}

	public void setRemoveCols(String removeCols) {
		this.removeCols += removeCols + ",";
	}

	public void setRetainCols(String retainCols) {
		this.retainCols += retainCols + ",";
	}

	/**
	 * Appends an entry such as "ab01.aab004," so that column is removed only from div ab01.
	 */
	public void setRemoveDivCol(String div, String removeCol) {
		this.removeDivCols += div + "." + removeCol + ",";
	}

	public void setRetainDivCol(String div, String retainCol) {
		this.retainDivCols += div + "." + retainCol + ",";
	}

	public HList getColsMap() {
		return colsMap;
	}

	private void init(CommForm oriForm) throws AppException {
		this.oriForm = oriForm;
		mapForm = new CommForm();
		entity = new EntitySupport(new HList());
		extendEntitys = new HashMap<String, EntitySupport>();
		withUplog = true;
	}

	public RefineBean(CommForm oriForm) throws AppException {
		init(oriForm);
	}

	/**
	 * Leaves oriForm null, so dealFromOriForm afterwards returns the fresh empty entity; colsMap,
	 * the column lists and hasSetEntity keep their values.
	 */
	public void reset() throws AppException {
		init(null);
	}

	public EntitySupport dealFromOriForm() throws AppException {
		if(hasSetEntity||oriForm==null||ObjectUtil.equals(oriForm.toJSONString(), "{}")) {
			return entity;
		}
		entity.reset();

		// Maps each column to "1" (copy the first row down) or "2" (keep per-row values).
		HList entityColDivTypes = new HList();
		
		String[] divArray = oriForm.getDivArray();
		String[] divMapArray = mapForm.getDivArray();
		for (int i = 0; i < divArray.length; i++) {
			String div = divArray[i];
			HList hl;
			// An overlay version of the div, even an empty one left by divRemove, replaces the
			// original.
			if(StringUtil.arrayIndexOf(divMapArray, div)!=-1){
				hl = mapForm.getDiv(div);
			}else{
				hl = oriForm.getDiv(div);
			}
			HList colsMap = getColsMap();
			String removeColumns = removeCols;
			//去掉div.dcol中不属于当前div的dcol字段
			if(!ObjectUtil.equals(retainDivCols, "")) {
				String[] retainDivColsArray = retainDivCols.split(",");
				for (int j = 0; j < retainDivColsArray.length; j++) {
					String[] divCols = retainDivColsArray[j].split("\\.");
					// A column retained for another div is stripped here unless it is also
					// retained for this div; with "ac01.aac003,ab01.aab004," and div ab01, aac003
					// is removed and aab004 kept.
					if(!ObjectUtil.equals(div,divCols[0]) && ("," + retainDivCols).indexOf("," + div + "." + divCols[1] + ",") == -1) {
						removeColumns += divCols[1]+","; 
					}
				}
			}
			//去掉指定div中指定的字段
			if(!ObjectUtil.equals(removeDivCols, "")) {
				int index = -1;
				String instr = div+".";
				// Collects each column listed as "div.col"; with "ab01.aab004,ab01.aab005," and
				// div ab01, "aab004,aab005," is appended.
				while((index = removeDivCols.indexOf(instr, index+1))!=-1) {
					removeColumns += removeDivCols.substring(index+instr.length(),removeDivCols.indexOf(",", index+1))+",";
				}
			}
			entity.setEntity(hl, colsMap, retainCols, removeColumns);
			if(entity != null && entity.getRowCount() > 0) {
				String divType = oriForm.getDiv("divpagetypes").getString(div);
				// A page type of "2" or a single-row div gives "1"; for example, a three-row div
				// whose page type is empty gives "2".
				if((ObjectUtil.equals(divType, "2") || hl.getRowCount() == 1)){
					divType = "1";
				}else{
					divType = "2";
				}
				String[] colsArray = entity.getColumnsArray();
				for (int j = 0; j < colsArray.length; j++) {
					String col = colsArray[j];
					// An empty string marks a column not yet typed, so the first div that supplies
					// a column decides its type.
					if(ObjectUtil.equals(entityColDivTypes.getString(col), "")) {
						entityColDivTypes.set(col, divType);
					}
				}
			}
		}
		String[] colsArray = entityColDivTypes.getColumnsArray();
		if(!ObjectUtil.equals(colsArray, "")) {
			for (int i = 0; i < colsArray.length; i++) {
				String col = colsArray[i];
				// For a type-"1" column, rows 1 to n-1 receive row 0's value; with three rows and
				// value X, rows 1 and 2 become X.
				if(ObjectUtil.equals(entityColDivTypes.getString(col), "1")) {
					Object value = entity.get(col);
					for (int j = 1; j < entity.getRowCount(); j++) {
						entity.set(col, value, j);
					}
				}
			}
		}
		return entity;
	}

	public EntitySupport getEntity() throws AppException {
		return entity;
	}

	public EntitySupport getEntity(int rowIndex) throws AppException {
		return entity.getRowEntity(rowIndex);
	}
	public EntitySupport getEntity(int startRowIndex, int endRowIndex) throws AppException {
		return entity.getRowEntity(startRowIndex,endRowIndex);
	}

	/**
	 * Does not set hasSetEntity, so a later dealFromOriForm still rebuilds the entity from
	 * oriForm.
	 */
	public EntitySupport addEntity(HList hl) throws AppException {
		entity.add(hl);
		return entity;
	}

	public EntitySupport setEntity(HList hl) throws AppException {
		hasSetEntity = true;
		return entity.setEntity(hl);
	}

	public EntitySupport setEntity(HList hl, HList colsMap) throws AppException {
		hasSetEntity = true;
		return entity.setEntity(hl, colsMap);
	}

	/**
	 * 将div_2的内容附加到div_1的内容后，并删除div_2的内容
	 * 
	 * @param div_1
	 * @param div_2
	 * @throws AppException
	 */
	public void divAdd(String div_1, String div_2) throws AppException {
		// Stores the merge in mapForm, so the result replaces div_1 when the entity is built.
		HList hl = new HList();
		// currentDiv reads the overlay first, so repeated merges chain: divAdd("a","b") then
		// divAdd("a","c") leaves a holding a, b and c.
		hl.add(currentDiv(div_1));
		hl.add(currentDiv(div_2));
		mapForm.setDiv(div_1, hl);
		divRemove(div_2);
	}

	private HList currentDiv(String div) throws AppException {
		// With oriForm null, as after reset, only the overlay is consulted.
		if(oriForm == null || StringUtil.arrayIndexOf(mapForm.getDivArray(), div)!=-1){
			return mapForm.getDiv(div);
		}
		return oriForm.getDiv(div);
	}

	/**
	 * 删除div的内容
	 * 
	 * @param div
	 * @throws AppException
	 */
	public void divRemove(String div) throws AppException {
		// Stores an empty list instead of deleting the div, so it stays in the overlay's div array
		// and hides the original during dealFromOriForm.
		mapForm.setDiv(div, new HList());
	}

	/**
	 * div移到扩展实体中，移动后原位置删除
	 * @param div
	 * @param extendName
	 * @throws AppException
	 */
	public void divMoveToExtend(String div, String extendName) throws AppException {
		// Reads the original div directly, so earlier overlay changes to this div are not carried
		// into the extension.
		HList hl = oriForm.getDiv(div);
		extendEntitys.put(extendName, new EntitySupport(hl));
		divRemove(div);
	}

	public HashMap<String, EntitySupport> getExtendEntitys() throws AppException {
		return extendEntitys;
	}

	public EntitySupport getExtendEntity(String extendName) throws AppException {
		return extendEntitys.get(extendName);
	}

	public EntitySupport setExtendEntity(String extendName, HList hl) throws AppException {
		// Returns the entity previously stored under the same name, or null if there was none.
		return extendEntitys.put(extendName, new EntitySupport(hl));
	}

	public CommForm getOriForm() {
		return oriForm;
	}

	public String toJSONString() {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		// Entities are stored as their toString text, so the JSON holds string values; an
		// extension named "entity" overwrites this entry.
		hashMap.put("entity", entity == null ? "" : entity.toString());
		if (extendEntitys != null) {
			String[] entityArray = new String[extendEntitys.keySet().size()];
			extendEntitys.keySet().toArray(entityArray);
			for (int i = 0; i < entityArray.length; i++) {
				String extendEntity = entityArray[i];
				hashMap.put(extendEntity, extendEntitys.get(extendEntity).toString());
			}
		}

		return JSONObject.fromObject(hashMap).toString();
	}
}
