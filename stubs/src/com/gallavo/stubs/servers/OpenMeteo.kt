/*
 * Stand-ins for Open-Meteo's geocoding (geocoding-api.open-meteo.com/v1/search: name, count,
 * countryCode) and historical weather (archive-api.open-meteo.com/v1/archive: latitude,
 * longitude, start_date, end_date, daily temperatures, timezone) servers, which
 * data/settings/LocalStoreFetchCoroutine calls. The geocoder finds places in
 * stubs/servers/towns.csv; the archive computes each day's temperatures from the latitude,
 * the season and the elevation of the nearest town, with a steady day-to-day scatter, so one
 * request always gets the same answer. Both answer in Open-Meteo's JSON shapes.
 */
package com.gallavo.stubs.servers

import kotlinx.serialization.json.JsonNull
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.add
import kotlinx.serialization.json.addJsonObject
import kotlinx.serialization.json.buildJsonObject
import kotlinx.serialization.json.put
import kotlinx.serialization.json.putJsonArray
import kotlinx.serialization.json.putJsonObject
import java.io.File
import java.text.Normalizer
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.format.TextStyle
import java.util.Locale
import java.util.SplittableRandom
import kotlin.math.PI
import kotlin.math.abs
import kotlin.math.cos
import kotlin.math.round

/**
 * Two handlers share towns.csv, which is read again on each call. search keeps towns from the
 * asked country whose plain name matches the query, puts exact names before prefix matches, and
 * ranks the rest by population. archive checks its parameters and finds the nearest town within 2
 * summed degrees, which gives the elevation and the "auto" zone. It then fills one array per
 * requested variable by calling temperature() for each day, or null after the archive's end.
 */
object OpenMeteo {
    private class Town(row: List<String>) {
        val name = row[0]
        val admin1 = row[1]
        val country = row[2]
        val countryCode = row[3]
        val lat = row[4].toDouble()
        val lon = row[5].toDouble()
        val elevation = row[6].toDouble()
        val timezone = row[7]
        val population = row[8].toLong()
    }

    private fun towns(): List<Town> =
        File(StandIns.dir, "towns.csv").readLines().drop(1).filter { it.isNotBlank() }.map { Town(it.split(',')) }

    private fun error(reason: String) =
        Response.json(400, buildJsonObject { put("error", true); put("reason", reason) }.toString())

    private fun plain(s: String) =
        Normalizer.normalize(s, Normalizer.Form.NFD).replace(Regex("\\p{M}"), "").lowercase().trim()

    // ─── geocoding ───────────────────────────────────────────────────────────

    fun search(request: Request): Response {
        val name = request.query["name"] ?: return error("Parameter 'name' is missing")
        val count = (request.query["count"]?.toIntOrNull() ?: 10).coerceIn(1, 100)
        val country = request.query["countryCode"]?.uppercase()
        val q = plain(name)
        // Like Open-Meteo: one letter finds nothing, two only whole names, more match the start.
        val found = towns().withIndex()
            .filter { (_, t) -> country == null || t.countryCode == country }
            .filter { (_, t) -> q.length >= 2 && (plain(t.name) == q || (q.length >= 3 && plain(t.name).startsWith(q))) }
            .sortedWith(compareBy<IndexedValue<Town>> { plain(it.value.name) != q }.thenByDescending { it.value.population })
            .take(count)
        return Response.json(200, buildJsonObject {
            if (found.isNotEmpty()) putJsonArray("results") {
                found.forEach { (i, t) ->
                    addJsonObject {
                        put("id", 9_000_000 + i)
                        put("name", t.name)
                        put("latitude", t.lat)
                        put("longitude", t.lon)
                        put("elevation", t.elevation)
                        // Every result here has the fixed feature code PPL and a fixed
                        // generationtime_ms, where Open-Meteo reports each place's own feature
                        // code and the time it took.
                        put("feature_code", "PPL")
                        put("country_code", t.countryCode)
                        put("timezone", t.timezone)
                        put("population", t.population)
                        put("country", t.country)
                        put("admin1", t.admin1)
                    }
                }
            }
            put("generationtime_ms", 0.2)
        }.toString())
    }

    // ─── historical daily temperatures ───────────────────────────────────────

    private val VARIABLES = listOf("temperature_2m_max", "temperature_2m_min", "temperature_2m_mean")
    private val FIRST_DAY = LocalDate.of(1940, 1, 1)

    fun archive(request: Request): Response {
        val q = request.query
        val lat = q["latitude"]?.toDoubleOrNull()?.takeIf { it in -90.0..90.0 }
            ?: return error("Latitude must be in range of -90 to 90°. Given: ${q["latitude"]}.")
        val lon = q["longitude"]?.toDoubleOrNull()?.takeIf { it in -180.0..180.0 }
            ?: return error("Longitude must be in range of -180 to 180°. Given: ${q["longitude"]}.")
        val start = q["start_date"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: return error("Parameter 'start_date' is missing or not a date yyyy-mm-dd")
        val end = q["end_date"]?.let { runCatching { LocalDate.parse(it) }.getOrNull() }
            ?: return error("Parameter 'end_date' is missing or not a date yyyy-mm-dd")
        // The archive ends a few days before today; later days come back as null.
        val last = LocalDate.now().minusDays(5)
        if (end < start) return error("End-date must be larger or equals than start-date")
        if (start < FIRST_DAY) return error("Parameter 'start_date' is out of allowed range from $FIRST_DAY")
        val daily = q["daily"].orEmpty().split(',').filter { it.isNotEmpty() }
        daily.firstOrNull { it !in VARIABLES }
            ?.let { return error("Cannot initialize WeatherVariable from invalid String value $it for key daily") }
        val near = towns().minByOrNull { abs(it.lat - lat) + abs(it.lon - lon) }
            ?.takeIf { abs(it.lat - lat) + abs(it.lon - lon) < 2.0 }
        val zone = when (val tz = q["timezone"] ?: "GMT") {
            "auto" -> ZoneId.of(near?.timezone ?: "GMT")
            else -> runCatching { ZoneId.of(tz) }.getOrNull() ?: return error("Invalid timezone $tz")
        }
        val elevation = near?.elevation ?: 0.0
        val days = generateSequence(start) { it.plusDays(1) }.takeWhile { it <= end }.toList()
        return Response.json(200, buildJsonObject {
            put("latitude", lat)
            put("longitude", lon)
            put("generationtime_ms", 0.4)
            put("utc_offset_seconds", zone.rules.getOffset(Instant.now()).totalSeconds)
            put("timezone", zone.id)
            put("timezone_abbreviation", zone.getDisplayName(TextStyle.SHORT, Locale.ENGLISH))
            put("elevation", elevation)
            putJsonObject("daily_units") {
                put("time", "iso8601")
                daily.forEach { put(it, "°C") }
            }
            putJsonObject("daily") {
                putJsonArray("time") { days.forEach { add(it.toString()) } }
                daily.forEach { v ->
                    putJsonArray(v) {
                        days.forEach { d ->
                            add(if (d > last) JsonNull else JsonPrimitive(temperature(v, d, lat, lon, elevation)))
                        }
                    }
                }
            }
        }.toString())
    }

    /**
     * A plain climate: a yearly mean falling with latitude and height, a seasonal swing growing
     * with latitude (coldest in mid-January north of the equator, mid-July south of it), and a
     * scatter of a few degrees that is the same for the same day and place.
     */
    private fun temperature(variable: String, day: LocalDate, lat: Double, lon: Double, elevation: Double): Double {
        // Unlike Open-Meteo's archive, which serves recorded weather, these values are made up. At
        // latitude 50 and elevation 100, yearly is 28 − 15 − 0.4 = 12.6. On 15 January the cosine
        // is 1, so the swing is 6 and the north's mean is 6.6 before a scatter of ±3.
        val yearly = 28 - 0.006 * lat * lat - 0.004 * elevation
        val swing = 0.12 * abs(lat) * cos(2 * PI * (day.dayOfYear - 15) / 365.25)
        val random = SplittableRandom(day.toEpochDay() * 1_000_003 + round(lat * 100).toLong() * 36_001 + round(lon * 100).toLong())
        val mean = yearly + (if (lat < 0) swing else -swing) + 3 * (random.nextDouble() * 2 - 1)
        val halfRange = 4 + 1.5 * (random.nextDouble() * 2 - 1)
        val t = when (variable) {
            "temperature_2m_max" -> mean + halfRange
            "temperature_2m_min" -> mean - halfRange
            else -> mean
        }
        return round(t * 10) / 10
    }
}
