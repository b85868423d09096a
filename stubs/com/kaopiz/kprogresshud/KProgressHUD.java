/*
 * Shows a material-dialogs progress dialog; setStyle and setAnimationSpeed are ignored, whereas
 * KProgressHUD draws its own spinner at the given speed.
 */
package com.kaopiz.kprogresshud;

import android.content.Context;

import com.afollestad.materialdialogs.MaterialDialog;

/**
 * Stand-in for KProgressHUD (not served here): hands on to material-dialogs' indeterminate
 * progress dialog, with the label as title, the details label as content and the window's dim.
 */
public class KProgressHUD {

    public enum Style {
        SPIN_INDETERMINATE
    }

    private final Context context;
    private String label;
    private String detailsLabel;
    private boolean cancellable = true;
    private float dimAmount;
    private MaterialDialog dialog;

    private KProgressHUD(Context context) {
        this.context = context;
    }

    public static KProgressHUD create(Context context) {
        return new KProgressHUD(context);
    }

    public KProgressHUD setStyle(Style style) {
        return this;
    }

    public KProgressHUD setLabel(String label) {
        this.label = label;
        return this;
    }

    public KProgressHUD setDetailsLabel(String detailsLabel) {
        this.detailsLabel = detailsLabel;
        return this;
    }

    public KProgressHUD setCancellable(boolean cancellable) {
        this.cancellable = cancellable;
        return this;
    }

    public KProgressHUD setAnimationSpeed(int scale) {
        return this;
    }

    public KProgressHUD setDimAmount(float dimAmount) {
        this.dimAmount = dimAmount;
        return this;
    }

    public KProgressHUD show() {
        dialog = new MaterialDialog.Builder(context)
                .title(label)
                .content(detailsLabel)
                .progress(true, 0)
                .cancelable(cancellable)
                .show();
        dialog.getWindow().setDimAmount(dimAmount);
        return this;
    }

    public void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
}
