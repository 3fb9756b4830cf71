/*
 * Crash reports kept on the phone: install puts an uncaught-exception handler in front of the
 * one already there, which saves a report (app and Android versions, phone model, thread and the
 * error's stack trace) as a text file in the app's files before handing the crash on, so the app
 * still closes. reports lists them newest first (at most KEEP are kept) for the crash reports
 * screen, which sends one only when the user asks; delete removes one.
 */
package com.gallavo.app.data.diagnostics

import android.content.Context
import android.os.Build
import com.gallavo.app.BuildConfig
import java.io.File
import java.io.PrintWriter
import java.io.StringWriter

object CrashLog {
    /** One saved crash: when, the error's first line, and the whole report. */
    data class Report(val file: File, val time: Long, val title: String, val text: String)

    private const val DIR = "crashes"
    private const val KEEP = 20

    fun install(context: Context) {
        val dir = File(context.applicationContext.filesDir, DIR)
        val previous = Thread.getDefaultUncaughtExceptionHandler()
        Thread.setDefaultUncaughtExceptionHandler { thread, error ->
            runCatching { save(dir, thread, error) }
            previous?.uncaughtException(thread, error)
        }
    }

    private fun save(dir: File, thread: Thread, error: Throwable) {
        val time = System.currentTimeMillis()
        val trace = StringWriter().also { error.printStackTrace(PrintWriter(it)) }.toString()
        dir.mkdirs()
        File(dir, "crash-$time.txt").writeText(
            "Gallavo ${BuildConfig.VERSION_NAME} (${BuildConfig.VERSION_CODE}) · Android ${Build.VERSION.RELEASE} " +
                "(SDK ${Build.VERSION.SDK_INT}) · ${Build.MANUFACTURER} ${Build.MODEL}\n" +
                "Thread: ${thread.name}\n\n$trace",
        )
        // Oldest reports beyond KEEP are dropped.
        list(dir).drop(KEEP).forEach { it.delete() }
    }

    private fun list(dir: File): List<File> =
        dir.listFiles { f -> f.name.startsWith("crash-") }.orEmpty().sortedByDescending { it.name.time() }

    private fun String.time(): Long = removePrefix("crash-").removeSuffix(".txt").toLongOrNull() ?: 0L

    /** The saved crash reports, newest first. */
    fun reports(context: Context): List<Report> =
        list(File(context.filesDir, DIR)).map { f ->
            val text = f.readText()
            Report(f, f.name.time(), text.substringAfter("\n\n").lineSequence().first(), text)
        }

    fun delete(report: Report) {
        report.file.delete()
    }
}
