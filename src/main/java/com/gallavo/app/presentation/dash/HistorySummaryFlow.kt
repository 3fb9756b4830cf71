/*
 * Turns a flow of stored history-entity lists into snapshot label strings, handing the dash view
 * model to the per-list collector.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.data.repository.PrepHistoryEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class HistorySummaryFlow(private val upstream: Flow<List<PrepHistoryEntity>>, private val model: DashViewModel) : Flow<String> {
  override suspend fun collect(collector: FlowCollector<String>) {
    upstream.collect(HistorySummaryFlowCollector(collector, model))
  }
}
