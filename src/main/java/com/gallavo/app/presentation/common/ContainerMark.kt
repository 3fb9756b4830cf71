/*
 * Draws a small circular "C" badge for container items, using the container location type's colour
 * for its fill tint, outline and letter.
 */
package com.gallavo.app.presentation.common

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp

import com.gallavo.app.domain.model.LocType

/**
 * The container-type accent, taken from [LocType.Container].
 */
public val ContainerColour: Color = Color(LocType.Container.color)

/**
 * A small "C" badge marking a container item, labelled for screen readers.
 */
@Composable
public fun ContainerMark(modifier: Modifier = Modifier) {
    // The caller's modifier comes first and the fixed 14dp size follows it. Clipping to
    // `CircleShape` before the background cuts the 15% tint into a circle. The border uses the
    // same shape at 70% alpha so the ring lines up with the fill.
    Box(
        modifier = modifier
            .size(14.dp)
            .clip(CircleShape)
            .background(ContainerColour.copy(alpha = 0.15f))
            .border(1.dp, ContainerColour.copy(alpha = 0.7f), CircleShape)
            .semantics { contentDescription = "Container" },
        contentAlignment = Alignment.Center,
    ) {
        // Bold 8f text, centred by the box's `contentAlignment`, fits the letter inside the 14dp
        // circle.
        PvText("C", 8.0f, ContainerColour, fontWeight = FontWeight.Bold)
    }
}
