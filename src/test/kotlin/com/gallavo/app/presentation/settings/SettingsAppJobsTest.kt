/*
 * The settings jobs from the app's start, as a user does them from the Settings tab: every
 * settings page reached and left; a PIN set in App Lock that locks the app when it next opens and
 * opens it only with that PIN; a licence key refused through the licence stand-in with the app's
 * message, the plan staying Free; accessibility and notification choices shown again after the
 * app is closed and opened; the Admin Dashboard reached only with its phrase in Items search and
 * its PIN, its pages opened from it, and hidden again when it is locked.
 */
package com.gallavo.app.presentation.settings

import androidx.compose.ui.test.assertIsOn
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onLast
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performImeAction
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ActivityScenario
import com.gallavo.app.AppJobs
import com.gallavo.app.BuildConfig
import com.gallavo.app.MainActivity
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.AccessSettings
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

private const val HOME = "Nothing needs your attention right now."

class SettingsAppJobsTest : AppJobs() {
    /** The Settings tab's own line, gone while one of its pages shows. */
    private val root = "Gallavo ${BuildConfig.VERSION_NAME}"

    private fun shows(text: String) = compose.onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

    /** Taps [text] once it shows, scrolled into view. */
    private fun tap(text: String) {
        waitFor(text)
        val node = compose.onAllNodesWithText(text).onLast()
        runCatching { node.performScrollTo() }
        node.performClick()
        compose.waitForIdle()
    }

    private fun back() = compose.onNodeWithContentDescription("Back").performClick()

    /** Lets the app run until [text] has gone. */
    private fun gone(text: String) = compose.waitUntil("\"$text\" gone", 10_000) { !shows(text) }

    /** Lets the app run, its clock too (a keypad checks a PIN after a pause), until [text] shows. */
    private fun after(text: String) = compose.waitUntil("\"$text\" shown", 10_000) { shows(text) }

    /** The app as [restart] opened it again. */
    private var reopened: ActivityScenario<MainActivity>? = null

    /** Closes the app and opens it again; the display settings held in memory go with it, as on a new start. */
    private fun restart() {
        compose.activityRule.scenario.close()
        Access::class.java.getDeclaredField("loaded").apply { isAccessible = true }.setBoolean(null, false)
        reopened = ActivityScenario.launch(MainActivity::class.java)
    }

    /** The lock's and the alerts' stores outlive the app in this JVM: they are put back for the next test. */
    @After
    fun putBack() = runBlocking {
        (reopened ?: compose.activityRule.scenario).onActivity { runBlocking { it.appLock.clear() } }
        reopened?.close()
        AlertStore(app).clear()
        Access.update(app) { AccessSettings() }
        Unit
    }

    @Test
    fun everySettingsPageOpensFromTheSettingsTab() {
        waitFor(HOME)
        tab("Settings")
        // Each row, and the title of the page it opens.
        listOf("Account & Licence" to "Account & Licence", "App Lock" to "App Lock", "Notifications" to "Notifications",
            "Accessibility" to "Accessibility", "Scanning & OCR" to "Scanning & OCR", "Experience Level" to "Field Tiers",
            "Local Settings" to "Local Settings", "Network & Privacy" to "Network & Privacy", "Backup & Sync" to "Backup & Sync",
            "Knowledge Centre" to "Knowledge Centre", "What's New" to "What's New", "User Stats" to "User Stats",
            "Updates" to "Updates", "Self-check" to "Self-check", "Database upgrade log" to "Database Upgrade Log",
            "Crash reports" to "Crash reports", "Delete all data" to "Delete all data",
        ).forEach { (row, title) ->
            tap(row)
            gone(root)
            waitFor(title)
            // The Knowledge Centre's header keeps its two counts apart.
            if (row == "Knowledge Centre") waitForPart(" articles \u00b7 ")
            back()
            waitFor(root)
        }
    }

    @Test
    fun aPinLocksTheAppAndOnlyItOpensIt() {
        tab("Settings")
        tap("App Lock")
        tap("Lock with")
        tap("PIN")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("2580")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("2580")
        tap("Set PIN")
        waitFor("The app asks for your PIN when it opens")
        restart()
        waitFor("Enter your PIN")
        "1111".forEach { tap(it.toString()) }
        after("Incorrect PIN \u2014 try again")
        "2580".forEach { tap(it.toString()) }
        gone("Enter your PIN")
    }

    @Test
    fun aLicenceKeyIsRefusedAndThePlanStaysFree() {
        tab("Settings")
        tap("Account & Licence")
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("abcd efgh jklm")
        tap("Activate")
        waitFor("This licence key is not recognised, so it can't be activated.", 30)
        tap("OK")
        assertEquals(Plan.FREE, runBlocking { compose.activity.licence.licencePlan.first() })
    }

    @Test
    fun accessibilityAndNotificationChoicesAreKeptAfterARestart() {
        fun open(page: String) {
            tab("Settings")
            tap(page)
            gone(root)
        }
        open("Accessibility")
        compose.onNodeWithContentDescription("Reduce Motion").performScrollTo().performClick()
        tap("Display Mode")
        tap("Increased Contrast")
        back()
        tap("Notifications")
        tap("Delivery")
        tap("Daily digest")
        waitFor("Daily digest")
        restart()
        waitFor(HOME)
        open("Accessibility")
        compose.onNodeWithContentDescription("Reduce Motion").assertIsOn()
        assertTrue(shows("Increased Contrast"))
        back()
        tap("Notifications")
        waitFor("Daily digest")
    }

    @Test
    fun theAdminDashboardOpensOnlyWithItsPhraseAndPin() {
        tab("Settings")
        waitFor("Account & Licence")
        assertTrue(!shows("Admin Dashboard"))
        tab("Items")
        tap("Search items, locations, categories...")
        // Searching for less than the phrase stays a search; the whole phrase opens the PIN screen.
        val field = compose.onNode(hasSetTextAction())
        field.performTextInput("gallavo admin")
        field.performImeAction()
        compose.waitForIdle()
        assertTrue(!shows("Enter the PIN"))
        field.performTextInput(" dashboard")
        field.performImeAction()
        waitFor("Enter the PIN")
        "1111111".forEach { tap(it.toString()) }
        after("Incorrect PIN")
        AdminGate.PIN.forEach { tap(it.toString()) }
        after("Testing tools")
        // Settings now lists the dashboard, whose pages open from it; locking it hides it again.
        tab("Settings")
        waitFor(root)
        tap("Admin Dashboard")
        for (page in listOf("Emoji", "Item Fields Review", "Saved Barcodes", "App Size")) {
            tap(page)
            gone("Testing tools")
            back()
            waitFor("Testing tools")
        }
        tap("Lock Admin Dashboard")
        waitFor(root)
        assertTrue(!shows("Admin Dashboard"))
    }
}
