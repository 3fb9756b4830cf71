/*
 * Tells the app that its database is damaged. The database's open helper reports SQLite finding
 * the file damaged (guard, which also keeps the helper from deleting the file as it otherwise
 * would), and a backup's snapshot, which reads the whole database, reports its failure; found then
 * turns true, and MainActivity has the damage confirmed and repaired
 * (BackupRepository.confirmDamage) before it restarts the app. isDamage says whether a failure is
 * SQLite finding a damaged file rather than any other error.
 */
package com.gallavo.app.data.recovery

import android.database.sqlite.SQLiteDatabaseCorruptException
import android.database.sqlite.SQLiteException
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

object DamageWatch {
    private val seen = MutableStateFlow(false)

    /** True once damage was reported, until a check or repair clears it. */
    val found: StateFlow<Boolean> = seen

    fun isDamage(e: Throwable): Boolean = generateSequence(e) { it.cause }.any {
        it is SQLiteDatabaseCorruptException ||
            (it is SQLiteException && listOf("malformed", "not a database").any { m -> it.message.orEmpty().contains(m) })
    }

    /** Notes the failure if it is damage; returns whether it was. */
    fun report(e: Throwable): Boolean = isDamage(e).also { if (it) seen.value = true }

    fun clear() {
        seen.value = false
    }

    /** The factory's helpers, with a damaged file reported here and kept for the repair. */
    fun guard(factory: SupportSQLiteOpenHelper.Factory) = SupportSQLiteOpenHelper.Factory { config ->
        val inner = config.callback
        factory.create(SupportSQLiteOpenHelper.Configuration(config.context, config.name,
            object : SupportSQLiteOpenHelper.Callback(inner.version) {
                override fun onConfigure(db: SupportSQLiteDatabase) = inner.onConfigure(db)
                override fun onCreate(db: SupportSQLiteDatabase) = inner.onCreate(db)
                override fun onUpgrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = inner.onUpgrade(db, oldVersion, newVersion)
                override fun onDowngrade(db: SupportSQLiteDatabase, oldVersion: Int, newVersion: Int) = inner.onDowngrade(db, oldVersion, newVersion)
                override fun onOpen(db: SupportSQLiteDatabase) = inner.onOpen(db)
                override fun onCorruption(db: SupportSQLiteDatabase) {
                    seen.value = true
                }
            }, config.useNoBackupDirectory, config.allowDataLossOnRecovery))
    }
}
