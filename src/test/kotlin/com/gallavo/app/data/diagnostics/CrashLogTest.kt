/*
 * An uncaught crash is saved as a report the crash reports screen lists, and is still handed on
 * to the handler that was there before, so the app closes.
 */
package com.gallavo.app.data.diagnostics

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CrashLogTest {
    @Test
    fun savesTheCrashAndHandsItOn() {
        val context = RuntimeEnvironment.getApplication()
        val before = Thread.getDefaultUncaughtExceptionHandler()
        var handedOn: Throwable? = null
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn = e }
        try {
            CrashLog.install(context)
            val error = IllegalStateException("Admin crash test: Main thread")
            Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), error)
            assertEquals(error, handedOn)
            val report = CrashLog.reports(context).single()
            assertEquals("java.lang.IllegalStateException: Admin crash test: Main thread", report.title)
            assertTrue(report.text.startsWith("Gallavo 0.2.65 (165) · Android"))
            CrashLog.delete(report)
            assertEquals(emptyList<CrashLog.Report>(), CrashLog.reports(context))
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(before)
        }
    }
}
