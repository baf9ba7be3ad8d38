/*
 * Maps one membership of a user in a group, with a key produced by SmtUser.MaxIdGenerator on save;
 * only setters are exposed, for building new rows.
 */
package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;

import org.hibernate.annotations.GenericGenerator;

/**
 * 用户与组的对应（表smt_usergroupref）。isleader为1时该用户是组的负责人。
 * 新增时主键usergroupid取现有最大值加1。
 */
@Entity
@Table(name = "smt_usergroupref")
public class SmtUsergroupref implements Serializable {
	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(generator = "smtUsergrouprefId")
	@GenericGenerator(name = "smtUsergrouprefId", strategy = SmtUser.MAX_ID_GENERATOR)
	@Column(name = "usergroupid")
	private String usergroupid;
	@Column(name = "userid")
	private String userid;			//用户id
	@Column(name = "groupid")
	private String groupid;			//组id
	@Column(name = "isleader")
	private String isleader;		//是否负责人：1是 0否

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public void setGroupid(String groupid) {
		this.groupid = groupid;
	}

	public void setIsleader(String isleader) {
		this.isleader = isleader;
	}
}
