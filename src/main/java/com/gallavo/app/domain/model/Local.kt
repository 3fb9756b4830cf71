/*
 * Local climate for the dashboards, from Open-Meteo. parsePlaces reads the geocoder's answer and
 * choose picks the place in the given state (or the first); historyRange is the last three full
 * years, parseMonthly averages the archive's daily temperatures per calendar month, and from those
 * seasonsFrom gives each season's mean and frost the months whose mean low is at or below 0 °C.
 * Seasons follow the hemisphere. LocalData is what gets stored.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonArray
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.contentOrNull
import kotlinx.serialization.json.doubleOrNull
import kotlinx.serialization.json.jsonArray
import kotlinx.serialization.json.jsonObject
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime

/** A place the geocoder found. */
data class Place(
    val lat: Double,
    val lon: Double,
    val elev: Double?,
    val timezone: String?,
    val name: String,
    val admin1: String?,
)

/** One calendar month's average daily low, mean and high in °C. */
@Serializable
data class MonthClimate(val month: Int, val min: Double, val mean: Double, val max: Double)

/** The household's local settings and the climate fetched for them. */
@Serializable
data class LocalData(
    val town: String = "",
    val state: String = "",
    val lat: String = "",
    val lon: String = "",
    val elev: String = "",
    val tz: String = "",
    val seasons: Map<String, Double> = emptyMap(),
    val monthly: List<MonthClimate> = emptyList(),
    val frost: List<Int> = emptyList(),
    val fetchedAt: Long? = null,
)

object Local {
    val SEASON_COLOR: Map<String, Long> = mapOf(
        "Summer" to 0xFFE58A3A, "Autumn" to 0xFFC8843C, "Winter" to 0xFF5BA3D0, "Spring" to 0xFF6DB87A,
    )

    private val COUNTRY_CODES = mapOf(
        "Australia" to "AU", "Canada" to "CA", "Denmark" to "DK", "France" to "FR", "Germany" to "DE",
        "Hong Kong" to "HK", "India" to "IN", "Ireland" to "IE", "Italy" to "IT", "Japan" to "JP",
        "Netherlands" to "NL", "New Zealand" to "NZ", "Norway" to "NO", "Poland" to "PL", "Portugal" to "PT",
        "Singapore" to "SG", "South Africa" to "ZA", "Spain" to "ES", "Sweden" to "SE", "Switzerland" to "CH",
        "United Arab Emirates" to "AE", "United Kingdom" to "GB", "United States" to "US",
    )

    private val json = Json { ignoreUnknownKeys = true }

    /** The ISO code of a region name from Regions, or null. */
    fun countryCode(country: String): String? = COUNTRY_CODES[country.trim()]

    fun parsePlaces(body: String): List<Place> {
        val results = (json.parseToJsonElement(body).jsonObject["results"] as? JsonArray).orEmpty()
        return results.mapNotNull { el ->
            val o = el as? JsonObject ?: return@mapNotNull null
            fun num(k: String) = (o[k] as? JsonPrimitive)?.doubleOrNull
            fun str(k: String) = (o[k] as? JsonPrimitive)?.contentOrNull
            Place(
                lat = num("latitude") ?: return@mapNotNull null,
                lon = num("longitude") ?: return@mapNotNull null,
                elev = num("elevation"),
                timezone = str("timezone"),
                name = str("name") ?: return@mapNotNull null,
                admin1 = str("admin1"),
            )
        }
    }

    /** The first place whose state or region is [state], else the first place. */
    fun choose(places: List<Place>, state: String): Place? =
        places.firstOrNull { state.isNotBlank() && it.admin1.equals(state.trim(), ignoreCase = true) }
            ?: places.firstOrNull()

    /** The last three full calendar years before [today]. */
    fun historyRange(today: LocalDate = LocalDate.now()): Pair<LocalDate, LocalDate> =
        LocalDate.of(today.year - 3, 1, 1) to LocalDate.of(today.year - 1, 12, 31)

    /** The archive's daily temperatures averaged per calendar month; months without data are left out. */
    fun parseMonthly(body: String): List<MonthClimate> {
        val daily = json.parseToJsonElement(body).jsonObject["daily"]!!.jsonObject
        fun col(k: String) = daily[k]!!.jsonArray.map { (it as? JsonPrimitive)?.doubleOrNull }
        val time = daily["time"]!!.jsonArray.map { (it as JsonPrimitive).content }
        val lo = col("temperature_2m_min")
        val mean = col("temperature_2m_mean")
        val hi = col("temperature_2m_max")
        val out = time.indices.groupBy { LocalDate.parse(time[it]).monthValue }.toSortedMap().mapNotNull { (m, idx) ->
            fun avg(c: List<Double?>) = idx.mapNotNull { c.getOrNull(it) }.takeIf { it.isNotEmpty() }?.average()
            val a = avg(lo); val b = avg(mean); val c = avg(hi)
            if (a == null || b == null || c == null) null else MonthClimate(m, round1(a), round1(b), round1(c))
        }
        require(out.isNotEmpty()) { "no temperatures" }
        return out
    }

    private fun round1(v: Double) = Math.round(v * 10) / 10.0

    /** The season of calendar month [month] (1..12). */
    fun season(month: Int, south: Boolean): String {
        val north = when (month) { 12, 1, 2 -> "Winter"; 3, 4, 5 -> "Spring"; 6, 7, 8 -> "Summer"; else -> "Autumn" }
        if (!south) return north
        return when (north) { "Winter" -> "Summer"; "Summer" -> "Winter"; "Spring" -> "Autumn"; else -> "Spring" }
    }

    /** Each season's mean temperature. */
    fun seasonsFrom(monthly: List<MonthClimate>, south: Boolean): Map<String, Double> =
        monthly.groupBy { season(it.month, south) }.mapValues { (_, ms) -> round1(ms.map { it.mean }.average()) }

    /** The months, coldest season first, whose average low is at or below freezing. */
    fun frost(monthly: List<MonthClimate>, south: Boolean): List<Int> =
        monthly.filter { it.min <= 0.0 }.map { it.month }
            .sortedBy { ((it - if (south) 6 else 12) + 12) % 12 }

    /** A time zone's current offset as "UTC+10" or "UTC-3:30". */
    fun utcHours(timezone: String): String {
        val secs = ZonedDateTime.now(ZoneId.of(timezone)).offset.totalSeconds
        val sign = if (secs < 0) "-" else "+"
        val h = kotlin.math.abs(secs) / 3600
        val m = kotlin.math.abs(secs) % 3600 / 60
        return "UTC$sign$h" + if (m != 0) ":%02d".format(m) else ""
    }
}
