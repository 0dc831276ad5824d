package chat.arabic.arabicapk

import android.os.Looper
import android.webkit.CookieSyncManager

import chat.arabic.arabicapk.activities.MainActivity

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Starts the launcher activity as the app does and runs the main looper until its startup has loaded the site. */
fun startApp(): MainActivity {
    // A device's WebView creates it; CookieSyncManager.getInstance() throws until then.
    CookieSyncManager.createInstance(RuntimeEnvironment.getApplication())
    val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
    val webView = activity.binding.webView
    val deadline = System.currentTimeMillis() + 30_000
    while (shadowOf(webView).lastLoadedUrl == null && System.currentTimeMillis() < deadline) {
        shadowOf(Looper.getMainLooper()).idle()
        Thread.sleep(10)
    }
    return activity
}

/** startApp with the country service setting pointed at a loopback server giving this answer. */
fun launchApp(answer: MockResponse = MockResponse().setBody("""{"country":"SA"}""")): MainActivity {
    MockWebServer().use { server ->
        server.enqueue(answer)
        System.setProperty("country.api.url", server.url("/").toString())
        return startApp()
    }
}
