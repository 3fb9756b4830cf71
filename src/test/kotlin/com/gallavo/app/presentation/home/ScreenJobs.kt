/*
 * The ground the Home-area job tests stand on: the real database and stores built as the app's
 * graph builds them, a compose rule on a plain activity, helpers that wait for a view model's
 * state or for text on screen, and item records to store. The DataStores outlive a test in this
 * JVM, so each test leaves the profile, display and test flags as it found them, once its
 * screen is gone.
 */
package com.gallavo.app.presentation.home

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.os.Looper
import java.time.Duration
import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.DrillRepository
import com.gallavo.app.data.repository.HouseholdRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.repository.ModuleRepository
import com.gallavo.app.data.repository.PlanningRepository
import com.gallavo.app.data.repository.PreparednessRepository
import com.gallavo.app.data.repository.SupplyRepository
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.fail
import org.junit.Rule
import org.junit.rules.RuleChain
import org.junit.rules.TestRule
import org.junit.runners.model.Statement
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

abstract class ScreenJobs {
    val compose = createComposeRule()

    /** The manifest does not declare ui-test's host activity, so it is registered here first. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                try { base.evaluate() } finally { leave() }
            }
        }
    }).around(compose)

    val context: Application = RuntimeEnvironment.getApplication()
    val vault = run { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
    val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
    val photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
    val items = ItemRepository(db, photos)
    val locations = LocationRepository(db, items)
    val household = HouseholdRepository(db)
    val profiles = ProfileStore(context)
    val display = DisplaySettingsStore(context)
    val supply = SupplyRepository(items, household, display, LocalStore(context), profiles)
    val prepared = PreparednessRepository(db, supply, display, profiles)
    val plan = PlanningRepository(db)
    val stats = UsageStatsRecorder(db, profiles)
    val tests = TestFeatures(context)
    val modules = ModuleRepository(context, db)
    val recalls = RecallRepository(context, profiles, items)
    val drill = DrillRepository(db, supply, locations, stats)

    private val made = mutableListOf<ViewModel>()

    /** A view model that is cleared (its work cancelled) when the test ends, as its screen's would be. */
    fun <T : ViewModel> T.kept(): T = also { made += it }

    /** Runs once the screen is gone, so nothing reads the database after it closes. */
    private fun leave() = runBlocking {
        made.forEach { it.viewModelScope.cancel() }
        profiles.update { AppProfile() }
        display.clear()
        tests.set(false)
        db.close()
    }

    /** Runs the main looper, with a collector on [this], until its value satisfies [cond]. */
    fun <T> Flow<T>.until(cond: (T) -> Boolean): T {
        var last: T? = null
        var hit = false
        val scope = MainScope()
        scope.launch { collect { last = it; if (cond(it)) hit = true } }
        try {
            repeat(2000) {
                pump()
                if (hit) return last as T
                Thread.sleep(10)
            }
        } finally { scope.cancel() }
        fail("never settled: $last"); throw IllegalStateException()
    }

    /**
     * Moves the main looper's clock on and runs what is due, and also what a background thread
     * queued at the front, which the clock alone leaves waiting.
     */
    private fun pump() {
        val main = shadowOf(Looper.getMainLooper())
        main.idleFor(Duration.ofMillis(10))
        repeat(50) { if (!main.isIdle) main.runOneTask() }
    }

    /** Runs the main looper until [cond] holds. */
    fun settle(cond: () -> Boolean) {
        repeat(2000) {
            pump()
            if (cond()) return
            Thread.sleep(10)
        }
        fail("never settled")
    }

    /** Runs the main looper and the screen until [text] shows. */
    fun waitFor(text: String, substring: Boolean = false) = settle {
        compose.waitForIdle()
        compose.onAllNodesWithText(text, substring).fetchSemanticsNodes().isNotEmpty()
    }

    fun add(name: String, cat: String, sub: String? = null, qty: Double = 1.0, f: (ItemEntity) -> ItemEntity = { it }) = runBlocking {
        items.create(f(ItemEntity(id = "", name = name, categoryKey = cat, subcategoryKey = sub, quantity = qty, createdAt = 0, updatedAt = 0)))
    }

    /** 110 L of stored water: ten days for one adult, who uses 11 L a day. */
    fun water() = add("Water drum", "water", "stored_water") { it.copy(netWeight = 110.0, weightUnit = "L") }
}
