/*
 * Emits one Boolean per upstream profile, in order, without skipping repeated values.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

// Maps each profile to whether it tracks the "modules" extra.
fun Flow<AppProfile>.ModulesFlow(): Flow<Boolean> = flow {
    // Upstream is collected lazily, once per collector.
    collect { profile ->
        emit(profile.trackedExtras().contains("modules"))
    }
}
