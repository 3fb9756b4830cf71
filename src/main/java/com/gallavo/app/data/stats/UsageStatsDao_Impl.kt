/*
 * Room's implementation of UsageStatsDao, in the form Room generates: two flows that re-run after
 * writes to their table, and statements that add to a counter or a day row in one step.
 */
package com.gallavo.app.data.stats

import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteStatement
import kotlin.reflect.KClass
import kotlinx.coroutines.flow.Flow

/**
 * Implements UsageStatsDao with Room's SQLite driver. Each method prepares its SQL, binds
 * arguments by 1-based position and steps the statement. The two observe methods return flows from
 * createFlow, which re-run their SELECT after writes to the named table, so each write method here
 * makes the matching flow emit again. Writes run through performSuspending as non-read-only
 * transactions.
 */
public class UsageStatsDao_Impl(
  __db: RoomDatabase,
) : UsageStatsDao {
  private val __db: RoomDatabase

  init {
    this.__db = __db
  }

  public override fun observeStats(): Flow<List<UsageStatEntity>> {
    val _sql: String = "SELECT * FROM usage_stats"
    // Only usage_stats is watched, so day writes never re-query the counters.
    return createFlow(__db, false, arrayOf("usage_stats")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Indexes are looked up by name once per run, and a missing column throws instead of
        // reading the wrong one.
        val _columnIndexOfKey: Int = getColumnIndexOrThrow(_stmt, "key")
        val _columnIndexOfValue: Int = getColumnIndexOrThrow(_stmt, "value")
        val _result: MutableList<UsageStatEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: UsageStatEntity = UsageStatEntity(_stmt.getText(_columnIndexOfKey),_stmt.getLong(_columnIndexOfValue))
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when reading a row throws.
        _stmt.close()
      }
    }
  }

  public override fun observeDays(): Flow<List<UsageDayEntity>> {
    val _sql: String = "SELECT * FROM usage_days ORDER BY date"
    return createFlow(__db, false, arrayOf("usage_days")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _columnIndexOfDate: Int = getColumnIndexOrThrow(_stmt, "date")
        val _columnIndexOfSessions: Int = getColumnIndexOrThrow(_stmt, "sessions")
        val _columnIndexOfTimeMs: Int = getColumnIndexOrThrow(_stmt, "time_ms")
        val _result: MutableList<UsageDayEntity> = mutableListOf()
        while (_stmt.step()) {
          // sessions comes back as a SQLite integer (Long) and is narrowed to the entity's Int.
          val _item: UsageDayEntity = UsageDayEntity(_stmt.getText(_columnIndexOfDate),_stmt.getLong(_columnIndexOfSessions).toInt(),_stmt.getLong(_columnIndexOfTimeMs))
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * With a counter at 5, add(key, 3) updates it to 8 through excluded.value, while an unseen key
   * is inserted as 3.
   */
  public override suspend fun add(key: String, by: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "INSERT INTO usage_stats (`key`, value) VALUES (?, ?) ON CONFLICT(`key`) DO UPDATE SET value = value + excluded.value"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, key)
      _argIndex = 2
      _stmt.bindLong(_argIndex, by)
      _stmt.step()
    }
  }

  /**
   * Both figures add the same way: calls for one date with (1, 60000) and then (2, 30000) leave
   * sessions 3 and time_ms 90000.
   */
  public override suspend fun addDay(date: String, sessions: Int, timeMs: Long): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "INSERT INTO usage_days (date, sessions, time_ms) VALUES (?, ?, ?) ON CONFLICT(date) DO UPDATE SET sessions = sessions + excluded.sessions, time_ms = time_ms + excluded.time_ms"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _argIndex = 2
      _stmt.bindLong(_argIndex, sessions.toLong())
      _argIndex = 3
      _stmt.bindLong(_argIndex, timeMs)
      _stmt.step()
    }
  }

  /**
   * This compares text, so it removes earlier days only when the text order of the dates is their
   * date order, as with yyyy-MM-dd.
   */
  public override suspend fun deleteDaysBefore(date: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM usage_days WHERE date < ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, date)
      _stmt.step()
    }
  }

  public override suspend fun clearStats(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM usage_stats"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  /**
   * Each clear runs in its own transaction, so clearing stats and days is two separate writes.
   */
  public override suspend fun clearDays(): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM usage_days"
    _connection.prepare(_sql).use { _stmt ->
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No converters are needed because every column is text or integer.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
