/*
 * Turns a profile stream into a Boolean stream with one value per profile.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

/**
 * Maps each profile to whether it tracks the "fieldhelper" extra.
 */
@Suppress("FunctionNaming")
fun Flow<AppProfile>.FieldHelperFlow(): Flow<Boolean> = flow {
    // Upstream runs only once the result is collected.
    collect {
        emit(it.trackedExtras().contains("fieldhelper"))
    }
}
