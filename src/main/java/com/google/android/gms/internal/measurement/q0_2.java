package com.google.android.gms.internal.measurement;

import android.view.View;
import android.widget.ImageView;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of activity_main: c is the splash ImageView, d the WebView.
 */
public final class q0_2 {
    public final View c;
    public final View d;

    public q0_2(ConstraintLayout root, ImageView splash, WebView webView) {
        this.c = splash;
        this.d = webView;
    }
}
