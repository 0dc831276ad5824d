package app.web

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.runBlocking

import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class CountryCodeFetcherTest {
    private val server = MockWebServer()

    /** Runs the lookup, typed as StartupBlock hands it to withContext, against the given service URL. */
    @Suppress("UNCHECKED_CAST")
    private fun fetch(url: String): String? {
        System.setProperty("country.api.url", url)
        return runBlocking { (CountryCodeFetcher(null) as suspend CoroutineScope.() -> String?).invoke(this) }
    }

    @Test
    fun givesTheCountryOfA2xxAnswerAndNullOtherwise() {
        server.enqueue(MockResponse().setBody("""{"ip":"127.0.0.1","country":"SA"}"""))
        server.enqueue(MockResponse().setResponseCode(404).setBody("""{"country":"SA"}"""))
        server.enqueue(MockResponse().setBody("""{"ip":"127.0.0.1"}"""))
        val url = server.url("/").toString()
        assertEquals("SA", fetch(url))
        assertNull(fetch(url))
        assertNull(fetch(url))
        assertEquals("GET", server.takeRequest().method)
    }

    @Test
    fun webSocketSchemesAreAskedOverHttp() {
        server.enqueue(MockResponse().setBody("""{"country":"EG"}"""))
        assertEquals("EG", fetch(server.url("/").toString().replaceFirst("http:", "ws:")))
    }

    @Test
    fun nullWhenNothingListens() {
        server.start()
        val url = server.url("/").toString()
        server.shutdown()
        assertNull(fetch(url))
    }
}
