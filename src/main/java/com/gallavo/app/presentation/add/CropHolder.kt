/*
 * Mutable holder for a crop rectangle in unit coordinates.
 */
package com.gallavo.app.presentation.add

import androidx.compose.ui.geometry.Rect

/** Holds the selected crop rect; starts as the full unit rect (0, 0, 1, 1). */
class CropHolder {
    var r: Rect = Rect(0f, 0f, 1f, 1f)
}
