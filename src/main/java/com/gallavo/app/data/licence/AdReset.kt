/*
 * Ads come back on everywhere when a licence stops giving Pro (refunded, not verified in time, or
 * a subscription not renewed). watch follows the confirmed licence plan and remembers, in a small
 * preferences file, whether the last plan was Pro, so a plan that dropped to Free while the app
 * was closed is caught at the next start as well.
 */
package com.gallavo.app.data.licence

import android.content.Context
import com.gallavo.app.data.settings.DisplaySettingsStore
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.licence.Plan
import kotlinx.coroutines.flow.Flow

object AdReset {
    suspend fun watch(context: Context, plan: Flow<Plan>, display: DisplaySettingsStore) {
        val prefs = context.getSharedPreferences("ad_reset", Context.MODE_PRIVATE)
        plan.collect { p ->
            if (prefs.getBoolean("pro", false) && !p.isPro) display.updateHome { it.copy(adPlaces = HomePrefs.AD_PLACES) }
            prefs.edit().putBoolean("pro", p.isPro).apply()
        }
    }
}
