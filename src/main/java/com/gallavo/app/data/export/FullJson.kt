/*
 * Builds and parses a JSON backup in which each item object carries its full records under KEY,
 * with a companion zip holding the photo, thumbnail and attachment files as decoded bytes. root
 * supplies the top-level keys, row supplies the per-item value, and writePhotos streams the files
 * into the zip. On the import side, read recovers locations and records. remap, withoutMissing and
 * withoutFiles return adjusted copies of a record. readPhotos extracts zip entries that fileNames
 * or another filter accepts. Every record and location conversion goes through the one shared json
 * configuration.
 */
package com.gallavo.app.data.export

import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.ItemExtras
import java.io.File
import java.io.FileOutputStream
import java.io.InputStream
import java.io.OutputStream
import java.util.Base64
import java.util.zip.CRC32
import java.util.zip.ZipEntry
import java.util.zip.ZipInputStream
import java.util.zip.ZipOutputStream
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.*

/**
 * The **full-fidelity backup** format: every item is a complete record
 * (item, custom fields, photos and attached files) so a restore rebuilds
 * items, photos and attachments.
 *
 * Attachments are listed in the `core_attachments` field by file id. Files
 * live in the images zip as `<id>.p`, `<id>.t` and `<id>.a`.
 */
object FullJson {
    const val VERSION = 1
    const val FORMAT = "gallavo-full"
    /** Key inside each item object holding its full records. */
    const val KEY = "_gallavo"

    // Unknown keys are ignored, so records carrying extra properties still decode. With
    // explicitNulls off, null properties are omitted from the output.
    val json: Json = Json {
        ignoreUnknownKeys = true
        isLenient = false
        explicitNulls = false // never emit `null` values
    }
    private val records = ListSerializer(FullRecord.serializer())
    private val locs = ListSerializer(LocationEntity.serializer())

    /** The records encoded as a JSON element, to be stored under [KEY]. */
    fun row(r: List<FullRecord>): JsonElement = json.encodeToJsonElement(records, r)

    /** The root keys of the format; `photos` is only written when given. */
    fun root(locations: List<LocationEntity>, photos: String? = null): Map<String, JsonElement> =
        listOfNotNull(
            "format" to JsonPrimitive(FORMAT),
            "version" to JsonPrimitive(VERSION),
            photos?.let { "photos" to JsonPrimitive(it) },
            "locations" to json.encodeToJsonElement(locs, locations),
        ).toMap()

    /** The full data inside, or `null` if not a Gallavo full JSON file. */
    fun read(text: String): FullData? {
        // A leading byte-order mark is stripped first. Any parse failure, or a root that is not an
        // object, makes the whole read return null.
        val root = runCatching { Json.parseToJsonElement(text.removePrefix("\uFEFF")) }
            .getOrNull() as? JsonObject ?: return null
        val format = (root["format"] as? JsonPrimitive)?.contentOrNull
        if (format != FORMAT) return null
        // A missing or non-numeric version counts as 0 and is accepted; only versions above
        // VERSION are rejected, so "2" returns null.
        val version = (root["version"] as? JsonPrimitive)?.contentOrNull?.toIntOrNull() ?: 0
        if (version > VERSION) return null
        // A locations value that fails to decode yields an empty list rather than failing the
        // read.
        val ls = root["locations"]?.let {
            runCatching { json.decodeFromJsonElement(locs, it) }.getOrNull()
        }.orEmpty()
        // Each item's list is flattened, so one item object may contribute several records. Items
        // lacking KEY, or with undecodable records, contribute none.
        val recs = (root["items"] as? JsonArray).orEmpty().flatMap { el ->
            val o = el as? JsonObject ?: return@flatMap emptyList()
            val obj = o[KEY] ?: return@flatMap emptyList()
            runCatching { json.decodeFromJsonElement(records, obj) }.getOrNull().orEmpty()
        }
        val photosPath = (root["photos"] as? JsonPrimitive)?.contentOrNull
        return FullData(ls, recs, photosPath)
    }

    /** Apply new-id remaps to the item, its fields, photos and files (old file ids in field text are replaced too). */
    fun remap(
        r: FullRecord,
        itemId: String,
        photoIds: Map<String, String>,
        fileIds: Map<String, String>,
    ): FullRecord {
        // Ids missing from the map are kept unchanged, here and for photos below.
        val newPicture = r.item.picturePhotoId
            ?.let { photoIds[it] ?: it }
        val item = r.item.copy(id = itemId, picturePhotoId = newPicture)
        val fields = r.fields.map {
            it.copy(
                itemId = itemId,
                textValue = remapText(fileIds, it.textValue),
            )
        }
        val photos = r.photos.map { p ->
            val np = photoIds[p.id] ?: p.id
            p.copy(id = np, itemId = itemId)
        }
        val files = r.files.map { f ->
            val oldId = f.name.substringBeforeLast('.')
            // The id is the name before the last dot, looked up in fileIds first and then
            // photoIds. With photoIds mapping "abc" to "xyz", "abc.t" becomes "xyz.t"; an unmapped
            // name is left as it is.
            val newId = fileIds[oldId] ?: photoIds[oldId] ?: return@map f
            val ext = f.name.substringAfterLast('.')
            f.copy(name = "$newId.$ext")
        }
        return r.copy(item = item, fields = fields, photos = photos, files = files)
    }

    private fun remapText(map: Map<String, String>, text: String?): String? {
        if (text == null) return null
        var out: String = text
        // This is plain substring replacement applied one map entry at a time, so every occurrence
        // of an old id anywhere in the text is rewritten.
        for ((old, new) in map) out = out.replace(old, new)
        return out
    }

    /**
     * Drop the photos and attachments whose files are not carried in the record.
     * An attachments field left without entries is removed, and the item's
     * picture is cleared when its photo was dropped.
     */
    fun withoutMissing(r: FullRecord): FullRecord {
        // Presence is judged only by the file names embedded in the record, not by anything on
        // disk.
        val present = r.files.map { it.name }.toSet()
        val photos = r.photos.filter { "${it.id}.p" in present }
        val fields = r.fields.mapNotNull { f ->
            if (f.fieldKey != "core_attachments") return@mapNotNull f
            val list = ItemExtras.decodeAttachments(f.textValue)
            val kept = list.filter { "${it.id}.a" in present }
            // If encodeAttachments returns null for the kept list, mapNotNull removes the field
            // entirely.
            if (kept.size == list.size) f
            else ItemExtras.encodeAttachments(kept)?.let { f.copy(textValue = it) }
        }
        // When nothing was dropped, the same instance is returned and the picture check below is
        // skipped.
        if (photos.size == r.photos.size && fields == r.fields) return r
        val item = r.item.copy(
            picturePhotoId = r.item.picturePhotoId
                ?.takeIf { pid -> photos.any { it.id == pid } },
        )
        return r.copy(item = item, fields = fields, photos = photos)
    }

    /**
     * Remove the record's embedded files: all of them when [attachments] is true,
     * otherwise everything except the attachment (`.a`) files.
     */
    fun withoutFiles(r: FullRecord, attachments: Boolean = true): FullRecord {
        // With attachments false, only the ".a" files survive, so photo and thumbnail bytes are
        // removed while attachment bytes stay.
        val files = if (attachments) emptyList() else r.files.filter { it.name.endsWith(".a") }
        return r.copy(files = files)
    }

    // ── Images zip ("<id>.p", "<id>.t", "<id>.a") ────────────────────────────

    /** The number of files written. */
    fun writePhotos(records: List<FullRecord>, out: OutputStream, attachments: Boolean = true): Int {
        var count = 0
        // use closes the ZipOutputStream and with it the caller's stream.
        ZipOutputStream(out).use { zos ->
            records.flatMap { it.files }
                .filter { attachments || !it.name.endsWith(".a") }
                .distinctBy { it.name }.forEach { f ->
                val bytes = Base64.getDecoder().decode(f.data)
                val entry = ZipEntry(f.name)
                // Entries are stored uncompressed, so size and CRC must be set up front.
                entry.method = ZipEntry.STORED
                entry.size = bytes.size.toLong()
                entry.compressedSize = bytes.size.toLong()
                entry.crc = CRC32().apply { update(bytes) }.value
                zos.putNextEntry(entry)
                zos.write(bytes)
                zos.closeEntry()
                count++
            }
        }
        return count
    }

    /** Extract every file that passes [ok] into [dir]; returns their names. */
    fun readPhotos(input: InputStream, dir: File, ok: (String) -> Boolean): List<String> {
        dir.mkdirs()
        val names = mutableListOf<String>()
        // A corrupt or truncated zip stops extraction without an error. Names extracted before the
        // failure are still returned.
        runCatching {
            ZipInputStream(input).use { zis ->
                var entry = zis.nextEntry
                while (entry != null) {
                    if (!entry.isDirectory && ok(entry.name)) {
                        val target = File(dir, entry.name)
                        // Skip entries whose path would resolve outside the target directory.
                        if (target.canonicalPath.startsWith(dir.canonicalPath + File.separator)) {
                            FileOutputStream(target).use { zis.copyTo(it) }
                            names += entry.name
                        }
                    }
                    entry = zis.nextEntry
                }
            }
        }
        return names
    }

    /** The `<id>.p` / `<id>.t` / `<id>.a` file names a record's photos and attachments point at. */
    fun fileNames(r: FullRecord): List<String> {
        // Only the first core_attachments field is consulted.
        val attachmentIds = ItemExtras.decodeAttachments(
            r.fields.firstOrNull { it.fieldKey == "core_attachments" }?.textValue,
        ).map { "${it.id}.a" }
        // Each photo needs both a full image and a thumbnail. A photo "p1" and an attachment "a1"
        // give "p1.p", "p1.t" and "a1.a".
        return r.photos.flatMap { listOf("${it.id}.p", "${it.id}.t") } + attachmentIds
    }
}
