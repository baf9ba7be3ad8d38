/*
 * Loads the search-page fixture once. load() first deletes every row in the reserved key ranges of
 * each table. It then inserts units, persons, unit relationships, insurance and payment rows,
 * natural persons, archive organizations, and the three security-level users with their groups.
 * Every statement goes through exec, which binds parameters by position and commits at once. The
 * loaded flag, checked inside the synchronized load, makes repeat calls from each test's setup
 * return immediately.
 */
package com.nordano.siis.local.business;

import com.nordano.odin.framework.persistence.HBSession;
import com.nordano.odin.framework.persistence.HBUtil;

import org.hibernate.SQLQuery;

/**
 * 查询页面测试的数据（键 88xxxx，名称以“犇骉”开头）：单位880001-880003（880003为社区），人员880101（两个单位）、880102，
 * 档案库组织880401、880402，同名自然人880301、880302，安全等级7、8、9的用户h8u7、h8u8、h8u9
 * （userid 880607-880609，组880707-880709，用户与组880807-880809）。
 */
final class SearchFixture {
	/**
	 * Set only after every insert succeeds, so a load that throws is retried by the next call.
	 */
	private static boolean loaded;

	private SearchFixture() {
	}

	static synchronized void load() throws Exception {
		if (loaded)
			return;
		// Deleting first makes the load repeatable on a database that still holds rows from an
		// earlier run; the ranges cover the keys the inserts use.
		String[] clear = { "delete from ab01 where aaz001 between 880000 and 880099",
				"delete from ac01 where aac001 between 880100 and 880199",
				"delete from acg8 where aac001 between 880100 and 880199",
				"delete from ac20 where aac001 between 880100 and 880199",
				"delete from ac02 where aac001 between 880100 and 880199",
				"delete from aci1 where aaz030 between 880300 and 880399",
				"delete from rb01 where raz001 between 880400 and 880499",
				"delete from smt_user where userid between 880600 and 880699",
				"delete from smt_group where groupid between 880700 and 880799",
				"delete from smt_usergroupref where usergroupid between 880800 and 880899" };
		for (String s : clear)
			exec(s);
		// eab014 is the unit type the searches filter on, and 880003 is the only unit of type 10.
		String ab01 = "insert into ab01(aaz001,aab001,aab004,eab212,eab213,aab003,aab030,aab002,aab301,eab014,eab026) values(?,?,?,?,?,?,?,?,'330000',?,'1')";
		exec(ab01, 880001, "88000001", "犇骉科技有限公司", "BBKJYXGS", "H0000008", "880000001", "330188000000000001",
				"8800000000001", "00");
		exec(ab01, 880002, "88000002", "犇骉物流有限公司", "BBWLYXGS", null, "880000002", null, null, "00");
		exec(ab01, 880003, "88000003", "犇骉社区", "BBSQ", null, null, null, null, "10");
		String ac01 = "insert into ac01(aac001,eac001,aae135,aac003,eac213,aaz501,aaz502,aac004,aab301,aab004) values(?,?,?,?,?,?,?,'1','330000',?)";
		exec(ac01, 880101, "88010001", "330102198801010011", "犇骉甲", "BBJ", "880101001", "880101001", "犇骉科技有限公司");
		exec(ac01, 880102, "88010002", "33010219880102002", "犇骉乙", "BBY", "880102001", "880102001", "犇骉科技有限公司");
		// Person 880101 is linked to two units and 880102 to one, which gives the two-row and
		// one-row unit-level lookups.
		String acg8 = "insert into acg8(aaz020,aac001,aaz001,eac157,eac158) values(?,?,?,'1','1')";
		exec(acg8, 880201, 880101, 880001);
		exec(acg8, 880202, 880101, 880002);
		exec(acg8, 880203, 880102, 880001);
		// 参保（养老11），ac20缴费状态aac031：880101在880001为1（参保），880102为2
		String ac20 = "insert into ac20(aaz159,aaz020,aac001,aaz001,aae140,aac031) values(?,?,?,?,'11',?)";
		exec(ac20, 880501, 880201, 880101, 880001, "1");
		exec(ac20, 880503, 880203, 880102, 880001, "2");
		String ac02 = "insert into ac02(aaz159,aac001,aae140,aac008,aae100,eac070) values(?,?,'11','1','1','0')";
		exec(ac02, 880501, 880101);
		exec(ac02, 880503, 880102);
		String aci1 = "insert into aci1(aaz030,rac001,aae135,aac003,aac004) values(?,?,?,?,'1')";
		exec(aci1, 880301, 880301, "330102198803010011", "犇骉丙");
		exec(aci1, 880302, 880302, "33010219880302002", "犇骉丙");
		String rb01 = "insert into rb01(raz001,aab003,aab004,aab030,eab014) values(?,?,?,?,'00')";
		exec(rb01, 880401, "88040001", "犇骉研究院", "330188040000000001");
		exec(rb01, 880402, "88040002", "犇骉协会", null);
		// Each entry is a security level and its group's districtcode; the level digit also builds
		// the ids, so level 7 gives user 880607, group 880707, link 880807 and login h8u7.
		String[][] users = { { "7", "88000001" }, { "8", "880101" }, { "9", "H8HOSP" } };
		for (String[] u : users) {
			exec("insert into smt_user(userid,loginname,username,useful,usertype,rate) values(?,?,?,'1','0',?)",
					"88060" + u[0], "h8u" + u[0], "h8u" + u[0], u[0]);
			exec("insert into smt_group(groupid,name,districtcode,status,rate) values(?,?,?,'1',?)", "88070" + u[0],
					"h8g" + u[0], u[1], u[0]);
			exec("insert into smt_usergroupref(usergroupid,userid,groupid,isleader) values(?,?,?,'0')", "88080" + u[0],
					"88060" + u[0], "88070" + u[0]);
		}
		HBUtil.closeSession();
		loaded = true;
	}

	/** 执行一条带绑定参数的更新语句并提交 */
	static void exec(String sql, Object... params) throws Exception {
		HBSession s = HBUtil.getHBSession();
		SQLQuery q = s.createSQLQuery(sql);
		for (int i = 0; i < params.length; i++) {
			// A null carries no type for Hibernate to infer, so it is bound explicitly as a
			// string.
			if (params[i] == null)
				q.setParameter(i, null, org.hibernate.Hibernate.STRING);
			else
				q.setParameter(i, params[i]);
		}
		q.executeUpdate();
		// Committing per statement keeps each earlier insert even if a later one fails.
		s.getSession().getTransaction().commit();
	}
}
