/*
 * The record of database upgrades on this phone: a plain text file in the app's files, one line
 * per upgrade (time, OK or FAILED, what ran), which the Upgrade Log screen lists and sends. While an
 * upgrade runs, step carries its (index, total) for the start screen; failed holds the error of an
 * upgrade that failed in this process, so start-up neither opens the database nor repairs it over
 * a half-done upgrade. Schema 23 is the first and only version, so no upgrade step exists yet.
 */
package com.gallavo.app.data.database.migration

import android.content.Context
import java.io.File
import java.time.Instant
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow

object UpgradeLog {
    /** One logged upgrade. */
    data class Entry(val ok: Boolean, val text: String, val time: Long)

    /** The error of an upgrade that failed in this process; null when none did. */
    @Volatile
    var failed: Throwable? = null

    /** (index, total) of the upgrade step running now. */
    val step: Flow<Pair<Int, Int>> = MutableSharedFlow(replay = 1)

    private const val FILE = "upgrade_log.txt"

    /** The logged upgrades, oldest first; empty when none has run. */
    fun read(context: Context): List<Entry> {
        val file = File(context.filesDir, FILE)
        if (!file.exists()) return emptyList()
        return file.readLines().mapNotNull { line ->
            val parts = line.split('\t', limit = 3)
            val time = parts.getOrNull(0)?.toLongOrNull() ?: return@mapNotNull null
            Entry(parts.getOrNull(1) == "OK", parts.getOrNull(2).orEmpty(), time)
        }
    }

    /** The log as plain text for sending, one entry a line. */
    fun asText(context: Context): String =
        read(context).joinToString("\n") { "${stamp(it.time)}  ${if (it.ok) "OK" else "FAILED"}  ${it.text}" }

    /** An entry's time in the phone's zone, e.g. "3 Mar 2027, 14:05". */
    fun stamp(time: Long): String =
        DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", Locale.ENGLISH)
            .format(Instant.ofEpochMilli(time).atZone(ZoneId.systemDefault()))
}
