/*
 * Holds the state of one form event: which div, column, row and event fired, the old and new
 * values, and extra parameters for init, click and file import. Event names are kept as constants
 * and compared by isEventOfSaves and isNeedGLog. The row-range helpers use isEventOfSaves to
 * choose between checking every row of a list and checking only the current row.
 */
package com.nordano.siis.local.comm;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.siis.comm.CommForm;

/**
 * 参数列表类控制文件
 *
 */
public class CommParams {

	/*
	 * 基本信息
	 */
	private String currentDiv;
	private String currentColumn;
	private String currentEvent;
	private Integer currentRow;
	private Object currentOriginalValue;
	/**
	 * Its text is compared against "2" for afterImp saves, and against "renderCommLink" by the
	 * click handling in BusinessVSSupport.
	 */
	private Object currentValue;
	private Long currentOpseno;
	/*
	 * 辅助扩展信息
	 */
	private String[] initParams;
	/**
	 * For renderCommLink clicks, element 0 is the link type and element 1 is the value passed to
	 * the popup.
	 */
	private String[] clickParams;
	/**
	 * Always set through setCurrentFilePath, which also derives currentFileName and
	 * currentFileType.
	 */
	private String currentFilePath;
	private String currentFileName;
	private String currentFileType;
	private String isQuery;//是否执行查询
	private String checkRate;//校验比例
	private String checkDraft;//已暂存草稿
	private String confirmRet;//确认处理
	/*
	 * 事件对象
	 */
	public static final String EVENT_SAVE = "save";
	public static final String EVENT_AUDIT = "audit";
	public static final String EVENT_INIT = "init";
	public static final String EVENT_QUERY = "query";
	public static final String EVENT_PRINT = "print";
	public static final String EVENT_EXP = "exp";
	public static final String EVENT_COMMIMP = "commImp";
	public static final String EVENT_BEFORE_IMP = "beforeImp";
	public static final String EVENT_AFTER_IMP = "afterImp";
	public static final String EVENT_ONCHANGE = "onchange";
	public static final String EVENT_AFTEREDIT = "afteredit";
	public static final String EVENT_CLICK = "click";
	
	private String isCpflag;
	
	
	//aac031 下拉框过滤条件
	private String aac031Filter;
	
	public String getAac031Filter() {
		return aac031Filter;
	}

	public void setAac031Filter(String aac031Filter) {
		this.aac031Filter = aac031Filter;
	}

	public CommParams() {
	}
	
	public String getCurrentDiv() {
		return currentDiv;
	}

	public void setCurrentDiv(String currentDiv) {
		this.currentDiv = currentDiv;
	}

	public String getCurrentFilePath() {
		return currentFilePath;
	}

	public void setCurrentFilePath(String currentFilePath) {
		this.currentFilePath = currentFilePath;
		// The name is the text after the last platform separator. With no separator, lastIndexOf
		// gives -1 and the whole path is kept. A null path throws NullPointerException.
		this.setCurrentFileName(currentFilePath.substring(currentFilePath.lastIndexOf(System.getProperty("file.separator")) + 1));
		// The type code is compared against the text after the last dot: xls gives 1, txt gives 2,
		// dbf gives 3, and anything else gives 0. For example, with '\' as the separator,
		// C:\in\a.xls yields name a.xls and type 1.
		this.setCurrentFileType(ObjectUtil.decode(currentFilePath.substring(currentFilePath.lastIndexOf(".") + 1), 
				new String[] {
					"xls","1",
					"txt","2",
					"dbf","3",
					"0"
	
				}));
	}

	public String getCurrentColumn() {
		return currentColumn;
	}

	public void setCurrentColumn(String currentColumn) {
		this.currentColumn = currentColumn;
	}

	public String getCurrentEvent() {
		return currentEvent;
	}

	public void setCurrentEvent(String currentEvent) {
		this.currentEvent = currentEvent;
	}

	public Integer getCurrentRow() {
		return currentRow;
	}

	public void setCurrentRow(Integer currentRow) {
		this.currentRow = currentRow;
	}

	public Object getCurrentOriginalValue() {
		return currentOriginalValue;
	}

	public void setCurrentOriginalValue(Object currentOriginalValue) {
		this.currentOriginalValue = currentOriginalValue;
	}

	public Object getCurrentValue() {
		return currentValue;
	}

	public void setCurrentValue(Object currentValue) {
		this.currentValue = currentValue;
	}

	public String[] getInitParams() {
		return initParams;
	}

	public void setInitParams(String[] initParams) {
		this.initParams = initParams;
	}

	public String[] getClickParams() {
		return clickParams;
	}

	public void setClickParams(String[] clickParams) {
		this.clickParams = clickParams;
	}

	public Long getCurrentOpseno() {
		return currentOpseno;
	}

	public void setCurrentOpseno(Long currentOpseno) {
		this.currentOpseno = currentOpseno;
	}

	
	public String getCurrentFileName() {
		return currentFileName;
	}

	public void setCurrentFileName(String currentFileName) {
		this.currentFileName = currentFileName;
	}
	
	/**
	 * True for save, doSave and audit, and for afterImp when the value's text is "2".
	 * String.valueOf turns a null value into "null", so that case is false.
	 */
	public boolean isEventOfSaves() {
		return ObjectUtil.equals(getCurrentEvent(), EVENT_SAVE) || 
				ObjectUtil.equals(getCurrentEvent(), "doSave") || 
				ObjectUtil.equals(getCurrentEvent(), EVENT_AUDIT) ||
				(ObjectUtil.equals(getCurrentEvent(), EVENT_AFTER_IMP) && 
						ObjectUtil.equals(String.valueOf(getCurrentValue()), "2"));
	}
	
	/**
	 * Covers the same cases as isEventOfSaves, plus the exp and click events.
	 */
	public boolean isNeedGLog() {
		return ObjectUtil.equals(getCurrentEvent(), EVENT_SAVE) || 
				ObjectUtil.equals(getCurrentEvent(), "doSave") || 
				ObjectUtil.equals(getCurrentEvent(), EVENT_AUDIT) ||
				(ObjectUtil.equals(getCurrentEvent(), EVENT_AFTER_IMP) && 
						ObjectUtil.equals(String.valueOf(getCurrentValue()), "2")) ||
				ObjectUtil.equals(getCurrentEvent(), EVENT_EXP) ||
				ObjectUtil.equals(getCurrentEvent(), "click");
	}

	public String getIsQuery() {
		return isQuery;
	}

	public void setIsQuery(String isQuery) {
		this.isQuery = isQuery;
	}
	
	public String getCheckRate() {
		return checkRate;
	}

	public void setCheckRate(String checkRate) {
		this.checkRate = checkRate;
	}

	public String getConfirmRet() {
		return confirmRet;
	}

	public void setConfirmRet(String confirmRet) {
		this.confirmRet = confirmRet;
	}

	public String getCurrentFileType() {
		return currentFileType;
	}

	public void setCurrentFileType(String currentFileType) {
		this.currentFileType = currentFileType;
	}
	
	public static void setCommParamsDefaultValue(HList form) throws AppException {
	}
	
	public static void setCommParamsDefaultValue(CommForm form) throws AppException {
		// Passes the form's commParams div to the HList overload.
		setCommParamsDefaultValue(form.getDiv("commParams"));
	}

	public String getCheckDraft() {
		return checkDraft;
	}

	public void setCheckDraft(String checkDraft) {
		this.checkDraft = checkDraft;
	}

	/**
	 * 是否单位业务处理
	 */
	public String getIsCpflag() {
		return isCpflag;
	}

	public void setIsCpflag(String isCpflag) {
		this.isCpflag = isCpflag;
	}
	
	public int getCheckStartRow() throws AppException {
		// Save events start at row 0. Otherwise the current row is used, and it must be set, since
		// unboxing a null currentRow throws NullPointerException.
		int iStart = isEventOfSaves() ? 0 : getCurrentRow();
		return iStart;
	}

	public int getCheckEndRow(HList hl) throws AppException {
		// The end is exclusive: every row of hl on save events, otherwise just the current row.
		// For example, currentRow 3 gives the range 3 to 4.
		int iEnd = isEventOfSaves() ? hl.getRowCount() : getCurrentRow() + 1;
		return iEnd;
	}
}
