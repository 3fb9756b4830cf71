/*
 * Turns one ItemEntity into a row update of the items table. createQuery supplies an UPDATE
 * statement with 56 positional placeholders: 55 in the SET list and one in the WHERE clause. bind
 * fills every placeholder from the entity's properties, in the same order as the SQL. Each
 * nullable property is bound as SQL NULL when null, or else as text, long or double. Booleans are
 * bound as 1 or 0. The row is matched by id, which is bound last at position 56. The same id is
 * also written back over itself at position 1.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.sqlite.SQLiteStatement

import com.gallavo.app.data.database.entity.ItemEntity

class ItemUpdateAdapter : EntityDeleteOrUpdateAdapter<ItemEntity>() {
  /**
   * The column order here is a contract with bind, which fills placeholders by position. If a
   * column is added, removed or moved in this string without the same change in bind, every later
   * value lands in the wrong column. Each statement writes all 55 columns, so no column is ever
   * left out of an update.
   */
  protected override fun createQuery(): String =
      "UPDATE `items` SET `id` = ?,`name` = ?,`category_key` = ?,`subcategory_key` = ?,`type_key` = ?,`specific_type_key` = ?,`product_type` = ?,`icon` = ?,`icon_mode` = ?,`picture_photo_id` = ?,`use_text` = ?,`description` = ?,`essential` = ?,`quantity` = ?,`units_per_pack` = ?,`unit_label` = ?,`min_units` = ?,`target_units` = ?,`max_units` = ?,`gross_weight` = ?,`net_weight` = ?,`weight_unit` = ?,`gross_unit` = ?,`refill_capacity` = ?,`refill_current` = ?,`expiry_date` = ?,`rotation_date` = ?,`opened` = ?,`opened_date` = ?,`condition` = ?,`brand` = ?,`barcode` = ?,`serial_number` = ?,`model_number` = ?,`batch_number` = ?,`manufacture_date` = ?,`acquisition_method` = ?,`acquired_from` = ?,`purchase_date` = ?,`purchase_price_minor` = ?,`replacement_value_minor` = ?,`currency` = ?,`warranty_expiry` = ?,`country_of_origin` = ?,`notes` = ?,`label_text` = ?,`location_id` = ?,`donation` = ?,`loaned` = ?,`loaned_to` = ?,`loaned_qty` = ?,`deleted_at` = ?,`deletion_reason` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

  /**
   * Placeholders are filled strictly by index, 1 through 56. Because every column is overwritten,
   * a null property clears its column rather than leaving the old value. For example, an entity
   * with subcategoryKey = null reaches bindNull(4), so the stored subcategory_key becomes NULL
   * even if it held a value before.
   */
  protected override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
    // Position 1 sets id to itself. The actual row selection happens at position 56. If no row has
    // this id, the UPDATE changes zero rows and binding still succeeds.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.categoryKey)
    // Copying the property into a local lets the null check smart-cast it to String for bindText.
    // The same copy-then-check shape repeats for every nullable column below.
    val _tmpSubcategoryKey: String? = entity.subcategoryKey
    if (_tmpSubcategoryKey == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpSubcategoryKey)
    }
    val _tmpTypeKey: String? = entity.typeKey
    if (_tmpTypeKey == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpTypeKey)
    }
    val _tmpSpecificTypeKey: String? = entity.specificTypeKey
    if (_tmpSpecificTypeKey == null) {
      statement.bindNull(6)
    } else {
      statement.bindText(6, _tmpSpecificTypeKey)
    }
    val _tmpProductType: String? = entity.productType
    if (_tmpProductType == null) {
      statement.bindNull(7)
    } else {
      statement.bindText(7, _tmpProductType)
    }
    val _tmpIcon: String? = entity.icon
    if (_tmpIcon == null) {
      statement.bindNull(8)
    } else {
      statement.bindText(8, _tmpIcon)
    }
    val _tmpIconMode: String? = entity.iconMode
    if (_tmpIconMode == null) {
      statement.bindNull(9)
    } else {
      statement.bindText(9, _tmpIconMode)
    }
    val _tmpPicturePhotoId: String? = entity.picturePhotoId
    if (_tmpPicturePhotoId == null) {
      statement.bindNull(10)
    } else {
      statement.bindText(10, _tmpPicturePhotoId)
    }
    val _tmpUseText: String? = entity.useText
    if (_tmpUseText == null) {
      statement.bindNull(11)
    } else {
      statement.bindText(11, _tmpUseText)
    }
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(12)
    } else {
      statement.bindText(12, _tmpDescription)
    }
    // SQLite has no boolean column type, so essential is stored as the integer 1 for true and 0
    // for false through bindLong.
    val _tmp: Int = if (entity.essential) 1 else 0
    statement.bindLong(13, _tmp.toLong())
    // quantity is a non-null Double, so it is always bound as a real value and never as NULL.
    statement.bindDouble(14, entity.quantity)
    // unitsPerPack is an Int, but the statement only binds 64-bit integers, so it is widened with
    // toLong. For example, 12 is bound as 12L.
    val _tmpUnitsPerPack: Int? = entity.unitsPerPack
    if (_tmpUnitsPerPack == null) {
      statement.bindNull(15)
    } else {
      statement.bindLong(15, _tmpUnitsPerPack.toLong())
    }
    val _tmpUnitLabel: String? = entity.unitLabel
    if (_tmpUnitLabel == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpUnitLabel)
    }
    // minUnits, targetUnits and maxUnits are each bound on their own. Nothing here checks that
    // they are ordered relative to one another or to quantity.
    val _tmpMinUnits: Double? = entity.minUnits
    if (_tmpMinUnits == null) {
      statement.bindNull(17)
    } else {
      statement.bindDouble(17, _tmpMinUnits)
    }
    val _tmpTargetUnits: Double? = entity.targetUnits
    if (_tmpTargetUnits == null) {
      statement.bindNull(18)
    } else {
      statement.bindDouble(18, _tmpTargetUnits)
    }
    val _tmpMaxUnits: Double? = entity.maxUnits
    if (_tmpMaxUnits == null) {
      statement.bindNull(19)
    } else {
      statement.bindDouble(19, _tmpMaxUnits)
    }
    val _tmpGrossWeight: Double? = entity.grossWeight
    if (_tmpGrossWeight == null) {
      statement.bindNull(20)
    } else {
      statement.bindDouble(20, _tmpGrossWeight)
    }
    val _tmpNetWeight: Double? = entity.netWeight
    if (_tmpNetWeight == null) {
      statement.bindNull(21)
    } else {
      statement.bindDouble(21, _tmpNetWeight)
    }
    // weightUnit is non-null and always bound as text, unlike grossUnit just below, which may be
    // NULL.
    statement.bindText(22, entity.weightUnit)
    val _tmpGrossUnit: String? = entity.grossUnit
    if (_tmpGrossUnit == null) {
      statement.bindNull(23)
    } else {
      statement.bindText(23, _tmpGrossUnit)
    }
    val _tmpRefillCapacity: Double? = entity.refillCapacity
    if (_tmpRefillCapacity == null) {
      statement.bindNull(24)
    } else {
      statement.bindDouble(24, _tmpRefillCapacity)
    }
    val _tmpRefillCurrent: Double? = entity.refillCurrent
    if (_tmpRefillCurrent == null) {
      statement.bindNull(25)
    } else {
      statement.bindDouble(25, _tmpRefillCurrent)
    }
    // Date columns hold Long values bound as integers. A null date clears the column.
    val _tmpExpiryDate: Long? = entity.expiryDate
    if (_tmpExpiryDate == null) {
      statement.bindNull(26)
    } else {
      statement.bindLong(26, _tmpExpiryDate)
    }
    val _tmpRotationDate: Long? = entity.rotationDate
    if (_tmpRotationDate == null) {
      statement.bindNull(27)
    } else {
      statement.bindLong(27, _tmpRotationDate)
    }
    // opened is stored as 1 or 0. openedDate at position 29 is bound on its own, whatever the flag
    // holds.
    val _tmp_1: Int = if (entity.opened) 1 else 0
    statement.bindLong(28, _tmp_1.toLong())
    val _tmpOpenedDate: Long? = entity.openedDate
    if (_tmpOpenedDate == null) {
      statement.bindNull(29)
    } else {
      statement.bindLong(29, _tmpOpenedDate)
    }
    val _tmpCondition: String? = entity.condition
    if (_tmpCondition == null) {
      statement.bindNull(30)
    } else {
      statement.bindText(30, _tmpCondition)
    }
    val _tmpBrand: String? = entity.brand
    if (_tmpBrand == null) {
      statement.bindNull(31)
    } else {
      statement.bindText(31, _tmpBrand)
    }
    val _tmpBarcode: String? = entity.barcode
    if (_tmpBarcode == null) {
      statement.bindNull(32)
    } else {
      statement.bindText(32, _tmpBarcode)
    }
    val _tmpSerialNumber: String? = entity.serialNumber
    if (_tmpSerialNumber == null) {
      statement.bindNull(33)
    } else {
      statement.bindText(33, _tmpSerialNumber)
    }
    val _tmpModelNumber: String? = entity.modelNumber
    if (_tmpModelNumber == null) {
      statement.bindNull(34)
    } else {
      statement.bindText(34, _tmpModelNumber)
    }
    val _tmpBatchNumber: String? = entity.batchNumber
    if (_tmpBatchNumber == null) {
      statement.bindNull(35)
    } else {
      statement.bindText(35, _tmpBatchNumber)
    }
    val _tmpManufactureDate: Long? = entity.manufactureDate
    if (_tmpManufactureDate == null) {
      statement.bindNull(36)
    } else {
      statement.bindLong(36, _tmpManufactureDate)
    }
    val _tmpAcquisitionMethod: String? = entity.acquisitionMethod
    if (_tmpAcquisitionMethod == null) {
      statement.bindNull(37)
    } else {
      statement.bindText(37, _tmpAcquisitionMethod)
    }
    val _tmpAcquiredFrom: String? = entity.acquiredFrom
    if (_tmpAcquiredFrom == null) {
      statement.bindNull(38)
    } else {
      statement.bindText(38, _tmpAcquiredFrom)
    }
    val _tmpPurchaseDate: Long? = entity.purchaseDate
    if (_tmpPurchaseDate == null) {
      statement.bindNull(39)
    } else {
      statement.bindLong(39, _tmpPurchaseDate)
    }
    // Money amounts are whole Long values bound as integers, not doubles. Currency at position 42
    // is stored separately as text.
    val _tmpPurchasePriceMinor: Long? = entity.purchasePriceMinor
    if (_tmpPurchasePriceMinor == null) {
      statement.bindNull(40)
    } else {
      statement.bindLong(40, _tmpPurchasePriceMinor)
    }
    val _tmpReplacementValueMinor: Long? = entity.replacementValueMinor
    if (_tmpReplacementValueMinor == null) {
      statement.bindNull(41)
    } else {
      statement.bindLong(41, _tmpReplacementValueMinor)
    }
    val _tmpCurrency: String? = entity.currency
    if (_tmpCurrency == null) {
      statement.bindNull(42)
    } else {
      statement.bindText(42, _tmpCurrency)
    }
    val _tmpWarrantyExpiry: Long? = entity.warrantyExpiry
    if (_tmpWarrantyExpiry == null) {
      statement.bindNull(43)
    } else {
      statement.bindLong(43, _tmpWarrantyExpiry)
    }
    val _tmpCountryOfOrigin: String? = entity.countryOfOrigin
    if (_tmpCountryOfOrigin == null) {
      statement.bindNull(44)
    } else {
      statement.bindText(44, _tmpCountryOfOrigin)
    }
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(45)
    } else {
      statement.bindText(45, _tmpNotes)
    }
    val _tmpLabelText: String? = entity.labelText
    if (_tmpLabelText == null) {
      statement.bindNull(46)
    } else {
      statement.bindText(46, _tmpLabelText)
    }
    val _tmpLocationId: String? = entity.locationId
    if (_tmpLocationId == null) {
      statement.bindNull(47)
    } else {
      statement.bindText(47, _tmpLocationId)
    }
    // donation and loaned are both flags stored as 1 or 0 at positions 48 and 49.
    val _tmp_2: Int = if (entity.donation) 1 else 0
    statement.bindLong(48, _tmp_2.toLong())
    val _tmp_3: Int = if (entity.loaned) 1 else 0
    statement.bindLong(49, _tmp_3.toLong())
    val _tmpLoanedTo: String? = entity.loanedTo
    if (_tmpLoanedTo == null) {
      statement.bindNull(50)
    } else {
      statement.bindText(50, _tmpLoanedTo)
    }
    // loanedQty is a nullable Double. It is bound whatever the value of loaned, so a non-loaned
    // item can still carry a quantity.
    val _tmpLoanedQty: Double? = entity.loanedQty
    if (_tmpLoanedQty == null) {
      statement.bindNull(51)
    } else {
      statement.bindDouble(51, _tmpLoanedQty)
    }
    // deletedAt and deletionReason are written like any other column. Setting or clearing them
    // here changes that stored state in the row.
    val _tmpDeletedAt: Long? = entity.deletedAt
    if (_tmpDeletedAt == null) {
      statement.bindNull(52)
    } else {
      statement.bindLong(52, _tmpDeletedAt)
    }
    val _tmpDeletionReason: String? = entity.deletionReason
    if (_tmpDeletionReason == null) {
      statement.bindNull(53)
    } else {
      statement.bindText(53, _tmpDeletionReason)
    }
    // createdAt and updatedAt are non-null and bound exactly as the entity holds them. This method
    // does not stamp either time, so the caller must set updatedAt before the update.
    statement.bindLong(54, entity.createdAt)
    statement.bindLong(55, entity.updatedAt)
    // Position 56 is the WHERE id placeholder. It reuses entity.id, so the row is always looked up
    // by the same id written at position 1.
    statement.bindText(56, entity.id)
  }
}
