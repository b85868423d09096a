/*
 * Plain mutable holder pairing two long counts, total and free, with no checks.
 */
package com.syritro.quickcachejunkcleaner.deviceinfo;

public class SDCardInfo {
    public long total;
    public long free;
}
