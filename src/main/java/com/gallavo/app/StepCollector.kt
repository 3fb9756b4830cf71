/*
 * Passes each emitted pair of integers unchanged to the start view.
 */
package com.gallavo.app

import com.gallavo.app.presentation.start.StartView
import kotlinx.coroutines.flow.FlowCollector

class StepCollector(private val view: StartView) : FlowCollector<Pair<Int, Int>> {
    override suspend fun emit(value: Pair<Int, Int>) {
        view.show(value)
    }
}
