/*
 * A colour chip: the colour's swatch filling the given modifier's size, drawn as a rounded
 * rectangle of [radius] px corners in the colour's ARGB.
 */
package com.gallavo.app.presentation.add

import androidx.compose.foundation.Canvas
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.CornerRadius
import androidx.compose.ui.graphics.Color
import com.gallavo.app.domain.model.ItemExtras

@Composable
fun ColourSwatch(c: ItemExtras.Colour, modifier: Modifier = Modifier, radius: Float = 0f) {
    Canvas(modifier) { drawRoundRect(Color(c.argb.toInt()), cornerRadius = CornerRadius(radius)) }
}
