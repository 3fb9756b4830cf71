/*
 * Keeps one shared composable lambda on an object, for use as the content of an add-a-site action.
 */
package com.gallavo.app.presentation.locations

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gallavo.app.presentation.common.PvText

/**
 * Both PvText calls use colour 0xFF5AAF7A in bold; the label is set slightly smaller and sits 6 dp
 * to the right of the plus sign.
 */
internal object ComposableSingletonsLayoutEditorScreen {
    // Content of the "add a site" action: a plus sign followed by its label.
    internal var addSiteLabel: @Composable () -> Unit = {
        PvText("+", 13f, Color(0xFF5AAF7A), Modifier, FontWeight.Bold)
        val addSite = "Add a site"
        PvText(addSite, 12.5f, Color(0xFF5AAF7A), Modifier.padding(start = 6.dp), FontWeight.Bold)
    }
}
