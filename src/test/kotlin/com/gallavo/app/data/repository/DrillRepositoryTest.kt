/*
 * The Daily Drill and the usage statistics it counts in, against the real database: the day's
 * question is the same all day and its answer is right where the stores say; answering keeps the
 * streak and counts in the statistics (only with usage analytics on), whose sessions and time
 * follow the start/stop rules.
 */
package com.gallavo.app.data.repository

import android.graphics.Bitmap
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.util.Fmt
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrillRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    private val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    private val items = ItemRepository(db, PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context)))
    private val locations = LocationRepository(db, items)
    private val profiles = ProfileStore(context)
    private val stats = UsageStatsRecorder(db, profiles)
    private val supply = SupplyRepository(items, HouseholdRepository(db), DisplaySettingsStore(context), LocalStore(context), profiles)
    private val drill = DrillRepository(db, supply, locations, stats)

    @After
    fun close() = runBlocking {
        profiles.update { AppProfile() }
        db.close()
    }

    @Test
    fun whereIsItStored() = runBlocking {
        profiles.update { it.copy(usageAnalytics = true) }
        val home = locations.add(null, LocType.Site, "Home", "📍")
        val rooms = listOf("Kitchen", "Laundry", "Garage").map { locations.add(home.id, LocType.Room, it, "🚪") }
        val tubs = rooms.map { locations.add(it.id, LocType.Container, "Tub", "📦") }
        locations.add(home.id, LocType.Room, "Bedroom", "🚪")
        items.create(ItemEntity(id = "", name = "Torch", categoryKey = "electronics", quantity = 1.0, locationId = tubs[1].id, createdAt = 0, updatedAt = 0))

        val q = drill.question(day = 100)!!
        assertEquals(q, drill.question(day = 100))
        assertEquals("Where is Torch stored?", q.text)
        // Only rooms that hold a container are offered, and the right one is the laundry.
        assertEquals(setOf("Kitchen", "Laundry", "Garage"), q.choices.toSet())
        assertEquals("Laundry", q.choices[q.answer])
        assertEquals("Home › Laundry", q.notes[q.answer])

        assertTrue(drill.answer(q, q.answer))
        assertFalse(drill.answer(q.copy(day = 101), (q.answer + 1) % 3))
        drill.answer(q.copy(day = 103), q.answer)
        val today = Fmt.today()
        drill.answer(q.copy(day = today - 1), q.answer)
        drill.answer(q.copy(day = today), q.answer)
        assertEquals(2, drill.streak.first())
        val counted = withTimeout(5_000) { stats.snapshot.first { it[UsageStats.DRILL_ANSWERED] == 5L } }
        assertEquals(4L, counted[UsageStats.DRILL_CORRECT])
    }

    @Test
    fun sessionsAndTime() = runBlocking {
        profiles.update { it.copy(usageAnalytics = true) }
        val t = 1_000_000_000_000L
        stats.start(t)
        // A 15-hour period counts as 12 hours; a start 20 minutes later is the same session.
        stats.stop(t + 15 * 3_600_000L)
        stats.start(t + 15 * 3_600_000L + 20 * 60_000L)
        stats.stop(t + 15 * 3_600_000L + 50 * 60_000L)
        // The time and the session are written apart, in the background: both are waited for.
        withTimeout(5_000) { stats.snapshot.first { it[UsageStats.TIME_MS] == 12 * 3_600_000L + 30 * 60_000L && it[UsageStats.SESSIONS] == 1L } }
        // With usage analytics off nothing more is written.
        profiles.update { it.copy(usageAnalytics = false) }
        stats.count(UsageStats.SEARCHES)
        stats.clear()
        assertTrue(stats.snapshot.first().stats.isEmpty())
    }
}
