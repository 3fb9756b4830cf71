/*
 * The app's Room database, one encrypted SQLCipher file named gallavo.db (DatabaseModule opens
 * it): the item register with its extra fields, photos and append-only activity log, the place
 * tree, the household, goals, the shopping list, modules, the preparedness history, usage counters
 * and saved barcode lookups. No type converters: every column is a plain SQLite type.
 */
package com.gallavo.app.data.database

import androidx.room.Database
import androidx.room.RoomDatabase
import com.gallavo.app.data.barcode.BarcodeDao
import com.gallavo.app.data.barcode.BarcodeProductEntity
import com.gallavo.app.data.database.dao.ActivityLogDao
import com.gallavo.app.data.database.dao.ItemDao
import com.gallavo.app.data.database.dao.ItemFieldDao
import com.gallavo.app.data.database.dao.ItemPhotoDao
import com.gallavo.app.data.database.dao.LocationDao
import com.gallavo.app.data.database.entity.ActivityLogEntity
import com.gallavo.app.data.database.entity.HouseholdMemberEntity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.ItemFieldValueEntity
import com.gallavo.app.data.database.entity.ItemPhotoEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.data.repository.GoalDao
import com.gallavo.app.data.repository.GoalEntity
import com.gallavo.app.data.repository.HouseholdDao
import com.gallavo.app.data.repository.ModuleDao
import com.gallavo.app.data.repository.ModuleEntity
import com.gallavo.app.data.repository.PrepHistoryDao
import com.gallavo.app.data.repository.PrepHistoryEntity
import com.gallavo.app.data.repository.ShoppingDao
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.stats.UsageDayEntity
import com.gallavo.app.data.stats.UsageStatEntity
import com.gallavo.app.data.stats.UsageStatsDao

@Database(
    entities = [
        ItemEntity::class, ItemFieldValueEntity::class, ItemPhotoEntity::class, LocationEntity::class,
        ActivityLogEntity::class, HouseholdMemberEntity::class, GoalEntity::class,
        ShoppingItemEntity::class, ModuleEntity::class, PrepHistoryEntity::class,
        UsageStatEntity::class, UsageDayEntity::class, BarcodeProductEntity::class,
    ],
    version = GallavoDatabase.VERSION,
    exportSchema = false,
)
abstract class GallavoDatabase : RoomDatabase() {
    abstract fun itemDao(): ItemDao
    abstract fun itemFieldDao(): ItemFieldDao
    abstract fun itemPhotoDao(): ItemPhotoDao
    abstract fun locationDao(): LocationDao
    abstract fun activityLogDao(): ActivityLogDao
    abstract fun householdDao(): HouseholdDao
    abstract fun goalDao(): GoalDao
    abstract fun shoppingDao(): ShoppingDao
    abstract fun moduleDao(): ModuleDao
    abstract fun prepHistoryDao(): PrepHistoryDao
    abstract fun usageStatsDao(): UsageStatsDao
    abstract fun barcodeDao(): BarcodeDao

    companion object {
        /** The database file's name; backups store it under the same name. */
        const val NAME = "gallavo.db"

        /** The schema version (user_version). Backups from 23 on can be restored. */
        const val VERSION = 23
    }
}

/** Runs [block] with the activity log's append-only trigger lifted, and puts it back. */
inline fun GallavoDatabase.withHistoryUnlocked(block: () -> Unit) {
    val sql = openHelper.writableDatabase
    sql.execSQL("DROP TRIGGER IF EXISTS activity_log_no_delete")
    try {
        block()
    } finally {
        sql.execSQL("CREATE TRIGGER IF NOT EXISTS activity_log_no_delete BEFORE DELETE ON activity_log BEGIN SELECT RAISE(ABORT, 'activity_log is append-only'); END")
    }
}
