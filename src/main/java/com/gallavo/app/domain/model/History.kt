/*
 * The preparedness history: one figure of days of supply per date. daily turns the stored
 * snapshots into one entry per day from the first snapshot to today, a day without a snapshot
 * carrying the last known figure; tracked says how many days that covers.
 */
package com.gallavo.app.domain.model

import java.time.LocalDate

object History {
    data class Day(val date: LocalDate, val days: Int)

    fun daily(snapshots: List<Day>, today: LocalDate): List<Day> {
        if (snapshots.isEmpty()) return emptyList()
        // The last snapshot of a date stands for that date.
        val byDate = snapshots.associateBy { it.date }.toSortedMap()
        val out = mutableListOf<Day>()
        var date = byDate.firstKey()
        var days = byDate.getValue(date).days
        while (!date.isAfter(today)) {
            days = byDate[date]?.days ?: days
            out += Day(date, days)
            date = date.plusDays(1)
        }
        return out
    }

    fun tracked(daily: List<Day>): String = "${daily.size} day${if (daily.size == 1) "" else "s"} tracked"
}
