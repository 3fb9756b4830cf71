/*
 * The item register: items with their extra fields and photos, the append-only activity log that
 * records every change, and the photo files behind the photo rows. Reads are Flows that re-emit
 * when a table changes; writes are suspend calls that log what they did, every row of one action
 * sharing one activity id. Deleting an item only stamps deletedAt (restore takes it back); records
 * holding several packs are split into one pack each at start-up (splitAllPacks). Converts a
 * stored photo row into a PhotoRef, parsing its OCR text from JSON along the way.
 */
package com.gallavo.app.data.repository

import androidx.room.withTransaction
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.entity.ActivityLogEntity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.export.FullFile
import com.gallavo.app.data.export.FullRecord
import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.domain.model.ActEvent
import com.gallavo.app.domain.model.ActivityFeed
import com.gallavo.app.domain.model.ItemExtras
import com.gallavo.app.domain.model.PhotoText
import java.io.File
import java.util.Base64
import java.util.UUID
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.withContext
import kotlinx.serialization.json.Json

@Singleton
class ItemRepository @Inject constructor(
    val db: GallavoDatabase,
    private val photoStore: PhotoStore,
) {
    val items = db.itemDao()
    val fieldDao = db.itemFieldDao()
    val photoDao = db.itemPhotoDao()
    val log = db.activityLogDao()

    // ---- reads ----

    /** Items not deleted. */
    fun observeLive(): Flow<List<ItemEntity>> = items.observeLive().endOnDamage()

    /** Every item, deleted ones too. */
    fun observeAll(): Flow<List<ItemEntity>> = items.observeAll().endOnDamage()

    /**
     * Ends with an empty list when the read finds the database damaged (reported to DamageWatch) or
     * the repair has closed it under the read; other failures are thrown.
     */
    private fun <T> Flow<List<T>>.endOnDamage(): Flow<List<T>> = catch { e -> if (DamageWatch.report(e) || !db.isOpen) emit(emptyList()) else throw e }

    fun observe(id: String): Flow<ItemEntity?> = items.observe(id)

    /** One item's extra fields, key to text. */
    fun observeFields(id: String): Flow<Map<String, String>> = ObservedFieldsFlow(fieldDao.observeForItem(id))

    /** Every item's extra fields: item id to key to text. */
    fun observeAllFields(): Flow<Map<String, Map<String, String>>> = fieldDao.observeAll().endOnDamage().map { rows ->
        rows.groupBy { it.itemId }.mapValues { (_, r) -> r.associate { it.fieldKey to it.textValue.orEmpty() } }
    }

    fun observePhotos(id: String): Flow<List<PhotoRef>> = photoDao.observeForItem(id).map { rows -> rows.map { it.toRef() } }

    /** Item id to the id of its first photo. */
    fun observeFirstPhotos(): Flow<Map<String, String>> = ObservedFirstPhotosFlow(photoDao.observeAll())

    /** Ids of the items marked as containers. */
    fun observeContainers(): Flow<Set<String>> = ObservedContainersFlow(fieldDao.observeWith(IS_CONTAINER, "Yes"))

    /** One item's history, newest first. */
    fun observeHistory(id: String): Flow<List<ActEvent>> = combine(log.observeAll(), items.observe(id)) { rows, item ->
        ActivityFeed.build(rows.filter { it.entityId == id }, listOfNotNull(item).associateBy { it.id }, emptyMap())
    }

    /** The whole activity log as events, newest first. */
    fun observeActivity(): Flow<List<ActEvent>> =
        combine(log.observeAll(), items.observeAll(), db.locationDao().observeEverything()) { rows, all, locs ->
            ObserveActivityBlock()(rows, all, locs)
        }

    /** The activity log laid out under ActivityFeed.CSV_COLUMNS. */
    suspend fun activityCsvRows(): List<List<String>> = ActivityFeed.csv(observeActivity().first())

    suspend fun get(id: String): ItemEntity? = items.get(id)

    suspend fun fieldMap(id: String): Map<String, String> = fieldDao.forItem(id).associate { it.fieldKey to it.textValue.orEmpty() }

    suspend fun photos(id: String): List<PhotoRef> = photoDao.forItem(id).map { it.toRef() }

    /** Every location, deleted ones too. */
    suspend fun allLocations(): List<LocationEntity> = db.locationDao().observeEverything().first()

    // ---- writes ----

    /**
     * Adds [entity] (a blank id gets a new one) with its [fields] and [photos]; returns the stored
     * row. Logged as a "create" from [source].
     */
    suspend fun create(
        entity: ItemEntity,
        fields: Map<String, String> = emptyMap(),
        photos: List<PhotoRef> = emptyList(),
        source: String? = null,
    ): ItemEntity = db.withTransaction {
        val now = System.currentTimeMillis()
        val row = entity.copy(id = entity.id.ifBlank { newId() }, createdAt = now, updatedAt = now)
        items.insert(row)
        writeFields(row.id, fields)
        writePhotos(row.id, photos)
        log.insertAll(listOf(entry(newId(), row.id, "create", null, null, row.name, source, now)))
        row
    }

    /**
     * Saves [entity] over its stored row, and its fields and photos when given; every changed
     * column and field is logged. Returns the id.
     */
    suspend fun update(
        entity: ItemEntity,
        fields: Map<String, String>? = null,
        photos: List<PhotoRef>? = null,
        source: String? = null,
    ): String = db.withTransaction {
        val now = System.currentTimeMillis()
        val old = items.get(entity.id)
        val act = newId()
        val changes = mutableListOf<ActivityLogEntity>()
        if (old != null) ItemDiff.diff(old, entity).forEach { (f, a, b) -> changes += entry(act, entity.id, "update", f, a, b, source, now) }
        if (fields != null) {
            val before = fieldMap(entity.id)
            val after = fields.filterValues { it.isNotBlank() }
            (before.keys + after.keys).forEach { k ->
                if (before[k] != after[k]) changes += entry(act, entity.id, "update", k, before[k], after[k], source, now)
            }
            writeFields(entity.id, fields)
        }
        if (photos != null) {
            val before = photoDao.forItem(entity.id).map { it.id }
            if (before != photos.map { it.id }) {
                changes += entry(act, entity.id, "update", "photos", before.size.toString(), photos.size.toString(), source, now)
                writePhotos(entity.id, photos)
            }
        }
        items.upsert(entity.copy(updatedAt = now))
        if (changes.isNotEmpty()) log.insertAll(changes)
        entity.id
    }

    /** Stamps the item deleted with [reason]; returns the row as it was before, or null. */
    suspend fun softDelete(id: String, reason: String): ItemEntity? = db.withTransaction {
        val row = items.get(id) ?: return@withTransaction null
        if (row.deletedAt == null) {
            val now = System.currentTimeMillis()
            items.upsert(row.copy(deletedAt = now, deletionReason = reason, updatedAt = now))
            log.insertAll(listOf(entry(newId(), id, "delete", "deletion_reason", null, reason, null, now)))
        }
        row
    }

    /** Soft-deletes each id; returns the ids that were live before. */
    suspend fun softDeleteMany(ids: Collection<String>, reason: String): List<String> =
        ItemRepositorySoftDeleteMany(ids, this, reason).invoke()

    /**
     * Takes a deleted item back. Its place is its location, or the nearest one above it that still
     * exists when that was deleted (none when nothing above it exists). Returns the restored row.
     */
    suspend fun restore(id: String): ItemEntity? = db.withTransaction {
        val row = items.get(id)?.takeIf { it.deletedAt != null } ?: return@withTransaction null
        val locs = allLocations().associateBy { it.id }
        var place = row.locationId?.let { locs[it] }
        while (place != null && place.deletedAt != null) place = place.parentId?.let { locs[it] }
        val now = System.currentTimeMillis()
        val back = row.copy(deletedAt = null, deletionReason = null, locationId = place?.id, updatedAt = now)
        items.upsert(back)
        log.insertAll(listOf(entry(newId(), id, "restore", null, null, row.name, null, now)))
        back
    }

    /** Sets refill levels per row id (see ItemRepositorySetFills); returns the ids written. */
    suspend fun setFills(levels: Map<String, List<Double>>, rows: List<ItemEntity>): List<String> =
        db.withTransaction { ItemRepositorySetFills(levels, this).invoke(rows) }

    /**
     * Moves [n] of the item's quantity into a new row with the same details, fields and photos
     * (copied); returns the new id, or null when the item holds no more than [n].
     */
    suspend fun splitOff(id: String, n: Int, source: String? = null): String? = db.withTransaction {
        val row = items.get(id)?.takeIf { it.quantity > n } ?: return@withTransaction null
        val now = System.currentTimeMillis()
        val act = newId()
        val copy = copyOf(row, n.toDouble(), now)
        items.upsert(row.copy(quantity = row.quantity - n, updatedAt = now))
        log.insertAll(listOf(
            entry(act, id, "update", "quantity", row.quantity.toString(), (row.quantity - n).toString(), source, now),
            entry(act, copy.id, "create", null, null, copy.name, source, now),
        ))
        copy.id
    }

    /** [n] copies of the item, each with its fields and photos; returns their ids. */
    suspend fun duplicate(id: String, n: Int, source: String? = null): List<String> = db.withTransaction {
        val row = items.get(id) ?: return@withTransaction emptyList()
        val now = System.currentTimeMillis()
        val act = newId()
        val ids = List(n) { copyOf(row, row.quantity, now).id }
        log.insertAll(ids.map { entry(act, it, "create", null, null, row.name, source, now) })
        ids
    }

    /**
     * Splits every live record holding a whole number of packs above one into one record per
     * pack, logged as created from [source]; returns how many records were added.
     */
    suspend fun splitAllPacks(source: String): Int = db.withTransaction {
        val now = System.currentTimeMillis()
        var made = 0
        for (row in items.live().filter { it.quantity >= 2 && it.quantity % 1.0 == 0.0 }) {
            val act = newId()
            val copies = List(row.quantity.toInt() - 1) { copyOf(row, 1.0, now) }
            items.upsert(row.copy(quantity = 1.0, updatedAt = now))
            log.insertAll(copies.map { entry(act, it.id, "create", null, null, it.name, source, now) })
            made += copies.size
        }
        made
    }

    /**
     * Removes photo and attachment files that no photo row or attachments field points at. Files
     * touched in the last [graceDays] days stay, as an unsaved edit may still hold them.
     */
    suspend fun cleanUpPhotoFiles(graceDays: Int = 7): Int {
        val keep = photoDao.allIds().toSet() +
            fieldDao.withKeys(listOf(ATTACHMENTS)).flatMap { ItemExtras.decodeAttachments(it.textValue).map { a -> a.id } }
        val cutoff = System.currentTimeMillis() - graceDays * 86_400_000L
        return photoStore.filesForBackup().count { f ->
            f.name.substringBeforeLast('.') !in keep && f.lastModified() < cutoff && f.delete()
        }
    }

    /**
     * Adds the records of a full import with the file's [locations]: each record's files go into
     * the photo store, then InsertFullBlock writes the rows, logged as created from [source].
     */
    suspend fun insertFull(records: List<FullRecord>, locations: List<LocationEntity>, source: String) = db.withTransaction {
        withContext(Dispatchers.IO) {
            records.flatMap { it.files }.forEach { f -> photoStore.save(f.name, Base64.getDecoder().decode(f.data)) }
        }
        val have = allLocations().map { it.id }.toSet()
        InsertFullBlock(records, locations, have, locations.associateBy { it.id }, System.currentTimeMillis(), source, this)()
    }

    /** The full records of [rows]: fields, photo rows and, with [files], the photo and attachment files. */
    suspend fun fullRecords(rows: List<ItemEntity>, files: Boolean = true): List<FullRecord> = rows.map { item ->
        val fields = fieldDao.forItem(item.id)
        val photos = photoDao.forItem(item.id)
        val names = photos.flatMap { listOf("${it.id}.p", "${it.id}.t") } +
            fields.filter { it.fieldKey == ATTACHMENTS }.flatMap { ItemExtras.decodeAttachments(it.textValue) }.map { "${it.id}.a" }
        val embedded = if (!files) emptyList() else withContext(Dispatchers.IO) {
            names.mapNotNull { n -> photoStore.read(n)?.let { FullFile(n, Base64.getEncoder().encodeToString(it)) } }
        }
        FullRecord(item, fields, photos, embedded)
    }

    /** One activity-log row. */
    fun entry(
        activityId: String, entityId: String, action: String, fieldName: String?,
        oldValue: String?, newValue: String?, source: String?, createdAt: Long,
    ) = ActivityLogEntity(
        activityId = activityId, entityId = entityId, action = action, fieldName = fieldName,
        oldValue = oldValue, newValue = newValue, source = source, createdAt = createdAt,
    )

    /** Replaces the item's fields with the non-blank ones of [fields]. */
    private suspend fun writeFields(id: String, fields: Map<String, String>) {
        val keep = fields.filterValues { it.isNotBlank() }
        fieldDao.forItem(id).filter { it.fieldKey !in keep }.forEach { fieldDao.delete(id, it.fieldKey) }
        if (keep.isNotEmpty()) fieldDao.upsertAll(keep.map { (k, v) -> ItemFieldValueEntity(id, k, v) })
    }

    /** Replaces the item's photo rows with [photos], in order. */
    private suspend fun writePhotos(id: String, photos: List<PhotoRef>) {
        photoDao.deleteForItem(id)
        if (photos.isNotEmpty()) photoDao.insertAll(photos.mapIndexed { i, p -> p.toEntity(id, i) })
    }

    /** A new row like [row] holding [quantity], with copies of its fields and photo files. */
    private suspend fun copyOf(row: ItemEntity, quantity: Double, now: Long): ItemEntity {
        val copy = row.copy(id = newId(), quantity = quantity, updatedAt = now)
        items.insert(copy)
        writeFields(copy.id, fieldMap(row.id))
        // Each photo row belongs to one item, so the copy gets its own files under new ids.
        val ids = mutableMapOf<String, String>()
        val photos = photoDao.forItem(row.id).map { p ->
            val pid = newId().also { ids[p.id] = it }
            listOf("p", "t").forEach { ext -> File(photoStore.dir, "${p.id}.$ext").takeIf { it.isFile }?.copyTo(File(photoStore.dir, "$pid.$ext"), true) }
            p.copy(id = pid, itemId = copy.id)
        }
        if (photos.isNotEmpty()) photoDao.insertAll(photos)
        val picture = row.picturePhotoId?.let { ids[it] }
        return if (picture != row.picturePhotoId) copy.copy(picturePhotoId = picture).also { items.upsert(it) } else copy
    }

    companion object {
        /** The field marking an item as a container ("Yes"). */
        const val IS_CONTAINER = "core_is_container"
        const val ATTACHMENTS = "core_attachments"

        fun newId(): String = UUID.randomUUID().toString()
    }
}

private val ocrJson = Json { ignoreUnknownKeys = true }

/**
 * Maps a photo row to a [PhotoRef]. `ocrText` is the JSON-serialised [PhotoText] sidecar
 * (null when the photo carries no recognised text); we deserialise it best-effort.
 */
private fun ItemPhotoEntity.toRef(): PhotoRef {
    // Malformed text yields null rather than an exception, so a bad sidecar loses only the
    // recognised text.
    val parsedText: PhotoText? = ocrText?.let { raw ->
        runCatching {
            // Keys in the stored JSON that PhotoText does not declare are skipped instead of
            // failing the parse.
            Json { ignoreUnknownKeys = true }.decodeFromString(PhotoText.serializer(), raw)
        }.getOrNull()
    }
    return PhotoRef(
        id = id,
        width = width, height = height, sizeBytes = sizeBytes,
        takenAt = takenAt, createdAt = createdAt, source = source,
        ocrText = parsedText,
        originalBytes = originalBytes,
        originalWidth = originalWidth,
        originalHeight = originalHeight,
        hash = hash
    )
}

/** The photo row of [itemId] at [position] for a PhotoRef. */
private fun PhotoRef.toEntity(itemId: String, position: Int) = ItemPhotoEntity(
    id = id, itemId = itemId, position = position, width = width, height = height, sizeBytes = sizeBytes,
    createdAt = createdAt, takenAt = takenAt, source = source,
    ocrText = ocrText?.let { ocrJson.encodeToString(PhotoText.serializer(), it) },
    originalBytes = originalBytes, originalWidth = originalWidth, originalHeight = originalHeight, hash = hash,
)
