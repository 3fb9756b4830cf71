/*
 * The data self-check: after a save that touched many items, an import, a restore and at every
 * start-up, the database is checked to still hold together (SQLite's quick_check, and no item,
 * place, photo or field value pointing at a row that is gone). Each run is kept in a small JSON
 * file in the app's files (newest first, at most KEEP), which the Self-check screen lists and
 * sends; runs counts the finished runs so the screen re-reads. install keeps the context and the
 * database opener (null while an upgrade failure is on record, when nothing is checked) and runs
 * the start-up check. restored is set by a restore and survives the restart that follows it, so
 * the next start-up checks "after Restore".
 */
package com.gallavo.app.data.diagnostics

import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import androidx.sqlite.db.SupportSQLiteDatabase
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.launch
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

object SelfCheck {
    /** One finished check: when, what it followed, and what it found. */
    @Serializable
    data class Check(val time: Long, val trigger: String, val problems: List<String>) {
        val ok: Boolean get() = problems.isEmpty()
    }

    private const val FILE = "self_check.json"
    private const val KEEP = 50
    private val serializer = ListSerializer(Check.serializer())
    private val json = Json { ignoreUnknownKeys = true }
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)

    private var context: Context? = null
    private var open: () -> SupportSQLiteDatabase? = { null }
    private var debug = false
    private val prefs: SharedPreferences?
        get() = context?.getSharedPreferences("self_check", Context.MODE_PRIVATE)

    private val _runs = MutableStateFlow(0)
    /** The number of checks finished in this process. */
    val runs: StateFlow<Int> = _runs

    /** Set by a restore; the next start-up's housekeeping checks after it and clears it. */
    var restored: Boolean
        get() = prefs?.getBoolean("restored", false) ?: false
        set(value) { prefs?.edit()?.putBoolean("restored", value)?.commit() }

    /** Keeps [context] and [open] for later checks, then checks at start-up. */
    fun install(context: Context, debug: Boolean, open: () -> SupportSQLiteDatabase?) {
        this.context = context.applicationContext
        this.debug = debug
        this.open = open
        after("start-up")
    }

    /** Checks the data in the background, recording the run as following [trigger]. */
    fun after(trigger: String) {
        val ctx = context ?: return
        scope.launch {
            val db = runCatching { open() }.getOrNull() ?: return@launch
            val problems = runCatching { problems(db) }.getOrElse { listOf("The check couldn't run: ${it.message}") }
            if (debug && problems.isNotEmpty()) Log.w("SelfCheck", "after $trigger: $problems")
            synchronized(this@SelfCheck) {
                val all = listOf(Check(System.currentTimeMillis(), trigger, problems)) + read(ctx)
                File(ctx.filesDir, FILE).writeText(json.encodeToString(serializer, all.take(KEEP)))
            }
            _runs.update { it + 1 }
        }
    }

    private fun problems(db: SupportSQLiteDatabase): List<String> {
        val out = mutableListOf<String>()
        db.query("PRAGMA quick_check").use { c -> while (c.moveToNext()) c.getString(0).takeIf { it != "ok" }?.let { out += "Database: $it" } }
        fun count(sql: String, what: String) {
            val n = db.query(sql).use { c -> if (c.moveToFirst()) c.getInt(0) else 0 }
            if (n > 0) out += "$n $what"
        }
        count("SELECT COUNT(*) FROM items WHERE location_id IS NOT NULL AND location_id NOT IN (SELECT id FROM locations)",
            "item(s) in a place that no longer exists")
        count("SELECT COUNT(*) FROM locations WHERE parent_id IS NOT NULL AND parent_id NOT IN (SELECT id FROM locations)",
            "place(s) inside a place that no longer exists")
        count("SELECT COUNT(*) FROM item_photos WHERE item_id NOT IN (SELECT id FROM items)", "photo(s) of an item that no longer exists")
        count("SELECT COUNT(*) FROM item_field_values WHERE item_id NOT IN (SELECT id FROM items)",
            "field value(s) of an item that no longer exists")
        return out
    }

    /** The kept checks, newest first; empty when none has run. */
    fun read(context: Context): List<Check> {
        val file = File(context.filesDir, FILE)
        if (!file.exists()) return emptyList()
        return runCatching { json.decodeFromString(serializer, file.readText()) }.getOrDefault(emptyList())
    }

    /** The log as plain text for sending. */
    fun asText(context: Context): String =
        read(context).joinToString("\n\n") { c ->
            "${stamp(c.time)}  after ${c.trigger}: " +
                if (c.ok) "no problems" else c.problems.joinToString("\n", "${c.problems.size} problem(s)\n") { "  • $it" }
        }

    /** A check's time in the phone's zone, e.g. "3 Mar 2027, 14:05". */
    fun stamp(time: Long): String =
        DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", Locale.ENGLISH)
            .format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()))
}
