/*
 * Runs app-wide startup: it installs crash logging, applies display preferences, sets the HTTP
 * offline switch and then schedules background work for alerts, backups, recalls and update checks
 * from stored settings. Hilt injects the fields during super.onCreate(), so they are only touched
 * after that call. Most dependencies are Lazy and resolved inside launched coroutines, keeping
 * their construction off the main thread. Each background job gets its own SupervisorJob scope on
 * Dispatchers.IO, so one job failing never cancels the others.
 */
package com.gallavo.app

import com.gallavo.app.data.alerts.AlertNotifier
import com.gallavo.app.data.alerts.AlertScheduler
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.backup.BackupScheduler
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.migration.UpgradeLog
import com.gallavo.app.data.diagnostics.CrashLog
import com.gallavo.app.data.diagnostics.SelfCheck
import com.gallavo.app.data.licence.AdReset
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.net.Http
import com.gallavo.app.data.recalls.RecallRepository
import com.gallavo.app.data.recalls.RecallScheduler
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.update.UpdateRepository
import com.gallavo.app.data.update.UpdateScheduler
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.PvEmoji
import dagger.Lazy
import dagger.hilt.android.HiltAndroidApp
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.flow.first
import javax.inject.Inject

/** The app's entry point - Hilt builds the dependency tree from here. */
@HiltAndroidApp
class GallavoApplication : Hilt_GallavoApplication() {
    /**
     * Lazy defers building the database until get() is called, which happens only inside the
     * self-check callback.
     */
    @Inject lateinit var database: Lazy<GallavoDatabase>
    @Inject lateinit var backups: Lazy<BackupRepository>
    @Inject lateinit var display: Lazy<DisplaySettingsStore>
    /**
     * Injected directly because the main thread reads it synchronously, through runBlocking,
     * before any network call.
     */
    @Inject lateinit var profiles: ProfileStore
    @Inject lateinit var licence: Lazy<LicenceRepository>
    @Inject lateinit var recalls: Lazy<RecallRepository>
    @Inject lateinit var updates: UpdateRepository

    override fun onCreate() {
        // Installed before super.onCreate() so that it is already in place while injection and the
        // rest of startup run.
        CrashLog.install(this)
        super.onCreate()
        // Apply the saved emoji preference.
        PvEmoji.init(this, Access.load(this).googleEmoji)
        // Seed the HTTP kill-switch synchronously from the saved preference before any network call,
        // then keep it in step with every later change of the preference.
        Http.offline = runBlocking { profiles.profile.first().offlineMode }
        // This collector is never cancelled and lives as long as the process, so every later
        // offline-mode change reaches Http.offline.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { profiles.profile.collect { Http.offline = it.offlineMode } }
        // Watch the licence plan for the ad reset; any failure is ignored.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // Both get() calls sit inside runCatching, so an exception while building the licence
            // or display objects is swallowed as well.
            runCatching { AdReset.watch(this@GallavoApplication, licence.get().licencePlan, display.get()) }
        }
        // Self-check: the database is opened only when no upgrade failure is on record, so a failed
        // migration is not run again.
        SelfCheck.install(this, false) {
            if (UpgradeLog.failed != null) null else database.get().openHelper.readableDatabase
        }
        // Register the alert notification channels before anything can post to them.
        AlertNotifier.createChannels(this)
        // Make sure the alert sweep is scheduled.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch { AlertScheduler.schedule(this@GallavoApplication) }
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // Reads the backup preferences once; unlike offline mode, later changes are not
            // followed here.
            val prefs = backups.get().prefs.first()
            // If reading prefs throws, this call and the two that follow are skipped, but the
            // other startup jobs still run.
            BackupScheduler.schedule(this@GallavoApplication, prefs.frequency)
            // The integrity check is scheduled whether or not background copies are on.
            BackupScheduler.scheduleChecks(this@GallavoApplication)
            // Pick up a copy that an earlier process left unfinished; nothing starts unless the
            // behind-flag is set.
            backups.get().let { if (it.copies.behind) it.copySoon() }
        }
        // Keep the recall schedule in step with the user's setting.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            // The recall settings are read once at launch and passed to the scheduler exactly as
            // stored.
            val r = recalls.get().state.first()
            RecallScheduler.schedule(this@GallavoApplication, r.auto, r.every, r.unit, false)
        }
        // Keep the update check scheduled.
        CoroutineScope(SupervisorJob() + Dispatchers.IO).launch {
            val u = updates.state.first()
            // Only the stored daily flag decides the update schedule here.
            UpdateScheduler.schedule(this@GallavoApplication, u.daily, false)
        }
    }
}
