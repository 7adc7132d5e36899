/*
 * JAXB registry whose createAssertion wraps an AssertionType in a JAXBElement named Assertion in
 * the SAML 2.0 assertion namespace. This gives the type the root element it lacks, so it can be
 * marshalled.
 */
package oasis.names.tc.saml._2_0.assertion;

import javax.xml.namespace.QName;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * Fabrique des éléments du paquet oasis.names.tc.saml._2_0.assertion.
 *
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _Assertion_QNAME = new QName("urn:oasis:names:tc:SAML:2.0:assertion", "Assertion");

    /**
     * Crée un élément Assertion.
     */
    @XmlElementDecl(namespace = "urn:oasis:names:tc:SAML:2.0:assertion", name = "Assertion")
    public JAXBElement<AssertionType> createAssertion(AssertionType value) {
        return new JAXBElement<>(_Assertion_QNAME, AssertionType.class, null, value);
    }
}
