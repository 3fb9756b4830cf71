/*
 * Saves, lists, counts and deletes household member rows in the household_members table through
 * Room's SQLite connection API. All writes of whole members go through one upsert adapter that
 * pairs an INSERT with an UPDATE keyed on id, so saving a member either adds a row or overwrites
 * every column of the existing one. Reads either return a one-shot count or a Flow that reruns the
 * full ordered SELECT whenever household_members changes. Every operation borrows a connection
 * from the RoomDatabase passed to the constructor, the only state the methods share, and closes
 * its prepared statement in a finally block so a failing step cannot leak it.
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
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import kotlinx.coroutines.flow.Flow
import kotlin.reflect.KClass

@Suppress(names = ["UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL"])
public class HouseholdDao_Impl(
  __db: RoomDatabase,
) : HouseholdDao {
  /**
   * Source of every connection used below; each method hands it to performSuspending or createFlow
   * rather than holding a connection itself.
   */
  private val __db: RoomDatabase

  /**
   * Tries the INSERT first and, when that hits a uniqueness conflict on the row, runs the UPDATE
   * with the same entity, so callers never need to know whether a member already exists.
   */
  private val __upsertAdapterOfHouseholdMemberEntity: EntityUpsertAdapter<HouseholdMemberEntity>
  init {
    this.__db = __db
    // The first object is the insert half and the second the update half; their bind methods must
    // keep identical index-to-field mapping for positions 1 to 24.
    this.__upsertAdapterOfHouseholdMemberEntity = EntityUpsertAdapter<HouseholdMemberEntity>(object : EntityInsertAdapter<HouseholdMemberEntity>() {
      // Column list and the 24 placeholders are positional, so adding or reordering a column means
      // changing this string and every bind index below together.
      protected override fun createQuery(): String = "INSERT INTO `household_members` (`id`,`name`,`icon`,`category`,`age`,`weight_kg`,`gender`,`medical_required`,`blood_type`,`skills`,`disabilities`,`dietary`,`allergens`,`clothing_top`,`clothing_bottom`,`clothing_shoe`,`mobile`,`home_phone`,`address`,`email`,`ham`,`sort_order`,`created_at`,`updated_at`) VALUES (?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Indexes are 1-based and follow the column order in createQuery. Nullable fields are bound
      // as explicit SQL NULL, so the stored row always matches the entity; for example, upserting
      // a member with age = null over one with age 40 leaves age NULL.
      protected override fun bind(statement: SQLiteStatement, entity: HouseholdMemberEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.icon)
        statement.bindText(4, entity.category)
        if (entity.age == null) {
          statement.bindNull(5)
        } else {
          // The Int age is widened to Long because SQLite integers are bound as 64-bit values;
          // reads narrow it back with toInt.
          statement.bindLong(5, entity.age.toLong())
        }
        if (entity.weightKg == null) {
          statement.bindNull(6)
        } else {
          // Weight is stored as a REAL, so fractional kilograms such as 72.5 survive the round
          // trip.
          statement.bindDouble(6, entity.weightKg)
        }
        statement.bindText(7, entity.gender)
        // Read once into a local so the null check and the bind both see the same value.
        val _tmpMedicalRequired: String? = entity.medicalRequired
        if (_tmpMedicalRequired == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMedicalRequired)
        }
        val _tmpBloodType: String? = entity.bloodType
        if (_tmpBloodType == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpBloodType)
        }
        val _tmpSkills: String? = entity.skills
        if (_tmpSkills == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSkills)
        }
        val _tmpDisabilities: String? = entity.disabilities
        if (_tmpDisabilities == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDisabilities)
        }
        val _tmpDietary: String? = entity.dietary
        if (_tmpDietary == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpDietary)
        }
        val _tmpAllergens: String? = entity.allergens
        if (_tmpAllergens == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAllergens)
        }
        val _tmpClothingTop: String? = entity.clothingTop
        if (_tmpClothingTop == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpClothingTop)
        }
        val _tmpClothingBottom: String? = entity.clothingBottom
        if (_tmpClothingBottom == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpClothingBottom)
        }
        val _tmpClothingShoe: String? = entity.clothingShoe
        if (_tmpClothingShoe == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpClothingShoe)
        }
        val _tmpMobile: String? = entity.mobile
        if (_tmpMobile == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMobile)
        }
        val _tmpHomePhone: String? = entity.homePhone
        if (_tmpHomePhone == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpHomePhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpAddress)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpEmail)
        }
        val _tmpHam: String? = entity.ham
        if (_tmpHam == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpHam)
        }
        // sortOrder is widened like age, while the two timestamps are already Long and are stored
        // unchanged.
        statement.bindLong(22, entity.sortOrder.toLong())
        statement.bindLong(23, entity.createdAt)
        statement.bindLong(24, entity.updatedAt)
      }
    }, object : EntityDeleteOrUpdateAdapter<HouseholdMemberEntity>() {
      // Sets all 24 columns, id included, and matches the row by the 25th parameter; both take
      // entity.id, so the id itself never changes through this statement.
      protected override fun createQuery(): String = "UPDATE `household_members` SET `id` = ?,`name` = ?,`icon` = ?,`category` = ?,`age` = ?,`weight_kg` = ?,`gender` = ?,`medical_required` = ?,`blood_type` = ?,`skills` = ?,`disabilities` = ?,`dietary` = ?,`allergens` = ?,`clothing_top` = ?,`clothing_bottom` = ?,`clothing_shoe` = ?,`mobile` = ?,`home_phone` = ?,`address` = ?,`email` = ?,`ham` = ?,`sort_order` = ?,`created_at` = ?,`updated_at` = ? WHERE `id` = ?"

      // Positions 1 to 24 mirror the insert binding exactly; only position 25 is extra.
      protected override fun bind(statement: SQLiteStatement, entity: HouseholdMemberEntity) {
        statement.bindText(1, entity.id)
        statement.bindText(2, entity.name)
        statement.bindText(3, entity.icon)
        statement.bindText(4, entity.category)
        if (entity.age == null) {
          statement.bindNull(5)
        } else {
          statement.bindLong(5, entity.age.toLong())
        }
        if (entity.weightKg == null) {
          statement.bindNull(6)
        } else {
          statement.bindDouble(6, entity.weightKg)
        }
        statement.bindText(7, entity.gender)
        val _tmpMedicalRequired: String? = entity.medicalRequired
        if (_tmpMedicalRequired == null) {
          statement.bindNull(8)
        } else {
          statement.bindText(8, _tmpMedicalRequired)
        }
        val _tmpBloodType: String? = entity.bloodType
        if (_tmpBloodType == null) {
          statement.bindNull(9)
        } else {
          statement.bindText(9, _tmpBloodType)
        }
        val _tmpSkills: String? = entity.skills
        if (_tmpSkills == null) {
          statement.bindNull(10)
        } else {
          statement.bindText(10, _tmpSkills)
        }
        val _tmpDisabilities: String? = entity.disabilities
        if (_tmpDisabilities == null) {
          statement.bindNull(11)
        } else {
          statement.bindText(11, _tmpDisabilities)
        }
        val _tmpDietary: String? = entity.dietary
        if (_tmpDietary == null) {
          statement.bindNull(12)
        } else {
          statement.bindText(12, _tmpDietary)
        }
        val _tmpAllergens: String? = entity.allergens
        if (_tmpAllergens == null) {
          statement.bindNull(13)
        } else {
          statement.bindText(13, _tmpAllergens)
        }
        val _tmpClothingTop: String? = entity.clothingTop
        if (_tmpClothingTop == null) {
          statement.bindNull(14)
        } else {
          statement.bindText(14, _tmpClothingTop)
        }
        val _tmpClothingBottom: String? = entity.clothingBottom
        if (_tmpClothingBottom == null) {
          statement.bindNull(15)
        } else {
          statement.bindText(15, _tmpClothingBottom)
        }
        val _tmpClothingShoe: String? = entity.clothingShoe
        if (_tmpClothingShoe == null) {
          statement.bindNull(16)
        } else {
          statement.bindText(16, _tmpClothingShoe)
        }
        val _tmpMobile: String? = entity.mobile
        if (_tmpMobile == null) {
          statement.bindNull(17)
        } else {
          statement.bindText(17, _tmpMobile)
        }
        val _tmpHomePhone: String? = entity.homePhone
        if (_tmpHomePhone == null) {
          statement.bindNull(18)
        } else {
          statement.bindText(18, _tmpHomePhone)
        }
        val _tmpAddress: String? = entity.address
        if (_tmpAddress == null) {
          statement.bindNull(19)
        } else {
          statement.bindText(19, _tmpAddress)
        }
        val _tmpEmail: String? = entity.email
        if (_tmpEmail == null) {
          statement.bindNull(20)
        } else {
          statement.bindText(20, _tmpEmail)
        }
        val _tmpHam: String? = entity.ham
        if (_tmpHam == null) {
          statement.bindNull(21)
        } else {
          statement.bindText(21, _tmpHam)
        }
        statement.bindLong(22, entity.sortOrder.toLong())
        statement.bindLong(23, entity.createdAt)
        statement.bindLong(24, entity.updatedAt)
        // Selects the row to overwrite; if no row has this id the UPDATE changes nothing.
        statement.bindText(25, entity.id)
      }
    })
  }

  /**
   * Runs on a writable connection inside a transaction (isReadOnly = false, inTransaction = true),
   * so the insert attempt and any fallback update commit together.
   */
  public override suspend fun upsert(entity: HouseholdMemberEntity): Unit {
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfHouseholdMemberEntity.upsert(_connection, entity)
    }
  }

  /**
   * The whole list shares one transaction, so a failure on any item rolls back the earlier ones
   * too. An empty list writes nothing. Two entries with the same id are applied in order: the
   * first inserts, the second conflicts and updates, so the later entry's values win.
   */
  public override suspend fun upsertAll(list: List<HouseholdMemberEntity>): Unit {
    performSuspending(__db, false, true) { _connection ->
      __upsertAdapterOfHouseholdMemberEntity.upsert(_connection, list)
    }
  }

  /**
   * Each emission is the complete, freshly queried list; the table name passed to createFlow is
   * what makes any write to household_members trigger a new query.
   */
  public override fun observeAll(): Flow<List<HouseholdMemberEntity>> {
    // Rows sort by sort_order ascending, with the name breaking ties, as HouseholdDao's query says.
    val _sql: String = "SELECT * FROM household_members ORDER BY sort_order, name"
    return createFlow(__db, false, arrayOf("household_members")) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // Column positions are looked up by name once per query, before the row loop, and the
        // lookup throws if a name is absent, so one missing column fails the whole read rather
        // than a single field.
        val _columnIndexOfId: Int = getColumnIndexOrThrow(_stmt, "id")
        val _columnIndexOfName: Int = getColumnIndexOrThrow(_stmt, "name")
        val _columnIndexOfIcon: Int = getColumnIndexOrThrow(_stmt, "icon")
        val _columnIndexOfCategory: Int = getColumnIndexOrThrow(_stmt, "category")
        val _columnIndexOfAge: Int = getColumnIndexOrThrow(_stmt, "age")
        val _columnIndexOfWeightKg: Int = getColumnIndexOrThrow(_stmt, "weight_kg")
        val _columnIndexOfGender: Int = getColumnIndexOrThrow(_stmt, "gender")
        val _columnIndexOfMedicalRequired: Int = getColumnIndexOrThrow(_stmt, "medical_required")
        val _columnIndexOfBloodType: Int = getColumnIndexOrThrow(_stmt, "blood_type")
        val _columnIndexOfSkills: Int = getColumnIndexOrThrow(_stmt, "skills")
        val _columnIndexOfDisabilities: Int = getColumnIndexOrThrow(_stmt, "disabilities")
        val _columnIndexOfDietary: Int = getColumnIndexOrThrow(_stmt, "dietary")
        val _columnIndexOfAllergens: Int = getColumnIndexOrThrow(_stmt, "allergens")
        val _columnIndexOfClothingTop: Int = getColumnIndexOrThrow(_stmt, "clothing_top")
        val _columnIndexOfClothingBottom: Int = getColumnIndexOrThrow(_stmt, "clothing_bottom")
        val _columnIndexOfClothingShoe: Int = getColumnIndexOrThrow(_stmt, "clothing_shoe")
        val _columnIndexOfMobile: Int = getColumnIndexOrThrow(_stmt, "mobile")
        val _columnIndexOfHomePhone: Int = getColumnIndexOrThrow(_stmt, "home_phone")
        val _columnIndexOfAddress: Int = getColumnIndexOrThrow(_stmt, "address")
        val _columnIndexOfEmail: Int = getColumnIndexOrThrow(_stmt, "email")
        val _columnIndexOfHam: Int = getColumnIndexOrThrow(_stmt, "ham")
        val _columnIndexOfSortOrder: Int = getColumnIndexOrThrow(_stmt, "sort_order")
        val _columnIndexOfCreatedAt: Int = getColumnIndexOrThrow(_stmt, "created_at")
        val _columnIndexOfUpdatedAt: Int = getColumnIndexOrThrow(_stmt, "updated_at")
        // An empty table yields an empty list, never null.
        val _result: MutableList<HouseholdMemberEntity> = mutableListOf()
        // step() advances one row per call and returns false after the last, which ends the loop.
        while (_stmt.step()) {
          val _item: HouseholdMemberEntity
          val _tmpId: String
          // id, name, icon, category and gender are read without a null check because the entity
          // declares them non-null.
          _tmpId = _stmt.getText(_columnIndexOfId)
          val _tmpName: String
          _tmpName = _stmt.getText(_columnIndexOfName)
          val _tmpIcon: String
          _tmpIcon = _stmt.getText(_columnIndexOfIcon)
          val _tmpCategory: String
          _tmpCategory = _stmt.getText(_columnIndexOfCategory)
          // isNull is checked before getLong because a NULL column would otherwise read back as 0,
          // turning an unknown age into age 0.
          val _tmpAge: Int?
          if (_stmt.isNull(_columnIndexOfAge)) {
            _tmpAge = null
          } else {
            // toInt keeps only the low 32 bits; values written by this adapter came from an Int,
            // so they round-trip exactly.
            _tmpAge = _stmt.getLong(_columnIndexOfAge).toInt()
          }
          val _tmpWeightKg: Double?
          if (_stmt.isNull(_columnIndexOfWeightKg)) {
            _tmpWeightKg = null
          } else {
            _tmpWeightKg = _stmt.getDouble(_columnIndexOfWeightKg)
          }
          val _tmpGender: String
          _tmpGender = _stmt.getText(_columnIndexOfGender)
          val _tmpMedicalRequired: String?
          if (_stmt.isNull(_columnIndexOfMedicalRequired)) {
            _tmpMedicalRequired = null
          } else {
            _tmpMedicalRequired = _stmt.getText(_columnIndexOfMedicalRequired)
          }
          val _tmpBloodType: String?
          if (_stmt.isNull(_columnIndexOfBloodType)) {
            _tmpBloodType = null
          } else {
            _tmpBloodType = _stmt.getText(_columnIndexOfBloodType)
          }
          val _tmpSkills: String?
          if (_stmt.isNull(_columnIndexOfSkills)) {
            _tmpSkills = null
          } else {
            _tmpSkills = _stmt.getText(_columnIndexOfSkills)
          }
          val _tmpDisabilities: String?
          if (_stmt.isNull(_columnIndexOfDisabilities)) {
            _tmpDisabilities = null
          } else {
            _tmpDisabilities = _stmt.getText(_columnIndexOfDisabilities)
          }
          val _tmpDietary: String?
          if (_stmt.isNull(_columnIndexOfDietary)) {
            _tmpDietary = null
          } else {
            _tmpDietary = _stmt.getText(_columnIndexOfDietary)
          }
          val _tmpAllergens: String?
          if (_stmt.isNull(_columnIndexOfAllergens)) {
            _tmpAllergens = null
          } else {
            _tmpAllergens = _stmt.getText(_columnIndexOfAllergens)
          }
          val _tmpClothingTop: String?
          if (_stmt.isNull(_columnIndexOfClothingTop)) {
            _tmpClothingTop = null
          } else {
            _tmpClothingTop = _stmt.getText(_columnIndexOfClothingTop)
          }
          val _tmpClothingBottom: String?
          if (_stmt.isNull(_columnIndexOfClothingBottom)) {
            _tmpClothingBottom = null
          } else {
            _tmpClothingBottom = _stmt.getText(_columnIndexOfClothingBottom)
          }
          val _tmpClothingShoe: String?
          if (_stmt.isNull(_columnIndexOfClothingShoe)) {
            _tmpClothingShoe = null
          } else {
            _tmpClothingShoe = _stmt.getText(_columnIndexOfClothingShoe)
          }
          val _tmpMobile: String?
          if (_stmt.isNull(_columnIndexOfMobile)) {
            _tmpMobile = null
          } else {
            _tmpMobile = _stmt.getText(_columnIndexOfMobile)
          }
          val _tmpHomePhone: String?
          if (_stmt.isNull(_columnIndexOfHomePhone)) {
            _tmpHomePhone = null
          } else {
            _tmpHomePhone = _stmt.getText(_columnIndexOfHomePhone)
          }
          val _tmpAddress: String?
          if (_stmt.isNull(_columnIndexOfAddress)) {
            _tmpAddress = null
          } else {
            _tmpAddress = _stmt.getText(_columnIndexOfAddress)
          }
          val _tmpEmail: String?
          if (_stmt.isNull(_columnIndexOfEmail)) {
            _tmpEmail = null
          } else {
            _tmpEmail = _stmt.getText(_columnIndexOfEmail)
          }
          val _tmpHam: String?
          if (_stmt.isNull(_columnIndexOfHam)) {
            _tmpHam = null
          } else {
            _tmpHam = _stmt.getText(_columnIndexOfHam)
          }
          val _tmpSortOrder: Int
          // Narrowed back to Int the same way age is, matching the toLong used when binding.
          _tmpSortOrder = _stmt.getLong(_columnIndexOfSortOrder).toInt()
          val _tmpCreatedAt: Long
          _tmpCreatedAt = _stmt.getLong(_columnIndexOfCreatedAt)
          val _tmpUpdatedAt: Long
          _tmpUpdatedAt = _stmt.getLong(_columnIndexOfUpdatedAt)
          // Arguments are positional and must follow the entity constructor's parameter order;
          // swapping two String fields here would compile but store values in the wrong
          // properties.
          _item = HouseholdMemberEntity(_tmpId,_tmpName,_tmpIcon,_tmpCategory,_tmpAge,_tmpWeightKg,_tmpGender,_tmpMedicalRequired,_tmpBloodType,_tmpSkills,_tmpDisabilities,_tmpDietary,_tmpAllergens,_tmpClothingTop,_tmpClothingBottom,_tmpClothingShoe,_tmpMobile,_tmpHomePhone,_tmpAddress,_tmpEmail,_tmpHam,_tmpSortOrder,_tmpCreatedAt,_tmpUpdatedAt)
          _result.add(_item)
        }
        // The last expression of the try block is the value the Flow emits for this run.
        _result
      } finally {
        // Runs whether the loop finishes or a column lookup throws, so every query closes its
        // statement.
        _stmt.close()
      }
    }
  }

  /**
   * Uses a read-only connection without a transaction (isReadOnly = true, inTransaction = false),
   * since a single SELECT needs no rollback.
   */
  public override suspend fun count(): Int {
    val _sql: String = "SELECT COUNT(*) FROM household_members"
    return performSuspending(__db, true, false) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        val _result: Int
        // COUNT(*) returns one row; if step() yields no row the method returns 0.
        if (_stmt.step()) {
          val _tmp: Int
          // The 64-bit count is narrowed to Int, the declared return type.
          _tmp = _stmt.getLong(0).toInt()
          _result = _tmp
        } else {
          _result = 0
        }
        _result
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Deleting an id that is not present affects zero rows and returns normally.
   */
  public override suspend fun delete(id: String): Unit {
    val _sql: String = "DELETE FROM household_members WHERE id = ?"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        // The single placeholder is at position 1; the counter starts there because SQLite
        // parameters are 1-based.
        var _argIndex: Int = 1
        _stmt.bindText(_argIndex, id)
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  /**
   * Removes every member in one statement inside a transaction; a Flow from observeAll then emits
   * an empty list.
   */
  public override suspend fun deleteAll(): Unit {
    val _sql: String = "DELETE FROM household_members"
    return performSuspending(__db, false, true) { _connection ->
      val _stmt: SQLiteStatement = _connection.prepare(_sql)
      try {
        _stmt.step()
      } finally {
        _stmt.close()
      }
    }
  }

  public companion object {
    /**
     * Returns an empty list because every column maps directly to text, integer or real values and
     * needs no type converter.
     */
    public fun getRequiredConverters(): List<KClass<*>> = emptyList()
  }
}
