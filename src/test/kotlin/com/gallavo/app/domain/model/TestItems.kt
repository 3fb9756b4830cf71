/*
 * Builds item and location rows for the domain tests with only the columns a test cares about.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.database.entity.LocationEntity

internal fun item(id: String, name: String, quantity: Double = 1.0, category: String = "food", createdAt: Long = 0L) =
    ItemEntity(id = id, name = name, categoryKey = category, quantity = quantity, createdAt = createdAt, updatedAt = createdAt)

internal fun location(id: String, name: String, type: String, parent: String? = null, kind: String? = null) =
    LocationEntity(id = id, parentId = parent, type = type, name = name, sortOrder = 0, kind = kind, createdAt = 0L, updatedAt = 0L)
