/*
 * Watches over the local backups. A note (checks.json) keeps each backup file's SHA-256 from when
 * it was last found sound, which files are damaged, when each was last read, when the last check
 * ran and what the checks found. look reads one backup (BackupFormat.look, through the
 * repository) and marks it sound or damaged; vouch gives the sum a sound backup has, for copying
 * it; run reads the backups due, those not read for thirty days, or all of them.
 */
package com.gallavo.app.data.backup

import java.io.File
import java.io.FileInputStream
import java.io.InputStream
import java.security.MessageDigest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json

/** What reading a backup file found: whether it is a backup at all, and its fault if it is damaged. */
class Look(val opened: Boolean, val fault: String?)

/** The state of the checks, as the check sheet shows it. */
@Serializable
data class Checks(
    val lastDone: Long? = null,
    val events: List<Event> = emptyList(),
    val sums: Map<String, String> = emptyMap(),
    val checked: Map<String, Long> = emptyMap(),
    val bad: List<String> = emptyList(),
) {
    @Serializable
    data class Event(val at: Long, val text: String)
}

class BackupChecks(private val dir: () -> File, private val reader: (File) -> Look) {
    private val json = Json { ignoreUnknownKeys = true; encodeDefaults = true }
    private val file get() = File(dir(), "checks.json")

    val state = MutableStateFlow(load())

    private fun load(): Checks =
        runCatching { json.decodeFromString(Checks.serializer(), file.readText()) }.getOrDefault(Checks())

    /** Saves a change to the note; the file is replaced whole, as BackupCopies does with its own. */
    @Synchronized
    internal fun change(transform: (Checks) -> Checks) {
        val value = transform(state.value)
        val tmp = File(dir(), "checks.tmp")
        tmp.writeText(json.encodeToString(Checks.serializer(), value))
        if (!tmp.renameTo(file)) { file.delete(); tmp.renameTo(file) }
        state.value = value
    }

    /** Adds a line to what the checks found, newest first. */
    internal fun tell(text: String) = change { it.copy(events = (listOf(Checks.Event(System.currentTimeMillis(), text)) + it.events).take(20)) }

    fun isBad(entry: BackupEntry) = entry.file in state.value.bad

    /** The SHA-256 a sound backup's file has, read now if not yet known; null when it is damaged. */
    fun vouch(entry: BackupEntry): String? {
        if (isBad(entry)) return null
        return state.value.sums[entry.file] ?: if (look(entry).fault == null) state.value.sums[entry.file] else null
    }

    /** Reads the backup's file: a damaged one is marked bad, a sound one has its sum noted. */
    fun look(entry: BackupEntry): Look {
        val f = File(dir(), entry.file)
        val found = reader(f)
        val sum = if (found.fault == null) runCatching { FileInputStream(f).use { sha(it) } }.getOrNull() else null
        val now = System.currentTimeMillis()
        val was = isBad(entry)
        change { c ->
            c.copy(
                sums = if (sum != null) c.sums + (entry.file to sum) else c.sums,
                checked = c.checked + (entry.file to now),
                bad = if (sum != null) c.bad - entry.file else (c.bad - entry.file) + entry.file,
            )
        }
        if (sum == null && !was) tell("The backup from ${day(entry.created)} is damaged.")
        return if (sum == null && found.fault == null) Look(found.opened, "The backup can't be read.") else found
    }

    /** Reads the backups not read for thirty days, or all of them; returns those newly found damaged. */
    fun run(entries: List<BackupEntry>, all: Boolean): List<BackupEntry> {
        val now = System.currentTimeMillis()
        val found = entries.filter { all || now - (state.value.checked[it.file] ?: 0L) !in 0L until MONTH }
            .filter { e -> !isBad(e) && look(e).fault != null }
        change { it.copy(lastDone = now, sums = it.sums.filterKeys { f -> entries.any { e -> e.file == f } }) }
        return found
    }

    companion object {
        private const val MONTH = 2_592_000_000L

        fun day(time: Long): String = SimpleDateFormat("d MMM yyyy", Locale.ENGLISH).format(Date(time))

        fun hex(bytes: ByteArray): String = bytes.joinToString("") { "%02x".format(it) }

        /** The stream's SHA-256 as hex; tick runs before each read, so it can cut a long read short. */
        fun sha(input: InputStream, tick: () -> Unit = {}): String {
            val md = MessageDigest.getInstance("SHA-256")
            val buffer = ByteArray(128 * 1024)
            while (true) {
                tick()
                val n = input.read(buffer)
                if (n < 0) break
                md.update(buffer, 0, n)
            }
            return hex(md.digest())
        }
    }
}
