/*
 * Lists installed packages as rows showing icon, label and APK size in MB, and copies a row's APK
 * into an AppBackups folder on external storage when its button is tapped. getView binds each row
 * and stores the APK path and the label as tags on the button. The click handler checks write
 * permission, then writes those values into the shared inputPath and outputPath fields before
 * starting CopyTask. CopyTask shows a progress HUD on the UI thread, runs copyFile2 in the
 * background against those two fields, and reports the outcome in a snackbar, so the fields must
 * be set before execute is called.
 */
package com.syritro.quickcachejunkcleaner;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.androidadvance.topsnackbar.TSnackbar;
import com.github.javiersantos.materialstyleddialogs.MaterialStyledDialog;
import com.github.javiersantos.materialstyleddialogs.enums.Style;
import com.kaopiz.kprogresshud.KProgressHUD;
import com.syritro.quickcachejunkcleaner.myviews.RippleView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.DecimalFormat;
import java.util.List;

import org.apache.commons.io.IOUtils;

public class ListAdapterApp extends BaseAdapter {
    /**
     * context supplies the layout inflater, the permission check and the view that hosts the HUD
     * and snackbar; packageManager resolves the icon and label for each row.
     */
    Activity context;
    List<PackageInfo> packageList;
    PackageManager packageManager;
    String TAG="BACKUP";

    public ListAdapterApp(Activity context, List<PackageInfo> packageList, PackageManager packageManager) {
        this.context = context;
        this.packageList = packageList;
        this.packageManager = packageManager;
    }

    @Override
    public int getCount() {
        return packageList.size();
    }

    @Override
    public Object getItem(int position) {
        return packageList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        LayoutInflater inflater = context.getLayoutInflater();
        ViewHolder viewHolder;
        // A row is inflated only when no recycled view is passed in; the ViewHolder stored as its
        // tag lets a recycled row skip the findViewById lookups.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.backup_cell, null);
            viewHolder = new ViewHolder();
            viewHolder.appName = (TextView) convertView.findViewById(R.id.app_name);
            viewHolder.appSize = (TextView) convertView.findViewById(R.id.app_size);
            viewHolder.iconImage = (ImageView) convertView.findViewById(R.id.app_icon);
            viewHolder.rippleView = (RippleView) convertView.findViewById(R.id.riple_uninstall);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PackageInfo packageInfo = (PackageInfo) getItem(position);
        Drawable drawable = packageManager.getApplicationIcon(packageInfo.applicationInfo);
        String appName = packageManager.getApplicationLabel(packageInfo.applicationInfo).toString();
        viewHolder.iconImage.setImageDrawable(drawable);
        viewHolder.appName.setText(appName);
        // getSize gives megabytes as a float, and "##.##" keeps at most two decimals with no
        // trailing zeros, so a 3,670,016-byte APK shows as "Size : 3.5 MB".
        viewHolder.appSize.setText(("Size : " + new DecimalFormat("##.##").format(getSize(packageInfo.applicationInfo.sourceDir)) + " MB"));
        // The plain tag holds the APK path and the keyed tag holds the label; the listener is set
        // again on every bind and reads both tags back, so a recycled row copies the package it
        // was bound to last.
        viewHolder.rippleView.setTag(packageInfo.applicationInfo.sourceDir);
        viewHolder.rippleView.setTag(R.id.riple_uninstall,appName);
        viewHolder.rippleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without write permission only an error dialog is shown and no copy starts.
                if (ContextCompat.checkSelfPermission(context,
                        "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {

                    new MaterialStyledDialog.Builder(context)
                            .setTitle("Error")
                            .setDescription("Write storage permission is not detected, please allow permission to take backup of your apps")
                            .setStyle(Style.HEADER_WITH_ICON)
                            .setIcon(R.mipmap.ic_alert)
                            .setHeaderColor(R.color.red)
                            .setPositiveText("Okay")
                            .onPositive(new MaterialDialog.SingleButtonCallback() {
                                @Override
                                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                                    dialog.dismiss();
                                }
                            })
                            .show();
                } else {

                    File backupFolder = new File(AppClass.SD_CARD + File.separator + "AppBackups");
                    if (!backupFolder.exists())
                        backupFolder.mkdir();
                    // initMemoryStorage reassigns AppClass.SD_CARD, and outputPath below is built
                    // after this call, so the destination uses the root that call settles on.
                    MemoryStorage memoryStorage = new MemoryStorage(context);
                    memoryStorage.initMemoryStorage();
                    inputPath = viewHolder.rippleView.getTag().toString();
                    String applicableName = viewHolder.rippleView.getTag(R.id.riple_uninstall).toString();
                    // Spaces become underscores in the file name, so a label "My App" yields
                    // "My_App.apk" inside AppBackups.
                    applicableName = applicableName.replace(" ", "_");
                    outputPath = AppClass.SD_CARD + File.separator + "AppBackups" + File.separator + applicableName + ".apk";

                    // inputPath and outputPath are fields, so they have to be assigned before this
                    // execute; CopyTask reads them from its background thread.
                    new CopyTask().execute();

                }
            }
        });


        return convertView;
    }

    /**
     * Divides the byte length by 1,048,576 in float arithmetic; a path with no file has a length
     * of 0 and so gives 0 MB.
     */
    public float getSize(String filesrc) {
        File file = new File(filesrc);
        float length = file.length();
        float fileSizeInMB = length / (1024 * 1024);
        return fileSizeInMB;
    }

    /**
     * Caches a row's four views in the row's tag so that rebinding a recycled row does no view
     * lookups.
     */
    private class ViewHolder {
        RippleView rippleView;
        TextView appName;
        TextView appSize;
        ImageView iconImage;
    }


    /**
     * Source APK path and destination file for the pending copy, written by the click handler and
     * read by copyFile2.
     */
    String inputPath, outputPath;

    /**
     * Created in CopyTask.onPreExecute and dismissed in its onPostExecute.
     */
    KProgressHUD kProgressHUD;

    private void copyFile() {
        Log.e("paths", "ip " + inputPath + " \nop" + outputPath);
        try {

            File dir = new File(outputPath);
            if (!dir.exists()) {
                dir.mkdirs();
            }

            InputStream in = new FileInputStream(inputPath);
            OutputStream out = new FileOutputStream(outputPath);

            byte[] buffer = new byte[1024];

            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            in.close();

            out.flush();
            out.close();

        } catch (FileNotFoundException fileNotFoundException) {
            Log.e("tag", fileNotFoundException.getMessage());
        } catch (Exception e) {
            Log.e("tag", e.getMessage());
        }
    }

    /**
     * Runs a copy in three steps: a non-cancellable HUD on the UI thread, copyFile2 on a
     * background thread, then dismissal of the HUD and a result snackbar back on the UI thread.
     */
    public class CopyTask extends AsyncTask<Void,Void,Boolean> {
        @Override
        protected Boolean doInBackground(Void... params) {
            return copyFile2();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            kProgressHUD = KProgressHUD.create(context)
                    .setStyle(KProgressHUD.Style.SPIN_INDETERMINATE)
                    .setLabel("Please wait")
                    .setDetailsLabel("Copying...")
                    .setCancellable(false)
                    .setAnimationSpeed(2)
                    .setDimAmount(0.5f)
                    .show();
        }

        @Override
        protected void onPostExecute(Boolean copied) {
            super.onPostExecute(copied);
            // A failed copy shows a red "Apk Not Saved" snackbar instead of the success one.
            kProgressHUD.dismiss();
            TSnackbar snackbar = TSnackbar
                    .make(context.findViewById(android.R.id.content), copied ? "Apk Saved Successfully" : "Apk Not Saved", TSnackbar.LENGTH_LONG);
            snackbar.setActionTextColor(Color.parseColor("#FFFFFFFF"));
            View snackbarView = snackbar.getView();
            snackbarView.setBackgroundColor(Color.parseColor(copied ? "#ff2ecc71" : "#ffe74c3c"));
            TextView textView = (TextView) snackbarView.findViewById(R.id.snackbar_text);
            textView.setTextColor(Color.parseColor("#FFFFFFFF"));
            snackbar.show();
        }
    }

    /**
     * Streams the whole APK from inputPath to outputPath and returns whether it succeeded; an
     * IOException is logged and gives false. Both streams are closed quietly in finally, even if
     * opening one of them failed.
     */
    public boolean copyFile2() {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(inputPath);
            out = new FileOutputStream(outputPath);

            IOUtils.copy(in, out);
            return true;

        } catch (IOException e) {
            Log.e("Ads", "IOException occurred.", e);
            return false;
        } finally {
            IOUtils.closeQuietly(out);
            IOUtils.closeQuietly(in);
        }
    }
}
