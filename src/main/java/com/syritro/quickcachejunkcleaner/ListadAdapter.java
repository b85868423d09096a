/*
 * Rows come from ListAdapterApp unchanged except the button, which is relabelled and given a new
 * listener on every bind, so a recycled row never keeps its old position.
 */
package com.syritro.quickcachejunkcleaner;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

/**
 * The App Uninstaller's rows: icon, label and size as ListAdapterApp shows them. The row's control
 * stores its position in AppClass.position and asks the system to uninstall that package; the
 * result comes back to UninstallerActivity.onActivityResult with request code 1234.
 */
public class ListadAdapter extends ListAdapterApp {

    public ListadAdapter(Activity context, List<PackageInfo> packageList, PackageManager packageManager) {
        super(context, packageList, packageManager);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View row = super.getView(position, convertView, parent);
        ((TextView) row.findViewById(R.id.riple_text)).setText("Uninstall");
        row.findViewById(R.id.riple_uninstall).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A static is the only link to the result callback, so a second click before a
                // result arrives overwrites it.
                AppClass.position = position;
                // For example, position 1 in a list of Alpha then Beta App gives package:app.beta.
                Intent intent = new Intent(Intent.ACTION_UNINSTALL_PACKAGE,
                        Uri.parse("package:" + packageList.get(position).packageName));
                // Asks the uninstaller to report its outcome, so the activity can tell a removal
                // from a cancel.
                intent.putExtra(Intent.EXTRA_RETURN_RESULT, true);
                context.startActivityForResult(intent, 1234);
            }
        });
        return row;
    }
}
