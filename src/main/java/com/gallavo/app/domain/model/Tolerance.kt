/*
 * An item's expiry tolerance: how long past its date it is likely still safe to use, stored as an
 * amount and a unit (days, weeks, months or years).
 */
package com.gallavo.app.domain.model

import java.time.LocalDate

object Tolerance {
    /** The epoch day [amount] [unit]s after [date], or null without a positive amount and a known unit. */
    fun until(date: Long, amount: String?, unit: String?): Long? {
        val n = amount?.trim()?.toLongOrNull()?.takeIf { it > 0 } ?: return null
        val d = LocalDate.ofEpochDay(date)
        return when (unit?.trim()?.lowercase()?.removeSuffix("s")) {
            "day" -> d.plusDays(n)
            "week" -> d.plusWeeks(n)
            "month" -> d.plusMonths(n)
            "year" -> d.plusYears(n)
            else -> null
        }?.toEpochDay()
    }
}
