package fr.raltara.segur.lps;

import fr.raltara.segur.util.Properties;

/**
 * Flux INS (téléservice d'identité) : code porteur de la carte CPS et mode d'authentification.
 *
 */
public class GetINS {

    /**
     * Code porteur saisi par l'appelant, vide tant qu'il n'est pas connu.
     */
    public static String codePorteur = "";

    /**
     * @return  vrai si le flux INS s'authentifie avec la carte CPS (paramètre ins.cps)
     */
    public static boolean isCPS() {
        return Boolean.parseBoolean(Properties.get("ins.cps"));
    }
}
