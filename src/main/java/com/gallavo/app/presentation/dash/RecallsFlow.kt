/*
 * Maps a profile flow to booleans lazily; each collect re-collects the upstream through a fresh
 * wrapping collector.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class RecallsFlow(private val upstream: Flow<AppProfile>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(RecallsFlowCollector(collector))
  }
}
