/*
 * Each test empties the storage roots, lays out fake files and fake installed apps, starts a
 * screen with the launcher intent, and then idles the main looper until the expected state
 * appears. Lists, totals and copies finish later than the call that starts them, so the helpers
 * poll through waitFor. Dialogs and snackbars are read from the material-dialogs and design
 * Snackbar views that the stubbed libraries create.
 */
package com.syritro.quickcachejunkcleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;

import org.apache.commons.io.FileUtils;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

import java.io.File;
import java.io.RandomAccessFile;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;
import java.util.function.BooleanSupplier;

/**
 * Each job of the app under Robolectric, through the screens as their launcher entries start them.
 */
@RunWith(RobolectricTestRunner.class)
public class AppJobsTest {

    static final long MB = 1024 * 1024;
    /**
     * Used to start each screen and to register the fake apps' launcher entries, so queries for
     * this intent return them.
     */
    static final Intent LAUNCHER = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
    /**
     * new File throws NullPointerException when the variable is unset, so the test run must define
     * EXTERNAL_STORAGE and SECONDARY_STORAGE.
     */
    final File internal = new File(System.getenv("EXTERNAL_STORAGE"));
    final File sdcard = new File(System.getenv("SECONDARY_STORAGE"));

    @Before
    public void emptyStorage() throws Exception {
        // Removing internal's parent also clears the ../apks folder that installApps fills.
        FileUtils.deleteDirectory(internal.getParentFile());
        // mkdirs returns false for a folder that already exists, so this also fails if sdcard
        // survived the wipe.
        assertTrue(internal.mkdirs() && sdcard.mkdirs());
    }

    static File file(File root, String path, long bytes) throws Exception {
        File f = new File(root, path);
        f.getParentFile().mkdirs();
        // setLength fixes the size; writeUTF then puts the path at offset 0, so files of equal
        // size still differ in content.
        try (RandomAccessFile raf = new RandomAccessFile(f, "rw")) {
            raf.setLength(bytes);
            raf.writeUTF(path);
        }
        return f;
    }

    static void waitFor(BooleanSupplier done) throws Exception {
        // At most 1000 rounds of 10 ms, about ten seconds, each running whatever was posted to the
        // main looper.
        for (int i = 0; i < 1000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(done.getAsBoolean());
    }

    static <T extends Activity> T start(Class<T> screen) throws Exception {
        // setup runs create, start and resume; the adapter arrives later, so start waits for it.
        T activity = Robolectric.buildActivity(screen, new Intent(LAUNCHER)).setup().get();
        ListView list = activity.findViewById(R.id.listview);
        waitFor(() -> list.getAdapter() != null);
        return activity;
    }

    static String snackbar(Activity activity) {
        // Idles so a queued snackbar is shown; with none, findViewById gives null and getText
        // throws.
        shadowOf(Looper.getMainLooper()).idle();
        return ((TextView) activity.findViewById(R.id.snackbar_text)).getText().toString();
    }

    static MaterialDialog dialog() {
        // Every dialog the stubs build is a MaterialDialog, including the progress HUD, so the
        // cast holds.
        return (MaterialDialog) ShadowDialog.getLatestDialog();
    }

    static List<String> rows(Activity activity, int id) {
        ListView list = activity.findViewById(R.id.listview);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Builds a fresh row per position with no convertView, so the texts don't depend on
            // the ListView's layout.
            View row = list.getAdapter().getView(i, null, list);
            texts.add(((TextView) row.findViewById(id)).getText().toString());
        }
        return texts;
    }

    /** Two apps that the lists show, Alpha allowing backup, and a system app that they leave out. */
    static File installApps() throws Exception {
        File apks = new File(System.getenv("EXTERNAL_STORAGE"), "../apks");
        // Installed before Alpha, so Alpha coming first in the lists shows that they are not in
        // install order.
        install("app.beta", "Beta App", 0, file(apks, "beta.apk", 2 * MB));
        install("app.alpha", "Alpha", ApplicationInfo.FLAG_ALLOW_BACKUP, file(apks, "alpha.apk", 3 * MB / 2));
        install("app.system", "System", ApplicationInfo.FLAG_SYSTEM, file(apks, "system.apk", MB));
        return apks;
    }

    static void install(String packageName, String label, int flags, File apk) {
        PackageInfo packageInfo = new PackageInfo();
        packageInfo.packageName = packageName;
        packageInfo.applicationInfo = new ApplicationInfo();
        packageInfo.applicationInfo.packageName = packageName;
        packageInfo.applicationInfo.nonLocalizedLabel = label;
        packageInfo.applicationInfo.flags = flags;
        // The fake apk's length is the app's size in the lists, and its bytes are what the backup
        // copies.
        packageInfo.applicationInfo.sourceDir = apk.getPath();
        ResolveInfo resolveInfo = new ResolveInfo();
        resolveInfo.activityInfo = new ActivityInfo();
        resolveInfo.activityInfo.packageName = packageName;
        resolveInfo.activityInfo.name = packageName + ".Main";
        resolveInfo.activityInfo.applicationInfo = packageInfo.applicationInfo;
        // installPackage makes package queries see the app; the resolve info answers queries for
        // the launcher intent.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(packageInfo);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addResolveInfoForIntent(LAUNCHER, resolveInfo);
    }

    /**
     * Cache folders on both roots, .log files at the first and fifth level, one at the sixth, and
     * a user file whose name only contains ".log".
     */
    CleanCacheActivity scannedCleaner() throws Exception {
        // Cache is 1 MB + 2 MB, or 3.00 MB; junk is 1024 + 512 bytes, which is 1536 bytes or 1.50
        // KB; six.log and x.login count toward neither.
        file(internal, "Android/data/app.one/cache/a.bin", MB);
        file(internal, "x.login", MB);
        file(sdcard, "Android/data/app.two/cache/b.bin", 2 * MB);
        file(internal, "x.log", 1024);
        file(sdcard, "a/b/c/d/five.log", 512);
        file(sdcard, "a/b/c/d/e/six.log", MB);
        return start(CleanCacheActivity.class);
    }

    @Test
    public void cleanerScanListsCacheAndJunkAndCountsUpToTheTotal() throws Exception {
        Locale locale = Locale.getDefault();
        // The German decimal comma proves that the list follows the default locale; finally
        // restores the locale for later tests, which expect a dot.
        Locale.setDefault(Locale.GERMANY);
        try {
            CleanCacheActivity cleaner = scannedCleaner();
            // The two spaces after Junk are part of the text.
            assertEquals(Arrays.asList("Cache Size : 3,00 MB", "Junk  Size : 1,50 KB"), cleaner.arrayList);
            // The counter keeps a dot under the German locale, so its formatting ignores the
            // locale that the list uses.
            waitFor(() -> cleaner.sizeTv.getText().toString().equals("3.0"));
        } finally {
            Locale.setDefault(locale);
        }
    }

    @Test
    public void cleanDeletesCacheAndLogsThenDoneRestoresTheScreen() throws Exception {
        CleanCacheActivity cleaner = scannedCleaner();
        cleaner.findViewById(R.id.clean_button).performClick();
        assertEquals(View.VISIBLE, cleaner.loading.getVisibility());
        // The done button's listener is set when cleaning ends, which is the signal awaited here.
        waitFor(() -> shadowOf(cleaner.doneBtn).getOnClickListener() != null);
        assertFalse(new File(internal, "Android/data/app.one/cache").exists());
        assertFalse(new File(sdcard, "Android/data/app.two/cache").exists());
        assertFalse(new File(internal, "x.log").exists() || new File(sdcard, "a/b/c/d/five.log").exists());
        assertTrue(new File(sdcard, "a/b/c/d/e/six.log").exists() && new File(internal, "x.login").exists());

        assertEquals(View.GONE, cleaner.doneBtn.getVisibility());
        // Moves the main looper's clock forward 1.5 s so the delayed task that shows the done
        // button runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
        assertEquals(View.VISIBLE, cleaner.doneBtn.getVisibility());
        cleaner.doneBtn.performClick();
        assertEquals(View.GONE, cleaner.loading.getVisibility());
        assertEquals(Arrays.asList("Cache Size : 0 B", "Junk  Size : 0 B"), cleaner.arrayList);
        assertEquals("Junk Cleaned Successfully", snackbar(cleaner));
    }

    @Test
    public void cleanWithNothingToCleanShowsCongratulationsAndDeletesNothing() throws Exception {
        File tiny = file(internal, "tiny.log", 100);
        CleanCacheActivity cleaner = start(CleanCacheActivity.class);
        waitFor(() -> cleaner.sizeTv.getText().toString().equals("0.00"));
        cleaner.findViewById(R.id.clean_button).performClick();
        assertTrue(dialog().getContentView().getText().toString().startsWith("Congratulations"));
        assertEquals(View.GONE, cleaner.loading.getVisibility());
        assertTrue(tiny.exists());
    }

    @Test
    public void uninstallerListsUserAppsByLabelWithTheirTotal() throws Exception {
        installApps();
        UninstallerActivity uninstaller = start(UninstallerActivity.class);
        assertEquals(Arrays.asList("Alpha", "Beta App"), rows(uninstaller, R.id.app_name));
        // Occupied sums Alpha's 1.5 MB and Beta's 2 MB; System's 1 MB is left out.
        assertEquals("Apps: 2 Occupied: 3.50 MB", uninstaller.appInfo.getText().toString());
    }

    @Test
    public void uninstallRequestsThePackageAndRemovesOnlyItsRowWhenDone() throws Exception {
        installApps();
        UninstallerActivity uninstaller = start(UninstallerActivity.class);
        ListView list = uninstaller.listView;
        list.getAdapter().getView(1, null, list).findViewById(R.id.riple_uninstall).performClick();
        ShadowActivity.IntentForResult request = shadowOf(uninstaller).getNextStartedActivityForResult();
        assertEquals(1234, request.requestCode);
        assertEquals(Intent.ACTION_UNINSTALL_PACKAGE, request.intent.getAction());
        assertEquals("package:app.beta", request.intent.getDataString());

        // Robolectric finds the pending request by its intent and passes its code, 1234, to
        // onActivityResult.
        shadowOf(uninstaller).receiveResult(request.intent, Activity.RESULT_OK, null);
        assertEquals(Arrays.asList("Alpha"), rows(uninstaller, R.id.app_name));
        assertEquals("App Uninstalled Successfully", snackbar(uninstaller));
        // Polled, because the total updates later: 2 apps at 3.50 MB become 1 app at Alpha's 1.50
        // MB.
        waitFor(() -> uninstaller.appInfo.getText().toString().equals("Apps: 1 Occupied: 1.50 MB"));

        list.getAdapter().getView(0, null, list).findViewById(R.id.riple_uninstall).performClick();
        request = shadowOf(uninstaller).getNextStartedActivityForResult();
        // A cancel keeps the list as it is, although this click set AppClass.position.
        shadowOf(uninstaller).receiveResult(request.intent, Activity.RESULT_CANCELED, null);
        assertEquals(Arrays.asList("Alpha"), rows(uninstaller, R.id.app_name));
    }

    @Test
    public void backupListsUserAppsWithSizesUnderTheBackupFolder() throws Exception {
        installApps();
        AppBackupActivity backup = start(AppBackupActivity.class);
        assertEquals(internal.getPath() + "/AppBackups/", backup.appInfo.getText().toString());
        assertEquals(Arrays.asList("Alpha", "Beta App"), rows(backup, R.id.app_name));
        // Row sizes drop trailing zeros, giving 1.5 MB and 2 MB, unlike the uninstaller's 3.50 MB.
        assertEquals(Arrays.asList("Size : 1.5 MB", "Size : 2 MB"), rows(backup, R.id.app_size));
    }

    @Test
    public void backUpCopiesTheApkOnlyWithWritePermission() throws Exception {
        File apks = installApps();
        AppBackupActivity backup = start(AppBackupActivity.class);
        // The label's space becomes an underscore: Beta App gives Beta_App.apk.
        File saved = new File(internal, "AppBackups/Beta_App.apk");
        ListView list = backup.listView;
        list.getAdapter().getView(1, null, list).findViewById(R.id.riple_uninstall).performClick();
        // Without WRITE_EXTERNAL_STORAGE the click shows an Error dialog and copies nothing.
        assertEquals("Error", dialog().getTitleView().getText().toString());
        assertFalse(saved.exists());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        // With Alpha's apk gone the copy fails, which must report Apk Not Saved.
        assertTrue(new File(apks, "alpha.apk").delete());
        list.getAdapter().getView(0, null, list).findViewById(R.id.riple_uninstall).performClick();
        waitFor(() -> backup.findViewById(R.id.snackbar_text) != null);
        assertEquals("Apk Not Saved", snackbar(backup));

        list.getAdapter().getView(1, null, list).findViewById(R.id.riple_uninstall).performClick();
        // Polled on the text, because the earlier Apk Not Saved snackbar may still be showing.
        waitFor(() -> "Apk Saved Successfully".equals(snackbar(backup)));
        // Compares every byte, so a partial copy fails.
        assertTrue(FileUtils.contentEquals(new File(apks, "beta.apk"), saved));
    }

    @Test
    public void leavingAScreenShowsTheAdStepThenFinishes() throws Exception {
        for (Class<? extends Activity> screen : Arrays.asList(
                CleanCacheActivity.class, UninstallerActivity.class, AppBackupActivity.class)) {
            Activity activity = start(screen);
            if (screen == CleanCacheActivity.class) {
                // CleanCacheActivity leaves through the home item; the other screens use back.
                activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
            } else {
                activity.onBackPressed();
            }
            assertEquals("Loading Ads...", dialog().getContentView().getText().toString());
            assertFalse(activity.isFinishing());
            // Runs the no-fill failure that the InterstitialAd stub posted from loadAd; handling
            // it dismisses the dialog and finishes the screen.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(activity.isFinishing());
            assertFalse(dialog().isShowing());
        }
    }

    @Test
    public void memoryStorageResolvesRootsFormatsBytesAndSumsVolumes() {
        MemoryStorage memoryStorage = new MemoryStorage(RuntimeEnvironment.getApplication());
        memoryStorage.initMemoryStorage();
        assertEquals(internal.getPath(), AppClass.SD_CARD);
        assertEquals(sdcard.getPath(), AppClass.EXTERNAL_SD_CARD);

        // 1023 stays in bytes, 1536 is 1.50 KB, each later value is 1024 times the one before and
        // moves to the next unit, and negatives stay in bytes.
        long[] bytes = {1023, 1536, 3 * MB / 2, 1536 * MB, 1536 * MB * 1024, -5};
        String[] shown = {"1023 B", "1.50 KB", "1.50 MB", "1.50 GB", "1.50 TB", "-5 B"};
        for (int i = 0; i < bytes.length; i++) {
            assertEquals(shown[i], memoryStorage.bytesIntoHumanReadable(bytes[i]));
        }

        ShadowStatFs.registerStats(internal, 1_000_000, 0, 0);
        // ShadowStatFs counts 4096-byte blocks, so 1,000,000 blocks give 4,096,000,000 bytes.
        assertEquals(4_096_000_000L, memoryStorage.TotalMemory(internal.getPath()));
    }
}
