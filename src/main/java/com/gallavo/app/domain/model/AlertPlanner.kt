/*
 * Works out which expiry, rotation and low-stock alerts are pending from item rows, per-item field
 * maps and a day number. `due` rebuilds the current set from scratch by running `dueCollect` once
 * per enabled kind over live items. `plan` subtracts the keys already announced, and `keep`
 * produces the next announced-key set from the old set, the still-due list and the alerts just
 * sent. Callers carry the sent set from one pass to the next, since the planner holds no state of
 * its own.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.data.database.entity.ItemEntity

/**
 * Decides which alerts should fire right now. Pure — device-free tests.
 *
 * Alerts are GROUP-BASED and DEDUPED: all items sharing the same name AND the
 * same expiry / rotation date are one group that produces ONE alert; different
 * boxes of the same product with different dates produce separate alerts.
 * State lives ONLY as a *set of sent group keys*.
 */
object AlertPlanner {

    /**
     * Full announcement-aware pass: everything currently due, minus groups we've
     * already told the user about.
     *
     * [sent] is the current set of already-announced keys.
     */
    fun plan(
        items: List<ItemEntity>,
        fields: Map<String, Map<String, String>>,
        today: Long,
        s: AlertSettings,
        sent: Set<String>
    ): List<DueAlert> = due(items, fields, today, s).filter { it.key !in sent }

    /**
     * The CURRENTLY-DUE set (recomputed from scratch every pass).
     * Groups by (normalized name, date), skipping deleted and empty items.
     */
    fun due(
        items: List<ItemEntity>,
        fields: Map<String, Map<String, String>>,
        today: Long,
        s: AlertSettings
    ): List<DueAlert> {
        // Deleted items and items with zero or negative quantity never produce alerts of either
        // kind.
        val live = items.filter { it.deletedAt == null && it.quantity > 0 }
        val out = mutableListOf<DueAlert>()

        // Expiry groups are appended before rotation groups, but the final sort interleaves them.
        if (s.expiryOn) dueCollect(live, today, out, fields, AlertKind.Expiry, s.expiryWindow) { it.expiryDate }
        if (s.rotationOn) dueCollect(live, today, out, fields, AlertKind.Rotation, s.rotationWindow) { it.rotationDate }

        // Sorting by `daysLeft` puts the most overdue groups first, and name breaks ties.
        return out.sortedWith(compareBy({ it.daysLeft }, { it.name }))
    }

    private fun dueCollect(
        items: List<ItemEntity>, today: Long, out: MutableList<DueAlert>,
        fields: Map<String, Map<String, String>>,
        kind: AlertKind, window: Int, dateOf: (ItemEntity) -> Long?
    ) {
        // Items with no date of the chosen kind drop out. The window test keeps overdue dates too:
        // with today 100 and window 7, dates 107 and 90 pass, while 108 fails.
        items.mapNotNull { item -> dateOf(item)?.let { item to it } }
            .filter { (_, date) -> date - today <= window }
            .groupBy { (item, date) -> item.name.trim().lowercase() to date }
            .forEach { (grouping, members) ->
                val (name, date) = grouping
                // Negative means the date has passed, zero means today.
                val daysLeft = date - today
                // Tolerance: the first non-null "likely safe to use until" among
                // the group's items.
                val tol = if (kind == AlertKind.Expiry) members.firstNotNullOfOrNull { (it, _) ->
                    val f = fields[it.id].orEmpty()
                    // Only expiry groups get a tolerance, taken from the first member whose fields
                    // yield a non-null result.
                    Tolerance.until(date, f["core_tolerance_amount"], f["core_tolerance_unit"])
                } else null
                // The stage is part of the key, so a group moving from soon to due gets a new key
                // and is announced again once.
                val stage = if (daysLeft <= 0) "due" else "soon"   // two stages: due now or coming up
                // The key uses the normalized name, while the shown name is the first member's
                // trimmed name and the quantity is summed over the group.
                out += DueAlert(
                    kind = kind,
                    itemIds = members.map { it.first.id },
                    name = members.first().first.name.trim(),
                    quantity = members.sumOf { it.first.quantity },
                    date = date,
                    daysLeft = daysLeft,
                    toleranceUntil = tol,
                    key = "${kind.name}:$name:$date:$stage"
                )
            }
    }

    /**
     * Low stock for live items, skipping rows whose badge is only "Low". The key
     * carries the current period so the alert can repeat once per window.
     */
    fun lowStock(items: List<ItemEntity>, today: Long, s: AlertSettings): List<DueAlert> {
        if (!s.lowStockOn) return emptyList()
        // Integer division gives a period number. With window 7, days 0–6 are period 0 and days
        // 7–13 are period 1, so the key changes and the alert can repeat. A window of zero or less
        // fixes the period at 0.
        val period = if (s.lowStockWindow > 0) today / s.lowStockWindow else 0L
        // The key also records "out" versus "min", so a drop from below minimum to out of stock
        // yields a new alert.
        return NeedsAttention.lowStock(items.filter { it.deletedAt == null })
            .filter { it.homeBadge != "Low" }
            .map { row ->
                DueAlert(
                    kind = AlertKind.LowStock,
                    itemIds = row.ids, name = row.name, quantity = row.qty,
                    date = today, daysLeft = 0L, toleranceUntil = null,
                    key = "LowStock:${row.name.lowercase()}:${if (row.qty <= 0.0) "out" else "min"}:$period"
                )
            }
    }

    /**
     * Auto-clear + keep, one rule: a sent key clears the moment it drops out of
     * the due set and otherwise persists so the sweep never re-announces it. A
     * ":due" key also keeps its ":soon" twin, and the just-sent keys are added.
     */
    fun keep(sent: Set<String>, stillDue: List<DueAlert>, justSent: List<DueAlert>): Set<String> {
        val dueKeys = stillDue.map { it.key }.toSet()
        // While a group is due, its earlier ":soon" key survives in the sent set instead of being
        // cleared.
        val soonTwins = stillDue.filter { it.key.endsWith(":due") }.map { it.key.removeSuffix(":due") + ":soon" }.toSet()
        // Example: sent {A:soon, B:due}, stillDue [A:due], justSent [A:due] gives {A:soon, A:due}.
        // B is dropped because it is no longer due.
        return sent.filterTo(HashSet()) { it in dueKeys || it in soonTwins } + justSent.map { it.key }
    }
}
