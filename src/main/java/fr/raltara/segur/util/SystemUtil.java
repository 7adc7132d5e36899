package fr.raltara.segur.util;

import java.io.File;

import org.apache.log4j.Logger;

/**
 * Utilitaire sur le système d'exploitation.
 *
 */
public final class SystemUtil {

    private static final Logger log = Logger.getLogger(SystemUtil.class);
    private static SystemUtil instance;

    private SystemUtil() {

    }

    /**
     * Created on first call. All the other methods are static and never need the instance.
     */
    public static SystemUtil getInstance() {
        if (instance == null) {
            instance = new SystemUtil();
        }
        return instance;
    }

    /**
     * Vérifie si on est sur une architecture 64 bits.
     *
     * @return oui ou non
     */
    public static boolean is64Bit() {
        String arch = System.getProperty("os.arch");
        log.debug("Type d'architecture processeur: " + arch);
        // Matches values such as "amd64" or "x86_64". A missing property gives false.
        return arch != null && arch.contains("64");
    }

    /**
     * Détermine le système d'exploitation.
     *
     * @return  le système d'exploitation
     */
    public static OperatingSystem getOperatingSystem() {
        // Lowercased so the match ignores case, e.g. "Windows 10" gives WINDOWS and "Mac OS X"
        // gives MACOS.
        String osName = System.getProperty("os.name").toLowerCase();
        log.debug("Système d'exploitation: " + osName);
        if (osName.contains("win")) {
            return OperatingSystem.WINDOWS;
        } else if (osName.contains("mac")) {
            return OperatingSystem.MACOS;
        } else if (osName.contains("nix") || osName.contains("nux") || osName.contains("aix")) {
            return OperatingSystem.LINUX;
        }
        return OperatingSystem.AUTRE;
    }

    /**
     * Retourne le chemin de la bibliothèque PKCS11 en fonction du système d'exploitation.
     *
     * @return  le chemin de la bibliothèque
     */
    public static String getLibraryPath() {
        OperatingSystem os = getOperatingSystem();
        // Only Windows and macOS have a path. LINUX and AUTRE both throw.
        switch (os) {
        case WINDOWS:
            // os.arch describes the running JVM, so a 32-bit JVM gets the 32-bit DLL.
            return is64Bit() ?
                    "C:/Windows/System32/cps3_pkcs11_w64.dll" :
                    "C:/Windows/SysWOW64/cps3_pkcs11_w32.dll";
        case MACOS:
            return "/usr/local/lib/libcps3_pkcs11_osx.dylib";
        default:
            throw new UnsupportedOperationException("Système d'exploitation non supporté pour cette bibliothèque.");
        }
    }

    /**
     * Retourne le chemin du fichier de configuration de la bibliothèque PKCS11.
     *
     * @return  le chemin
     */
    public static String getPkcs11Configuration() {
        // For example <java.home>/conf/security/dmp/pkcs11-ins.cfg.
        return System.getProperty("java.home") + File.separator + "conf" + File.separator +
                "security" + File.separator + "dmp" + File.separator + "pkcs11-ins.cfg";
    }
}
