/*
 * Represents one drop-down on the page. loadDataForSelectStore fetches the code list for a code
 * type through CodeManager, can put an all entry first, and sets the selected value. When the
 * Combo has a page model, it also queues a setSelectData script that carries the rows as JSON.
 * CmPageModel.getPageElement creates and caches the instances.
 */
package com.nordano.odin.framework.radow.element;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.comm.CodeManager;
import com.nordano.odin.framework.radow.RadowException;
import com.nordano.odin.framework.radow.adapter.CmPageModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.sf.json.JSONArray;

/**
 * 页面下拉框元素，id为"数据区.列名"（如"div_1.aab301"）。
 * 由loadDataForSelectStore按代码类别装入下拉数据，并在页面模型中记录设置下拉数据的脚本。
 */
public class Combo {

	/** 作为选项加在首行、表示“全部”的代码值 */
	public static final String ALL = "all";

	private final String id;
	private final CmPageModel pageModel;
	private String codeType;
	private String parentCode;
	private String value;
	/**
	 * Empty until loadDataForSelectStore succeeds, then replaced by the loaded row list.
	 */
	private List data = new ArrayList();

	public Combo(String id, CmPageModel pageModel) {
		this.id = id;
		this.pageModel = pageModel;
	}

	public String getId() {
		return id;
	}

	/**
	 * 列名（id中"."后面的部分）
	 */
	public String getName() {
		// Uses the last dot: "div_1.aab301" gives "aab301", and an id without a dot is returned
		// whole.
		int dot = id.lastIndexOf('.');
		return dot >= 0 ? id.substring(dot + 1) : id;
	}

	public String getCodeType() {
		return codeType;
	}

	public String getParentCode() {
		return parentCode;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	/**
	 * 下拉数据，每行{aaa102:代码值, aaa103:名称}
	 */
	public List getData() {
		return data;
	}

	/**
	 * 按代码类别装入下拉数据。
	 * @param codeType 代码类别，如"AAE140"
	 * @param parentCode 上级代码值（aaa105），为空时取该类别的全部代码
	 * @param defaultValue 默认选中的代码值；为"all"时在首行加“全部”选项并选中它；为空时不选
	 * @throws RadowException 代码查询失败
	 */
	public void loadDataForSelectStore(String codeType, String parentCode, String defaultValue)
			throws RadowException {
		List rows;
		try {
			// The lookup runs before any field is set, so a failed query leaves the earlier code
			// type, parent code, value and data unchanged.
			rows = CodeManager.transListToKeyValueList2(CodeManager.getCodeList(codeType, parentCode));
		} catch (AppException e) {
			throw new RadowException("下拉框[" + id + "]加载代码[" + codeType + "]失败：" + e.getMessage(), e);
		}
		this.codeType = codeType;
		this.parentCode = parentCode;
		// The check ignores case, so "ALL" or "All" also adds the row; the row goes in at index 0
		// and becomes the value.
		if (ALL.equalsIgnoreCase(defaultValue)) {
			Map<String, Object> all = new LinkedHashMap<String, Object>();
			all.put("aaa102", ALL);
			all.put("aaa103", "全部");
			rows.add(0, all);
			this.value = ALL;
		} else if (defaultValue != null && !defaultValue.equals("")) {
			this.value = defaultValue;
		}
		this.data = rows;
		if (pageModel != null) {
			// For column aab301 this queues setSelectData("aab301",[...]), with the rows
			// (including any all row) as a JSON array.
			pageModel.addOpPage("setSelectData(\"" + getName() + "\"," + JSONArray.fromObject(rows).toString() + ")");
		}
	}
}
