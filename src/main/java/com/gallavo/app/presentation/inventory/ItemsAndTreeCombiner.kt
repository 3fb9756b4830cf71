/*
 * Casts four untyped values into an ItemsSearchViewModel.Quad.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.domain.model.LocationTree

// Bundles items, location tree, tier and container ids into a Quad.
class ItemsAndTreeCombiner {
    /**
     * A wrong type throws ClassCastException, and the list and set element types are not checked;
     * tier accepts any Number, so 2.7 becomes 2.
     */
    @Suppress("UNCHECKED_CAST")
    suspend operator fun invoke(
        list: List<Any?>,
        tree: Any?,
        tier: Any?,
        containers: Any?,
    ): Any = ItemsSearchViewModel.Quad(
        list as List<ItemEntity>,
        tree as LocationTree,
        (tier as Number).toInt(),
        containers as Set<String>,
    )
}
