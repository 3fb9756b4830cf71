/*
 * One row of the items table: everything the register keeps about one stored thing. Dates are
 * epoch-day numbers, times are epoch millis and money is in minor units, so every column maps to a
 * plain SQLite type and no converters are needed. A row with a deletedAt is retired, not gone. The
 * class is also the item's JSON form in exports and in edit history.
 */
package com.gallavo.app.data.database.entity

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Index
import androidx.room.PrimaryKey
import com.gallavo.app.domain.model.Units
import kotlinx.serialization.Serializable

@Serializable
@Entity(tableName = "items", indices = [Index("category_key"), Index("location_id")])
data class ItemEntity(
    @PrimaryKey val id: String,
    val name: String,
    @ColumnInfo(name = "category_key") val categoryKey: String,
    @ColumnInfo(name = "subcategory_key") val subcategoryKey: String? = null,
    @ColumnInfo(name = "type_key") val typeKey: String? = null,
    @ColumnInfo(name = "specific_type_key") val specificTypeKey: String? = null,
    @ColumnInfo(name = "product_type") val productType: String? = null,
    val icon: String? = null,
    @ColumnInfo(name = "icon_mode") val iconMode: String? = null,
    @ColumnInfo(name = "picture_photo_id") val picturePhotoId: String? = null,
    @ColumnInfo(name = "use_text") val useText: String? = null,
    val description: String? = null,
    val essential: Boolean = false,
    val quantity: Double,
    @ColumnInfo(name = "units_per_pack") val unitsPerPack: Int? = null,
    @ColumnInfo(name = "unit_label") val unitLabel: String? = null,
    @ColumnInfo(name = "min_units") val minUnits: Double? = null,
    @ColumnInfo(name = "target_units") val targetUnits: Double? = null,
    @ColumnInfo(name = "max_units") val maxUnits: Double? = null,
    @ColumnInfo(name = "gross_weight") val grossWeight: Double? = null,
    @ColumnInfo(name = "net_weight") val netWeight: Double? = null,
    @ColumnInfo(name = "weight_unit") val weightUnit: String = "kg",
    /** Null means the gross weight is in the mass unit that matches weightUnit (see grossU). */
    @ColumnInfo(name = "gross_unit") val grossUnit: String? = null,
    @ColumnInfo(name = "refill_capacity") val refillCapacity: Double? = null,
    @ColumnInfo(name = "refill_current") val refillCurrent: Double? = null,
    @ColumnInfo(name = "expiry_date") val expiryDate: Long? = null,
    @ColumnInfo(name = "rotation_date") val rotationDate: Long? = null,
    val opened: Boolean = false,
    @ColumnInfo(name = "opened_date") val openedDate: Long? = null,
    val condition: String? = null,
    val brand: String? = null,
    val barcode: String? = null,
    @ColumnInfo(name = "serial_number") val serialNumber: String? = null,
    @ColumnInfo(name = "model_number") val modelNumber: String? = null,
    @ColumnInfo(name = "batch_number") val batchNumber: String? = null,
    @ColumnInfo(name = "manufacture_date") val manufactureDate: Long? = null,
    @ColumnInfo(name = "acquisition_method") val acquisitionMethod: String? = null,
    @ColumnInfo(name = "acquired_from") val acquiredFrom: String? = null,
    @ColumnInfo(name = "purchase_date") val purchaseDate: Long? = null,
    @ColumnInfo(name = "purchase_price_minor") val purchasePriceMinor: Long? = null,
    @ColumnInfo(name = "replacement_value_minor") val replacementValueMinor: Long? = null,
    val currency: String? = null,
    @ColumnInfo(name = "warranty_expiry") val warrantyExpiry: Long? = null,
    @ColumnInfo(name = "country_of_origin") val countryOfOrigin: String? = null,
    val notes: String? = null,
    @ColumnInfo(name = "label_text") val labelText: String? = null,
    @ColumnInfo(name = "location_id") val locationId: String? = null,
    val donation: Boolean = false,
    val loaned: Boolean = false,
    @ColumnInfo(name = "loaned_to") val loanedTo: String? = null,
    @ColumnInfo(name = "loaned_qty") val loanedQty: Double? = null,
    @ColumnInfo(name = "deleted_at") val deletedAt: Long? = null,
    @ColumnInfo(name = "deletion_reason") val deletionReason: String? = null,
    @ColumnInfo(name = "created_at") val createdAt: Long,
    @ColumnInfo(name = "updated_at") val updatedAt: Long,
)

/** The unit of the gross weight: the stored one, or else the mass unit that matches weightUnit. */
val ItemEntity.grossU: String get() = grossUnit ?: Units.massOf(weightUnit)
