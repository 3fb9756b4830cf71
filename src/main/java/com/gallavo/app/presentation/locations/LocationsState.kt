/*
 * What the Locations tab shows: the location tree, the live item counts per location (each item
 * counted in its location and every one above it) and the located items grouped by location id;
 * and what a scanned location code turned out to be.
 */
package com.gallavo.app.presentation.locations

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.LocationTree

data class LocationsState(
    val tree: LocationTree = LocationTree(emptyList()),
    val counts: Map<String, Int> = emptyMap(),
    val byLoc: Map<String, List<ItemEntity>> = emptyMap(),
)

/** A scanned location code: a live location, a deleted one (by name), or a code no location has. */
sealed interface ScanResult {
    data class Found(val id: String) : ScanResult
    data class Deleted(val name: String) : ScanResult
    data class Unknown(val code: String) : ScanResult
}
