/*
 * Shared static state: the fields read null and 0 until assigned, and each assignment replaces the
 * value for every screen.
 */
package com.syritro.quickcachejunkcleaner;

import android.app.Application;

/**
 * The app's Application class. Holds the storage roots that MemoryStorage.initMemoryStorage
 * resolves and the row of the uninstall request that UninstallerActivity.onActivityResult removes.
 */
public class AppClass extends Application {
    public static String SD_CARD;
    public static String EXTERNAL_SD_CARD;
    public static int position;
}
