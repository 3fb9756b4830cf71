/*
 * The app's start: MainActivity opens on Home with its background work scheduled and no crash
 * logged, and each tab opens its top-level screen; a new install opens on onboarding and, once set
 * up, on Home.
 */
package com.gallavo.app

import android.graphics.Bitmap
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.performClick
import androidx.work.WorkInfo
import androidx.work.WorkManager
import com.gallavo.app.data.diagnostics.CrashLog
import com.gallavo.stubs.StandInCamera
import org.junit.Assert.assertEquals
import org.junit.Test

private const val HOME = "Nothing needs your attention right now."

class AppStartTest : AppJobs() {
    @Test
    fun opensEachTopLevelScreenFromHome() {
        waitFor(HOME)
        tab("Items")
        waitFor("Search items, locations, categories...")
        // The phone's camera sees a blank wall.
        StandInCamera.show(Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888))
        tab("Scan")
        waitFor("A barcode, or a location's QR label")
        tab("Locations")
        waitFor("No locations yet. Add your sites, rooms and containers to know where everything is.")
        tab("Settings")
        waitFor("Account & Licence")
        tab("Home")
        waitFor(HOME)
        // GallavoApplication's start-up scheduled the alert sweep and the backup checks, unharmed.
        val work = WorkManager.getInstance(app)
        for (name in listOf("pv_alert_sweep", "pv_check_backups")) {
            assertEquals(name, WorkInfo.State.ENQUEUED, work.getWorkInfosForUniqueWork(name).get().single().state)
        }
        assertEquals(emptyList<CrashLog.Report>(), CrashLog.reports(app))
    }
}

class NewInstallTest : AppJobs() {
    override val newInstall = true

    @Test
    fun opensOnOnboardingThenHome() {
        waitFor("Welcome to Gallavo")
        while (compose.onAllNodesWithText("Next").fetchSemanticsNodes().isNotEmpty()) compose.onNodeWithText("Next").performClick()
        compose.onNodeWithText("Start").performClick()
        waitFor(HOME)
        compose.activityRule.scenario.recreate()
        waitFor(HOME)
    }
}
