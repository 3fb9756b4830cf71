/*
 * Declares a serializable singleton with no arguments that can identify a navigation graph or
 * destination.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object DashGraph
