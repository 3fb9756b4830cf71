/*
 * Writes one batch of imported records. It upserts file locations not already present, reloads all
 * locations, then inserts items, fields, photos and one "create" log entry per item. All log
 * entries share one activity id. Locations are written before the reload so that item placement
 * sees them.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.export.FullRecord

internal class InsertFullBlock(
    private val out: List<FullRecord>,
    private val locations: List<com.gallavo.app.data.database.entity.LocationEntity>,
    private val haveLoc: Set<String>,
    private val inFile: Map<String, LocationEntity>,
    private val now: Long,
    private val source: String,
    private val repository: ItemRepository,
) {
    suspend operator fun invoke() {
        // Only locations whose id is not in haveLoc are written, and an empty remainder skips the
        // DAO call.
        locations.filterNot { it.id in haveLoc }.let {
            if (it.isNotEmpty()) repository.db.locationDao().upsertAll(it)
        }
        val locMap = repository.allLocations().associateBy { it.id }.toMutableMap()

        // Resolves the location to attach an item to, restoring deleted ancestors that the file carries.
        suspend fun placeFor(id: String?): String? {
            var l = id?.let { locMap[it] }
            // Climbs past locations deleted both here and in the file, so the target is the
            // nearest ancestor not deleted in both.
            while (l != null && l.deletedAt != null && inFile[l.id]?.deletedAt != null) l = l.parentId?.let { locMap[it] }
            val target = l?.id
            var c = l
            while (c != null) {
                if (c.deletedAt != null && c.id !in inFile) return placeFor(c.parentId)
                c = c.parentId?.let { locMap[it] }
            }
            while (l != null) {
                if (l.deletedAt != null) {
                    // A deleted ancestor absent from the file is not restored, and placement
                    // restarts from its parent. For example, if B is deleted and missing from the
                    // file and its parent A is live, the item goes to A.
                    if (l.id !in inFile) return placeFor(l.parentId)
                    val restored = l.copy(deletedAt = null, updatedAt = now)
                    repository.db.locationDao().upsert(restored)
                    locMap[restored.id] = restored
                }
                l = l.parentId?.let { locMap[it] }
            }
            return target
        }

        repository.items.insertAll(out.map {
            // Deleted items keep their stored locationId unchanged.
            if (it.item.deletedAt == null) it.item.copy(locationId = placeFor(it.item.locationId)) else it.item
        })
        val fields = out.flatMap { it.fields }
        if (fields.isNotEmpty()) repository.fieldDao.insertAll(fields)
        val photos = out.flatMap { it.photos }
        if (photos.isNotEmpty()) repository.photoDao.insertAll(photos)

        val actId = ItemRepository.newId()
        repository.log.insertAll(out.map { record ->
            repository.entry(actId, record.item.id, "create", null, null, record.item.name, source, now)
        })
    }
}
