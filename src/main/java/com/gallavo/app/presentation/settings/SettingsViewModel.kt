/*
 * Feeds the Settings pages that reach across the app's stores: the Admin Dashboard's tools
 * (populate the test data set, clear all items, the emoji background, restart onboarding, the tier
 * override, testing features, test licences) and App / About › Delete all data. Each tool reports
 * what it did through message. The tier set by hand is kept on this phone (null follows the
 * licence); the plan the app runs on still comes from the licence alone, so the licence check
 * stands. Delete all data empties the database, the photos, every store and log and the licence
 * on this phone; the screen then closes the app. These two (and the sample data's load and exit)
 * are the only deletes of the activity log, whose append-only trigger is lifted for them and put
 * back.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.room.withTransaction
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.withHistoryUnlocked
import com.gallavo.app.data.export.ExportPresetStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.sample.SampleData
import com.gallavo.app.data.sample.SampleLoader
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.LocalStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.settings.TestFeatures
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.domain.model.AppProfile
import com.gallavo.app.domain.model.LocalData
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.AccessSettings
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.io.File
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

@HiltViewModel
class SettingsViewModel @Inject constructor(
    @ApplicationContext private val context: Context,
    private val repo: ItemRepository,
    private val locations: LocationRepository,
    private val db: GallavoDatabase,
    private val photoStore: PhotoStore,
    private val profiles: ProfileStore,
    private val display: DisplaySettingsStore,
    private val alerts: AlertStore,
    private val lock: AppLock,
    private val exportPresets: ExportPresetStore,
    private val scanStore: ScanStore,
    private val localStore: LocalStore,
    private val licence: LicenceRepository,
    private val tests: TestFeatures,
    private val sampleLoader: SampleLoader,
    private val sampleMode: SampleMode,
) : ViewModel() {

    /** The last tool's report, shown under the admin rows. */
    val message = MutableStateFlow<String?>(null)

    /** Whether the test data set ships with this build. */
    val hasTestSet: Boolean = SampleData.has(context, SampleData.TEST)

    fun populate(set: String) = viewModelScope.launch {
        message.value = "Loading the test data…"
        message.value = runCatching { sampleLoader.start(set) }
            .fold({ "Test data is ready." }, { "The test data couldn't be loaded: ${it.message}" })
    }

    /** Removes every item, location and the activity log, and the photo files. */
    fun clearAllItems() = viewModelScope.launch {
        db.withTransaction {
            val sql = db.openHelper.writableDatabase
            db.withHistoryUnlocked { listOf("item_photos", "item_field_values", "items", "locations", "activity_log").forEach { sql.execSQL("DELETE FROM $it") } }
        }
        withContext(Dispatchers.IO) { photoStore.removeAllBut(emptySet()) }
        message.value = "All items, locations and their history are cleared."
    }

    fun setEmojiBg(key: String) {
        Access.update(context) { it.copy(emojiBg = key) }
    }

    /** Shows first-run setup again; the answers are kept. */
    fun restartOnboarding() = viewModelScope.launch { profiles.update { it.copy(onboarded = false) } }

    private val admin = context.getSharedPreferences(AdminGate.PREFS, Context.MODE_PRIVATE)

    /** The tier set by hand on this phone: null follows the licence. */
    val adminTier = MutableStateFlow(AdminGate.tier(context))

    fun setAdminTier(plan: Plan?) {
        admin.edit().putString(AdminGate.TIER, plan?.name).apply()
        adminTier.value = plan
    }

    val testFeatures: StateFlow<Boolean> = tests.enabled.stateIn(viewModelScope, SharingStarted.Eagerly, false)

    fun setTestFeatures(on: Boolean) = viewModelScope.launch { tests.set(on) }

    /** A test licence server answers only in test builds; this build's licence service is the real one. */
    val hasTestServer: Boolean get() = licence.testNote != null

    var testLicence by mutableIntStateOf(0)
        private set
    var testLicenceNote by mutableStateOf<String?>(null)
        private set

    fun pickTestLicence(n: Int) {
        testLicence = n
        testLicenceNote = licence.testNote
    }

    fun removeTestLicences() {
        testLicence = 0
        testLicenceNote = null
    }

    /** Returns the app to how it was when first installed; backups saved outside it are kept. */
    suspend fun deleteAllData() = withContext(Dispatchers.IO) {
        db.withHistoryUnlocked { db.clearAllTables() }
        photoStore.removeAllBut(emptySet())
        profiles.update { AppProfile() }
        display.clear()
        alerts.clear()
        lock.clear()
        exportPresets.clear()
        scanStore.clear()
        localStore.save(LocalData())
        tests.set(false)
        sampleMode.setLoaded(null)
        licence.remove()
        Access.update(context) { AccessSettings(scale = Access.suggested) }
        PerfOverlay.set(context, false)
        AdminGate.lock(context)
        admin.edit().clear().commit()
        // Logs, crash reports, saved backups and the rest of the app's own files.
        context.filesDir.listFiles()?.filter { it.name != "datastore" }?.forEach { it.deleteRecursively() }
        File(context.applicationInfo.dataDir, "shared_prefs").list()?.forEach {
            context.deleteSharedPreferences(it.removeSuffix(".xml"))
        }
    }
}
