/*
 * Holds the metadata of one change-log record, bound to the CommForm it is built from. Only the
 * form is set by the constructor, and every other field stays null until its setter is called. The
 * class has no logic of its own: callers fill it through its setters and read it back through its
 * getters.
 */
package com.nordano.siis.global.comm.bean;

import com.nordano.siis.comm.CommForm;

import java.util.Date;

public class BaseUpdateLogBean {
	/**
	 * 日志表ID
	 */
	private Long aaz010;
	/**
	 * 主键表编码
	 */
	private String eae202;
	/**
	 * 主键表所属模块代码
	 */
	private String eae203;
	/**
	 * 核心字段表名称
	 */
	private String eae204;
	/**
	 * 变更前数据aaz010
	 */
	private Long oldAaz010;
	/**
	 * 变更日期
	 */
	private Date eae247;
	/**
	 * 核心字段标识
	 */
	private Long eae205;
	/**
	 * 核心字段名称
	 */
	private String eae206;

	/**
	 * Form the log record belongs to, supplied at construction and replaceable through setForm.
	 */
	private CommForm form;
	/**
	 * 是否新增
	 */
	private Boolean newjoin;
	/**
	 * 所属分组
	 */
	private String aaa028;

	public BaseUpdateLogBean(CommForm form) {
		this.form = form;
	}

	/**
	 * Returns the boxed Boolean, which is null until setNewjoin is called, so callers must handle
	 * null as well as true and false.
	 */
	public Boolean isNewjoin() {
		return newjoin;
	}

	public void setNewjoin(Boolean newjoin) {
		this.newjoin = newjoin;
	}

	public Long getAaz010() {
		return aaz010;
	}

	public void setAaz010(Long aaz010) {
		this.aaz010 = aaz010;
	}

	public String getEae202() {
		return eae202;
	}

	public void setEae202(String eae202) {
		this.eae202 = eae202;
	}

	public String getEae203() {
		return eae203;
	}

	public void setEae203(String eae203) {
		this.eae203 = eae203;
	}

	public String getEae204() {
		return eae204;
	}

	public void setEae204(String eae204) {
		this.eae204 = eae204;
	}

	public Long getOldAaz010() {
		return oldAaz010;
	}

	public void setOldAaz010(Long oldAaz010) {
		this.oldAaz010 = oldAaz010;
	}

	public Date getEae247() {
		return eae247;
	}

	public void setEae247(Date eae247) {
		this.eae247 = eae247;
	}

	public Long getEae205() {
		return eae205;
	}

	public void setEae205(Long eae205) {
		this.eae205 = eae205;
	}

	public String getEae206() {
		return eae206;
	}

	public void setEae206(String eae206) {
		this.eae206 = eae206;
	}

	public CommForm getForm() {
		return form;
	}

	public void setForm(CommForm form) {
		this.form = form;
	}

	public String getAaa028() {
		return aaa028;
	}

	public void setAaa028(String aaa028) {
		this.aaa028 = aaa028;
	}
}
