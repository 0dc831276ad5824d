/*
 * Handles a context-menu click on a web element by using the hit-test extra, the URL for image
 * hits. With permission it downloads at once, and otherwise it stores the URL. Request code 201
 * keeps this apart from the file chooser's 200.
 */
package app.web;

import android.view.MenuItem;
import android.webkit.WebView;

import chat.arabic.arabicapk.activities.MainActivity;

public final class HitTestMenuItemListener implements MenuItem.OnMenuItemClickListener {
    public final MainActivity activity;
    public final WebView.HitTestResult hitResult;

    public HitTestMenuItemListener(MainActivity activity, WebView.HitTestResult hitResult) {
        this.activity = activity;
        this.hitResult = hitResult;
    }

    @Override
    public final boolean onMenuItemClick(MenuItem it) {
        // Download right away when permitted, otherwise remember the URL until permission is granted.
        if (activity.requestCameraPermissions(201))
            activity.downloadImage(hitResult.getExtra());
        else
            activity.setPendingDownloadUrl(hitResult.getExtra());
        // Returning true marks the click as consumed.
        return true;
    }
}
