/*
 * Declares a stateless serializable object that can key a destination in a type-safe navigation
 * graph.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object AdminPinRoute
