/*
 * Drives the real Swing code dialog. inputPassword blocks until the dialog closes, so it runs on
 * its own thread. Meanwhile the test thread polls every 50 ms for the focused JDialog, checks its
 * 16-pixel icon, applies the user action on the event thread and waits up to 5 s for the result.
 * Typing 123456 and then clicking the button must return 1234, and closing the window must return
 * null.
 */
package fr.raltara.segur.lps;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.util.function.Consumer;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPasswordField;
import javax.swing.SwingUtilities;

import org.junit.Test;

/** La boîte de dialogue, ouverte pour de bon (sous Xvfb). */
public class SaisieCodeTest {

    /**
     * Written by the caller thread and read by the test thread after join.
     */
    private volatile char[] code;

    /** Ouvre la boîte de dialogue et lui applique l'action de l'utilisateur. */
    private char[] saisir(Consumer<JDialog> action) throws Exception {
        Thread appelant = new Thread(() -> code = AssertionPSHandler.inputPassword("Carte CPS", "Code\nporteur", 4));
        appelant.start();
        JDialog dialogue = null;
        while (dialogue == null) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                if (w.isFocused() && w instanceof JDialog) {
                    dialogue = (JDialog) w;
                }
            }
        }
        assertEquals(16, new ImageIcon(dialogue.getIconImages().get(0)).getIconWidth());
        JDialog d = dialogue;
        // Swing components are touched only on the event dispatch thread.
        SwingUtilities.invokeAndWait(() -> action.accept(d));
        appelant.join(5000);
        return code;
    }

    private static <T> T trouver(Container parent, Class<T> classe) {
        for (Component c : parent.getComponents()) {
            // Depth-first search in component order that returns the first match, or null when the
            // subtree has none.
            T trouve = classe.isInstance(c) ? classe.cast(c) : c instanceof Container ? trouver((Container) c, classe) : null;
            if (trouve != null) {
                return trouve;
            }
        }
        return null;
    }

    @Test(timeout = 20000)
    public void saisieLimiteeALaLongueurPuisOK() throws Exception {
        char[] resultat = saisir(d -> {
            JPasswordField champ = trouver(d, JPasswordField.class);
            for (char c : "123456".toCharArray()) {
                champ.dispatchEvent(new KeyEvent(champ, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
            }
            // The first JButton in component order is clicked as the confirm button.
            trouver(d, JButton.class).doClick();
        });
        assertArrayEquals("1234".toCharArray(), resultat);
    }

    @Test(timeout = 20000)
    public void fenetreFermeeDonneNull() throws Exception {
        assertNull(saisir(d -> d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING))));
    }
}
