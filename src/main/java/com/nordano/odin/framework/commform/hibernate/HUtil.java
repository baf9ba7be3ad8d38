/*
 * Adds session, transaction and sequence helpers to HBUtil. A static block loads an entity name
 * list by reflection, which canDeal uses to refuse listed names for HList objects. commit and
 * rollback work on the current session through a fresh HSession wrapper and start a new
 * transaction afterwards, so the session stays usable. Sequence helpers either read a database
 * sequence through HBUtil or increment and format a counter row of sbds_sequ on a separate
 * session.
 */
package com.nordano.odin.framework.commform.hibernate;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;
import com.nordano.odin.framework.util.commform.ObjectUtil;
import com.nordano.odin.framework.util.commform.StringUtil;

import java.lang.reflect.Method;
import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.hibernate.Session;

public class HUtil extends HBUtil {
	/**
	 * Entity names returned by EntityDefine.getEntitys, or null when any reflection step fails, in
	 * which case canDeal returns true.
	 */
	private static String entitys;

	static {
		Class<?> cl;
		try {
			cl = Class.forName("com.nordano.siis.global.comm.entity.EntityDefine");
			Method mth = cl.getDeclaredMethod("getEntitys");
			entitys = (String) mth.invoke(cl.newInstance());
		} catch (Exception e) {
			entitys = null;
		}
	}

	/**
	 * Returns false only when the list is loaded, str is not null, obj's simple class name is
	 * HList and the upper-cased str is found in the list by StringUtil.in; every other case
	 * returns true.
	 */
	public static boolean canDeal(Object obj, String str) throws AppException {
		if (entitys == null || str==null)
			return true;
		String cn = obj.getClass().getSimpleName();
		if (!ObjectUtil.equals(cn, "HList"))
			return true;
		str = str.toUpperCase();
		return !StringUtil.in(str, entitys);
	}

	/**
	 * 获取一个新的Hibernate Session
	 */
	public static HSession getHSession() {
		// Each call makes a new wrapper, but all wrappers share the current HBSession.
		HBSession session = getHBSession();
		return new HSession(session);
	}

	/**
	 * 提交事务
	 */
	public static void commit() {
		// Flushing before the commit puts pending changes into this transaction; clearing
		// afterwards detaches loaded objects, and the new transaction gives later work on the
		// session one to run in.
		HSession session=getHSession();
		session.flush();
		session.getHTransaction().commit();
		session.clear(); 
		session.beginHTransaction();
	}

	/**
	 * 回滚事务
	 */
	
	public static void rollback() {
		HSession session=getHSession();
		// Pending changes are dropped first; rollback and the new transaction happen only while a
		// transaction is active.
		if(session.isDirty()) session.clear();
		HTransaction ht=session.getHTransaction();
		if(ht.isActive()){
			ht.rollback();
			session.beginHTransaction();
		}
	}

	/**
	 * 取指定的sequence的下一个值
	 * 
	 * @as_sequencename： sequence的名字
	 * @return ： 返回sequence值
	 * @throws AppException
	 */
	public static long getSequenceNumber(String as_sequencename)
			throws AppException {
		// HBUtil.getSequence returns text, which is parsed as a long; non-numeric text makes
		// Long.valueOf throw NumberFormatException.
		return Long.valueOf(HBUtil.getSequence(as_sequencename));
	}

	/**
	 * 取指定的SBDS_SEQU的下一个值
	 * 
	 * @as_xlhdl： sbds_sequ的xlhdl字段值
	 * @as_xlhfl： sbds_sequ的tj字段中包含的值
	 * @return ： 返回sequence值
	 * @throws AppException
	 */
	public static long getSequenceNumberFromSbdsSequ(String as_xlhdl,
			String as_xlhfl) throws AppException {
		// Parsed with Long.valueOf, so this fits only results that are all digits, such as NM rows
		// or rows with an empty or numeric prefix.
		return Long.valueOf(getSequenceFromSbdsSequ(as_xlhdl, as_xlhfl));
	}

	/**
	 * 取指定的SBDS_SEQU的下一个值
	 * 
	 * @as_xlhdl： sbds_sequ的xlhdl字段值
	 * @as_xlhfl： sbds_sequ的tj字段中包含的值
	 * @return ： 返回处理后的序列号字符串
	 * @throws AppException
	 */
	public static String getSequenceFromSbdsSequ(String as_xlhdl, String as_xlhfl)
			throws AppException {
		// A newly opened session is used instead of the current one, so the counter update commits
		// on its own connection, apart from the caller's transaction; the session is closed in
		// finally.
		Session hs = HBUtil.getHBSessionFactory().openSession();
		Connection conn = hs.connection();

		PreparedStatement st = null;
		PreparedStatement ps = null;

		// tj is a comma-separated list that must contain as_xlhfl as a whole item. E.g. tj A,B
		// with B compares ,A,B, against ,B, and matches, while tj AB with A does not match.
		String sql1 = "update sbds_sequ set dqz=dqz+1 where xlhdl=?"
				+ " and instr(','||tj||',',','||?||',')>0";
		String sql2 = "select xlhmc,dqz,xlhqz,zlx,cd from sbds_sequ where xlhdl=?"
				+ " and instr(','||tj||',',','||?||',')>0";

		String returnString = "";

		try {
			st = conn.prepareStatement(sql1);
			st.setString(1, as_xlhdl);
			st.setString(2, as_xlhfl);
			int updateNumber = st.executeUpdate();
			// Exactly one row must be incremented; zero or several rows raise AppException before
			// the commit.
			if (updateNumber == 0)
				throw new AppException("无符合条件的序列号！xlhdl=" + as_xlhdl
						+ ",tj=" + as_xlhfl);
			if (updateNumber > 1)
				throw new AppException("存在多于1条的符合条件的序列号！xlhdl="
						+ as_xlhdl + ",tj=" + as_xlhfl);

			// Committing before the read makes the incremented dqz lasting and visible to the
			// select below; if that select finds no row, the method returns an empty string.
			conn.commit();

			ps = conn.prepareStatement(sql2);
			ps.setString(1, as_xlhdl);
			ps.setString(2, as_xlhfl);
			ResultSet rs = ps.executeQuery();
			if (rs.next()) {
				String zlx = rs.getString("zlx");
				Long dqz = rs.getLong("dqz");
				int cd = rs.getInt("cd");
				String xlhmc = rs.getString("xlhmc");

				String xlhqz = ObjectUtil.nvl(rs.getString("xlhqz"), "");
				// CH gives the prefix plus dqz left-padded with zeros to cd characters in all;
				// e.g. xlhqz XS, cd 8 and dqz 42 give XS000042, and a dqz of more than 6 digits
				// raises AppException. VC gives the prefix plus dqz unpadded, NM gives dqz alone,
				// and any other zlx raises AppException.
				if (ObjectUtil.equals(zlx, "CH")) {			
					if (dqz.toString().length() > (cd - xlhqz.length())) {	
						throw new AppException(xlhmc+"已达最大值！请与系统管理员联系，重新设定序列参数！");
					}
					returnString = xlhqz
							+ StringUtil.leftPad(dqz.toString(), cd
									- xlhqz.length(), "0");
				} else if (ObjectUtil.equals(zlx, "VC")) { 
					returnString = xlhqz + dqz;
				} else if (ObjectUtil.equals(zlx, "NM")) {
					returnString = dqz.toString();
				} else {
					throw new AppException("序列号值类型错误:" + zlx + "!");
				}
			}

			if (rs != null)
				rs.close();
		} catch (AppException e) {
			throw e;
		} catch (Exception e) {
			throw new AppException("数据库处理异常！", e);
		} finally {
			// Both statements are closed, each close failure becoming an AppException, and the
			// session is closed last.
			if (st != null) {
				try {
					st.close();
				} catch (SQLException e) {
					throw new AppException("数据库处理异常！", e);
				}
			}
			if (ps != null) {
				try {
					ps.close();
				} catch (SQLException e) {
					throw new AppException("数据库处理异常！", e);
				}
			}
			hs.close();
		}
		return returnString;
	}
}
