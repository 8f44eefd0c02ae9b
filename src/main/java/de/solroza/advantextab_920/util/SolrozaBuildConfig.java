package de.solroza.advantextab_920.util;

/**
 * Reguliert das Erzeugen von Debug-Output im Produktiv-Build
 */
public final class SolrozaBuildConfig {

    /**
     * Compile-time constant, so code under if (DEBUG) is left out of the build while it is false.
     */
    public static final boolean DEBUG = false;

}
