/*
 * Room's implementation of ModuleDao, in the form Room generates: an upsert adapter pairing an
 * INSERT with an UPDATE keyed on namespace, reads that find their columns by name, and a flow that
 * re-runs after writes to modules.
 */
package com.gallavo.app.data.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Reads and writes the modules table through prepared statements on the RoomDatabase passed in.
 * Writes go through one upsert adapter whose INSERT and UPDATE both call bindRow, so they bind the
 * ten columns in the same order. Reads go through readRows, which turns each result row into a
 * ModuleEntity. observeAll runs its query again whenever the modules table is written, while get
 * and active each run once as read-only queries. Every statement is closed after use, in a finally
 * or use block, even when a step throws.
 */
public class ModuleDao_Impl(
  __db: RoomDatabase,
) : ModuleDao {
  private val __db: RoomDatabase

  /**
   * Upsert runs the INSERT first. When the namespace already exists, the primary-key conflict
   * makes the adapter run the UPDATE instead, so a module stored again still has a single row.
   */
  private val __upsertAdapterOfModuleEntity: EntityUpsertAdapter<ModuleEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfModuleEntity = EntityUpsertAdapter<ModuleEntity>(
        object : EntityInsertAdapter<ModuleEntity>() {
          // The ten placeholders follow the order in which bindRow binds values, so changing
          // either list alone puts values into the wrong columns.
          protected override fun createQuery(): String = "INSERT INTO `modules` (`namespace`,`type`,`display_name`,`description`,`author`,`version`,`file_json`,`added_at`,`active`,`activated_at`) VALUES (?,?,?,?,?,?,?,?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: ModuleEntity) {
            bindRow(statement, entity)
          }
        }, object : EntityDeleteOrUpdateAdapter<ModuleEntity>() {
          protected override fun createQuery(): String = "UPDATE `modules` SET `namespace` = ?,`type` = ?,`display_name` = ?,`description` = ?,`author` = ?,`version` = ?,`file_json` = ?,`added_at` = ?,`active` = ?,`activated_at` = ? WHERE `namespace` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: ModuleEntity) {
            bindRow(statement, entity)
            // Placeholder 11 is the WHERE key and gets the same namespace as placeholder 1, so an
            // update never moves a row to another key.
            statement.bindText(11, entity.namespace)
          }
        })
  }

  /**
   * The nullable fields (description, author, activatedAt) bind SQL NULL instead of a value, and
   * the Boolean active is stored as 1 or 0.
   */
  private fun bindRow(statement: SQLiteStatement, entity: ModuleEntity) {
    statement.bindText(1, entity.namespace)
    statement.bindText(2, entity.type)
    statement.bindText(3, entity.displayName)
    val _tmpDescription: String? = entity.description
    if (_tmpDescription == null) {
      statement.bindNull(4)
    } else {
      statement.bindText(4, _tmpDescription)
    }
    val _tmpAuthor: String? = entity.author
    if (_tmpAuthor == null) {
      statement.bindNull(5)
    } else {
      statement.bindText(5, _tmpAuthor)
    }
    statement.bindText(6, entity.version)
    statement.bindText(7, entity.fileJson)
    statement.bindLong(8, entity.addedAt)
    val _tmp: Int = if (entity.active) 1 else 0
    statement.bindLong(9, _tmp.toLong())
    val _tmpActivatedAt: Long? = entity.activatedAt
    if (_tmpActivatedAt == null) {
      statement.bindNull(10)
    } else {
      statement.bindLong(10, _tmpActivatedAt)
    }
  }

  /**
   * Column positions are looked up by name once, before the loop, so the column order of SELECT *
   * does not matter. A missing column throws rather than reading a wrong field.
   */
  private fun readRows(_stmt: SQLiteStatement): List<ModuleEntity> {
    val _columnIndexOfNamespace: Int = getColumnIndexOrThrow(_stmt, "namespace")
    val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
    val _columnIndexOfDisplayName: Int = getColumnIndexOrThrow(_stmt, "display_name")
    val _columnIndexOfDescription: Int = getColumnIndexOrThrow(_stmt, "description")
    val _columnIndexOfAuthor: Int = getColumnIndexOrThrow(_stmt, "author")
    val _columnIndexOfVersion: Int = getColumnIndexOrThrow(_stmt, "version")
    val _columnIndexOfFileJson: Int = getColumnIndexOrThrow(_stmt, "file_json")
    val _columnIndexOfAddedAt: Int = getColumnIndexOrThrow(_stmt, "added_at")
    val _columnIndexOfActive: Int = getColumnIndexOrThrow(_stmt, "active")
    val _columnIndexOfActivatedAt: Int = getColumnIndexOrThrow(_stmt, "activated_at")
    val _result: MutableList<ModuleEntity> = mutableListOf()
    while (_stmt.step()) {
      val _tmpDescription: String? = if (_stmt.isNull(_columnIndexOfDescription)) null else _stmt.getText(_columnIndexOfDescription)
      val _tmpAuthor: String? = if (_stmt.isNull(_columnIndexOfAuthor)) null else _stmt.getText(_columnIndexOfAuthor)
      val _tmpActivatedAt: Long? = if (_stmt.isNull(_columnIndexOfActivatedAt)) null else _stmt.getLong(_columnIndexOfActivatedAt)
      // Arguments are passed by position, so they must follow ModuleEntity's constructor order.
      // Any non-zero stored value reads back as active, but the active() query only matches a
      // stored 1.
      val _item: ModuleEntity = ModuleEntity(_stmt.getText(_columnIndexOfNamespace),_stmt.getText(_columnIndexOfType),_stmt.getText(_columnIndexOfDisplayName),_tmpDescription,_tmpAuthor,_stmt.getText(_columnIndexOfVersion),_stmt.getText(_columnIndexOfFileJson),_stmt.getLong(_columnIndexOfAddedAt),_stmt.getLong(_columnIndexOfActive).toInt() != 0,_tmpActivatedAt)
      _result.add(_item)
    }
    return _result
  }

  /**
   * The flow runs the query again each time a write invalidates the modules table, and it emits
   * the whole list ordered by added_at.
   */
  public override fun observeAll(): Flow<List<ModuleEntity>> {
    val _sql: String = "SELECT * FROM modules ORDER BY added_at"
    return createFlow(__db, false, arrayOf("modules")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * namespace is the primary key, so at most one row can match, and firstOrNull returns null when
   * none does.
   */
  public override suspend fun get(ns: String): ModuleEntity? {
    val _sql: String = "SELECT * FROM modules WHERE namespace = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, ns)
        readRows(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * The upsert runs as a write inside a transaction, so the adapter's insert-then-update completes
   * as one unit.
   */
  public override suspend fun upsert(row: ModuleEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfModuleEntity.upsert(_connection, row)
  }

  public override suspend fun active(): List<ModuleEntity> {
    val _sql: String = "SELECT * FROM modules WHERE active = 1"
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
   * Only active and activated_at change. A null at clears the time, and a namespace with no row
   * updates nothing and raises no error.
   */
  public override suspend fun setActive(ns: String, active: Boolean, at: Long?): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "UPDATE modules SET active = ?, activated_at = ? WHERE namespace = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      val _tmp: Int = if (active) 1 else 0
      _stmt.bindLong(_argIndex, _tmp.toLong())
      _argIndex = 2
      if (at == null) {
        _stmt.bindNull(_argIndex)
      } else {
        _stmt.bindLong(_argIndex, at)
      }
      _argIndex = 3
      _stmt.bindText(_argIndex, ns)
      _stmt.step()
    }
  }

  /**
   * Deleting a namespace that has no row removes nothing and raises no error.
   */
  public override suspend fun delete(ns: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM modules WHERE namespace = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, ns)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * The list is empty because every column is text or integer, so no type converter is needed.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
