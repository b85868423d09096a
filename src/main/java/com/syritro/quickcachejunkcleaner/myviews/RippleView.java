/*
 * Only passes context and XML attributes on to RelativeLayout, so it can be inflated from layouts;
 * its behaviour is RelativeLayout's.
 */
package com.syritro.quickcachejunkcleaner.myviews;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * The clickable container around a row's control; the adapters set its tags and click listener.
 */
public class RippleView extends RelativeLayout {

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
