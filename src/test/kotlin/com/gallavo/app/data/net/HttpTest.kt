/*
 * Offline Mode stops every network call in one place: with it on, Http opens no connection, the
 * connection test says nothing left the phone, and Local Settings and the licence client report
 * the service as unreachable; with it off the connection test reaches the stand-in server.
 */
package com.gallavo.app.data.net

import com.gallavo.app.data.licence.HttpLicenceClient
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.domain.model.LocalData
import com.gallavo.stubs.servers.StandIns
import java.io.IOException
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class HttpTest {
    @Test
    fun offlineModeStopsNetworkCalls() = runBlocking {
        StandIns.start()
        val store = LocalStore(RuntimeEnvironment.getApplication())
        Http.offline = true
        try {
            assertTrue(runCatching { Http.open(Http.PING_URL) }.exceptionOrNull() is IOException)
            assertEquals(Http.Ping(false, 0, "Offline Mode is on: nothing left the phone."), Http.ping())
            assertEquals(
                LocalStore.Fetch.Failed("Couldn't reach Open-Meteo. Check the connection and try again."),
                store.fetch(LocalData(town = "Hobart"), ""),
            )
            assertEquals(HttpLicenceClient.UNREACHABLE, HttpLicenceClient().activate("PROV-ABCD-EFGH-JKLM", "0011223344556677"))
        } finally {
            Http.offline = false
        }
        assertTrue(Http.ping().ok)
    }
}
