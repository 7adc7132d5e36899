/*
 * Runs the client path end to end against a local Teleservice server that is started once on a
 * free port. The server echoes each request, so the SOAP header of the reply shows the Assertion
 * elements the handler put in the outgoing request. The tests share static state: the ins.cps
 * system property and both static codePorteur fields. Each test resets that state first, and every
 * send is expected to leave a Response.xml copy under the temporary root.folder.
 */
package fr.raltara.segur.lps;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import fr.raltara.segur.exemple.Exemple;
import fr.raltara.segur.lps.GetEPrescription.GetEPrescription;
import fr.raltara.segur.stubs.Teleservice;

import jakarta.xml.ws.soap.SOAPFaultException;

import java.io.ByteArrayInputStream;
import java.nio.file.Files;
import java.nio.file.Path;

import org.apache.log4j.Level;
import org.apache.log4j.Logger;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Le handler dans un client Metro, avec les stand-ins de la carte CPS et du téléservice.
 */
public class AssertionPSHandlerTest {

    private static final String SAML = "urn:oasis:names:tc:SAML:2.0:assertion";
    private static String url;
    private static Path copies;
    private static String requete;

    @BeforeClass
    public static void demarrer() throws Exception {
        // Port 0 lets the system choose a free port, and the real one is read back from the server
        // address.
        url = "http://127.0.0.1:" + Teleservice.demarrer(0).getAddress().getPort() + "/";
        copies = Files.createTempDirectory("copies");
        System.setProperty("root.folder", copies + "/");
        requete = Files.readString(Path.of("exemple/requete-ins.xml"));
    }

    @Before
    public void initialiser() throws Exception {
        System.setProperty("ins.cps", "true");
        GetINS.codePorteur = "";
        GetEPrescription.codePorteur = "";
        // Deleted so that the check in assertions proves this very send wrote the file.
        Files.deleteIfExists(copies.resolve("Response.xml"));
    }

    /** Envoie la requête et rend les assertions de l'en-tête que le téléservice a reçu. */
    private static NodeList assertions(String message) throws Exception {
        NodeList liste = Exemple.envoyer(url, new ByteArrayInputStream(message.getBytes("UTF-8")))
                .getSOAPHeader().getElementsByTagNameNS(SAML, "Assertion");
        assertTrue(Files.readString(copies.resolve("Response.xml")).contains("Security"));
        return liste;
    }

    @Test
    public void codeINSAjouteAssertionDeLaCarte() throws Exception {
        GetINS.codePorteur = "1234";
        NodeList liste = assertions(requete);
        assertEquals(1, liste.getLength());
        assertEquals("CN=899700000001 Jean Martin,OU=Médecin,O=Cabinet du Parc,C=FR",
                ((Element) liste.item(0)).getElementsByTagNameNS(SAML, "NameID").item(0).getTextContent());
    }

    @Test
    public void codeEPrescriptionPrioritaire() throws Exception {
        // The handler is expected to use the e-prescription code whenever one is set: 1234 there
        // yields an assertion even with 0000 for INS, and the swapped pair yields none.
        GetEPrescription.codePorteur = "1234";
        GetINS.codePorteur = "0000";
        assertEquals(1, assertions(requete).getLength());
        GetEPrescription.codePorteur = "0000";
        GetINS.codePorteur = "1234";
        assertEquals(0, assertions(requete).getLength());
    }

    @Test
    public void sansModeCPSNiCodeAucuneAssertion() throws Exception {
        assertEquals(0, assertions(requete).getLength());
        GetINS.codePorteur = "1234";
        // A code alone is not enough: with ins.cps false, no assertion is added.
        System.setProperty("ins.cps", "false");
        assertEquals(0, assertions(requete).getLength());
    }

    @Test
    public void requeteCopieeEnDebug() throws Exception {
        Logger.getLogger(AssertionPSHandler.class).setLevel(Level.DEBUG);
        try {
            assertions(requete);
        } finally {
            // null makes the logger inherit its level again, so later tests do not copy req.xml.
            Logger.getLogger(AssertionPSHandler.class).setLevel(null);
        }
        assertTrue(Files.exists(copies.resolve("req.xml")));
    }

    @Test
    public void fauteCopieeDansResponse() throws Exception {
        // The DOTALL regex replaces everything from the first ins: tag to the last closing ins:
        // tag with a Fault. The server echoes that Fault with HTTP 500, and invoke turns it into a
        // SOAPFaultException.
        SOAPFaultException e = assertThrows(SOAPFaultException.class, () -> assertions(requete.replaceAll("(?s)<ins:.*</ins:\\w+>",
                "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>INS inconnu</faultstring></soap:Fault>")));
        assertEquals("INS inconnu", e.getFault().getFaultString());
        assertTrue(Files.readString(copies.resolve("Response.xml")).contains("INS inconnu"));
    }
}
