/*
 * Serializable singleton without properties, so routing to it carries no arguments.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
object FieldHelperRoute
