package app.web

import chat.arabic.arabicapk.activities.MainActivity

import kotlin.coroutines.Continuation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The activity's startup work, launched on the main thread: the country lookup runs off it, then
 * the site is loaded, with the country code when one came back.
 */
class StartupBlock(val activity: MainActivity, completion: Continuation<Unit>?) :
    suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        @Suppress("UNCHECKED_CAST")
        val country = withContext(Dispatchers.IO, CountryCodeFetcher(null) as suspend CoroutineScope.() -> String?)
        val url = if (country != null) "https://www.messenger.example/?country=$country" else "https://www.messenger.example"
        activity.binding.webView.loadUrl(url)
    }
}
