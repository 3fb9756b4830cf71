/*
 * The inventory search, opened from the items list. An argument-free serializable singleton, like
 * the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ItemsSearchRoute
