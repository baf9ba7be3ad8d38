/*
 * Connects over JDBC to a SQL Server database through the jTDS driver, or to H2 when
 * UFIDA_LEDGER_URL is set in sysConfig. Host and credentials depend on the edition and are read
 * from ad07 for the current login. The constructor does all of the connecting, so an instance is
 * ready as soon as it exists. Callers then use the shared scrollable, read-only Statement or ask
 * for prepared and callable statements. These are kept in fields so that close() can release them
 * along with the connection.
 */
package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface;

import com.nordano.odin.framework.AppException;
import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.odin.framework.commform.local.sys.LoginManager;
import com.nordano.odin.framework.util.GlobalNames;

import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;

/**
 * SQL Server数据库连接管理类
 *
 */
class UfidaDAO {

	private String driverName = "";
	private String connURL = "";
	private String loginName = "";
	private String loginPass = "";
	/**
	 * conn and stmt are set in the constructor; pstmt, cstmt and rs hold whichever object was
	 * handed out last.
	 */
	private Connection conn = null;
	private PreparedStatement pstmt = null;
	private CallableStatement cstmt = null;
	private Statement stmt = null;
	private ResultSet rs = null;
	/**
	 * Read once per instance, when it is created, from the current login.
	 */
	private final String aaa027 = LoginManager.getCurrentAaa027();
	private final String aab301 = LoginManager.getCurrentAab301();


	/**
	 * The ODEX_TU_* settings apply to any edition other than R9, T6 or U8. Only R9 replaces
	 * database_name, with ODEX_R9_SID.
	 */
	public UfidaDAO(String database_name,String edition) throws SQLException {

		try {
			String connurl = "jdbc:jtds:sqlserver://"+ getCodeValue("ODEX_TU_IP")+":1433/";
			loginName = getCodeValue("ODEX_TU_LOGINNAME");
			loginPass = getCodeValue("ODEX_TU_PASSWORD");
			
			if("R9".equals(edition)){
				connurl = "jdbc:jtds:sqlserver://"+ getCodeValue("ODEX_R9_IP")+":1433/";
				loginName = getCodeValue("ODEX_R9_LOGINNAME");
				loginPass = getCodeValue("ODEX_R9_PASSWORD");
				database_name = getCodeValue("ODEX_R9_SID");
			}
			
			if("T6".equals(edition)){
				connurl = "jdbc:jtds:sqlserver://"+ getCodeValue("ODEX_T6_IP")+":1433/";
				loginName = getCodeValue("ODEX_T6_LOGINNAME");
				loginPass = getCodeValue("ODEX_T6_PASSWORD");
			}
			if("U8".equals(edition)){
				connurl = "jdbc:jtds:sqlserver://"+ getCodeValue("ODEX_U8_IP")+":1433/";
				loginName = getCodeValue("ODEX_U8_LOGINNAME");
				loginPass = getCodeValue("ODEX_U8_PASSWORD");
			}
			// 加载驱动程序
			driverName = "net.sourceforge.jtds.jdbc.Driver";
			// A database name of X yields ...:1433/X;TDS=8.0;charset=GBK.
			connURL = connurl + database_name +";TDS=8.0;charset=GBK";
			// 设置了UFIDA_LEDGER_URL时连到它指向的总账库替身（进程内H2），首次连接时建账表
			String ledgerUrl = (String) GlobalNames.sysConfig.get("UFIDA_LEDGER_URL");
			if (ledgerUrl != null && ledgerUrl.length() > 0) {
				driverName = "org.h2.Driver";
				connURL = ledgerUrl;
				loginName = "sa";
				loginPass = "";
			}
			// Loading the class registers the chosen driver with DriverManager before it connects.
			Class.forName(driverName);
			conn = DriverManager.getConnection(connURL, loginName, loginPass);
			// The same test is repeated after connecting, so the ledger script runs only on the H2
			// connection.
			if (ledgerUrl != null && ledgerUrl.length() > 0) {
				buildLedger(conn);
			}
			stmt = conn.createStatement(ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
	
		} catch (Exception e) {
			System.out.println("数据源出错：" + e.getMessage());
			close();
			throw new SQLException("连接用友数据库失败" + e.getMessage());
		}
	}
	
	/**
	 * Static, so it is shared by every instance; once it is true it stays true.
	 */
	private static boolean ledgerBuilt = false;

	/**
	 * 总账库替身第一次连接时执行classpath下的ledger/ledger.sql建账表
	 */
	private static synchronized void buildLedger(Connection conn) throws SQLException {
		// Because the method is synchronized on the class, two constructors connecting at the same
		// moment cannot both run the script before the flag is set.
		if (!ledgerBuilt) {
			Statement st = conn.createStatement();
			st.execute("RUNSCRIPT FROM 'classpath:/ledger/ledger.sql' CHARSET 'UTF-8'");
			st.close();
			// The flag is set only after execute returns normally; if the script throws, the next
			// H2 connection tries it again.
			ledgerBuilt = true;
		}
	}

	/**
	 * Matches ad07 rows for code aaa001 whose aaa027 and aab301 equal the login's values or the
	 * wildcard '000000'. The query has no ORDER BY, so which row supplies aaa005 when several
	 * match is not fixed here.
	 */
	String getCodeValue(final String aaa001) throws AppException{
		HList hlist = new HList();
		hlist.retrieve("select aaa005 from ad07 where (aaa027 = '"+aaa027+"' or aaa027 = '000000') and (aab301='"+aab301+"' or aab301 = '000000') and aaa001 = '"+aaa001+"' ");
		return hlist.getString("aaa005");
	}
	
	public Connection getConn() throws SQLException {
		return conn;
	}

	public Statement getStmt() throws SQLException {
		return stmt;
	}

	public PreparedStatement getPstmt(String sql) throws SQLException {
		// Each call replaces the pstmt field, so close() reaches only the most recent prepared
		// statement.
		pstmt = conn.prepareStatement(sql, ResultSet.TYPE_SCROLL_INSENSITIVE, ResultSet.CONCUR_READ_ONLY);
		return pstmt;
	}

	public CallableStatement getCstmt(String sql) throws SQLException {
		cstmt = conn.prepareCall(sql);
		return cstmt;
	}

	public ResultSet executeQuery(String sql) throws SQLException {
		// Runs on the shared stmt, so under JDBC rules each new query closes the ResultSet
		// returned by the previous one.
		rs = stmt.executeQuery(sql);

		return rs;
	}

	/**
	 * Closes the statements before the connection, and returns false as soon as any close throws.
	 */
	public boolean close() {
		try {
			if (stmt != null) {
				stmt.close();
			}
			if (cstmt != null) {
				cstmt.close();
			}
			if (pstmt != null) {
				pstmt.close();
			}
			if (conn != null) {
				conn.close();
			}
		} catch (SQLException e) {
			System.out.println("DATABASE.close()" + e);
			return false;
		}
		return true;
	}
}
