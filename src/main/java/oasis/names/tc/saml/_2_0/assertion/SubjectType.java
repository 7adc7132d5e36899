package oasis.names.tc.saml._2_0.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * Classe Java pour le type complexe SubjectType (SAML 2.0), réduite au NameID.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "SubjectType", propOrder = {"nameID"})
public class SubjectType {

    @XmlElement(name = "NameID")
    protected NameIDType nameID;

    public void setNameID(NameIDType value) {
        this.nameID = value;
    }
}
