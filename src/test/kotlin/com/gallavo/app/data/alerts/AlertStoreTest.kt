/*
 * AlertStore keeps the notification settings and the permission-asked count, and clear brings
 * back the defaults.
 */
package com.gallavo.app.data.alerts

import com.gallavo.app.domain.model.AlertSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AlertStoreTest {
    /**
     * markAsked runs twice and asked then reads 2, so each call adds one to a count; clear has to
     * reset both that count and the settings.
     */
    @Test
    fun keepsSettingsAndAskedUntilCleared() = runBlocking {
        val store = AlertStore(RuntimeEnvironment.getApplication())
        // update takes a transform of the current settings; the first assert compares the whole
        // AlertSettings, so every field but the two changed here must keep its default.
        store.update { it.copy(expiryOn = false, expiryWindow = 60) }
        store.markAsked()
        store.markAsked()
        assertEquals(AlertSettings(expiryOn = false, expiryWindow = 60), store.settings.first())
        assertEquals(2, store.asked.first())
        store.clear()
        assertEquals(AlertSettings(), store.settings.first())
        assertEquals(0, store.asked.first())
    }
}
