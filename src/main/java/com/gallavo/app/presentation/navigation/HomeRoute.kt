/*
 * The home dashboard, the first tab and the screen the app opens on once set up. An argument-free
 * serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object HomeRoute
