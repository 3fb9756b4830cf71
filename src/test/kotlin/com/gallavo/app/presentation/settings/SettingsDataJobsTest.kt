/*
 * The settings jobs that work on the app's data, through their view models on the real database
 * and stores: simulated notifications, App Size, the OCR engine test and scanning switches, saved
 * barcodes, User Stats, where ads show, the item-field tier, the admin tools and Delete all data.
 */
package com.gallavo.app.presentation.settings

import android.Manifest
import android.app.NotificationManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Looper
import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.barcode.BarcodeProductEntity
import com.gallavo.app.data.barcode.BarcodeRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.export.ExportPresetStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.HouseholdRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleLoader
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.data.security.KeystoreVault
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory
import com.gallavo.app.domain.licence.LicenceStatus
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.presentation.common.Toaster
import com.gallavo.app.presentation.licence.LicenceViewModel
import com.gallavo.stubs.AndroidKeyStoreProvider
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Assert.fail
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * Each test builds the view models it checks directly, over the real encrypted database and
 * stores, then polls their observable state instead of driving a screen. The fixture in open()
 * resets the profile, scan and alert stores so that settings from an earlier test do not carry
 * over.
 */
@RunWith(RobolectricTestRunner::class)
class SettingsDataJobsTest {
    private val context = RuntimeEnvironment.getApplication()
    private val profiles = ProfileStore(context)
    private val display = DisplaySettingsStore(context)
    private val scans = ScanStore(context)
    private val alerts = AlertStore(context)
    /**
     * These wait for open(), because the vault can only be made once the keystore provider is
     * installed, and the database, photo store and repository are all built from the vault.
     */
    private lateinit var vault: KeystoreVault
    private lateinit var db: GallavoDatabase
    private lateinit var photos: PhotoStore
    private lateinit var repo: ItemRepository

    /** Reads every picture as one line. */
    private val ocr = object : OcrEngine {
        // A 40×30 picture reads as the single line "40x30", so a test can tell that the decoded
        // image, at its real size, reached the engine.
        override suspend fun read(bitmap: Bitmap) = listOf("${bitmap.width}x${bitmap.height}")
    }

    @Before
    fun open() = runBlocking {
        // This runs before provideVault so that the "AndroidKeyStore" name, which the host JVM
        // lacks, resolves when the vault is made. install() also replaces a copy that another
        // Robolectric sandbox registered.
        AndroidKeyStoreProvider.install()
        vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        // The order follows the dependencies: the photo store needs the vault, the fake engine and
        // the scan store, and the repository needs both the database and the photo store.
        photos = PhotoStore(context, vault, ocr, scans)
        repo = ItemRepository(db, photos)
        // This resets the profile to AppProfile(), so consent, onboarding and the name all start
        // from their defaults in every test.
        profiles.update { AppProfile() }
        scans.clear()
        alerts.clear()
    }

    @After
    fun close() {
        // Cancelling first stops the collectors that watch() started, so none of them keeps
        // reading after the database closes.
        watching.cancel()
        db.close()
    }

    /** Keeps [flow] collected, as a screen would. */
    private fun watch(flow: Flow<*>) {
        // The view model's flow is collected for as long as the test runs, and the collectors are
        // cancelled together in close().
        watching.launch { flow.collect {} }
    }
    /**
     * Dispatchers.Default runs the collectors off the test thread, which is blocked in until()
     * while it polls.
     */
    private val watching = CoroutineScope(Dispatchers.Default)

    /** Runs the main looper until [cond] holds. */
    private fun until(what: String, cond: () -> Boolean) {
        // Each of the up to 500 rounds idles the main looper so that posted work runs, checks the
        // condition, and then sleeps 10 ms. This gives roughly five seconds before the test fails
        // with the reason text.
        repeat(500) {
            shadowOf(Looper.getMainLooper()).idle()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("never: $what")
    }

    /**
     * The call blocks until the item is stored, so the next view model or assertion sees it. Every
     * item goes into category "food", which is where the user stats test gets its count of one.
     */
    private fun add(name: String, barcode: String? = null) = runBlocking(Dispatchers.IO) {
        repo.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 2.0, barcode = barcode, createdAt = 0, updatedAt = 0))
    }

    /**
     * Each call makes a separate repository over the same vault and profile store. The admin test
     * keeps its instance so it can read the licence state after Delete all data.
     */
    private fun licence() = LicenceRepository(
        context, vault, profiles, LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(context),
        LicenceModule_ProvideBillingFactory.provideBilling(context), SampleMode(context),
    )

    @Test
    fun aSimulatedNotificationIsPostedWithRealItems() {
        val vm = NotifySimViewModel(context, repo, alerts)
        vm.post(NotifySim.Kind.ExpirySoon)
        // POST_NOTIFICATIONS has not been granted yet, so the post is refused with the "turn them
        // on" message.
        until("the refusal") { vm.message.value != null }
        assertEquals("Notifications are off for Gallavo. Turn them on, then try again.", vm.message.value)
        shadowOf(context).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        // The alert channels are created after the permission is granted, so that later posts have
        // a channel to go to.
        AlertNotifier.createChannels(context)
        vm.post(NotifySim.Kind.ExpirySoon)
        // With permission but an empty database, the post is refused again, this time for lack of
        // items.
        until("the empty list") { vm.message.value?.startsWith("There are no items") == true }
        // Once one item is stored, DigestMany posts. The shadow NotificationManager then holds at
        // least one notification.
        add("Long-life Milk")
        vm.post(NotifySim.Kind.DigestMany)
        until("the post") { vm.message.value == "Posted: Daily digest: several" }
        val manager = context.getSystemService(NotificationManager::class.java)
        assertTrue(shadowOf(manager).allNotifications.isNotEmpty())
    }

    @Test
    fun appSizeShowsThePartsOfTheInstallFileAndWhatIsInOne() {
        val vm = AppSizeViewModel(context)
        until("the parts") { vm.parts != null }
        val parts = vm.parts!!
        // The parts must be non-empty and ordered largest first. zipWithNext checks each
        // neighbouring pair, so byte sizes 900, 400, 400 pass but 400, 900 fails.
        assertTrue(parts.toString(), parts.isNotEmpty() && parts.zipWithNext().all { (a, b) -> a.bytes >= b.bytes })
        vm.look(parts.first())
        until("the pieces") { vm.pieces != null }
        // The pieces of the opened part must add up to exactly that part's byte count.
        assertEquals(parts.first().bytes, vm.pieces!!.sumOf { it.bytes })
        vm.close()
        assertEquals(null, vm.open)
    }

    @Test
    fun theEngineTestReadsASamplePhotoAndTheSwitchesAreKept() {
        val vm = ScanSettingsViewModel(scans, ocr, photos)
        vm.setAutoTorch(true)
        vm.setOcrPhotos(false)
        // The view model's own flows show both switches before anything else is checked.
        until("the switches") { vm.autoTorch.value && !vm.ocrPhotos.value }
        // Reading the torch flag back from ScanStore shows that the choice is stored and not only
        // shown.
        assertTrue(runBlocking { scans.torch.first() })
        val file = File(context.cacheDir, "sample.png")
        // A 40×30 PNG is written to the cache, so the fake engine should read back "40x30".
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        vm.startTest()
        vm.runTest(Uri.fromFile(file), file)
        until("the reading") { vm.test?.rows != null }
        assertEquals(listOf("40x30"), vm.test!!.rows)
        // When a file is passed with the Uri, the test run removes that file after reading it.
        assertFalse("the test keeps nothing", file.exists())
        // Only a Uri is passed here, and it points to a file that does not exist, so the run ends
        // in test.error instead of rows.
        vm.runTest(Uri.fromFile(File(context.cacheDir, "missing.png")))
        until("the error") { vm.test?.error != null }
        vm.closeTest()
        assertEquals(null, vm.test)
    }

    @Test
    fun savedBarcodesShowTheirItemsAndAreForgotten() {
        // The second product copies this row with a different barcode and name, so two saved
        // products exist.
        val row = BarcodeProductEntity("9300633123456", "Baked Beans", null, null, null, null, null, null, null, null, "Open Food Facts", 0, null, null)
        runBlocking {
            db.barcodeDao().upsert(row)
            db.barcodeDao().upsert(row.copy(barcode = "5000000000001", name = "Tea"))
        }
        // Only the beans barcode has a matching item, so Baked Beans counts 1 item while Tea has
        // none.
        add("Baked Beans", "9300633123456")
        val vm = SavedBarcodesViewModel(BarcodeRepository(db, profiles, scans, licence()), repo)
        // Collecting vm.saved, as a screen would, keeps its value updating while the test polls
        // it.
        watch(vm.saved)
        until("the list") { vm.saved.value?.size == 2 }
        assertEquals(1, vm.saved.value!!.first { it.entity.name == "Baked Beans" }.items)
        vm.forget("5000000000001")
        until("one forgotten") { vm.saved.value?.size == 1 }
        vm.forgetAll()
        until("all forgotten") { vm.saved.value?.isEmpty() == true }
    }

    @Test
    fun userStatsCountOnlyWithConsentAndAreCleared() {
        val stats = UsageStatsRecorder(db, profiles)
        // Earlier counts are cleared first, so the sessions total below starts from nothing.
        runBlocking { stats.clear() }
        add("Rice")
        val vm = UserStatsViewModel(context, stats, repo, HouseholdRepository(db), profiles)
        watch(vm.state)
        // One food item gives {"food": 1}. Recording stays false because open() reset the profile
        // to its defaults.
        until("the stats") { vm.state.value?.cats == mapOf("food" to 1) }
        assertFalse(vm.state.value!!.recording)
        runBlocking { profiles.update { it.copy(usageAnalytics = true) } }
        // This count is made after consent is turned on, and the state should then show sessions =
        // 3 with recording true.
        stats.count("sessions", 3)
        until("the count") { vm.state.value?.usage?.get("sessions") == 3L && vm.state.value!!.recording }
        var told: String? = null
        // The Toaster lambda captures the shown text in told, so the confirmation message can be
        // checked.
        runBlocking { clearStats(PrefsViewModel(profiles, display, AppLock(context, vault), repo, stats), Toaster { t, _, _ -> told = t }) }
        // After clearing, the sessions key reads 0 rather than disappearing.
        until("the clear") { vm.state.value?.usage?.get("sessions") == 0L }
        assertEquals("All on-device stats have been deleted.", told)
    }

    @Test
    fun adPlacesAndTheFieldTierAreKept() {
        // This LicenceViewModel exists only to write the ad places into the display store.
        LicenceViewModel(licence(), display).setAdPlaces(listOf("Home"))
        val prefs = PrefsViewModel(profiles, display, AppLock(context, vault), repo, UsageStatsRecorder(db, profiles))
        prefs.setTier(1)
        // Both values are read back from the display store, so the test waits until both writes
        // have landed.
        until("the choices") { runBlocking { display.home.first().adPlaces == listOf("Home") && display.tier.first() == 1 } }
    }

    @Test
    fun adminToolsAndDeleteAllData() {
        val lock = AppLock(context, vault)
        val licence = licence()
        val vm = SettingsViewModel(
            context, repo, LocationRepository(db, repo), db, photos, profiles, display, alerts, lock,
            ExportPresetStore(context), scans, LocalStore(context), licence, TestFeatures(context),
            SampleLoader(context, db, repo, LocationRepository(db, repo), photos, BackupRepository(context, db, vault, photos), SampleMode(context), profiles),
            SampleMode(context),
        )
        add("Tinned Peaches")
        vm.clearAllItems()
        // The message confirms the clear, and the following check shows that the repository itself
        // is empty.
        until("the clear") { vm.message.value == "All items, locations and their history are cleared." }
        assertTrue(runBlocking { repo.observeAll().first() }.isEmpty())
        runBlocking { profiles.update { it.copy(onboarded = true, name = "Ada") } }
        // restartOnboarding clears only the onboarded flag, so the name "Ada" is still there when
        // Delete all data is checked below.
        vm.restartOnboarding()
        until("onboarding") { runBlocking { !profiles.profile.first().onboarded } }

        add("Rice")
        // A PIN, a crash file, an alert window of 90 and a profile name are set up so that Delete
        // all data has something to reset in every store it touches.
        lock.setPin("1234")
        File(context.filesDir, "crashes").apply { mkdirs() }.resolve("crash-1.txt").writeText("x")
        runBlocking {
        assertEquals("Ada", profiles.profile.first().name)
        alerts.update { it.copy(expiryWindow = 90) }
        // The checks after this call do not poll, so every value they read must already be reset
        // when deleteAllData returns.
        vm.deleteAllData()
        assertTrue(repo.observeAll().first().isEmpty())
        assertFalse(lock.hasPin())
        // The expiry window goes back from 90 to 30.
        assertEquals(30, alerts.settings.first().expiryWindow)
        assertEquals(AppProfile(), profiles.profile.first())
        assertEquals(LicenceStatus.None, licence.state.value.status)
        // The whole crashes directory is gone, not only the file inside it.
        assertFalse(File(context.filesDir, "crashes").exists())
        }
    }
}
