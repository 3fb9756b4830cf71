/*
 * Argument-free serializable singleton that marks the importer as a navigation destination.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ImporterRoute
