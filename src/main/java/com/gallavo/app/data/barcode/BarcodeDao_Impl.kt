/*
 * Maps BarcodeProductEntity rows in the `barcode_products` table to and from SQLite through Room,
 * implementing BarcodeDao on the RoomDatabase given to the constructor. Writes go through an
 * upsert adapter that pairs an INSERT with an UPDATE keyed on `barcode`, each binding the entity's
 * fourteen fields in the same column order. Reads prepare a statement on the connection Room
 * supplies, resolve column positions by name and rebuild entities field by field. `get` returns
 * one entity or null, while `all` returns a Flow that re-runs its query when the table changes.
 * Every prepared statement is closed in a `finally` block, so a failed read or bind does not leave
 * it open.
 */
package com.gallavo.app.data.barcode

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Unchecked casts and underscore-prefixed local names appear throughout the class, so those two
 * warnings are silenced for all of it.
 */
@Suppress("UNCHECKED_CAST", "LocalVariableName")
public class BarcodeDao_Impl(
  __db: RoomDatabase,
) : BarcodeDao {
  /**
   * Database handle shared by every method; each one opens its connection through it and never
   * holds a connection between calls.
   */
  private val __db: RoomDatabase

  /**
   * Built once in `init` and reused by every `upsert` call. Room's upsert adapter tries the INSERT
   * first and runs the UPDATE only if the insert fails on a unique or primary-key conflict.
   */
  private val __upsertAdapterOfBarcodeProductEntity: EntityUpsertAdapter<BarcodeProductEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfBarcodeProductEntity = EntityUpsertAdapter<BarcodeProductEntity>(object : EntityInsertAdapter<BarcodeProductEntity>() {
      // The fourteen placeholders follow the column list in order, and `bind` below must fill
      // positions 1 to 14 in exactly that order.
      protected override fun createQuery(): String =
          "INSERT INTO `barcode_products` (`barcode`,`name`,`brand`,`quantity_text`,`net_weight`,`net_unit`,`category_key`,`subcategory_key`,`category_text`,`origins`,`source`,`fetched_at`,`extra`,`images`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null fields (barcode, name, source, fetchedAt) are bound directly. Each nullable field
      // is bound with `bindNull` when absent, so a missing brand stores SQL NULL rather than any
      // placeholder text.
      protected override fun bind(statement: SQLiteStatement, entity: BarcodeProductEntity) {
        statement.bindText(1, entity.barcode)
        statement.bindText(2, entity.name)
        val _tmpBrand: String? = entity.brand
        if (_tmpBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBrand)
        }
        val _tmpQuantityText: String? = entity.quantityText
        if (_tmpQuantityText == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpQuantityText)
        }
        // A Double is stored with `bindDouble`, so a weight such as 0.5 keeps its fraction in the
        // `net_weight` column.
        val _tmpNetWeight: Double? = entity.netWeight
        if (_tmpNetWeight == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpNetWeight)
        }
        val _tmpNetUnit: String? = entity.netUnit
        if (_tmpNetUnit == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNetUnit)
        }
        val _tmpCategoryKey: String? = entity.categoryKey
        if (_tmpCategoryKey == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCategoryKey)
        }
        val _tmpSubcategoryKey: String? = entity.subcategoryKey
        if (_tmpSubcategoryKey == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSubcategoryKey)
        }
        val _tmpCategoryText: String? = entity.categoryText
        if (_tmpCategoryText == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCategoryText)
        }
        val _tmpOrigins: String? = entity.origins
        if (_tmpOrigins == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpOrigins)
        }
        statement.bindText(11, entity.source)
        // `fetchedAt` is a Long bound as an integer; `all` sorts on this column, so it decides
        // list order.
        statement.bindLong(12, entity.fetchedAt)
        val _tmpExtra: String? = entity.extra
        if (_tmpExtra == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpExtra)
        }
        val _tmpImages: String? = entity.images
        if (_tmpImages == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpImages)
        }
      }
    }
    , object : EntityDeleteOrUpdateAdapter<BarcodeProductEntity>() {
      // This statement is used only when the insert conflicts. It rewrites all fourteen columns,
      // and a fifteenth placeholder selects the row by `barcode`.
      protected override fun createQuery(): String =
          "UPDATE `barcode_products` SET `barcode` = ?,`name` = ?,`brand` = ?,`quantity_text` = ?,`net_weight` = ?,`net_unit` = ?,`category_key` = ?,`subcategory_key` = ?,`category_text` = ?,`origins` = ?,`source` = ?,`fetched_at` = ?,`extra` = ?,`images` = ? WHERE `barcode` = ?"

      // Positions 1 to 14 mirror the insert binding exactly. Any column added to the entity must
      // be added here, in the insert and in both readers, at matching positions.
      protected override fun bind(statement: SQLiteStatement, entity: BarcodeProductEntity) {
        statement.bindText(1, entity.barcode)
        statement.bindText(2, entity.name)
        val _tmpBrand: String? = entity.brand
        if (_tmpBrand == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpBrand)
        }
        val _tmpQuantityText: String? = entity.quantityText
        if (_tmpQuantityText == null) {
          statement.bindNull(4)
        } else {
          statement.bindText(4, _tmpQuantityText)
        }
        val _tmpNetWeight: Double? = entity.netWeight
        if (_tmpNetWeight == null) {
          statement.bindNull(5)
        } else {
          statement.bindDouble(5, _tmpNetWeight)
        }
        val _tmpNetUnit: String? = entity.netUnit
        if (_tmpNetUnit == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpNetUnit)
        }
        val _tmpCategoryKey: String? = entity.categoryKey
        if (_tmpCategoryKey == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpCategoryKey)
        }
        val _tmpSubcategoryKey: String? = entity.subcategoryKey
        if (_tmpSubcategoryKey == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSubcategoryKey)
        }
        val _tmpCategoryText: String? = entity.categoryText
        if (_tmpCategoryText == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpCategoryText)
        }
        val _tmpOrigins: String? = entity.origins
        if (_tmpOrigins == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpOrigins)
        }
        statement.bindText(11, entity.source)
        statement.bindLong(12, entity.fetchedAt)
        val _tmpExtra: String? = entity.extra
        if (_tmpExtra == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpExtra)
        }
        val _tmpImages: String? = entity.images
        if (_tmpImages == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpImages)
        }
        // The key is bound a second time for the WHERE clause. Because it is the same value as
        // position 1, the update never changes a row's barcode.
        statement.bindText(15, entity.barcode)
      }
    }
    )
  }

  /**
   * Runs as a write (`isReadOnly` false) inside a transaction, so the insert attempt and any
   * fallback update apply together or not at all.
   */
  public override suspend fun upsert(entity: BarcodeProductEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfBarcodeProductEntity.upsert(_connection, entity)
  }

  /**
   * Looks up one product by its exact barcode text. It returns null when no row matches, which
   * callers can treat as not yet stored.
   */
  public override suspend fun `get`(code: String): BarcodeProductEntity? {
    val _sql: String = "SELECT * FROM barcode_products WHERE barcode = ?"
    // Opens a read-only connection with no transaction, since a single SELECT needs no grouping
    // with other statements.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, code)
        // Column positions are found by name rather than assumed from `SELECT *` order. If a
        // column is missing from the table, this throws instead of reading the wrong field.
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfQuantityText: Int = getColumnIndexOrThrow(_stmt, "quantity_text")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfNetUnit: Int = getColumnIndexOrThrow(_stmt, "net_unit")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfCategoryText: Int = getColumnIndexOrThrow(_stmt, "category_text")
        val _columnIndexOfOrigins: Int = getColumnIndexOrThrow(_stmt, "origins")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetched_at")
        val _columnIndexOfExtra: Int = getColumnIndexOrThrow(_stmt, "extra")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        val _result: BarcodeProductEntity?
        if (_stmt.step()) {
          val _tmpBarcode: String
          // Non-null columns are read without an `isNull` check, which relies on the table never
          // holding NULL in `barcode`, `name`, `source` or `fetched_at`.
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpQuantityText: String?
          if (_stmt.isNull(_columnIndexOfQuantityText)) {
            _tmpQuantityText = null
          } else {
            _tmpQuantityText = _stmt.getText(_columnIndexOfQuantityText)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpNetUnit: String?
          if (_stmt.isNull(_columnIndexOfNetUnit)) {
            _tmpNetUnit = null
          } else {
            _tmpNetUnit = _stmt.getText(_columnIndexOfNetUnit)
          }
          val _tmpCategoryKey: String?
          if (_stmt.isNull(_columnIndexOfCategoryKey)) {
            _tmpCategoryKey = null
          } else {
            _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          }
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpCategoryText: String?
          if (_stmt.isNull(_columnIndexOfCategoryText)) {
            _tmpCategoryText = null
          } else {
            _tmpCategoryText = _stmt.getText(_columnIndexOfCategoryText)
          }
          val _tmpOrigins: String?
          if (_stmt.isNull(_columnIndexOfOrigins)) {
            _tmpOrigins = null
          } else {
            _tmpOrigins = _stmt.getText(_columnIndexOfOrigins)
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          val _tmpExtra: String?
          if (_stmt.isNull(_columnIndexOfExtra)) {
            _tmpExtra = null
          } else {
            _tmpExtra = _stmt.getText(_columnIndexOfExtra)
          }
          val _tmpImages: String?
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages)
          }
          // Constructor arguments are positional, so their order must match the entity's parameter
          // list, not the order of the table's columns.
          _result = BarcodeProductEntity(_tmpBarcode,_tmpName,_tmpBrand,_tmpQuantityText,_tmpNetWeight,_tmpNetUnit,_tmpCategoryKey,_tmpSubcategoryKey,_tmpCategoryText,_tmpOrigins,_tmpSource,_tmpFetchedAt,_tmpExtra,_tmpImages)
        } else {
          _result = null
        }
        return@performSuspending _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits the whole table as a list and re-emits whenever Room reports a write to
   * `barcode_products`, including `upsert`, `delete` and `clear` from this class.
   */
  public override fun all(): Flow<List<BarcodeProductEntity>> {
    // Newest first: a row with fetchedAt 200 comes before one with 100. Rows with equal values
    // come back in no guaranteed order.
    val _sql: String = "SELECT * FROM barcode_products ORDER BY fetched_at DESC"
    // The `false` here means no transaction around the query. The array names the table whose
    // changes trigger a new emission.
    return createFlow(__db, false, arrayOf("barcode_products")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfBarcode: Int = getColumnIndexOrThrow(_stmt, "barcode")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfBrand: Int = getColumnIndexOrThrow(_stmt, "brand")
        val _columnIndexOfQuantityText: Int = getColumnIndexOrThrow(_stmt, "quantity_text")
        val _columnIndexOfNetWeight: Int = getColumnIndexOrThrow(_stmt, "net_weight")
        val _columnIndexOfNetUnit: Int = getColumnIndexOrThrow(_stmt, "net_unit")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfSubcategoryKey: Int = getColumnIndexOrThrow(_stmt, "subcategory_key")
        val _columnIndexOfCategoryText: Int = getColumnIndexOrThrow(_stmt, "category_text")
        val _columnIndexOfOrigins: Int = getColumnIndexOrThrow(_stmt, "origins")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfFetchedAt: Int = getColumnIndexOrThrow(_stmt, "fetched_at")
        val _columnIndexOfExtra: Int = getColumnIndexOrThrow(_stmt, "extra")
        val _columnIndexOfImages: Int = getColumnIndexOrThrow(_stmt, "images")
        // An empty table leaves this list empty, so subscribers receive an empty list rather than
        // nothing.
        val _result: MutableList<BarcodeProductEntity> = mutableListOf()
        // Walks every row; unlike `get`, the row mapping runs once per product.
        while (_stmt.step()) {
          val _item: BarcodeProductEntity
          val _tmpBarcode: String
          _tmpBarcode = _stmt.getText(_columnIndexOfBarcode)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpBrand: String?
          if (_stmt.isNull(_columnIndexOfBrand)) {
            _tmpBrand = null
          } else {
            _tmpBrand = _stmt.getText(_columnIndexOfBrand)
          }
          val _tmpQuantityText: String?
          if (_stmt.isNull(_columnIndexOfQuantityText)) {
            _tmpQuantityText = null
          } else {
            _tmpQuantityText = _stmt.getText(_columnIndexOfQuantityText)
          }
          val _tmpNetWeight: Double?
          if (_stmt.isNull(_columnIndexOfNetWeight)) {
            _tmpNetWeight = null
          } else {
            _tmpNetWeight = _stmt.getDouble(_columnIndexOfNetWeight)
          }
          val _tmpNetUnit: String?
          if (_stmt.isNull(_columnIndexOfNetUnit)) {
            _tmpNetUnit = null
          } else {
            _tmpNetUnit = _stmt.getText(_columnIndexOfNetUnit)
          }
          val _tmpCategoryKey: String?
          if (_stmt.isNull(_columnIndexOfCategoryKey)) {
            _tmpCategoryKey = null
          } else {
            _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          }
          val _tmpSubcategoryKey: String?
          if (_stmt.isNull(_columnIndexOfSubcategoryKey)) {
            _tmpSubcategoryKey = null
          } else {
            _tmpSubcategoryKey = _stmt.getText(_columnIndexOfSubcategoryKey)
          }
          val _tmpCategoryText: String?
          if (_stmt.isNull(_columnIndexOfCategoryText)) {
            _tmpCategoryText = null
          } else {
            _tmpCategoryText = _stmt.getText(_columnIndexOfCategoryText)
          }
          val _tmpOrigins: String?
          if (_stmt.isNull(_columnIndexOfOrigins)) {
            _tmpOrigins = null
          } else {
            _tmpOrigins = _stmt.getText(_columnIndexOfOrigins)
          }
          val _tmpSource: String
          _tmpSource = _stmt.getText(_columnIndexOfSource)
          val _tmpFetchedAt: Long
          _tmpFetchedAt = _stmt.getLong(_columnIndexOfFetchedAt)
          val _tmpExtra: String?
          if (_stmt.isNull(_columnIndexOfExtra)) {
            _tmpExtra = null
          } else {
            _tmpExtra = _stmt.getText(_columnIndexOfExtra)
          }
          val _tmpImages: String?
          if (_stmt.isNull(_columnIndexOfImages)) {
            _tmpImages = null
          } else {
            _tmpImages = _stmt.getText(_columnIndexOfImages)
          }
          // The mapping repeats the one in `get` field for field, so any change to the columns
          // must be made in both places.
          _item = BarcodeProductEntity(_tmpBarcode,_tmpName,_tmpBrand,_tmpQuantityText,_tmpNetWeight,_tmpNetUnit,_tmpCategoryKey,_tmpSubcategoryKey,_tmpCategoryText,_tmpOrigins,_tmpSource,_tmpFetchedAt,_tmpExtra,_tmpImages)
          _result.add(_item)
        }
        // The finished list becomes the Flow's next value; each re-query builds a fresh list.
        return@createFlow _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every row in a single write transaction. Active `all` collectors then receive an empty
   * list.
   */
  public override suspend fun clear(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM barcode_products"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      // A DELETE produces no rows, so one `step` call runs it; the result is not inspected.
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Deletes the row whose barcode equals `code`. If no row matches, nothing changes and no error
   * is raised.
   */
  public override suspend fun delete(code: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM barcode_products WHERE barcode = ?"
    val _stmt: SQLiteStatement = _connection.prepare(_sql)
    try {
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, code)
      _stmt.step()
    } finally {
      _stmt.close()
    }
  }

  /**
   * Room queries this for type converters. The list is empty because every column maps directly to
   * text, integer or double.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
