/*
 * Lists user-installed apps that have a launcher entry, excluding this app, sorted by label, under
 * a header showing their count and combined APK size. LoadApplications builds the list and the
 * adapter off the UI thread and attaches them in onPostExecute while a HUD blocks input. When a
 * result for request code 1234 arrives with RESULT_OK, the entry at AppClass.position is removed,
 * the list is refreshed, and RecalculateSize recomputes the header. Leaving the screen, by back or
 * by the up arrow, goes through ShowAd first.
 */
package com.syritro.quickcachejunkcleaner;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageItemInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.androidadvance.topsnackbar.TSnackbar;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.kaopiz.kprogresshud.KProgressHUD;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

public class UninstallerActivity extends AppCompatActivity {

    ListView listView;
    TextView appInfo;
    KProgressHUD kProgressHUD;
    ListadAdapter adapter;
    /**
     * Combined APK bytes and app count shown in the header; only calculateSize rewrites them.
     */
    long size;
    int totalapps;
    ArrayList<PackageInfo> packageList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_uninstaller);
        AdView mAdView = (AdView) findViewById(R.id.startAppBanner);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("App Uninstaller");
        listView = (ListView) findViewById(R.id.listview);
        appInfo = (TextView) findViewById(R.id.topText);
        new LoadApplications().execute();
    }

    private class LoadApplications extends AsyncTask<Void, Void, Void> {

        @Override
        protected Void doInBackground(Void... params) {
            // The list is created anew here, so each run of this task replaces the activity's
            // packageList field.
            packageList = new ArrayList<PackageInfo>();
            PackageManager packageManager = getPackageManager();
            final Intent intent = new Intent(Intent.ACTION_MAIN, null);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            final List<ResolveInfo> appsList = packageManager.queryIntentActivities(intent, 0);
            // The set keeps one entry per package even when a package has several launcher
            // activities.
            HashSet<String> packageSet = new HashSet<String>(0);
            for (ResolveInfo resolveInfo : appsList) {
                // System packages and this app's own package are left out; the names are compared
                // ignoring case.
                if (!isSystemPackage(resolveInfo) && !resolveInfo.activityInfo.packageName.equalsIgnoreCase(getPackageName())) {
                    packageSet.add(resolveInfo.activityInfo.packageName);
                }
            }
            for (String str : packageSet) {
                try {
                    PackageInfo temppackageinfo = packageManager.getPackageInfo(str, PackageManager.GET_META_DATA);
                    packageList.add(temppackageinfo);
                } catch (PackageManager.NameNotFoundException e) {
                    continue;
                }
            }
            // Apps are sorted by display label, using the platform's DisplayNameComparator on each
            // applicationInfo.
            final PackageItemInfo.DisplayNameComparator displayNameComparator = new PackageItemInfo.DisplayNameComparator(packageManager);
            Collections.sort(packageList, new Comparator<PackageInfo>() {

                @Override
                public int compare(PackageInfo lhs, PackageInfo rhs) {
                    return displayNameComparator.compare(lhs.applicationInfo, rhs.applicationInfo);
                }
            });

            // The adapter is built here but attached in onPostExecute, because views may only be
            // touched on the UI thread.
            adapter = new ListadAdapter(UninstallerActivity.this, packageList, packageManager);
            calculateSize(packageList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            listView.setAdapter(adapter);
            MemoryStorage memoryStorage = new MemoryStorage(UninstallerActivity.this);
            appInfo.setText("Apps: " + totalapps + " Occupied: " + memoryStorage.bytesIntoHumanReadable(size));
            // The HUD created in onPreExecute is dismissed only here, after the list and header
            // are set.
            kProgressHUD.dismiss();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            kProgressHUD = KProgressHUD.create(UninstallerActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Scanning...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }
    }

    /**
     * Sums the on-disk length of each APK, and a missing file adds 0. For example, APKs of 10 MB
     * and 5 MB give 15,728,640 bytes, shown as "15.00 MB".
     */
    private void calculateSize(ArrayList<PackageInfo> packageList) {
        size = 0;
        totalapps = packageList.size();
        for (int i = 0; i < packageList.size(); i++) {
            PackageInfo pinfo = packageList.get(i);
            size = size + getSize(pinfo.applicationInfo.sourceDir);
        }
    }

    public long getSize(String filesrc) {
        File file = new File(filesrc);
        long length = file.length();
        return length;
    }

    private boolean isSystemPackage(ResolveInfo resolveInfo) {
        return ((resolveInfo.activityInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow is routed through onBackPressed, so it also passes through the ad before
        // finishing.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The screen is not finished here; finish runs only from onAction, after the ad closes or
        // fails to load.
        ShowAd showAd = new ShowAd(this) {
            @Override
            public void onAction() {
                finish();
                overridePendingTransition(android.R.anim.slide_in_left, android.R.anim.slide_out_right);
            }
        };
        showAd.showAdsWithLoading();

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1234) {
            if (resultCode == RESULT_OK) {
                // The entry is removed before notifyDataSetChanged so that the list redraws
                // without the uninstalled app.
                packageList.remove(AppClass.position);
                adapter.notifyDataSetChanged();
                TSnackbar snackbar = TSnackbar
                        .make(findViewById(android.R.id.content), "App Uninstalled Successfully", TSnackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.parseColor("#FFFFFFFF"));
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.parseColor("#ff2ecc71"));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                snackbar.show();
                // The recount runs in the background, and the header is updated in its
                // onPostExecute from the shortened list.
                new RecalculateSize().execute();
            } else if (resultCode == RESULT_CANCELED) {
                TSnackbar snackbar = TSnackbar
                        .make(findViewById(android.R.id.content), "App Not Uninstalled", TSnackbar.LENGTH_LONG);
                snackbar.setActionTextColor(Color.parseColor("#FFFFFFFF"));
                View snackbarView = snackbar.getView();
                snackbarView.setBackgroundColor(Color.parseColor("#ffe74c3c"));
                TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                snackbar.show();
            }
        }
    }

    /**
     * Reruns calculateSize on the current packageList and rewrites only the header text; the list
     * itself is not reloaded.
     */
    public class RecalculateSize extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            calculateSize(packageList);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            MemoryStorage memoryStorage = new MemoryStorage(UninstallerActivity.this);
            appInfo.setText("Apps: " + totalapps + " Occupied: " + memoryStorage.bytesIntoHumanReadable(size));
        }
    }
}
