/*
 * For every profile received, forwards whether its tracked extras include the "recalls" entry to
 * the wrapped collector.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.domain.model.AppProfile
import kotlinx.coroutines.flow.FlowCollector

class RecallsFlowCollector(private val downstream: FlowCollector<Boolean>) : FlowCollector<AppProfile> {
  override suspend fun emit(value: AppProfile) {
    downstream.emit(value.trackedExtras().contains("recalls"))
  }
}
