/*
 * Adds an assertion to outbound SOAP requests and saves the exchanged XML to disk, as a JAX-WS
 * handler. On an outbound request where GetEPrescription.isCPS() or GetINS.isCPS() is true,
 * AssertionPSBuilder builds a node from the holder code, and it is appended to each header element
 * named Security. Both message directions are logged in full and written as XML files under the
 * root.folder property. Inbound responses are always written; outbound requests only at debug
 * level. A static Swing helper also asks for a code of limited length.
 */
package fr.raltara.segur.lps;

import fr.raltara.segur.lps.GetEPrescription.GetEPrescription;
import fr.raltara.segur.util.Properties;

import jakarta.xml.soap.SOAPException;
import jakarta.xml.soap.SOAPHeader;
import jakarta.xml.soap.SOAPMessage;
import jakarta.xml.ws.handler.MessageContext;
import jakarta.xml.ws.handler.soap.SOAPHandler;
import jakarta.xml.ws.handler.soap.SOAPMessageContext;

import java.awt.Toolkit;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.xml.namespace.QName;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.apache.log4j.Logger;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Handler spécifique à l'activation WS de l'intercripteur ASIP pour assertion PS.
 * Permet d'ajouter l'assertion PS au Header Security de la requête SOAP.
 *
 */
public class AssertionPSHandler implements SOAPHandler<SOAPMessageContext> {

    /**
     * One static logger shared by all instances, the callbacks and logSoapMessage.
     */
    private static final Logger log = Logger.getLogger(AssertionPSHandler.class);

    @Override
    public Set<QName> getHeaders() {
        // Claims no header QNames, so this handler takes no part in mustUnderstand checks.
        return new HashSet<>();
    }

    @Override
    public boolean handleFault(SOAPMessageContext context) {
        log.info("***handleFault***");
        logSoapMessage(context);
        /*
         * Enregistrement XML en cas d'erreur
         * (StreamResult sur un File : le Transformer ferme lui-même le fichier)
         */
        try {
            // The whole SOAP envelope, not just the body, is written to the fault file.
            Element requete = context.getMessage().getSOAPPart().getDocumentElement();
            TransformerFactory factory = TransformerFactory.newInstance();
            Transformer t = factory.newTransformer();
            // A missing direction property gives null, which Boolean.TRUE.equals treats as
            // inbound.
            Boolean isRequest = (Boolean) context
                    .get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            if (Boolean.TRUE.equals(isRequest)) {
                log.debug("Requête");
                t.transform(new DOMSource(requete), new StreamResult(
                        new File(Properties.get("root.folder")+ "req-faute.xml")));
            } else {
                log.debug("Réponse");
                t.transform(new DOMSource(requete), new StreamResult(
                        new File(Properties.get("root.folder")+ "Response.xml")));
            }
        } catch (Exception e) {
            // Any failure while saving is only logged, so the fault keeps flowing through the
            // chain.
            log.error("", e);
        }
        return true;
    }

    @Override
    public boolean handleMessage(SOAPMessageContext context) {
        log.info("***handleMessage***");
        logSoapMessage(context);

        try {
            // Read as a Boolean so that a null value falls into the response branch rather than
            // throwing.
            Boolean isRequest = (Boolean) context
                    .get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
            if (Boolean.TRUE.equals(isRequest)) {
                log.debug("Requête");
                // Without a CPS flag the request goes out unchanged and is only saved.
                if (GetEPrescription.isCPS() || GetINS.isCPS() ) {
                    // Ajout de l'assertion PS dans le header
                    SOAPHeader header = context.getMessage().getSOAPPart().getEnvelope().getHeader();
                    // Every direct child of the header is checked, so each matching Security
                    // element gets its own assertion.
                    NodeList listeHeaders = header.getChildNodes();
                    for (int i=0;i<listeHeaders.getLength();i++) {
                        // Les blancs entre les en-têtes sont des nœuds texte, sans nom local.
                        if (listeHeaders.item(i).getNodeType() != Node.ELEMENT_NODE) {
                            continue;
                        }
                        Element elHeader = (Element) listeHeaders.item(i);
                        log.debug("Élément " + elHeader.getLocalName());
                        // Matched on local name only; the namespace is not checked.
                        if (elHeader.getLocalName().equals("Security")) {
                            log.debug("Ajout assertion PS");

                            // The GetEPrescription code takes priority; GetINS is used only when
                            // the first code equals the empty string.
                            if (!"".equals(GetEPrescription.codePorteur)) {// USAGE PSC DMP
                                Node elAssertionPS = new AssertionPSBuilder().buildAssertionPSFromWSDLObjects(GetEPrescription.codePorteur);
                                // The built node belongs to another DOM document, so it is
                                // deep-imported into the SOAP part before appending, as DOM
                                // rejects nodes from a foreign document.
                                elHeader.appendChild(context.getMessage().getSOAPPart().importNode(elAssertionPS, true));
                            }
                            else if (!"".equals(GetINS.codePorteur)) { // USAGE PSC INS
                                Node elAssertionPS = new AssertionPSBuilder().buildAssertionPSFromWSDLObjects(GetINS.codePorteur);
                                elHeader.appendChild(context.getMessage().getSOAPPart().importNode(elAssertionPS, true));
                            }
                        }
                    }
                }
                // Only at debug level is the outgoing request, assertion included, written to
                // req.xml, overwriting any previous one.
                if (log.isDebugEnabled()) {
                    /*
                     * Enregistrement XML
                     */
                    Element requete = context.getMessage().getSOAPPart().getDocumentElement();
                    TransformerFactory factory = TransformerFactory.newInstance();
                    Transformer t = factory.newTransformer();

                    t.transform(
                            new DOMSource(requete),
                            new StreamResult(new File(Properties.get("root.folder")
                                    + "req.xml")));
                }
            } else {
                /*
                 * Enregistrement XML
                 */
                log.debug("Réponse");

                // Each response overwrites Response.xml, the same file an inbound fault writes to.
                Element reponse = context.getMessage().getSOAPPart().getDocumentElement();
                TransformerFactory factory = TransformerFactory.newInstance();
                Transformer t = factory.newTransformer();

                t.transform(
                        new DOMSource(reponse),
                        new StreamResult(new File(Properties.get("root.folder")
                                + "Response.xml")));
            }
        } catch (Exception e) {
            // Errors are swallowed and true is still returned, so the message continues even when
            // the assertion could not be added.
            log.error("", e);
        }
        return true;
    }

    @Override
    public void close(MessageContext context) {
        log.info("_______________close_____________ ");
    }

    /**
     * Writes the full serialized message to a byte buffer and logs it; the buffer's text comes
     * from toString with the platform default charset.
     */
    private void logSoapMessage(SOAPMessageContext context) {
        Boolean isOutBound = (Boolean) context.get(MessageContext.MESSAGE_OUTBOUND_PROPERTY);
        SOAPMessage soapMsg = context.getMessage();

        try {
            // The direction flag is unboxed here to pick the log line.
            if (isOutBound) {
                log.info("Intercepting outbound message:");
            } else {
                log.info("Intercepting inbound message:");
            }
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            soapMsg.writeTo(baos);
            log.info(baos);
        } catch (SOAPException | IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Lance la boite de dialogue de saisie du code.
     *
     * @param titre
     * @param message
     * @param passwordLength
     * @return  le code saisi
     */
    public static char[] inputPassword(String titre, String message, final Integer passwordLength) {
        // Stays null unless the user confirms with OK.
        char[] result = null;
        JPanel panel = new JPanel();
        // Affichage du message en HTML pour conserver les retours à la ligne
        message = message.replace("\n", "<br/>");
        message = "<html>"+message+"</html>";

        JLabel label = new JLabel(message);
        // passwordLength sets both the visible column width and, through the listener below, the
        // input limit.
        final JPasswordField pass = new JPasswordField(passwordLength);
        pass.addKeyListener(new KeyListener() {

            @Override
            public void keyTyped(KeyEvent e) {
                // Each keystroke is consumed once the field already holds passwordLength
                // characters; with a limit of 4, the fifth typed character is dropped.
                if (pass.getPassword().length >= passwordLength) {
                    e.consume();
                }
            }

            @Override
            public void keyReleased(KeyEvent e) {
            }

            @Override
            public void keyPressed(KeyEvent e) {
            }
        });
        panel.add(label);
        panel.add(pass);
        // DEFAULT_OPTION shows a single OK button.
        JOptionPane op = new JOptionPane(panel, JOptionPane.QUESTION_MESSAGE, JOptionPane.DEFAULT_OPTION);
        // The dialog built by createDialog is modal, so setVisible below blocks until it is
        // closed.
        JDialog dlg = op.createDialog(titre);
        dlg.setLocationRelativeTo(null);
        dlg.setAlwaysOnTop(true);
        // The icon is loaded from the system class path.
        dlg.setIconImage(Toolkit.getDefaultToolkit().getImage(ClassLoader.getSystemResource("LecteurDMP.png")));
        dlg.addWindowFocusListener(new WindowFocusListener() {

            @Override
            public void windowLostFocus(WindowEvent event) {
            }

            @Override
            public void windowGainedFocus(WindowEvent event) {
                // Each time the dialog gains focus it is passed to the password field, so typing
                // goes straight into it.
                pass.requestFocusInWindow();

            }
        });

        dlg.setVisible(true);

        // With DEFAULT_OPTION the only button is OK, whose value is OK_OPTION. Closing the window
        // any other way leaves the result null.
        if (op.getValue() != null && op.getValue().equals(JOptionPane.OK_OPTION)) {
            // getPassword returns a char array rather than a String; the caller receives that
            // array.
            result = pass.getPassword();
        }
        // Released only after the chosen value has been read from the option pane.
        dlg.dispose();

        return result;
    }

}
