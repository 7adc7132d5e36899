package fr.raltara.segur.util;

/**
 * Familles de systèmes d'exploitation reconnues par {@link SystemUtil}.
 *
 */
public enum OperatingSystem {
    WINDOWS, MACOS, LINUX, AUTRE
}
