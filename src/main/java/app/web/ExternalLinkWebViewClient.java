/*
 * Ties a WebView to MainActivity: when a page finishes loading it flushes cookies and shows the
 * web view in place of the image. It cancels any load that hits an SSL error. It also routes each
 * link by its host, against the given list.
 */
package app.web;

import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.util.Log;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import chat.arabic.arabicapk.activities.MainActivity;

import java.util.List;

public final class ExternalLinkWebViewClient extends WebViewClient {
    public final List allowedHosts;
    public final MainActivity activity;

    public ExternalLinkWebViewClient(List allowedHosts, MainActivity activity) {
        this.allowedHosts = allowedHosts;
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        CookieSyncManager.getInstance().sync();

        activity.binding.imageView.setVisibility(View.GONE);
        activity.binding.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Cancelling stops the page whose certificate failed from loading; a null handler is
        // ignored.
        if (handler != null)
            handler.cancel();
    }

    // Allowed hosts stay inside the WebView; any other link is handed to an external app.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // A URL with no authority, such as mailto:, gives a null host, which matches only if the
        // list contains null.
        String host = uri.getHost();

        if (allowedHosts.contains(host)) {
            activity.binding.webView.loadUrl(url);
            // Returning false also tells the WebView to go ahead with the navigation itself.
            return false;
        } else {

            Intent intent = new Intent(Intent.ACTION_VIEW, uri);

            // resolveActivity returns null when no installed app handles the URI; the link is then
            // only logged. True is still returned, so the WebView stays on its current page.
            if (intent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivity(intent);
             else
                Log.e("not resolvedd", url);

            return true;
        }
    }
}
