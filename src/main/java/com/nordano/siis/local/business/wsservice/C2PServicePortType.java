/*
 * Declares the single remote operation yktareaws as a document/literal wrapped SOAP call taking
 * two strings, aab301 and inmsg, and returning a string named return. C2PServiceClient builds its
 * service model from these annotations.
 */
package com.nordano.siis.local.business.wsservice;

import javax.jws.WebMethod;
import javax.jws.WebParam;
import javax.jws.WebResult;
import javax.jws.WebService;
import javax.jws.soap.SOAPBinding;

@WebService(targetNamespace = "http://wsservice.business.local.siis.nordano.com", name = "C2PServicePortType")
@SOAPBinding(use = SOAPBinding.Use.LITERAL, parameterStyle = SOAPBinding.ParameterStyle.WRAPPED)
public interface C2PServicePortType {

    /**
     * Wrapped style carries the arguments inside a yktareaws element and the result inside
     * yktareawsResponse.
     */
    @WebResult(name = "return", targetNamespace = "http://wsservice.business.local.siis.nordano.com")
    @WebMethod(operationName = "yktareaws", action = "urn:yktareaws")
    public java.lang.String yktareaws(
        @WebParam(name = "aab301", targetNamespace = "http://wsservice.business.local.siis.nordano.com")
        java.lang.String aab301,
        @WebParam(name = "inmsg", targetNamespace = "http://wsservice.business.local.siis.nordano.com")
        java.lang.String inmsg
    );
}
