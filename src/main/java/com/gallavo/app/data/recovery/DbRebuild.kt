package com.gallavo.app.data.recovery

import android.database.Cursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import com.gallavo.app.data.backup.BackupException
import com.gallavo.app.data.backup.BackupSteps
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.util.Locale

/**
 * Rebuilds a damaged database into a new file.
 *
 * Every row that can still be read is copied across. Rows that are known to be missing
 * are then taken from a backup where one fits, or remade from what the indexes still
 * hold, and whatever can't be filled in is counted in the report.
 */
class DbRebuild(
    private val damaged: File,
    private val out: File,
    /** Folder of the photo files, each named by its photo id with a `.p` suffix. */
    private val photoDir: File?,
    /** A backup to fill missing rows from; used only if its schema version matches. */
    private val fill: File?,
    private val identity: String?,
    private val read: DamagedDb.Read,
) {
    /** An index of the damaged table, read out into a temp table of rowid and its columns. */
    private class Index(val name: String, val columns: List<String>, val primary: Boolean, val table: String) {
        /**
         * Set from the upward read in indexesOf: true only when that read reached the end of the
         * index without meeting damage. A false value means the temp table may lack some of the
         * index's entries.
         */
        var complete = false
    }

    /** A temp table of the rows a table lacks, and whether its keys and its count can be trusted. */
    private class Missing(val table: String, val keys: List<String>, val keysComplete: Boolean, val counted: Boolean)

    /**
     * Opened by run on the output file, with the damaged file attached as "old" and, when it
     * matches, the backup attached as "bak". Every helper goes through it, so run must open it
     * before any other method is called. It is closed in run's finally block.
     */
    private lateinit var database: SQLiteDatabase
    /**
     * Caches each table's read-out indexes, so every index is read and its temp table created only
     * once. This holds even though copy, missing, overlay, remake and left all call indexesOf.
     */
    private val indexes = HashMap<String, List<Index>>()
    /**
     * Set when the extent of a gap or the set of missing rows can't be settled. It is passed on as
     * the last value of the report.
     */
    private var unsure = false

    /** Tables that need filling in, with the rowids the copy couldn't read. */
    private val unreadable = HashMap<String, MutableList<Long>>()
    /**
     * Set in run before any copying starts. copy relies on its holes, which are per-table lists of
     * rowid pairs compared with the cursor. Its made list seeds unreadable.
     */
    private lateinit var mended: DamagedDb.Mended

    /**
     * The order of steps matters here. Tables are created bare, rows are copied, then filled in
     * and remade, and only after that are the indexes, triggers and views created. As a result,
     * triggers never fire on recovered rows and each index is built once over the final data.
     */
    @Throws(BackupException::class, IOException::class)
    fun run(): RepairReport {
        val tables = tables(damaged)
            ?: throw BackupException("Nothing could be read from the damaged database.")
        // Both a schema that can't be read and a schema without an items table abort the run with
        // the same message.
        if ("items" !in tables) throw BackupException("Nothing could be read from the damaged database.")

        mended = DamagedDb.mend(damaged, read.damaged, tables)

        // The old output is removed so that sqlite(out, true) creates a fresh, empty file.
        out.delete()
        database = sqlite(out, true)
        try {
            // path doubles any single quote because the path sits inside an SQL string literal.
            // For example, it's.db becomes it''s.db.
            database.execSQL("ATTACH DATABASE '${path(damaged)}' AS old")
            // The damaged file's user_version is later written to the output and compared with the
            // backup's version.
            val version = scalarLong("PRAGMA old.user_version")!!.toInt()
            // Entries with NULL sql, such as automatic indexes, are skipped, and so are internal
            // sqlite_ names and android_metadata.
            val schema = old("SELECT type, name, sql FROM old.sqlite_master WHERE sql IS NOT NULL " +
                "AND name NOT LIKE 'sqlite_%' AND name <> 'android_metadata'") {
                Triple(it.getString(0), it.getString(1), it.getString(2))
            }
            // With foreign keys off, tables can be filled in any order, and missing parents can be
            // remade by parents() after their children are already in.
            database.execSQL("PRAGMA foreign_keys = OFF")
            schema.filter { it.first == "table" }.forEach { database.execSQL(it.third) }
            val tableNames = schema.filter { it.first == "table" }.map { it.second }
            database.rawQuery("PRAGMA main.synchronous = OFF", null).use { it.moveToFirst() }
            database.rawQuery("PRAGMA main.journal_mode = MEMORY", null).use { it.moveToFirst() }
            // Tables the mend lists are treated as damaged even when copy reads every row, so
            // finish still looks for their missing rows.
            mended.made.forEach { unreadable[it] = ArrayList() }

            tableNames.forEach { table ->
                BackupSteps.at("repair $table")
                copy(table)
            }
            // fillFrom is true only when a backup is given, attaching it succeeds and its
            // user_version equals the damaged one. Any exception here yields false. For example, a
            // backup at version 12 for a database at version 13 fills nothing.
            val fillFrom = fill != null && runCatching {
                database.execSQL("ATTACH DATABASE '${path(fill!!)}' AS bak")
                val ver = scalarLong("PRAGMA bak.user_version")
                ver != null && ver.toInt() == version
            }.getOrDefault(false)
            // finish runs while the output has no indexes or triggers, and with the backup still
            // attached.
            val report = finish(tableNames, fillFrom)
            // Put back Room's identity hash in case its row was lost.
            if (identity != null && "room_master_table" in tableNames) {
                database.execSQL(
                    "INSERT OR IGNORE INTO room_master_table (id, identity_hash) VALUES (42, ?)",
                    arrayOf<Any>(identity),
                )
            }
            schema.filter { it.first != "table" }.forEach { database.execSQL(it.third) }
            database.version = version
            // Only a first result row of exactly "ok" passes. Any other first row is thrown as a
            // BackupException, and the report is never returned.
            database.rawQuery("PRAGMA main.integrity_check", null).use {
                it.moveToFirst()
                if (it.getString(0) != "ok") {
                    throw BackupException("The repaired database didn't pass its check: ${it.getString(0)}")
                }
            }
            return report
        } finally {
            database.close()
        }
    }

    /** Fills in the missing rows of each damaged table and reports what is still left. */
    private fun finish(tableNames: List<String>, fillFrom: Boolean): RepairReport {
        // restored maps a table to the number of rows still missing, as counted by left.
        // reconstructed maps a table other than items to the number of rows taken from the backup.
        val restored = LinkedHashMap<String, Int>()
        val reconstructed = LinkedHashMap<String, Int>()
        // names holds the live items filled from the backup. created holds the items made by
        // remake, plus those made later by parents.
        var names = emptyList<String>()
        var created = emptyList<String>()
        // A single timestamp is shared by every reconstructed row of this run.
        val now = System.currentTimeMillis()
        // activity_log goes first: remade items look their names up in it.
        val first = listOf("activity_log", "locations", "items")
        // For example, tables [items, tags, activity_log] give [activity_log, locations, items,
        // tags]. A fixed name that isn't a table drops out in the filter below, because unreadable
        // holds only tables.
        val order = first + (tableNames - first.toSet())
        // Only tables that copy or the mend marked as damaged are handled. room_master_table is
        // left to the identity insert in run.
        for (table in order.filter { it in unreadable && it != "room_master_table" }) {
            val missing = missing(table)

            val copied = if (fillFrom) from(table, missing) else 0
            if (table == "items") {
                // overlay and the names query both use temp.filled_, which from() creates for
                // items whenever the backup is used.
                if (copied > 0) {
                    overlay(missing)
                    names = strings("SELECT name FROM main.items WHERE deleted_at IS NULL AND id IN " +
                        "(SELECT id FROM temp.filled_) ORDER BY name COLLATE NOCASE")
                }
                // Items still missing after the backup step are always remade from index data.
                // Items are handled once, so assigning created here loses nothing.
                created = remake(table, missing, now)
            } else {
                if (copied > 0) reconstructed[table] = copied
                // Only locations and item_photos are remade among the other tables. Their returned
                // list is dropped, because remake adds names only for items.
                if (table == "locations" || table == "item_photos") remake(table, missing, now)
            }
            val gap = left(table, missing)
            if (gap > 0) restored[table] = gap
        }
        // parents runs after every table is done, so it sees references from copied, filled and
        // remade rows alike.
        created += parents(now)
        return RepairReport(
            read.pages,
            read.damaged.size,
            scalarLong("SELECT COUNT(*) FROM main.items WHERE deleted_at IS NULL")!!.toInt(),
            names,
            created.sortedWith(String.CASE_INSENSITIVE_ORDER),
            restored,
            reconstructed,
            unsure,
        )
    }

    /** Runs a statement; false if it ran into damage, any other error is thrown. */
    private fun works(sql: String, vararg args: Any): Boolean = try {
        // The arguments are bound to the statement's placeholders. A statement that fails doesn't
        // keep its partial inserts, so the caller can simply retry the same range.
        database.execSQL(sql, args); true
    } catch (e: SQLiteException) {
        // Damage is recognised either by the exception type or by one of these message fragments.
        // Returning false lets callers shrink their batch instead of failing the run.
        if (e is SQLiteDatabaseCorruptException) false
        else if (listOf("malformed", "not a database", "disk I/O").any { e.message.orEmpty().contains(it) }) false
        else throw e
    }

    // --- the intact copy -------------------------------------------------------

    /** The rowid alias, if the whole key is one integer column. */
    private fun rowidColumn(table: String): String? {
        // Only a single key column whose declared type is INTEGER, in any case, qualifies. A
        // composite key, a TEXT key or a column typed INT gives null.
        val pk = columns(table).filter { it.pk > 0 }.singleOrNull()
        return pk?.takeIf { it.type.equals("INTEGER", true) }?.name
    }

    /**
     * Copies a table out of the damaged file in rowid order. Chunks shrink down to a
     * single row when they run into damage and grow back afterwards; `OR IGNORE` makes
     * copying the same range again harmless. Rowids that can't be read are recorded in
     * [unreadable].
     */
    private fun copy(table: String) {
        // The column list comes from main, whose tables were created from the damaged file's own
        // SQL.
        var list = columns(table).joinToString { quote(it.name) }
        // Without an integer key the rowids have to be carried over explicitly.
        if (rowidColumn(table) == null) list = "rowid, $list"
        val insert = "INSERT OR IGNORE INTO main.${quote(table)} ($list) " +
            "SELECT $list FROM old.${quote(table)}"
        // On damage the chunk shrinks by a factor of ten, from 1000 to 100 to 10 to 1, retrying
        // from the same cursor each time.
        var chunk = 1000
        // Starting at Long.MIN_VALUE includes negative rowids.
        var cursor = Long.MIN_VALUE
        // Row count after the last chunk that was read in full.
        var copied = 0L

        while (true) {
            val lead = works("$insert WHERE rowid >= ? ORDER BY rowid LIMIT $chunk", cursor)
            if (!lead) {
                if (chunk > 1) { chunk = maxOf(1, chunk / 10); continue }
                // A single row can't be read: note its rowid and step past it.
                val key = unreadable.getOrPut(table) { ArrayList() }
                // Looking up the next rowid alone can also run into damage. A non-damage error is
                // still thrown.
                val rowid = try {
                    scalarLong("SELECT rowid FROM old.${quote(table)} WHERE rowid >= $cursor ORDER BY rowid LIMIT 1")
                } catch (e: SQLiteException) {
                    if (!DamageWatch.isDamage(e)) throw e
                    null
                }
                if (rowid == null) {
                    // The next rowid can't be found either; skip the hole the mend found here.
                    val cover = mended.holes[table]?.firstOrNull { it.second >= cursor }
                    if (cover == null) {
                        unsure = true
                        return
                    }
                    // A hole's lower end is exclusive, unless it is Long.MIN_VALUE, which starts
                    // at 1. For example, with cursor 500 and hole (480, 900), rowids 500 to 900
                    // are recorded and the cursor moves to 901.
                    val from = maxOf(cursor, if (cover.first == Long.MIN_VALUE) 1L else cover.first + 1)
                    val to = cover.second
                    if (to != Long.MAX_VALUE) {
                        // take(MANY) caps any single run of recorded rowids at 20,000.
                        key.addAll((from..to).take(MANY))
                        cursor = to + 1
                        // After damage the chunk restarts at 10 and grows four times over per full
                        // chunk, so the copy feels its way past the damaged area.
                        chunk = 10
                        continue
                    }
                    // The hole runs to the end of the table: take its upper end from the
                    // highest rowid still known in the table or its indexes.
                    val bounds = listOf<Long?>(
                        runCatching { scalarLong("SELECT max(rowid) FROM old.${quote(table)}") }.getOrNull(),
                        indexesOf(table).mapNotNull { scalarLong("SELECT max(r_) FROM ${it.table}") }.maxOrNull(),
                    ).filterNotNull().maxOrNull()
                    // Reading the indexes here also fills the cache in indexes. The upper bound is
                    // the larger of the old table's max rowid and the highest rowid in any index
                    // read-out.
                    if (bounds == null) unsure = true
                    // With no bound at all, the range ends 20,000 past the highest rowid copied so
                    // far, or at 20,000 when nothing was copied.
                    key.addAll((from..(bounds ?: ((copyLast(table) ?: 0) + 20_000))).take(MANY))
                    return
                }
                key.add(rowid)
                // Stopping here keeps rowid + 1 from overflowing.
                if (rowid == Long.MAX_VALUE) return
                cursor = rowid + 1
                chunk = 10
                continue
            }
            // Counting rows in main, rather than trusting the statement, means rows ignored as
            // duplicates don't count as progress.
            val count = rows(table)
            // A chunk that came back short means the table is done.
            if (count - copied < chunk) return
            // A full chunk added at least one row, so max(rowid) can't be null here.
            val last = copyLast(table)!!
            if (last == Long.MAX_VALUE) return
            // The chunk grows from 10 to 40, 160, 640 and then is capped at 1000.
            chunk = minOf(chunk shl 2, 1000)
            copied = count
            cursor = last + 1
        }
    }

    /** The highest rowid that made it across so far. */
    private fun copyLast(table: String): Long? =
        scalarLong("SELECT max(rowid) FROM main.${quote(table)}")

    // --- indexes as the substitute record ---------------------------------------

    /** Each index of the damaged table read out into its own temp table of rowids and columns. */
    private fun indexesOf(table: String): List<Index> = indexes.getOrPut(table) {
        // In index_list, column 1 is the index name and column 3 its origin, with "pk" marking the
        // primary-key index. If the list can't be read, the table is treated as having no indexes.
        runCatching {
            old("PRAGMA old.index_list(${quote(table)})") { it.getString(1) to it.getString(3) }
        }.getOrElse { emptyList() }.mapIndexed { k, (name, origin) ->
            val list = old("PRAGMA old.index_info(${quote(name)})") { it.getString(2) }
            // k is the index's position in the list, which keeps temp table names distinct within
            // a table.
            val index = Index(name, list, origin == "pk", "temp.`ix_${table}_$k`")
            // r_ is the damaged row's rowid. As the primary key, it makes an entry read from both
            // directions land only once.
            database.execSQL("CREATE TABLE ${index.table} (r_ INTEGER PRIMARY KEY, " +
                index.columns.joinToString { quote(it) } + ")")
            // Read upwards first; if that stops at damage, read down from the top as well.
            index.complete = side(table, index, "ASC")
            // The downward read only adds entries beyond the damage. Its result is ignored because
            // the index still counts as incomplete.
            if (!index.complete) side(table, index, "DESC")
            index
        }
    }

    /** Reads an index in one direction into its table, in batches that shrink around damage. */
    private fun side(table: String, index: Index, order: String): Boolean {
        // A failed batch shrinks by a factor of eight, from 4000 to 500, 62, 7 and then 1. If a
        // single entry fails, this direction gives up and returns false.
        var values = 4000
        // offset counts positions in index order, not rows added, so it advances by the full batch
        // size even when some rows were already present.
        var offset = 0
        val names = index.columns.joinToString { quote(it) }
        val list = index.columns.joinToString { quote(it) + " " + order }
        while (true) {
            val before = scalarLong("SELECT COUNT(*) FROM ${index.table}")!!
            // INDEXED BY makes SQLite read the values from that index's b-tree rather than from
            // the damaged table. Ordering by the index columns and then rowid keeps OFFSET stable.
            if (!works("INSERT OR IGNORE INTO ${index.table} " +
                    "SELECT rowid, $names FROM old.${quote(table)} INDEXED BY ${quote(index.name)} " +
                    "ORDER BY $list, rowid $order LIMIT $values OFFSET $offset")) {
                if (values == 1) return false
                values = maxOf(1, values / 8)
                continue
            }
            val more = scalarLong("SELECT COUNT(*) FROM ${index.table}")!! - before
            // A short batch upwards means the index was read to its end.
            if (order == "ASC" && more < values) return true
            // Going down, no new rows means the read has met entries already taken going up.
            if (order == "DESC" && more == 0L) return false
            offset += values
        }
    }

    // --- what never reached us -------------------------------------------------

    /**
     * Collects the rowids, and where possible the keys, that the indexes hold but the
     * copied table doesn't. Without a completely read index the result is incomplete
     * and the run is marked unsure.
     */
    private fun missing(table: String): Missing {
        // The table holds the rowids absent from main, with the key values where they are known.
        val out = "temp.`miss_$table`"
        // Key columns are ordered by their position in the primary key.
        val keys = columns(table).filter { it.pk > 0 }.sortedBy { it.pk }.map { it.name }
        database.execSQL("CREATE TABLE $out (r_ INTEGER PRIMARY KEY, " +
            keys.joinToString { quote(it) } + ")")
        val made = indexesOf(table)
        // Only entries whose rowid never made it into the copied table count as missing.
        val gone = "r_ NOT IN (SELECT rowid FROM main.${quote(table)})"

        val own = rowidColumn(table)
        if (own != null) {
            // The key is the rowid itself.
            made.forEach { database.execSQL("INSERT OR IGNORE INTO $out SELECT r_, r_ FROM ${it.table} WHERE $gone") }
            val complete = made.any { it.complete }
            // Without a complete index, fall back on the rowids the copy couldn't read.
            if (!complete) {
                unsure = true
                // Rowids recorded by copy stand in for what no complete index could vouch for.
                unreadable[table]!!.forEach {
                    database.execSQL("INSERT OR IGNORE INTO $out VALUES (?, ?)", arrayOf<Any>(it, it))
                }
            }
            return Missing(out, keys, complete, complete)
        }

        // No rowid key: the key values can only come from the primary-key index.
        val primary = made.firstOrNull { it.primary }
        made.sortedByDescending { it.primary }.forEach { index ->
            val extra = if (index === primary) keys.joinToString("") { ", ${quote(it)}" } else ""
            database.execSQL("INSERT OR IGNORE INTO $out (r_$extra) SELECT r_$extra FROM ${index.table} WHERE $gone")
        }
        val complete = made.any { it.complete }
        if (!complete) unsure = true
        // Keys are trusted only when the primary-key index was read whole. The count is trusted
        // when any index was read whole.
        return Missing(out, keys, keysComplete = primary != null && primary.complete, counted = complete)
    }

    // --- the backup -------------------------------------------------------------

    /** Copies rows the rebuilt table lacks from the backup; returns how many were added. */
    private fun from(table: String, missing: Missing): Int {
        val own = columns(table).map { it.name }
        val theirs = columns(table, "bak").map { it.name }
        // The two column sets must match exactly, though their order may differ. Otherwise nothing
        // is taken and 0 is returned.
        if (theirs.toSet() != own.toSet()) return 0

        val list = own.joinToString { quote(it) }
        // For example, keys [item_id, field_id] give "x.`item_id` = b.`item_id` AND x.`field_id` =
        // b.`field_id`".
        fun same(outer: String, inner: String) =
            missing.keys.joinToString(" AND ") { "$outer.${quote(it)} = $inner.${quote(it)}" }
        // A backup row qualifies when main lacks its key and the missing table names that key.
        // When keys can't be trusted and there is no rowid alias, any row absent from main
        // qualifies. Field values and photos also need their item present in main.
        val fresh = "NOT EXISTS (SELECT 1 FROM main.${quote(table)} x WHERE ${same("x", "b")})" +
            (if (!missing.keysComplete && rowidColumn(table) == null) ""
            else " AND EXISTS (SELECT 1 FROM ${missing.table} k WHERE ${same("k", "b")})") +
            when (table) {
                "item_field_values", "item_photos" -> " AND b.item_id IN (SELECT id FROM main.items)"
                else -> ""
            }
        // The item ids are captured before the insert, while NOT EXISTS can still tell which ones
        // are new.
        if (table == "items") database.execSQL(
            "CREATE TABLE temp.filled_ AS SELECT b.id AS id FROM bak.items b WHERE $fresh")
        // Rows added are the count after minus the count before. Photo rows deleted below
        // therefore lower the result.
        val hit = rows(table)
        database.execSQL("INSERT OR IGNORE INTO main.${quote(table)} ($list) " +
            "SELECT $list FROM bak.${quote(table)} b WHERE $fresh")
        // Drop photo rows whose file isn't on the device.
        photoDir?.takeIf { table == "item_photos" }?.let { dir ->
            strings("SELECT id FROM main.item_photos")
                .filter { !File(dir, "$it.p").exists() }
                .forEach { database.execSQL("DELETE FROM main.item_photos WHERE id = ?", arrayOf<Any>(it)) }
        }
        return (rows(table) - hit).toInt()
    }

    /**
     * For items taken from the backup, writes back the values that the damaged file's
     * single-column indexes still hold.
     */
    private fun overlay(missing: Missing) {
        // Only non-primary single-column indexes are used. The missing table links an item id to
        // its damaged rowid, and the index read-out links that rowid to a value.
        indexesOf("items").filter { !it.primary && it.columns.size == 1 }.forEach { index ->
            val column = quote(index.columns.first())
            val from = "FROM ${missing.table} k JOIN ${index.table} i ON i.r_ = k.r_ WHERE k.id = main.items.id"
            // The EXISTS guard leaves the backup's value in place for items that have no entry in
            // that index.
            database.execSQL(
                "UPDATE main.items SET $column = (SELECT i.$column $from) " +
                    "WHERE id IN (SELECT id FROM temp.filled_) AND EXISTS (SELECT 1 $from)")
        }
    }

    // --- reconstruction --------------------------------------------------------

    private val date get() = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
        .format(LocalDate.now())

    /** The value a column gets in a reconstructed row. */
    private fun standard(table: String, column: Column, now: Long): Any? {
        val name = column.name
        return when {
            name == "created_at" || name == "updated_at" -> now
            name == "quantity" -> 1.0
            name == "weight_unit" -> "kg"
            name == "category_key" -> "household"
            table == "locations" && name == "type" -> "site"
            table == "item_photos" && name == "position" -> 99
            table == "items" && name == "notes" ->
                "$NOTE${date}. Only part of this item could be read from the damaged database, so please check its details."
            !column.notNull -> null
            column.type.equals("TEXT", true) -> ""
            else -> 0
        }
    }

    /** A placeholder name made from an item's id. */
    private fun nameless(id: String): String =
        "Recovered item ${id.take(8).uppercase(Locale.ROOT)}"

    /**
     * The column list and the placeholders follow the map's key order. OR IGNORE leaves an
     * existing row as it is.
     */
    private fun put(table: String, map: Map<String, Any?>) {
        database.execSQL(
            "INSERT OR IGNORE INTO main.${quote(table)} (${map.keys.joinToString { quote(it) }}) " +
                "VALUES (${map.keys.joinToString { "?" }})",
            map.values.toTypedArray())
    }

    /**
     * Every column gets its default value, then id is set. The LinkedHashMap keeps the column
     * order for put.
     */
    private fun blank(table: String, id: String, now: Long): LinkedHashMap<String, Any?> {
        val map = linkedMapOf<String, Any?>()
        columns(table).forEach { map[it.name] = standard(table, it, now) }
        map["id"] = id
        return map
    }

    /**
     * Recreates the rows that are still missing from their id and whatever the
     * single-column indexes hold for them. A photo is only made when its file exists.
     * Returns the names of the live items made.
     */
    private fun remake(table: String, missing: Missing, now: Long): List<String> {
        val own = indexesOf(table).filter { it.columns.size == 1 && !it.primary }
        val names = mutableListOf<String>()
        // Only missing entries with a known id that is not yet in main are remade.
        val found = old(
            "SELECT r_, id FROM ${missing.table} WHERE id IS NOT NULL AND id NOT IN (SELECT id FROM main.${quote(table)})",
        ) { it.getLong(0) to it.getString(1) }
        for ((rowid, id) in found) {
            // Without a photo folder, photos are remade without checking for their file.
            if (table == "item_photos" && photoDir != null && !File(photoDir, "$id.p").exists()) continue
            val map = blank(table, id, now)
            own.forEach { index ->
                database.rawQuery(
                    "SELECT ${quote(index.columns.first())} FROM ${index.table} WHERE r_ = $rowid", null,
                ).use {
                    if (it.moveToFirst()) {
                        // Each value keeps the storage type it had in the index.
                        map[index.columns.first()] = when (it.getType(0)) {
                            Cursor.FIELD_TYPE_NULL -> null
                            Cursor.FIELD_TYPE_INTEGER -> it.getLong(0)
                            Cursor.FIELD_TYPE_FLOAT -> it.getDouble(0)
                            else -> it.getString(0)
                        }
                    }
                }
            }
            // A photo with no item id is skipped. An item whose name is still "" takes its logged
            // name or a placeholder. A location always gets a placeholder name, even when an index
            // held a name for it.
            when (table) {
                "item_photos" -> if ((map["item_id"] as? String).isNullOrEmpty()) continue
                "items" -> if (map["name"] == "") map["name"] = logged(id) ?: nameless(id)
                "locations" -> map["name"] = "Recovered place ${id.take(8).uppercase(Locale.ROOT)}"
            }
            put(table, map)
            // Only items with no deleted_at value are reported by name.
            if (table == "items" && map["deleted_at"] == null) names += map["name"] as String
        }
        return names
    }

    /** The latest name the activity log holds for an entity, if any. */
    private fun logged(id: String): String? = database.rawQuery(
        "SELECT new_value FROM main.activity_log WHERE entity_id = ? " +
            "AND (action = 'create' OR field_name = 'name') AND new_value IS NOT NULL " +
            "ORDER BY seq DESC LIMIT 1", arrayOf(id),
    ).use { c -> if (c.moveToFirst()) c.getString(0).takeIf { it.isNotBlank() } else null }

    /** How many rows of a table are still missing, or 0 when that can't be counted. */
    private fun left(table: String, missing: Missing): Int {
        // An uncounted table reports no gap rather than a guess.
        if (!missing.counted) return 0
        val n = if (missing.keysComplete) scalarLong(
            "SELECT COUNT(*) FROM ${missing.table} k WHERE NOT EXISTS " +
                "(SELECT 1 FROM main.${quote(table)} x WHERE " +
                missing.keys.joinToString(" AND ") { "x.${quote(it)} = k.${quote(it)}" } + ")",
        )!! else {
            // For example, a complete index of 1200 entries against 1150 rows in main gives 50.
            // counted guarantees at least one complete index exists, so maxOf has input.
            val best = indexesOf(table).filter { it.complete }
                .maxOf { scalarLong("SELECT COUNT(*) FROM ${it.table}")!! }
            (best - rows(table)).coerceAtLeast(0)
        }
        return n.toInt()
    }

    /**
     * Recreates items still referenced by field values or photos, and locations still
     * referenced by items or other locations. Returns the names of the items made.
     */
    private fun parents(now: Long): List<String> {
        val names = mutableListOf<String>()
        if ("items" in unreadable) {
            strings("SELECT DISTINCT item_id FROM (SELECT item_id FROM main.item_field_values " +
                "UNION SELECT item_id FROM main.item_photos) WHERE item_id NOT IN (SELECT id FROM main.items)")
                .forEach { id ->
                    val label = logged(id) ?: nameless(id)
                    put("items", blank("items", id, now) + ("name" to label))
                    names += label
                }
        }
        if ("locations" in unreadable) {
            // Both the items' location_id and the locations' parent_id count as references.
            strings("SELECT DISTINCT p FROM (SELECT location_id p FROM main.items UNION SELECT parent_id FROM main.locations) " +
                "WHERE p IS NOT NULL AND p NOT IN (SELECT id FROM main.locations)")
                .forEach { put("locations", blank("locations", it, now) + ("name" to "Recovered place ${it.take(8).uppercase(Locale.ROOT)}")) }
        }
        return names
    }

    // --- a handful of query helpers ---------------------------------------------

    private fun <T> old(sql: String, map: (Cursor) -> T): List<T> =
        database.rawQuery(sql, null).use { c ->
            buildList { while (c.moveToNext()) add(map(c)) }
        }

    /**
     * A NULL value comes back as "".
     */
    private fun strings(sql: String): List<String> = old(sql) { it.getString(0) ?: "" }

    /**
     * Returns null when there is no row or the value is NULL.
     */
    private fun scalarLong(sql: String, vararg args: String): Long? =
        database.rawQuery(sql, args).use {
            if (it.moveToFirst() && !it.isNull(0)) it.getLong(0) else null
        }

    private fun rows(table: String): Long = scalarLong("SELECT COUNT(*) FROM main.${quote(table)}")!!

    private fun quote(name: String) = "`$name`"
    /**
     * Single quotes are doubled for use inside an SQL string literal.
     */
    private fun path(file: File) = file.path.replace("'", "''")

    /**
     * These come from table_info: column 1 is the name, 2 the type, 3 the not-null flag and 5 the
     * key position, with 0 meaning the column is not in the key.
     */
    private class Column(val name: String, val type: String, val notNull: Boolean, val pk: Int)

    /**
     * prefix selects the attached schema, and from() passes "bak" to read the backup's columns.
     */
    private fun columns(table: String, prefix: String = "main"): List<Column> = database.rawQuery(
        "PRAGMA $prefix.table_info(${quote(table)})", null,
    ).use { c ->
        buildList {
            while (c.moveToNext()) add(Column(c.getString(1), c.getString(2), c.getInt(3) == 1, c.getInt(5)))
        }
    }

    companion object {
        /** Start of the note put on reconstructed items. */
        const val NOTE = "Repaired on "
        /**
         * This caps any single run of rowids recorded as unreadable.
         */
        private const val MANY = 20_000

        /**
         * Without the create flag, the file is opened read-write. The empty error handler replaces
         * Android's default one, which deletes a database file it finds corrupt, so the damaged
         * file stays on disk.
         */
        fun sqlite(f: File, create: Boolean = false): SQLiteDatabase = SQLiteDatabase.openDatabase(
            f.path,
            null,
            (if (create) SQLiteDatabase.CREATE_IF_NECESSARY else 0) or SQLiteDatabase.NO_LOCALIZED_COLLATORS,
        ) { _ -> }

        /** Table name to (root page, column count), or null if the file won't read that far. */
        fun tables(f: File): Map<String, Pair<Int, Int>>? = runCatching {
            // The full rows are read, sql included, only to make damage anywhere in the schema
            // throw. The result is discarded.
            sqlite(f).use { db ->
                // Read the whole schema once; damage in it throws here.
                db.rawQuery(
                    "SELECT name, rootpage, sql FROM sqlite_master", null,
                ).use { c -> buildList { while (c.moveToNext()) add(c.getString(0) to c.getInt(1)) } }
                val names = db.rawQuery(
                    "SELECT name, rootpage FROM sqlite_master WHERE type = 'table'", null,
                ).use { c -> buildList { while (c.moveToNext()) add(c.getString(0) to c.getInt(1)) } }
                // The column count is the number of rows table_info returns.
                names.associate { (name, root) ->
                    name to (root to db.rawQuery("PRAGMA table_info(`$name`)", null)
                        .use { column -> column.count })
                }
            }
        }.getOrNull()
    }
}
