/*
 * JAXB mapping of a SAML 2.0 assertion, limited to what AssertionPSBuilder fills in. With field
 * access, issuer and subject become the Issuer and Subject child elements in that order, while
 * version, id and issueInstant become the Version, ID and IssueInstant attributes. The class has
 * no root-element annotation, so it is marshalled through ObjectFactory.createAssertion.
 */
package oasis.names.tc.saml._2_0.assertion;

import javax.xml.datatype.XMLGregorianCalendar;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Classe Java pour le type complexe AssertionType (SAML 2.0), réduite aux éléments utilisés.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "AssertionType", propOrder = {"issuer", "subject"})
public class AssertionType {

    @XmlElement(name = "Issuer", required = true)
    protected NameIDType issuer;
    @XmlElement(name = "Subject")
    protected SubjectType subject;
    @XmlAttribute(name = "Version", required = true)
    protected String version;
    @XmlAttribute(name = "ID", required = true)
    protected String id;
    // Written in its XML lexical form, including the time zone offset taken from the calendar.
    @XmlAttribute(name = "IssueInstant", required = true)
    protected XMLGregorianCalendar issueInstant;

    public void setIssuer(NameIDType value) {
        this.issuer = value;
    }

    public void setSubject(SubjectType value) {
        this.subject = value;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    public void setID(String value) {
        this.id = value;
    }

    public void setIssueInstant(XMLGregorianCalendar value) {
        this.issueInstant = value;
    }
}
