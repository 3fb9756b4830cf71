/*
 * Room's implementation of GallavoDatabase, in the form Room generates: the open delegate creates
 * every table and index at schema version 23 (plus the trigger that keeps activity_log
 * append-only), checks on open that each table still has the shape the DAO code expects, and
 * stamps the identity hash that Room and the database repair compare. The DAOs are built once, on
 * first use.
 */
package com.gallavo.app.data.database

import androidx.room.InvalidationTracker
import androidx.room.RoomOpenDelegate
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.room.util.dropFtsSyncTriggers
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.execSQL
import com.gallavo.app.data.barcode.BarcodeDao
import com.gallavo.app.data.barcode.BarcodeDao_Impl
import com.gallavo.app.data.database.dao.ActivityLogDao
import com.gallavo.app.data.database.dao.ActivityLogDao_Impl
import com.gallavo.app.data.database.dao.ItemDao
import com.gallavo.app.data.database.dao.ItemDao_Impl
import com.gallavo.app.data.database.dao.ItemFieldDao
import com.gallavo.app.data.database.dao.ItemFieldDao_Impl
import com.gallavo.app.data.database.dao.ItemPhotoDao
import com.gallavo.app.data.database.dao.ItemPhotoDao_Impl
import com.gallavo.app.data.database.dao.LocationDao
import com.gallavo.app.data.database.dao.LocationDao_Impl
import com.gallavo.app.data.repository.GoalDao
import com.gallavo.app.data.repository.GoalDao_Impl
import com.gallavo.app.data.repository.HouseholdDao
import com.gallavo.app.data.repository.HouseholdDao_Impl
import com.gallavo.app.data.repository.ModuleDao
import com.gallavo.app.data.repository.ModuleDao_Impl
import com.gallavo.app.data.repository.PrepHistoryDao
import com.gallavo.app.data.repository.PrepHistoryDao_Impl
import com.gallavo.app.data.repository.ShoppingDao
import com.gallavo.app.data.repository.ShoppingDao_Impl
import com.gallavo.app.data.stats.UsageStatsDao
import com.gallavo.app.data.stats.UsageStatsDao_Impl
import kotlin.Lazy
import kotlin.reflect.KClass

/**
 * Room builds this class as the concrete GallavoDatabase and hands it to its caller. Each DAO
 * field holds a single instance made the first time its getter runs. Every DAO is built with this
 * database, so each one works through the same connection pool and invalidation tracker.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION", "REDUNDANT_PROJECTION", "REMOVAL")
public class GallavoDatabase_Impl : GallavoDatabase() {
  /**
   * The block runs on the first itemDao() call only, and later calls get the same ItemDao_Impl.
   * Kotlin's default lazy is synchronized, so two threads asking at once still share one instance.
   */
  private val _itemDao: Lazy<ItemDao> = lazy {
    ItemDao_Impl(this)
  }

  private val _itemFieldDao: Lazy<ItemFieldDao> = lazy {
    ItemFieldDao_Impl(this)
  }

  private val _itemPhotoDao: Lazy<ItemPhotoDao> = lazy {
    ItemPhotoDao_Impl(this)
  }

  private val _locationDao: Lazy<LocationDao> = lazy {
    LocationDao_Impl(this)
  }

  /**
   * Any DELETE this DAO runs on activity_log hits the activity_log_no_delete trigger and is
   * aborted, unless it runs inside withHistoryUnlocked.
   */
  private val _activityLogDao: Lazy<ActivityLogDao> = lazy {
    ActivityLogDao_Impl(this)
  }

  private val _householdDao: Lazy<HouseholdDao> = lazy {
    HouseholdDao_Impl(this)
  }

  private val _goalDao: Lazy<GoalDao> = lazy {
    GoalDao_Impl(this)
  }

  private val _shoppingDao: Lazy<ShoppingDao> = lazy {
    ShoppingDao_Impl(this)
  }

  private val _moduleDao: Lazy<ModuleDao> = lazy {
    ModuleDao_Impl(this)
  }

  private val _prepHistoryDao: Lazy<PrepHistoryDao> = lazy {
    PrepHistoryDao_Impl(this)
  }

  private val _usageStatsDao: Lazy<UsageStatsDao> = lazy {
    UsageStatsDao_Impl(this)
  }

  /**
   * Serves the barcode_products table, where each barcode has at most one row because barcode is
   * its primary key.
   */
  private val _barcodeDao: Lazy<BarcodeDao> = lazy {
    BarcodeDao_Impl(this)
  }

  /**
   * Room calls this once while it sets up the database. The delegate it returns holds the schema
   * version and hash, the SQL that builds the schema, and the check that a migrated file matches
   * this code.
   */
  protected override fun createOpenDelegate(): RoomOpenDelegate {
    // The 23 here and GallavoDatabase.VERSION must change together. The hash passed twice is the
    // same string that createAllTables writes into room_master_table. When the version on file
    // matches but the stored hash differs, Room refuses to open the database and does not run
    // against an unknown schema.
    val _openDelegate: RoomOpenDelegate = object : RoomOpenDelegate(23, "6f9194a077946cffc09d7fdcc71d7ffb", "6f9194a077946cffc09d7fdcc71d7ffb") {
      // Builds the schema on a file that has none. Every statement uses IF NOT EXISTS, so running
      // it over a partly built file skips what already exists and does not fail.
      public override fun createAllTables(connection: SQLiteConnection) {
        // Each item is keyed by a TEXT id. The flags essential, opened, donation and loaned are
        // NOT NULL integers, dates are plain INTEGER columns, and prices and values are whole
        // integers in their *_minor columns. location_id has no foreign key, so removing a
        // location leaves its items' location_id values untouched.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `category_key` TEXT NOT NULL, `subcategory_key` TEXT, `type_key` TEXT, `specific_type_key` TEXT, `product_type` TEXT, `icon` TEXT, `icon_mode` TEXT, `picture_photo_id` TEXT, `use_text` TEXT, `description` TEXT, `essential` INTEGER NOT NULL, `quantity` REAL NOT NULL, `units_per_pack` INTEGER, `unit_label` TEXT, `min_units` REAL, `target_units` REAL, `max_units` REAL, `gross_weight` REAL, `net_weight` REAL, `weight_unit` TEXT NOT NULL, `gross_unit` TEXT, `refill_capacity` REAL, `refill_current` REAL, `expiry_date` INTEGER, `rotation_date` INTEGER, `opened` INTEGER NOT NULL, `opened_date` INTEGER, `condition` TEXT, `brand` TEXT, `barcode` TEXT, `serial_number` TEXT, `model_number` TEXT, `batch_number` TEXT, `manufacture_date` INTEGER, `acquisition_method` TEXT, `acquired_from` TEXT, `purchase_date` INTEGER, `purchase_price_minor` INTEGER, `replacement_value_minor` INTEGER, `currency` TEXT, `warranty_expiry` INTEGER, `country_of_origin` TEXT, `notes` TEXT, `label_text` TEXT, `location_id` TEXT, `donation` INTEGER NOT NULL, `loaned` INTEGER NOT NULL, `loaned_to` TEXT, `loaned_qty` REAL, `deleted_at` INTEGER, `deletion_reason` TEXT, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Both item indexes are non-unique, so many items may share a category or a location.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_items_category_key` ON `items` (`category_key`)")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_items_location_id` ON `items` (`location_id`)")
        // The composite key allows one value per field per item, so saving the same (item_id,
        // field_key) pair again conflicts unless the insert says how to resolve it. There is no
        // foreign key to items, so these rows are not removed when their item is.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `item_field_values` (`item_id` TEXT NOT NULL, `field_key` TEXT NOT NULL, `value` TEXT, PRIMARY KEY(`item_id`, `field_key`))")
        // Speeds up finding every item that has a given field. Lookups by item_id already use the
        // primary key, whose first column is item_id.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_item_field_values_field_key` ON `item_field_values` (`field_key`)")
        // Photos point at their item by item_id and are ordered by position. width, height and
        // size_bytes are required, while the original_* columns and hash may stay null.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `item_photos` (`id` TEXT NOT NULL, `item_id` TEXT NOT NULL, `position` INTEGER NOT NULL, `width` INTEGER NOT NULL, `height` INTEGER NOT NULL, `size_bytes` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `taken_at` INTEGER, `source` TEXT, `ocr_text` TEXT, `original_bytes` INTEGER, `original_width` INTEGER, `original_height` INTEGER, `hash` TEXT, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_item_photos_item_id` ON `item_photos` (`item_id`)")
        // Places form a tree through parent_id, which may be null. Nothing in the schema stops a
        // row from naming a missing parent or one of its own descendants. Soft removal uses
        // deleted_at, as it does for items.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `locations` (`id` TEXT NOT NULL, `parent_id` TEXT, `type` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT, `sort_order` INTEGER NOT NULL, `kind` TEXT, `qr_assigned_at` INTEGER, `qr_code` TEXT, `labelled_at` INTEGER, `details` TEXT, `deleted_at` INTEGER, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_locations_parent_id` ON `locations` (`parent_id`)")
        // This index is not unique, so at the schema level two places may hold the same qr_code.
        // Any rule that a code belongs to one place has to be kept by the code that assigns codes.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_locations_qr_code` ON `locations` (`qr_code`)")
        // AUTOINCREMENT makes SQLite keep the highest seq in sqlite_sequence and never hand out a
        // used seq again, so log order stays strictly increasing. activity_id groups rows, and
        // entity_id names the row that changed.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `activity_log` (`seq` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `activity_id` TEXT NOT NULL, `entity_id` TEXT NOT NULL, `action` TEXT NOT NULL, `field_name` TEXT, `old_value` TEXT, `new_value` TEXT, `source` TEXT, `created_at` INTEGER NOT NULL)")
        // Lets one entity's history be read without scanning the whole log.
        connection.execSQL("CREATE INDEX IF NOT EXISTS `index_activity_log_entity_id` ON `activity_log` (`entity_id`)")
        // Each member is a single row with no index beyond its id. Ages, weights and contact
        // details are optional, while name, icon, category and gender are required.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `household_members` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `icon` TEXT NOT NULL, `category` TEXT NOT NULL, `age` INTEGER, `weight_kg` REAL, `gender` TEXT NOT NULL, `medical_required` TEXT, `blood_type` TEXT, `skills` TEXT, `disabilities` TEXT, `dietary` TEXT, `allergens` TEXT, `clothing_top` TEXT, `clothing_bottom` TEXT, `clothing_shoe` TEXT, `mobile` TEXT, `home_phone` TEXT, `address` TEXT, `email` TEXT, `ham` TEXT, `sort_order` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `updated_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // pct, color_hex, on_dash, time_bar and sort_order are NOT NULL integers. A goal is
        // archived by setting archived_at, not by removing its row.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `goals` (`id` TEXT NOT NULL, `title` TEXT NOT NULL, `type` TEXT NOT NULL, `category_key` TEXT NOT NULL, `target_days` INTEGER, `target_value` INTEGER, `pct` INTEGER NOT NULL, `color_hex` INTEGER NOT NULL, `on_dash` INTEGER NOT NULL, `time_bar` INTEGER NOT NULL, `duration_days` INTEGER, `elapsed_days` INTEGER, `sort_order` INTEGER NOT NULL, `created_at` INTEGER NOT NULL, `archived_at` INTEGER, PRIMARY KEY(`id`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `shopping_items` (`id` TEXT NOT NULL, `name` TEXT NOT NULL, `category_key` TEXT, `notes` TEXT, `created_at` INTEGER NOT NULL, PRIMARY KEY(`id`))")
        // Modules are keyed by namespace, so adding a module under an existing namespace conflicts
        // with the stored one. The module's full content is kept as text in file_json.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `modules` (`namespace` TEXT NOT NULL, `type` TEXT NOT NULL, `display_name` TEXT NOT NULL, `description` TEXT, `author` TEXT, `version` TEXT NOT NULL, `file_json` TEXT NOT NULL, `added_at` INTEGER NOT NULL, `active` INTEGER NOT NULL, `activated_at` INTEGER, PRIMARY KEY(`namespace`))")
        // Holds one row per date string, because date is the key. A second reading on the same
        // date must replace the first row or be refused.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `prep_history` (`date` TEXT NOT NULL, `days` INTEGER NOT NULL, `recorded_at` INTEGER NOT NULL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `usage_stats` (`key` TEXT NOT NULL, `value` INTEGER NOT NULL, PRIMARY KEY(`key`))")
        // Holds one row per day, with a session count and the time spent in milliseconds.
        connection.execSQL("CREATE TABLE IF NOT EXISTS `usage_days` (`date` TEXT NOT NULL, `sessions` INTEGER NOT NULL, `time_ms` INTEGER NOT NULL, PRIMARY KEY(`date`))")
        connection.execSQL("CREATE TABLE IF NOT EXISTS `barcode_products` (`barcode` TEXT NOT NULL, `name` TEXT NOT NULL, `brand` TEXT, `quantity_text` TEXT, `net_weight` REAL, `net_unit` TEXT, `category_key` TEXT, `subcategory_key` TEXT, `category_text` TEXT, `origins` TEXT, `source` TEXT NOT NULL, `fetched_at` INTEGER NOT NULL, `extra` TEXT, `images` TEXT, PRIMARY KEY(`barcode`))")
        // This comes after activity_log is created, because a trigger needs its table.
        // RAISE(ABORT) cancels the whole DELETE statement and undoes its changes.
        // withHistoryUnlocked re-creates the trigger with the same SQL text, so the two must stay
        // the same.
        connection.execSQL("CREATE TRIGGER IF NOT EXISTS activity_log_no_delete BEFORE DELETE ON activity_log BEGIN SELECT RAISE(ABORT, 'activity_log is append-only'); END")
        // room_master_table is Room's own bookkeeping table, and it is not one of the entities.
        connection.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
        // INSERT OR REPLACE on a fixed id keeps a single row, so the hash that Room compares on
        // later opens is always the one written last.
        connection.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '6f9194a077946cffc09d7fdcc71d7ffb')")
      }

      // Room calls this only when it falls back to rebuilding the schema instead of migrating it.
      // The trigger is removed first, before the table it guards.
      public override fun dropAllTables(connection: SQLiteConnection) {
        connection.execSQL("DROP TRIGGER IF EXISTS activity_log_no_delete")
        connection.execSQL("DROP TABLE IF EXISTS `items`")
        connection.execSQL("DROP TABLE IF EXISTS `item_field_values`")
        connection.execSQL("DROP TABLE IF EXISTS `item_photos`")
        connection.execSQL("DROP TABLE IF EXISTS `locations`")
        connection.execSQL("DROP TABLE IF EXISTS `activity_log`")
        connection.execSQL("DROP TABLE IF EXISTS `household_members`")
        connection.execSQL("DROP TABLE IF EXISTS `goals`")
        connection.execSQL("DROP TABLE IF EXISTS `shopping_items`")
        connection.execSQL("DROP TABLE IF EXISTS `modules`")
        connection.execSQL("DROP TABLE IF EXISTS `prep_history`")
        connection.execSQL("DROP TABLE IF EXISTS `usage_stats`")
        connection.execSQL("DROP TABLE IF EXISTS `usage_days`")
        connection.execSQL("DROP TABLE IF EXISTS `barcode_products`")
      }

      // Left empty, so a new database starts with no rows in any table.
      public override fun onCreate(connection: SQLiteConnection) {
      }

      // Starts change tracking on the connection. From then on, writes to the tracked tables
      // notify observing queries so they run again.
      public override fun onOpen(connection: SQLiteConnection) {
        internalInitInvalidationTracker(connection)
      }

      // Room's step for FTS triggers before a migration. The schema declares no FTS tables, so
      // there are no such triggers of its own to remove.
      public override fun onPreMigrate(connection: SQLiteConnection) {
        dropFtsSyncTriggers(connection)
      }

      // Left empty, because nothing needs to run after a migration.
      public override fun onPostMigrate(connection: SQLiteConnection) {
      }

      // Checks each table in turn and returns at the first one that differs, with that table's
      // expected and found shapes. The success result comes only after all thirteen tables match.
      // Room treats a failure as fatal and does not open the database.
      public override fun onValidateSchema(connection: SQLiteConnection): RoomOpenDelegate.ValidationResult {
        val _columnsItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The arguments are: name, type, NOT NULL, position in the primary key (0 when the column
        // is not part of it), default value, and where the expectation came from. Here id is TEXT,
        // NOT NULL and the first key column.
        _columnsItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("category_key", TableInfo.Column("category_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("subcategory_key", TableInfo.Column("subcategory_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("type_key", TableInfo.Column("type_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("specific_type_key", TableInfo.Column("specific_type_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("product_type", TableInfo.Column("product_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("icon_mode", TableInfo.Column("icon_mode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("picture_photo_id", TableInfo.Column("picture_photo_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("use_text", TableInfo.Column("use_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // Stored as INTEGER NOT NULL, so the file must hold 0 or 1 here and never null.
        _columnsItems.put("essential", TableInfo.Column("essential", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("quantity", TableInfo.Column("quantity", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("units_per_pack", TableInfo.Column("units_per_pack", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("unit_label", TableInfo.Column("unit_label", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("min_units", TableInfo.Column("min_units", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("target_units", TableInfo.Column("target_units", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("max_units", TableInfo.Column("max_units", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("gross_weight", TableInfo.Column("gross_weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("net_weight", TableInfo.Column("net_weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("weight_unit", TableInfo.Column("weight_unit", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("gross_unit", TableInfo.Column("gross_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("refill_capacity", TableInfo.Column("refill_capacity", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("refill_current", TableInfo.Column("refill_current", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("expiry_date", TableInfo.Column("expiry_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("rotation_date", TableInfo.Column("rotation_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("opened", TableInfo.Column("opened", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("opened_date", TableInfo.Column("opened_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("condition", TableInfo.Column("condition", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("brand", TableInfo.Column("brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("barcode", TableInfo.Column("barcode", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("serial_number", TableInfo.Column("serial_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("model_number", TableInfo.Column("model_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("batch_number", TableInfo.Column("batch_number", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("manufacture_date", TableInfo.Column("manufacture_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("acquisition_method", TableInfo.Column("acquisition_method", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("acquired_from", TableInfo.Column("acquired_from", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("purchase_date", TableInfo.Column("purchase_date", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("purchase_price_minor", TableInfo.Column("purchase_price_minor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("replacement_value_minor", TableInfo.Column("replacement_value_minor", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("currency", TableInfo.Column("currency", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("warranty_expiry", TableInfo.Column("warranty_expiry", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("country_of_origin", TableInfo.Column("country_of_origin", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("label_text", TableInfo.Column("label_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("location_id", TableInfo.Column("location_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("donation", TableInfo.Column("donation", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("loaned", TableInfo.Column("loaned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("loaned_to", TableInfo.Column("loaned_to", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("loaned_qty", TableInfo.Column("loaned_qty", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("deletion_reason", TableInfo.Column("deletion_reason", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItems.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // An empty set means the check expects no foreign keys. A foreign key added to items by
        // hand in SQL would make it fail.
        val _foreignKeysItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // An index is compared by its name, whether it is unique, its columns and their order, so
        // renaming an index in SQL also fails the check.
        val _indicesItems: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesItems.add(TableInfo.Index("index_items_category_key", false, listOf("category_key"), listOf("ASC")))
        _indicesItems.add(TableInfo.Index("index_items_location_id", false, listOf("location_id"), listOf("ASC")))
        val _infoItems: TableInfo = TableInfo("items", _columnsItems, _foreignKeysItems, _indicesItems)
        // Reads the live table's columns, foreign keys and indexes from the open file, for
        // comparison with the expected shape above.
        val _existingItems: TableInfo = read(connection, "items")
        // Equality compares the columns and their attributes, the foreign keys and the indexes.
        // For example, a table where quantity came out as INTEGER instead of REAL would fail here.
        if (!_infoItems.equals(_existingItems)) {
          // The message names the table and its entity class, then prints the expected and the
          // found shapes one after the other, so the difference can be read off.
          return RoomOpenDelegate.ValidationResult(false, """items(com.gallavo.app.data.database.entity.ItemEntity).
              | Expected:
              |""".trimMargin() + _infoItems + """
              |
              | Found:
              |""".trimMargin() + _existingItems)
        }
        val _columnsItemFieldValues: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // The positions 1 and 2 mark the composite primary key in order: item_id first, then
        // field_key.
        _columnsItemFieldValues.put("item_id", TableInfo.Column("item_id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemFieldValues.put("field_key", TableInfo.Column("field_key", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemFieldValues.put("value", TableInfo.Column("value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItemFieldValues: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesItemFieldValues: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesItemFieldValues.add(TableInfo.Index("index_item_field_values_field_key", false, listOf("field_key"), listOf("ASC")))
        val _infoItemFieldValues: TableInfo = TableInfo("item_field_values", _columnsItemFieldValues, _foreignKeysItemFieldValues, _indicesItemFieldValues)
        val _existingItemFieldValues: TableInfo = read(connection, "item_field_values")
        if (!_infoItemFieldValues.equals(_existingItemFieldValues)) {
          return RoomOpenDelegate.ValidationResult(false, """item_field_values(com.gallavo.app.data.database.entity.ItemFieldValueEntity).
              | Expected:
              |""".trimMargin() + _infoItemFieldValues + """
              |
              | Found:
              |""".trimMargin() + _existingItemFieldValues)
        }
        val _columnsItemPhotos: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsItemPhotos.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        // item_id is NOT NULL but not part of the key. Its index is what makes "photos of an item"
        // lookups fast.
        _columnsItemPhotos.put("item_id", TableInfo.Column("item_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("position", TableInfo.Column("position", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("width", TableInfo.Column("width", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("height", TableInfo.Column("height", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("size_bytes", TableInfo.Column("size_bytes", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("taken_at", TableInfo.Column("taken_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("source", TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("ocr_text", TableInfo.Column("ocr_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("original_bytes", TableInfo.Column("original_bytes", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("original_width", TableInfo.Column("original_width", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("original_height", TableInfo.Column("original_height", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsItemPhotos.put("hash", TableInfo.Column("hash", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysItemPhotos: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesItemPhotos: MutableSet<TableInfo.Index> = mutableSetOf()
        // This must match the index that createAllTables builds, named index_item_photos_item_id.
        _indicesItemPhotos.add(TableInfo.Index("index_item_photos_item_id", false, listOf("item_id"), listOf("ASC")))
        val _infoItemPhotos: TableInfo = TableInfo("item_photos", _columnsItemPhotos, _foreignKeysItemPhotos, _indicesItemPhotos)
        val _existingItemPhotos: TableInfo = read(connection, "item_photos")
        if (!_infoItemPhotos.equals(_existingItemPhotos)) {
          return RoomOpenDelegate.ValidationResult(false, """item_photos(com.gallavo.app.data.database.entity.ItemPhotoEntity).
              | Expected:
              |""".trimMargin() + _infoItemPhotos + """
              |
              | Found:
              |""".trimMargin() + _existingItemPhotos)
        }
        val _columnsLocations: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Only id is part of the key, and parent_id may be null, so the check accepts places with
        // no parent.
        _columnsLocations.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("parent_id", TableInfo.Column("parent_id", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("icon", TableInfo.Column("icon", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("kind", TableInfo.Column("kind", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("qr_assigned_at", TableInfo.Column("qr_assigned_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("qr_code", TableInfo.Column("qr_code", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("labelled_at", TableInfo.Column("labelled_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("details", TableInfo.Column("details", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("deleted_at", TableInfo.Column("deleted_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsLocations.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysLocations: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesLocations: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesLocations.add(TableInfo.Index("index_locations_parent_id", false, listOf("parent_id"), listOf("ASC")))
        // Expected as a non-unique index, so a unique index on qr_code made in SQL would fail this
        // check.
        _indicesLocations.add(TableInfo.Index("index_locations_qr_code", false, listOf("qr_code"), listOf("ASC")))
        val _infoLocations: TableInfo = TableInfo("locations", _columnsLocations, _foreignKeysLocations, _indicesLocations)
        val _existingLocations: TableInfo = read(connection, "locations")
        if (!_infoLocations.equals(_existingLocations)) {
          return RoomOpenDelegate.ValidationResult(false, """locations(com.gallavo.app.data.database.entity.LocationEntity).
              | Expected:
              |""".trimMargin() + _infoLocations + """
              |
              | Found:
              |""".trimMargin() + _existingLocations)
        }
        val _columnsActivityLog: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // seq is INTEGER and the sole key column. The check reads columns, foreign keys and
        // indexes only, so it does not look at the AUTOINCREMENT keyword.
        _columnsActivityLog.put("seq", TableInfo.Column("seq", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("activity_id", TableInfo.Column("activity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("entity_id", TableInfo.Column("entity_id", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("action", TableInfo.Column("action", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("field_name", TableInfo.Column("field_name", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("old_value", TableInfo.Column("old_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("new_value", TableInfo.Column("new_value", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("source", TableInfo.Column("source", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsActivityLog.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysActivityLog: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesActivityLog: MutableSet<TableInfo.Index> = mutableSetOf()
        _indicesActivityLog.add(TableInfo.Index("index_activity_log_entity_id", false, listOf("entity_id"), listOf("ASC")))
        val _infoActivityLog: TableInfo = TableInfo("activity_log", _columnsActivityLog, _foreignKeysActivityLog, _indicesActivityLog)
        // Triggers are not part of what is compared, so a file missing activity_log_no_delete
        // still passes this check.
        val _existingActivityLog: TableInfo = read(connection, "activity_log")
        if (!_infoActivityLog.equals(_existingActivityLog)) {
          return RoomOpenDelegate.ValidationResult(false, """activity_log(com.gallavo.app.data.database.entity.ActivityLogEntity).
              | Expected:
              |""".trimMargin() + _infoActivityLog + """
              |
              | Found:
              |""".trimMargin() + _existingActivityLog)
        }
        val _columnsHouseholdMembers: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsHouseholdMembers.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("icon", TableInfo.Column("icon", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("category", TableInfo.Column("category", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("age", TableInfo.Column("age", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("weight_kg", TableInfo.Column("weight_kg", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("gender", TableInfo.Column("gender", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("medical_required", TableInfo.Column("medical_required", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("blood_type", TableInfo.Column("blood_type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("skills", TableInfo.Column("skills", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("disabilities", TableInfo.Column("disabilities", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("dietary", TableInfo.Column("dietary", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("allergens", TableInfo.Column("allergens", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("clothing_top", TableInfo.Column("clothing_top", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("clothing_bottom", TableInfo.Column("clothing_bottom", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("clothing_shoe", TableInfo.Column("clothing_shoe", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("mobile", TableInfo.Column("mobile", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("home_phone", TableInfo.Column("home_phone", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("address", TableInfo.Column("address", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("email", TableInfo.Column("email", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("ham", TableInfo.Column("ham", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsHouseholdMembers.put("updated_at", TableInfo.Column("updated_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysHouseholdMembers: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        // Household members have no secondary index, so the expected set stays empty and any index
        // added in SQL fails the check.
        val _indicesHouseholdMembers: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoHouseholdMembers: TableInfo = TableInfo("household_members", _columnsHouseholdMembers, _foreignKeysHouseholdMembers, _indicesHouseholdMembers)
        val _existingHouseholdMembers: TableInfo = read(connection, "household_members")
        if (!_infoHouseholdMembers.equals(_existingHouseholdMembers)) {
          return RoomOpenDelegate.ValidationResult(false, """household_members(com.gallavo.app.data.database.entity.HouseholdMemberEntity).
              | Expected:
              |""".trimMargin() + _infoHouseholdMembers + """
              |
              | Found:
              |""".trimMargin() + _existingHouseholdMembers)
        }
        val _columnsGoals: MutableMap<String, TableInfo.Column> = mutableMapOf()
        _columnsGoals.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("category_key", TableInfo.Column("category_key", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("target_days", TableInfo.Column("target_days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("target_value", TableInfo.Column("target_value", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("pct", TableInfo.Column("pct", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        // A colour is kept as an INTEGER and is required, so each goal must have one.
        _columnsGoals.put("color_hex", TableInfo.Column("color_hex", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("on_dash", TableInfo.Column("on_dash", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("time_bar", TableInfo.Column("time_bar", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("duration_days", TableInfo.Column("duration_days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("elapsed_days", TableInfo.Column("elapsed_days", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("sort_order", TableInfo.Column("sort_order", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsGoals.put("archived_at", TableInfo.Column("archived_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysGoals: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesGoals: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoGoals: TableInfo = TableInfo("goals", _columnsGoals, _foreignKeysGoals, _indicesGoals)
        val _existingGoals: TableInfo = read(connection, "goals")
        if (!_infoGoals.equals(_existingGoals)) {
          return RoomOpenDelegate.ValidationResult(false, """goals(com.gallavo.app.data.repository.GoalEntity).
              | Expected:
              |""".trimMargin() + _infoGoals + """
              |
              | Found:
              |""".trimMargin() + _existingGoals)
        }
        val _columnsShoppingItems: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // A shopping entry needs only its id, name and created_at. The category and notes may be
        // null.
        _columnsShoppingItems.put("id", TableInfo.Column("id", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppingItems.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppingItems.put("category_key", TableInfo.Column("category_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppingItems.put("notes", TableInfo.Column("notes", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsShoppingItems.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysShoppingItems: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesShoppingItems: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoShoppingItems: TableInfo = TableInfo("shopping_items", _columnsShoppingItems, _foreignKeysShoppingItems, _indicesShoppingItems)
        val _existingShoppingItems: TableInfo = read(connection, "shopping_items")
        if (!_infoShoppingItems.equals(_existingShoppingItems)) {
          return RoomOpenDelegate.ValidationResult(false, """shopping_items(com.gallavo.app.data.repository.ShoppingItemEntity).
              | Expected:
              |""".trimMargin() + _infoShoppingItems + """
              |
              | Found:
              |""".trimMargin() + _existingShoppingItems)
        }
        val _columnsModules: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // namespace is the sole key column, which means each namespace has a single module row.
        _columnsModules.put("namespace", TableInfo.Column("namespace", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("type", TableInfo.Column("type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("display_name", TableInfo.Column("display_name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("description", TableInfo.Column("description", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("author", TableInfo.Column("author", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("version", TableInfo.Column("version", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("file_json", TableInfo.Column("file_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("added_at", TableInfo.Column("added_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("active", TableInfo.Column("active", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsModules.put("activated_at", TableInfo.Column("activated_at", "INTEGER", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysModules: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesModules: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoModules: TableInfo = TableInfo("modules", _columnsModules, _foreignKeysModules, _indicesModules)
        val _existingModules: TableInfo = read(connection, "modules")
        if (!_infoModules.equals(_existingModules)) {
          return RoomOpenDelegate.ValidationResult(false, """modules(com.gallavo.app.data.repository.ModuleEntity).
              | Expected:
              |""".trimMargin() + _infoModules + """
              |
              | Found:
              |""".trimMargin() + _existingModules)
        }
        val _columnsPrepHistory: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // date is TEXT and the key, so dates compare as strings. Written in ISO form, they sort by
        // day.
        _columnsPrepHistory.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrepHistory.put("days", TableInfo.Column("days", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsPrepHistory.put("recorded_at", TableInfo.Column("recorded_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysPrepHistory: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesPrepHistory: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoPrepHistory: TableInfo = TableInfo("prep_history", _columnsPrepHistory, _foreignKeysPrepHistory, _indicesPrepHistory)
        val _existingPrepHistory: TableInfo = read(connection, "prep_history")
        if (!_infoPrepHistory.equals(_existingPrepHistory)) {
          return RoomOpenDelegate.ValidationResult(false, """prep_history(com.gallavo.app.data.repository.PrepHistoryEntity).
              | Expected:
              |""".trimMargin() + _infoPrepHistory + """
              |
              | Found:
              |""".trimMargin() + _existingPrepHistory)
        }
        val _columnsUsageStats: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // A single counter per key, with a required INTEGER value.
        _columnsUsageStats.put("key", TableInfo.Column("key", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageStats.put("value", TableInfo.Column("value", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsageStats: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsageStats: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsageStats: TableInfo = TableInfo("usage_stats", _columnsUsageStats, _foreignKeysUsageStats, _indicesUsageStats)
        val _existingUsageStats: TableInfo = read(connection, "usage_stats")
        if (!_infoUsageStats.equals(_existingUsageStats)) {
          return RoomOpenDelegate.ValidationResult(false, """usage_stats(com.gallavo.app.data.stats.UsageStatEntity).
              | Expected:
              |""".trimMargin() + _infoUsageStats + """
              |
              | Found:
              |""".trimMargin() + _existingUsageStats)
        }
        val _columnsUsageDays: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // date is TEXT and the key here as well, giving one row per day.
        _columnsUsageDays.put("date", TableInfo.Column("date", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDays.put("sessions", TableInfo.Column("sessions", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsUsageDays.put("time_ms", TableInfo.Column("time_ms", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysUsageDays: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesUsageDays: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoUsageDays: TableInfo = TableInfo("usage_days", _columnsUsageDays, _foreignKeysUsageDays, _indicesUsageDays)
        val _existingUsageDays: TableInfo = read(connection, "usage_days")
        if (!_infoUsageDays.equals(_existingUsageDays)) {
          return RoomOpenDelegate.ValidationResult(false, """usage_days(com.gallavo.app.data.stats.UsageDayEntity).
              | Expected:
              |""".trimMargin() + _infoUsageDays + """
              |
              | Found:
              |""".trimMargin() + _existingUsageDays)
        }
        val _columnsBarcodeProducts: MutableMap<String, TableInfo.Column> = mutableMapOf()
        // Each barcode has one saved lookup result, and source and fetched_at are required on
        // every row.
        _columnsBarcodeProducts.put("barcode", TableInfo.Column("barcode", "TEXT", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("name", TableInfo.Column("name", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("brand", TableInfo.Column("brand", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("quantity_text", TableInfo.Column("quantity_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("net_weight", TableInfo.Column("net_weight", "REAL", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("net_unit", TableInfo.Column("net_unit", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("category_key", TableInfo.Column("category_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("subcategory_key", TableInfo.Column("subcategory_key", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("category_text", TableInfo.Column("category_text", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("origins", TableInfo.Column("origins", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("source", TableInfo.Column("source", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("fetched_at", TableInfo.Column("fetched_at", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("extra", TableInfo.Column("extra", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        _columnsBarcodeProducts.put("images", TableInfo.Column("images", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY))
        val _foreignKeysBarcodeProducts: MutableSet<TableInfo.ForeignKey> = mutableSetOf()
        val _indicesBarcodeProducts: MutableSet<TableInfo.Index> = mutableSetOf()
        val _infoBarcodeProducts: TableInfo = TableInfo("barcode_products", _columnsBarcodeProducts, _foreignKeysBarcodeProducts, _indicesBarcodeProducts)
        val _existingBarcodeProducts: TableInfo = read(connection, "barcode_products")
        if (!_infoBarcodeProducts.equals(_existingBarcodeProducts)) {
          return RoomOpenDelegate.ValidationResult(false, """barcode_products(com.gallavo.app.data.barcode.BarcodeProductEntity).
              | Expected:
              |""".trimMargin() + _infoBarcodeProducts + """
              |
              | Found:
              |""".trimMargin() + _existingBarcodeProducts)
        }
        // Reached only when all thirteen tables match their entities.
        return RoomOpenDelegate.ValidationResult(true, null)
      }
    }
    return _openDelegate
  }

  /**
   * Change tracking covers exactly the thirteen tables listed. A table left off this list would
   * not trigger observing queries when it changes. The two maps stay empty because the schema has
   * no FTS tables and no views.
   */
  protected override fun createInvalidationTracker(): InvalidationTracker {
    val _shadowTablesMap: MutableMap<String, String> = mutableMapOf()
    val _viewTables: MutableMap<String, Set<String>> = mutableMapOf()
    return InvalidationTracker(this, _shadowTablesMap, _viewTables, "items", "item_field_values", "item_photos", "locations", "activity_log", "household_members", "goals", "shopping_items", "modules", "prep_history", "usage_stats", "usage_days", "barcode_products")
  }

  /**
   * Removes the rows of the listed tables. The false tells Room there are no foreign keys, so it
   * does not defer foreign key checks while clearing.
   */
  public override fun clearAllTables() {
    super.performClear(false, "items", "item_field_values", "item_photos", "locations", "activity_log", "household_members", "goals", "shopping_items", "modules", "prep_history", "usage_stats", "usage_days", "barcode_products")
  }

  /**
   * Maps each DAO to the type converter classes its queries need. Room checks that every class
   * listed was supplied when the database was built.
   */
  protected override fun getRequiredTypeConverterClasses(): Map<KClass<*>, List<KClass<*>>> {
    val _typeConvertersMap: MutableMap<KClass<*>, List<KClass<*>>> = mutableMapOf()
    _typeConvertersMap.put(ItemDao::class, ItemDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemFieldDao::class, ItemFieldDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ItemPhotoDao::class, ItemPhotoDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(LocationDao::class, LocationDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ActivityLogDao::class, ActivityLogDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(HouseholdDao::class, HouseholdDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(GoalDao::class, GoalDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ShoppingDao::class, ShoppingDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(ModuleDao::class, ModuleDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(PrepHistoryDao::class, PrepHistoryDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(UsageStatsDao::class, UsageStatsDao_Impl.getRequiredConverters())
    _typeConvertersMap.put(BarcodeDao::class, BarcodeDao_Impl.getRequiredConverters())
    return _typeConvertersMap
  }

  /**
   * Empty, because no auto-migration needs a spec class.
   */
  public override fun getRequiredAutoMigrationSpecClasses(): Set<KClass<out AutoMigrationSpec>> {
    val _autoMigrationSpecsSet: MutableSet<KClass<out AutoMigrationSpec>> = mutableSetOf()
    return _autoMigrationSpecsSet
  }

  /**
   * Returns no migrations. Moving from an older version has to rely on migrations supplied when
   * the database is built.
   */
  public override fun createAutoMigrations(autoMigrationSpecs: Map<KClass<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> {
    val _autoMigrations: MutableList<Migration> = mutableListOf()
    return _autoMigrations
  }

  /**
   * Forces the lazy field on the first call. Every call after that returns the same ItemDao_Impl.
   */
  public override fun itemDao(): ItemDao = _itemDao.value

  public override fun itemFieldDao(): ItemFieldDao = _itemFieldDao.value

  public override fun itemPhotoDao(): ItemPhotoDao = _itemPhotoDao.value

  public override fun locationDao(): LocationDao = _locationDao.value

  /**
   * Gives the same instance on every call, so the trigger limits on activity_log apply to all of
   * its callers alike.
   */
  public override fun activityLogDao(): ActivityLogDao = _activityLogDao.value

  public override fun householdDao(): HouseholdDao = _householdDao.value

  public override fun goalDao(): GoalDao = _goalDao.value

  public override fun shoppingDao(): ShoppingDao = _shoppingDao.value

  public override fun moduleDao(): ModuleDao = _moduleDao.value

  public override fun prepHistoryDao(): PrepHistoryDao = _prepHistoryDao.value

  public override fun usageStatsDao(): UsageStatsDao = _usageStatsDao.value

  /**
   * Gives the single BarcodeDao_Impl built for this database.
   */
  public override fun barcodeDao(): BarcodeDao = _barcodeDao.value
}
