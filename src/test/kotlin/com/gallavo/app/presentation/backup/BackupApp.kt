/*
 * The exporter's and importer's view-model tests' application: without starting the whole app, it
 * implements the entry points that the backup workers and the full export reach (BackupDeps,
 * FullExportDeps) with the app's own classes, built as the component builds them; the view models
 * under test are made from the same ones.
 */
package com.gallavo.app.presentation.backup

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import com.gallavo.app.data.backup.BackupDeps
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.presentation.export.FullExportDeps
import com.gallavo.stubs.AndroidKeyStoreProvider
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager

class BackupApp : Application(), GeneratedComponentManager<Any> {
    val deps by lazy { Deps(this) }

    override fun generatedComponent(): Any = deps

    class Deps(context: Context) : GeneratedComponent, BackupDeps, FullExportDeps {
        init {
            AndroidKeyStoreProvider.install()
        }

        val vault = DatabaseModule_ProvideVaultFactory.provideVault(context)
        val db = DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault)
        val photos = PhotoStore(context, vault, object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }, ScanStore(context))
        val items = ItemRepository(db, photos)
        val profiles = ProfileStore(context)
        val stats = UsageStatsRecorder(db, profiles)
        val backups = BackupRepository(context, db, vault, photos)

        override fun items() = items
        override fun stats() = stats
        override fun backups() = backups
    }
}
