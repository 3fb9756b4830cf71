/*
 * The automatic recall check run by WorkManager against the stand-in recall feeds: a recalled item
 * is matched, stored and announced, and a feed that is down is recorded as failed while the others
 * still count. Also the rules the check rests on: recalls kept between checks (the feeds are only
 * asked for what is new), the failed feed's window left where it was, and a match told only once.
 */
package com.gallavo.app.data.recalls

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import com.gallavo.app.data.WorkApp
import com.gallavo.app.data.awaitFirstRun
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.domain.model.RecallSource
import com.gallavo.stubs.servers.StandIns
import java.time.LocalDate
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = WorkApp::class)
class RecallWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as WorkApp
    private val repo get() = app.deps.recalls()
    private val today = LocalDate.now().toEpochDay()
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    @Before
    fun start() = runBlocking {
        StandIns.start()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.recallPrefs.edit { it.clear() }
        app.deps.profiles.update { it.copy(region = "", offlineMode = false) }
        startWorkManager(app)
    }

    @After
    fun up() = StandIns.up()

    private fun item(name: String, barcode: String?) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = 2.0, barcode = barcode, createdAt = 0, updatedAt = 0)

    @Test
    fun aCheckStoresTheMatchesAndRecordsTheFeedThatIsDown() = runBlocking {
        val hummus = app.deps.items().create(item("Chickpea Hummus", "9312345678907"))
        app.deps.items().create(item("Baked Beans", "9300000000017"))
        StandIns.down("api.fda.gov")
        repo.setAuto(true, 1, "weeks")
        awaitFirstRun(app, "pv_recall_check")

        val state = repo.state.first()
        val match = state.matches!!.single()
        assertEquals("FSANZ:https://www.foodstandards.gov.au/food-recalls/recalls/coastal-pantry-chickpea-hummus", match.recall.id)
        assertEquals(listOf(hummus.id), match.itemIds)
        assertEquals(setOf("FDA"), state.failed)
        val prefs = app.recallPrefs.data.first()
        assertEquals(today, prefs[RecallRepository.K.fetched(RecallSource.Fsanz)])
        assertEquals(today, prefs[RecallRepository.K.fetched(RecallSource.Fsa)])
        assertNull(prefs[RecallRepository.K.fetched(RecallSource.Fda)])

        val n = notifications.single()
        assertEquals("recalls", n.channelId)
        assertEquals("Chickpea Hummus may be recalled. Tap to see the notice.", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    }

    @Test
    fun recallsAreKeptBetweenChecksAndEachMatchIsToldOnce() = runBlocking {
        app.deps.items().create(item("Prairie Mills Creamy Peanut Butter", null))
        assertEquals(listOf("Prairie Mills Creamy Peanut Butter"), repo.check())
        // Every feed down: nothing new comes, the recalls already had still match and nothing new is told.
        StandIns.down("api.fda.gov", "data.food.gov.uk", "www.foodstandards.gov.au")
        assertEquals(emptyList<String>(), repo.check())
        val state = repo.state.first()
        assertEquals("FDA:F-0412-2027", state.matches!!.single().recall.id)
        assertEquals(setOf("FDA", "FSA", "FSANZ"), state.failed)
    }
}
