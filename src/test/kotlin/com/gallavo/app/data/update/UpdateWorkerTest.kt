/*
 * The daily update check run by WorkManager against the stand-in update feed: a newer version is
 * announced once, with a tap that opens its download page (the app's own page when the feed's link
 * is not plain https); with Offline Mode on nothing is asked.
 */
package com.gallavo.app.data.update

import android.Manifest
import android.app.Notification
import android.app.NotificationManager
import androidx.datastore.preferences.core.edit
import com.gallavo.app.data.WorkApp
import com.gallavo.app.data.awaitFirstRun
import com.gallavo.app.data.startWorkManager
import com.gallavo.stubs.servers.StandIns
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = WorkApp::class)
class UpdateWorkerTest {
    private val app = RuntimeEnvironment.getApplication() as WorkApp
    /**
     * A getter rather than a stored value, so each use asks app.deps for the updates repository
     * again instead of keeping one from before the setup ran.
     */
    private val repo get() = app.deps.updates()
    /**
     * This reads through the shadow NotificationManager on every access, so it lists every
     * notification posted up to that moment.
     */
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java)).allNotifications

    /**
     * The order matters. The StandIns servers come up before anything can fetch the feed. The
     * notification permission is granted so the worker's post is not refused. The update store is
     * emptied so no version counts as already announced. Offline mode is switched off. WorkManager
     * starts last.
     */
    @Before
    fun start() = runBlocking {
        StandIns.start()
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        app.updateStore.edit { it.clear() }
        app.deps.profiles.update { it.copy(offlineMode = false) }
        startWorkManager(app)
    }

    @Test
    fun aNewerVersionOnTheFeedIsAnnouncedOnce() = runBlocking {
        // The update store was just cleared, so the daily check must be on by default. The
        // schedule call below passes that value on.
        assertTrue(repo.state.first().daily)
        UpdateScheduler.schedule(app, repo.state.first().daily, false)
        // Notifications are read only after awaitFirstRun returns for the work named
        // pv_update_check.
        awaitFirstRun(app, "pv_update_check")

        // single() fails if the run posted no notification or more than one.
        val n = notifications.single()
        assertEquals("updates", n.channelId)
        assertEquals("Update available", n.extras.getString(Notification.EXTRA_TITLE))
        assertTrue(n.extras.getCharSequence(Notification.EXTRA_TEXT).toString().startsWith("Gallavo 0.2.66 is available"))
        // The saved intent behind the tap carries the feed's link unchanged, because that link is
        // plain https.
        val open = shadowOf(n.contentIntent).savedIntent
        assertEquals("https://downloads.example/gallavo/gallavo-0.2.66.apk", open.dataString)

        // The same version found again is not announced again.
        val again = repo.check() as UpdateCheck.Available
        // The cast throws unless check() still reports a newer version. takeUnnotified must answer
        // false for the version the worker has already announced.
        assertFalse(repo.takeUnnotified(again.latest))
    }

    @Test
    fun offlineModeAsksNothing() = runBlocking {
        app.deps.profiles.update { it.copy(offlineMode = true) }
        // check() is called directly, without the worker, and must return the Offline result.
        assertEquals(UpdateCheck.Offline, repo.check())
    }

    @Test
    fun aLinkThatIsNotPlainHttpsOpensTheDownloadPage() {
        // An http scheme is refused, and the app's own download page is returned in its place.
        assertEquals(UpdateFeed.DOWNLOADS, UpdateFeed.safeUrl("http://downloads.example/gallavo.apk"))
        // A space inside the path is also refused, even under https.
        assertEquals(UpdateFeed.DOWNLOADS, UpdateFeed.safeUrl("https://downloads.example/a b.apk"))
        // Surrounding spaces are trimmed before the check, so the trimmed https link comes back.
        assertEquals("https://downloads.example/g.apk", UpdateFeed.safeUrl(" https://downloads.example/g.apk "))
    }
}
