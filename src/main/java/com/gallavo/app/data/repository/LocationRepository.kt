/*
 * The place tree: sites, buildings, levels, rooms, areas, containers and sections, each with its
 * optional QR code and detail fields. Reads come as LocationTree snapshots; writes add, rename,
 * move, reorder and delete nodes. Deleting only stamps deletedAt, so a location stays findable by
 * its code and an import can bring it back. Items never go with a location: they move up to the
 * place above it, or lose their place when everything goes (see LocationDeleteMode).
 */
package com.gallavo.app.data.repository

import androidx.room.withTransaction
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.Labels
import com.gallavo.app.domain.model.LocType
import com.gallavo.app.domain.model.LocationTree
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** What happens to what is inside a location that is deleted. */
enum class LocationDeleteMode {
    /** Its sub-locations and items move up to the location above it. */
    MoveUp,
    /** Its sub-locations are deleted with it, and their items lose their place (they are kept). */
    Everything,
}

@Singleton
class LocationRepository @Inject constructor(
    private val db: GallavoDatabase,
    private val items: ItemRepository,
) {
    private val dao = db.locationDao()

    fun observeTree(): Flow<LocationTree> = dao.observeAll().map { LocationTree(it) }

    suspend fun tree(): LocationTree = LocationTree(dao.all())

    /** Items per location, counting each item in its location and every location above it. */
    fun countsIn(tree: LocationTree, locationIds: List<String?>): Map<String, Int> {
        val counts = HashMap<String, Int>()
        locationIds.groupingBy { it }.eachCount().forEach { (id, n) ->
            tree.path(id).forEach { counts[it.id] = (counts[it.id] ?: 0) + n }
        }
        return counts
    }

    suspend fun byQr(code: String): LocationEntity? = dao.byQr(code)

    /** Adds a location of [type] under [parentId] (null: a site), last among its siblings. */
    suspend fun add(parentId: String?, type: LocType, name: String, icon: String, transport: Boolean = false): LocationEntity =
        db.withTransaction {
            val now = System.currentTimeMillis()
            val row = LocationEntity(
                id = ItemRepository.newId(), parentId = parentId, type = type.key, name = name.trim(), icon = icon,
                sortOrder = dao.maxSortOrder(parentId) + 1, kind = if (transport) "transport" else null,
                createdAt = now, updatedAt = now,
            )
            dao.upsert(row)
            logged(row.id, "create", null, null, row.name, now)
            row
        }

    /** Renames the location and sets its icon; moves it under [moveTo] (last there) when given. */
    suspend fun update(id: String, name: String, icon: String, moveTo: String?) = db.withTransaction {
        val row = dao.get(id) ?: return@withTransaction
        val now = System.currentTimeMillis()
        var next = row.copy(name = name.trim(), icon = icon, updatedAt = now)
        if (moveTo != null && moveTo != row.parentId && moveTo != id) next = next.copy(parentId = moveTo, sortOrder = dao.maxSortOrder(moveTo) + 1)
        dao.upsert(next)
        if (row.name != next.name) logged(id, "update", "name", row.name, next.name, now)
        if (row.parentId != next.parentId) logged(id, "update", "parent", row.parentId, next.parentId, now)
    }

    /** Swaps the location with its neighbour [dir] places along (-1 up, 1 down) as its siblings show. */
    suspend fun moveSibling(id: String, dir: Int) = db.withTransaction {
        val tree = tree()
        val row = tree[id] ?: return@withTransaction
        val shown = tree.children(row.parentId).toMutableList()
        val i = shown.indexOfFirst { it.id == id }
        val j = i + dir
        if (j !in shown.indices) return@withTransaction
        shown[i] = shown[j].also { shown[j] = shown[i] }
        // Levels show highest first, so their stored order runs the other way.
        val levels = shown.all { it.type == "level" }
        val now = System.currentTimeMillis()
        shown.forEachIndexed { k, n ->
            val order = if (levels) shown.size - 1 - k else k
            if (n.sortOrder != order) dao.upsert(n.copy(sortOrder = order, updatedAt = now))
        }
    }

    /** Deletes the location; [mode] says what becomes of what is inside it. */
    suspend fun delete(id: String, mode: LocationDeleteMode) = db.withTransaction {
        val tree = tree()
        val row = tree[id] ?: return@withTransaction
        val now = System.currentTimeMillis()
        val gone = when (mode) {
            LocationDeleteMode.MoveUp -> {
                tree.children(id).forEach { dao.upsert(it.copy(parentId = row.parentId, sortOrder = dao.maxSortOrder(row.parentId) + 1, updatedAt = now)) }
                listOf(row)
            }
            LocationDeleteMode.Everything -> tree.subtree(id)
        }
        dao.upsertAll(gone.map { it.copy(deletedAt = now, updatedAt = now) })
        gone.forEach { logged(it.id, "delete", null, null, it.name, now) }
        rehome(gone.map { it.id }.toSet(), if (mode == LocationDeleteMode.MoveUp) row.parentId else null, now)
    }

    /** Deletes every location; items keep their details but lose their place. */
    suspend fun deleteAll() = db.withTransaction {
        val now = System.currentTimeMillis()
        val all = dao.all()
        dao.upsertAll(all.map { it.copy(deletedAt = now, updatedAt = now) })
        rehome(all.map { it.id }.toSet(), null, now)
    }

    /** Gives [code] to the location (taking it off any other that had it). */
    suspend fun assignQr(id: String, code: String) = db.withTransaction {
        val now = System.currentTimeMillis()
        dao.byQr(code)?.takeIf { it.id != id && it.qrCode == code }?.let { dao.upsert(it.copy(qrCode = null, qrAssignedAt = null, labelledAt = null, updatedAt = now)) }
        val row = dao.get(id) ?: return@withTransaction
        dao.upsert(row.copy(qrCode = code, qrAssignedAt = now, labelledAt = null, updatedAt = now))
    }

    /** Gives the location a new short code; returns it. */
    suspend fun createQr(id: String): String {
        var code = Labels.newCode()
        while (dao.byQr(code) != null) code = Labels.newCode()
        assignQr(id, code)
        return code
    }

    /** Makes sure each of the locations has a QR code. */
    suspend fun ensureCodes(ids: Collection<String>) {
        ids.forEach { id -> if (dao.get(id)?.let { it.qrCode == null && it.deletedAt == null } == true) createQr(id) }
    }

    /** Notes that the locations' labels were printed. */
    suspend fun markLabelled(ids: Collection<String>) = db.withTransaction {
        val now = System.currentTimeMillis()
        ids.forEach { id -> dao.get(id)?.let { dao.upsert(it.copy(labelledAt = now, updatedAt = now)) } }
    }

    /** Stores the location's detail fields (LocFields' encoded text; null for none). */
    suspend fun saveDetails(id: String, details: String?) = db.withTransaction {
        dao.get(id)?.let { dao.upsert(it.copy(details = details, updatedAt = System.currentTimeMillis())) }
    }

    /** Moves the live items held in [from] to [to] (null: no place), logging each move. */
    private suspend fun rehome(from: Set<String>, to: String?, now: Long) {
        val moving = items.items.live().filter { it.locationId in from }
        if (moving.isEmpty()) return
        moving.forEach { items.items.upsert(it.copy(locationId = to, updatedAt = now)) }
        val act = ItemRepository.newId()
        items.log.insertAll(moving.map { items.entry(act, it.id, "update", "location_id", it.locationId, to, null, now) })
    }

    private suspend fun logged(id: String, action: String, field: String?, old: String?, new: String?, now: Long) =
        items.log.insertAll(listOf(items.entry(ItemRepository.newId(), id, action, field, old, new, null, now)))
}
