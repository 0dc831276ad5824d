package chat.arabic.arabicapk

import android.app.AlertDialog
import android.os.Looper
import android.webkit.CookieSyncManager
import android.webkit.SslErrorHandler
import android.webkit.WebSettings
import android.webkit.WebView

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog

/** The older MainActivity, which has no manifest entry, started directly. */
@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
    @Test
    fun olderActivityRefusesBadCertificatesAndInsecureScriptsAndOutsideLinksNoAppOpens() {
        CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val webView = activity.findViewById<WebView>(R.id.wv1)!!
        assertEquals(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE, webView.settings.mixedContentMode)

        val client = shadowOf(webView).webViewClient
        val answers = mutableListOf<String>()
        client.onReceivedSslError(webView, object : SslErrorHandler() {
            override fun proceed() { answers.add("proceed") }
            override fun cancel() { answers.add("cancel") }
        }, null)
        (ShadowAlertDialog.getLatestAlertDialog() as AlertDialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("cancel"), answers)

        // A device throws ActivityNotFoundException for a link no installed app opens
        shadowOf(activity.application).checkActivities(true)
        assertTrue(client.shouldOverrideUrlLoading(webView, "https://other.example/page"))
    }
}
