package com.nordano.siis.local.business.wsservice;

import javax.xml.bind.JAXBElement;
import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElementRef;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

/**
 * <p>Java class for anonymous complex type.
 * 
 * <p>The following schema fragment specifies the expected content contained within this class.
 * 
 * <pre>
 * &lt;complexType>
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element ref="{http://wsservice.business.local.siis.nordano.com}aab301" minOccurs="0"/>
 *         &lt;element ref="{http://wsservice.business.local.siis.nordano.com}inmsg" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = {
    "aab301",
    "inmsg"
})
@XmlRootElement(name = "yktareaws")
public class Yktareaws {

    // Field access with propOrder writes aab301 before inmsg, matching the schema sequence. A null
    // field means the element is left out, and values should come from ObjectFactory so they carry
    // the right name and scope.
    @XmlElementRef(name = "aab301", namespace = "http://wsservice.business.local.siis.nordano.com", type = JAXBElement.class)
    protected JAXBElement<String> aab301;
    @XmlElementRef(name = "inmsg", namespace = "http://wsservice.business.local.siis.nordano.com", type = JAXBElement.class)
    protected JAXBElement<String> inmsg;

    /**
     * Gets the value of the aab301 property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getAab301() {
        // Returns the wrapper itself. Callers read the text with getValue(), and null means the
        // element was absent.
        return aab301;
    }

    /**
     * Sets the value of the aab301 property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setAab301(JAXBElement<String> value) {
        // The cast changes nothing. Passing null drops the element from the request.
        this.aab301 = ((JAXBElement<String> ) value);
    }

    /**
     * Gets the value of the inmsg property.
     * 
     * @return
     *     possible object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public JAXBElement<String> getInmsg() {
        // Null means no inmsg element was present.
        return inmsg;
    }

    /**
     * Sets the value of the inmsg property.
     * 
     * @param value
     *     allowed object is
     *     {@link JAXBElement }{@code <}{@link String }{@code >}
     *     
     */
    public void setInmsg(JAXBElement<String> value) {
        // Passing null omits inmsg from the serialized request.
        this.inmsg = ((JAXBElement<String> ) value);
    }

}
