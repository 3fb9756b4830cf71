/*
 * Takes down the start screen once it has been shown and preparation is done, and logs how long
 * after process start that happened. With reduced motion the view is detached at once. Otherwise
 * it fades out over 180 ms and is detached when the fade ends.
 */
package com.gallavo.app

import android.os.Process
import android.os.SystemClock
import android.util.Log
import android.view.ViewGroup
import androidx.compose.runtime.snapshotFlow
import com.gallavo.app.presentation.start.StartUp
import com.gallavo.app.presentation.start.StartView
import com.gallavo.app.presentation.theme.Access
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

class StartScreenOffBlock(private val view: StartView) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Wait until the start screen was shown and preparation is done
        snapshotFlow { StartUp.shown && StartUp.prepDone }.first { it }
        // Both values come from the elapsed-realtime clock, so the difference is milliseconds
        // since process start.
        val shown = SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime()
        Log.i("GallavoStart", "start screen off at $shown ms")
        if (Access.settings.reduceMotion) {
            removeFromParent(view)
        } else {
            view.animate().alpha(0f).setDuration(180).withEndAction { removeFromParent(view) }.start()
        }
    }

    private fun removeFromParent(view: StartView) {
        // Returns without error if the view has no parent ViewGroup.
        val parent = view.parent as? ViewGroup ?: return
        parent.removeView(view)
    }
}
