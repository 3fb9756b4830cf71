/*
 * The read-only layout map, opened from the Locations tab. An argument-free serializable singleton.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object LocationsLayoutRoute
