package oasis.names.tc.saml._2_0.assertion;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * Classe Java pour le type complexe NameIDType (SAML 2.0), réduite à la valeur.
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "NameIDType", propOrder = {"value"})
public class NameIDType {

    @XmlValue
    protected String value;

    public void setValue(String value) {
        this.value = value;
    }
}
