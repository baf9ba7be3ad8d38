/**
 * Gives this package's JAXB types the service namespace and namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://wsservice.business.local.siis.nordano.com", elementFormDefault = XmlNsForm.QUALIFIED)
package com.nordano.siis.local.business.wsservice;

import javax.xml.bind.annotation.XmlNsForm;
import javax.xml.bind.annotation.XmlSchema;
