/*
 * Room's implementation of ItemFieldDao, in the form Room generates: one INSERT OR REPLACE adapter
 * serves insertAll and upsertAll, reads find their columns by name, flows re-run after any write
 * to item_field_values, and withKeys builds its IN list with one placeholder per key.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ItemFieldDao over one RoomDatabase. Both write methods share the REPLACE adapter
 * built in init, every SELECT * read maps rows through readRows, and the observe methods re-query
 * whenever item_field_values is written.
 */
@Suppress("UNCHECKED_CAST")
public class ItemFieldDao_Impl(
  __db: RoomDatabase,
) : ItemFieldDao {
  private val __db: RoomDatabase

  private val __insertAdapterOfItemFieldValueEntity: EntityInsertAdapter<ItemFieldValueEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfItemFieldValueEntity = object : EntityInsertAdapter<ItemFieldValueEntity>() {
      // With OR REPLACE, a row that clashes with an existing row on a unique constraint replaces
      // that row instead of failing. This is why insertAll and upsertAll can share this adapter.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `item_field_values` (`item_id`,`field_key`,`value`) VALUES (?,?,?)"

      // The entity's textValue property binds to the column named value; a null textValue binds
      // NULL.
      protected override fun bind(statement: SQLiteStatement, entity: ItemFieldValueEntity) {
        statement.bindText(1, entity.itemId)
        statement.bindText(2, entity.fieldKey)
        val _tmpTextValue: String? = entity.textValue
        if (_tmpTextValue == null) {
          statement.bindNull(3)
        } else {
          statement.bindText(3, _tmpTextValue)
        }
      }
    }
  }

  /**
   * Writable and in one transaction, so the list is stored as one batch.
   */
  public override suspend fun insertAll(values: List<ItemFieldValueEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfItemFieldValueEntity.insert(_connection, values)
  }

  /**
   * The same adapter and the same transaction as insertAll, so the two methods behave identically.
   */
  public override suspend fun upsertAll(values: List<ItemFieldValueEntity>): Unit =
      performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfItemFieldValueEntity.insert(_connection, values)
  }

  public override fun observeForItem(itemId: String): Flow<List<ItemFieldValueEntity>> {
    val _sql: String = "SELECT * FROM item_field_values WHERE item_id = ?"
    // Room watches the table, not the row, so this flow re-runs and emits after a write to any
    // item's fields, not only itemId's.
    return createFlow(__db, false, arrayOf("item_field_values")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Statement arguments are numbered from 1, and itemId fills the single placeholder.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override fun observeAll(): Flow<List<ItemFieldValueEntity>> {
    val _sql: String = "SELECT * FROM item_field_values"
    return createFlow(__db, false, arrayOf("item_field_values")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun forItem(itemId: String): List<ItemFieldValueEntity> {
    val _sql: String = "SELECT * FROM item_field_values WHERE item_id = ?"
    // A one-off read-only query returning the same rows as one emission of observeForItem.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, itemId)
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<ItemFieldValueEntity> {
    val _sql: String = "SELECT * FROM item_field_values"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The SQL is built at call time because the IN list needs one placeholder per key. Example: keys
   * ["a", "b"] gives "IN (?,?)", with "a" bound at 1 and "b" at 2, so each bind index matches its
   * key's position in the list.
   */
  public override suspend fun withKeys(keys: List<String>): List<ItemFieldValueEntity> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM item_field_values WHERE field_key IN (")
    val _inputSize: Int = keys.size
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        for (_item: String in keys) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Only item_id is selected, so rows are read from column 0 here instead of through readRows.
   * DISTINCT lists an item once even if several of its rows match. The key and value are bound in
   * the order the WHERE clause names them.
   */
  public override fun observeWith(key: String, `value`: String): Flow<List<String>> {
    val _sql: String = "SELECT DISTINCT item_id FROM item_field_values WHERE field_key = ? AND value = ?"
    return createFlow(__db, false, arrayOf("item_field_values")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, key)
        _argIndex = 2
        _stmt.bindText(_argIndex, value)
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          _item = _stmt.getText(0)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * One UPDATE, run by a single step() inside a transaction, moves every field row of from onto
   * to. If from has no rows, nothing changes.
   */
  public override suspend fun moveItem(from: String, to: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE item_field_values SET item_id = ? WHERE item_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, to)
      _argIndex = 2
      _stmt.bindText(_argIndex, from)
      _stmt.step()
    }
  }

  /**
   * Removes at most the one field of one item that matches both arguments; no match leaves the
   * table unchanged.
   */
  public override suspend fun delete(itemId: String, fieldKey: String): Unit =
      performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM item_field_values WHERE item_id = ? AND field_key = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemId)
      _argIndex = 2
      _stmt.bindText(_argIndex, fieldKey)
      _stmt.step()
    }
  }

  /** The row mapping that every SELECT * query above shares. */
  private fun readRows(_stmt: SQLiteStatement): List<ItemFieldValueEntity> {
    // The lookups are by name, so the SQL column value maps to the entity's textValue.
    val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
    val _columnIndexOfFieldKey: Int = getColumnIndexOrThrow(_stmt, "field_key")
    val _columnIndexOfTextValue: Int = getColumnIndexOrThrow(_stmt, "value")
    val _result: MutableList<ItemFieldValueEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: ItemFieldValueEntity
      val _tmpItemId: String
      _tmpItemId = _stmt.getText(_columnIndexOfItemId)
      val _tmpFieldKey: String
      _tmpFieldKey = _stmt.getText(_columnIndexOfFieldKey)
      val _tmpTextValue: String?
      if (_stmt.isNull(_columnIndexOfTextValue)) {
        _tmpTextValue = null
      } else {
        _tmpTextValue = _stmt.getText(_columnIndexOfTextValue)
      }
      // The arguments are positional and must follow ItemFieldValueEntity's constructor order:
      // itemId, fieldKey, textValue.
      _item = ItemFieldValueEntity(_tmpItemId,_tmpFieldKey,_tmpTextValue)
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because all three columns map straight to Strings.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
