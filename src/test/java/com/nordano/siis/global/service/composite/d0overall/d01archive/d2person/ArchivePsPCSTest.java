/*
 * Takes one person archive record through register, alter, transfer and a refused cancel with
 * ArchivePsPCS. It also checks that ArchivePsDAS.saveRc01 takes a new key from the person sequence
 * when the reply holds no positive rac001.
 */
package com.nordano.siis.global.service.composite.d0overall.d01archive.d2person;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.nordano.odin.framework.commform.hibernate.HList;
import com.nordano.siis.global.service.ServiceTestSupport;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person.ArchivePsDAS;
import com.nordano.siis.global.service.atomic.d0overall.d01archive.d2person.RC01;

import org.junit.Test;

/**
 * 个人档案：登记、修改、转移写档案库rc01/rc02；转移后取消转移核对不过，给0012-004。
 */
public class ArchivePsPCSTest extends ServiceTestSupport {

	@Test
	public void registerAlterTransferAndRefuseCancelOfTerminated() throws Exception {
		new ArchivePsPCS(bean("[{\"aac058\":\"01\",\"aac147\":\"H12PS0001\",\"aac003\":\"张三\"}]")).archivePsReg();
		HList rc01 = q("select rac001, aac003 from rc01 where aac147=:p1", "H12PS0001");
		assertEquals(1, rc01.getRowCount());
		// The rac001 read back here keys every later call and query.
		final Long rac001 = rc01.getLong("rac001");

		new ArchivePsPCS(bean("[{\"rac001\":" + rac001 + ",\"aac058\":\"01\",\"aac147\":\"H12PS0001\",\"aac003\":\"张四\"}]"))
				.archivePsRegAlt();
		assertEquals("张四", q("select aac003 from rc01 where rac001=:p1", rac001).getString("aac003"));

		new ArchivePsPCS(bean("[{\"rac001\":" + rac001 + "}]")).archivePsTm();
		// 同一秒内的变更按编号rac002（字符列，按数值比较）排先后
		assertEquals("0", q("select aae100 from rc02 where rac001=:p1 order by aae036 desc, to_number(rac002) desc", rac001)
				.getString("aae100"));

		String msg = refused("EPG-0012-004", new Job() {
			public void run() throws Exception {
				new ArchivePsPCS(bean("[{\"rac001\":" + rac001 + "}]")).archivePsTmQy();
			}
		});
		// Here the message is checked only for this person's key.
		assertTrue(msg, msg.contains("档案库人员（" + rac001 + "）"));
	}

	/** 接口回复里没有正的rac001时，新人员的rac001取人员编号序列（RC01.newRac001所用的），不取单位的 */
	@Test
	public void newPersonWithoutReplyIdTakesPersonKey() throws Exception {
		// Drawing one value first means the saved row must get last+1. This holds only if nothing
		// else draws from the sequence in between.
		long last = RC01.newRac001();
		// The DAS is built from a bean carrying H12PS0002, but the instance is not kept; saveRc01
		// is then called statically.
		new ArchivePsDAS(bean("[{\"aac058\":\"01\",\"aac147\":\"H12PS0002\",\"aac003\":\"李四\"}]"));
		HList reply = new HList();
		// A reply rac001 of 0 is not positive, so the fallback applies.
		reply.set("rac001", 0L);
		ArchivePsDAS.saveRc01(reply);
		assertEquals(Long.valueOf(last + 1), q("select rac001 from rc01 where aac147=:p1", "H12PS0002").getLong("rac001"));
	}
}
