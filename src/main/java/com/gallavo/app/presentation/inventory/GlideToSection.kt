/*
 * Scrolls with glideTo to a section's recorded offset.
 */
package com.gallavo.app.presentation.inventory

import androidx.compose.foundation.ScrollState
import androidx.compose.runtime.snapshots.SnapshotStateMap
import com.gallavo.app.presentation.common.glideTo

internal suspend fun glideToSection(scroll: ScrollState, section: Section, sectionY: SnapshotStateMap<Section, Int>) {
    // Bottom always uses the scroll maximum; a section with no recorded offset goes to 0.
    val y = if (section == Section.Bottom) scroll.maxValue
            else sectionY[section] ?: 0
    glideTo(scroll, y)
}

/** The parts of the item detail page a quick action can scroll to; Bottom is the page's end. */
enum class Section { Stock, Details, History, Bottom }
