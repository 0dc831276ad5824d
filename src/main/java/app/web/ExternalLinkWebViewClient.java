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

import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

/**
 * Keeps links to allowedHosts inside the app's WebView and hands all other links to the system.
 */
public final class ExternalLinkWebViewClient extends WebViewClient {
    public final List allowedHosts;
    public final MainActivity activity;

    public ExternalLinkWebViewClient(List allowedHosts, MainActivity activity) {
        this.allowedHosts = allowedHosts;
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        // Flushes cookies to persistent storage once a page finishes.
        CookieSyncManager.getInstance().sync();

        // Any finished page, not only the first one, hides the image view and shows the WebView.
        activity.binding.imageView.setVisibility(View.GONE);
        activity.binding.webView.setVisibility(View.VISIBLE);
    }

    @Override
    public final void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
        // Every SSL error cancels the load, so no certificate error is ever accepted here.
        if (handler != null)
            handler.cancel();
    }

    // Allowed hosts stay inside the WebView; any other link is handed to an external app.
    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        Uri uri = Uri.parse(url);
        // getHost() is null for URLs without an authority, such as mailto:, so these match only if
        // the list holds null.
        String host = uri.getHost();

        Iterable iterable = allowedHosts;
        boolean strOnAllowHosts;
        if (iterable instanceof Collection)
            strOnAllowHosts = ((Collection) iterable).contains(host);
        else {
            int index;
            if (!(iterable instanceof List)) {
                Iterator iterator = iterable.iterator();
                index = 0;
                while (true) {
                    if (!iterator.hasNext()) {
                        index = -1;
                        break;
                    }

                    Object next = iterator.next();
                    if (index < 0)
                        throw new ArithmeticException("Index overflow has happened.");
                    if (Intrinsics.areEqual(host, next))
                        break;
                    index++;
                }
            } else {
                index = ((List) iterable).indexOf(host);
            }

            strOnAllowHosts = index >= 0;
        }

        MainActivity activity = this.activity;

        if (strOnAllowHosts) {
            activity.binding.webView.loadUrl(url);
            return false;
        } else {

            // Links to other hosts are opened with ACTION_VIEW.
            Intent okIntent = new Intent(Intent.ACTION_VIEW, uri);

            // Without this check, startActivity would throw ActivityNotFoundException; unhandled
            // links are only logged.
            if (okIntent.resolveActivity(activity.getPackageManager()) != null)
                activity.startActivity(okIntent);
             else
                Log.e("not resolvedd", url);

            // Returning true stops the WebView from loading the external link itself.
            return true;
        }
    }
}
