/*
 * Holds values passed between the steps of an update as a mutable bean of typed fields, a CommForm
 * and an HList. The form comes from the constructor. Every other field starts null, except zdyLst,
 * which is created empty with the bean and never reassigned.
 */
package com.nordano.siis.global.service.atomic.d1insurance.d00public.d0party.bean;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.comm.CommForm;

import java.util.Date;

public class UpdateLogBean {
	private Long aaz010;
	private String aaa121;
	private String eae203;
	private String eae204;
	private Long oldAaz010;
	private Date eae247;
	private Long eae205;
	private String eae206;
	private CommForm form;
	private Boolean newjoin;
	private String aaa028;
	private Long upNewAaz001;
	
	private HList zdyLst = new HList();

	public UpdateLogBean(CommForm form) {
		super();
		this.form = form;
	}

	/**
	 * Returns the boxed value, which stays null until setNewjoin is called, so callers that unbox
	 * it must set it first.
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
	public String getAaa121() {
		return aaa121;
	}
	public void setAaa121(String aaa121) {
		this.aaa121 = aaa121;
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

	public HList getZdyLst() {
		return zdyLst;
	}

	/**
	 * Resets the existing list and adds hl to it instead of swapping the reference. Anyone already
	 * holding the list from getZdyLst therefore sees the new content.
	 */
	public void setZdyLst(HList hl) throws AppException {
		this.zdyLst.reset();
		this.zdyLst.add(hl);
	}

	public Long getUpNewAaz001() {
		return upNewAaz001;
	}

	public void setUpNewAaz001(Long upNewAaz001) {
		this.upNewAaz001 = upNewAaz001;
	}
}
