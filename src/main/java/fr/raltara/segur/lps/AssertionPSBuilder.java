package fr.raltara.segur.lps;

import fr.raltara.segur.util.SystemUtil;

import java.security.AuthProvider;
import java.security.KeyStore;
import java.security.Provider;
import java.security.Security;
import java.security.cert.X509Certificate;
import java.util.GregorianCalendar;
import java.util.UUID;

import javax.xml.datatype.DatatypeFactory;
import javax.xml.parsers.DocumentBuilderFactory;

import jakarta.xml.bind.JAXBContext;

import oasis.names.tc.saml._2_0.assertion.AssertionType;
import oasis.names.tc.saml._2_0.assertion.NameIDType;
import oasis.names.tc.saml._2_0.assertion.ObjectFactory;
import oasis.names.tc.saml._2_0.assertion.SubjectType;

import org.apache.log4j.Logger;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Construction de l'assertion PS (SAML 2.0) à partir du certificat de la carte CPS.
 *
 */
public class AssertionPSBuilder {

    private static final Logger log = Logger.getLogger(AssertionPSBuilder.class);

    /**
     * Ouvre la carte CPS avec le code porteur et construit l'assertion PS.
     *
     * @param codePorteur   le code de la carte
     * @return  l'élément DOM Assertion
     * @throws Exception    carte absente, code faux ou erreur de construction
     */
    public Element buildAssertionPSFromWSDLObjects(String codePorteur) throws Exception {
        // Accès à la carte par le fournisseur PKCS#11 du JDK
        Provider provider = Security.getProvider("SunPKCS11").configure(SystemUtil.getPkcs11Configuration());
        KeyStore carte = KeyStore.getInstance("PKCS11", provider);
        X509Certificate certificat;
        try {
            carte.load(null, codePorteur.toCharArray());
            certificat = (X509Certificate) carte.getCertificate(carte.aliases().nextElement());
        } finally {
            // Sans déconnexion, la session PKCS#11 resterait ouverte et un code faux passerait
            // à l'appel suivant.
            ((AuthProvider) provider).logout();
        }
        log.debug("Certificat de la carte: " + certificat.getSubjectX500Principal());

        AssertionType assertion = new AssertionType();
        assertion.setVersion("2.0");
        assertion.setID("_" + UUID.randomUUID());
        assertion.setIssueInstant(DatatypeFactory.newInstance().newXMLGregorianCalendar(new GregorianCalendar()));
        NameIDType issuer = new NameIDType();
        issuer.setValue(certificat.getIssuerX500Principal().getName());
        assertion.setIssuer(issuer);
        NameIDType nameID = new NameIDType();
        nameID.setValue(certificat.getSubjectX500Principal().getName());
        SubjectType subject = new SubjectType();
        subject.setNameID(nameID);
        assertion.setSubject(subject);

        DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
        dbf.setNamespaceAware(true);
        Document document = dbf.newDocumentBuilder().newDocument();
        JAXBContext.newInstance(ObjectFactory.class).createMarshaller()
                .marshal(new ObjectFactory().createAssertion(assertion), document);
        return document.getDocumentElement();
    }
}
