package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.LocationTree

/** Combines the extra inputs into one Extras snapshot. */
fun buildExtras(
    tree: LocationTree,
    tier: Int,
    containerStock: Map<String, String>,
    trackedCategories: List<String>,
    favorites: Set<String>,
): ItemsViewModel.Extras =
    ItemsViewModel.Extras(tree, tier, containerStock, trackedCategories, favorites)
