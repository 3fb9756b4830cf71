/*
 * Maps each upstream group view to its list of member ids; the upstream is collected again for
 * every downstream collector.
 */
package com.gallavo.app.presentation.inventory

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class MemberIdsFlow(
    private val upstream: Flow<GroupView?>,
) : Flow<List<String>> {
    override suspend fun collect(collector: FlowCollector<List<String>>) {
        upstream.collect(MemberIdsCollector(collector))
    }
}
