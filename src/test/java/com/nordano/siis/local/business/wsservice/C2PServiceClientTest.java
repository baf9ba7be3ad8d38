/*
 * Starts a C2PServiceStub on a free port before each test, points the client's URL system property
 * at it, and restores the previous value afterwards, so the test makes a real SOAP call over local
 * HTTP.
 */
package com.nordano.siis.local.business.wsservice;

import static org.junit.Assert.assertEquals;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import com.nordano.siis.local.business.wsservice.stub.C2PServiceStub;

/**
 * C2PServiceClient 通过 SOAP/HTTP 调用本机的 C2PService 替身（stubs/ 下的 C2PServiceStub），
 * 地址由系统属性 c2pservice.url 给出。
 */
public class C2PServiceClientTest {

	private static final String MSG = "2105|        |                  |0000000000|330602201705311131270010009113|0000000040|330602|      |330699|  0400|$$330602~绍兴城乡居保~20~330602~346828$$";

	private C2PServiceStub stub;
	private String oldUrl;

	@Before
	public void startStub() throws Exception {
		stub = new C2PServiceStub();
		stub.start(0); // 任取一个空闲端口
		// The old value is kept so stopStub can put it back instead of leaving the stub's address
		// for later tests.
		oldUrl = System.getProperty(C2PServiceClient.URL_PROPERTY);
		System.setProperty(C2PServiceClient.URL_PROPERTY, stub.getUrl());
	}

	@After
	public void stopStub() {
		if (oldUrl == null) {
			System.clearProperty(C2PServiceClient.URL_PROPERTY);
		} else {
			System.setProperty(C2PServiceClient.URL_PROPERTY, oldUrl);
		}
		// @After runs even when startStub failed before the stub was assigned, hence the null
		// check.
		if (stub != null) {
			stub.stop();
		}
	}

	@Test
	public void yktareawsReturnsReplyComputedByStandIn() {
		C2PServicePortType port = new C2PServiceClient().getC2PServiceHttpSoap11Endpoint();
		// MSG has eleven |-separated fields, which matches the 11 expected in the reply.
		String reply = port.yktareaws("330699", MSG);
		// 应答码|交易码|aab301|字段数|原报文
		assertEquals("0000|2105|330699|11|" + MSG, reply);
	}

}
