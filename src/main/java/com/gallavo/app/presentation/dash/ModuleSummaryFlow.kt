/*
 * Rebuilds the whole label from each emitted list, so every list change yields a fresh string.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.data.repository.ModuleEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Summary label for the Dash tile: number of modules and how many
// of them are active.
fun Flow<List<ModuleEntity>>.ModuleSummaryFlow(): Flow<String> = flow {
    collect { list ->
        val total = list.size
        // Only a count of exactly one takes the singular; zero gives "0 modules · 0 active".
        val noun = if (total == 1) "" else "s"
        val active = list.count { it.active }
        emit("$total module$noun · $active active")
    }
}
