/*
 * Stores, streams and deletes goal rows in the `goals` table of a RoomDatabase. One upsert adapter
 * pairs an INSERT with an UPDATE keyed on `id`, and both bind the same fifteen columns in the same
 * order from a GoalEntity. observeAll returns a Flow that reruns its SELECT when the `goals` table
 * changes and rebuilds each row into a GoalEntity. upsert and delete run as suspending write
 * transactions on a connection from the same database. Nullable integers map to SQL NULL, and
 * booleans are written as 1 or 0 and read back as nonzero or zero.
 */
package com.gallavo.app.data.repository

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress("UNCHECKED_CAST", "DEPRECATION", "ASSIGNED_BUT_NEVER_ACCESSED_VARIABLE", "REDUNDANT_PROJECTION", "REMOVAL")
public class GoalDao_Impl(
  __db: RoomDatabase,
) : GoalDao {
  private val __db: RoomDatabase

  /**
   * Tries the insert adapter first and runs the update adapter instead when the insert hits a
   * unique-key conflict, so one call either creates or replaces a goal.
   */
  private val __upsertAdapterOfGoalEntity: EntityUpsertAdapter<GoalEntity>
  init {
    this.__db = __db
    this.__upsertAdapterOfGoalEntity = EntityUpsertAdapter<GoalEntity>(
        object : EntityInsertAdapter<GoalEntity>() {
          // The placeholder positions 1 to 15 follow this column list, so adding or reordering a
          // column means changing the query and every bind index below together.
          protected override fun createQuery(): String = "INSERT INTO `goals` (`id`,`title`,`type`,`category_key`,`target_days`,`target_value`,`pct`,`color_hex`,`on_dash`,`time_bar`,`duration_days`,`elapsed_days`,`sort_order`,`created_at`,`archived_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

          // Each nullable field takes one of two paths: a null targetDays binds NULL at 5, while a
          // targetDays of 30 binds the integer 30 there.
          protected override fun bind(statement: SQLiteStatement, entity: GoalEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.title)
            statement.bindText(3, entity.type)
            statement.bindText(4, entity.categoryKey)
            val _tmpTargetDays: Int? = entity.targetDays
            if (_tmpTargetDays == null) {
              statement.bindNull(5)
            } else {
              statement.bindLong(5, _tmpTargetDays.toLong())
            }
            val _tmpTargetValue: Int? = entity.targetValue
            if (_tmpTargetValue == null) {
              statement.bindNull(6)
            } else {
              statement.bindLong(6, _tmpTargetValue.toLong())
            }
            statement.bindLong(7, entity.pct.toLong())
            // colorHex is already a Long and is bound unchanged; the Int fields are widened with
            // toLong.
            statement.bindLong(8, entity.colorHex)
            // SQLite has no boolean type, so onDash true is stored as 1 and false as 0.
            val _tmp: Int = if (entity.onDash) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            val _tmp_1: Int = if (entity.timeBar) 1 else 0
            statement.bindLong(10, _tmp_1.toLong())
            val _tmpDurationDays: Int? = entity.durationDays
            if (_tmpDurationDays == null) {
              statement.bindNull(11)
            } else {
              statement.bindLong(11, _tmpDurationDays.toLong())
            }
            val _tmpElapsedDays: Int? = entity.elapsedDays
            if (_tmpElapsedDays == null) {
              statement.bindNull(12)
            } else {
              statement.bindLong(12, _tmpElapsedDays.toLong())
            }
            statement.bindLong(13, entity.sortOrder.toLong())
            statement.bindLong(14, entity.createdAt)
            val _tmpArchivedAt: Long? = entity.archivedAt
            if (_tmpArchivedAt == null) {
              statement.bindNull(15)
            } else {
              statement.bindLong(15, _tmpArchivedAt)
            }
          }
        },
        object : EntityDeleteOrUpdateAdapter<GoalEntity>() {
          // Every column is rewritten, including `id`, and the 16th placeholder supplies the key
          // in the WHERE clause that picks the row.
          protected override fun createQuery(): String = "UPDATE `goals` SET `id` = ?,`title` = ?,`type` = ?,`category_key` = ?,`target_days` = ?,`target_value` = ?,`pct` = ?,`color_hex` = ?,`on_dash` = ?,`time_bar` = ?,`duration_days` = ?,`elapsed_days` = ?,`sort_order` = ?,`created_at` = ?,`archived_at` = ? WHERE `id` = ?"

          // Positions 1 to 15 must stay identical to the insert binding above, or an update would
          // store fields in the wrong columns.
          protected override fun bind(statement: SQLiteStatement, entity: GoalEntity) {
            statement.bindText(1, entity.id)
            statement.bindText(2, entity.title)
            statement.bindText(3, entity.type)
            statement.bindText(4, entity.categoryKey)
            val _tmpTargetDays: Int? = entity.targetDays
            if (_tmpTargetDays == null) {
              statement.bindNull(5)
            } else {
              statement.bindLong(5, _tmpTargetDays.toLong())
            }
            val _tmpTargetValue: Int? = entity.targetValue
            if (_tmpTargetValue == null) {
              statement.bindNull(6)
            } else {
              statement.bindLong(6, _tmpTargetValue.toLong())
            }
            statement.bindLong(7, entity.pct.toLong())
            statement.bindLong(8, entity.colorHex)
            val _tmp: Int = if (entity.onDash) 1 else 0
            statement.bindLong(9, _tmp.toLong())
            val _tmp_1: Int = if (entity.timeBar) 1 else 0
            statement.bindLong(10, _tmp_1.toLong())
            val _tmpDurationDays: Int? = entity.durationDays
            if (_tmpDurationDays == null) {
              statement.bindNull(11)
            } else {
              statement.bindLong(11, _tmpDurationDays.toLong())
            }
            val _tmpElapsedDays: Int? = entity.elapsedDays
            if (_tmpElapsedDays == null) {
              statement.bindNull(12)
            } else {
              statement.bindLong(12, _tmpElapsedDays.toLong())
            }
            statement.bindLong(13, entity.sortOrder.toLong())
            statement.bindLong(14, entity.createdAt)
            val _tmpArchivedAt: Long? = entity.archivedAt
            if (_tmpArchivedAt == null) {
              statement.bindNull(15)
            } else {
              statement.bindLong(15, _tmpArchivedAt)
            }
            // The WHERE key comes from the same entity id as position 1, so the update never moves
            // a row to a different id.
            statement.bindText(16, entity.id)
          }
        }
    )
  }

  /**
   * The arguments request a writable connection inside a transaction, so the insert attempt and
   * any fallback update commit or roll back together.
   */
  public override suspend fun upsert(goal: GoalEntity): Unit = performSuspending(__db, false, true) { _connection ->
    __upsertAdapterOfGoalEntity.upsert(_connection, goal)
  }

  public override fun observeAll(): Flow<List<GoalEntity>> {
    // created_at breaks ties in sort_order: two goals with sort_order 0 created at 100 and 50 come
    // out as 50, then 100.
    val _sql: String = "SELECT * FROM goals ORDER BY sort_order, created_at"
    // Passing the `goals` table name makes the Flow emit a fresh list after each change to that
    // table; the query runs outside a transaction.
    return createFlow(__db, false, arrayOf("goals")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Columns are found by name, so the order of columns that SELECT * returns does not
        // matter, and a missing column throws before any row is read.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfTitle: Int = getColumnIndexOrThrow(_stmt, "title")
        val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
        val _columnIndexOfCategoryKey: Int = getColumnIndexOrThrow(_stmt, "category_key")
        val _columnIndexOfTargetDays: Int = getColumnIndexOrThrow(_stmt, "target_days")
        val _columnIndexOfTargetValue: Int = getColumnIndexOrThrow(_stmt, "target_value")
        val _columnIndexOfPct: Int = getColumnIndexOrThrow(_stmt, "pct")
        val _columnIndexOfColorHex: Int = getColumnIndexOrThrow(_stmt, "color_hex")
        val _columnIndexOfOnDash: Int = getColumnIndexOrThrow(_stmt, "on_dash")
        val _columnIndexOfTimeBar: Int = getColumnIndexOrThrow(_stmt, "time_bar")
        val _columnIndexOfDurationDays: Int = getColumnIndexOrThrow(_stmt, "duration_days")
        val _columnIndexOfElapsedDays: Int = getColumnIndexOrThrow(_stmt, "elapsed_days")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfArchivedAt: Int = getColumnIndexOrThrow(_stmt, "archived_at")
        val _result: MutableList<GoalEntity> = mutableListOf()
        // Each step moves to the next row; an empty table skips the loop and emits an empty list.
        while (_stmt.step()) {
          val _item: GoalEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpTitle: String
          _tmpTitle = _stmt.getText(_columnIndexOfTitle)
          val _tmpType: String
          _tmpType = _stmt.getText(_columnIndexOfType)
          val _tmpCategoryKey: String
          _tmpCategoryKey = _stmt.getText(_columnIndexOfCategoryKey)
          val _tmpTargetDays: Int?
          if (_stmt.isNull(_columnIndexOfTargetDays)) {
            _tmpTargetDays = null
          } else {
            _tmpTargetDays = _stmt.getLong(_columnIndexOfTargetDays).toInt()
          }
          val _tmpTargetValue: Int?
          if (_stmt.isNull(_columnIndexOfTargetValue)) {
            _tmpTargetValue = null
          } else {
            _tmpTargetValue = _stmt.getLong(_columnIndexOfTargetValue).toInt()
          }
          val _tmpPct: Int
          _tmpPct = _stmt.getLong(_columnIndexOfPct).toInt()
          val _tmpColorHex: Long
          _tmpColorHex = _stmt.getLong(_columnIndexOfColorHex)
          val _tmpOnDash: Boolean
          val _tmp: Int
          _tmp = _stmt.getLong(_columnIndexOfOnDash).toInt()
          // Any nonzero stored value reads as true, so 2 yields true just as 1 does.
          _tmpOnDash = _tmp != 0
          val _tmpTimeBar: Boolean
          val _tmp_1: Int
          _tmp_1 = _stmt.getLong(_columnIndexOfTimeBar).toInt()
          _tmpTimeBar = _tmp_1 != 0
          val _tmpDurationDays: Int?
          if (_stmt.isNull(_columnIndexOfDurationDays)) {
            _tmpDurationDays = null
          } else {
            _tmpDurationDays = _stmt.getLong(_columnIndexOfDurationDays).toInt()
          }
          val _tmpElapsedDays: Int?
          if (_stmt.isNull(_columnIndexOfElapsedDays)) {
            _tmpElapsedDays = null
          } else {
            _tmpElapsedDays = _stmt.getLong(_columnIndexOfElapsedDays).toInt()
          }
          val _tmpSortOrder: Int
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpArchivedAt: Long?
          if (_stmt.isNull(_columnIndexOfArchivedAt)) {
            _tmpArchivedAt = null
          } else {
            _tmpArchivedAt = _stmt.getLong(_columnIndexOfArchivedAt)
          }
          // The arguments are positional and must follow the order of GoalEntity's constructor
          // parameters.
          _item = GoalEntity(_tmpId,_tmpTitle,_tmpType,_tmpCategoryKey,_tmpTargetDays,_tmpTargetValue,_tmpPct,_tmpColorHex,_tmpOnDash,_tmpTimeBar,_tmpDurationDays,_tmpElapsedDays,_tmpSortOrder,_tmpCreatedAt,_tmpArchivedAt)
          _result.add(_item)
        }
        _result
      } finally {
        // The statement is closed even when a column lookup or a row read throws.
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that has no row changes nothing and raises no error.
   */
  public override suspend fun delete(id: String): Unit = performSuspending(__db, false, true) { _connection ->
    val _sql: String = "DELETE FROM goals WHERE id = ?"
    // use closes the statement after the single step runs the DELETE.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, id)
      _stmt.step()
    }
  }

  public companion object {
    /**
     * No type converters are needed, because every field maps directly to a SQLite text or integer
     * value.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
