/*
 * JAXB registry for the yktareaws request and reply wrappers. It creates empty Yktareaws and
 * YktareawsResponse objects and wraps plain strings as the aab301, inmsg and return elements that
 * those classes keep as JAXBElement fields. Each element factory is scoped to its owning class and
 * reuses a prebuilt QName constant.
 */
package com.nordano.siis.local.business.wsservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlElementDecl;
import javax.xml.bind.annotation.XmlRegistry;
import javax.xml.namespace.QName;

@XmlRegistry
public class ObjectFactory {

    private final static QName _YktareawsAab301_QNAME = new QName("http://wsservice.business.local.siis.nordano.com", "aab301");
    private final static QName _YktareawsInmsg_QNAME = new QName("http://wsservice.business.local.siis.nordano.com", "inmsg");
    private final static QName _YktareawsResponseReturn_QNAME = new QName("http://wsservice.business.local.siis.nordano.com", "return");

    public ObjectFactory() {
    }

    public Yktareaws createYktareaws() {
        return new Yktareaws();
    }

    public YktareawsResponse createYktareawsResponse() {
        return new YktareawsResponse();
    }

    @XmlElementDecl(namespace = "http://wsservice.business.local.siis.nordano.com", name = "aab301", scope = Yktareaws.class)
    public JAXBElement<String> createYktareawsAab301(String value) {
        // Yktareaws.class is passed as scope to match the declaration above, so JAXB binds this
        // element to that class's field.
        return new JAXBElement<String>(_YktareawsAab301_QNAME, String.class, Yktareaws.class, value);
    }

    @XmlElementDecl(namespace = "http://wsservice.business.local.siis.nordano.com", name = "inmsg", scope = Yktareaws.class)
    public JAXBElement<String> createYktareawsInmsg(String value) {
        return new JAXBElement<String>(_YktareawsInmsg_QNAME, String.class, Yktareaws.class, value);
    }

    /**
     * Scoped to YktareawsResponse: the return element that YktareawsResponse._return refers to.
     * Without this declaration JAXB cannot build a context for the reply type.
     */
    @XmlElementDecl(namespace = "http://wsservice.business.local.siis.nordano.com", name = "return", scope = YktareawsResponse.class)
    public JAXBElement<String> createYktareawsResponseReturn(String value) {
        return new JAXBElement<String>(_YktareawsResponseReturn_QNAME, String.class, YktareawsResponse.class, value);
    }

}
