/*
 * Serializable object without fields; the generated serializer alone is enough to identify this
 * route.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object AdminRoute
