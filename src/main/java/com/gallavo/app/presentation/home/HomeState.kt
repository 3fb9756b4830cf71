/*
 * The Home screen's state: the home prefs, the greeting's first name and household name, and the
 * Needs Attention card's rows (as many as prefs.attnCount allows) with the count of every row.
 * loaded turns true once the profile and prefs are read; attnReady once the items are checked.
 */
package com.gallavo.app.presentation.home

import com.gallavo.app.data.settings.HomePrefs
import com.gallavo.app.domain.model.AttnType

data class HomeState(
    val loaded: Boolean = false,
    val prefs: HomePrefs = HomePrefs(),
    val firstName: String = "",
    val household: String = "",
    val total: Int = 0,
    val attnReady: Boolean = false,
    val rows: List<HomeRow> = emptyList(),
)

/** One Needs Attention row on Home: its section, the name and the badge on the right. */
data class HomeRow(val type: AttnType, val name: String, val homeBadge: String)

/** The colour of a section's chip on Home. */
val AttnType.homeChip: Long get() = colour
