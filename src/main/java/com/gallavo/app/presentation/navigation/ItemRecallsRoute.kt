/*
 * Item Recalls, the recall notices that match stored items, which a recall notification opens. An
 * argument-free serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object ItemRecallsRoute
