/*
 * Checks SystemUtil's system detection and PKCS#11 library path by overwriting os.name and os.arch
 * before each call, which relies on SystemUtil reading them on every call. The original values are
 * captured when JUnit creates the instance for each test and are put back after it.
 */
package fr.raltara.segur.util;

import static org.junit.Assert.assertEquals;

import java.nio.file.Path;

import org.junit.After;
import org.junit.Test;

public class SystemUtilTest {

    private final String osName = System.getProperty("os.name");
    private final String osArch = System.getProperty("os.arch");

    @After
    public void restaurer() {
        System.setProperty("os.name", osName);
        System.setProperty("os.arch", osArch);
    }

    private static OperatingSystem systeme(String nom) {
        System.setProperty("os.name", nom);
        return SystemUtil.getOperatingSystem();
    }

    private static String bibliotheque(String nom, String architecture) {
        System.setProperty("os.name", nom);
        System.setProperty("os.arch", architecture);
        try {
            return SystemUtil.getLibraryPath();
        } catch (UnsupportedOperationException e) {
            // Turns a refused platform into a value that assertEquals can compare.
            return "refusée";
        }
    }

    @Test
    public void systemeSelonOsName() {
        assertEquals(OperatingSystem.WINDOWS, systeme("Windows 10"));
        assertEquals(OperatingSystem.MACOS, systeme("Mac OS X"));
        assertEquals(OperatingSystem.LINUX, systeme("Linux"));
        // AIX counts as LINUX, whereas SunOS falls to AUTRE.
        assertEquals(OperatingSystem.LINUX, systeme("AIX"));
        assertEquals(OperatingSystem.AUTRE, systeme("SunOS"));
    }

    @Test
    public void bibliothequeSelonSysteme() {
        // amd64 Windows gets the w64 library from System32, and 32-bit x86 Windows gets the w32
        // one from SysWOW64.
        assertEquals("C:/Windows/System32/cps3_pkcs11_w64.dll", bibliotheque("Windows 10", "amd64"));
        assertEquals("C:/Windows/SysWOW64/cps3_pkcs11_w32.dll", bibliotheque("Windows 7", "x86"));
        assertEquals("/usr/local/lib/libcps3_pkcs11_osx.dylib", bibliotheque("Mac OS X", "aarch64"));
        // Linux is refused even though it is a recognised family.
        assertEquals("refusée", bibliotheque("Linux", "amd64"));
        assertEquals("refusée", bibliotheque("SunOS", "sparcv9"));
    }

    @Test
    public void configurationSousJavaHome() {
        assertEquals(Path.of(System.getProperty("java.home"), "conf", "security", "dmp", "pkcs11-ins.cfg").toString(),
                SystemUtil.getPkcs11Configuration());
    }
}
