/*
 * The Food dashboard. An argument-free serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object FoodDashRoute
