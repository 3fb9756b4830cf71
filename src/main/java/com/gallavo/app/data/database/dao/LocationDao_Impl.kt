/*
 * Stores and reads LocationEntity rows in the `locations` table, using the database handed to the
 * constructor. Writes go through one stored adapter built from an INSERT and an UPDATE statement.
 * Both statements bind the fourteen entity fields in the same column order, so upsert and
 * upsertAll share one binding layout. Each read prepares a SELECT on the connection it receives,
 * finds one column position per field before stepping, turns SQL NULL into Kotlin null, and closes
 * the statement in a finally block. A non-null deleted_at marks a soft-deleted row: observeAll and
 * all hide such rows, while get, byQr, observeEverything and maxSortOrder see every row.
 */
package com.gallavo.app.data.database.dao

import androidx.room.EntityDeleteOrUpdateAdapter
import androidx.room.EntityInsertAdapter
import androidx.room.EntityUpsertAdapter
import androidx.room.RoomDatabase
import androidx.room.coroutines.createFlow
import androidx.room.util.getColumnIndexOrThrow
import androidx.room.util.performSuspending
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import com.gallavo.app.data.database.entity.LocationEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

/**
 * Implements LocationDao. Apart from the write adapter, the only state it holds is the database
 * reference in __db, which every method uses for its work.
 */
public class LocationDao_Impl(
  __db: RoomDatabase,
) : LocationDao {
  /**
   * Assigned once in init, never replaced, and shared by every read and write below.
   */
  private val __db: RoomDatabase

  /**
   * Built once in init and reused for every upsert. It pairs the INSERT statement with the UPDATE
   * statement that targets the same row by id.
   */
  private val __upsertAdapterOfLocationEntity: EntityUpsertAdapter<LocationEntity>
  init {
    this.__db = __db
    // The two objects below must agree on parameter order: positions 1 to 14 map to the same
    // entity fields in both, and only the UPDATE adds a position 15.
    this.__upsertAdapterOfLocationEntity = EntityUpsertAdapter<LocationEntity>(object : EntityInsertAdapter<LocationEntity>() {
      // The columns are listed in the same order as the LocationEntity constructor arguments used
      // by the readers. This lets the column list, the binding indices and the read mapping be
      // checked side by side. Adding a column means extending all three, plus the UPDATE.
      protected override fun createQuery(): String =
          "INSERT INTO `locations` (`id`,`parent_id`,`type`,`name`,`icon`,`sort_order`,`kind`,`qr_assigned_at`,`qr_code`,`labelled_at`,`details`,`deleted_at`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Non-null fields (id, type, name, sortOrder, createdAt, updatedAt) are bound directly. Each
      // nullable field is copied to a local and bound with bindNull when absent, because bindText
      // and bindLong take non-null arguments here.
      protected override fun bind(statement: SQLiteStatement, entity: LocationEntity) {
        statement.bindText(1, entity.id)
        // Copying the property to a local lets the null check smart-cast it for the bindText call
        // in the else branch.
        val _tmpParentId: String? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpParentId)
        }
        // type and name are declared non-null on the entity, so they bind with no NULL branch.
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.name)
        val _tmpIcon: String? = entity.icon
        if (_tmpIcon == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpIcon)
        }
        // sortOrder is an Int, widened to Long here. The readers narrow it back with toInt, so any
        // value written through this path round-trips unchanged.
        statement.bindLong(6, entity.sortOrder.toLong())
        val _tmpKind: String? = entity.kind
        if (_tmpKind == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpKind)
        }
        val _tmpQrAssignedAt: Long? = entity.qrAssignedAt
        if (_tmpQrAssignedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpQrAssignedAt)
        }
        val _tmpQrCode: String? = entity.qrCode
        if (_tmpQrCode == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpQrCode)
        }
        val _tmpLabelledAt: Long? = entity.labelledAt
        if (_tmpLabelledAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLabelledAt)
        }
        val _tmpDetails: String? = entity.details
        if (_tmpDetails == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDetails)
        }
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpDeletedAt)
        }
        // The timestamps at 13 and 14 are bound unconditionally. This class never fills them in
        // itself, so callers must set createdAt and updatedAt before writing.
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<LocationEntity>() {
      // Setting `id` to the same value used in the WHERE clause keeps the key and rewrites every
      // other column. No column is merged with its stored value, so a null field in the entity
      // clears that column.
      protected override fun createQuery(): String =
          "UPDATE `locations` SET `id` = ?,`parent_id` = ?,`type` = ?,`name` = ?,`icon` = ?,`sort_order` = ?,`kind` = ?,`qr_assigned_at` = ?,`qr_code` = ?,`labelled_at` = ?,`details` = ?,`deleted_at` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

      // Positions 1 to 14 repeat the INSERT binding exactly; only position 15 is new.
      protected override fun bind(statement: SQLiteStatement, entity: LocationEntity) {
        statement.bindText(1, entity.id)
        val _tmpParentId: String? = entity.parentId
        if (_tmpParentId == null) {
          statement.bindNull(2)
        } else {
          statement.bindText(2, _tmpParentId)
        }
        statement.bindText(3, entity.type)
        statement.bindText(4, entity.name)
        val _tmpIcon: String? = entity.icon
        if (_tmpIcon == null) {
          statement.bindNull(5)
        } else {
          statement.bindText(5, _tmpIcon)
        }
        statement.bindLong(6, entity.sortOrder.toLong())
        val _tmpKind: String? = entity.kind
        if (_tmpKind == null) {
          statement.bindNull(7)
        } else {
          statement.bindText(7, _tmpKind)
        }
        val _tmpQrAssignedAt: Long? = entity.qrAssignedAt
        if (_tmpQrAssignedAt == null) {
          statement.bindNull(8)
        } else {
          statement.bindLong(8, _tmpQrAssignedAt)
        }
        val _tmpQrCode: String? = entity.qrCode
        if (_tmpQrCode == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpQrCode)
        }
        val _tmpLabelledAt: Long? = entity.labelledAt
        if (_tmpLabelledAt == null) {
          statement.bindNull(10)
        } else {
          statement.bindLong(10, _tmpLabelledAt)
        }
        val _tmpDetails: String? = entity.details
        if (_tmpDetails == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDetails)
        }
        val _tmpDeletedAt: Long? = entity.deletedAt
        if (_tmpDeletedAt == null) {
          statement.bindNull(12)
        } else {
          statement.bindLong(12, _tmpDeletedAt)
        }
        statement.bindLong(13, entity.createdAt)
        statement.bindLong(14, entity.updatedAt)
        // Position 15 feeds WHERE `id` = ?. Both it and position 1 read entity.id, so the matched
        // row keeps its own id.
        statement.bindText(15, entity.id)
      }
    })
  }

  /**
   * Hands the single row to the shared adapter inside the lambda. The INSERT and UPDATE bindings
   * above are the only SQL this method brings.
   */
  public override suspend fun upsert(row: LocationEntity): Unit = performSuspending(__db, false, true, object :
      Function1<SQLiteConnection, Unit> {
    public override fun invoke(_connection: SQLiteConnection) {
      __upsertAdapterOfLocationEntity.upsert(_connection, row)
    }
  })

  /**
   * Same as upsert, but passes the whole list in one call inside one lambda, so every row is
   * written on the same connection.
   */
  public override suspend fun upsertAll(rows: List<LocationEntity>): Unit = performSuspending(__db, false, true,
      object : Function1<SQLiteConnection, Unit> {
    public override fun invoke(_connection: SQLiteConnection) {
      __upsertAdapterOfLocationEntity.upsert(_connection, rows)
    }
  })

  /**
   * Returns a Flow instead of suspending. The query is wrapped in a lambda and handed over
   * together with the name of the one table it reads.
   */
  public override fun observeAll(): Flow<List<LocationEntity>> {
    // Rows with a deleted_at value are soft-deleted and excluded. There is no ORDER BY, so list
    // order is whatever SQLite returns; callers that need sibling order must sort by sortOrder
    // themselves.
    val _sql: String = "SELECT * FROM locations WHERE deleted_at IS NULL"
    // The lambda builds the whole list from scratch on the connection it receives, so each list it
    // returns is a complete snapshot of the live rows.
    return createFlow(__db, false, arrayOf("locations"), object : Function1<SQLiteConnection, List<LocationEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<LocationEntity> {
        // A fresh statement is prepared on each invocation and closed in the finally block, so
        // nothing is cached between runs.
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          // Each position stored here is reused for every row in the loop, so it is computed once
          // per run rather than once per row.
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
          val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfQrAssignedAt: Int = getColumnIndexOrThrow(_stmt, "qr_assigned_at")
          val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
          val _columnIndexOfLabelledAt: Int = getColumnIndexOrThrow(_stmt, "labelled_at")
          val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
          val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
          // Starts empty, so a table with no live rows yields an empty list rather than null.
          val _result: MutableList<LocationEntity> = mutableListOf()
          // step returns true while a row is available, so the loop maps every matching row and
          // stops after the last one.
          while (_stmt.step()) {
            val _item: LocationEntity
            val _tmpId: String
            // id, type and name are read without an isNull check, matching the non-null types they
            // are bound from.
            _tmpId = _stmt.getText(_columnIndexOfId)
            // Each nullable column is tested with isNull first and becomes Kotlin null. Only a
            // non-NULL value is read with getText or getLong.
            val _tmpParentId: String?
            if (_stmt.isNull(_columnIndexOfParentId)) {
              _tmpParentId = null
            } else {
              _tmpParentId = _stmt.getText(_columnIndexOfParentId)
            }
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpIcon: String?
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            }
            val _tmpSortOrder: Int
            // Read as a 64-bit value and narrowed. toInt keeps only the low 32 bits, so a stored
            // value outside Int range would not come back as written.
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpKind: String?
            if (_stmt.isNull(_columnIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _stmt.getText(_columnIndexOfKind)
            }
            val _tmpQrAssignedAt: Long?
            if (_stmt.isNull(_columnIndexOfQrAssignedAt)) {
              _tmpQrAssignedAt = null
            } else {
              _tmpQrAssignedAt = _stmt.getLong(_columnIndexOfQrAssignedAt)
            }
            val _tmpQrCode: String?
            if (_stmt.isNull(_columnIndexOfQrCode)) {
              _tmpQrCode = null
            } else {
              _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
            }
            val _tmpLabelledAt: Long?
            if (_stmt.isNull(_columnIndexOfLabelledAt)) {
              _tmpLabelledAt = null
            } else {
              _tmpLabelledAt = _stmt.getLong(_columnIndexOfLabelledAt)
            }
            val _tmpDetails: String?
            if (_stmt.isNull(_columnIndexOfDetails)) {
              _tmpDetails = null
            } else {
              _tmpDetails = _stmt.getText(_columnIndexOfDetails)
            }
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            // Arguments are positional and follow the INSERT column order. Swapping two fields of
            // the same type here would compile but silently mix up their values.
            _item = LocationEntity(_tmpId,_tmpParentId,_tmpType,_tmpName,_tmpIcon,_tmpSortOrder,_tmpKind,_tmpQrAssignedAt,_tmpQrCode,_tmpLabelledAt,_tmpDetails,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Same query and row mapping as observeAll, but it runs once and returns a snapshot list instead
   * of a Flow.
   */
  public override suspend fun all(): List<LocationEntity> {
    val _sql: String = "SELECT * FROM locations WHERE deleted_at IS NULL"
    return performSuspending(__db, true, false, object : Function1<SQLiteConnection, List<LocationEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<LocationEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
          val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfQrAssignedAt: Int = getColumnIndexOrThrow(_stmt, "qr_assigned_at")
          val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
          val _columnIndexOfLabelledAt: Int = getColumnIndexOrThrow(_stmt, "labelled_at")
          val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
          val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
          val _result: MutableList<LocationEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: LocationEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpParentId: String?
            if (_stmt.isNull(_columnIndexOfParentId)) {
              _tmpParentId = null
            } else {
              _tmpParentId = _stmt.getText(_columnIndexOfParentId)
            }
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpIcon: String?
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpKind: String?
            if (_stmt.isNull(_columnIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _stmt.getText(_columnIndexOfKind)
            }
            val _tmpQrAssignedAt: Long?
            if (_stmt.isNull(_columnIndexOfQrAssignedAt)) {
              _tmpQrAssignedAt = null
            } else {
              _tmpQrAssignedAt = _stmt.getLong(_columnIndexOfQrAssignedAt)
            }
            val _tmpQrCode: String?
            if (_stmt.isNull(_columnIndexOfQrCode)) {
              _tmpQrCode = null
            } else {
              _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
            }
            val _tmpLabelledAt: Long?
            if (_stmt.isNull(_columnIndexOfLabelledAt)) {
              _tmpLabelledAt = null
            } else {
              _tmpLabelledAt = _stmt.getLong(_columnIndexOfLabelledAt)
            }
            val _tmpDetails: String?
            if (_stmt.isNull(_columnIndexOfDetails)) {
              _tmpDetails = null
            } else {
              _tmpDetails = _stmt.getText(_columnIndexOfDetails)
            }
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            _item = LocationEntity(_tmpId,_tmpParentId,_tmpType,_tmpName,_tmpIcon,_tmpSortOrder,_tmpKind,_tmpQrAssignedAt,_tmpQrCode,_tmpLabelledAt,_tmpDetails,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Looks up one row by id and does not check deleted_at, so a soft-deleted location is still
   * returned. Callers that want only live rows must test deletedAt.
   */
  public override suspend fun get(id: String): LocationEntity? {
    val _sql: String = "SELECT * FROM locations WHERE id = ?"
    return performSuspending(__db, true, false, object : Function1<SQLiteConnection, LocationEntity?> {
      public override fun invoke(_connection: SQLiteConnection): LocationEntity? {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // The single placeholder takes the id and is bound before the first step.
          _stmt.bindText(_argIndex, id)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
          val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfQrAssignedAt: Int = getColumnIndexOrThrow(_stmt, "qr_assigned_at")
          val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
          val _columnIndexOfLabelledAt: Int = getColumnIndexOrThrow(_stmt, "labelled_at")
          val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
          val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
          val _result: LocationEntity?
          if (_stmt.step()) {
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpParentId: String?
            if (_stmt.isNull(_columnIndexOfParentId)) {
              _tmpParentId = null
            } else {
              _tmpParentId = _stmt.getText(_columnIndexOfParentId)
            }
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpIcon: String?
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpKind: String?
            if (_stmt.isNull(_columnIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _stmt.getText(_columnIndexOfKind)
            }
            val _tmpQrAssignedAt: Long?
            if (_stmt.isNull(_columnIndexOfQrAssignedAt)) {
              _tmpQrAssignedAt = null
            } else {
              _tmpQrAssignedAt = _stmt.getLong(_columnIndexOfQrAssignedAt)
            }
            val _tmpQrCode: String?
            if (_stmt.isNull(_columnIndexOfQrCode)) {
              _tmpQrCode = null
            } else {
              _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
            }
            val _tmpLabelledAt: Long?
            if (_stmt.isNull(_columnIndexOfLabelledAt)) {
              _tmpLabelledAt = null
            } else {
              _tmpLabelledAt = _stmt.getLong(_columnIndexOfLabelledAt)
            }
            val _tmpDetails: String?
            if (_stmt.isNull(_columnIndexOfDetails)) {
              _tmpDetails = null
            } else {
              _tmpDetails = _stmt.getText(_columnIndexOfDetails)
            }
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            _result = LocationEntity(_tmpId,_tmpParentId,_tmpType,_tmpName,_tmpIcon,_tmpSortOrder,_tmpKind,_tmpQrAssignedAt,_tmpQrCode,_tmpLabelledAt,_tmpDetails,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Like observeAll, but with no WHERE clause, so soft-deleted rows are included; they can be told
   * apart by their non-null deletedAt.
   */
  public override fun observeEverything(): Flow<List<LocationEntity>> {
    val _sql: String = "SELECT * FROM locations"
    return createFlow(__db, false, arrayOf("locations"), object : Function1<SQLiteConnection, List<LocationEntity>> {
      public override fun invoke(_connection: SQLiteConnection): List<LocationEntity> {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
          val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfQrAssignedAt: Int = getColumnIndexOrThrow(_stmt, "qr_assigned_at")
          val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
          val _columnIndexOfLabelledAt: Int = getColumnIndexOrThrow(_stmt, "labelled_at")
          val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
          val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
          val _result: MutableList<LocationEntity> = mutableListOf()
          while (_stmt.step()) {
            val _item: LocationEntity
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpParentId: String?
            if (_stmt.isNull(_columnIndexOfParentId)) {
              _tmpParentId = null
            } else {
              _tmpParentId = _stmt.getText(_columnIndexOfParentId)
            }
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpIcon: String?
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpKind: String?
            if (_stmt.isNull(_columnIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _stmt.getText(_columnIndexOfKind)
            }
            val _tmpQrAssignedAt: Long?
            if (_stmt.isNull(_columnIndexOfQrAssignedAt)) {
              _tmpQrAssignedAt = null
            } else {
              _tmpQrAssignedAt = _stmt.getLong(_columnIndexOfQrAssignedAt)
            }
            val _tmpQrCode: String?
            if (_stmt.isNull(_columnIndexOfQrCode)) {
              _tmpQrCode = null
            } else {
              _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
            }
            val _tmpLabelledAt: Long?
            if (_stmt.isNull(_columnIndexOfLabelledAt)) {
              _tmpLabelledAt = null
            } else {
              _tmpLabelledAt = _stmt.getLong(_columnIndexOfLabelledAt)
            }
            val _tmpDetails: String?
            if (_stmt.isNull(_columnIndexOfDetails)) {
              _tmpDetails = null
            } else {
              _tmpDetails = _stmt.getText(_columnIndexOfDetails)
            }
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            _item = LocationEntity(_tmpId,_tmpParentId,_tmpType,_tmpName,_tmpIcon,_tmpSortOrder,_tmpKind,_tmpQrAssignedAt,_tmpQrCode,_tmpLabelledAt,_tmpDetails,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
            _result.add(_item)
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Finds the location for a scanned code, accepting either a stored qr_code or a raw id, and
   * prefers the qr_code match when both exist. deleted_at is not checked, so a soft-deleted
   * location can be returned.
   */
  public override suspend fun byQr(code: String): LocationEntity? {
    // (qr_code = ?) is 1 on a match, 0 on a mismatch and NULL when qr_code is NULL. SQLite sorts
    // NULL lowest, so DESC orders 1, then 0, then NULL. Example: for code X, row A with qr_code X
    // scores 1, and row B with id X and no qr_code scores NULL, so LIMIT 1 returns A. Among
    // several code matches, the order is undefined.
    val _sql: String = "SELECT * FROM locations WHERE qr_code = ? OR id = ? ORDER BY (qr_code = ?) DESC LIMIT 1"
    return performSuspending(__db, true, false, object : Function1<SQLiteConnection, LocationEntity?> {
      public override fun invoke(_connection: SQLiteConnection): LocationEntity? {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // The same code fills all three placeholders: the qr_code test, the id test and the
          // ORDER BY comparison. An unbound placeholder is NULL in SQLite, and a comparison with
          // NULL never matches.
          _stmt.bindText(_argIndex, code)
          _argIndex = 2
          _stmt.bindText(_argIndex, code)
          _argIndex = 3
          _stmt.bindText(_argIndex, code)
          val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
          val _columnIndexOfParentId: Int = getColumnIndexOrThrow(_stmt, "parent_id")
          val _columnIndexOfType: Int = getColumnIndexOrThrow(_stmt, "type")
          val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
          val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
          val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
          val _columnIndexOfKind: Int = getColumnIndexOrThrow(_stmt, "kind")
          val _columnIndexOfQrAssignedAt: Int = getColumnIndexOrThrow(_stmt, "qr_assigned_at")
          val _columnIndexOfQrCode: Int = getColumnIndexOrThrow(_stmt, "qr_code")
          val _columnIndexOfLabelledAt: Int = getColumnIndexOrThrow(_stmt, "labelled_at")
          val _columnIndexOfDetails: Int = getColumnIndexOrThrow(_stmt, "details")
          val _columnIndexOfDeletedAt: Int = getColumnIndexOrThrow(_stmt, "deleted_at")
          val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
          val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
          val _result: LocationEntity?
          if (_stmt.step()) {
            val _tmpId: String
            _tmpId = _stmt.getText(_columnIndexOfId)
            val _tmpParentId: String?
            if (_stmt.isNull(_columnIndexOfParentId)) {
              _tmpParentId = null
            } else {
              _tmpParentId = _stmt.getText(_columnIndexOfParentId)
            }
            val _tmpType: String
            _tmpType = _stmt.getText(_columnIndexOfType)
            val _tmpName: String
            _tmpName = _stmt.getText(_columnIndexOfName)
            val _tmpIcon: String?
            if (_stmt.isNull(_columnIndexOfIcon)) {
              _tmpIcon = null
            } else {
              _tmpIcon = _stmt.getText(_columnIndexOfIcon)
            }
            val _tmpSortOrder: Int
            _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
            val _tmpKind: String?
            if (_stmt.isNull(_columnIndexOfKind)) {
              _tmpKind = null
            } else {
              _tmpKind = _stmt.getText(_columnIndexOfKind)
            }
            val _tmpQrAssignedAt: Long?
            if (_stmt.isNull(_columnIndexOfQrAssignedAt)) {
              _tmpQrAssignedAt = null
            } else {
              _tmpQrAssignedAt = _stmt.getLong(_columnIndexOfQrAssignedAt)
            }
            val _tmpQrCode: String?
            if (_stmt.isNull(_columnIndexOfQrCode)) {
              _tmpQrCode = null
            } else {
              _tmpQrCode = _stmt.getText(_columnIndexOfQrCode)
            }
            val _tmpLabelledAt: Long?
            if (_stmt.isNull(_columnIndexOfLabelledAt)) {
              _tmpLabelledAt = null
            } else {
              _tmpLabelledAt = _stmt.getLong(_columnIndexOfLabelledAt)
            }
            val _tmpDetails: String?
            if (_stmt.isNull(_columnIndexOfDetails)) {
              _tmpDetails = null
            } else {
              _tmpDetails = _stmt.getText(_columnIndexOfDetails)
            }
            val _tmpDeletedAt: Long?
            if (_stmt.isNull(_columnIndexOfDeletedAt)) {
              _tmpDeletedAt = null
            } else {
              _tmpDeletedAt = _stmt.getLong(_columnIndexOfDeletedAt)
            }
            val _tmpCreatedAt: Long
            _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
            val _tmpUpdatedAt: Long
            _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
            _result = LocationEntity(_tmpId,_tmpParentId,_tmpType,_tmpName,_tmpIcon,_tmpSortOrder,_tmpKind,_tmpQrAssignedAt,_tmpQrCode,_tmpLabelledAt,_tmpDetails,_tmpDeletedAt,_tmpCreatedAt,_tmpUpdatedAt)
          } else {
            _result = null
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Returns the highest sort_order among rows under the given parent, or 0 when there are none.
   * Soft-deleted rows count too, since deleted_at is not checked. Example: siblings at 3 and 7
   * give 7; a parent with no children gives 0.
   */
  public override suspend fun maxSortOrder(parentId: String?): Int {
    // IS instead of = lets a null parentId match rows that have no parent: NULL = NULL is NULL and
    // matches nothing, while NULL IS NULL is true. COALESCE turns the NULL that MAX gives over no
    // rows into 0.
    val _sql: String = "SELECT COALESCE(MAX(sort_order), 0) FROM locations WHERE parent_id IS ?"
    return performSuspending(__db, true, false, object : Function1<SQLiteConnection, Int> {
      public override fun invoke(_connection: SQLiteConnection): Int {
        val _stmt: SQLiteStatement = _connection.prepare(_sql)
        try {
          var _argIndex: Int = 1
          // A null argument must be bound with bindNull so that the IS comparison selects the rows
          // without a parent.
          if (parentId == null) {
            _stmt.bindNull(_argIndex)
          } else {
            _stmt.bindText(_argIndex, parentId)
          }
          val _result: Int
          // An aggregate with no GROUP BY always yields exactly one row, so this branch is the
          // normal path. Column 0 is the only result column.
          if (_stmt.step()) {
            val _tmp: Int
            _tmp = _stmt.getLong(0).toInt()
            _result = _tmp
          } else {
            // Falls back to 0, the same value COALESCE gives when no rows match.
            _result = 0
          }
          return _result
        } finally {
          _stmt.close()
        }
      }
    })
  }

  /**
   * Lists the type converters this class relies on. The list is empty because every column binds
   * as plain text or a 64-bit integer.
   */
  public companion object {
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
