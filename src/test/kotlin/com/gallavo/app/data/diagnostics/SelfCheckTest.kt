/*
 * The self-check over the app's own database: start-up finds nothing wrong, a check after an item
 * lost its place reports it, and both runs are kept newest first for the Self-check screen.
 */
package com.gallavo.app.data.diagnostics

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The self-check (SelfCheck) is used as a single shared object, so its run count and stored runs
 * carry over between tests in this JVM.
 */
@RunWith(RobolectricTestRunner::class)
class SelfCheckTest {
    @Test
    fun checksAtStartUpAndAfterAChange() = runBlocking {
        val context = RuntimeEnvironment.getApplication()
        AndroidKeyStoreProvider.install()
        val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, DatabaseModule_ProvideVaultFactory.provideVault(context))
        // The run count is read before install so that the waits below count from it, whatever
        // runs happened earlier.
        val before = SelfCheck.runs.value
        SelfCheck.install(context, false) { db.openHelper.readableDatabase }
        // Suspends until the start-up run has finished, so that run cannot see the item inserted
        // next.
        SelfCheck.runs.first { it == before + 1 }
        // No location with id "gone" exists, so this item's place is missing, which is the problem
        // the second run must report.
        db.itemDao().insertAll(listOf(ItemEntity(id = "i1", name = "Beans", categoryKey = "food", quantity = 1.0,
            createdAt = 1, updatedAt = 1, locationId = "gone")))
        SelfCheck.after("Check now")
        SelfCheck.runs.first { it == before + 2 }
        // Runs come back newest first, so the manual "Check now" run comes before the start-up
        // run.
        val (last, first) = SelfCheck.read(context)
        assertEquals("Check now" to listOf("1 item(s) in a place that no longer exists"), last.trigger to last.problems)
        assertTrue(first.ok && first.trigger == "start-up")
        db.close()
    }
}
