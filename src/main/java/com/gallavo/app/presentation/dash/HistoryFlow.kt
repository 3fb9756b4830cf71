/*
 * Exposes each profile's "history" check as a cold boolean flow, where every collect starts a new
 * upstream collection.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HistoryFlow(private val upstream: Flow<AppProfile>) : Flow<Boolean> {
  override suspend fun collect(collector: FlowCollector<Boolean>) {
    upstream.collect(HistoryFlowCollector(collector))
  }
}
