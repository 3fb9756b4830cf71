/*
 * Label printing, opened from the Locations tab (nothing chosen) or from a location's QR popup
 * (that location chosen and previewed).
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
data class LabelPrintRoute(val preselect: String? = null)
