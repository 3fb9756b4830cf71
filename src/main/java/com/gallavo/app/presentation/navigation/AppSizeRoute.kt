/*
 * Defines a serializable singleton route key that passes no data to its destination.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object AppSizeRoute
