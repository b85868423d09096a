/*
 * Lists the launchable apps that are neither system apps nor this app, sorted by display name,
 * under an ad banner and a text showing a path under AppClass.SD_CARD ending in AppBackups.
 * onCreate sets up the views, calls initMemoryStorage and starts LoadApplications. That task shows
 * a spinner, builds the package list and adapter off the main thread, then attaches the adapter
 * and dismisses the spinner. The fields packageList, adapter and kProgressHUD are shared between
 * onCreate and the task's three phases. Back navigation, from the up arrow or the back key, goes
 * through ShowAd before the screen closes.
 */
package com.syritro.quickcachejunkcleaner;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class AppBackupActivity extends AppCompatActivity {

    ArrayList<PackageInfo> packageList;
    ListAdapterApp adapter;
    ListView listView;
    KProgressHUD kProgressHUD;
    TextView appInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_app_backup);

        AdView mAdView = (AdView) findViewById(R.id.startAppBanner);
        AdRequest adRequest = new AdRequest.Builder()
                .build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("App Backup");

        listView = (ListView) findViewById(R.id.listview);

        MemoryStorage memoryStorage = new MemoryStorage(this);
        memoryStorage.initMemoryStorage();

        appInfo = (TextView) findViewById(R.id.topText);

        // This only sets the label text; no directory is created or checked here.
        appInfo.setText(AppClass.SD_CARD + File.separator + "AppBackups" + File.separator);

        new LoadApplications().execute();
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The list is replaced on each run, so running the task again does not add duplicates
            // to an earlier list.
            packageList = new ArrayList<>();

            final PackageManager packageManager = getPackageManager();

            //Use an Intent with action MAIN and category LAUNCHER
            Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);

            //The resolve info list is a list app packages which have main  activity and category as launcher
            List<ResolveInfo> resInfos = packageManager.queryIntentActivities(intent, 0);

            //use a set to store all application packages name
            final HashSet<String> packageNames = new HashSet<String>(0);

            //Use set after to remove duplicate package name
            for (final ResolveInfo resolveInfo : resInfos) {
                // Skips system packages (see isSystemPackage) and this app's own package, so neither
                // is listed.
                if (!(isSystemPackage(resolveInfo)) && !(resolveInfo.activityInfo.packageName.equalsIgnoreCase(getPackageName()))) {
                    // A set is used because one package can declare several launcher activities; a
                    // package with two launcher activities still yields one entry.
                    packageNames.add(resolveInfo.activityInfo.packageName);
                }
            }
            //get package info and application info for each package name and store that in packageList variable
            PackageInfo packageInfo = null;
            // HashSet iteration order is arbitrary, which is why the list is sorted afterwards.
            for (final String pName : packageNames) {
                try {
                    packageInfo = packageManager.getPackageInfo(pName,
                            PackageManager.GET_META_DATA);
                    // If a package is uninstalled between the query and this lookup,
                    // NameNotFoundException is thrown, and the empty catch just leaves it out of
                    // the list.
                    packageList.add(packageInfo);
                } catch (final PackageManager.NameNotFoundException e) {
                }
            }

            final PackageItemInfo.DisplayNameComparator comparator = new PackageItemInfo.DisplayNameComparator(
                    packageManager);
            // Compares the apps' labels as resolved through the package manager, not their package
            // names.
            Collections.sort(packageList, new Comparator<PackageInfo>() {
                public int compare(final PackageInfo item1, final PackageInfo item2) {
                    return comparator.compare(item1.applicationInfo, item2.applicationInfo);
                }
            });
            // add the packagelist into listadapter and set the adapter to listview
            adapter = new ListAdapterApp(AppBackupActivity.this, packageList,
                    packageManager);
            // The adapter is built here on the background thread but attached only in
            // onPostExecute, which runs on the main thread.
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listView.setAdapter(adapter);
            // kProgressHUD is assigned in onPreExecute, which runs before doInBackground, so it is
            // already set when this runs.
            kProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            kProgressHUD = KProgressHUD.create(AppBackupActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Scanning...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    //check whether the app is a system app
    private boolean isSystemPackage(final ResolveInfo resolveInfo) {
        // True when the FLAG_SYSTEM bit of the application flags is set.
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sends the up arrow through onBackPressed so that it follows the same ad-then-finish path
        // as the back key.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // finish and the slide animation run only in onAction, that is, once ShowAd calls it back,
        // not right away.
        ShowAd showAd = new ShowAd(this) {
            @Override
            public void onAction() {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        };
        showAd.showAdsWithLoading();
    }
}
