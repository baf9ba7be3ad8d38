/*
 * A plain mutable holder for three Date values, three Long values and one HList; the code does
 * nothing with these values beyond getting and setting them.
 */
package com.nordano.odin.framework.commform.local.sys.bean;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

import java.util.Date;

public class CalendarManagerBean {
	private Long acym;
	private Long yearno;
	private Date casdate;
	private Date stsdate;
	private Date caedate;
	private HList calAae140HList;
	private Long pyym;

	public CalendarManagerBean() {
		calAae140HList = new HList();
	}

	public HList getCalAae140HList() {
		return calAae140HList;
	}

	/**
	 * The held list is reset and then filled from the argument with add, not replaced, so the
	 * instance made in the constructor stays the one returned by getCalAae140HList and earlier
	 * callers see the new contents.
	 */
	public void setCalAae140HList(HList hList) throws AppException {
		calAae140HList.reset();
		calAae140HList.add(hList);
	}

	public Date getCasdate() {
		return casdate;
	}

	public void setCasdate(Date casdate) {
		this.casdate = casdate;
	}

	public Date getStsdate() {
		return stsdate;
	}

	public void setStsdate(Date stsdate) {
		this.stsdate = stsdate;
	}

	public Date getCaedate() {
		return caedate;
	}

	public void setCaedate(Date caedate) {
		this.caedate = caedate;
	}

	public Long getAcym() {
		return acym;
	}

	public void setAcym(Long acym) {
		this.acym = acym;
	}

	public Long getYearno() {
		return yearno;
	}

	public void setYearno(Long y) {
		this.yearno = y;
	}

	public Long getPyym() {
		return pyym;
	}

	public void setPyym(Long pyym) {
		this.pyym = pyym;
	}
}
