/*
 * Feeds User Stats: the usage counters and day rows the recorder keeps, live items counted by
 * category, the household's member count, and from the profile whether usage analytics is on
 * (recording) and setup was finished. installDays is the app's age on this phone in days (the
 * install day counts as one), crashes30 the crash reports saved in the last 30 days.
 */
package com.gallavo.app.presentation.settings

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.gallavo.app.data.diagnostics.CrashLog
import com.gallavo.app.data.repository.HouseholdRepository
import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.settings.ProfileStore
import com.gallavo.app.data.stats.UsageSnapshot
import com.gallavo.app.data.stats.UsageStatsRecorder
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.temporal.ChronoUnit
import javax.inject.Inject
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.stateIn

@HiltViewModel
class UserStatsViewModel @Inject constructor(
    @ApplicationContext context: Context,
    stats: UsageStatsRecorder,
    repo: ItemRepository,
    household: HouseholdRepository,
    profiles: ProfileStore,
) : ViewModel() {

    /** What the page shows; cats is live items by category key. */
    data class State(
        val usage: UsageSnapshot,
        val cats: Map<String, Int>,
        val recording: Boolean,
        val members: Int,
        val onboarded: Boolean,
    )

    val state: StateFlow<State?> = combine(stats.snapshot, repo.observeLive(), household.observe(), profiles.profile) { u, items, people, p ->
        State(u, items.groupingBy { it.categoryKey }.eachCount(), p.usageAnalytics, people.size, p.onboarded)
    }.stateIn(viewModelScope, SharingStarted.WhileSubscribed(5_000), null)

    val installDays: Long = runCatching {
        val at = context.packageManager.getPackageInfo(context.packageName, 0).firstInstallTime
        ChronoUnit.DAYS.between(Instant.ofEpochMilli(at).atZone(ZoneId.systemDefault()).toLocalDate(), LocalDate.now()) + 1
    }.getOrDefault(1L)

    val crashes30: Int = System.currentTimeMillis().let { now ->
        CrashLog.reports(context).count { now - it.time <= 30 * 24 * 60 * 60_000L }
    }
}
