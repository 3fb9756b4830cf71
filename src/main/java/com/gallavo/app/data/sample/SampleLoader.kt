/*
 * Loads the sample household (or the test data set) in place of the user's own data, and takes
 * it away again. Loading first saves a pinned safety backup of what was there, then clears the
 * items, their fields and photos, the locations, the shopping list, the goals and the history
 * (preparedness history and activity log), builds the set's location tree, adds its items (each
 * pack its own record), marks the container items, sets the Primary Preparedness Goal to 200 days
 * and marks the set loaded. Exiting clears the items, fields, photos, locations and history, puts
 * the goal back to 90 days and marks nothing loaded, so you start from empty.
 */
package com.gallavo.app.data.sample

import android.content.Context
import androidx.room.withTransaction
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.withHistoryUnlocked
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.repository.LocationRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.domain.model.LocType
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

@Singleton
class SampleLoader @Inject constructor(
    @ApplicationContext private val context: Context,
    private val db: GallavoDatabase,
    private val items: ItemRepository,
    private val locations: LocationRepository,
    private val photos: PhotoStore,
    private val backups: BackupRepository,
    private val mode: SampleMode,
    private val profiles: ProfileStore,
) {
    /** Replaces the data with [set]; [progress] hears how far it got (0..1) and what it is doing. */
    suspend fun start(set: String = SampleData.MODEL, progress: (Float, String) -> Unit = { _, _ -> }) {
        progress(0.05f, "Saving a safety backup…")
        backups.create(note = "Safety backup (before sample data)", pinned = true)
        progress(0.3f, "Reading the sample household…")
        val loaded = withContext(Dispatchers.IO) { SampleData.load(context, set) }
        progress(0.45f, "Clearing your items and locations…")
        clear(*HISTORY, "shopping_items", "goals")
        progress(0.6f, "Adding ${loaded.items.size} items…")
        db.withTransaction {
            val now = System.currentTimeMillis()
            val ids = HashMap<List<String>, String>()
            suspend fun add(nodes: List<SampleData.Loc>, parent: String?, path: List<String>) {
                for (n in nodes) {
                    val type = LocType.of(n.type)
                    val row = locations.add(parent, type, n.name, n.icon ?: type.icon, n.transport)
                    ids[path + n.name] = row.id
                    add(n.children, row.id, path + n.name)
                }
            }
            add(loaded.tree, null, emptyList())
            // A path that goes deeper than the tree stops at the deepest location it names.
            fun place(path: List<String>?): String? =
                path?.let { p -> (p.size downTo 1).firstNotNullOfOrNull { ids[p.take(it)] } }
            items.items.insertAll(loaded.items.map { it.copy(locationId = place(loaded.paths[it.id])) })
            val fields = loaded.items.flatMap { item ->
                val own = loaded.fields[item.id].orEmpty()
                val holds = place(loaded.holds[item.id])
                    ?.let { mapOf(ItemRepository.IS_CONTAINER to "Yes", CONTAINER_LOC to it) }.orEmpty()
                (own + holds).filterValues { it.isNotBlank() }.map { (k, v) -> ItemFieldValueEntity(item.id, k, v) }
            }
            if (fields.isNotEmpty()) items.fieldDao.insertAll(fields)
            val act = ItemRepository.newId()
            items.log.insertAll(loaded.items.map { items.entry(act, it.id, "create", null, null, it.name, SOURCE, now) })
        }
        progress(0.85f, "Splitting packs…")
        items.splitAllPacks(SOURCE)
        profiles.update { it.copy(primaryGoalDays = 200) }
        mode.setLoaded(set)
        progress(1f, "Sample data is ready.")
    }

    /** Takes the loaded set away: no items or locations are left. */
    suspend fun end(progress: (Float, String) -> Unit = { _, _ -> }) {
        progress(0.2f, "Removing the sample data…")
        clear(*HISTORY)
        profiles.update { it.copy(primaryGoalDays = 90) }
        mode.setLoaded(null)
        progress(1f, "Sample data removed.")
    }

    /** Deletes every item, field, photo and location, and the rows of the [more] tables, and the photo files. */
    private suspend fun clear(vararg more: String) {
        db.withTransaction {
            val sql = db.openHelper.writableDatabase
            db.withHistoryUnlocked { (listOf("item_photos", "item_field_values", "items", "locations") + more).forEach { sql.execSQL("DELETE FROM $it") } }
        }
        withContext(Dispatchers.IO) { photos.removeAllBut(emptySet()) }
    }

    companion object {
        const val SOURCE = "sample"
        private const val CONTAINER_LOC = "core_container_loc"
        /** The history tables: preparedness history and the activity log. */
        private val HISTORY = arrayOf("prep_history", "activity_log")
    }
}
