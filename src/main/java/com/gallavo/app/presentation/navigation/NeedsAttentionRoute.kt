/*
 * Needs Attention: what needs action (expired, expiring, low stock, recalls, ...), which the Home
 * card opens. An argument-free serializable singleton, like the other routes.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object NeedsAttentionRoute
