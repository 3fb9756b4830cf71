/*
 * Room's implementation of ActivityLogDao, in the form Room generates: an INSERT OR ABORT adapter
 * that lets SQLite number seq (a 0 seq binds as NULL), and reads in seq order that find their
 * columns by name.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.ActivityLogEntity
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements ActivityLogDao over one RoomDatabase. insertAll goes through the insert adapter built
 * in init, and both reads share readRows, so the row mapping lives in one place.
 */
public class ActivityLogDao_Impl(
  __db: RoomDatabase,
) : ActivityLogDao {
  private val __db: RoomDatabase

  /**
   * Built once per DAO instance and reused for every insertAll call. Its INSERT OR ABORT makes a
   * row that breaks a table constraint fail the statement, and the error reaches the caller.
   */
  private val __insertAdapterOfActivityLogEntity: EntityInsertAdapter<ActivityLogEntity>
  init {
    this.__db = __db
    this.__insertAdapterOfActivityLogEntity = object : EntityInsertAdapter<ActivityLogEntity>() {
      protected override fun createQuery(): String =
          "INSERT OR ABORT INTO `activity_log` (`seq`,`activity_id`,`entity_id`,`action`,`field_name`,`old_value`,`new_value`,`source`,`created_at`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)"

      // Bind indexes follow the column list in createQuery, 1 for seq through 9 for created_at.
      // The four nullable properties bind NULL explicitly when null, and the required ones bind
      // directly.
      protected override fun bind(statement: SQLiteStatement, entity: ActivityLogEntity) {
        statement.bindLong(1, entity.seq)
        statement.bindText(2, entity.activityId)
        statement.bindText(3, entity.entityId)
        statement.bindText(4, entity.action)
        val _tmpFieldName: String? = entity.fieldName
        if (_tmpFieldName == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpFieldName)
        }
        val _tmpOldValue: String? = entity.oldValue
        if (_tmpOldValue == null) {
          statement.bindNull(6)
        } else {
          statement.bindText(6, _tmpOldValue)
        }
        val _tmpNewValue: String? = entity.newValue
        if (_tmpNewValue == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpNewValue)
        }
        val _tmpSource: String? = entity.source
        if (_tmpSource == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpSource)
        }
        statement.bindLong(9, entity.createdAt)
      }
    }
  }

  /**
   * Runs writable and inside a transaction, so the whole list is written in one transaction and an
   * exception from any row ends it without committing the batch.
   */
  public override suspend fun insertAll(rows: List<ActivityLogEntity>): Unit = performSuspending(__db, false, true) { _connection ->
    __insertAdapterOfActivityLogEntity.insert(_connection, rows)
  }

  public override fun observeAll(): Flow<List<ActivityLogEntity>> {
    val _sql: String = "SELECT * FROM activity_log ORDER BY seq"
    // The block runs once when the flow is collected and again after each write to activity_log,
    // preparing a fresh statement and emitting the whole table in seq order.
    return createFlow(__db, false, arrayOf("activity_log")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        // Closing in finally releases the statement even when a column lookup or row read throws.
        _stmt.close()
      }
    }
  }

  public override suspend fun all(): List<ActivityLogEntity> {
    val _sql: String = "SELECT * FROM activity_log ORDER BY seq"
    // A single read-only query outside a transaction, returning the same seq-ordered list as one
    // emission of observeAll.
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
   * Column indexes are looked up by name once, before stepping, so the mapping does not depend on
   * the column order SELECT * returns, and a missing column throws before any row is read. No rows
   * gives an empty list.
   */
  private fun readRows(_stmt: SQLiteStatement): List<ActivityLogEntity> {
    val _columnIndexOfSeq: Int = getColumnIndexOrThrow(_stmt, "seq")
    val _columnIndexOfActivityId: Int = getColumnIndexOrThrow(_stmt, "activity_id")
    val _columnIndexOfEntityId: Int = getColumnIndexOrThrow(_stmt, "entity_id")
    val _columnIndexOfAction: Int = getColumnIndexOrThrow(_stmt, "action")
    val _columnIndexOfFieldName: Int = getColumnIndexOrThrow(_stmt, "field_name")
    val _columnIndexOfOldValue: Int = getColumnIndexOrThrow(_stmt, "old_value")
    val _columnIndexOfNewValue: Int = getColumnIndexOrThrow(_stmt, "new_value")
    val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
    val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
    val _result: MutableList<ActivityLogEntity> = mutableListOf()
    while (_stmt.step()) {
      // Nullable columns are tested with isNull so SQL NULL becomes Kotlin null; the required
      // columns are read directly.
      val _tmpFieldName: String? = if (_stmt.isNull(_columnIndexOfFieldName)) null else _stmt.getText(_columnIndexOfFieldName)
      val _tmpOldValue: String? = if (_stmt.isNull(_columnIndexOfOldValue)) null else _stmt.getText(_columnIndexOfOldValue)
      val _tmpNewValue: String? = if (_stmt.isNull(_columnIndexOfNewValue)) null else _stmt.getText(_columnIndexOfNewValue)
      val _tmpSource: String? = if (_stmt.isNull(_columnIndexOfSource)) null else _stmt.getText(_columnIndexOfSource)
      // Arguments are positional, so their order must match ActivityLogEntity's constructor: seq,
      // activityId, entityId, action, fieldName, oldValue, newValue, source, createdAt.
      val _item: ActivityLogEntity = ActivityLogEntity(_stmt.getLong(_columnIndexOfSeq),_stmt.getText(_columnIndexOfActivityId),_stmt.getText(_columnIndexOfEntityId),_stmt.getText(_columnIndexOfAction),_tmpFieldName,_tmpOldValue,_tmpNewValue,_tmpSource,_stmt.getLong(_columnIndexOfCreatedAt))
      _result.add(_item)
    }
    return _result
  }

  public companion object {
    /**
     * Empty because every column maps straight to a String or Long.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
