/*
 * Locates the internal and removable storage roots and formats storage sizes for display.
 * initMemoryStorage writes both roots into static AppClass fields. It starts from the
 * EXTERNAL_STORAGE and SECONDARY_STORAGE environment variables and, when no secondary root is set,
 * derives one from the app's external media directories or else from a dashed volume name under
 * /storage/, discarding any candidate equal to the internal root. Callers such as the backup click
 * handler run it before building paths from AppClass.SD_CARD. bytesIntoHumanReadable and
 * TotalMemory are separate helpers that only read their arguments.
 */
package com.syritro.quickcachejunkcleaner;

import android.content.Context;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.text.DecimalFormat;

public class MemoryStorage {
    Context context;

    public MemoryStorage(Context context) {
        this.context = context;
    }

    public void initMemoryStorage() {
        // Both roots are reset on every call, so detection always starts again from the
        // environment values.
        AppClass.SD_CARD = System.getenv("EXTERNAL_STORAGE");
        AppClass.EXTERNAL_SD_CARD = System.getenv("SECONDARY_STORAGE");
        Log.e("IN SD MEMORY", ">> " + AppClass.SD_CARD);
        Log.e("EX SD MEMORY", ">> " + AppClass.EXTERNAL_SD_CARD);
        File f = new File(AppClass.SD_CARD);

        String manuf = Build.MANUFACTURER;
        Log.e("Device Man", ">> " + manuf);

        // For the manufacturers matched here, the environment value is replaced by the platform's
        // external storage directory; only these three literal casings match.
        if (manuf.contains("lava") || manuf.contains("LAVA") || manuf.contains("Lava")) {
            AppClass.SD_CARD = Environment.getExternalStorageDirectory().getAbsolutePath();
            Log.e("New Lava Internal Path", ">> " + AppClass.SD_CARD);
        }

        // Detection runs only when the environment gave no secondary root; otherwise that value is
        // kept.
        if (AppClass.EXTERNAL_SD_CARD == null) {

            // Below Lollipop the media-directory step is skipped, and only the /storage/ scan can
            // set a root.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

                File[] dirs = context.getExternalMediaDirs();
                // The second media directory is treated as the removable card. Its root is the
                // text before "Android", so "/storage/AB12-CD34/Android/media/pkg" gives
                // "/storage/AB12-CD34/". An unmounted card leaves a null entry, which counts as no
                // card.
                if (dirs.length > 1 && dirs[1] != null) {

                    String path = dirs[1].getAbsolutePath();
                    if (path.contains("Android")) {
                        String[] splitPath = path.split("Android");
                        AppClass.EXTERNAL_SD_CARD = splitPath[0];

                        // If the second directory's root is the internal root, the first
                        // directory's root is tried instead; when that path has no "Android" in
                        // it, there is no card.
                        if (splitPath[0].equalsIgnoreCase(AppClass.SD_CARD)) {

                            path = dirs[0].getAbsolutePath();
                            if (path.contains("Android")) {
                                splitPath = path.split("Android");
                                AppClass.EXTERNAL_SD_CARD = splitPath[0];
                            } else {
                                AppClass.EXTERNAL_SD_CARD = null;
                            }


                        }
                    }
                } else {
                    // Without a usable second media directory this step finds no card, and the
                    // /storage/ scan may still find one.
                    AppClass.EXTERNAL_SD_CARD = null;
                }
            }

            // A candidate equal to the internal root, ignoring case, is not treated as a separate
            // card.
            if (AppClass.SD_CARD.equalsIgnoreCase(AppClass.EXTERNAL_SD_CARD)) {
                AppClass.EXTERNAL_SD_CARD = null;
            }

            if (AppClass.EXTERNAL_SD_CARD == null) {

                // Fall back to the first volume under /storage/ whose name contains a dash
                File directory = new File("/storage/");

                File[] listFile = directory.listFiles();
                if (listFile != null) {
                    for (int i = 0; i < listFile.length; i++) {
                        String filePath = listFile[i].getAbsolutePath();
                        if (filePath.contains("-")) {
                            String[] split = filePath.split("/");
                            // Keeps only the first two path levels, so "/storage/AB12-CD34" gives
                            // "/storage/AB12-CD34/"; the empty first element left by the leading
                            // slash supplies the opening "/".
                            AppClass.EXTERNAL_SD_CARD = split[0] + "/" + split[1] + "/" + split[2] + "/";
                            break;
                        }
                    }
                }
            }

            // Repeated after the scan, because the scan can also pick a path equal to the internal
            // root.
            if (AppClass.SD_CARD.equalsIgnoreCase(AppClass.EXTERNAL_SD_CARD)) {
                AppClass.EXTERNAL_SD_CARD = null;
            }

            Log.e("EX SD OTHER", ">> " + AppClass.EXTERNAL_SD_CARD);

        }

    }

    /**
     * Uses 1024-based units. The KB and MB branches keep the fraction: 1536 bytes shows as
     * "1.50 KB" and 1,572,864 bytes as "1.50 MB". Negative input falls through to the plain "B" form.
     */
    public String bytesIntoHumanReadable(long bytes) {
        long kilobyte = 1024;
        long megabyte = kilobyte * 1024;
        long gigabyte = megabyte * 1024;
        long terabyte = gigabyte * 1024;

        String human = "";

        if ((bytes >= 0) && (bytes < kilobyte)) {
            human = bytes + " B";

        } else if ((bytes >= kilobyte) && (bytes < megabyte)) {
            double humanLength = (bytes / 1024.0);
            DecimalFormat df = new DecimalFormat("#.00");
            human = df.format(humanLength) + " KB";

        } else if ((bytes >= megabyte) && (bytes < gigabyte)) {
            // Integer division by 1024 comes first and drops any remainder below 1 KB before the
            // fractional part is computed.
            double humanLength = (bytes / 1024) / 1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            human = df.format(humanLength) + " MB";

        } else if ((bytes >= gigabyte) && (bytes < terabyte)) {
            // For example, 1,610,612,736 bytes is 1,572,864 whole KB, which prints as "1.50 GB".
            double humanLength = (bytes / 1024) / 1024.0 / 1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            human = df.format(humanLength) + " GB";

        } else if (bytes >= terabyte) {
            double humanLength = (bytes / 1024) / 1024.0 / 1024.0 / 1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            human = df.format(humanLength) + " TB";

        } else {
            human = bytes + " B";

        }

        return human;
    }

    /**
     * Returns the volume's capacity as block count times block size. Holding blockSize as a long
     * keeps the product in long arithmetic, so 1,000,000 blocks of 4096 bytes give 4,096,000,000
     * instead of wrapping at the int range.
     */
    public long TotalMemory(String path) {
        long Total = 0;
        StatFs stat = new StatFs(path);
        long blockSize = stat.getBlockSize();
        Total = stat.getBlockCount() * blockSize;

        return Total;
    }

}
