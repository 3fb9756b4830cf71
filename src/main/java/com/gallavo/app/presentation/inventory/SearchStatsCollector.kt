/*
 * Counts one "searches" stat per emitted search term; the term's text is ignored, so empty strings
 * count too.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.stats.UsageStatsRecorder
import kotlinx.coroutines.flow.FlowCollector

internal class SearchStatsCollector(private val stats: UsageStatsRecorder) : FlowCollector<String> {
    override suspend fun emit(value: String) { stats.count("searches") }
}
