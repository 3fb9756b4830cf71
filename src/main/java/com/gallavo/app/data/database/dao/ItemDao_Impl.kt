/*
 * Reads and writes rows of the items table as ItemEntity objects, using Room's connection helpers
 * and prepared SQLite statements. Writes go through performSuspending on a writable connection
 * inside a transaction. One-shot reads use a read-only connection without a transaction. The
 * observe methods hand the same read logic to createFlow, so it runs again whenever items changes.
 * Every query prepares a statement, binds arguments by 1-based index, finds column positions by
 * name, walks rows with step() and closes the statement in a finally block. The deleted_at column
 * marks soft-deleted rows: some queries hide them, others return them, and the hard deletes remove
 * rows outright.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.ItemEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Silences warnings for unchecked casts, shadowed names and underscore-prefixed local names, all
 * of which the mapping code uses. Removing it changes only compiler diagnostics, not runtime
 * behavior.
 */
@Suppress("UNCHECKED_CAST", "NAME_SHADOWING", "LocalVariableName")
class ItemDao_Impl(
  private val db: RoomDatabase,
) : ItemDao {
  /**
   * One insert adapter serves both insert and insertAll, so single and batch inserts follow the
   * same column binding and conflict rules: INSERT OR ABORT, so a duplicate id throws. This class
   * only supplies the connection and the entities to it.
   */
  private val insertionAdapterOfItemEntity: EntityInsertAdapter<ItemEntity> = ItemInsertOrAbortAdapter()

  /**
   * Declared without an initializer and assigned exactly once in the init block below. Kotlin
   * requires that assignment before construction completes, so upsert can always rely on the field
   * being set.
   */
  private val upsertionAdapterOfItemEntity: EntityUpsertAdapter<ItemEntity>

  /**
   * Runs during construction, after the insertion adapter's initializer, because Kotlin runs
   * property initializers and init blocks in the order they are declared.
   */
  init {
    // The insert half of the upsert pair: the plain INSERT, whose constraint error the upsert
    // adapter catches. It is a separate instance, and a separate class, from the adapter used by
    // insert and insertAll, so changing one leaves the other operation untouched.
    val _upsertAdapter = ItemInsertAdapter()
    // The update half of the pair. It is used only when the insert half fails because a row with
    // the same unique key already exists.
    val _updateAdapter = ItemUpdateAdapter()
    // EntityUpsertAdapter first tries the insert. When SQLite reports a unique-constraint
    // violation, it runs the update for the same entity instead; any other exception propagates to
    // the caller. Example: upserting an item whose id is already stored turns into an update of
    // that row, not an error.
    this.upsertionAdapterOfItemEntity = EntityUpsertAdapter(_upsertAdapter,
        _updateAdapter)
  }

  /**
   * The arguments false and true ask for a writable connection and a surrounding transaction. If
   * the adapter throws, the transaction is rolled back and the exception reaches the suspended
   * caller. Once the write commits, Room's invalidation tracker marks items as changed, so active
   * flows from observeLive, observeAll and observe query again.
   */
  override suspend fun insert(item: ItemEntity): Unit = performSuspending(db, false, true) { _connection ->
    insertionAdapterOfItemEntity.insert(_connection, item)
  }

  /**
   * The whole list is inserted inside one transaction. If any entity fails, the exception rolls
   * back the entities already written in this call, so the batch lands entirely or not at all. An
   * empty list leaves the table unchanged.
   */
  override suspend fun insertAll(items: List<ItemEntity>): Unit = performSuspending(db, false, true) { _connection ->
    insertionAdapterOfItemEntity.insert(_connection, items)
  }

  /**
   * Runs the insert-then-update sequence inside one transaction. A conflict that falls through to
   * the update therefore commits or rolls back together with the attempted insert.
   */
  override suspend fun upsert(item: ItemEntity): Unit = performSuspending(db, false, true) { _connection ->
    upsertionAdapterOfItemEntity.upsert(_connection, item)
  }

  /**
   * Returns a cold Flow: nothing runs until it is collected, and each collector drives its own
   * query runs. After the first list, a fresh list is built whenever the invalidation tracker
   * reports a change to items. Any write to any row, including rows that stay soft-deleted, causes
   * a full re-read. No ORDER BY is given, so callers must not depend on row order.
   */
  override fun observeLive(): Flow<List<ItemEntity>> {
    // deleted_at IS NULL is the soft-delete filter. A row with any value in deleted_at, even 0, is
    // excluded. SELECT * makes the column list follow the table definition, which is why every
    // column is located by name below instead of by fixed position.
    val _sql: String = "SELECT * FROM items WHERE deleted_at IS NULL"
    // arrayOf("items") registers this flow with the invalidation tracker for that one table. false
    // runs the block outside a transaction. Room calls the block with a connection it owns for
    // each emission, so the statement prepared inside must be closed before the block returns.
    return createFlow(db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The try/finally closes the prepared statement even when a column lookup or a typed getter
      // throws. The exception still propagates to the collector, but the native statement handle
      // is released first.
      try {
        // Column positions are resolved once per query run, not once per row.
        // getColumnIndexOrThrow throws when the result set has no column of that name, so a
        // renamed or dropped column fails loudly here instead of mapping wrong data.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        // Each lookup costs one name search per query run, and it happens even for columns that
        // turn out null in every row. The resulting indexes are plain Ints reused for every row in
        // the loop.
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        // deleted_at is located even though this query's WHERE clause keeps only NULL values in
        // it. The full column set is mapped so the entity built here has the same shape as in the
        // queries without the filter.
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Starts empty and only grows. With no matching rows the loop body never runs, and the
        // flow emits an empty list, never null.
        val _result: MutableList<ItemEntity> = mutableListOf()
        // step() moves to the next result row and returns false once the rows are exhausted, which
        // ends the loop. Rows are read strictly forward and cannot be revisited.
        while (_stmt.step()) {
          // Declared here but assigned only after every column of the row has been read. A getter
          // that throws mid-row aborts the whole run, so a partially built entity never reaches
          // the list.
          val _item: ItemEntity
          val _tmpId: String
          // id, name and category_key are read with no isNull guard because they fill non-null
          // String parameters. Every other String column below is checked for NULL first.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          // For each nullable column, isNull is tested before the typed getter, so a SQL NULL
          // becomes a Kotlin null instead of the getter's result for a NULL value.
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          // icon and icon_mode are read independently. Nothing here requires one to be present
          // when the other is, so any pairing rule between them has to hold wherever items are
          // written.
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          // SQLite has no boolean type, so essential is stored as an integer and any nonzero value
          // reads as true. Example: 1 gives true, 0 gives false, and a stored 2 also gives true.
          // The column is read without a NULL check because the field is a non-null Boolean.
          val _tmpEssential: Boolean
          val _tmp: Int
          // The Long is narrowed with toInt before the comparison. Only the low 32 bits survive,
          // so 4294967296, which is 2^32, narrows to 0 and would read as false.
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          // quantity is a non-null Double. SQLite converts a stored integer on read, so a stored 3
          // comes back as 3.0.
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            // units_per_pack is read as a 64-bit integer but fills an Int? field, so toInt keeps
            // only the low 32 bits. Example: 2147483648 would come back as -2147483648. NULL stays
            // null because of the isNull branch.
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          // min_units, target_units and max_units are three independent nullable Doubles. This
          // mapping does not check that min is at most target or that target is at most max; rows
          // are returned exactly as stored.
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          // gross_weight and net_weight are nullable Doubles, while weight_unit below is a
          // non-null String. An item can therefore have a unit but no weight values, and each
          // weight can be null on its own.
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          // weight_unit is one of the few non-null text columns and is read without a NULL check,
          // like id and name.
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          // refill_capacity and refill_current are mapped separately with no comparison between
          // them. A current value above the capacity passes through unchanged.
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          // Dates and timestamps stay raw Long values, with no conversion to date types here. That
          // is why getRequiredConverters returns an empty list.
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          // opened follows the same integer-to-boolean rule as essential: zero is false and
          // anything else is true. opened_date is read separately, so a true flag with a NULL
          // date, or the reverse, maps as stored.
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          // purchase_price_minor and replacement_value_minor are read as whole-number Longs, not
          // Doubles, so the stored integer comes back exactly with no floating-point rounding.
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          // location_id is nullable text. A NULL here maps to a null locationId, and such rows can
          // never match the IN list used by inLocations.
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          // donation and loaned are required integer flags converted with the nonzero rule.
          // loaned_to and loaned_qty below stay nullable whatever the flag says.
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          // Within this query deletedAt is always null, because the WHERE clause drops every row
          // that has a value. The isNull branch is still what keeps the null from being read as a
          // number.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          // created_at and updated_at are non-null Longs read directly. Unlike the optional dates
          // above, they have no null branch.
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Named arguments tie each temporary to its constructor parameter, so the order of the
          // reads above does not have to match the parameter order. Adding a column to the entity
          // means adding a lookup, a read and an argument here and in every sibling query in this
          // class.
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // Rows are appended in the order step() returns them, which is SQLite's scan order
          // because the query has no ORDER BY.
          _result.add(_item)
        }
        // As the last expression of the try block, this list is the lambda's result and becomes
        // the value the flow emits for this run.
        _result
      } finally {
        // Runs after the list has been computed, or while an exception is propagating. Either way,
        // the statement is closed before Room releases the connection.
        _stmt.close()
      }
    }
  }

  /**
   * Uses the same mapping as observeLive but has no deleted_at filter. Soft-deleted rows therefore
   * appear with deletedAt set, and callers that want only live items must filter them out or use
   * observeLive.
   */
  override fun observeAll(): Flow<List<ItemEntity>> {
    // Selects every row of the table. The list's size grows with soft-deleted rows as well as live
    // ones, and each invalidation re-reads all of them.
    val _sql: String = "SELECT * FROM items"
    // Observes only the items table. A change confined to another table never causes a re-query
    // here, even if that table is related to items.
    return createFlow(db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Because the statement is prepared inside the block, each emission prepares, uses and
      // closes its own statement. No statement is kept between runs.
      try {
        // Lookups use result-column names, not positions in the table definition, so reordering
        // columns in the schema does not change what lands in each field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        // deleted_at carries real values in this query, because the SQL has no filter on it. Here
        // it is the only way callers can tell soft-deleted rows from live ones.
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // An empty table, or one holding only soft-deleted rows, still yields a non-null list:
        // empty in the first case, full of deleted entries in the second.
        val _result: MutableList<ItemEntity> = mutableListOf()
        // The loop reads every row in one pass. Memory use grows linearly with the table size,
        // since the full list is built before it is emitted.
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          // getText is used directly on the key column. With no isNull guard, the entity's
          // non-null id relies on the column never holding NULL.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          // The boolean for essential is derived exactly as in observeLive. Changing how flags are
          // stored would require changing each copy of this block in every query method.
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          // weight_unit is required text. A row missing it could not produce the non-null String
          // the entity expects.
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          // opened is read as an integer and converted with the nonzero rule. A stored -1, for
          // example, reads as true.
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          // manufacture_date is nullable like the other optional dates. NULL maps to null, and any
          // stored integer passes through unchanged as a Long.
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          // donation and loaned use the helper locals _tmp_2 and _tmp_3, so each flag has its own
          // intermediate Int and none is reused across columns.
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          // In this query, deleted_at may hold a timestamp. The entity then carries it, and
          // deletion_reason beside it may be present or null independently.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Uses the same constructor call as every other query method. Any divergence between
          // copies would make the same row map differently depending on which method loaded it.
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // Soft-deleted and live rows are appended side by side with no grouping or ordering.
          _result.add(_item)
        }
        // The full list, including deleted entries, becomes this run's emission.
        _result
      } finally {
        // The statement is released even if building an entity threw.
        _stmt.close()
      }
    }
  }

  /**
   * The one-shot counterpart of observeLive: same soft-delete filter and same mapping, but run
   * once. The result is a snapshot that does not change when the table changes later.
   */
  override suspend fun live(): List<ItemEntity> {
    // Identical SQL to observeLive. The two stay consistent only as long as both strings are
    // edited together.
    val _sql: String = "SELECT * FROM items WHERE deleted_at IS NULL"
    // The arguments true and false request a read-only connection without a transaction. Writes on
    // other connections can commit between this call and any later call, and the returned list is
    // not refreshed.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The statement is scoped to this try, so it is closed before performSuspending hands the
      // connection back to Room.
      try {
        // Column positions are resolved fresh on every call, since nothing is cached on the
        // instance between calls.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // The snapshot list is built in memory and returned once. The caller owns it after return;
        // this class keeps no reference to it.
        val _result: MutableList<ItemEntity> = mutableListOf()
        // Each step() reads the next live row. With no live rows, the suspending call returns an
        // empty list.
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          // The id text comes back as stored, with no trimming or case change, so callers
          // comparing ids see exactly what was written.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          // Essential flags are decoded per row. A row storing 0 gets false, and any other integer
          // gets true.
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          // A NULL units_per_pack stays null rather than defaulting to 0 or 1, so callers can tell
          // "not set" apart from a stored value.
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          // Same nonzero rule for opened as in every other mapping block in this class.
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          // warranty_expiry is kept as a nullable Long with no comparison to the current time, so
          // expired warranties are returned like any other.
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          // donation and loaned are non-null Booleans. A row always yields a definite true or
          // false for both, never null.
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          // deletedAt is always null for rows returned here, because the WHERE clause excludes any
          // row that has a value.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The same constructor call as the flow queries, so a live() snapshot and an observeLive
          // emission taken at the same moment describe rows identically.
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // Rows are added in scan order. The list has no sorting guarantee.
          _result.add(_item)
        }
        // The list is the block's result, and performSuspending returns it to the caller.
        _result
      } finally {
        // Closed on every path, including when the coroutine's query block throws.
        _stmt.close()
      }
    }
  }

  /**
   * Emits the row with the given id, or null when none exists, and emits again on every change to
   * the items table, including changes to unrelated rows. No deleted_at filter applies, so a
   * soft-deleted item is still emitted, with deletedAt set.
   */
  override fun observe(id: String): Flow<ItemEntity?> {
    // Filters only on id. Soft deletion does not hide the row from this query.
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    // Watches the whole items table, not just one row, so writes to other items also trigger a
    // re-read of this single row.
    return createFlow(db, false, arrayOf("items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // Binding and column lookups happen inside the try, so the statement is closed even if
      // binding throws.
      try {
        // SQLite parameter indexes start at 1, so the first ? is slot 1. Slot 0 is out of range.
        var _argIndex: Int = 1
        // Binding the id instead of concatenating it into the SQL keeps quotes and other special
        // characters in the id from changing the query.
        _stmt.bindText(_argIndex, id)
        // The full column map is resolved even though at most one row is read below, so this
        // method shares the mapping used by the list queries.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // A val with no initializer, assigned on exactly one branch of the if below. Kotlin's
        // definite-assignment check accepts this because both branches assign it.
        val _result: ItemEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // The id read back from the row, not the argument, fills the entity's id, so the stored
          // text is returned as stored.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          // The essential flag is decoded exactly as in the list queries.
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          // weight_unit is required. The non-null String is read without a NULL check.
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          // Refill values are nullable Doubles. NULL stays null, so an unset capacity is
          // distinguishable from a stored 0.0.
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          // The opened flag is an integer read through toInt. Nonzero means true.
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          // Donation and loan flags are non-null. Their companion text and quantity columns are
          // nullable and decoded separately.
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          // For this query deletedAt can be non-null, which is how observers learn that the item
          // they watch was soft-deleted.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The single entity is built directly into _result, not added to a list.
          _result = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,
              subcategoryKey = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId
              = _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
        } else {
          // With no matching row, the flow emits null, both initially and whenever the row is
          // later hard-deleted.
          _result = null
        }
        // Whichever branch ran, this value is the emission: an entity or null.
        _result
      } finally {
        // Closed before each emission completes, so no statement outlives its run.
        _stmt.close()
      }
    }
  }

  /**
   * Returns each distinct non-blank brand text once. Soft-deleted items are included because the
   * query does not check deleted_at. No ORDER BY is given, so the order of the list is
   * unspecified.
   */
  override suspend fun brands(): List<String> {
    // brand IS NOT NULL drops missing brands, and brand != '' drops empty ones. A brand made only
    // of spaces is kept, because only the empty string is excluded. DISTINCT removes exact
    // duplicates under the column's collation.
    val _sql: String = "SELECT DISTINCT brand FROM items WHERE brand IS NOT NULL AND brand != ''"
    // A read-only connection without a transaction, like the other one-shot reads.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // An empty list results when no item has a usable brand.
        val _result: MutableList<String> = mutableListOf()
        // Each step yields one distinct brand value.
        while (_stmt.step()) {
          val _item: String
          // Column 0 is the only selected column, so no name lookup is needed. The WHERE clause
          // rules out NULL, which is why getText is called without an isNull check.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        // The distinct values are returned as a plain list. Nothing here deduplicates further or
        // sorts.
        _result
      } finally {
        // The statement is closed on every path.
        _stmt.close()
      }
    }
  }

  /**
   * Returns each distinct name among live items. Unlike brands, this query excludes soft-deleted
   * rows. Empty names are not filtered out, and the order is unspecified.
   */
  override suspend fun names(): List<String> {
    // DISTINCT collapses exact duplicates, so two live items with the same name contribute one
    // entry.
    val _sql: String = "SELECT DISTINCT name FROM items WHERE deleted_at IS NULL"
    // A one-shot read on a read-only connection.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Starts empty and stays empty when there are no live items.
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // name is read directly from column 0. It is the single selected column, and the entity
          // treats it as non-null.
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        // The list of names is the block's result.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The suspending, one-shot form of observe: it returns the row with this id, or null.
   * Soft-deleted rows are returned as well, because the SQL has no deleted_at condition.
   */
  override suspend fun get(id: String): ItemEntity? {
    // The same SQL as observe. The two differ only in how often the query runs.
    val _sql: String = "SELECT * FROM items WHERE id = ?"
    // Read-only, with no transaction. The result reflects the database at the moment the statement
    // runs.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single parameter lives in slot 1.
        var _argIndex: Int = 1
        // The id is bound as text and matched exactly by =. No prefix or case folding applies
        // here, unlike byPrefix.
        _stmt.bindText(_argIndex, id)
        // Column positions are found by name before the single row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Assigned on both branches below, either a built entity or null.
        val _result: ItemEntity?
        if (_stmt.step()) {
          // Reached only when step() found a row. The fields are read from that first row only.
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          // The essential flag is decoded with the nonzero rule: stored 0 gives false, anything
          // else gives true.
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          // deletedAt may be set here, so callers of get must inspect it if they need to treat
          // soft-deleted items as missing.
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Builds the entity with the same argument set as every other query.
          _result = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,
              subcategoryKey = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId
              = _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
        } else {
          // No row with this id: the caller receives null rather than an exception.
          _result = null
        }
        // Returned through performSuspending to the suspended caller.
        _result
      } finally {
        // Closed whether or not a row was found.
        _stmt.close()
      }
    }
  }

  /**
   * Returns live items in the given category whose name matches the caller's LIKE pattern. The
   * pattern is passed through unchanged, so the caller decides where the wildcards go. A null
   * categoryKey selects rows whose category_key is NULL.
   */
  override suspend fun named(categoryKey: String?, pattern: String): List<ItemEntity> {
    // category_key IS ? works with NULL as well as text. The pattern's LIKE uses backslash as the
    // escape character; the Kotlin literal '\\' yields a single backslash in the SQL. SQLite's
    // LIKE is case-insensitive for ASCII letters by default.
    val _sql: String =
        "SELECT * FROM items WHERE deleted_at IS NULL AND category_key IS ? AND name LIKE ? ESCAPE '\\'"
    // A read-only connection without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Slot 1 is the category comparison, and slot 2 is the name pattern.
        var _argIndex: Int = 1
        // IS compares NULL like a value. Binding NULL matches only rows whose category_key is
        // NULL, while binding text behaves like =. Using = with a bound NULL would match nothing.
        if (categoryKey == null) {
          _stmt.bindNull(_argIndex)
        } else {
          // A non-null key is bound as text and matched exactly through IS.
          _stmt.bindText(_argIndex, categoryKey)
        }
        // Moves to slot 2, which is the name pattern.
        _argIndex = 2
        // The pattern is used as given, and the caller supplies any % or _ wildcards. A backslash
        // makes the next character literal. Example: the pattern 50\%% matches names starting with
        // the literal text 50%. A pattern without wildcards must match the whole name.
        _stmt.bindText(_argIndex, pattern)
        // After binding, column positions are resolved for the mapping loop.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Collects every match. An empty list means no live item in that category matched the
        // pattern.
        val _result: MutableList<ItemEntity> = mutableListOf()
        // Rows come back in scan order. The query has no ORDER BY or LIMIT, so all matches are
        // returned.
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          // category_key is read as a non-null String, and the entity's non-null field requires
          // that.
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          // The essential flag is narrowed to Int and compared with zero, as in every mapping
          // block.
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // Each matching live row becomes one entity in the list.
          _result.add(_item)
        }
        // The list of matches is returned to the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns all live items in one category. The same IS rule as in named means a null key selects
   * rows whose category_key is NULL.
   */
  override suspend fun inCategory(categoryKey: String?): List<ItemEntity> {
    // The same filters as named, without the name pattern.
    val _sql: String = "SELECT * FROM items WHERE deleted_at IS NULL AND category_key IS ?"
    // A read-only, one-shot query.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // There is only one parameter, the category.
        var _argIndex: Int = 1
        // The null check picks bindNull or bindText, so IS sees either NULL or the key text.
        if (categoryKey == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, categoryKey)
        }
        // Column positions are found once before the loop begins.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // An empty result is an empty list, not null.
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          // The category text returned for each row equals the bound key, since the filter matched
          // on it.
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            // units_per_pack is narrowed from Long to Int, keeping the low 32 bits.
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            // Each row's location id is passed through as stored, or as null.
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Each row is mapped with the same constructor call as the other queries.
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // Appended in scan order.
          _result.add(_item)
        }
        // The finished list is returned.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Suggests up to five live items in the same category whose names contain query, excluding one
   * id. subKey narrows the subcategory when it is given and is ignored when it is null. Results
   * are sorted by name.
   */
  override suspend fun findSimilar(
    categoryKey: String,
    subKey: String?,
    query: String,
    excludeId: String,
  ): List<ItemEntity> {
    // Example: categoryKey tools, subKey null, query tape and excludeId X return live tools items
    // in any subcategory, other than X, whose name contains tape, taking the first five by name.
    // With subKey set to adhesive, only rows whose subcategory_key equals adhesive remain.
    val _sql: String =
        "SELECT * FROM items WHERE deleted_at IS NULL AND category_key = ? AND (? IS NULL OR subcategory_key = ?) AND id != ? AND name LIKE '%' || ? || '%' ORDER BY name LIMIT 5"
    // A read-only connection without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding starts at slot 1.
        var _argIndex: Int = 1
        // category_key = ? needs a non-null key, and the parameter type guarantees one.
        _stmt.bindText(_argIndex, categoryKey)
        // Slot 2 is the first of two uses of subKey.
        _argIndex = 2
        // A null subKey binds NULL here, which makes ? IS NULL true and switches the subcategory
        // filter off.
        if (subKey == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, subKey)
        }
        // Slot 3 is the second use of subKey.
        _argIndex = 3
        // The same subKey fills slot 3, because positional parameters are bound separately. When
        // it is null, subcategory_key = NULL is never true, but the OR has already passed through
        // the IS NULL test.
        if (subKey == null) {
          _stmt.bindNull(_argIndex)
        } else {
          _stmt.bindText(_argIndex, subKey)
        }
        // Slot 4 holds the id to exclude.
        _argIndex = 4
        // id != ? drops the item being compared against. An excludeId that matches no row excludes
        // nothing.
        _stmt.bindText(_argIndex, excludeId)
        // Slot 5 holds the search text.
        _argIndex = 5
        // The query text is placed between % signs inside the SQL. An empty query becomes %% and
        // matches every name. Any % or _ inside query still act as wildcards, because this LIKE
        // declares no ESCAPE.
        _stmt.bindText(_argIndex, query)
        // Column positions are resolved after all five parameters are bound.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Holds at most five entities because of LIMIT 5.
        val _result: MutableList<ItemEntity> = mutableListOf()
        // Rows arrive sorted by name, so the first five alphabetical matches are returned.
        while (_stmt.step()) {
          val _item: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          // The category of each result equals the bound categoryKey, because the filter uses =.
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // The same constructor mapping as every other query.
          _item = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          _result.add(_item)
        }
        // The caller receives the list, sorted and capped at five.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Counts every row in items, live and soft-deleted alike, on a read-only connection.
   */
  override suspend fun countAll(): Int {
    // COUNT(*) always produces exactly one row, even for an empty table, where the value is 0.
    val _sql: String = "SELECT COUNT(*) FROM items"
    // A one-shot read without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Assigned on exactly one branch below.
        val _result: Int
        // For a COUNT query step() finds the single row. The else branch only supplies a value if
        // no row came back.
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int, which keeps the low 32 bits.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          // Falls back to 0 when no row is produced.
          _result = 0
        }
        // The count is returned to the caller.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Reports whether any row's id starts with these eight characters, ignoring ASCII case.
   * Soft-deleted rows count too, because there is no deleted_at condition.
   */
  override suspend fun prefixTaken(prefix: String): Boolean {
    // substr(id, 1, 8) takes at most the first eight characters, and lower() on both sides folds
    // ASCII case. Example: id A1B2C3D4-... and prefix a1b2c3d4 give true. A prefix longer than
    // eight characters can never match. A shorter prefix such as a1b2 matches only an id that is
    // exactly those four characters.
    val _sql: String =
        "SELECT EXISTS(SELECT 1 FROM items WHERE lower(substr(id, 1, 8)) = lower(?))"
    // A read-only, one-shot query.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The prefix goes in slot 1.
        var _argIndex: Int = 1
        // Bound as text, so the prefix is compared literally; no LIKE wildcards apply.
        _stmt.bindText(_argIndex, prefix)
        val _result: Boolean
        // EXISTS yields exactly one row holding 0 or 1.
        if (_stmt.step()) {
          val _tmp: Int
          // The 0-or-1 result is read as a Long and narrowed.
          _tmp = _stmt.getLong(0).toInt()
          // Nonzero means a matching id exists.
          _result = _tmp != 0
        } else {
          // Defaults to false if no row is returned.
          _result = false
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns one row whose first eight id characters match the prefix case-insensitively, or null.
   * Soft-deleted rows can be returned, with deletedAt set.
   */
  override suspend fun byPrefix(prefix: String): ItemEntity? {
    // LIMIT 1 with no ORDER BY: when several ids share the prefix, which one comes back is
    // unspecified. The matching rule is the same as in prefixTaken, so byPrefix finds a row
    // exactly when prefixTaken reports true.
    val _sql: String = "SELECT * FROM items WHERE lower(substr(id, 1, 8)) = lower(?) LIMIT 1"
    // A read-only connection without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The prefix is bound once and lowered inside SQL, so callers need not normalize its case.
        _stmt.bindText(_argIndex, prefix)
        // Column positions are resolved before the single row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Assigned on both branches below.
        val _result: ItemEntity?
        if (_stmt.step()) {
          val _tmpId: String
          // The returned id is the full stored id, not the prefix, so callers can use it for
          // exact-match operations such as get or deleteHard.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Builds the one matching entity.
          _result = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,
              subcategoryKey = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
        } else {
          // No id with that prefix: the caller receives null.
          _result = null
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns live items whose location_id is one of the given ids. The SQL text is assembled at
   * call time, because the number of placeholders depends on the list size.
   */
  override suspend fun inLocations(locationIds: List<String>): List<ItemEntity> {
    // The builder is filled before a connection is acquired, so string work does not hold the
    // connection.
    val _stringBuilder: StringBuilder = StringBuilder()
    // The IN list is opened here and closed after the placeholders.
    _stringBuilder.append("SELECT * FROM items WHERE deleted_at IS NULL AND location_id IN (")
    // The size is read once, and the placeholder count must equal the number of values bound in
    // the loop below.
    val _inputSize: Int = locationIds.size
    // Writes one ? per element, separated by commas. Example: three ids produce ?,?,?, giving IN
    // (?,?,?). An empty list gives IN (), which SQLite accepts and which matches no row, so the
    // result is empty. SQLite's host-parameter limit caps how many ids one call can bind.
    appendPlaceholders(_stringBuilder, _inputSize)
    // Closes the IN list opened above.
    _stringBuilder.append(")")
    // The final SQL is fixed before the query block runs.
    val _sql: String = _stringBuilder.toString()
    // A read-only connection without a transaction.
    return performSuspending(db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Binding starts at slot 1, the first placeholder.
        var _argIndex: Int = 1
        // Ids are bound in list order to slots 1 through n. A duplicate id binds twice, but IN
        // matches each row at most once, so duplicates do not duplicate results.
        for (_item: String in locationIds) {
          // Each id is bound as text. A row with a NULL location_id never satisfies IN.
          _stmt.bindText(_argIndex, _item)
          // The counter advances so the next id fills the next placeholder. After the loop it
          // equals size plus one.
          _argIndex++
        }
        // Column positions are resolved after all ids are bound.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfTypeKey: Int = getColumnIndexOrThrow(_stmt, "type_key")
        val _columnIndexOfSpecificTypeKey: Int = getColumnIndexOrThrow(_stmt, "specific_type_key")
        val _columnIndexOfProductType: Int = getColumnIndexOrThrow(_stmt, "product_type")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfIconMode: Int = getColumnIndexOrThrow(_stmt, "icon_mode")
        val _columnIndexOfPicturePhotoId: Int = getColumnIndexOrThrow(_stmt, "picture_photo_id")
        val _columnIndexOfUseText: Int = getColumnIndexOrThrow(_stmt, "use_text")
        val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
        val _columnIndexOfEssential: Int = getColumnIndexOrThrow(_stmt, "essential")
        val _columnIndexOfQuantity: Int = getColumnIndexOrThrow(_stmt, "quantity")
        val _columnIndexOfUnitsPerPack: Int = getColumnIndexOrThrow(_stmt, "units_per_pack")
        val _columnIndexOfUnitLabel: Int = getColumnIndexOrThrow(_stmt, "unit_label")
        val _columnIndexOfMinUnits: Int = getColumnIndexOrThrow(_stmt, "min_units")
        val _columnIndexOfTargetUnits: Int = getColumnIndexOrThrow(_stmt, "target_units")
        val _columnIndexOfMaxUnits: Int = getColumnIndexOrThrow(_stmt, "max_units")
        val _columnIndexOfGrossWeight: Int = getColumnIndexOrThrow(_stmt, "gross_weight")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfWeightUnit: Int = getColumnIndexOrThrow(_stmt, "weight_unit")
        val _columnIndexOfGrossUnit: Int = getColumnIndexOrThrow(_stmt, "gross_unit")
        val _columnIndexOfRefillCapacity: Int = getColumnIndexOrThrow(_stmt, "refill_capacity")
        val _columnIndexOfRefillCurrent: Int = getColumnIndexOrThrow(_stmt, "refill_current")
        val _columnIndexOfExpiryDate: Int = getColumnIndexOrThrow(_stmt, "expiry_date")
        val _columnIndexOfRotationDate: Int = getColumnIndexOrThrow(_stmt, "rotation_date")
        val _columnIndexOfOpened: Int = getColumnIndexOrThrow(_stmt, "opened")
        val _columnIndexOfOpenedDate: Int = getColumnIndexOrThrow(_stmt, "opened_date")
        val _columnIndexOfCondition: Int = getColumnIndexOrThrow(_stmt, "condition")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfSerialNumber: Int = getColumnIndexOrThrow(_stmt, "serial_number")
        val _columnIndexOfModelNumber: Int = getColumnIndexOrThrow(_stmt, "model_number")
        val _columnIndexOfBatchNumber: Int = getColumnIndexOrThrow(_stmt, "batch_number")
        val _columnIndexOfManufactureDate: Int = getColumnIndexOrThrow(_stmt, "manufacture_date")
        val _columnIndexOfAcquisitionMethod: Int = getColumnIndexOrThrow(_stmt, "acquisition_method")
        val _columnIndexOfAcquiredFrom: Int = getColumnIndexOrThrow(_stmt, "acquired_from")
        val _columnIndexOfPurchaseDate: Int = getColumnIndexOrThrow(_stmt, "purchase_date")
        val _columnIndexOfPurchasePriceMinor: Int = getColumnIndexOrThrow(_stmt, "purchase_price_minor")
        val _columnIndexOfReplacementValueMinor: Int = getColumnIndexOrThrow(_stmt, "replacement_value_minor")
        val _columnIndexOfCurrency: Int = getColumnIndexOrThrow(_stmt, "currency")
        val _columnIndexOfWarrantyExpiry: Int = getColumnIndexOrThrow(_stmt, "warranty_expiry")
        val _columnIndexOfCountryOfOrigin: Int = getColumnIndexOrThrow(_stmt, "country_of_origin")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfLabelText: Int = getColumnIndexOrThrow(_stmt, "label_text")
        val _columnIndexOfLocationId: Int = getColumnIndexOrThrow(_stmt, "location_id")
        val _columnIndexOfDonation: Int = getColumnIndexOrThrow(_stmt, "donation")
        val _columnIndexOfLoaned: Int = getColumnIndexOrThrow(_stmt, "loaned")
        val _columnIndexOfLoanedTo: Int = getColumnIndexOrThrow(_stmt, "loaned_to")
        val _columnIndexOfLoanedQty: Int = getColumnIndexOrThrow(_stmt, "loaned_qty")
        val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
        val _columnIndexOfDeletionReason: Int = getColumnIndexOrThrow(_stmt, "deletion_reason")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // Empty when no live row sits in any of the given locations.
        val _result: MutableList<ItemEntity> = mutableListOf()
        while (_stmt.step()) {
          // Named _item_1 so it stays distinct from the loop variable _item used when binding the
          // ids.
          val _item_1: ItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpTypeKey: String?
          if (_stmt.isNull(_columnIndexOfTypeKey)) {
            _tmpTypeKey = null
          } else {
            _tmpTypeKey = _stmt.getText(_columnIndexOfTypeKey)
          }
          val _tmpSpecificTypeKey: String?
          if (_stmt.isNull(_columnIndexOfSpecificTypeKey)) {
            _tmpSpecificTypeKey = null
          } else {
            _tmpSpecificTypeKey = _stmt.getText(_columnIndexOfSpecificTypeKey)
          }
          val _tmpProductType: String?
          if (_stmt.isNull(_columnIndexOfProductType)) {
            _tmpProductType = null
          } else {
            _tmpProductType = _stmt.getText(_columnIndexOfProductType)
          }
          val _tmpIcon: String?
          if (_stmt.isNull(_columnIndexOfIcon)) {
            _tmpIcon = null
          } else {
            _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          }
          val _tmpIconMode: String?
          if (_stmt.isNull(_columnIndexOfIconMode)) {
            _tmpIconMode = null
          } else {
            _tmpIconMode = _stmt.getText(_columnIndexOfIconMode)
          }
          val _tmpPicturePhotoId: String?
          if (_stmt.isNull(_columnIndexOfPicturePhotoId)) {
            _tmpPicturePhotoId = null
          } else {
            _tmpPicturePhotoId = _stmt.getText(_columnIndexOfPicturePhotoId)
          }
          val _tmpUseText: String?
          if (_stmt.isNull(_columnIndexOfUseText)) {
            _tmpUseText = null
          } else {
            _tmpUseText = _stmt.getText(_columnIndexOfUseText)
          }
          val _tmpDescription: String?
          if (_stmt.isNull(_columnIndexOfDescription)) {
            _tmpDescription = null
          } else {
            _tmpDescription = _stmt.getText(_columnIndexOfDescription)
          }
          val _tmpEssential: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfEssential).toInt()
          _tmpEssential = _tmp != 0
          val _tmpQuantity: Double
          _tmpQuantity = _stmt.getDouble(_columnIndexOfQuantity)
          val _tmpUnitsPerPack: Int?
          if (_stmt.isNull(_columnIndexOfUnitsPerPack)) {
            _tmpUnitsPerPack = null
          } else {
            _tmpUnitsPerPack = _stmt.getLong(_columnIndexOfUnitsPerPack).toInt()
          }
          val _tmpUnitLabel: String?
          if (_stmt.isNull(_columnIndexOfUnitLabel)) {
            _tmpUnitLabel = null
          } else {
            _tmpUnitLabel = _stmt.getText(_columnIndexOfUnitLabel)
          }
          val _tmpMinUnits: Double?
          if (_stmt.isNull(_columnIndexOfMinUnits)) {
            _tmpMinUnits = null
          } else {
            _tmpMinUnits = _stmt.getDouble(_columnIndexOfMinUnits)
          }
          val _tmpTargetUnits: Double?
          if (_stmt.isNull(_columnIndexOfTargetUnits)) {
            _tmpTargetUnits = null
          } else {
            _tmpTargetUnits = _stmt.getDouble(_columnIndexOfTargetUnits)
          }
          val _tmpMaxUnits: Double?
          if (_stmt.isNull(_columnIndexOfMaxUnits)) {
            _tmpMaxUnits = null
          } else {
            _tmpMaxUnits = _stmt.getDouble(_columnIndexOfMaxUnits)
          }
          val _tmpGrossWeight: Double?
          if (_stmt.isNull(_columnIndexOfGrossWeight)) {
            _tmpGrossWeight = null
          } else {
            _tmpGrossWeight = _stmt.getDouble(_columnIndexOfGrossWeight)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpWeightUnit: String
          _tmpWeightUnit = _stmt.getText(_columnIndexOfWeightUnit)
          val _tmpGrossUnit: String?
          if (_stmt.isNull(_columnIndexOfGrossUnit)) {
            _tmpGrossUnit = null
          } else {
            _tmpGrossUnit = _stmt.getText(_columnIndexOfGrossUnit)
          }
          val _tmpRefillCapacity: Double?
          if (_stmt.isNull(_columnIndexOfRefillCapacity)) {
            _tmpRefillCapacity = null
          } else {
            _tmpRefillCapacity = _stmt.getDouble(_columnIndexOfRefillCapacity)
          }
          val _tmpRefillCurrent: Double?
          if (_stmt.isNull(_columnIndexOfRefillCurrent)) {
            _tmpRefillCurrent = null
          } else {
            _tmpRefillCurrent = _stmt.getDouble(_columnIndexOfRefillCurrent)
          }
          val _tmpExpiryDate: Long?
          if (_stmt.isNull(_columnIndexOfExpiryDate)) {
            _tmpExpiryDate = null
          } else {
            _tmpExpiryDate = _stmt.getLong(_columnIndexOfExpiryDate)
          }
          val _tmpRotationDate: Long?
          if (_stmt.isNull(_columnIndexOfRotationDate)) {
            _tmpRotationDate = null
          } else {
            _tmpRotationDate = _stmt.getLong(_columnIndexOfRotationDate)
          }
          val _tmpOpened: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfOpened).toInt()
          _tmpOpened = _tmp_1 != 0
          val _tmpOpenedDate: Long?
          if (_stmt.isNull(_columnIndexOfOpenedDate)) {
            _tmpOpenedDate = null
          } else {
            _tmpOpenedDate = _stmt.getLong(_columnIndexOfOpenedDate)
          }
          val _tmpCondition: String?
          if (_stmt.isNull(_columnIndexOfCondition)) {
            _tmpCondition = null
          } else {
            _tmpCondition = _stmt.getText(_columnIndexOfCondition)
          }
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpBarcode: String?
          if (_stmt.isNull(_columnIndexOfBarcode)) {
            _tmpBarcode = null
          } else {
            _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          }
          val _tmpSerialNumber: String?
          if (_stmt.isNull(_columnIndexOfSerialNumber)) {
            _tmpSerialNumber = null
          } else {
            _tmpSerialNumber = _stmt.getText(_columnIndexOfSerialNumber)
          }
          val _tmpModelNumber: String?
          if (_stmt.isNull(_columnIndexOfModelNumber)) {
            _tmpModelNumber = null
          } else {
            _tmpModelNumber = _stmt.getText(_columnIndexOfModelNumber)
          }
          val _tmpBatchNumber: String?
          if (_stmt.isNull(_columnIndexOfBatchNumber)) {
            _tmpBatchNumber = null
          } else {
            _tmpBatchNumber = _stmt.getText(_columnIndexOfBatchNumber)
          }
          val _tmpManufactureDate: Long?
          if (_stmt.isNull(_columnIndexOfManufactureDate)) {
            _tmpManufactureDate = null
          } else {
            _tmpManufactureDate = _stmt.getLong(_columnIndexOfManufactureDate)
          }
          val _tmpAcquisitionMethod: String?
          if (_stmt.isNull(_columnIndexOfAcquisitionMethod)) {
            _tmpAcquisitionMethod = null
          } else {
            _tmpAcquisitionMethod = _stmt.getText(_columnIndexOfAcquisitionMethod)
          }
          val _tmpAcquiredFrom: String?
          if (_stmt.isNull(_columnIndexOfAcquiredFrom)) {
            _tmpAcquiredFrom = null
          } else {
            _tmpAcquiredFrom = _stmt.getText(_columnIndexOfAcquiredFrom)
          }
          val _tmpPurchaseDate: Long?
          if (_stmt.isNull(_columnIndexOfPurchaseDate)) {
            _tmpPurchaseDate = null
          } else {
            _tmpPurchaseDate = _stmt.getLong(_columnIndexOfPurchaseDate)
          }
          val _tmpPurchasePriceMinor: Long?
          if (_stmt.isNull(_columnIndexOfPurchasePriceMinor)) {
            _tmpPurchasePriceMinor = null
          } else {
            _tmpPurchasePriceMinor = _stmt.getLong(_columnIndexOfPurchasePriceMinor)
          }
          val _tmpReplacementValueMinor: Long?
          if (_stmt.isNull(_columnIndexOfReplacementValueMinor)) {
            _tmpReplacementValueMinor = null
          } else {
            _tmpReplacementValueMinor = _stmt.getLong(_columnIndexOfReplacementValueMinor)
          }
          val _tmpCurrency: String?
          if (_stmt.isNull(_columnIndexOfCurrency)) {
            _tmpCurrency = null
          } else {
            _tmpCurrency = _stmt.getText(_columnIndexOfCurrency)
          }
          val _tmpWarrantyExpiry: Long?
          if (_stmt.isNull(_columnIndexOfWarrantyExpiry)) {
            _tmpWarrantyExpiry = null
          } else {
            _tmpWarrantyExpiry = _stmt.getLong(_columnIndexOfWarrantyExpiry)
          }
          val _tmpCountryOfOrigin: String?
          if (_stmt.isNull(_columnIndexOfCountryOfOrigin)) {
            _tmpCountryOfOrigin = null
          } else {
            _tmpCountryOfOrigin = _stmt.getText(_columnIndexOfCountryOfOrigin)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpLabelText: String?
          if (_stmt.isNull(_columnIndexOfLabelText)) {
            _tmpLabelText = null
          } else {
            _tmpLabelText = _stmt.getText(_columnIndexOfLabelText)
          }
          val _tmpLocationId: String?
          if (_stmt.isNull(_columnIndexOfLocationId)) {
            _tmpLocationId = null
          } else {
            // Every returned row has a non-null location id that is one of the requested ids.
            _tmpLocationId = _stmt.getText(_columnIndexOfLocationId)
          }
          val _tmpDonation: Boolean
          val _tmp_2: Int
          _tmp_2 = _stmt.getLong(_columnIndexOfDonation).toInt()
          _tmpDonation = _tmp_2 != 0
          val _tmpLoaned: Boolean
          val _tmp_3: Int
          _tmp_3 = _stmt.getLong(_columnIndexOfLoaned).toInt()
          _tmpLoaned = _tmp_3 != 0
          val _tmpLoanedTo: String?
          if (_stmt.isNull(_columnIndexOfLoanedTo)) {
            _tmpLoanedTo = null
          } else {
            _tmpLoanedTo = _stmt.getText(_columnIndexOfLoanedTo)
          }
          val _tmpLoanedQty: Double?
          if (_stmt.isNull(_columnIndexOfLoanedQty)) {
            _tmpLoanedQty = null
          } else {
            _tmpLoanedQty = _stmt.getDouble(_columnIndexOfLoanedQty)
          }
          val _tmpDeletedAt: Long?
          if (_stmt.isNull(_columnIndexOfDeletedAt)) {
            _tmpDeletedAt = null
          } else {
            _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
          }
          val _tmpDeletionReason: String?
          if (_stmt.isNull(_columnIndexOfDeletionReason)) {
            _tmpDeletionReason = null
          } else {
            _tmpDeletionReason = _stmt.getText(_columnIndexOfDeletionReason)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Maps the row with the same constructor call as the other queries.
          _item_1 = ItemEntity(id = _tmpId,name = _tmpName,categoryKey = _tmpCategoryKey,subcategoryKey
              = _tmpSubcategoryKey,typeKey = _tmpTypeKey,specificTypeKey = _tmpSpecificTypeKey,productType
              = _tmpProductType,icon = _tmpIcon,iconMode = _tmpIconMode,picturePhotoId = _tmpPicturePhotoId,useText
              = _tmpUseText,description = _tmpDescription,essential = _tmpEssential,quantity
              = _tmpQuantity,unitsPerPack = _tmpUnitsPerPack,unitLabel = _tmpUnitLabel,minUnits
              = _tmpMinUnits,targetUnits = _tmpTargetUnits,maxUnits = _tmpMaxUnits,grossWeight
              = _tmpGrossWeight,netWeight = _tmpNetWeight,weightUnit = _tmpWeightUnit,grossUnit
              = _tmpGrossUnit,refillCapacity = _tmpRefillCapacity,refillCurrent = _tmpRefillCurrent,expiryDate
              = _tmpExpiryDate,rotationDate = _tmpRotationDate,opened = _tmpOpened,openedDate
              = _tmpOpenedDate,condition = _tmpCondition,brand = _tmpBrand,barcode = _tmpBarcode,serialNumber
              = _tmpSerialNumber,modelNumber = _tmpModelNumber,batchNumber = _tmpBatchNumber,manufactureDate
              = _tmpManufactureDate,acquisitionMethod = _tmpAcquisitionMethod,acquiredFrom
              = _tmpAcquiredFrom,purchaseDate = _tmpPurchaseDate,purchasePriceMinor = _tmpPurchasePriceMinor,replacementValueMinor
              = _tmpReplacementValueMinor,currency = _tmpCurrency,warrantyExpiry = _tmpWarrantyExpiry,countryOfOrigin
              = _tmpCountryOfOrigin,notes = _tmpNotes,labelText = _tmpLabelText,locationId =
              _tmpLocationId,donation = _tmpDonation,loaned = _tmpLoaned,loanedTo = _tmpLoanedTo,loanedQty
              = _tmpLoanedQty,deletedAt = _tmpDeletedAt,deletionReason = _tmpDeletionReason,createdAt
              = _tmpCreatedAt,updatedAt = _tmpUpdatedAt)
          // The entity is appended in scan order. Rows from different locations are mixed, not
          // grouped.
          _result.add(_item_1)
        }
        // The combined list for all requested locations is returned.
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes the row permanently, regardless of deleted_at. Soft deletion would instead set a value
   * in that column through some other write. Deleting an id that does not exist changes nothing
   * and raises no error.
   */
  override suspend fun deleteHard(id: String) {
    // Matches the exact id text. Unlike byPrefix, no prefix or case folding applies.
    val _sql: String = "DELETE FROM items WHERE id = ?"
    // A writable connection inside a transaction. Once the delete commits, observers of items
    // query again, so observe on this id then emits null.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // The id is bound in slot 1.
        _stmt.bindText(_argIndex, id)
        // step() executes the DELETE. Its return value is ignored because a DELETE produces no
        // result rows, and the number of removed rows is not reported.
        _stmt.step()
      } finally {
        // The statement is closed whether or not the delete succeeded.
        _stmt.close()
      }
    }
  }

  /**
   * Empties the table entirely, live and soft-deleted rows alike. Active flows then emit empty
   * lists, or null for single-item observers.
   */
  override suspend fun deleteAllHard() {
    // No WHERE clause, so every row is removed.
    val _sql: String = "DELETE FROM items"
    // Runs inside a transaction, so on failure none of the rows are removed.
    return performSuspending(db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Executes the delete. No result rows or counts are read.
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Holds static metadata about this implementation rather than per-instance state.
   */
  public companion object {
    /**
     * Empty because every column maps directly to a String, Long, Double, Int or Boolean through
     * the statement getters, so no type converters are needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
