/*
 * Builds a single-row insert into the items table that uses SQLite's OR ABORT conflict clause, and
 * fills it from one ItemEntity. The class extends EntityInsertAdapter and overrides two methods: createQuery returns
 * fixed SQL naming 55 columns with 55 positional placeholders, and bind writes the entity's fields
 * into those placeholders by index. bind expects a statement compiled from that same SQL text,
 * because it addresses parameters only by position, from 1 to 55. The class declares no fields of
 * its own, so one instance can bind any number of entities in turn.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.ItemEntity

class ItemInsertOrAbortAdapter : EntityInsertAdapter<ItemEntity>() {
  /**
   * With OR ABORT, a constraint violation stops only this statement, undoes its own changes and
   * reports an error, while earlier statements in the same transaction stay in place. Naming the
   * clause here overrides any ON CONFLICT clause that the table's constraints may declare. The
   * column order also fixes the parameter numbers used in bind: `id` is parameter 1 and
   * `updated_at` is parameter 55.
   */
  override fun createQuery(): String =
      "INSERT OR ABORT INTO `items` (`id`,`name`,`category_key`,`subcategory_key`,`type_key`,`specific_type_key`,`product_type`,`icon`,`icon_mode`,`picture_photo_id`,`use_text`,`description`,`essential`,`quantity`,`units_per_pack`,`unit_label`,`min_units`,`target_units`,`max_units`,`gross_weight`,`net_weight`,`weight_unit`,`gross_unit`,`refill_capacity`,`refill_current`,`expiry_date`,`rotation_date`,`opened`,`opened_date`,`condition`,`brand`,`barcode`,`serial_number`,`model_number`,`batch_number`,`manufacture_date`,`acquisition_method`,`acquired_from`,`purchase_date`,`purchase_price_minor`,`replacement_value_minor`,`currency`,`warranty_expiry`,`country_of_origin`,`notes`,`label_text`,`location_id`,`donation`,`loaned`,`loaned_to`,`loaned_qty`,`deleted_at`,`deletion_reason`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

  /**
   * Binds every column in the same order that createQuery lists them. A nullable field is read
   * once and then branched on: null becomes SQL NULL through bindNull, and any other value goes
   * through the setter for its Kotlin type (bindText for String, bindDouble for Double, bindLong
   * for Long and Int). Non-null fields skip the branch. If a column is added to the SQL or moved
   * within it, every index after it here must shift as well, or values land in the wrong columns.
   */
  override fun bind(statement: SQLiteStatement, entity: ItemEntity) {
    // id, name and categoryKey are bound without a null check, so parameters 1 to 3 always receive
    // text.
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    statement.bindText(3, entity.categoryKey)
    // Copying the property into a local lets Kotlin smart-cast it to non-null in the else branch.
    // Reading entity.subcategoryKey a second time could not be smart-cast if the property were
    // open or had a custom getter. Example: subcategoryKey = null leads to bindNull(4), and
    // "tools" leads to bindText(4, "tools").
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
    // The Boolean is stored as an integer, so true binds 1 and false binds 0. The opened, donation
    // and loaned flags use the same mapping, which means these four columns only ever receive 0 or
    // 1 from this method.
    val essentialFlag: Int = if (entity.essential) 1 else 0
    statement.bindLong(13, essentialFlag.toLong())
    // quantity is a non-null Double, so it always binds a REAL value. A quantity of 0.0 is stored
    // as 0.0, not as NULL.
    statement.bindDouble(14, entity.quantity)
    val _tmpUnitsPerPack: Int? = entity.unitsPerPack
    if (_tmpUnitsPerPack == null) {
      statement.bindNull(15)
    } else {
      // The Int is widened to Long for bindLong without loss, so 24 binds as 24L.
      statement.bindLong(15, _tmpUnitsPerPack.toLong())
    }
    val _tmpUnitLabel: String? = entity.unitLabel
    if (_tmpUnitLabel == null) {
      statement.bindNull(16)
    } else {
      statement.bindText(16, _tmpUnitLabel)
    }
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
    // weightUnit has no null branch, so parameter 22 always receives text, while grossUnit at
    // parameter 23 can be NULL.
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
    // Long fields are bound unchanged as integers, so no unit or time-zone conversion happens at
    // this step.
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
    val openedFlag: Int = if (entity.opened) 1 else 0
    statement.bindLong(28, openedFlag.toLong())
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
    // Price fields are whole Long values, so nothing is rounded here: 1299 binds as exactly 1299.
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
    val donationFlag: Int = if (entity.donation) 1 else 0
    statement.bindLong(48, donationFlag.toLong())
    val loanedFlag: Int = if (entity.loaned) 1 else 0
    statement.bindLong(49, loanedFlag.toLong())
    val _tmpLoanedTo: String? = entity.loanedTo
    if (_tmpLoanedTo == null) {
      statement.bindNull(50)
    } else {
      statement.bindText(50, _tmpLoanedTo)
    }
    val _tmpLoanedQty: Double? = entity.loanedQty
    if (_tmpLoanedQty == null) {
      statement.bindNull(51)
    } else {
      statement.bindDouble(51, _tmpLoanedQty)
    }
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
    // createdAt and updatedAt fill the last two placeholders, 54 and 55, which match the final two
    // columns of the SQL. Binding any index above 55 would be out of range for the compiled
    // statement.
    statement.bindLong(54, entity.createdAt)
    statement.bindLong(55, entity.updatedAt)
  }
}
