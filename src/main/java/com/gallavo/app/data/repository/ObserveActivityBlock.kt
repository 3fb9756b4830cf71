/*
 * Indexes items and locations by id and passes them with the raw log to ActivityFeed.build, which
 * returns the activity events.
 */
package com.gallavo.app.data.repository

import com.gallavo.app.data.database.entity.ActivityLogEntity
import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity
import com.gallavo.app.domain.model.ActEvent
import com.gallavo.app.domain.model.ActivityFeed

internal class ObserveActivityBlock {
    suspend operator fun invoke(
        log: List<ActivityLogEntity>,
        items: List<ItemEntity>,
        locs: List<LocationEntity>,
    ): List<ActEvent> {
        // With duplicate ids, associateBy keeps the last element.
        val itemIndex = items.associateBy { it.id }
        val locIndex = locs.associateBy { it.id }
        return ActivityFeed.build(log, itemIndex, locIndex)
    }
}
