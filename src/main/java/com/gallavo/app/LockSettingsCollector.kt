/*
 * Applies each lock-settings update to the activity window, setting the secure flag when
 * screenshots are to be prevented and clearing it otherwise.
 */
package com.gallavo.app

import com.gallavo.app.data.security.LockSettings
import kotlinx.coroutines.flow.FlowCollector

class LockSettingsCollector(private val activity: MainActivity) : FlowCollector<LockSettings> {
    override suspend fun emit(value: LockSettings) {
        // 8192 is WindowManager.LayoutParams.FLAG_SECURE
        if (value.preventScreenshots) activity.window.setFlags(8192, 8192)
        else activity.window.clearFlags(8192)
    }
}
