/*
 * A serializable singleton with no fields, so this route carries no arguments.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable object WaterUsageRoute
