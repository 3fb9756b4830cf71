/*
 * Deliberately raises one of six kinds of uncaught failure so that crash reporting can be
 * exercised; crash picks the failure from Kind and, for most kinds, posts it to the main looper,
 * so the throw happens after crash has returned rather than inside the caller.
 */
package com.gallavo.app.presentation.settings

import android.os.Handler
import android.os.Looper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

object CrashTest {

    /**
     * label and detail are human-readable text that describes each failure.
     */
    enum class Kind(val label: String, val detail: String) {
        Main("Main thread", "An error on the screen's own thread, the most common crash"),
        Background("Background thread", "An error on a plain background thread"),
        Coroutine("Coroutine", "An error in background work nobody waits for"),
        Null("Null value", "Reading something that isn't there (NullPointerException)"),
        Stack("Stack overflow", "A function that calls itself forever"),
        Memory("Out of memory", "Takes memory until the phone refuses any more"),
    }

    fun crash(kind: Kind) {
        val why = "Admin crash test: ${kind.label}"
        when (kind) {
            Kind.Main -> Handler(Looper.getMainLooper()).post { throw IllegalStateException(why) }
            Kind.Background -> Thread(
                { throw IllegalStateException(why) }, "crash-test",
            ).start()
            // Nothing joins this job and the scope has no exception handler, so the failure
            // propagates as uncaught.
            Kind.Coroutine -> CoroutineScope(Dispatchers.IO).launch { throw IllegalStateException(why) }
            Kind.Null -> Handler(Looper.getMainLooper()).post {
                val absent: String? = System.getProperty("gallavo.none")
                absent!!.length
            }
            Kind.Stack -> Handler(Looper.getMainLooper()).post { deeper(0) }
            Kind.Memory -> Handler(Looper.getMainLooper()).post {
                val holding = mutableListOf<ByteArray>()
                // Each pass adds 32 * 1024 * 1024 = 33,554,432 bytes, and the list keeps every
                // block reachable so none can be reclaimed.
                while (true) holding.add(ByteArray(32 * 1024 * 1024))
            }
        }
    }

    // Recurses without end until the stack overflows.
    private fun deeper(n: Int): Int = deeper(n + 1) + 1
}
