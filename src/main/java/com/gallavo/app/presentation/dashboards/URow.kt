/*
 * One row of the Water Usage list: a base use from Supply.BASE_USAGE ([base]) or a custom one
 * ([custom]), with its litres a day for the household and the line under its name.
 */
package com.gallavo.app.presentation.dashboards

import com.gallavo.app.domain.model.CustomUsage
import com.gallavo.app.domain.model.Supply

internal data class URow(
    val id: String,
    val name: String,
    val icon: String,
    val litres: Double,
    val sub: String,
    val base: Supply.Usage? = null,
    val custom: CustomUsage? = null,
)
