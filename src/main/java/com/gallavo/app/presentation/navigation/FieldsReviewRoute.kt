/*
 * Declares a stateless serializable object that can serve as a type-safe navigation destination
 * key.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object FieldsReviewRoute
