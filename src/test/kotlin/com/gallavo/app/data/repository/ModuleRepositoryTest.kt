/*
 * ModuleRepository against the real database: a file that fails the checks is refused and
 * nothing is stored; activation is exclusive per module type.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The database is built in a field initializer, after the keystore provider is installed, because
 * the repository field below needs it. close() shuts the database after the test.
 */
@RunWith(RobolectricTestRunner::class)
class ModuleRepositoryTest {
    private val context = RuntimeEnvironment.getApplication()
    private val db = run {
        AndroidKeyStoreProvider.install()
        DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, DatabaseModule_ProvideVaultFactory.provideVault(context))
    }
    private val repo = ModuleRepository(context, db)

    @After
    fun close() = db.close()

    @Test
    fun refusedFilesAndExclusiveActivation() = runBlocking {
        val unsigned = """{"namespace":"org.x.pack","type":"fields","name":"X","author":"A","version":"1.0.0","minAppVersion":"1.0"}"""
        // A module JSON without a signature is refused with exactly one problem, and that problem
        // starts with "signature".
        assertTrue((repo.add(unsigned.toByteArray()) as ModuleAdd.Refused).problems.single().startsWith("signature"))
        // The refused file stored nothing.
        assertTrue(repo.modules.first().isEmpty())

        val dao = db.moduleDao()
        // The modules are written straight through the DAO, skipping the checks in add. Both share
        // the type "fields", so only one of them can be active.
        fun module(ns: String) = ModuleEntity(ns, "fields", ns, null, "A", "1.0.0", "{}", 1, false, null)
        dao.upsert(module("org.a"))
        dao.upsert(module("org.b"))
        // activate returns null when it succeeds.
        assertNull(repo.activate("org.a"))
        // Another module of the same type is active: it is returned and nothing changes.
        assertEquals("org.a", repo.activate("org.b")?.namespace)
        // Once org.a is deactivated, the same call for org.b succeeds.
        repo.deactivate("org.a")
        assertNull(repo.activate("org.b"))
        assertEquals(listOf("org.b"), dao.active().map { it.namespace })
        repo.delete("org.b")
        // Deleting the active module leaves no active module.
        assertTrue(dao.active().isEmpty())
    }
}
