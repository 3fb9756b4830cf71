/*
 * Defines an argument-free serializable singleton that can mark a navigation destination.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ExporterRoute
