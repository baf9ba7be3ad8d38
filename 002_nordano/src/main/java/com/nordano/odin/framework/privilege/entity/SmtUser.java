package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.Date;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

import org.hibernate.HibernateException;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.persister.entity.AbstractEntityPersister;

/**
 * 系统用户（表smt_user）。
 * 口令passwd存MD5摘要（MD5.MD5(口令)），hashcode为用户关键信息的校验码（见HashCodeUtil），
 * status对应列useful：1有效，0停用。
 */
@Entity
@Table(name = "smt_user")
public class SmtUser implements Serializable {
	private static final long serialVersionUID = 1L;
	/** 权限实体共用的主键生成器（见MaxIdGenerator） */
	public static final String MAX_ID_GENERATOR = "com.nordano.odin.framework.privilege.entity.SmtUser$MaxIdGenerator";

	@Id
	@GeneratedValue(generator = "smtUserId")
	@GenericGenerator(name = "smtUserId", strategy = SmtUser.MAX_ID_GENERATOR)
	@Column(name = "userid")
	private String id;				//用户id
	@Column(name = "loginname")
	private String loginname;		//登录名
	@Column(name = "username")
	private String name;			//用户姓名
	@Column(name = "description")
	private String desc;			//描述
	@Column(name = "passwd")
	private String passwd;			//口令（MD5）
	@Column(name = "dept")
	private String dept;			//所属部门（组）
	@Column(name = "useful")
	private String status;			//状态：1有效 0停用
	@Column(name = "hashcode")
	private String hashcode;		//校验码
	@Column(name = "owner")
	private String owner;			//创建者userid
	@Column(name = "usertype")
	private String usertype;		//用户类型：1主管
	@Temporal(TemporalType.TIMESTAMP)
	@Column(name = "createdate")
	private Date createdate;		//创建时间

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getLoginname() {
		return loginname;
	}

	public void setLoginname(String loginname) {
		this.loginname = loginname;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDesc() {
		return desc;
	}

	public void setDesc(String desc) {
		this.desc = desc;
	}

	public String getPasswd() {
		return passwd;
	}

	public void setPasswd(String passwd) {
		this.passwd = passwd;
	}

	public String getDept() {
		return dept;
	}

	public void setDept(String dept) {
		this.dept = dept;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public String getOwner() {
		return owner;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	public String getUsertype() {
		return usertype;
	}

	public void setUsertype(String usertype) {
		this.usertype = usertype;
	}

	public Date getCreatedate() {
		return createdate;
	}

	public void setCreatedate(Date createdate) {
		this.createdate = createdate;
	}

	/**
	 * 主键生成：取表中现有数字主键的最大值加1（与程序中SQL的"max(id)+1"一致），
	 * 表空时为1。权限实体（SmtRole、SmtUsergroupref、SmtAcl、SmtGroup）新增时用它。
	 * 先把会话中已保存而未写入的行写入（flush），再在当前会话的连接上查询，
	 * 同一会话中连续保存的多个实体各得其号。
	 */
	public static class MaxIdGenerator implements IdentifierGenerator {
		public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
			AbstractEntityPersister persister = (AbstractEntityPersister) session.getFactory()
					.getClassMetadata(object.getClass());
			String table = persister.getTableName();
			String column = persister.getIdentifierColumnNames()[0];
			long max = 0;
			session.flush();
			try {
				Connection conn = session.connection();
				Statement st = conn.createStatement();
				try {
					ResultSet rs = st.executeQuery("select " + column + " from " + table);
					while (rs.next()) {
						String v = rs.getString(1);
						if (v == null)
							continue;
						try {
							long n = Long.parseLong(v.trim());
							if (n > max)
								max = n;
						} catch (NumberFormatException e) {
							// 非数字主键（如外部同步的编号）不参与
						}
					}
					rs.close();
				} finally {
					st.close();
				}
			} catch (java.sql.SQLException e) {
				throw new HibernateException("生成" + table + "主键失败：" + e.getMessage(), e);
			}
			return String.valueOf(max + 1);
		}
	}
}
