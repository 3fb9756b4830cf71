/*
 * For every incoming profile, emits true to the wrapped collector exactly when its tracked extras
 * contain "history".
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

class HistoryFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<AppProfile> {
  override suspend fun emit(value: AppProfile) {
    downstream.emit(value.trackedExtras().contains("history"))
  }
}
