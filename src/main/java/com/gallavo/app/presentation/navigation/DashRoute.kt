/*
 * Serializable object with no state, usable as a destination key in type-safe navigation.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object DashRoute
