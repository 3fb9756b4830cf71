/*
 * Maps rows of the item_photos table to and from ItemPhotoEntity through the Room library's
 * connection and statement API. All writes of whole entities go through one reusable insert
 * adapter, which fills fourteen placeholders in a fixed column order. The readers instead look
 * each column up by name. One-shot reads and writes run inside performSuspending, while the two
 * observe methods return flows that re-run their query after item_photos is written. Every method
 * prepares its own statement on the connection it is given and closes it before it returns, so no
 * statement is shared between calls.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityInsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements ItemPhotoDao against a single RoomDatabase passed to the constructor; each method
 * takes a connection from that database only for the span of one block.
 */
@Suppress("CAST_NEVER_SUCCEEDS", "UNCHECKED_CAST")
public class ItemPhotoDao_Impl(
  __db: RoomDatabase,
) : ItemPhotoDao {
  /**
   * Database handle that performSuspending and createFlow use to get connections and to track
   * writes to item_photos.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused by insertAll, so the INSERT text and the binding code exist once
   * per DAO instance.
   */
  private val __insertAdapterOfItemPhotoEntity: EntityInsertAdapter<ItemPhotoEntity>
  /**
   * The init block assigns both fields, so neither is usable before construction ends.
   */
  init {
    this.__db = __db
    this.__insertAdapterOfItemPhotoEntity = object : EntityInsertAdapter<ItemPhotoEntity>() {
      // OR REPLACE means a row that clashes with an existing one on a unique constraint replaces
      // it instead of failing. Because of this, calling insertAll again with the same photos
      // updates them rather than throwing.
      protected override fun createQuery(): String =
          "INSERT OR REPLACE INTO `item_photos` (`id`,`item_id`,`position`,`width`,`height`,`size_bytes`,`created_at`,`taken_at`,`source`,`ocr_text`,`original_bytes`,`original_width`,`original_height`,`hash`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Placeholder numbers are 1-based and must follow the column list in createQuery. Moving a
      // column in one place without the other would store values in the wrong columns.
      protected override fun bind(statement: SQLiteStatement, entity: ItemPhotoEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.itemId)
        // SQLite integers are 64-bit, so Int fields such as position, width and height are widened
        // to Long before binding.
        statement.bindLong(3, entity.position.toLong())
        statement.bindLong(4, entity.width.toLong())
        statement.bindLong(5, entity.height.toLong())
        statement.bindLong(6, entity.sizeBytes)
        statement.bindLong(7, entity.createdAt)
        // Each nullable field is copied to a local so the null check and the bind read the same
        // value. A null binds SQL NULL rather than a default such as 0 or an empty string.
        val _tmpTakenAt: Long? = entity.takenAt
        if (_tmpTakenAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpTakenAt)
        }
        val _tmpSource: String? = entity.source
        if (_tmpSource == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpSource)
        }
        val _tmpOcrText: String? = entity.ocrText
        if (_tmpOcrText == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpOcrText)
        }
        val _tmpOriginalBytes: Long? = entity.originalBytes
        if (_tmpOriginalBytes == null) {
          statement.bindNull(11)
        } else {
          statement.bindLong(11, _tmpOriginalBytes)
        }
        val _tmpOriginalWidth: Int? = entity.originalWidth
        if (_tmpOriginalWidth == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpOriginalWidth.toLong())
        }
        val _tmpOriginalHeight: Int? = entity.originalHeight
        if (_tmpOriginalHeight == null) {
          statement.bindNull(13)
        } else {
          statement.bindLong(13, _tmpOriginalHeight.toLong())
        }
        val _tmpHash: String? = entity.hash
        if (_tmpHash == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpHash)
        }
      }
    }
  }

  /**
   * Runs writable and inside a transaction, so the whole list is stored together or not at all. An
   * empty list writes nothing.
   */
  public override suspend fun insertAll(rows: List<ItemPhotoEntity>): Unit = performSuspending(__db,
      false, true) { _connection ->
    __insertAdapterOfItemPhotoEntity.insert(_connection, rows)
  }

  /**
   * Returns the photos of one item sorted by position, read once. Rows with equal position come
   * back in an order SQLite does not specify.
   */
  public override suspend fun forItem(itemId: String): List<ItemPhotoEntity> {
    val _sql: String = "SELECT * FROM item_photos WHERE item_id = ? ORDER BY position"
    // Opens a read-only connection with no transaction, since a single SELECT needs none.
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      // The finally block closes the statement even when a lookup or a read throws midway.
      try {
        var _argIndex: Int = 1
        // The item id is the only placeholder, at index 1.
        _stmt.bindText(_argIndex, itemId)
        // Column positions are looked up once before the loop, not once per row.
        // getColumnIndexOrThrow fails at once if SELECT * does not return a column with that name.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "size_bytes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfTakenAt: Int = getColumnIndexOrThrow(_stmt, "taken_at")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfOcrText: Int = getColumnIndexOrThrow(_stmt, "ocr_text")
        val _columnIndexOfOriginalBytes: Int = getColumnIndexOrThrow(_stmt, "original_bytes")
        val _columnIndexOfOriginalWidth: Int = getColumnIndexOrThrow(_stmt, "original_width")
        val _columnIndexOfOriginalHeight: Int = getColumnIndexOrThrow(_stmt, "original_height")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _result: MutableList<ItemPhotoEntity> = mutableListOf()
        // step() moves to the next row and returns false after the last one. When no row matches,
        // the loop never runs and an empty list is returned.
        while (_stmt.step()) {
          val _item: ItemPhotoEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPosition: Int
          // Stored integers come back as Long and are narrowed with toInt(), so only values within
          // Int range read back unchanged.
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpTakenAt: Long?
          if (_stmt.isNull(_columnIndexOfTakenAt)) {
            _tmpTakenAt = null
          } else {
            _tmpTakenAt = _stmt.getLong(_columnIndexOfTakenAt)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpOcrText: String?
          if (_stmt.isNull(_columnIndexOfOcrText)) {
            _tmpOcrText = null
          } else {
            _tmpOcrText = _stmt.getText(_columnIndexOfOcrText)
          }
          val _tmpOriginalBytes: Long?
          if (_stmt.isNull(_columnIndexOfOriginalBytes)) {
            _tmpOriginalBytes = null
          } else {
            _tmpOriginalBytes = _stmt.getLong(_columnIndexOfOriginalBytes)
          }
          val _tmpOriginalWidth: Int?
          if (_stmt.isNull(_columnIndexOfOriginalWidth)) {
            _tmpOriginalWidth = null
          } else {
            _tmpOriginalWidth = _stmt.getLong(_columnIndexOfOriginalWidth).toInt()
          }
          val _tmpOriginalHeight: Int?
          if (_stmt.isNull(_columnIndexOfOriginalHeight)) {
            _tmpOriginalHeight = null
          } else {
            _tmpOriginalHeight = _stmt.getLong(_columnIndexOfOriginalHeight).toInt()
          }
          val _tmpHash: String?
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash)
          }
          // Arguments are positional and must match the order of the ItemPhotoEntity constructor
          // parameters.
          _item = ItemPhotoEntity(_tmpId,_tmpItemId,_tmpPosition,_tmpWidth,_tmpHeight,_tmpSizeBytes,_tmpCreatedAt,_tmpTakenAt,_tmpSource,_tmpOcrText,_tmpOriginalBytes,_tmpOriginalWidth,_tmpOriginalHeight,_tmpHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Same query and row mapping as forItem, but returned as a Flow. The query runs when the flow is
   * collected and runs again after each write to item_photos.
   */
  public override fun observeForItem(itemId: String): Flow<List<ItemPhotoEntity>> {
    val _sql: String = "SELECT * FROM item_photos WHERE item_id = ? ORDER BY position"
    // The table list tells Room which writes make the cached result stale. Any write to
    // item_photos re-runs the query, even one that only touches other items' photos.
    return createFlow(__db, false, arrayOf("item_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        var _argIndex: Int = 1
        // itemId is captured by the block, so each re-run of the query binds the same id.
        _stmt.bindText(_argIndex, itemId)
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "size_bytes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfTakenAt: Int = getColumnIndexOrThrow(_stmt, "taken_at")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfOcrText: Int = getColumnIndexOrThrow(_stmt, "ocr_text")
        val _columnIndexOfOriginalBytes: Int = getColumnIndexOrThrow(_stmt, "original_bytes")
        val _columnIndexOfOriginalWidth: Int = getColumnIndexOrThrow(_stmt, "original_width")
        val _columnIndexOfOriginalHeight: Int = getColumnIndexOrThrow(_stmt, "original_height")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _result: MutableList<ItemPhotoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemPhotoEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpTakenAt: Long?
          if (_stmt.isNull(_columnIndexOfTakenAt)) {
            _tmpTakenAt = null
          } else {
            _tmpTakenAt = _stmt.getLong(_columnIndexOfTakenAt)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpOcrText: String?
          if (_stmt.isNull(_columnIndexOfOcrText)) {
            _tmpOcrText = null
          } else {
            _tmpOcrText = _stmt.getText(_columnIndexOfOcrText)
          }
          val _tmpOriginalBytes: Long?
          if (_stmt.isNull(_columnIndexOfOriginalBytes)) {
            _tmpOriginalBytes = null
          } else {
            _tmpOriginalBytes = _stmt.getLong(_columnIndexOfOriginalBytes)
          }
          val _tmpOriginalWidth: Int?
          if (_stmt.isNull(_columnIndexOfOriginalWidth)) {
            _tmpOriginalWidth = null
          } else {
            _tmpOriginalWidth = _stmt.getLong(_columnIndexOfOriginalWidth).toInt()
          }
          val _tmpOriginalHeight: Int?
          if (_stmt.isNull(_columnIndexOfOriginalHeight)) {
            _tmpOriginalHeight = null
          } else {
            _tmpOriginalHeight = _stmt.getLong(_columnIndexOfOriginalHeight).toInt()
          }
          val _tmpHash: String?
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash)
          }
          _item = ItemPhotoEntity(_tmpId,_tmpItemId,_tmpPosition,_tmpWidth,_tmpHeight,_tmpSizeBytes,_tmpCreatedAt,_tmpTakenAt,_tmpSource,_tmpOcrText,_tmpOriginalBytes,_tmpOriginalWidth,_tmpOriginalHeight,_tmpHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Emits every photo of every item, sorted by position alone, so photos of different items are
   * mixed together. For example, item A at positions 0 and 1 and item B at position 0 come out as
   * both position-0 rows first (in either order), then A's position-1 row.
   */
  public override fun observeAll(): Flow<List<ItemPhotoEntity>> {
    val _sql: String = "SELECT * FROM item_photos ORDER BY position"
    return createFlow(__db, false, arrayOf("item_photos")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // No placeholder to bind here, so column lookups start right after prepare.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfItemId: Int = getColumnIndexOrThrow(_stmt, "item_id")
        val _columnIndexOfPosition: Int = getColumnIndexOrThrow(_stmt, "position")
        val _columnIndexOfWidth: Int = getColumnIndexOrThrow(_stmt, "width")
        val _columnIndexOfHeight: Int = getColumnIndexOrThrow(_stmt, "height")
        val _columnIndexOfSizeBytes: Int = getColumnIndexOrThrow(_stmt, "size_bytes")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfTakenAt: Int = getColumnIndexOrThrow(_stmt, "taken_at")
        val _columnIndexOfSource: Int = getColumnIndexOrThrow(_stmt, "source")
        val _columnIndexOfOcrText: Int = getColumnIndexOrThrow(_stmt, "ocr_text")
        val _columnIndexOfOriginalBytes: Int = getColumnIndexOrThrow(_stmt, "original_bytes")
        val _columnIndexOfOriginalWidth: Int = getColumnIndexOrThrow(_stmt, "original_width")
        val _columnIndexOfOriginalHeight: Int = getColumnIndexOrThrow(_stmt, "original_height")
        val _columnIndexOfHash: Int = getColumnIndexOrThrow(_stmt, "hash")
        val _result: MutableList<ItemPhotoEntity> = mutableListOf()
        while (_stmt.step()) {
          val _item: ItemPhotoEntity
          val _tmpId: String
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpItemId: String
          _tmpItemId = _stmt.getText(_columnIndexOfItemId)
          val _tmpPosition: Int
          _tmpPosition = _stmt.getLong(_columnIndexOfPosition).toInt()
          val _tmpWidth: Int
          _tmpWidth = _stmt.getLong(_columnIndexOfWidth).toInt()
          val _tmpHeight: Int
          _tmpHeight = _stmt.getLong(_columnIndexOfHeight).toInt()
          val _tmpSizeBytes: Long
          _tmpSizeBytes = _stmt.getLong(_columnIndexOfSizeBytes)
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpTakenAt: Long?
          if (_stmt.isNull(_columnIndexOfTakenAt)) {
            _tmpTakenAt = null
          } else {
            _tmpTakenAt = _stmt.getLong(_columnIndexOfTakenAt)
          }
          val _tmpSource: String?
          if (_stmt.isNull(_columnIndexOfSource)) {
            _tmpSource = null
          } else {
            _tmpSource = _stmt.getText(_columnIndexOfSource)
          }
          val _tmpOcrText: String?
          if (_stmt.isNull(_columnIndexOfOcrText)) {
            _tmpOcrText = null
          } else {
            _tmpOcrText = _stmt.getText(_columnIndexOfOcrText)
          }
          val _tmpOriginalBytes: Long?
          if (_stmt.isNull(_columnIndexOfOriginalBytes)) {
            _tmpOriginalBytes = null
          } else {
            _tmpOriginalBytes = _stmt.getLong(_columnIndexOfOriginalBytes)
          }
          val _tmpOriginalWidth: Int?
          if (_stmt.isNull(_columnIndexOfOriginalWidth)) {
            _tmpOriginalWidth = null
          } else {
            _tmpOriginalWidth = _stmt.getLong(_columnIndexOfOriginalWidth).toInt()
          }
          val _tmpOriginalHeight: Int?
          if (_stmt.isNull(_columnIndexOfOriginalHeight)) {
            _tmpOriginalHeight = null
          } else {
            _tmpOriginalHeight = _stmt.getLong(_columnIndexOfOriginalHeight).toInt()
          }
          val _tmpHash: String?
          if (_stmt.isNull(_columnIndexOfHash)) {
            _tmpHash = null
          } else {
            _tmpHash = _stmt.getText(_columnIndexOfHash)
          }
          _item = ItemPhotoEntity(_tmpId,_tmpItemId,_tmpPosition,_tmpWidth,_tmpHeight,_tmpSizeBytes,_tmpCreatedAt,_tmpTakenAt,_tmpSource,_tmpOcrText,_tmpOriginalBytes,_tmpOriginalWidth,_tmpOriginalHeight,_tmpHash)
          _result.add(_item)
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Returns the id of every row. The query has no ORDER BY, so callers must not rely on the order
   * of the list.
   */
  public override suspend fun allIds(): List<String> {
    val _sql: String = "SELECT id FROM item_photos"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: MutableList<String> = mutableListOf()
        while (_stmt.step()) {
          val _item: String
          // Index 0 is read directly because id is the only column the query selects.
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
   * Runs writable in a transaction. An id with no photos deletes zero rows and does not raise an
   * error.
   */
  public override suspend fun deleteForItem(itemId: String): Unit = performSuspending(__db, false,
      true) { _connection ->
    val _sql: String = "DELETE FROM item_photos WHERE item_id = ?"
    // use closes the statement when the block ends, whether or not step() throws.
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      _stmt.bindText(_argIndex, itemId)
      // A single step() carries out the DELETE; there are no result rows to read.
      _stmt.step()
    }
  }

  /**
   * Moves every photo from item `from` to item `to` by rewriting item_id. Position values are kept
   * as they are. If `to` already has photos at positions 0 and 1 and `from` has one at 0, then
   * `to` ends up with positions 0, 0 and 1.
   */
  public override suspend fun moveItem(from: String, to: String): Unit = performSuspending(__db,
      false, true) { _connection ->
    val _sql: String = "UPDATE item_photos SET item_id = ? WHERE item_id = ?"
    _connection.prepare(_sql).use { _stmt ->
      var _argIndex: Int = 1
      // `to` fills the SET placeholder and `from` fills the WHERE placeholder. Swapping the two
      // binds would move the photos the other way.
      _stmt.bindText(_argIndex, to)
      _argIndex = 2
      _stmt.bindText(_argIndex, from)
      // One step() carries out the UPDATE. If no rows match `from`, nothing changes.
      _stmt.step()
    }
  }

  /**
   * Room reads this to learn which type converters the DAO needs.
   */
  public companion object {
    /**
     * The list is empty because every entity field is a String, Int or Long, and these bind
     * directly to SQLite columns.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
