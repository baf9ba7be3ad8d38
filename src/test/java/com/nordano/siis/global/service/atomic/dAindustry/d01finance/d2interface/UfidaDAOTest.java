package com.nordano.siis.global.service.atomic.dAindustry.d01finance.d2interface;

import static org.junit.Assert.assertEquals;

import com.nordano.siis.global.service.ServiceTestSupport;

import java.sql.ResultSet;

import org.junit.Test;

/**
 * UfidaDAO按设置UFIDA_LEDGER_URL连到总账库替身（进程内第二个H2库，首次连接建账表），各版本的连接都到这里，
 * 写入的凭证分录下次连接仍在。
 */
public class UfidaDAOTest extends ServiceTestSupport {

	@Test
	public void connectsEveryEditionToTheLedgerStandIn() throws Exception {
		UfidaDAO t6 = new UfidaDAO("ufdata_001_2024", "T6");
		t6.getStmt().executeUpdate("insert into GL_accvouch(iperiod, csign, ino_id, inid, ccode, md, mc)"
				+ " values(3, '记', 912, 1, '1002', 500, 0)");
		t6.close();
		UfidaDAO r9 = new UfidaDAO("", "R9");
		ResultSet rs = r9.executeQuery("select count(*) from GL_Pznr");
		rs.next();
		assertEquals(0, rs.getInt(1));
		r9.close();
		UfidaDAO u8 = new UfidaDAO("ufdata_001_2024", "U8");
		rs = u8.executeQuery("select md from gl_accvouch where ino_id=912");
		rs.next();
		assertEquals(500.0, rs.getDouble(1), 0.001);
		u8.getStmt().executeUpdate("delete from gl_accvouch where ino_id=912");
		u8.close();
	}
}
