/*
 * The shared formatter and parser for numbers, money, dates and spans of days. Dates are epoch-day
 * numbers (LocalDate.toEpochDay) shown as "d MMM yyyy"; date-times are epoch milliseconds.
 * Quantities drop a trailing ".0" and keep at most two decimals; exact keeps every digit, for edit
 * fields. The parsers accept what people type: a comma as the decimal mark, thousands
 * separators, a currency sign or code; money comes back in minor units (cents).
 */
package com.gallavo.app.util

import java.math.BigDecimal
import java.math.RoundingMode
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.DateTimeFormatter
import java.util.Currency
import java.util.Locale

object Fmt {
    private val DATE = DateTimeFormatter.ofPattern("d MMM yyyy", Locale.ENGLISH)
    private val THOUSANDS = Regex("-?\\d{1,3}(,\\d{3})+(\\.\\d+)?")
    private val DATE_TIME = DateTimeFormatter.ofPattern("d MMM yyyy, HH:mm", Locale.ENGLISH)

    /** Today as an epoch day in the device's time zone. */
    fun today(): Long = LocalDate.now().toEpochDay()

    /** Days from today to [epochDay]: negative once it has passed, 0 today. */
    fun daysUntil(epochDay: Long): Long = epochDay - today()

    /** An epoch day as "5 Mar 2026". */
    fun date(epochDay: Long): String = LocalDate.ofEpochDay(epochDay).format(DATE)

    /** Epoch milliseconds as "5 Mar 2026, 14:05" in the device's time zone. */
    fun dateTime(ms: Long): String = Instant.ofEpochMilli(ms).atZone(ZoneId.systemDefault()).format(DATE_TIME)

    /** A quantity for display: "3", "1.5", "0.33"; "—" when there is none. */
    fun qty(q: Double?): String {
        if (q == null || q.isNaN()) return "—"
        return plain(BigDecimal.valueOf(q).setScale(2, RoundingMode.HALF_UP))
    }

    /** Every digit of [q] for an edit field ("0.125", "2"); "" when there is none. */
    fun exact(q: Double?): String = if (q == null || q.isNaN()) "" else plain(BigDecimal.valueOf(q))

    private fun plain(b: BigDecimal): String =
        b.stripTrailingZeros().toPlainString().let { if (it == "-0") "0" else it }

    /**
     * A typed number, or null when the text holds none. "1,5" reads as 1.5, while "1,200" and
     * "1,234.5" read as 1200 and 1234.5 (commas before groups of three); spaces are ignored.
     */
    fun parseNumber(text: String?): Double? {
        var s = text?.filterNot { it.isWhitespace() || it == '\u00A0' }?.ifEmpty { null } ?: return null
        s = if ('.' in s && ',' in s || THOUSANDS.matches(s)) s.replace(",", "") else s.replace(',', '.')
        return s.toDoubleOrNull()?.takeIf { it.isFinite() }
    }

    /** Money in minor units as text: 1250 in "AUD" gives "A$12.50"; no currency shows the bare amount. */
    fun money(minor: Long, currency: String?): String {
        val cur = currency?.let { runCatching { Currency.getInstance(it.trim().uppercase()) }.getOrNull() }
        val digits = cur?.defaultFractionDigits?.coerceAtLeast(0) ?: 2
        val amount = BigDecimal.valueOf(minor, 2).setScale(digits, RoundingMode.HALF_UP)
        val text = String.format(Locale.ENGLISH, "%,.${digits}f", amount)
        return (cur?.getSymbol(Locale.ENGLISH) ?: "") + text
    }

    /**
     * Typed money ("$12.50", "12,50 €", "AUD 7") in minor units, or null when no number can be
     * read or it is negative.
     */
    fun parseMoney(text: String?): Long? {
        val s = text?.filter { it.isDigit() || it == '.' || it == ',' || it == '-' } ?: return null
        val v = parseNumber(s) ?: return null
        if (v < 0) return null
        return BigDecimal.valueOf(v).movePointRight(2).setScale(0, RoundingMode.HALF_UP).toLong()
    }

    /**
     * A number of days in words, kept exact: "1 day", "10 days", "3 weeks", "2 months",
     * "1 year". Weeks, months (30 days) and years (365 days) are used only when they divide it.
     */
    fun span(days: Long): String {
        val n = kotlin.math.abs(days)
        fun p(k: Long, unit: String) = "$k $unit${if (k == 1L) "" else "s"}"
        return when {
            n < 14 -> p(n, "day")
            n % 365 == 0L -> p(n / 365, "year")
            n % 30 == 0L -> p(n / 30, "month")
            n % 7 == 0L && n < 70 -> p(n / 7, "week")
            else -> p(n, "day")
        }
    }
}
