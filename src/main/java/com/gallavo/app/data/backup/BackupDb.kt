/*
 * Moves the app's data between an encrypted SQLCipher database and plaintext copies, and vets
 * those copies for a backup. exportPlain writes a keyed database out as plaintext. leaveOut can
 * strip rows from that copy, and counts and checkIntegrity inspect it with the platform SQLite.
 * encrypt turns a plaintext copy back into a keyed database, and checkSchema decides whether a
 * copy's user_version can be restored at all. Both export paths attach the second file, run
 * sqlcipher_export, stamp user_version, then detach before closing.
 */
package com.gallavo.app.data.backup

import java.io.File

import net.zetetic.database.DatabaseErrorHandler
import net.zetetic.database.sqlcipher.SQLiteDatabase

// SQLCipher helpers for backups: exporting the encrypted database to a
// plaintext copy, trimming and checking such a copy, and encrypting a
// plaintext copy again.
object BackupDb {

    // Exports the encrypted database at source into a plaintext database at
    // target through sqlcipher_export, then stamps it with the given
    // user_version.
    fun exportPlain(source: File, key: ByteArray, target: File, version: Int) {
        // The error handler does nothing, so a corruption report never acts on the source file.
        // CREATE_IF_NECESSARY means a missing source opens as a new empty database instead of
        // failing.
        val db = SQLiteDatabase.openDatabase(
            source.path, key, null, SQLiteDatabase.CREATE_IF_NECESSARY,
            DatabaseErrorHandler { _, _ -> }, null,
        )
        try {
            // Single quotes are doubled so the path stays inside the SQL string literal, e.g.
            // /data/it's.db becomes /data/it''s.db.
            val path = target.path.replace("'", "''")
            // The target is attached with an empty key, so it is written unencrypted.
            db.execSQL("ATTACH DATABASE '$path' AS plaintext KEY ''")
            // sqlcipher_export is a SELECT, so it runs through rawQuery and the
            // cursor is moved to make it execute.
            db.rawQuery("SELECT sqlcipher_export('plaintext')").use { it.moveToFirst() }
            // user_version is set to the caller's value rather than left to whatever the export
            // produced. As an Int, it can only interpolate as digits.
            db.execSQL("PRAGMA plaintext.user_version = $version")
            db.execSQL("DETACH DATABASE plaintext")
        } finally {
            // The close runs even when the export throws, which can leave the target partly
            // written.
            db.close()
        }
    }

    // Removes barcode products and/or the activity log from a plaintext copy.
    // activity_log is guarded by an append-only trigger, so the trigger is
    // dropped for the delete and created again afterwards.
    fun leaveOut(target: File, barcodes: Boolean, history: Boolean) {
        // With nothing to remove, the file is left byte-for-byte untouched and no VACUUM runs.
        if (!barcodes && !history) return
        // The platform SQLite can open the copy because it is plaintext. OPEN_READWRITE does not
        // create, so a missing target throws.
        android.database.sqlite.SQLiteDatabase.openDatabase(
            target.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READWRITE,
        ).use { sqlite ->
            if (barcodes) {
                sqlite.execSQL("DELETE FROM barcode_products")
            }
            if (history) {
                // The order matters: a DELETE made while the trigger exists hits RAISE(ABORT) and
                // throws.
                sqlite.execSQL("DROP TRIGGER IF EXISTS activity_log_no_delete")
                sqlite.execSQL("DELETE FROM activity_log")
                // Recreating the trigger keeps the append-only rule in the trimmed copy.
                sqlite.execSQL(
                    "CREATE TRIGGER IF NOT EXISTS activity_log_no_delete BEFORE DELETE ON activity_log BEGIN SELECT RAISE(ABORT, 'activity_log is append-only'); END",
                )
            }
            // Rebuild the file so the deleted rows don't remain in free pages.
            sqlite.execSQL("VACUUM")
        }
    }

    // Encrypts the plaintext database at plain into enc under key through
    // sqlcipher_export, then stamps it with the given user_version.
    fun encrypt(plain: File, enc: File, key: ByteArray, version: Int) {
        // The target is created under key when absent. No error handler is passed here, unlike
        // exportPlain.
        val db = SQLiteDatabase.openDatabase(
            enc.path, key, null, SQLiteDatabase.CREATE_IF_NECESSARY, null,
        )
        try {
            val source = plain.path.replace("'", "''")
            db.execSQL("ATTACH DATABASE '$source' AS plain KEY ''")
            // As in exportPlain: sqlcipher_export is a SELECT, so it goes through rawQuery.
            db.rawQuery("SELECT sqlcipher_export('main', 'plain')").use { it.moveToFirst() }
            // Stamped into main, the encrypted target, so the restored database reports the
            // caller's schema version.
            db.execSQL("PRAGMA main.user_version = $version")
            db.execSQL("DETACH DATABASE plain")
        } finally {
            db.close()
        }
    }

    // Rejects a backup whose schema is newer than the current one or older
    // than the oldest schema this version can restore.
    fun checkSchema(schema: Int, current: Int, oldest: Int = 23) {
        // For example, with current 30, a schema of 31 is rejected here.
        if (schema > current) {
            throw BackupException("This backup was made by a newer version of Gallavo. Update the app to restore it.")
        }
        // With the default oldest of 23, schema 22 is rejected and 23 passes.
        if (schema < oldest) {
            throw BackupException("This backup was made by a test version of Gallavo from before 0.2.27, which this version can't restore.")
        }
    }

    // Number of items and locations that are not marked deleted.
    fun counts(plain: File): Pair<Int, Int> =
        android.database.sqlite.SQLiteDatabase.openDatabase(
            plain.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY,
        ).use { db ->
            countRows(db, "items") to countRows(db, "locations")
        }

    // Table name comes from internal, hardcoded callers only (never user input),
    // so interpolation here is not an injection surface.
    private fun countRows(db: android.database.sqlite.SQLiteDatabase, table: String): Int =
        db.rawQuery("SELECT COUNT(*) FROM $table WHERE deleted_at IS NULL", null).use { cursor ->
            cursor.moveToFirst()
            // COUNT(*) always yields exactly one row, so moveToFirst's result needs no check.
            // counts returns the pair as (items, locations).
            cursor.getInt(0)
        }

    // Runs SQLite's integrity check on a plaintext copy and rejects it unless
    // the check reports "ok".
    @Throws(BackupException::class)
    fun checkIntegrity(plain: File) {
        // Opened read-only, so the check cannot alter the copy.
        android.database.sqlite.SQLiteDatabase.openDatabase(
            plain.path, null, android.database.sqlite.SQLiteDatabase.OPEN_READONLY,
        ).use { db ->
            db.rawQuery("PRAGMA integrity_check", null).use { cursor ->
                val result = if (cursor.moveToFirst()) cursor.getString(0) else null
                // A healthy database yields a single "ok" row, while problems come back as message
                // rows. An empty cursor gives null, which is rejected too.
                if (result != "ok") {
                    throw BackupException("The database in this backup failed its integrity check.")
                }
            }
        }
    }

}
