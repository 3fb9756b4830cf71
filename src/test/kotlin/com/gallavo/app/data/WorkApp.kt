/*
 * The background-work tests' application. GallavoApplication's Hilt component is not in the build
 * yet, so this one implements the entry points the workers reach (AlertDeps, RecallDeps,
 * UpdateDeps) with the app's own classes, built as the component builds them. startWorkManager
 * starts WorkManager for the current test's application; awaitFirstRun waits for a unique
 * periodic work to run once.
 */
package com.gallavo.app.data

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import androidx.work.impl.createWorkManager
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recalls.RecallDeps
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.update.UpdateDeps
import com.gallavo.app.data.update.UpdateRepository
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

class WorkApp : Application(), GeneratedComponentManager<Any> {
    val deps by lazy { Deps(this) }

    override fun generatedComponent(): Any = deps

    class Deps(context: Context) : GeneratedComponent, RecallDeps, UpdateDeps {
        private val vault by lazy { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
        val db by lazy { DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault) }
        val profiles by lazy { ProfileStore(context) }
        private val items by lazy {
            val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
            ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
        }
        private val recalls by lazy { RecallRepository(context, profiles, items) }
        private val updates by lazy { UpdateRepository(context, profiles) }

        fun items() = items
        override fun recalls() = recalls
        override fun updates() = updates
    }
}

/**
 * WorkManager for [app]: started by the manifest's androidx.startup provider the first time in
 * this JVM; WorkManager keeps one instance per process, so a later test's application gets a
 * fresh one in its place.
 */
fun startWorkManager(app: Application) {
    if (!WorkManager.isInitialized()) {
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.gallavo.app.androidx-startup")
    } else {
        WorkManagerImpl.setDelegate(createWorkManager(app, Configuration.Builder().build()))
    }
}

/** Waits until the unique periodic work [name] has run once: its next run has moved a period on. */
fun awaitFirstRun(context: Context, name: String) {
    val start = System.currentTimeMillis()
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().singleOrNull()
        if (info != null && info.nextScheduleTimeMillis > start + 3_600_000) return
        check(System.currentTimeMillis() - start < 30_000) { "$name did not run: $info" }
        Thread.sleep(20)
    }
}
