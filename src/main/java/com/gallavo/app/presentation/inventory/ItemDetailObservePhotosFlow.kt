/*
 * Relays the photo lists for the given id from the view model's repository into a collector,
 * forwarding every emission until the source flow completes.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.photos.PhotoRef
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll

internal class ItemDetailObservePhotosFlow(private val viewModel: ItemDetailViewModel) : suspend (FlowCollector<List<PhotoRef>>, String) -> Unit {
    override suspend fun invoke(flowCollector: FlowCollector<List<PhotoRef>>, value: String) {
        viewModel.repo.observePhotos(value).let {
            flowCollector.emitAll(it)
        }
    }
}
