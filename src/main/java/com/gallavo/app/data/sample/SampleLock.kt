/*
 * Keeps the sample household as it is: while sample data is loaded, adding items and changing the
 * location layout are off, unless Admin › Testing features is on.
 */
package com.gallavo.app.data.sample

import com.gallavo.app.data.settings.TestFeatures
import javax.inject.Inject
import javax.inject.Singleton
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.first

@Singleton
class SampleLock @Inject constructor(
    mode: SampleMode,
    tests: TestFeatures,
) {
    val locked: Flow<Boolean> = combine(mode.active, tests.enabled) { active, testing -> active && !testing }

    suspend fun isLocked(): Boolean = locked.first()
}
