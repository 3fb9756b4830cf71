/*
 * The app's one activity. It draws edge to edge at the accessibility scale, shows the start screen
 * over the content while the first reads run (the upgrade steps on it, the usage recorder and the
 * item fields read, at most three seconds), then tidies photos and packs. It keeps the window's
 * secure flag in step with the lock settings, has damage that DamageWatch reports confirmed and
 * repaired before the app restarts, and checks the licence when due. The content is the theme and
 * the composition locals the screens read around the navigation, which opens on onboarding until
 * setup is done, the performance readout and the sample-data progress over it, and the lock screen
 * over everything while the app lock is locked. Notification taps are routed through AlertRouter;
 * the app lock and the usage recorder follow the activity's start and stop.
 */
package com.gallavo.app

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.ViewGroup
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.key
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalFocusManager
import androidx.core.view.WindowCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import com.gallavo.app.data.backup.BackupRepository
import com.gallavo.app.data.database.GallavoDatabase
import com.gallavo.app.data.database.migration.UpgradeLog
import com.gallavo.app.data.licence.LicenceRepository
import com.gallavo.app.data.photos.PhotoStore
import com.gallavo.app.data.recovery.DamageWatch
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.security.AppLock
import com.gallavo.app.data.stats.UsageStats
import com.gallavo.app.data.stats.UsageStatsRecorder
import com.gallavo.app.domain.licence.Plan
import com.gallavo.app.presentation.common.LeaveGuard
import com.gallavo.app.presentation.common.LocalLeaveGuard
import com.gallavo.app.presentation.common.LocalPhotoStore
import com.gallavo.app.presentation.common.SampleLoadingOverlay
import com.gallavo.app.presentation.licence.LocalPlan
import com.gallavo.app.presentation.lock.LocalAppLock
import com.gallavo.app.presentation.lock.LockScreen
import com.gallavo.app.presentation.navigation.AlertRouter
import com.gallavo.app.presentation.navigation.AppNav
import com.gallavo.app.presentation.navigation.AppViewModel
import com.gallavo.app.presentation.navigation.HomeRoute
import com.gallavo.app.presentation.navigation.OnboardingRoute
import com.gallavo.app.presentation.settings.PerfOverlayText
import com.gallavo.app.presentation.start.StartUp
import com.gallavo.app.presentation.start.StartView
import com.gallavo.app.presentation.theme.Access
import com.gallavo.app.presentation.theme.GallavoTheme
import com.gallavo.app.presentation.theme.Pv
import dagger.Lazy
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.launch

@AndroidEntryPoint
class MainActivity : Hilt_MainActivity() {
    @Inject lateinit var photoStore: PhotoStore
    @Inject lateinit var database: Lazy<GallavoDatabase>
    @Inject lateinit var repoLazy: Lazy<ItemRepository>
    @Inject lateinit var backups: Lazy<BackupRepository>
    @Inject lateinit var appLock: AppLock
    @Inject lateinit var licence: LicenceRepository
    @Inject lateinit var statsLazy: Lazy<UsageStatsRecorder>

    /** The usage recorder; built on first use, which start-up does off the main thread. */
    val stats: UsageStatsRecorder get() = statsLazy.get()

    private val app: AppViewModel by viewModels()
    private val leaveGuard = LeaveGuard()
    /** Set once start-up has built the recorder and counted the first start. */
    private var recorder: UsageStatsRecorder? = null

    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Access.scaled(base.resources.configuration, Access.load(base).scale)?.let { applyOverrideConfiguration(it) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent { Root() }
        if (!StartUp.ready) {
            val start = StartView(this)
            addContentView(start, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
            lifecycleScope.launch { StepWatchBlock(start)(this) }
            lifecycleScope.launch {
                StartScreenOffBlock(start)(this)
                StartUp.ready = true
            }
        }
        val prep = lifecycleScope.async(Dispatchers.IO) {
            val loaded = loadUsageStats(this@MainActivity)
            // Handed to the main thread, where onStart and onStop read it, and started only if the
            // activity still is.
            lifecycleScope.launch {
                recorder = loaded
                if (lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) loaded.start()
            }
            observeAllFields(this@MainActivity)
        }
        lifecycleScope.launch { prepareStartUp(prep) }
        lifecycleScope.launch(Dispatchers.IO) {
            prep.join()
            // Damage that the tidying reads goes to DamageWatch, which has it repaired.
            if (savedInstanceState == null && UpgradeLog.failed == null) runCatching { TidyBlock(repoLazy.get())(this) }.onFailure { if (!DamageWatch.report(it)) throw it }
        }
        lifecycleScope.launch { LockSettingsWatchBlock(this@MainActivity)(this) }
        lifecycleScope.launch { DamageWatchBlock(this@MainActivity)(this) }
        lifecycleScope.launch(Dispatchers.IO) { runCatching { licence.checkIfDue() } }
        if (savedInstanceState == null) opened(intent)
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        opened(intent)
    }

    /** Routes a notification's tap and counts it as opened. */
    private fun opened(intent: Intent) {
        if (AlertRouter.open(this, intent)) lifecycleScope.launch(Dispatchers.IO) { stats.count(UsageStats.NOTIFICATIONS_OPENED) }
    }

    override fun onStart() {
        super.onStart()
        appLock.onStart()
        recorder?.start()
    }

    override fun onStop() {
        super.onStop()
        appLock.onStop()
        recorder?.stop()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) appLock.onClosed()
    }

    /** System-bar icons dark on a light theme, light on a dark one. */
    fun bars(light: Boolean) {
        WindowCompat.getInsetsController(window, window.decorView).run {
            isAppearanceLightStatusBars = light
            isAppearanceLightNavigationBars = light
        }
    }

    /** Has the reported damage confirmed (and repaired); true when the app must restart. */
    suspend fun checkRestartNeeded(activity: MainActivity): Boolean =
        coroutineScope { passThrough(confirmBackupDamage(activity)) }

    @Composable
    private fun Root() {
        val light = Access.settings.lightTheme
        LaunchedEffect(light) { rootBarsEffect(this@MainActivity, light) }
        GallavoTheme {
            val plan by licence.licencePlan.collectAsState(Plan.FREE)
            val locked = appLock.locked.collectAsState()
            val focus = LocalFocusManager.current
            LaunchedEffect(locked.value) { rootFocusEffect(focus, locked) }
            CompositionLocalProvider(
                LocalAppLock provides appLock,
                LocalPhotoStore provides photoStore,
                LocalPlan provides plan,
                LocalLeaveGuard provides leaveGuard,
            ) {
                Box(Modifier.fillMaxSize().background(Pv.deep)) {
                    val onboarded by app.onboarded.collectAsState()
                    onboarded?.let { done ->
                        // A new navigation when setup finishes or Settings restarts it.
                        key(done) { AppNav(if (done) HomeRoute else OnboardingRoute) }
                        LaunchedEffect(Unit) { rootShownEffect() }
                    }
                    PerfOverlayText()
                    SampleLoadingOverlay()
                    if (locked.value) LockScreen(appLock, onExit = ::finish)
                }
            }
        }
    }
}
