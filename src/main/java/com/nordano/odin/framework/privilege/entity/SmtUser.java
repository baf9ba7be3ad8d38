/*
 * Adds the checksum and owner columns to the user mapping inherited from UserAuthBean, and
 * supplies MaxIdGenerator, the key generator the privilege entities reference through
 * MAX_ID_GENERATOR. The generator flushes the session, scans every key value in the entity's table
 * on the session's connection, and returns one more than the largest numeric value.
 */
package com.nordano.odin.framework.privilege.entity;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Table;

import org.hibernate.HibernateException;
import org.hibernate.annotations.GenericGenerator;
import org.hibernate.engine.SessionImplementor;
import org.hibernate.id.IdentifierGenerator;
import org.hibernate.persister.entity.AbstractEntityPersister;

import com.nordano.odin.framework.worktable.openapi.UserAuthBean;

/**
 * 系统用户（表smt_user）。
 * 口令passwd存MD5摘要（MD5.MD5(口令)），hashcode为用户关键信息的校验码（见HashCodeUtil），
 * status对应列useful：1有效，0停用。
 * 主键id（列userid）、loginname、name（username）、desc（description）、passwd、dept、status、usertype、
 * createdate及其映射继承自UserAuthBean。
 */
@Entity
@Table(name = "smt_user")
@GenericGenerator(name = "smtUserId", strategy = SmtUser.MAX_ID_GENERATOR)
public class SmtUser extends UserAuthBean {
	private static final long serialVersionUID = 1L;
	/** 权限实体共用的主键生成器（见MaxIdGenerator） */
	public static final String MAX_ID_GENERATOR = "com.nordano.odin.framework.privilege.entity.SmtUser$MaxIdGenerator";

	@Column(name = "hashcode")
	private String hashcode;		//校验码
	@Column(name = "owner")
	private String owner;			//创建者userid

	public String getHashcode() {
		return hashcode;
	}

	public void setHashcode(String hashcode) {
		this.hashcode = hashcode;
	}

	public void setOwner(String owner) {
		this.owner = owner;
	}

	/**
	 * 主键生成：取表中现有数字主键的最大值加1（与程序中SQL的"max(id)+1"一致），
	 * 表空时为1。权限实体（SmtRole、SmtUsergroupref）新增时用它。
	 * 先把会话中已保存而未写入的行写入（flush），再在当前会话的连接上查询，
	 * 同一会话中连续保存的多个实体各得其号。
	 */
	public static class MaxIdGenerator implements IdentifierGenerator {
		public Serializable generate(SessionImplementor session, Object object) throws HibernateException {
			AbstractEntityPersister persister = (AbstractEntityPersister) session.getFactory()
					.getClassMetadata(object.getClass());
			String table = persister.getTableName();
			// Only the first key column is read, so the generator fits single-column keys.
			String column = persister.getIdentifierColumnNames()[0];
			long max = 0;
			session.flush();
			try {
				Connection conn = session.connection();
				Statement st = conn.createStatement();
				try {
					ResultSet rs = st.executeQuery("select " + column + " from " + table);
					while (rs.next()) {
						// Example: keys "1", "7", "A12" and null give a maximum of 7 and the new
						// key "8"; an empty table gives "1".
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
				// SQL errors become a HibernateException, so the save that triggered generation
				// passes it on to its caller.
				throw new HibernateException("生成" + table + "主键失败：" + e.getMessage(), e);
			}
			return String.valueOf(max + 1);
		}
	}
}
