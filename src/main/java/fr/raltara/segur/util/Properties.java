package fr.raltara.segur.util;

import java.io.IOException;
import java.io.InputStream;

import org.apache.log4j.Logger;

/**
 * Paramètres de l'application, lus dans le fichier segur.properties à la racine du classpath.
 * Une propriété système Java du même nom est prioritaire.
 *
 */
public final class Properties {

    private static final Logger log = Logger.getLogger(Properties.class);
    private static final java.util.Properties fichier = new java.util.Properties();

    static {
        try (InputStream in = Properties.class.getResourceAsStream("/segur.properties")) {
            if (in != null) {
                fichier.load(in);
            }
        } catch (IOException e) {
            log.error("Lecture de segur.properties impossible", e);
        }
    }

    private Properties() {

    }

    /**
     * Retourne la valeur d'un paramètre.
     *
     * @param key   le nom du paramètre
     * @return  la valeur, ou null si le paramètre n'existe pas
     */
    public static String get(String key) {
        return System.getProperty(key, fichier.getProperty(key));
    }
}
