/*
 * The locations screens and rules under the jobs that LocationsAppJobsTest does from the app's
 * start, through the screens and view models on the real database: the Locations tab with a
 * place's items and the read-only layout map; the sample lock the layout editor rests on.
 */
package com.gallavo.app.presentation.locations

import android.app.Application
import android.content.ComponentName
import android.graphics.Bitmap
import android.os.Looper
import androidx.activity.ComponentActivity
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.test.SemanticsMatcher
import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ApplicationProvider
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleData
import com.gallavo.app.data.sample.SampleLock
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.domain.model.LocType
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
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
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h1600dp")
class LocationsJobsTest {
    private val compose = createAndroidComposeRule<ComponentActivity>()

    /** The manifest does not declare ui-test's host activity, so it is registered here first. */
    @get:Rule
    val rules: RuleChain = RuleChain.outerRule(TestRule { base, _ ->
        object : Statement() {
            override fun evaluate() {
                val app = ApplicationProvider.getApplicationContext<Application>()
                shadowOf(app.packageManager).addActivityIfNotPresent(ComponentName(app, ComponentActivity::class.java))
                base.evaluate()
            }
        }
    }).around(compose)
    private val context = RuntimeEnvironment.getApplication()
    private lateinit var db: GallavoDatabase
    private lateinit var items: ItemRepository
    private lateinit var locations: LocationRepository

    @Before
    fun open() {
        AndroidKeyStoreProvider.install()
        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
        items = ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
        locations = LocationRepository(db, items)
    }

    @After
    fun close() = runBlocking {
        SampleMode(context).setLoaded(null)
        TestFeatures(context).set(false)
        db.close()
    }

    /** Runs the main looper (the view models' coroutines) until [cond] holds. */
    private fun until(what: String, cond: suspend () -> Boolean) =
        compose.waitUntil(what, 10_000) { shadowOf(Looper.getMainLooper()).idle(); runBlocking { cond() } }

    private fun shown(node: SemanticsMatcher) = until("$node shown") { compose.onAllNodes(node).fetchSemanticsNodes().isNotEmpty() }

    private fun item(name: String, at: String) = runBlocking {
        items.create(ItemEntity(id = "", name = name, categoryKey = "food", quantity = 1.0, locationId = at, createdAt = 1, updatedAt = 1))
    }

    private fun editor() = LayoutEditorViewModel(locations, items, SampleLock(SampleMode(context), TestFeatures(context)))

    @Test
    fun theTabListsEachPlaceWithItsItemsAndTheMapFramesThem() {
        val home = runBlocking { locations.add(null, LocType.Site, "Home", "📍") }
        val pantry = runBlocking { locations.add(locations.add(home.id, LocType.Building, "House", "🏠").id, LocType.Room, "Pantry", "🚪") }
        val rice = item("Rice", pantry.id)
        var opened: String? = null
        compose.setContent {
            var map by remember { mutableStateOf(false) }
            if (map) LocationsLayoutScreen(onBack = {}, vm = LocationsLayoutViewModel(items, locations))
            else LocationsScreen(onEditLayout = {}, onOpenMap = { map = true }, onPrintLabels = {}, onOpenItem = { opened = it },
                vm = LocationsViewModel(locations, items))
        }
        shown(hasText("🚪 Pantry"))
        // The item counts in its room and every place above it.
        assertEquals(3, compose.onAllNodesWithText("1").fetchSemanticsNodes().size)
        compose.onNodeWithText("🚪 Pantry").performClick()
        compose.onNodeWithText("Rice × 1").performClick()
        assertEquals(rice.id, opened)

        compose.onNodeWithText("Map").performClick()
        shown(hasText("• Rice"))
        compose.onNodeWithText("Building").assertExists()
    }

    @Test
    fun theSampleHouseholdLocksTheLayoutUnlessTestingFeaturesAreOn() {
        runBlocking { SampleMode(context).setLoaded(SampleData.MODEL) }
        val vm = editor()
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertNull(runBlocking { locations.tree().nodes.firstOrNull() })
        runBlocking { TestFeatures(context).set(true) }
        vm.add(null, LocType.Site, "Home", "📍").settle()
        assertEquals(listOf("Home"), runBlocking { locations.tree().nodes.map { it.name } })
    }

    /** Runs the main looper until the view model's edit has finished. */
    private fun Job.settle() {
        while (!isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(5) }
    }
}
