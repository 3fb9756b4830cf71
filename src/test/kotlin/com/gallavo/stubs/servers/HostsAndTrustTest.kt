/*
 * Guards the plumbing that the app's network jobs rest on: under Robolectric, where Conscrypt is
 * the TLS provider, a URL that the app names resolves through the hosts file to the stand-in
 * servers, and their certificate is trusted through the trust store (surefire's argLine).
 */
package com.gallavo.stubs.servers

import com.gallavo.app.domain.model.RecallFeeds
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.net.URL
import javax.net.ssl.HttpsURLConnection

@RunWith(RobolectricTestRunner::class)
class HostsAndTrustTest {
    @Test
    fun anAppUrlReachesItsStandInOverTrustedHttps() {
        StandIns.start()
        val connection = URL(RecallFeeds.FSANZ_URL).openConnection() as HttpsURLConnection
        val text = connection.inputStream.bufferedReader().use { it.readText() }
        assertEquals(200, connection.responseCode)
        assertTrue(RecallFeeds.parseFsanz(text).isNotEmpty())
    }
}
