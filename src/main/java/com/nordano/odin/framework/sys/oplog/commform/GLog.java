/*
 * Records row-level data changes made during a business event and can undo them later. A
 * thread-local serial number (opseno) tags each event; cutab and dutab bracket the event, track
 * the nesting depth and save the outer serial so it can be restored. On H2, installTriggers adds
 * an after-row trigger to every table not excluded. Whenever the executing thread is inside an
 * event, DataTrigger writes the serialized before and after rows into sbds_glog. dbrol reads those
 * entries newest first, issues the reverse insert, update or delete over the session's JDBC
 * connection, and marks each entry as undone.
 */
package com.nordano.odin.framework.sys.oplog.commform;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.sql.Blob;
import java.sql.Clob;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import org.apache.log4j.Logger;
import org.hibernate.Session;

/**
 * 业务操作日志（全局日志）。
 * <ul>
 * <li>getOpseno：当前业务流水号（序列sb_opseno），同一事件内不变，reOpseno换下一个；</li>
 * <li>cutab / dutab：括住一个事件，期间业务表的数据变化（增、改、删前后的整行）按当前流水号
 * 记入数据变化日志表sbds_glog；</li>
 * <li>dbrol：按流水号把记下的数据变化倒序撤销（业务回退）。</li>
 * </ul>
 * 数据变化由数据库触发器（{@link DataTrigger}）记录：首次cutab时给各业务表建触发器，
 * 触发器在执行语句的线程上运行，据本线程是否处于cutab/dutab之间决定是否记录。
 * 系统表（SBDS_、SBDN_、SBDC_、SMT_、NET_开头，日志、序列、配置）不记录。
 */
public class GLog {

	private static final Logger LOGGER = Logger.getLogger(GLog.class);

	/** 本线程当前的业务流水号 */
	private static final ThreadLocal<Long> OPSENO = new ThreadLocal<Long>();
	/** 事件外取流水号时，流水号所属的事务；事务变了就取新流水号 */
	private static final ThreadLocal<Object> OWNER = new ThreadLocal<Object>();
	/** cutab嵌套层数，大于0时记录数据变化 */
	private static final ThreadLocal<int[]> DEPTH = new ThreadLocal<int[]>();
	/** 嵌套的cutab开始时保存的外层事件流水号，对应的dutab时恢复 */
	private static final ThreadLocal<LinkedList<Long>> OUTER = new ThreadLocal<LinkedList<Long>>();
	/** 最外层cutab时线程的会话；事件出错时调用者不调dutab（CommAction只在成功时调），会话随请求关闭，
	 * 据此认出遗留的事件状态 */
	private static final ThreadLocal<Session> EVENT_SESSION = new ThreadLocal<Session>();

	/** 不记录数据变化的表名前缀 */
	private static final String[] EXCLUDE_PREFIX = { "SBDS_", "SBDN_", "SBDC_", "SMT_", "NET_" };

	/**
	 * Trigger names are this prefix plus the table name; the name is used both to create a trigger
	 * and to detect an existing one.
	 */
	private static final String TRIGGER_PREFIX = "GLOG_";

	/**
	 * Set on the first call, so installation is tried once per class load, even if it fails.
	 */
	private static volatile boolean triggersInstalled = false;

	/**
	 * Returns the current nesting depth. If the session captured at the outermost cutab is gone or
	 * closed, it first resets all event state, so an event left open by a failed request stops
	 * logging on this thread's next use.
	 */
	private static int depth() {
		// DEPTH holds a one-element array, so the count changes in place without setting the
		// thread-local again.
		int[] d = DEPTH.get();
		if (d == null)
			return 0;
		if (d[0] > 0) {
			Session s = EVENT_SESSION.get();
			if (s == null || !s.isOpen()) {
				// 上一事件出错后没有dutab，其会话已关闭：遗留的嵌套层数和流水号作废，不再记录
				d[0] = 0;
				OUTER.remove();
				OPSENO.remove();
				OWNER.remove();
				EVENT_SESSION.remove();
			}
		}
		return d[0];
	}

	/**
	 * 本线程是否处于cutab与dutab之间（记录数据变化）
	 */
	public static boolean isLogging() {
		return depth() > 0;
	}

	/**
	 * 取当前业务流水号，尚无时取序列sb_opseno的下一个值。
	 * 事件（cutab/dutab）内一直是同一个，直到reOpseno；事件外的流水号只在同一事务内有效。
	 */
	public static Long getOpseno() throws AppException {
		// Inside an event the stored serial is always returned. Outside, it is reused only while
		// the current transaction is the same object it was issued under; otherwise a new sequence
		// value is taken.
		Long opseno = OPSENO.get();
		if (opseno != null) {
			if (isLogging()) {
				return opseno;
			}
			Object owner = OWNER.get();
			// This is an identity comparison: a new transaction object means a new serial, even
			// though the old one is still stored.
			if (owner != null && owner == currentTransaction()) {
				return opseno;
			}
		}
		return newOpseno();
	}

	/**
	 * 换下一个业务流水号（批量逐条生成日志时用），之前未写入数据库的修改先写入，以记在原流水号下
	 * @return 新的流水号
	 */
	public static Long reOpseno() throws AppException {
		// Flushing first lets pending changes fire the triggers while the old serial is still
		// current.
		flush();
		return newOpseno();
	}

	private static Long newOpseno() throws AppException {
		Long opseno = Long.valueOf(HBUtil.getSequence("sb_opseno"));
		OPSENO.set(opseno);
		// Inside an event the serial is not tied to a transaction; outside, OWNER records the
		// transaction it belongs to.
		OWNER.set(isLogging() ? null : currentTransaction());
		return opseno;
	}

	/**
	 * Any failure yields null. getOpseno requires a non-null owner, so a serial issued without a
	 * reachable transaction is never reused outside an event.
	 */
	private static Object currentTransaction() {
		try {
			return HBUtil.getHBSession().getSession().getTransaction();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 开始一个事件的数据变化日志：用新的流水号（首次用到时才取），此后本线程对业务表的修改
	 * 记在该流水号下，直到对应的dutab。可嵌套：内层事件有自己的流水号，内层dutab后恢复外层事件的流水号。
	 */
	public static void cutab() throws AppException {
		// Triggers are installed on the first event, before any change in it needs logging.
		installTriggers();
		int[] d = DEPTH.get();
		if (d == null) {
			d = new int[1];
			DEPTH.set(d);
		}
		// depth() runs after DEPTH exists, so stale state from a closed session is cleared before
		// deciding whether this is the outermost level.
		int level = depth();
		// 事件开始前未写入的修改不属于本事件
		flush();
		// The outermost event remembers its session for stale detection. A nested one pushes the
		// outer serial, or 0 when the outer has none yet, so dutab can restore it.
		if (level == 0) {
			EVENT_SESSION.set(HBUtil.getHBSession().getSession());
		} else {
			LinkedList<Long> outer = OUTER.get();
			if (outer == null) {
				outer = new LinkedList<Long>();
				OUTER.set(outer);
			}
			outer.push(OPSENO.get() == null ? Long.valueOf(0) : OPSENO.get());
		}
		// With the serial cleared, the event's serial is drawn only when first needed, by
		// getOpseno or by the trigger on the first logged change.
		OPSENO.remove();
		OWNER.remove();
		// Depth rises last, so changes flushed above are logged under the outer event (or not at
		// all at level 0), never under the new one.
		d[0]++;
	}

	/**
	 * 结束事件的数据变化日志：先把会话中未写入的修改写入数据库（以便记在本事件流水号下）。
	 * 内层事件结束时恢复外层事件的流水号；最外层结束时停止记录，流水号保留（只在当前事务内有效），
	 * 事件结束后仍可取到刚才的流水号。
	 */
	public static void dutab() throws AppException {
		int[] d = DEPTH.get();
		// A dutab without a matching cutab, or one after stale state was cleared, does nothing.
		if (d == null || depth() == 0) {
			return;
		}
		try {
			// Flushing before lowering the depth lets pending changes fire triggers under this
			// event's serial; the finally keeps the depth right even if the flush fails.
			flush();
		} finally {
			d[0]--;
			if (d[0] > 0) {
				LinkedList<Long> outer = OUTER.get();
				Long o = (outer == null || outer.isEmpty()) ? null : outer.pop();
				// 0 stands for no outer serial yet, so the outer event draws its own on next use.
				// For example, outer serial 500 is put back after an inner event that used 501.
				if (o == null || o.longValue() == 0) {
					OPSENO.remove();
				} else {
					OPSENO.set(o);
				}
				OWNER.remove();
			} else {
				OUTER.remove();
				EVENT_SESSION.remove();
				// After the outermost event the serial stays readable but is bound to the current
				// transaction, so outside events getOpseno returns it only within that
				// transaction.
				if (OPSENO.get() != null) {
					OWNER.set(currentTransaction());
				}
			}
		}
	}

	private static void flush() throws AppException {
		try {
			HBSession s = HBUtil.getHBSession();
			// A closed session is skipped rather than flushed.
			if (s.isOpen()) {
				s.flush();
			}
		} catch (RuntimeException e) {
			throw new AppException("保存数据出错！" + e.getMessage(), e);
		}
	}

	/**
	 * 数据回退：把流水号（或审核批次号，即审核时的流水号）下记录的数据变化倒序撤销。
	 * 新增的行删除，修改的行改回原值，删除的行重新插入；撤销过的日志标记rbflag='1'，不会再次撤销。
	 * @param opseno 流水号
	 * @return 撤销的变化条数
	 */
	public static int dbrol(Long opseno) throws AppException {
		// Null or 0 means there is nothing to undo; the method returns 0 without touching the
		// database.
		if (opseno == null || opseno.longValue() == 0) {
			return 0;
		}
		// Flushing first puts the session's pending changes into the database before the direct
		// JDBC undo statements run.
		flush();
		HBSession session = HBUtil.getHBSession();
		Connection conn = session.connection();
		PreparedStatement ps = null;
		ResultSet rs = null;
		List<Object[]> logs = new ArrayList<Object[]>();
		try {
			// Only entries not yet undone are read, newest first by logid, so later changes to a
			// row are reversed before earlier ones.
			ps = conn.prepareStatement("select logid,tabname,optype,colnames,keycols,oldrow,newrow from sbds_glog where opseno=? and rbflag='0' order by logid desc");
			ps.setLong(1, opseno.longValue());
			rs = ps.executeQuery();
			while (rs.next()) {
				logs.add(new Object[] { Long.valueOf(rs.getLong(1)), rs.getString(2), rs.getString(3), rs.getString(4), rs.getString(5),
						readRow(rs.getBytes(6)), readRow(rs.getBytes(7)) });
			}
			// All entries are read and the cursor is closed before any undo statement runs on the
			// same connection.
			rs.close();
			rs = null;
			ps.close();
			ps = null;
			int n = 0;
			for (Object[] log : logs) {
				undo(conn, (String) log[1], (String) log[2], split((String) log[3]), split((String) log[4]), (Object[]) log[5], (Object[]) log[6]);
				// Each entry is marked '1' right after its undo. Marks and undos share the
				// session's connection, so they commit or roll back together.
				ps = conn.prepareStatement("update sbds_glog set rbflag='1' where logid=?");
				ps.setLong(1, ((Long) log[0]).longValue());
				ps.executeUpdate();
				ps.close();
				ps = null;
				n++;
			}
			// 直接改了数据库，会话中缓存的实体作废
			session.clear();
			return n;
		} catch (AppException e) {
			// An AppException, such as the failure from undo when a row was changed later, passes
			// through unchanged; other errors are wrapped with the serial number.
			throw e;
		} catch (Exception e) {
			throw new AppException("数据回退出错（流水号" + opseno + "）：" + e.getMessage(), e);
		} finally {
			close(rs, ps);
		}
	}

	/**
	 * Column lists are stored comma-joined. Null or empty gives no columns; for keys, that means
	 * the row is matched on all ordinary columns.
	 */
	private static String[] split(String s) {
		if (s == null || s.equals("")) {
			return new String[0];
		}
		return s.split(",");
	}

	/**
	 * 撤销一条数据变化
	 */
	private static void undo(Connection conn, String table, String optype, String[] cols, String[] keys, Object[] oldRow, Object[] newRow)
			throws SQLException, AppException {
		// Names are double-quoted so the stored names are used exactly, including their case.
		String tab = quote(table);
		PreparedStatement ps = null;
		try {
			// Undoing a delete re-inserts the old row with every recorded column.
			if ("D".equals(optype)) {
				StringBuilder sql = new StringBuilder("insert into ").append(tab).append("(");
				StringBuilder vals = new StringBuilder();
				for (int i = 0; i < cols.length; i++) {
					sql.append(i > 0 ? "," : "").append(quote(cols[i]));
					vals.append(i > 0 ? ",?" : "?");
				}
				sql.append(") values(").append(vals).append(")");
				ps = conn.prepareStatement(sql.toString());
				for (int i = 0; i < cols.length; i++) {
					ps.setObject(i + 1, value(oldRow[i]));
				}
				ps.executeUpdate();
				return;
			}
			// 按变化后的值找到那一行（有主键按主键，否则按全部非大字段列）
			List<Object> params = new ArrayList<Object>();
			// For inserts and updates the row is found by its after-change values, so it must
			// still look as the log left it.
			String where = rowCondition(cols, keys, newRow, params);
			// _ROWID_ is H2's row id; taking the minimum limits the undo to one row even when
			// several rows match, as can happen in tables without a primary key.
			String target = "_ROWID_=(select min(_ROWID_) from " + tab + " where " + where + ")";
			// Undoing an insert deletes that row; undoing an update writes every column back to
			// its old value.
			if ("I".equals(optype)) {
				ps = conn.prepareStatement("delete from " + tab + " where " + target);
				for (int i = 0; i < params.size(); i++) {
					ps.setObject(i + 1, params.get(i));
				}
			} else {
				StringBuilder sql = new StringBuilder("update ").append(tab).append(" set ");
				for (int i = 0; i < cols.length; i++) {
					sql.append(i > 0 ? "," : "").append(quote(cols[i])).append("=?");
				}
				sql.append(" where ").append(target);
				ps = conn.prepareStatement(sql.toString());
				int p = 1;
				for (int i = 0; i < cols.length; i++) {
					// Old values fill the set clause first and the where parameters follow,
					// matching the placeholder order.
					ps.setObject(p++, value(oldRow[i]));
				}
				for (int i = 0; i < params.size(); i++) {
					ps.setObject(p++, params.get(i));
				}
			}
			// No affected row means the row was changed or removed after it was logged, so the
			// rollback stops with an error.
			if (ps.executeUpdate() == 0) {
				throw new AppException("表" + table + "中的数据已被后来的业务修改，无法回退！");
			}
		} finally {
			close(null, ps);
		}
	}

	private static String rowCondition(String[] cols, String[] keys, Object[] row, List<Object> params) {
		List<String> use = new ArrayList<String>();
		// With a primary key, only key columns are matched; otherwise every column whose value is
		// neither binary nor large text is matched.
		if (keys.length > 0) {
			use.addAll(Arrays.asList(keys));
		} else {
			for (int i = 0; i < cols.length; i++) {
				Object v = row[i];
				if (!(v instanceof byte[]) && !(v instanceof LongText)) {
					use.add(cols[i]);
				}
			}
		}
		StringBuilder where = new StringBuilder("1=1");
		for (String c : use) {
			// A key name that is absent from the column list is skipped.
			int i = Arrays.asList(cols).indexOf(c);
			if (i < 0) {
				continue;
			}
			// Null values use 'is null', because '= ?' with a null never matches in SQL.
			if (row[i] == null) {
				where.append(" and ").append(quote(c)).append(" is null");
			} else {
				where.append(" and ").append(quote(c)).append("=?");
				params.add(row[i]);
			}
		}
		return where.toString();
	}

	/**
	 * 保存的值还原成写入数据库用的值
	 */
	private static Object value(Object v) {
		// A LongText is unwrapped to its String before binding; other values are bound as stored.
		return v instanceof LongText ? ((LongText) v).text : v;
	}

	/**
	 * Embedded double quotes are doubled, so the name stays a single quoted identifier.
	 */
	private static String quote(String name) {
		return "\"" + name.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Close errors are ignored so cleanup does not replace the exception already in flight.
	 */
	private static void close(ResultSet rs, Statement st) {
		try {
			if (rs != null)
				rs.close();
		} catch (SQLException e) {
		}
		try {
			if (st != null)
				st.close();
		} catch (SQLException e) {
		}
	}

	/**
	 * Rows are stored with Java serialization, so every value must be Serializable;
	 * DataTrigger.convert makes sure of that.
	 */
	private static byte[] writeRow(Object[] row) throws SQLException {
		if (row == null) {
			return null;
		}
		try {
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			ObjectOutputStream oos = new ObjectOutputStream(bos);
			oos.writeObject(row);
			oos.close();
			return bos.toByteArray();
		} catch (java.io.IOException e) {
			throw new SQLException("数据变化日志序列化出错：" + e.getMessage(), e);
		}
	}

	/**
	 * Reverses writeRow; reading needs the same classes, such as LongText, on the classpath.
	 */
	private static Object[] readRow(byte[] b) throws AppException {
		if (b == null) {
			return null;
		}
		try {
			ObjectInputStream ois = new ObjectInputStream(new ByteArrayInputStream(b));
			Object[] row = (Object[]) ois.readObject();
			ois.close();
			return row;
		} catch (Exception e) {
			throw new AppException("数据变化日志读取出错：" + e.getMessage(), e);
		}
	}

	/**
	 * 大文本列的值（不参与找行的条件）
	 */
	static class LongText implements Serializable {
		private static final long serialVersionUID = 1L;
		final String text;

		LongText(String text) {
			this.text = text;
		}

		/**
		 * Equality by text lets Arrays.deepEquals in fire treat unchanged CLOB content as
		 * unchanged.
		 */
		public boolean equals(Object o) {
			return o instanceof LongText && ((LongText) o).text.equals(text);
		}

		public int hashCode() {
			return text.hashCode();
		}
	}

	/**
	 * 给还没有数据变化触发器的业务表建触发器（每个JVM一次，用单独的连接，失败的表跳过）
	 */
	@SuppressWarnings("deprecation")
	public static synchronized void installTriggers() {
		// The flag is set before the attempt, so a failure is only logged and is not retried.
		if (triggersInstalled) {
			return;
		}
		triggersInstalled = true;
		Session s = null;
		try {
			// A separate session keeps the trigger DDL and its commit apart from the caller's
			// transaction.
			s = HBUtil.getHBSessionFactory().openSession();
			Connection conn = s.connection();
			String product = conn.getMetaData().getDatabaseProductName();
			// Only H2 gets triggers here; for any other database the method returns without
			// changes.
			if (product == null || !product.toUpperCase().startsWith("H2")) {
				// 其他数据库由库内的日志机制记录
				return;
			}
			List<String> tables = new ArrayList<String>();
			Statement st = conn.createStatement();
			// 表正被其他未提交的事务修改时不久等，跳过该表
			st.execute("SET LOCK_TIMEOUT 500");
			// Only base tables in schema PUBLIC are considered.
			ResultSet rs = st.executeQuery("select table_name from information_schema.tables where table_schema='PUBLIC' and table_type='BASE TABLE'");
			while (rs.next()) {
				tables.add(rs.getString(1));
			}
			rs.close();
			List<String> existing = new ArrayList<String>();
			rs = st.executeQuery("select trigger_name from information_schema.triggers where trigger_schema='PUBLIC'");
			while (rs.next()) {
				existing.add(rs.getString(1));
			}
			rs.close();
			for (String t : tables) {
				// Tables with an excluded prefix or an existing trigger of this name are skipped;
				// IF NOT EXISTS covers a trigger created in the meantime.
				if (isExcluded(t) || existing.contains(TRIGGER_PREFIX + t)) {
					continue;
				}
				try {
					st.execute("CREATE TRIGGER IF NOT EXISTS " + quote(TRIGGER_PREFIX + t) + " AFTER INSERT, UPDATE, DELETE ON PUBLIC." + quote(t)
							+ " FOR EACH ROW CALL '" + DataTrigger.class.getName() + "'");
				} catch (SQLException e) {
					// A table that fails is logged and skipped, so the remaining tables still get
					// triggers.
					LOGGER.warn("表" + t + "建数据变化日志触发器失败：" + e.getMessage());
				}
			}
			st.close();
			conn.commit();
		} catch (Exception e) {
			LOGGER.warn("建数据变化日志触发器失败：" + e.getMessage());
		} finally {
			if (s != null) {
				try {
					s.close();
				} catch (Exception e) {
				}
			}
		}
	}

	private static boolean isExcluded(String table) {
		// Upper-casing makes the prefix test case-insensitive.
		String t = table.toUpperCase();
		for (String p : EXCLUDE_PREFIX) {
			if (t.startsWith(p)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * 数据变化触发器（H2）：在cutab/dutab之间，把每行的变化（前后整行）记入sbds_glog
	 */
	public static class DataTrigger implements org.h2.api.Trigger {
		/**
		 * The column list, comma-joined names and primary-key names are read once in init and
		 * reused for every fired row.
		 */
		private String table;
		private String[] cols;
		private String colnames;
		private String keycols;

		/**
		 * Columns are sorted by ordinal position, so their order matches the value arrays H2
		 * passes to fire.
		 */
		public void init(Connection conn, String schemaName, String triggerName, String tableName, boolean before, int type) throws SQLException {
			this.table = tableName;
			DatabaseMetaData md = conn.getMetaData();
			List<Object[]> list = new ArrayList<Object[]>();
			ResultSet rs = md.getColumns(null, schemaName, tableName, null);
			while (rs.next()) {
				list.add(new Object[] { Integer.valueOf(rs.getInt("ORDINAL_POSITION")), rs.getString("COLUMN_NAME") });
			}
			rs.close();
			java.util.Collections.sort(list, new java.util.Comparator<Object[]>() {
				public int compare(Object[] a, Object[] b) {
					return ((Integer) a[0]).compareTo((Integer) b[0]);
				}
			});
			cols = new String[list.size()];
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < cols.length; i++) {
				cols[i] = (String) list.get(i)[1];
				sb.append(i > 0 ? "," : "").append(cols[i]);
			}
			colnames = sb.toString();
			sb = new StringBuilder();
			// keycols is empty for a table without a primary key, which makes undo match on all
			// ordinary columns.
			rs = md.getPrimaryKeys(null, schemaName, tableName);
			while (rs.next()) {
				sb.append(sb.length() > 0 ? "," : "").append(rs.getString("COLUMN_NAME"));
			}
			rs.close();
			keycols = sb.toString();
		}

		public void fire(Connection conn, Object[] oldRow, Object[] newRow) throws SQLException {
			// The check reads this thread's event state, so changes made outside cutab/dutab or by
			// other threads are not logged.
			if (!isLogging()) {
				return;
			}
			Object[] o = convert(oldRow);
			Object[] n = convert(newRow);
			// An update that leaves every value equal writes no log entry.
			if (o != null && n != null && Arrays.deepEquals(o, n)) {
				return;
			}
			// A missing old row means an insert, a missing new row means a delete, and both
			// present means an update.
			String optype = o == null ? "I" : (n == null ? "D" : "U");
			Long opseno = OPSENO.get();
			// The first logged change of an event draws the serial itself and stores it for the
			// thread, unbound to a transaction, so later getOpseno calls in the event return the
			// same number.
			if (opseno == null) {
				Statement st = conn.createStatement();
				ResultSet rs = st.executeQuery("select sb_opseno.nextval from dual");
				rs.next();
				opseno = Long.valueOf(rs.getLong(1));
				rs.close();
				st.close();
				OPSENO.set(opseno);
				OWNER.set(null);
			}
			// The entry is written on the same connection as the change, so it commits or rolls
			// back with it.
			PreparedStatement ps = conn.prepareStatement("insert into sbds_glog(logid,opseno,tabname,optype,colnames,keycols,oldrow,newrow,opdate,rbflag)"
					+ " values(sb_glog.nextval,?,?,?,?,?,?,?,sysdate,'0')");
			try {
				ps.setLong(1, opseno.longValue());
				ps.setString(2, table);
				ps.setString(3, optype);
				ps.setString(4, colnames);
				ps.setString(5, keycols);
				ps.setBytes(6, writeRow(o));
				ps.setBytes(7, writeRow(n));
				ps.executeUpdate();
			} finally {
				ps.close();
			}
		}

		/**
		 * 把一行的值转成可保存的对象（大字段读出内容）
		 */
		private Object[] convert(Object[] row) throws SQLException {
			if (row == null) {
				return null;
			}
			Object[] r = new Object[row.length];
			for (int i = 0; i < row.length; i++) {
				Object v = row[i];
				if (v instanceof Clob) {
					Clob c = (Clob) v;
					// CLOB content is copied into a LongText and BLOB content into bytes, so the
					// log holds the content itself rather than a LOB handle.
					v = new LongText(c.getSubString(1, (int) c.length()));
				} else if (v instanceof Blob) {
					Blob b = (Blob) v;
					v = b.getBytes(1, (int) b.length());
				} else if (v != null && !(v instanceof Serializable)) {
					v = v.toString();
				}
				r[i] = v;
			}
			return r;
		}

		public void close() throws SQLException {
		}

		public void remove() throws SQLException {
		}
	}
}
