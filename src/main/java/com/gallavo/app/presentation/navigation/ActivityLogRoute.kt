/*
 * Defines an argument-free serializable singleton that can serve as a type-safe navigation
 * destination.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ActivityLogRoute
