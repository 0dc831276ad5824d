// Stand-in for the Kotlin Android Extensions synthetic properties of activity_main, which the
// older MainActivity imports: webView is the layout's WebView, imageView its splash ImageView.
package kotlinx.android.synthetic.main.activity_main

import android.app.Activity
import android.webkit.WebView
import android.widget.ImageView

import chat.arabic.arabicapk.R

val Activity.webView: WebView
    get() = findViewById<WebView>(R.id.wv1)!!

val Activity.imageView: ImageView
    get() = findViewById<ImageView>(R.id.constraintLayout)!!
