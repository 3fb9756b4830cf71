/*
 * The Shopping List, from Home's cart button and the Dash hub. An argument-free serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ShoppingRoute
