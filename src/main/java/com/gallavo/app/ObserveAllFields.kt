/*
 * Waits for the first all-fields emission from the repository and discards it; runCatching
 * swallows failures of the lookup, the cast and first().
 */
package com.gallavo.app

import com.gallavo.app.data.repository.ItemRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first

internal suspend fun CoroutineScope.observeAllFields(activity: MainActivity) { runCatching { val repo = activity.repoLazy.get() as ItemRepository; repo.observeAllFields().first() } }
