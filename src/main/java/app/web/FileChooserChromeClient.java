/*
 * Routes page file-input requests to MainActivity, which holds at most one pending ValueCallback
 * at a time.
 */
package app.web;

import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import chat.arabic.arabicapk.activities.MainActivity;

public final class FileChooserChromeClient extends WebChromeClient {
    public final MainActivity activity;

    public FileChooserChromeClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onShowFileChooser(WebView webView, ValueCallback filePathCallback, FileChooserParams fileChooserParams) {
        // Cancel a pending chooser request before starting a new one.
        if (activity.getFileCallback() != null) {
            ValueCallback fileCallback = activity.getFileCallback();
            if (fileCallback != null) {
                // Passing null completes the earlier request as cancelled; WebView expects each
                // chooser callback to be answered.
                fileCallback.onReceiveValue(null);
            }
            activity.setFileCallback(null);
        }
        activity.setFileCallback(filePathCallback);
        // Request code 200 tags this permission request; if permission is not yet granted, the
        // stored callback stays pending and true tells WebView the chooser is being handled.
        if (activity.requestCameraPermissions(200))
            return activity.openFileChooser(true);
        return true;
    }

}
