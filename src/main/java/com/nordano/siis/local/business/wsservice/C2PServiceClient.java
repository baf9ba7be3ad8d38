/*
 * Builds an XFire client for the C2PServicePortType web service and hands out typed proxies for
 * it. The constructor first calls create(), which derives a service model from the interface's
 * annotations with automatic binding creation turned off, then adds two SOAP 1.1 bindings by hand:
 * one for HTTP and one for the in-process xfire.local transport. It then registers one endpoint
 * per binding in the endpoints map, keyed by endpoint QName, with the HTTP address resolved once
 * by getHttpSoap11Url(). The getters look an endpoint up by name and ask the shared proxy factory
 * for a proxy bound to that endpoint's binding and URL.
 */
package com.nordano.siis.local.business.wsservice;

import java.net.MalformedURLException;
import java.util.Collection;
import java.util.HashMap;

import javax.xml.namespace.QName;

import org.codehaus.xfire.XFireFactory;
import org.codehaus.xfire.XFireRuntimeException;
import org.codehaus.xfire.aegis.AegisBindingProvider;
import org.codehaus.xfire.annotations.AnnotationServiceFactory;
import org.codehaus.xfire.annotations.jsr181.Jsr181WebAnnotations;
import org.codehaus.xfire.client.XFireProxyFactory;
import org.codehaus.xfire.jaxb2.JaxbTypeRegistry;
import org.codehaus.xfire.service.Endpoint;
import org.codehaus.xfire.service.Service;
import org.codehaus.xfire.transport.TransportManager;

public class C2PServiceClient {
	/** 远程 C2PService 的固定地址：没有给出 c2pservice.url 设置时使用。 */
	public static final String DEFAULT_HTTP_SOAP11_URL = "http://10.81.15.84:9001/epyktareaws/services/C2PService.C2PServiceHttpSoap11Endpoint/";
	/** 系统属性名：给出时 HTTP SOAP 1.1 端点改用这个地址（例如本机的替身服务）。 */
	public static final String URL_PROPERTY = "c2pservice.url";

	/**
	 * Static, so every client instance shares one proxy factory.
	 */
	private static XFireProxyFactory proxyFactory = new XFireProxyFactory();
	/**
	 * Maps endpoint QName to Endpoint; it is filled only in the constructor, so the two names
	 * registered there are the only ones getEndpoint(QName) accepts.
	 */
	private HashMap endpoints = new HashMap();
	private Service service;

	public C2PServiceClient() {
		// Must run first: service is null until create() sets it, and the binding QNames passed to
		// addEndpoint below must be the ones create() adds.
		create();
		{
		Endpoint ep = service.addEndpoint(new QName("http://wsservice.business.local.siis.nordano.com", "C2PServicePortTypeLocalEndpoint"),  new QName("http://wsservice.business.local.siis.nordano.com", "C2PServicePortTypeLocalBinding"),"xfire.local://C2PService");
		endpoints.put( new QName("http://wsservice.business.local.siis.nordano.com", "C2PServicePortTypeLocalEndpoint"), ep);
		}
		{
		// The HTTP address is read once, here; setting the system property afterwards does not
		// change this instance's endpoint, and only the url overloads of the getters can redirect
		// a proxy.
		Endpoint ep = service.addEndpoint(new QName("http://wsservice.business.local.siis.nordano.com", "C2PServiceHttpSoap11Endpoint"),  new QName("http://wsservice.business.local.siis.nordano.com", "C2PServiceSoap11Binding"), getHttpSoap11Url());
		endpoints.put( new QName("http://wsservice.business.local.siis.nordano.com", "C2PServiceHttpSoap11Endpoint"), ep);
		}
	}

    public Object getEndpoint(Endpoint endpoint) {
        try {
            // Each call builds a new proxy; a bad endpoint URL surfaces as the checked
            // MalformedURLException, rethrown unchecked.
            return proxyFactory.create(endpoint.getBinding(), endpoint.getUrl());
        } catch (MalformedURLException e) {
            throw new XFireRuntimeException("Invalid URL", e);
        }
    }

    public Object getEndpoint(QName endpointName) {
        Endpoint endpoint = (Endpoint) endpoints.get(endpointName);
        // An unknown name fails at once instead of returning a null proxy.
        if (endpoint == null) {
            throw new IllegalStateException("No such endpoint!");
        }
        return getEndpoint(endpoint);
    }
    
    public Collection getEndpoints() {
        // Returns the map's live values view, not a copy.
        return endpoints.values();
    }

	private void create() {
        TransportManager transportManager = XFireFactory.newInstance().getXFire().getTransportManager();
        HashMap props = new HashMap();
        props.put("annotations.allow.interface", true);
        AnnotationServiceFactory asf = new AnnotationServiceFactory(new Jsr181WebAnnotations(), transportManager, new AegisBindingProvider(new JaxbTypeRegistry()));
        // With this off, the service gets only the two SOAP 1.1 bindings added explicitly below.
        asf.setBindingCreationEnabled(false);
        service = asf.create(C2PServicePortType.class, props);
        asf.createSoap11Binding(service, new QName("http://wsservice.business.local.siis.nordano.com", "C2PServiceSoap11Binding"), "http://schemas.xmlsoap.org/soap/http");
        asf.createSoap11Binding(service, new QName("http://wsservice.business.local.siis.nordano.com", "C2PServicePortTypeLocalBinding"), "urn:xfire:transport:local");
	}

	/**
	 * HTTP 端点地址：系统属性 c2pservice.url 有值时用它，否则用固定的远程地址。
	 */
	public static String getHttpSoap11Url() {
		String url = System.getProperty(URL_PROPERTY);
		// A blank or whitespace-only value counts as unset and yields the default; a set value is
		// returned without its surrounding spaces.
		if (url == null || url.trim().length() == 0) {
			return DEFAULT_HTTP_SOAP11_URL;
		}
		return url.trim();
	}

    public C2PServicePortType getC2PServicePortTypeLocalEndpoint() {
        return (C2PServicePortType)getEndpoint(new QName("http://wsservice.business.local.siis.nordano.com", "C2PServicePortTypeLocalEndpoint"));
    }

    public C2PServicePortType getC2PServicePortTypeLocalEndpoint(String url) {
        C2PServicePortType var = getC2PServicePortTypeLocalEndpoint();
        // Redirects only this proxy: the registered endpoint keeps its URL, so later proxies from
        // the no-argument getter still use it.
        org.codehaus.xfire.client.Client.getInstance(var).setUrl(url);
        return var;
    }

    public C2PServicePortType getC2PServiceHttpSoap11Endpoint() {
        return (C2PServicePortType)getEndpoint(new QName("http://wsservice.business.local.siis.nordano.com", "C2PServiceHttpSoap11Endpoint"));
    }

    public C2PServicePortType getC2PServiceHttpSoap11Endpoint(String url) {
        C2PServicePortType var = getC2PServiceHttpSoap11Endpoint();
        org.codehaus.xfire.client.Client.getInstance(var).setUrl(url);
        return var;
    }

	/**
	 * Sends one sample yktareaws request through the HTTP endpoint, prints the reply, then ends
	 * the JVM.
	 */
	public static void main(String args[]) {
		
		C2PServiceClient client = new C2PServiceClient();
		C2PServicePortType helloService = client.getC2PServiceHttpSoap11Endpoint();
		
		System.out.println("test client completed");
		
    	String string = helloService.yktareaws("330699", "2105|        |                  |0000000000|330602201705311131270010009113|0000000040|330602|      |330699|  0400|$$330602~绍兴城乡居保~20~330602~346828$$");
    	System.out.println(string);
		
    	System.exit(0);
	}

}
