/*
 * The settings stores keep what is written and give it back: the profile, the display tier and
 * home prefs, local settings, import history and the testing-features switch. Also the rules they
 * rest on: a tier is clamped to 1..3 and reads 3 when unset, and unreadable stored JSON reads as
 * the defaults.
 */
package com.gallavo.app.data.settings

import androidx.datastore.preferences.core.edit
import com.gallavo.app.domain.model.LocalData
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * Each test creates its own store on the Robolectric application context.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsStoresTest {
    private val context = RuntimeEnvironment.getApplication()

    @Test
    fun profileKeepsUpdates() = runBlocking {
        val store = ProfileStore(context)
        // Updates build on the stored profile, so the second update keeps the name, adults and
        // offline mode from the first.
        store.update { it.copy(name = "Sam", adults = 2, offlineMode = true) }
        store.update { it.copy(children = 3) }
        val p = store.profile.first()
        assertEquals(listOf("Sam", 2, 3, true), listOf(p.name, p.adults, p.children, p.offlineMode))
    }

    @Test
    fun displayStoreKeepsTierAndHome() = runBlocking {
        val store = DisplaySettingsStore(context)
        // An unset tier reads as 3.
        assertEquals(3, store.tier.first())
        // setTier clamps to 1..3: 0 is stored as 1 and 7 as 3.
        store.setTier(0)
        assertEquals(1, store.tier.first())
        store.setTier(7)
        assertEquals(3, store.tier.first())
        store.updateHome { it.copy(attnCount = 9, homeHidden = setOf("drill")) }
        val home = store.home.first()
        assertEquals(9, home.attnCount)
        // shows is false for keys in homeHidden and true for any other key.
        assertFalse(home.shows("drill"))
        assertTrue(home.shows("needs"))
        // Broken text is written under the store's own key, and reading home then gives the
        // default HomePrefs.
        context.uiStore.edit { it[store.homeKey] = "{not json" }
        assertEquals(HomePrefs(), store.home.first())
    }

    @Test
    fun localStoreKeepsData() = runBlocking {
        val store = LocalStore(context)
        store.save(LocalData(town = "Hobart", state = "Tasmania", lat = "-42.88"))
        assertEquals(LocalData(town = "Hobart", state = "Tasmania", lat = "-42.88"), store.data.first())
    }

    @Test
    fun importHistoryKeepsRecordsNewestFirst() = runBlocking {
        val store = ImportHistoryStore(context)
        store.add(ImportRecord("a", 1L, "stock.csv", itemIds = listOf("i1", "i2")))
        store.add(ImportRecord("b", 2L, null, "Food"))
        // Records come back newest first: b was added last and is listed first.
        assertEquals(listOf("b", "a"), store.records.first().map { it.id })
        // The oldest record, a, keeps its item ids.
        assertEquals(listOf("i1", "i2"), store.records.first().last().itemIds)
        // remove drops a record by its id.
        store.remove("b")
        assertEquals(listOf("a"), store.records.first().map { it.id })
    }

    @Test
    fun testFeaturesSwitchIsKept() = runBlocking {
        val store = TestFeatures(context)
        // The switch reads false before anything is set.
        assertFalse(store.enabled.first())
        store.set(true)
        assertTrue(store.enabled.first())
    }
}
