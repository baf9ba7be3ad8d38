/*
 * Holds one selectable login area: its code, display name, parent code and overall-area flag.
 * OverallAreaManager fills one bean per row of its SQL result.
 */
package com.nordano.siis.local.comm.planarea;

import java.io.Serializable;

/**
 * 统筹区（登录地区）：登录时选定，放在当前用户的其他登录信息"userOverallArea"下。
 */
public class OverallAreaBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private String name;			//地区名称
	private String areaCode;		//地区编码（aab301）
	/**
	 * Kept as the string "1" or "0"; the manager turns a null column into "0".
	 */
	private String isOverallArea;	//是否统筹区：1是 0否
	private String parentCode;		//上级地区编码

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getAreaCode() {
		return areaCode;
	}

	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}

	public String getIsOverallArea() {
		return isOverallArea;
	}

	public void setIsOverallArea(String isOverallArea) {
		this.isOverallArea = isOverallArea;
	}

	public String getParentCode() {
		return parentCode;
	}

	public void setParentCode(String parentCode) {
		this.parentCode = parentCode;
	}
}
