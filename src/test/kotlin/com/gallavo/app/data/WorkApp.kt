/*
 * The background-work tests' application. GallavoApplication's Hilt component is not in the build
 * yet, so this one implements the entry points the workers reach (AlertDeps, RecallDeps,
 * UpdateDeps) with the app's own classes, built as the component builds them. startWorkManager
 * starts WorkManager for the current test's application; awaitFirstRun waits for a unique
 * periodic work to run once, runOnce runs a worker once.
 */
package com.gallavo.app.data

import android.app.Application
import android.content.Context
import android.graphics.Bitmap
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.startup.InitializationProvider
import androidx.work.Configuration
import androidx.work.ListenableWorker
import androidx.work.OneTimeWorkRequestBuilder
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import com.gallavo.app.data.alerts.AlertDeps
import com.gallavo.app.data.alerts.AlertStore
import com.gallavo.app.data.barcode.ScanStore
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.ocr.OcrEngine
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recalls.RecallDeps
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.sample.SampleMode
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.update.UpdateDeps
import com.gallavo.app.data.update.UpdateRepository
import com.gallavo.app.di.DatabaseModule_ProvideDatabaseFactory
import com.gallavo.app.di.DatabaseModule_ProvideVaultFactory
import com.gallavo.app.di.LicenceModule_ProvideBillingFactory
import com.gallavo.app.di.LicenceModule_ProvideLicenceClientFactory
import com.gallavo.stubs.AndroidKeyStoreProvider
import dagger.hilt.internal.GeneratedComponent
import dagger.hilt.internal.GeneratedComponentManager
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

class WorkApp : Application(), GeneratedComponentManager<Any> {
    val deps by lazy { Deps(this) }

    override fun generatedComponent(): Any = deps

    class Deps(context: Context) : GeneratedComponent, AlertDeps, RecallDeps, UpdateDeps {
        private val vault by lazy { AndroidKeyStoreProvider.install(); DatabaseModule_ProvideVaultFactory.provideVault(context) }
        val db by lazy { DatabaseModule_ProvideDatabaseFactory.provideDatabase(context, vault) }
        val profiles by lazy { ProfileStore(context) }
        private val items by lazy {
            val ocr = object : OcrEngine { override suspend fun read(bitmap: Bitmap) = emptyList<String>() }
            ItemRepository(db, PhotoStore(context, vault, ocr, ScanStore(context)))
        }
        private val store by lazy { AlertStore(context) }
        private val licence by lazy {
            LicenceRepository(
                context, vault, profiles, LicenceModule_ProvideLicenceClientFactory.provideLicenceClient(context),
                LicenceModule_ProvideBillingFactory.provideBilling(context), SampleMode(context),
            )
        }
        private val recalls by lazy { RecallRepository(context, profiles, items) }
        private val updates by lazy { UpdateRepository(context, profiles) }

        override fun items() = items
        override fun store() = store
        override fun licence() = licence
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
        WorkManagerImpl.setDelegate(WorkManagerImpl(app, Configuration.Builder().build()))
    }
}

/**
 * Waits until the unique periodic work [name] has run once: its next run has moved a period on.
 * Meanwhile the phone's network is up, as WorkManager's network constraint watches it.
 */
fun awaitFirstRun(context: Context, name: String) {
    val start = System.currentTimeMillis()
    await(name) {
        connect(context)
        val info = WorkManager.getInstance(context).getWorkInfosForUniqueWork(name).get().singleOrNull()
        info?.state == WorkInfo.State.ENQUEUED && info.nextScheduleTimeMillis > start + 3_600_000
    }
}

/** A validated Wi-Fi network: the default network's capabilities, told to every network callback. */
fun connect(context: Context) {
    val connectivity = context.getSystemService(ConnectivityManager::class.java)!!
    val network = connectivity.activeNetwork!!
    val caps = ShadowNetworkCapabilities.newInstance()
    shadowOf(caps).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    shadowOf(caps).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
    shadowOf(connectivity).setNetworkCapabilities(network, caps)
    shadowOf(connectivity).networkCallbacks.forEach { it.onCapabilitiesChanged(network, caps) }
}

/** Runs the worker [W] once through WorkManager and waits for it to finish. */
inline fun <reified W : ListenableWorker> runOnce(context: Context) {
    val request = OneTimeWorkRequestBuilder<W>().build()
    WorkManager.getInstance(context).enqueue(request)
    await(W::class.java.simpleName) { WorkManager.getInstance(context).getWorkInfoById(request.id).get()!!.state.isFinished }
}

/** Waits, running the main looper, until [done] (at most 30 s). */
fun await(what: String, done: () -> Boolean) {
    val start = System.currentTimeMillis()
    while (true) {
        shadowOf(Looper.getMainLooper()).idle()
        if (done()) return
        check(System.currentTimeMillis() - start < 30_000) { "$what did not run" }
        Thread.sleep(20)
    }
}
