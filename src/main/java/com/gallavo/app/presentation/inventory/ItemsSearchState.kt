/*
 * Turns one combined snapshot of inventory data and user preferences into a SearchState by
 * filtering items against the query, choosing a usable sort key and grouping the hits into rows.
 */
package com.gallavo.app.presentation.inventory

import com.gallavo.app.domain.model.DisplaySettings
import com.gallavo.app.domain.model.InvSort
import com.gallavo.app.domain.model.InventorySearch
import com.gallavo.app.domain.model.InventoryView
import com.gallavo.app.domain.model.SearchOptions

// Build the search state for one snapshot of (raw items, tree, tier, container ids) plus the query, options,
// display settings and sort preference. Options the tier doesn't allow are switched off for matching, and sort
// falls back to Name when the chosen key isn't enabled for this grouping.
internal fun buildSearchState(
    quad: ItemsSearchViewModel.Quad,
    query: String,
    options: SearchOptions,
    display: DisplaySettings,
    sortPref: Pair<InvSort, Boolean>,
): SearchState {
    val (data, tree, tier, containers) = quad
    val (sort, mode) = sortPref
    // Only the matching copy is clamped, so a tier 2 user with includeLoaned on still has loaned
    // items left out.
    val opts = options.copy(
        includeDonation = options.includeDonation && tier >= 2,
        includeLoaned = options.includeLoaned && tier >= 3,
    )
    // Simple (tier 1) is limited to the SEARCH_SIMPLE keys; other tiers may sort by any key.
    val eff = if (tier != 1 || sort in InvSort.SEARCH_SIMPLE) sort else InvSort.Name
    // A blank query yields no hits, so the rows start empty rather than listing everything; an
    // item must pass the inclusion filter before its text and location names are matched.
    val hits =
        if (query.isBlank()) emptyList()
        else
            data.filter { item ->
                InventorySearch.included(item, opts) &&
                    InventorySearch.matches(
                        item,
                        query,
                        opts,
                        tree.names(item.locationId),
                        item.donation,
                    )
            }
    // The grouping check runs after the tier check, so either fallback ends at Name.
    val appliedSort = if (eff.enabledFor(display.grouping)) eff else InvSort.Name
    val rows = InventoryView.rows(hits, display.grouping, appliedSort, mode, display.alphabetFirst)
    // The unclamped options are stored, keeping the user's toggles as set while opts governs
    // matching.
    return SearchState(query, options, display, appliedSort, mode, rows, tree, tier, containers)
}
