package fr.raltara.segur.lps.GetEPrescription;

import fr.raltara.segur.util.Properties;

/**
 * Flux e-prescription : code porteur de la carte CPS et mode d'authentification.
 *
 */
public class GetEPrescription {

    /**
     * Code porteur saisi par l'appelant, vide tant qu'il n'est pas connu.
     */
    public static String codePorteur = "";

    /**
     * @return  vrai si le flux e-prescription s'authentifie avec la carte CPS (paramètre eprescription.cps)
     */
    public static boolean isCPS() {
        return Boolean.parseBoolean(Properties.get("eprescription.cps"));
    }
}
