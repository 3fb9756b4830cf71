/*
 * The alert sweep run by WorkManager: an item expiring inside the window is announced on the
 * expiry channel, once; low stock waits for Pro; several alerts of a kind come under a summary, or
 * as one digest when the user chose it.
 */
package com.gallavo.app.data.alerts

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import com.gallavo.app.data.WorkApp
import com.gallavo.app.data.awaitFirstRun
import com.gallavo.app.data.runOnce
import com.gallavo.app.data.security.IntentToken
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.startWorkManager
import com.gallavo.app.domain.model.AlertKind
import com.gallavo.app.domain.model.AlertSettings
import com.gallavo.app.domain.model.DueAlert
import java.time.LocalDate
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
class AlertWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as WorkApp
    private val today = LocalDate.now().toEpochDay()
    private val manager get() = app.getSystemService(NotificationManager::class.java)!!
    private val notifications get() = shadowOf(manager).allNotifications

    @Before
    fun start() = runBlocking {
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.alertStore.edit { it.clear() }
        AlertNotifier.createChannels(app)
        startWorkManager(app)
    }

    private fun item(name: String, quantity: Double = 3.0, expiry: Long? = null, minUnits: Double? = null) =
        ItemEntity(id = "", name = name, categoryKey = "food", quantity = quantity, expiryDate = expiry, minUnits = minUnits, createdAt = 0, updatedAt = 0)

    private fun Notification.title() = extras.getCharSequence(Notification.EXTRA_TITLE).toString()

    @Test
    fun anItemExpiringInsideTheWindowPostsAnExpiryNotificationOnce() = runBlocking {
        app.deps.items().create(item("Tinned Peaches", expiry = today + 5))
        app.deps.items().create(item("White Rice", expiry = today + 200))
        app.deps.items().create(item("Lamp Oil", quantity = 0.0, minUnits = 2.0))
        AlertScheduler.schedule(app)
        awaitFirstRun(app, "pv_alert_sweep")

        // Only the peaches: the rice is outside the 30-day window, and low stock is Pro.
        val n = notifications.single()
        assertEquals("expiry", n.channelId)
        assertEquals("Expiring soon", n.title())
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Your 3× Tinned Peaches will expire within"))
        // A tap opens the app on expiring items, with the token that marks the app's own intents.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals("Expiry", open.getStringExtra(AlertNotifier.EXTRA_OPEN))
        assertTrue(IntentToken.valid(app, open))

        // A second sweep tells nothing already told.
        manager.cancelAll()
        runOnce<AlertWorker>(app)
        assertEquals(0, notifications.size)
    }

    @Test
    fun severalAlertsComeUnderASummaryOrAsOneDigest() {
        val alerts = listOf("Tinned Peaches", "Lentils", "Oats").mapIndexed { i, name ->
            DueAlert(AlertKind.Expiry, listOf("$i"), name, 1.0, today + i, i.toLong(), null, "Expiry:$name:${today + i}:soon")
        }
        AlertNotifier.post(app, alerts, AlertSettings())
        assertEquals(4, notifications.size)
        assertEquals("You have 3 items expiring within 30 days.", notifications.single { it.flags and Notification.FLAG_GROUP_SUMMARY != 0 }.title())

        manager.cancelAll()
        AlertNotifier.post(app, alerts, AlertSettings(dailyDigest = true))
        assertEquals("Today: 3 expiring.", notifications.single().title())
    }
}
