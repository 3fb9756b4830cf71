/*
 * Local Settings through the Open-Meteo stand-ins: a town is found in its state and country, its
 * climate is computed from three years of daily temperatures (a southern town's summer is warmer
 * than its winter) and kept; a town the geocoder doesn't know is reported as not found.
 */
package com.gallavo.app.data.settings

import com.gallavo.app.domain.model.LocalData
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LocalStoreFetchTest {
    @Test
    fun findsTheTownAndComputesItsClimate() = runBlocking {
        StandIns.start()
        val store = LocalStore(RuntimeEnvironment.getApplication())
        val done = store.fetch(LocalData(town = "Hobart, TAS", state = "Tasmania"), "Australia") as LocalStore.Fetch.Done
        assertEquals("Hobart, Tasmania", done.where)
        val d = done.updated
        assertEquals(listOf("-42.88", "147.33", "8"), listOf(d.lat, d.lon, d.elev))
        assertEquals((1..12).toList(), d.monthly.map { it.month })
        assertTrue(d.seasons.getValue("Summer") > d.seasons.getValue("Winter"))
        assertEquals(d, store.data.first())

        assertEquals(
            LocalStore.Fetch.Failed("No place called “Qwzx” was found in Australia. Check the spelling, or enter values manually."),
            store.fetch(LocalData(town = "Qwzx"), "Australia"),
        )
    }
}
