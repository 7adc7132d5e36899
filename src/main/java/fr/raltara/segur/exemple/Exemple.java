/*
 * Command-line caller that sends a SOAP request file to a teleservice URL. main picks the flow
 * from args[1]: exactly "ins" selects INS, and any other value selects e-prescription. When that
 * flow's isCPS() is true, main asks for the card code and stores it in the flow's static
 * codePorteur before sending. envoyer opens a JAX-WS Dispatch in message mode with
 * AssertionPSHandler as its only handler, sends the parsed request and returns the reply that main
 * prints.
 */
package fr.raltara.segur.exemple;

import fr.raltara.segur.lps.AssertionPSHandler;
import fr.raltara.segur.lps.GetEPrescription.GetEPrescription;
import fr.raltara.segur.lps.GetINS;

import jakarta.xml.soap.MessageFactory;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.Dispatch;
import jakarta.xml.ws.Service;
import jakarta.xml.ws.handler.Handler;
import jakarta.xml.ws.soap.SOAPBinding;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.List;

import javax.xml.namespace.QName;

/**
 * Exemple d'appelant : demande le code porteur si le flux est en mode CPS, puis envoie la requête.
 *
 * Usage : Exemple url ins|eprescription fichier-requête
 */
public class Exemple {

    /**
     * Envoie la requête au téléservice par un Dispatch dont la chaîne contient AssertionPSHandler.
     */
    public static SOAPMessage envoyer(String url, InputStream requete) throws Exception {
        QName port = new QName("urn:fr:raltara:segur", "TeleservicePort");
        Service service = Service.create(new QName("urn:fr:raltara:segur", "Teleservice"));
        service.addPort(port, SOAPBinding.SOAP11HTTP_BINDING, url);
        Dispatch<SOAPMessage> dispatch = service.createDispatch(port, SOAPMessage.class, Service.Mode.MESSAGE);
        dispatch.getBinding().setHandlerChain(List.of((Handler<?>) new AssertionPSHandler()));
        // createMessage with null MIME headers parses the stream as SOAP 1.1, and invoke throws
        // SOAPFaultException when the reply is a fault.
        return dispatch.invoke(MessageFactory.newInstance().createMessage(null, requete));
    }

    public static void main(String[] args) throws Exception {
        boolean ins = "ins".equals(args[1]);
        if (ins ? GetINS.isCPS() : GetEPrescription.isCPS()) {
            char[] code = AssertionPSHandler.inputPassword("Carte CPS",
                    "Saisissez le code porteur\nde votre carte CPS", 4);
            // null means the dialog was closed instead of confirmed.
            if (code == null) {
                System.out.println("Saisie du code abandonnée : requête non envoyée.");
                return;
            }
            if (ins) {
                GetINS.codePorteur = new String(code);
            } else {
                GetEPrescription.codePorteur = new String(code);
            }
        }
        try (InputStream requete = new FileInputStream(args[2])) {
            envoyer(args[0], requete).writeTo(System.out);
        }
        System.out.println();
    }
}
