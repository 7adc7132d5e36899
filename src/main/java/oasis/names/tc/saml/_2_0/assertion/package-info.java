/**
 * Puts this package's JAXB elements in the SAML 2.0 assertion namespace, qualified.
 */
@XmlSchema(namespace = "urn:oasis:names:tc:SAML:2.0:assertion", elementFormDefault = XmlNsForm.QUALIFIED)
package oasis.names.tc.saml._2_0.assertion;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
