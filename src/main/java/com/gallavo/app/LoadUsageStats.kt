/*
 * Gets the database, waits for the repository's first live emission, then returns the activity's
 * stats recorder.
 */
package com.gallavo.app

import com.gallavo.app.data.repository.ItemRepository
import com.gallavo.app.data.stats.UsageStatsRecorder
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

/**
 * Any error from first() is swallowed by runCatching, including one from an empty flow.
 */
internal suspend fun CoroutineScope.loadUsageStats(activity: MainActivity): UsageStatsRecorder { activity.database.get(); val repo = activity.repoLazy.get() as ItemRepository; runCatching { repo.observeLive().first() }; return activity.stats }
