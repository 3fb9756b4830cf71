/*
 * Room's implementation of PrepHistoryDao, in the form Room generates: an upsert adapter pairing an
 * INSERT with an UPDATE keyed on date, reads that find their columns by name, and a flow that
 * re-runs after writes to prep_history.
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
 * Reads and writes prep_history rows, each a date text with a days count and a recorded time,
 * through prepared statements on the given RoomDatabase. upsert goes through one adapter that
 * inserts a new date and updates an existing one, so each date keeps a single row. observe runs
 * its query again whenever prep_history is written, get runs once as a read-only query, and
 * deleteBefore runs as a write inside a transaction.
 */
public class PrepHistoryDao_Impl(
  __db: RoomDatabase,
) : PrepHistoryDao {
  private val __db: RoomDatabase

  /**
   * The INSERT is tried first. A conflict on the date key makes the adapter run the UPDATE, which
   * replaces days and recorded_at for that day.
   */
  private val __upsertAdapterOfPrepHistoryEntity: EntityUpsertAdapter<PrepHistoryEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfPrepHistoryEntity = EntityUpsertAdapter<PrepHistoryEntity>(
        object : EntityInsertAdapter<PrepHistoryEntity>() {
          protected override fun createQuery(): String = "INSERT INTO `prep_history` (`date`,`days`,`recorded_at`) VALUES (?,?,?)"

          protected override fun bind(statement: SQLiteStatement, entity: PrepHistoryEntity) {
            statement.bindText(1, entity.date)
            // days is an Int stored in an integer column and read back with toInt.
            statement.bindLong(2, entity.days.toLong())
            statement.bindLong(3, entity.recordedAt)
          }
        }, object : EntityDeleteOrUpdateAdapter<PrepHistoryEntity>() {
          protected override fun createQuery(): String = "UPDATE `prep_history` SET `date` = ?,`days` = ?,`recorded_at` = ? WHERE `date` = ?"

          protected override fun bind(statement: SQLiteStatement, entity: PrepHistoryEntity) {
            statement.bindText(1, entity.date)
            statement.bindLong(2, entity.days.toLong())
            statement.bindLong(3, entity.recordedAt)
            // Placeholder 4 is the WHERE key and gets the same date as placeholder 1, so an update
            // never changes the key itself.
            statement.bindText(4, entity.date)
          }
        })
  }

  /**
   * Columns are found by name before the loop, and a missing column throws rather than reading the
   * wrong field.
   */
  private fun readRows(_stmt: SQLiteStatement): List<PrepHistoryEntity> {
    val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
    val _columnIndexOfDays: Int = getColumnIndexOrThrow(_stmt, "days")
    val _columnIndexOfRecordedAt: Int = getColumnIndexOrThrow(_stmt, "recorded_at")
    val _result: MutableList<PrepHistoryEntity> = mutableListOf()
    while (_stmt.step()) {
      val _item: PrepHistoryEntity = PrepHistoryEntity(_stmt.getText(_columnIndexOfDate),_stmt.getLong(_columnIndexOfDays).toInt(),_stmt.getLong(_columnIndexOfRecordedAt))
      _result.add(_item)
    }
    return _result
  }

  public override fun observe(): Flow<List<PrepHistoryEntity>> {
    val _sql: String = "SELECT * FROM prep_history ORDER BY date"
    return createFlow(__db, false, arrayOf("prep_history")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        readRows(_stmt)
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * date is the key, so at most one row matches, and the result is null when that day has no
   * figure.
   */
  public override suspend fun get(day: String): PrepHistoryEntity? {
    val _sql: String = "SELECT * FROM prep_history WHERE date = ?"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, day)
        readRows(_stmt).firstOrNull()
      } finally {
        _stmt.close()
      }
    }
  }

  public override suspend fun upsert(row: PrepHistoryEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfPrepHistoryEntity.upsert(_connection, row)
  }

  /**
   * When no date is earlier than day, nothing is removed and no error is raised.
   */
  public override suspend fun deleteBefore(day: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM prep_history WHERE date < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, day)
      _stmt.step()
    }
  }

  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
