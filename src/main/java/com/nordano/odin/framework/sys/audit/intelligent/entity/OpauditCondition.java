/*
 * JPA entity for one condition row of an audit rule; it is tied to its rule only by the ruleid
 * value, with no mapped relationship.
 */
package com.nordano.odin.framework.sys.audit.intelligent.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 智能审核规则条件（表smt_au_opauditcondition）：target为div.列，operater为OPERATER代码，condition为值或取值SQL。
 */
@Entity
@Table(name = "SMT_AU_OPAUDITCONDITION")
public class OpauditCondition implements java.io.Serializable {

	private static final long serialVersionUID = 1L;
	private Long conditionid;	//条件ID
	private Long ruleid;	//规则ID
	private String target;	//字段，如div_1.aac002
	private String operater;	//操作符代码（代码类别OPERATER）
	private String condition;	//条件值

	@Id
	@Column(name = "CONDITIONID")
	public Long getConditionid() {
		return conditionid;
	}

	public void setConditionid(Long conditionid) {
		this.conditionid = conditionid;
	}

	@Column(name = "RULEID")
	public Long getRuleid() {
		return ruleid;
	}

	public void setRuleid(Long ruleid) {
		this.ruleid = ruleid;
	}

	@Column(name = "TARGET")
	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
	}

	@Column(name = "OPERATER")
	public String getOperater() {
		return operater;
	}

	public void setOperater(String operater) {
		this.operater = operater;
	}

	@Column(name = "CONDITION")
	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}
}
