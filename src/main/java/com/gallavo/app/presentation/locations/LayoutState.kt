/*
 * What the layout editor shows: the location tree, the number of live items held in each location
 * (counted in every location above it too) and whether both have loaded.
 */
package com.gallavo.app.presentation.locations

import com.gallavo.app.domain.model.LocationTree

data class LayoutState(
    val tree: LocationTree = LocationTree(emptyList()),
    val counts: Map<String, Int> = emptyMap(),
    val loaded: Boolean = false,
)
