/*
 * 替身（stand-in）：代替远程的 C2PService 服务端（一卡通地区服务，原地址
 * http://10.81.15.84:9001/epyktareaws/services/C2PService.C2PServiceHttpSoap11Endpoint/），那台服务器在这里无法访问。
 * 它只在本机（localhost）上用 JDK 自带的 com.sun.net.httpserver 提供 SOAP 1.1 over HTTP，
 * 只认操作 yktareaws(aab301, inmsg)（wrapped / literal，命名空间 http://wsservice.business.local.siis.nordano.com），
 * 请求和应答用项目里的 JAXB 类型 Yktareaws / YktareawsResponse 读写。
 * 应答由输入算出（见 yktareaws 方法），不是真实服务的业务结果。
 *
 * 启动：java ... com.nordano.siis.local.business.wsservice.stub.C2PServiceStub [端口]
 *       （或 -Dc2pservice.stub.port=端口；都不给时用 9001，0 表示任取一个空闲端口）
 * 客户端：-Dc2pservice.url=http://localhost:端口/epyktareaws/services/C2PService.C2PServiceHttpSoap11Endpoint/
 */
package com.nordano.siis.local.business.wsservice.stub;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBElement;
import javax.xml.bind.Marshaller;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamReader;
import javax.xml.stream.XMLStreamWriter;

import com.nordano.siis.local.business.wsservice.C2PServicePortType;
import com.nordano.siis.local.business.wsservice.ObjectFactory;
import com.nordano.siis.local.business.wsservice.Yktareaws;
import com.nordano.siis.local.business.wsservice.YktareawsResponse;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

public class C2PServiceStub implements C2PServicePortType {

	public static final String NS = "http://wsservice.business.local.siis.nordano.com";
	public static final String SOAP11_NS = "http://schemas.xmlsoap.org/soap/envelope/";
	/** 与真实服务相同的路径，客户端只需把主机和端口换成本机。 */
	public static final String PATH = "/epyktareaws/services/C2PService.C2PServiceHttpSoap11Endpoint/";
	/** 端口的系统属性名。 */
	public static final String PORT_PROPERTY = "c2pservice.stub.port";
	public static final int DEFAULT_PORT = 9001;

	/** 应答码：0000 受理，9999 输入不全。 */
	public static final String CODE_OK = "0000";
	public static final String CODE_ERROR = "9999";

	private final JAXBContext jaxb;
	private HttpServer server;
	private ExecutorService executor;

	public C2PServiceStub() {
		try {
			jaxb = JAXBContext.newInstance(ObjectFactory.class);
		} catch (Exception e) {
			throw new IllegalStateException("无法建立 JAXB 上下文: " + e, e);
		}
	}

	/**
	 * 替身的业务：由输入算出应答。inmsg 是以 | 分隔的报文，第一段是交易码。
	 * 应答格式：应答码|交易码|aab301|字段数|原报文
	 * aab301 或 inmsg 为空时：9999|缺少aab301 或 9999|缺少inmsg
	 */
	public String yktareaws(String aab301, String inmsg) {
		if (aab301 == null || aab301.trim().length() == 0) {
			return CODE_ERROR + "|缺少aab301";
		}
		if (inmsg == null || inmsg.length() == 0) {
			return CODE_ERROR + "|缺少inmsg";
		}
		String[] fields = inmsg.split("\\|", -1);
		// 报文以 | 结尾时最后一个空段不算字段
		int count = fields.length;
		if (count > 1 && fields[count - 1].length() == 0) {
			count--;
		}
		String tradeCode = fields[0].trim();
		return CODE_OK + "|" + tradeCode + "|" + aab301.trim() + "|" + count + "|" + inmsg;
	}

	/** 在 localhost 的 port 端口启动（0 表示任取空闲端口）。 */
	public synchronized void start(int port) throws IOException {
		if (server != null) {
			throw new IllegalStateException("已经启动");
		}
		server = HttpServer.create(new InetSocketAddress(InetAddress.getByName("localhost"), port), 0);
		server.createContext(PATH, new SoapHandler());
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.start();
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
			executor = null;
		}
	}

	public synchronized int getPort() {
		if (server == null) {
			throw new IllegalStateException("未启动");
		}
		return server.getAddress().getPort();
	}

	/** 客户端要用的地址（作为 c2pservice.url 的值）。 */
	public String getUrl() {
		return "http://localhost:" + getPort() + PATH;
	}

	/** 处理一个 SOAP 请求体，返回应答信封（正常应答或 Fault）和 HTTP 状态码。 */
	private class SoapHandler implements HttpHandler {
		public void handle(HttpExchange ex) throws IOException {
			try {
				if ("GET".equalsIgnoreCase(ex.getRequestMethod())) {
					send(ex, 200, "text/plain; charset=UTF-8",
							("C2PService stand-in: POST a SOAP 1.1 yktareaws request to " + PATH + "\n").getBytes("UTF-8"));
					return;
				}
				if (!"POST".equalsIgnoreCase(ex.getRequestMethod())) {
					send(ex, 405, "text/plain; charset=UTF-8", "only POST\n".getBytes("UTF-8"));
					return;
				}
				byte[] body = readAll(ex.getRequestBody());
				String reply;
				try {
					XMLStreamReader op = readBodyElement(body);
					if (op == null || !NS.equals(op.getNamespaceURI()) || !"yktareaws".equals(op.getLocalName())) {
						String name = op == null ? "(none)" : "{" + op.getNamespaceURI() + "}" + op.getLocalName();
						send(ex, 500, "text/xml; charset=UTF-8", fault("soap:Client", "Unknown operation " + name));
						return;
					}
					Yktareaws req = (Yktareaws) jaxb.createUnmarshaller().unmarshal(op);
					reply = yktareaws(value(req.getAab301()), value(req.getInmsg()));
				} catch (Exception e) {
					send(ex, 500, "text/xml; charset=UTF-8", fault("soap:Client", "Bad request: " + e));
					return;
				}
				send(ex, 200, "text/xml; charset=UTF-8", response(reply));
			} catch (Throwable e) {
				// 任何意外都回一个 SOAP Fault，而不是不应答就断开
				send(ex, 500, "text/xml; charset=UTF-8", fault("soap:Server", String.valueOf(e)));
			} finally {
				ex.close();
			}
		}
	}

	private static String value(JAXBElement<String> e) {
		return e == null ? null : e.getValue();
	}

	/**
	 * 用 StAX 读到 soap:Envelope/soap:Body 下的第一个元素，读取器停在它的开始标签上；Body 为空时返回 null。
	 * （不用 DOM：XFire 带来的旧 xercesImpl 会成为默认的 DocumentBuilderFactory。）
	 */
	private static XMLStreamReader readBodyElement(byte[] body) throws Exception {
		XMLInputFactory f = XMLInputFactory.newInstance();
		f.setProperty(XMLInputFactory.IS_NAMESPACE_AWARE, Boolean.TRUE);
		f.setProperty(XMLInputFactory.SUPPORT_DTD, Boolean.FALSE);
		XMLStreamReader r = f.createXMLStreamReader(new ByteArrayInputStream(body));
		r.nextTag();
		if (!SOAP11_NS.equals(r.getNamespaceURI()) || !"Envelope".equals(r.getLocalName())) {
			throw new IllegalArgumentException("not a SOAP 1.1 Envelope");
		}
		while (r.nextTag() == XMLStreamConstants.START_ELEMENT) {
			if (SOAP11_NS.equals(r.getNamespaceURI()) && "Body".equals(r.getLocalName())) {
				return r.nextTag() == XMLStreamConstants.START_ELEMENT ? r : null;
			}
			skipElement(r);
		}
		throw new IllegalArgumentException("no SOAP Body");
	}

	/** 跳过当前元素（例如 soap:Header），停在它的结束标签上。 */
	private static void skipElement(XMLStreamReader r) throws Exception {
		int depth = 1;
		while (depth > 0) {
			int ev = r.next();
			if (ev == XMLStreamConstants.START_ELEMENT) {
				depth++;
			} else if (ev == XMLStreamConstants.END_ELEMENT) {
				depth--;
			}
		}
	}

	private static XMLStreamWriter startEnvelope(ByteArrayOutputStream out) throws Exception {
		XMLStreamWriter w = XMLOutputFactory.newInstance().createXMLStreamWriter(out, "UTF-8");
		w.writeStartDocument("UTF-8", "1.0");
		w.writeStartElement("soap", "Envelope", SOAP11_NS);
		w.writeNamespace("soap", SOAP11_NS);
		w.writeStartElement("soap", "Body", SOAP11_NS);
		return w;
	}

	private static byte[] endEnvelope(XMLStreamWriter w, ByteArrayOutputStream out) throws Exception {
		w.writeEndElement();
		w.writeEndElement();
		w.writeEndDocument();
		w.flush();
		w.close();
		return out.toByteArray();
	}

	/** 用 JAXB 类型写 yktareawsResponse/return，包进 SOAP 1.1 信封。 */
	private byte[] response(String reply) throws Exception {
		ObjectFactory of = new ObjectFactory();
		YktareawsResponse resp = of.createYktareawsResponse();
		resp.setReturn(of.createYktareawsResponseReturn(reply));
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		XMLStreamWriter w = startEnvelope(out);
		Marshaller m = jaxb.createMarshaller();
		m.setProperty(Marshaller.JAXB_FRAGMENT, Boolean.TRUE);
		m.marshal(resp, w);
		return endEnvelope(w, out);
	}

	private static byte[] fault(String code, String message) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			XMLStreamWriter w = startEnvelope(out);
			w.writeStartElement("soap", "Fault", SOAP11_NS);
			w.writeStartElement("faultcode");
			w.writeCharacters(code);
			w.writeEndElement();
			w.writeStartElement("faultstring");
			w.writeCharacters(message);
			w.writeEndElement();
			w.writeEndElement();
			return endEnvelope(w, out);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static byte[] readAll(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		int n;
		while ((n = in.read(buf)) > 0) {
			out.write(buf, 0, n);
		}
		return out.toByteArray();
	}

	private static void send(HttpExchange ex, int status, String contentType, byte[] data) throws IOException {
		ex.getResponseHeaders().set("Content-Type", contentType);
		ex.sendResponseHeaders(status, data.length);
		OutputStream os = ex.getResponseBody();
		os.write(data);
		os.close();
	}

	/** 端口：第一个参数，或系统属性 c2pservice.stub.port，都没有时 9001。 */
	public static void main(String[] args) throws Exception {
		int port = DEFAULT_PORT;
		if (args.length > 0) {
			port = Integer.parseInt(args[0].trim());
		} else if (System.getProperty(PORT_PROPERTY) != null) {
			port = Integer.parseInt(System.getProperty(PORT_PROPERTY).trim());
		}
		final C2PServiceStub stub = new C2PServiceStub();
		stub.start(port);
		Runtime.getRuntime().addShutdownHook(new Thread() {
			public void run() {
				stub.stop();
			}
		});
		System.out.println("C2PService stand-in listening on " + stub.getUrl());
		System.out.println("client: -D" + "c2pservice.url=" + stub.getUrl());
	}
}
