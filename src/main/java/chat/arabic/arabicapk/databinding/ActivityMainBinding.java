package chat.arabic.arabicapk.databinding;

import android.widget.ImageView;
import android.webkit.WebView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * View binding of activity_main: the splash ImageView and the WebView.
 */
public final class ActivityMainBinding {
    public final ImageView imageView;
    public final WebView webView;

    public ActivityMainBinding(ConstraintLayout root, ImageView imageView, WebView webView) {
        this.imageView = imageView;
        this.webView = webView;
    }
}
