/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package com.syritro.quickcachejunkcleaner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.syritro.quickcachejunkcleaner.permission.C2D_MESSAGE";
    }
}
