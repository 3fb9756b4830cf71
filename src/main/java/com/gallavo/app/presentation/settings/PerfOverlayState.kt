/*
 * The CPU & RAM readout's switch and meter (Admin › CPU & RAM): on says whether PerfOverlayText
 * draws, set turns it on or off and keeps the choice in the "perf_overlay" preferences, and load
 * takes it back at start; Meter reads the app's CPU use since the last reading, the phone's RAM
 * in use and the app's heap in use.
 * anchor is put on a screen's top bar so that, while the readout shows, the bar sits below it.
 */
package com.gallavo.app.presentation.settings

import android.app.ActivityManager
import android.content.Context
import android.os.Process
import android.os.SystemClock
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.composed
import androidx.compose.ui.unit.dp

object PerfOverlay {
    var on by mutableStateOf(false)
        private set

    private var loaded = false

    /** Takes the saved switch back, once per process. */
    fun load(context: Context) {
        if (loaded) return
        loaded = true
        on = context.getSharedPreferences("perf_overlay", Context.MODE_PRIVATE).getBoolean("on", false)
    }

    fun set(context: Context, value: Boolean) {
        on = value
        context.getSharedPreferences("perf_overlay", Context.MODE_PRIVATE).edit().putBoolean("on", value).apply()
    }

    /** Room for the readout's line above a top bar while it shows. */
    val anchor: Modifier = Modifier.composed { Modifier.padding(top = if (on) 11.dp else 0.dp) }

    /** One reading: percentages of CPU, RAM and heap, and the heap in use in MB. */
    data class Reading(val cpu: Int, val ram: Int, val heap: Int, val heapMb: Long)

    class Meter(context: Context) {
        private val am = context.getSystemService(ActivityManager::class.java)
        private var cpuAt = Process.getElapsedCpuTime()
        private var wallAt = SystemClock.elapsedRealtime()

        fun read(): Reading {
            val cpu = Process.getElapsedCpuTime(); val wall = SystemClock.elapsedRealtime()
            val cores = Runtime.getRuntime().availableProcessors().coerceAtLeast(1)
            val pct = if (wall > wallAt) ((cpu - cpuAt) * 100 / ((wall - wallAt) * cores)).toInt().coerceIn(0, 100) else 0
            cpuAt = cpu; wallAt = wall
            val mem = ActivityManager.MemoryInfo().also { am?.getMemoryInfo(it) }
            val ram = if (mem.totalMem > 0) ((mem.totalMem - mem.availMem) * 100 / mem.totalMem).toInt() else 0
            val rt = Runtime.getRuntime(); val used = rt.totalMemory() - rt.freeMemory()
            return Reading(pct, ram, (used * 100 / rt.maxMemory()).toInt(), used / (1024 * 1024))
        }
    }
}
