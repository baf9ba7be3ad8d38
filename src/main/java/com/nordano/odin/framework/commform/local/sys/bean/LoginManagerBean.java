/*
 * A mutable holder for one user's login data: five HList values, a map of HList values keyed by
 * String, two Strings, two Boolean flags, a Long id and an entityCols string. The lists and the
 * map are created once in the constructor and refilled in place by their setters, so references
 * handed out by the getters stay valid across later sets.
 */
package com.nordano.odin.framework.commform.local.sys.bean;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;

import java.util.HashMap;

public class LoginManagerBean {
	private HList sysuser;
	private HList sysrole;
	private HList ab01;
	private HList usercertref;
	private String aaa027;
	private String eaa203;
	private HList aa26;
	/**
	 * Both Boolean flags start as null until set, so unboxing them before a setter runs throws
	 * NullPointerException.
	 */
	private Boolean isManager;
	private Boolean tsflag;
	private Long loginid;
	private HashMap<String, HList> aa10Entity;
	private String entityCols;

	/**
	 * Every HList and the map are created here so their getters never return null, and entityCols
	 * starts as an empty string, while aaa027, eaa203 and loginid stay null until set.
	 */
	public LoginManagerBean() {
		sysuser = new HList();
		sysrole = new HList();
		ab01 = new HList();
		usercertref = new HList();
		aa26 = new HList();
		aa10Entity = new HashMap<String, HList>();
		entityCols = "";
	}

	public HList getAa26() {
		return aa26;
	}

	/**
	 * Like the other HList setters, this resets the held list and adds the argument to it instead
	 * of swapping the reference, so the list object returned by getAa26 keeps its identity.
	 */
	public void setAa26(HList aa26) throws AppException {
		this.aa26.reset();
		this.aa26.add(aa26);
	}

	public String getEaa203() {
		return eaa203;
	}

	public void setEaa203(String eaa203) {
		this.eaa203 = eaa203;
	}

	public String getAaa027() {
		return aaa027;
	}

	public void setAaa027(String aaa027) {
		this.aaa027 = aaa027;
	}

	public HList getSysrole() {
		return sysrole;
	}

	public void setSysrole(HList sysrole) throws AppException {
		this.sysrole.reset();
		this.sysrole.add(sysrole);
	}

	public HList getSysuser() {
		return sysuser;
	}

	public void setSysuser(HList sysuser) throws AppException {
		this.sysuser.reset();
		this.sysuser.add(sysuser);
	}

	public HList getAb01() {
		return ab01;
	}

	public void setAb01(HList ab01) throws AppException {
		this.ab01.reset();
		this.ab01.add(ab01);
	}

	public HList getUsercertref() {
		return usercertref;
	}

	public void setUsercertref(HList usercertref) throws AppException {
		this.usercertref.reset();
		this.usercertref.add(usercertref);
	}

	public Boolean getIsManager() {
		return isManager;
	}

	public void setIsManager(Boolean isManager) {
		this.isManager = isManager;
	}

	public Boolean getTsflag() {
		return tsflag;
	}

	public void setTsflag(Boolean tsflag) {
		this.tsflag = tsflag;
	}

	public Long getLoginid() {
		return loginid;
	}

	public void setLoginid(Long loginid) {
		this.loginid = loginid;
	}

	public HashMap<String, HList> getAa10Entity() {
		return aa10Entity;
	}

	/**
	 * The map is cleared and then filled with putAll, keeping the same HashMap instance; a null
	 * argument throws NullPointerException after the clear, and passing the map from getAa10Entity
	 * leaves it empty because it is cleared before the copy.
	 */
	public void setAa10Entity(HashMap<String, HList> aa10Entity)
			throws AppException {
		this.aa10Entity.clear();
		this.aa10Entity.putAll(aa10Entity);
	}

	public String getEntityCols() {
		return entityCols;
	}

	public void setEntityCols(String entityCols) throws AppException {
		this.entityCols = entityCols;
	}

}
