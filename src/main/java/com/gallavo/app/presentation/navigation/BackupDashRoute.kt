/*
 * Serializable, property-free object that can act as a type-safe navigation destination key.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object BackupDashRoute
