/*
 * The records of the full JSON export (FullJson): one item with its custom field values, photo
 * rows and the files it needs (photos, thumbnails, attachments) embedded as Base64, and what
 * reading such a file gives back.
 */
package com.gallavo.app.data.export

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import kotlinx.serialization.Serializable

@Serializable
data class FullRecord(
    val item: ItemEntity,
    val fields: List<ItemFieldValueEntity> = emptyList(),
    val photos: List<ItemPhotoEntity> = emptyList(),
    val files: List<FullFile> = emptyList(),
)

/** A file named "<id>.p", "<id>.t" or "<id>.a", its bytes in Base64. */
@Serializable
data class FullFile(val name: String, val data: String)

/** A full JSON file's locations and records, and the name of the photos zip it points to. */
data class FullData(val locations: List<LocationEntity>, val records: List<FullRecord>, val photos: String?)
