/*
 * Holds one immutable snapshot of the attention screen's data; every field defaults to empty and
 * loaded starts false until real data is supplied.
 */
package com.gallavo.app.presentation.attention

import com.gallavo.app.data.database.entity.ItemEntity
import com.gallavo.app.data.repository.ShoppingItemEntity
import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.model.AttnRow
import com.gallavo.app.domain.model.AttnType
import com.gallavo.app.domain.model.LocationTree
import com.gallavo.app.domain.model.NeedsAttention

data class AttnState(
    val loaded: Boolean = false,
    val sections: Map<AttnType, List<AttnRow>> = emptyMap(),
    val chart: List<NeedsAttention.Bucket> = emptyList(),
    val prefs: HomePrefs = HomePrefs(),
    /** All locations/spaces. */
    val tree: LocationTree = LocationTree(emptyList()),
    /** Lookup of items by id. */
    val items: Map<String, ItemEntity> = emptyMap(),
    val shopping: List<ShoppingItemEntity> = emptyList(),
) {
    /**
     * Counts rows across all attention types, giving 0 for an empty map, and is recomputed on each
     * read rather than stored.
     */
    val total: Int get() = sections.values.sumOf { it.size }
}
