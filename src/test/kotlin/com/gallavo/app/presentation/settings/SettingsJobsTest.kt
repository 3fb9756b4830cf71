/*
 * The settings rules and branches under the jobs that SettingsAppJobsTest does from the app's start,
 * through their screens and view models on the real database, stores and stand-in servers: the
 * lock set-up refusing two different PINs, with its timing and screenshot block; the licence key
 * formatted as typed, nothing restored, an offline code refused and the plan left Free; the admin
 * phrase kept out of recent searches and wrong admin PINs locking the gate out; the Knowledge
 * Centre leading to pages that navigation knows; What's New, crash reports, Local Settings, the
 * connection test with Offline Mode and the update check.
 */
package com.gallavo.app.presentation.settings

import android.app.Application
import android.content.ComponentName
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.ui.test.hasSetTextAction
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import androidx.compose.ui.test.performTextClearance
import androidx.compose.ui.test.performTextInput
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.diagnostics.CrashLog
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.licence.LicenceResult
import com.gallavo.app.data.net.Http
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.data.security.LockSettings
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.update.UpdateCheck
import com.gallavo.app.data.update.UpdateRepository
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.presentation.common.ToastHost
import com.gallavo.app.presentation.licence.LicenceViewModel
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.navigation.APP_SCREENS
import com.gallavo.app.presentation.navigation.SETTINGS_PAGES
import com.gallavo.stubs.AndroidKeyStoreProvider
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runner.RunWith
import org.junit.runners.model.Statement
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Screens run under the Compose rule, and view models sit on the real database and stores. The
 * servers that StandIns starts answer the licence, look-up, connection and update calls.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsJobsTest {
    /**
     * This rule is not annotated itself. It runs inside the chain below, after the host activity
     * has been registered.
     */
    private val compose = createComposeRule()

    /** The manifest does not declare ui-test's host activity, so it is registered here first. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                // The outer rule runs first, so the shadow package manager knows ComponentActivity
                // before the Compose rule launches it.
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)
    private val context = RuntimeEnvironment.getApplication()
    private val profiles = ProfileStore(context)
    private val display = DisplaySettingsStore(context)
    private lateinit var vault: KeystoreVault
    private lateinit var db: GallavoDatabase
    private lateinit var lock: AppLock

    @Before
    fun open() = runBlocking {
        AndroidKeyStoreProvider.install()
        // This starts the servers that the licence, Local Settings, connection and update tests
        // reach.
        StandIns.start()
        vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        lock = AppLock(context, vault)
        // Clearing the lock means each test starts without a PIN or lock settings.
        lock.clear()
        profiles.update { com.gallavo.app.domain.model.AppProfile() }
        // Http.offline is a process-wide flag that the connection test turns on. Resetting it here
        // keeps a failure in that test from leaving later tests offline.
        Http.offline = false
    }

    @After
    fun close() = db.close()

    /**
     * Each call builds a new item repository, photo store and stats recorder, but it passes the
     * shared lock so the assertions read the same lock.
     */
    private fun prefs() = PrefsViewModel(profiles, display, lock, com.gallavo.app.data.repository.ItemRepository(db, photos()), stats())
    private fun photos() = com.gallavo.app.data.photos.PhotoStore(context, vault, NoOcr, com.gallavo.app.data.barcode.ScanStore(context))
    private fun stats() = com.gallavo.app.data.stats.UsageStatsRecorder(db, profiles)

    /**
     * Each check first idles the main looper. The wait gives up after 10,000 ms.
     */
    private fun waitFor(what: String, cond: () -> Boolean) = compose.waitUntil(what, 10_000) {
        shadowOf(Looper.getMainLooper()).idle(); cond()
    }

    private fun tap(text: String) {
        val node = compose.onNodeWithText(text)
        // performScrollTo throws for a node that is not inside a scrollable container. That
        // failure is ignored, and the click still happens.
        runCatching { node.performScrollTo() }
        node.performClick()
    }

    @Test
    fun theAppLockIsSetWithItsPinTimingAndScreenshotBlock() {
        val vm = prefs()
        // LocalAppLock supplies the same lock that the assertions read.
        compose.setContent { CompositionLocalProvider(LocalAppLock provides lock) { LockSetupScreen({}, vm) } }
        tap("Lock with")
        tap("PIN")
        // The text fields are found by their order: [0] is the PIN and [1] is the confirmation.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("1234")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("1243")
        compose.onNodeWithText("The two PINs are different.").assertExists()
        tap("Set PIN")
        // With the two PINs different, Set PIN leaves the method at "none".
        assertEquals("none", lock.settings.value.method)
        // The confirmation is cleared before retyping, so it becomes "1234" and not "12431234".
        compose.onAllNodes(hasSetTextAction())[1].performTextClearance()
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("1234")
        tap("Set PIN")
        waitFor("the PIN lock") { lock.settings.value.enabled }
        assertTrue(lock.matches("1234"))
        tap("When it locks")
        tap("After 5 minutes")
        compose.onNodeWithContentDescription("Block screenshots").performClick()
        // The whole LockSettings value is expected: the method, the chosen timing, and true after
        // the screenshot toggle.
        waitFor("the settings") { lock.settings.value == LockSettings("pin", "After 5 minutes", true) }
    }

    @Test
    fun aKeyIsRefusedByTheLicenceServiceAndThePlanStaysFree() = runBlocking {
        val licence = LicenceRepository(
            context, vault, profiles, LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(context),
            LicenceModule_ProvideBillingFactory.provideBilling(context), SampleMode(context),
        )
        val vm = LicenceViewModel(licence, display)
        compose.setContent { AccountSettings({}, vm) }
        // This ad text shows that the screen starts on the Free plan.
        compose.onNodeWithText("Shown on Free. Pro can turn them off or keep them on chosen screens.").assertExists()
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("abcd efgh jklm")
        // The typed text "abcd efgh jklm" is shown as PROV-ABCD-EFGH-JKLM: upper-cased, with
        // spaces turned into dashes and a prefix added.
        compose.onNodeWithText("PROV-ABCD-EFGH-JKLM").assertExists()
        tap("Restore purchases")
        waitFor("the restore") { vm.result != null }
        compose.onNodeWithText("No purchase was found to restore. Enter your licence key, or activate without internet.").assertExists()
        // OK dismisses the restore result before the offline path is opened.
        tap("OK")
        tap("Activate without internet")
        // The offline path shows this repository's device code.
        compose.onNodeWithText(licence.deviceCode).assertExists()
        // The second text field takes the offline activation code, and this code is refused as
        // unreadable.
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("gallavo:licence:AAAA")
        tap("Activate with code")
        waitFor("the code") { vm.result != null }
        assertEquals(LicenceResult.Problem("This licence code couldn't be read."), vm.result)
        assertEquals(Plan.FREE, licence.licencePlan.first())
        // With no licence stored, verifyNow and transferOut both return the same Problem.
        assertEquals(LicenceResult.Problem("There is no licence on this phone."), licence.verifyNow())
        assertEquals(LicenceResult.Problem("There is no licence on this phone."), licence.transferOut())
    }

    @Test
    fun theAdminPhraseIsKeptOutOfRecentsAndWrongPinsLockTheGateOut() {
        // Spaces around the phrase are ignored.
        assertTrue(AdminGate.isPhrase("  Gallavo Admin Dashboard "))
        // A partly typed phrase is already kept out of recent searches.
        assertTrue(AdminGate.keepOutOfRecents("gallavo adm"))
        // After three wrong tries, the fourth returns Wrong(1) and the fifth locks the gate for
        // 30_000.
        repeat(3) { AdminGate.tryPin(context, "0000000") }
        assertEquals(AdminGate.Attempt.Wrong(1), AdminGate.tryPin(context, "0000000"))
        assertEquals(AdminGate.Attempt.LockedOut(30_000), AdminGate.tryPin(context, "0000000"))
        // While the gate is locked out, even AdminGate.PIN is answered with LockedOut.
        assertTrue(AdminGate.tryPin(context, AdminGate.PIN) is AdminGate.Attempt.LockedOut)
    }

    @Test
    fun everyKnowledgeLinkLeadsToAPageNavigationKnows() {
        val kb = KnowledgeStore.load(context)
        // Every page and screen that the knowledge base names must be a route known to navigation.
        assertTrue(kb.pages.all { it in SETTINGS_PAGES } && kb.screens.all { it in APP_SCREENS })
        for (t in kb.all) for (b in t.body) if (b is KbBlock.Links) for ((_, target) in b.links) {
            // A target such as "set:network" splits into kind "set" and key "network".
            val (kind, key) = target.split(':')
            // "set" keys must be knowledge pages and "screen" keys must be knowledge screens,
            // while any other kind passes unchecked.
            assertTrue(target, when (kind) { "set" -> key in kb.pages; "screen" -> key in kb.screens; else -> true })
        }
    }

    @Test
    fun theKnowledgeCentreOpensATopicAndItsLinks() {
        var page: String? = null
        // The third callback records the settings page that the screen asks to open.
        compose.setContent { KnowledgeCentreScreen({}, {}, { page = it }) }
        tap("Offline Mode and what leaves your phone")
        tap("Network & Privacy")
        // Opening the topic and then its "Network & Privacy" link asks for the "network" page.
        assertEquals("network", page)
    }

    @Test
    fun whatsNewAndCrashReportsShowWhatTheyKeep() {
        // The line joins the version, the change count and a change with middle dots.
        assertEquals("0.2.65 \u00b7 3 changes \u00b7 Delete all data", latestUpdateLine())
        val before = Thread.getDefaultUncaughtExceptionHandler()
        // A no-op default handler keeps the thrown exception away from the runner's handler while
        // CrashLog is installed.
        Thread.setDefaultUncaughtExceptionHandler { _, _ -> }
        CrashLog.install(context)
        // join() waits for the thread to die, so its crash is recorded before the screen reads it.
        Thread { throw IllegalStateException("boom") }.apply { start(); join() }
        // The previous handler is put back, so later tests run with the handler they had.
        Thread.setDefaultUncaughtExceptionHandler(before)
        compose.setContent { CrashReportsScreen {} }
        // The crash is listed by its "class: message" title.
        tap("java.lang.IllegalStateException: boom")
        tap("Delete")
        compose.onNodeWithText("No crashes saved.").assertExists()
    }

    @Test
    fun localSettingsFindTheTownAndItsClimate() = runBlocking {
        profiles.update { it.copy(region = "Australia") }
        // An empty LocalData means the form starts blank.
        LocalStore(context).save(com.gallavo.app.domain.model.LocalData())
        val vm = LocalSettingsViewModel(LocalStore(context), profiles)
        compose.setContent { LocalSettingsScreen({}, vm) }
        waitFor("the form") { vm.data.value != null }
        // Field [0] is the town and field [1] is the state.
        compose.onAllNodes(hasSetTextAction())[0].performTextInput("Hobart")
        compose.onAllNodes(hasSetTextAction())[1].performTextInput("Tasmania")
        tap("Look up")
        waitFor("the look-up") { vm.message != null }
        assertEquals("Found Hobart, Tasmania. Its climate is saved.", vm.message)
        // The latitude is kept as the string "-42.88". The climate rows, such as Summer, show once
        // it is saved.
        waitFor("the climate") { vm.data.value?.lat == "-42.88" }
        compose.onNodeWithText("Summer").assertExists()
        // Unit makes the runBlocking result Unit, so the test method returns void as JUnit
        // requires.
        Unit
    }

    @Test
    fun theConnectionTestGoesThroughOfflineMode() {
        val vm = prefs()
        compose.setContent { ToastHost { NetworkScreen({}, vm) } }
        waitFor("the profile") { vm.profile.value != null }
        tap("Test internet connection")
        // The match uses a substring, so "Connected" is found even when the message carries more
        // text.
        waitFor("the ping") { compose.onAllNodesWithText("Connected", substring = true).fetchSemanticsNodes().isNotEmpty() }
        compose.onNodeWithContentDescription("Offline Mode").performClick()
        waitFor("Offline Mode") { vm.profile.value?.offlineMode == true }
        // The HTTP layer's flag is set directly for the second test, alongside the profile switch
        // turned on above.
        Http.offline = true
        tap("Test internet connection")
        waitFor("the refusal") { compose.onAllNodesWithText("Offline Mode is on: nothing left the phone.").fetchSemanticsNodes().isNotEmpty() }
        Http.offline = false
    }

    @Test
    fun checkNowFindsTheNewVersionUnlessOffline() = runBlocking {
        val vm = UpdatesViewModel(UpdateRepository(context, profiles))
        vm.check()
        waitFor("the check") { vm.result != null }
        // The update server offers a newer version, so the result is Available.
        assertEquals("0.2.66", (vm.result as UpdateCheck.Available).latest.versionName)
        profiles.update { it.copy(offlineMode = true) }
        vm.check()
        // With offlineMode on in the profile, the same check reports Offline.
        waitFor("the offline check") { vm.result == UpdateCheck.Offline }
    }

    private object NoOcr : com.gallavo.app.data.ocr.OcrEngine {
        /**
         * The photo store here never needs text from pictures, so no lines are returned.
         */
        override suspend fun read(bitmap: android.graphics.Bitmap) = emptyList<String>()
    }
}
