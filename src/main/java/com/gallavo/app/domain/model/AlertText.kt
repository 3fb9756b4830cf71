/*
 * Turns `DueAlert` values into notification text: title, body, compact line, digest title and
 * per-kind group summary. Each branches on kind and on the sign of `daysLeft`: negative is
 * overdue, zero is today and positive is upcoming. Quantities, dates and spans all come from
 * `Fmt`.
 */
package com.gallavo.app.domain.model

import com.gallavo.app.util.Fmt

/**
 * Builds the wording for alerts — pure, so it's unit-testable and identical on
 * every surface. Plain English with real numbers and real dates; the per-item
 * tolerance note rides along whenever one is set.
 */
object AlertText {
    fun title(a: DueAlert) = when (a.kind) {
        // A quantity of zero or less counts as out of stock.
        AlertKind.LowStock -> if (a.quantity <= 0) "Out of stock" else "Below minimum"
        AlertKind.Expiry -> when {
            a.daysLeft < 0 -> "Expired"
            a.daysLeft == 0L -> "Expires today"
            else -> "Expiring soon"
        }
        AlertKind.Rotation -> when {
            // Unlike expiry, rotation uses one title for both overdue and today.
            a.daysLeft <= 0 -> "Rotation due"
            else -> "Rotation coming up"
        }
    }

    fun body(a: DueAlert): String {
        // The count prefix is the formatted quantity followed by "×".
        val count = count(a.quantity)
        // Date shape comes from the shared formatter.
        val on = Fmt.date(a.date)
        val base = when (a.kind) {
            AlertKind.LowStock ->
                if (a.quantity <= 0) "You've run out of ${a.name}."
                else "${a.name} is below its minimum: ${Fmt.qty(a.quantity)} left."
            AlertKind.Expiry -> when {
                a.daysLeft < 0 -> "Your $count ${a.name} expired on $on."
                a.daysLeft == 0L -> "Your $count ${a.name} expires today ($on)."
                else -> "Your $count ${a.name} will expire within ${inDays(a.daysLeft)} ($on)."
            }
            AlertKind.Rotation -> when {
                a.daysLeft <= 0 -> "Time to rotate your $count ${a.name} (rotation date $on)."
                else -> "Your $count ${a.name} is due for rotation within ${inDays(a.daysLeft)} ($on)."
            }
        }
        // Optional note on how long the item is likely still usable.
        val tolNote = a.toleranceUntil?.let { " Likely still safe to use until ${Fmt.date(it)}." }.orEmpty()
        // The tolerance note is added only when `toleranceUntil` is set, which `AlertPlanner` does
        // only for expiry alerts.
        return base + tolNote
    }

    /** "Today: 3 expiring, 2 rotation due, 4 low on stock." (digest) */
    fun digestTitle(alerts: List<DueAlert>): String {
        val e = alerts.count { it.kind == AlertKind.Expiry }
        val r = alerts.count { it.kind == AlertKind.Rotation }
        val l = alerts.count { it.kind == AlertKind.LowStock }
        // Kinds with a zero count are left out. For example, 3 expiry and 2 low-stock alerts give
        // "Today: 3 expiring, 2 low on stock."
        val parts = listOfNotNull(
            e.takeIf { it > 0 }?.let { "$it expiring" },
            r.takeIf { it > 0 }?.let { "$it rotation due" },
            l.takeIf { it > 0 }?.let { "$it low on stock" }
        )
        // With an empty list, the result is "Today: ."
        return "Today: ${parts.joinToString(", ")}."
    }

    /** The per-kind summary line for grouped notifications. */
    fun groupSummary(kind: AlertKind, n: Int, window: Int): String = when (kind) {
        AlertKind.LowStock -> "You have $n items out of stock or below their minimum."
        // The window is turned into words by `AlertSettings.windowLabel`, while the low-stock
        // wording ignores it.
        AlertKind.Expiry -> "You have $n items expiring within ${AlertSettings.windowLabel(window)}."
        AlertKind.Rotation -> "You have $n items due for rotation within ${AlertSettings.windowLabel(window)}."
    }

    /** One compact line per alert. */
    fun line(a: DueAlert): String {
        if (a.kind == AlertKind.LowStock) {
            val amt = if (a.quantity <= 0) "out of stock" else "${Fmt.qty(a.quantity)} left (below min)"
            return "${a.name} · $amt"
        }
        val tag = when {
            // An overdue expiry shows its date, while an overdue rotation just says "rotate now".
            a.daysLeft < 0 -> if (a.kind == AlertKind.Expiry) "expired ${Fmt.date(a.date)}" else "rotate now"
            a.daysLeft == 0L -> if (a.kind == AlertKind.Expiry) "expires today" else "rotate today"
            else -> "${if (a.kind == AlertKind.Expiry) "expires in " else "rotate in "}${inDays(a.daysLeft)}"
        }
        // Only expiry and rotation lines carry the count prefix.
        return "${count(a.quantity)} ${a.name} · $tag"
    }

    /** "3×" — the quantity followed by a multiplication sign. */
    fun count(q: Double) = "${Fmt.qty(q)}×"

    /** Span text via the shared formatter (Fmt.span). */
    private fun inDays(n: Long): String = Fmt.span(n)
}
