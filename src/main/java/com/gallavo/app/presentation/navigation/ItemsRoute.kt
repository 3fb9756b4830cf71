/*
 * The inventory list, the second tab. An argument-free serializable singleton, like the other
 * routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ItemsRoute
