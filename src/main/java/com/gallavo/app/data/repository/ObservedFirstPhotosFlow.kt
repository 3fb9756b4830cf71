/*
 * Reduces each upstream batch of photo rows to a map from item ID to the ID of that item's first
 * photo, emitted once per batch.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ItemPhotoEntity
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

/**
 * Pro kazdy item vraci ID jeho prvni fotky (mapa itemId -> photoId).
 */
class ObservedFirstPhotosFlow(
    private val upstream: Flow<List<ItemPhotoEntity>>,
) : Flow<Map<String, String>> {
    override suspend fun collect(collector: FlowCollector<Map<String, String>>) {
        upstream.collect { rows ->
            val map = LinkedHashMap<String, String>()
            // groupBy keeps upstream row order within each item, so rows p1 then p2 for item A
            // give A to p1.
            rows.groupBy { it.itemId }.forEach { (itemId, photos) ->
                photos.firstOrNull()?.let { map[itemId] = it.id }
            }
            collector.emit(map)
        }
    }
}
