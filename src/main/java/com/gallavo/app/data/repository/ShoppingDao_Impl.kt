/*
 * Room's implementation of ShoppingDao, in the form Room generates: an upsert adapter pairing an
 * INSERT with an UPDATE keyed on id, a flow that re-runs after writes to shopping_items, and an IN
 * list with one placeholder per id for deleteAll.
 */
package com.gallavo.app.data.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.appendPlaceholders
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

public class ShoppingDao_Impl(
  __db: RoomDatabase,
) : ShoppingDao {
  private val __db: RoomDatabase

  /**
   * The upsert adapter runs the INSERT first and, when that row's id is already present, runs the
   * UPDATE with the same entity instead, so a write never adds a second row for one id.
   */
  private val __upsertAdapterOfShoppingItemEntity: EntityUpsertAdapter<ShoppingItemEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfShoppingItemEntity = EntityUpsertAdapter<ShoppingItemEntity>(
        object : EntityInsertAdapter<ShoppingItemEntity>() {
          protected override fun createQuery(): String = "INSERT INTO `shopping_items` (`id`,`name`,`category_key`,`notes`,`created_at`) VALUES (?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: ShoppingItemEntity) {
            bindRow(statement, entity)
          }
        }, object : EntityDeleteOrUpdateAdapter<ShoppingItemEntity>() {
          protected override fun createQuery(): String = "UPDATE `shopping_items` SET `id` = ?,`name` = ?,`category_key` = ?,`notes` = ?,`created_at` = ? WHERE `id` = ?"

          // The UPDATE reuses the five SET bindings and then binds the id a second time at
          // position 6 for its WHERE clause; the SET rewrites id with the value it already has.
          protected override fun bind(statement: SQLiteStatement, entity: ShoppingItemEntity) {
            bindRow(statement, entity)
            statement.bindText(6, entity.id)
          }
        })
  }

  /**
   * Positions 1 to 5 follow the column order that both the INSERT and the UPDATE name, so the two
   * queries can share this binder; a null category_key or notes is bound as SQL NULL rather than
   * as text.
   */
  private fun bindRow(statement: SQLiteStatement, entity: ShoppingItemEntity) {
    statement.bindText(1, entity.id)
    statement.bindText(2, entity.name)
    val _tmpCategoryKey: String? = entity.categoryKey
    if (_tmpCategoryKey == null) {
      statement.bindNull(3)
    } else {
      statement.bindText(3, _tmpCategoryKey)
    }
    val _tmpNotes: String? = entity.notes
    if (_tmpNotes == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpNotes)
    }
    statement.bindLong(5, entity.createdAt)
  }

  public override fun observeAll(): Flow<List<ShoppingItemEntity>> {
    val _sql: String = "SELECT * FROM shopping_items ORDER BY created_at"
    // The flow re-runs this query whenever Room marks shopping_items changed, so each upsert or
    // delete below makes it emit a new list; the false argument reads outside a transaction.
    return createFlow(__db, false, arrayOf("shopping_items")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name once, before any row is read, so the order that SELECT *
        // returns them in does not matter; a missing column throws here rather than giving wrong
        // values.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfNotes: Int = getColumnIndexOrThrow(_stmt, "notes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _result: MutableList<ShoppingItemEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ShoppingItemEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpCategoryKey: String?
          if (_stmt.isNull(_columnIndexOfCategoryKey)) {
            _tmpCategoryKey = null
          } else {
            _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          }
          val _tmpNotes: String?
          if (_stmt.isNull(_columnIndexOfNotes)) {
            _tmpNotes = null
          } else {
            _tmpNotes = _stmt.getText(_columnIndexOfNotes)
          }
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          // Arguments are passed by position in the entity's declared order: id, name,
          // category_key, notes, created_at.
          _item = ShoppingItemEntity(_tmpId,_tmpName,_tmpCategoryKey,_tmpNotes,_tmpCreatedAt)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Each write runs on a writable connection inside a transaction, so in upsertAll an exception
   * partway through the list propagates out of the transaction without being committed.
   */
  public override suspend fun upsert(row: ShoppingItemEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfShoppingItemEntity.upsert(_connection, row)
  }

  public override suspend fun upsertAll(rows: List<ShoppingItemEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfShoppingItemEntity.upsert(_connection, rows)
  }

  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM shopping_items WHERE id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  public override suspend fun deleteAll(ids: List<String>) {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("DELETE FROM shopping_items WHERE id IN (")
    val _inputSize: Int = ids.size
    // One placeholder is written per id, so the statement's text depends on the list size; three
    // ids give "IN (?,?,?)".
    appendPlaceholders(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Bind positions start at 1 and follow the list order, matching the placeholders appended
        // above.
        var _argIndex: Int = 1
        for (_item: String in ids) {
          _stmt.bindText(_argIndex, _item)
          _argIndex++
        }
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * No type converters are needed, since every column maps to text or a long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
