/*
 * Builds expiry spread records for a group's members, measured against a chosen target item.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.ExpirySpread

/**
 * A null target returns an empty list without consulting ExpirySpread.
 */
internal suspend fun spreadRecords(
    members: List<ItemEntity>,
    spreadTarget: ItemEntity?,
): List<ItemEntity> =
    spreadTarget?.let { ExpirySpread.recordsFor(it, members) } ?: emptyList()
