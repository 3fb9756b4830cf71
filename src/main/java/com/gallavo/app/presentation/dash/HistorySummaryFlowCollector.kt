/*
 * Builds one snapshot label per emitted list: parses entries into days, reduces them to daily
 * history up to today, then emits the summary.
 */
package com.gallavo.app.presentation.dash

import com.gallavo.app.data.repository.PrepHistoryEntity
import com.gallavo.app.domain.model.History
import java.time.LocalDate
import kotlinx.coroutines.flow.FlowCollector

class HistorySummaryFlowCollector(private val downstream: FlowCollector<String>, private val model: DashViewModel) : FlowCollector<List<PrepHistoryEntity>> {
  override suspend fun emit(value: List<PrepHistoryEntity>) {
    // Entries whose date cannot be parsed are skipped
    val hist: List<History.Day> = value.mapNotNull({ r -> kotlin.runCatching({ History.Day(LocalDate.parse(r.date), r.days) }).getOrNull() })
    // Today is read afresh on every emission rather than fixed when the collector is built.
    val daily: List<History.Day> = History.daily(hist, LocalDate.now())
    // Replaces every " tracked" occurrence, not just the first.
    val s = "Snapshots · " + History.tracked(daily).replace(" tracked", " stored")
    downstream.emit(s)
  }
}
