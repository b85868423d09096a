/*
 * Measures how much space app cache folders and stray .log files take up on shared storage, shows
 * the totals, and deletes them on request. On creation, four AsyncTasks run in a chain, each
 * started from the previous one's onPostExecute: cache sizes under AppClass.SD_CARD, cache sizes
 * under AppClass.EXTERNAL_SD_CARD, then .log files under each of those roots. The chain ends by
 * filling the list and starting an animated megabyte counter. Tapping the clean button runs a
 * second chain that deletes the same cache folders and then the collected .log files, and finishes
 * on a done screen. Results pass between steps through shared fields: internalSize, externalSize,
 * logFiles, logLength, cache_size and totalMB.
 */
package com.syritro.quickcachejunkcleaner;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.syritro.quickcachejunkcleaner.myviews.HoloCircularProgressBar;

import java.io.File;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.FileUtils;

public class CleanCacheActivity extends AppCompatActivity {

    ListView listView;
    ArrayAdapter arrayAdapter;
    ArrayList<String> arrayList;
    /**
     * Every .log file found by the scan, from both roots. getLogInternal and getLogExternal fill
     * it, getLogExternal sums it into logLength, and clearLogData deletes each entry. Nothing in
     * this class ever empties it.
     */
    public ArrayList<File> logFiles;
    /**
     * Byte totals of the cache folders under each root. They are only ever added to, so each holds
     * one scan's result because the scan starts once per onCreate.
     */
    long externalSize = 0, internalSize = 0;
    /**
     * Both cache totals together as a double. It is set in getExternalSize.onPostExecute and read
     * back as a long in getExternalLogs.
     */
    double cache_size;
    /**
     * The blocking scan HUD. getInternalSize assigns it and getExternalSize dismisses it;
     * getInternalLogs assigns a new one that getExternalLogs dismisses.
     */
    KProgressHUD kProgressHUD;
    MemoryStorage memoryStorage;
    ImageView doneRocket,doneImg,imageRush;
    TextView doneBtn,sizeTv,sizeinfoTv;
    RelativeLayout loading;
    Animation anim;
    /**
     * Bytes of every listed .log file, added up at the end of getLogExternal.
     */
    long logLength=0;
    long totalBytes;
    /**
     * Scan total in megabytes, rounded to two places. It has no value until getExternalLogs
     * finishes, and the done button later sets it to 0.0.
     */
    Double totalMB;
    /**
     * Runs the size count-up; it is cancelled when the count reaches the total or in onDestroy.
     */
    Timer timer;
    HoloCircularProgressBar holoCircularProgressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_clean_cache);
        memoryStorage=new MemoryStorage(this);
        memoryStorage.initMemoryStorage();
        getSupportActionBar().setTitle("Junk & Cache Cleaner");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        listView = (ListView) findViewById(R.id.listview);
        loading= (RelativeLayout) findViewById(R.id.layout_container2);

        arrayList = new ArrayList<String>();
        logFiles=new ArrayList<>();

        doneRocket= (ImageView) findViewById(R.id.clean_done_iv_bg);
        doneImg= (ImageView) findViewById(R.id.clean_up_rocket);
        imageRush= (ImageView) findViewById(R.id.clean_done_iv_done);
        doneBtn= (TextView) findViewById(R.id.clean_up_tv_done);
        sizeTv= (TextView) findViewById(R.id.size_tv);
        sizeinfoTv= (TextView) findViewById(R.id.size_info_tv);
        // Starts the scan chain. The list and sizeTv are only filled once all four tasks have
        // finished, well after onCreate returns.
        new getInternalSize().execute();
        holoCircularProgressBar= (HoloCircularProgressBar) findViewById(R.id.clean_done_holoCircularProgressBar);

    }

    /**
     * Starts the clean chain if the scan found anything; otherwise it only shows an informational
     * dialog and touches no files.
     */
    public void buttonClick(View v){

        // totalMB is the megabyte total computed at the end of the scan chain; 0.0 means nothing
        // was found to clean.
        if (totalMB!=0.0){
            new clearTask().execute();
        }else {
            new MaterialStyledDialog.Builder(CleanCacheActivity.this)
                    .setTitle("Message")
                    .setDescription("Congratulations, You don't have any junk files on your device.")
                    .setStyle(Style.HEADER_WITH_ICON)
                    .setIcon(R.mipmap.ic_alert)
                    .setHeaderColor(R.color.green)
                    .setPositiveText("Okay")
                    .onPositive(new MaterialDialog.SingleButtonCallback() {
                        @Override
                        public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                            dialog.dismiss();
                        }
                    })
                    .show();

        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action-bar up arrow is routed through onBackPressed, so it leaves by the same ad
        // path as the back key.
        if (item.getItemId()== android.R.id.home){
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * First step of the clean chain: internal caches, then external caches (clearExternalTask),
     * then log files (clearLogData).
     */
    public class clearTask extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Hides the action bar and covers the screen with the loading layout and an endlessly
            // rotating image. The rotation keeps going until clearLogData's delayed runnable
            // cancels it.
            getSupportActionBar().hide();
            loading.setVisibility(View.VISIBLE);
            anim = AnimationUtils.loadAnimation(CleanCacheActivity.this, R.anim.rote_anim);
            anim.setRepeatCount(Animation.INFINITE);
            doneRocket.setAnimation(anim);
        }

        @Override
        protected Void doInBackground(Void... params) {
            // Runs on a worker thread and reports nothing back, so the next step starts however
            // many folders were actually deleted.
            clearDataInternal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Started only from here, so external deletion begins after internal deletion has
            // returned.
            new clearExternalTask().execute();
        }
    }
    public class clearExternalTask extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            clearDataExternal();

            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Log deletion comes last in the clean chain and also ends the busy screen.
            new clearLogData().execute();
        }
    }

    /**
     * Sums the byte lengths of every file under dir, recursing into subfolders; folders add
     * nothing themselves. A folder holding files of 100 and 200 bytes and a subfolder with one
     * 50-byte file gives 350. A plain file passed in returns its own length; a folder that can't
     * be listed adds nothing.
     */
    public long getFolderSize(File dir) {
        long size = 0;
        if (dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null) {
                for (File file : files) {
                    size += getFolderSize(file);
                }
            }
        } else {
            size = dir.length();
        }
        return size;
    }

    public class getExternalSize extends AsyncTask<Void,Void,Void>{

        @Override
        protected Void doInBackground(Void... params) {
            DataExternalSize();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Closes the HUD that getInternalSize opened; getInternalLogs opens a fresh one
            // straight after.
            kProgressHUD.dismiss();
            // Combined cache bytes from both roots; getExternalLogs truncates it back to a long
            // for display.
            long total = internalSize + externalSize;
            cache_size=total;
            new getInternalLogs().execute();
        }
    }

    /**
     * Adds to externalSize the size of the cache subfolder inside each folder directly under
     * EXTERNAL_SD_CARD/Android/data/. Plain files, folders without a cache subfolder and an
     * unlistable data folder add nothing. Runs on getExternalSize's worker thread, and its result
     * is read only after that task finishes.
     */
    public void DataExternalSize(){
        String SDCARD = AppClass.EXTERNAL_SD_CARD;
        File androidDataFolder = new File(SDCARD+"/Android/data/");
        Log.e("androidExternalCache", ">> " + androidDataFolder.getAbsolutePath());
        if (androidDataFolder.exists()) {
            Log.e("androidExternalCache2", ">> " + androidDataFolder.getAbsolutePath());
            File[] filesList = androidDataFolder.listFiles();
            if (filesList != null) {
                for (File file : filesList
                        ) {
                    if (file.isDirectory()) {
                        File dir = new File(file.getAbsolutePath() + "/cache/");
                        if (dir.exists()) {
                            externalSize += getFolderSize(dir);
                        }
                    }
                }
            }
        }

    }

    /**
     * Same walk as DataExternalSize but over SD_CARD, adding to internalSize. An exception while
     * sizing one cache folder is printed and skipped, so the remaining folders are still counted.
     */
    public void DataInternalSize(){
        String SDCARD = AppClass.SD_CARD;
        File androidDataFolder = new File(SDCARD+"/Android/data/");
        if (androidDataFolder.exists()) {
            Log.e("androidInternalCache", ">> " + androidDataFolder.getAbsolutePath());
            File[] filesList = androidDataFolder.listFiles();
            if (filesList != null) {
                for (File file : filesList
                        ) {
                    if (file.isDirectory()) {
                        File dir = new File(file.getAbsolutePath() + "/cache/");
                        if (dir.exists()) {
                            try {
                                internalSize += getFolderSize(dir);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            } else {
                Log.e("file list", "no files");
            }
        } else {
            Log.e("data path", "not found");
        }
    }

    public class clearLogData extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            try{
                if (logFiles!=null && logFiles.size()>0){
                    for (File dir:logFiles
                            ) {
                        // File.delete signals failure by returning false, and that result is
                        // ignored here. A file that can't be removed simply stays, and logFiles
                        // keeps every entry either way.
                        dir.delete();
                    }
                }
            }catch (Exception e){e.printStackTrace();}
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Keeps the spinning image up for 1.5 seconds, then switches to the done state:
            // animation stopped, done icon shown and the progress ring filled to 100 in white.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    anim.cancel();
                    doneRocket.setVisibility(View.GONE);
                    doneImg.setImageResource(R.drawable.ic_done_white_128dp_2x);
                    imageRush.setVisibility(View.GONE);
                    doneBtn.setVisibility(View.VISIBLE);
                    holoCircularProgressBar.setProgressColor(Color.WHITE);
                    holoCircularProgressBar.setProgress(100f);
                }
            },1500);
            // The listener is attached at once, but the button only becomes visible when the
            // delayed runnable above has run.
            doneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Puts the screen back to its look before cleaning: overlay hidden, ring
                    // dimmed back to 1, action bar shown and the cleaning image restored.
                    loading.setVisibility(View.GONE);
                    // No rescan follows a clean, so resetting to 0.0 makes a later buttonClick
                    // show the no-junk dialog instead of deleting again.
                    totalMB=0.0;
                    holoCircularProgressBar.setProgressColor(Color.parseColor("#33ffffff"));
                    holoCircularProgressBar.setProgress(1f);
                    getSupportActionBar().show();
                    doneRocket.setVisibility(View.VISIBLE);
                    doneImg.setImageResource(R.drawable.ic_cleaning);
                    imageRush.setVisibility(View.VISIBLE);
                    doneBtn.setVisibility(View.GONE);
                    // Removes the two rows getExternalLogs added, cache first and junk second, so
                    // the list must hold exactly those two here.
                    arrayList.remove(0);
                    arrayList.remove(0);
                    arrayList.add("Cache Size : 0 B");
                    arrayList.add("Junk  Size : 0 B");
                    sizeTv.setText("0.00");
                    arrayAdapter.notifyDataSetChanged();

                    // Confirms the clean with a green snackbar at the top. Its text view is looked
                    // up by TSnackbar's snackbar_text id so its colour can be set to white.
                    TSnackbar snackbar = TSnackbar.make(findViewById(android.R.id.content), "Junk Cleaned Successfully", TSnackbar.LENGTH_LONG);
                    snackbar.setActionTextColor(Color.parseColor("#FFFFFFFF"));
                    View snackbarView = snackbar.getView();
                    snackbarView.setBackgroundColor(Color.parseColor("#ff2ecc71"));
                    TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
                    textView.setTextColor(Color.parseColor("#FFFFFFFF"));
                    snackbar.show();
                }
            });

        }
    }

    /**
     * Removes, with FileUtils.deleteDirectory, the cache subfolder of every folder directly under
     * EXTERNAL_SD_CARD/Android/data/, deleting the folder itself along with its contents. Each
     * deletion has its own catch so one failure doesn't stop the rest; the outer catch covers
     * errors raised before or around the loop.
     */
    public void clearDataExternal(){
        try {
            String SDCARD = AppClass.EXTERNAL_SD_CARD;
            File androidDataFolder = new File(SDCARD+"/Android/data/");
            if (androidDataFolder.exists()) {
                File[] filesList = androidDataFolder.listFiles();
                if (filesList != null){
                    for (File file:filesList
                            ) {
                        if (file.isDirectory()){
                            File dir=new File(file.getAbsolutePath()+"/cache/");
                            if (dir.exists()){
                                try{
                                    FileUtils.deleteDirectory(dir);
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            }

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same deletion over SD_CARD/Android/data/, logging the path of each cache folder it clears.
     */
    public void clearDataInternal(){
        try {
            String SDCARD = AppClass.SD_CARD;
            File androidDataFolder = new File(SDCARD+"/Android/data/");
            if (androidDataFolder.exists()) {
                Log.e("androidDataFolder", ">> " + androidDataFolder.getAbsolutePath());

                File[] filesList = androidDataFolder.listFiles();
                if (filesList != null) {
                    for (File file : filesList) {
                        if (file.isDirectory()) {
                            File dir = new File(file.getAbsolutePath() + "/cache/");
                            if (dir.exists()) {
                                try {
                                    FileUtils.deleteDirectory(dir);
                                    Log.e("cache", "cleared");
                                    Log.e("file", "> " + dir.getAbsolutePath());
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                } else {
                    Log.e("file list", "no files");
                }
            } else {
                Log.e("data path", "not found");
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    /**
     * Picks the largest 1024-based unit that does not exceed the value and prints two decimals.
     * Negative input matches none of the ranges and falls to the last branch, printed as plain
     * bytes such as "-5 B".
     */
    public String bytesIntoHumanReadable(long bytes) {


        long kilobyte = 1024;
        long megabyte = kilobyte * 1024;
        long gigabyte = megabyte * 1024;
        long terabyte = gigabyte * 1024;

        if ((bytes >= 0) && (bytes < kilobyte)) {

            return bytes + " B";

        } else if ((bytes >= kilobyte) && (bytes < megabyte)) {

            // Divides as a double, so the fraction stays: 1536 becomes 1.5, printed "1.50 KB".
            double bu=bytes/1024.0;
            // No locale is given, so the default locale decides the decimal mark, which can be a
            // comma.
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(bu) + " KB";

        } else if ((bytes >= megabyte) && (bytes < gigabyte)) {

            // bytes/1024 is whole-number division, so anything under a kilobyte is dropped before
            // the double division. For example, 1,049,088 bytes becomes 1024 and then 1.0, printed
            // "1.00 MB".
            double bu=bytes/1024/1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(bu) + " MB";

        } else if ((bytes >= gigabyte) && (bytes < terabyte)) {

            double bu=bytes/1024/1024.0/1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(bu) + " GB";
        } else if ((bytes >= terabyte)) {
            double bu=bytes/1024/1024.0/1024.0/1024.0;
            DecimalFormat df = new DecimalFormat("#.00");
            return df.format(bu) + " TB";
        } else {
            return bytes + " B";
        }
    }

    /**
     * Converts to megabytes rounded to two places by formatting the value and parsing it back.
     * Locale.US fixes the decimal point so Double.parseDouble can read the text in any locale.
     * With "#.00", 500,000 bytes gives 488 then 0.4766, printed ".48" and parsed as 0.48. A total
     * under about 5 KB prints ".00" and becomes 0.0, which buttonClick treats as nothing found.
     */
    public double bytestoDoubleMB(long bytes){
        double bu=bytes/1024/1024.0;
        DecimalFormat df = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        return Double.parseDouble(df.format(bu));
    }

    /**
     * First step of the scan chain: internal cache size, then getExternalSize, getInternalLogs
     * and getExternalLogs. Each starts the next in onPostExecute so they run one after another on
     * the totals gathered so far.
     */
    public class getInternalSize extends AsyncTask<Void,Void,Void>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // The HUD can't be cancelled, so the screen stays blocked until getExternalSize
            // dismisses it.
            kProgressHUD = KProgressHUD.create(CleanCacheActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Scanning...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected Void doInBackground(Void... params) {
            DataInternalSize();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new getExternalSize().execute();
        }
    }

    /**
     * Lists .log files in the root of SD_CARD itself, then hands each top-level folder to
     * load2ndLevel. Only names ending in ".log" match, so "x.login" or "a.log.1" is left alone.
     */
    public void getLogInternal(){
        try {
            String SDCARD = AppClass.SD_CARD;
            File rootFolder = new File(SDCARD+"/");
            Log.e("SD PATH>> ", "? " + rootFolder.getAbsolutePath());
            if (rootFolder.exists()) {
                File[] filesList = rootFolder.listFiles();
                if (filesList != null) {
                    for (File file : filesList) {
                        if (file.isDirectory()) {
                            // Each top-level folder's entries go to load2ndLevel, which carries
                            // the search further down.
                            File dir = new File(file.getAbsolutePath());
                            if (dir.exists()) {
                                File[] files2nd = dir.listFiles();
                                load2ndLevel(files2nd);
                            }
                        }else {
                            File dir = new File(file.getAbsolutePath());
                            if (dir.exists()){
                                String fName=dir.getName();
                                if(fName.endsWith(".log")){
                                    logFiles.add(dir);
                                }
                            }
                        }
                    }
                } else {
                    Log.e("file list", "no files");
                }
            } else {
                Log.e("data path", "not found");
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public class getExternalLogs extends AsyncTask<Void,Void,Void> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected Void doInBackground(Void... params) {
            getLogExternal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            kProgressHUD.dismiss();
            long cacheBytes=(long)cache_size;
            arrayList.add("Cache Size : " +bytesIntoHumanReadable(cacheBytes));
            arrayList.add("Junk  Size : " +bytesIntoHumanReadable(logLength));
            // The adapter is built only once both rows exist. The done button later edits
            // arrayList in place and notifies this same adapter.
            arrayAdapter = new ArrayAdapter<String>(CleanCacheActivity.this, R.layout.cell_bkg, arrayList);
            listView.setAdapter(arrayAdapter);
            // Total reclaimable bytes; totalMB holds the same amount in megabytes and is what
            // buttonClick tests for zero.
            totalBytes=logLength+cacheBytes;
            totalMB=bytestoDoubleMB(totalBytes);
            // Each tick parses sizeTv's text as a number, so the count must start from a numeric
            // value.
            sizeTv.setText("0");
            // Counts the displayed size up to the total in steps of 2.02 MB
            timer=new Timer();
            // The first tick comes after 50 ms and then every 20 ms. Timer runs on its own thread,
            // so the text is changed through runOnUiThread.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Double d= Double.parseDouble(sizeTv.getText().toString());
                            if (totalMB!=0.0){
                                // With totalMB at 5.0 the text goes 2.02, 4.04, 6.06; on the next
                                // tick 6.06 exceeds 5.0, so the timer stops and the exact total
                                // "5.0" replaces it.
                                if (d> totalMB) {
                                    timer.cancel();
                                    sizeTv.setText(""+ totalMB);
                                } else if (totalMB >2.02) {
                                    double o = d + 2.02;
                                    sizeTv.setText("" + o);
                                }else {
                                    sizeTv.setText(""+ totalMB);
                                    timer.cancel();
                                }
                            }else {
                                // Nothing to clean: shows 0.00 and stops the counter.
                                sizeTv.setText("0.00");
                                timer.cancel();
                            }

                        }
                    });
                }
            }, 50, 20);
        }

    }

    /**
     * Same root scan as getLogInternal but over EXTERNAL_SD_CARD, appending to the same logFiles
     * list, then totals the whole list into logLength. The exceptions of both parts share one
     * catch.
     */
    public void getLogExternal(){
        try {
            String SDCARD = AppClass.EXTERNAL_SD_CARD;
            File rootFolder = new File(SDCARD+"/");
            if (rootFolder.exists()) {

                File[] filesList = rootFolder.listFiles();
                if (filesList != null){
                    for (File file:filesList
                            ) {
                        if (file.isDirectory()){
                            File dir=new File(file.getAbsolutePath());
                            if (dir.exists()){
                                File[] files2nd=dir.listFiles();
                                load2ndLevel(files2nd);
                            }
                        }else {
                            File dir=new File(file.getAbsolutePath());
                            if (dir.exists()){
                                String fName=dir.getName();
                                if(fName.endsWith(".log")){
                                    logFiles.add(dir);
                                }
                            }
                        }
                    }
                }else {
                    Log.e("file list", "no files");
                }
            }else {
                Log.e("data path external","not found");
            }
            // Sums the whole list, including files gathered by getLogInternal earlier in the
            // chain, so this must run after getInternalLogs finishes.
            for (int i=0; i<logFiles.size(); i++ ){
                logLength+=logFiles.get(i).length();
            }
        }catch (Exception e){e.printStackTrace();}
    }
    // Collects .log files from nested folders; the fifth level does not descend further
    private void load2ndLevel(File[] files){
        // A null array, which listFiles returns for a folder it can't read, adds nothing.
        if (files!=null){
            for (File file:files
                    ) {
                if (file.isDirectory()){
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        File[] files2nd=dir.listFiles();
                        load3rdLevel(files2nd);
                    }
                }else {
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        String fName=dir.getName();
                        if(fName.endsWith(".log")){
                            logFiles.add(dir);
                        }
                    }
                }
            }
        }
    }
    /**
     * Third level of the search: .log files found here are added, and each folder's entries go on
     * to load4thLevel.
     */
    private void load3rdLevel(File[] files){
        if (files!=null){
            for (File file:files
                    ) {
                if (file.isDirectory()){
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        File[] files2nd=dir.listFiles();
                        load4thLevel(files2nd);
                    }
                }else {
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        String fName=dir.getName();
                        if(fName.endsWith(".log")){
                            logFiles.add(dir);
                        }
                    }
                }
            }
        }
    }
    /**
     * Fourth level: .log files found here are added, and each folder's entries go on to
     * load5thLevel.
     */
    private void load4thLevel(File[] files){
        if (files!=null){
            for (File file:files
                    ) {
                if (file.isDirectory()){
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        File[] files2nd=dir.listFiles();
                        load5thLevel(files2nd);
                    }
                }else {
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        String fName=dir.getName();
                        if(fName.endsWith(".log")){
                            logFiles.add(dir);
                        }
                    }
                }
            }
        }
    }
    /**
     * Last level: folders here are checked for existence but never listed. Counting from a root, a
     * .log file is collected only if at most four folders lie between it and the root.
     */
    private void load5thLevel(File[] files){
        if (files!=null){
            for (File file:files
                    ) {
                if (file.isDirectory()){
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){

                    }
                }else {
                    File dir=new File(file.getAbsolutePath());
                    if (dir.exists()){
                        String fName=dir.getName();
                        if(fName.endsWith(".log")){
                            logFiles.add(dir);
                        }
                    }
                }
            }
        }
    }

    public class getInternalLogs extends AsyncTask<Void,Void,Void>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // A second HUD for the log scan, dismissed in getExternalLogs.onPostExecute.
            kProgressHUD = KProgressHUD.create(CleanCacheActivity.this)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Scanning...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();

        }
        @Override
        protected Void doInBackground(Void... params) {
            getLogInternal();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            new getExternalLogs().execute();
        }
    }

    @Override
    public void onBackPressed() {
        // Finishing is left to onAction, so the activity closes only when ShowAd calls it back
        // after showAdsWithLoading. The slide transition is applied together with the finish.
        ShowAd showAd = new ShowAd(this)
        {
            @Override
            public void onAction()
            {
                CleanCacheActivity.this.finish();
                CleanCacheActivity.this.overridePendingTransition(android.R.anim.slide_in_left,android.R.anim.slide_out_right);

            }
        };
        showAd.showAdsWithLoading();


    }

    @Override
    protected void onDestroy() {
        // Stops the size count-up if the screen closes before it reaches the total.
        if (timer != null) {
            timer.cancel();
        }
        super.onDestroy();
    }
}
