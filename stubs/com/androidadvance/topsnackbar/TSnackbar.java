/*
 * Shows at the bottom through Snackbar; TSnackbar itself shows at the top.
 */
package com.androidadvance.topsnackbar;

import android.support.design.widget.Snackbar;
import android.view.View;

/**
 * Stand-in for TSnackbar (not served here): hands on to the design library's Snackbar, whose view
 * holds R.id.snackbar_text.
 */
public class TSnackbar {

    public static final int LENGTH_LONG = Snackbar.LENGTH_LONG;

    private final Snackbar snackbar;

    private TSnackbar(Snackbar snackbar) {
        this.snackbar = snackbar;
    }

    public static TSnackbar make(View view, CharSequence text, int duration) {
        return new TSnackbar(Snackbar.make(view, text, duration));
    }

    public TSnackbar setActionTextColor(int color) {
        snackbar.setActionTextColor(color);
        return this;
    }

    public View getView() {
        return snackbar.getView();
    }

    public void show() {
        snackbar.show();
    }
}
