/*
 * Serializable singleton with no properties, so navigating to this destination carries no
 * arguments.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object AdminEmojiRoute
