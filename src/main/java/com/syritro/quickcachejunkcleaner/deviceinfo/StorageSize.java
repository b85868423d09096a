/*
 * Mutable holder pairing a float value with a String suffix, defaulting to 0 and null.
 */
package com.syritro.quickcachejunkcleaner.deviceinfo;

public class StorageSize {
    public String suffix;
    public float value;
}
