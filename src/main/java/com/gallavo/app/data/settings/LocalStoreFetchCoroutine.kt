/*
 * Fills in a LocalData entry from the town name by asking the Open-Meteo geocoder for the place
 * and then the archive for its temperature history. invoke runs strictly in order: check the name,
 * geocode through store.get, pick a place with Local.choose, load the range from
 * Local.historyRange, then copy d with coordinates, elevation, timezone, seasons, monthly data and
 * frost. Each early exit returns Fetch.Failed with a message for the user. Success returns
 * Fetch.Done with the new data and a place label. The fields are set once in init and only read
 * after that.
 */
package com.gallavo.app.data.settings

import com.gallavo.app.domain.model.Local
import com.gallavo.app.domain.model.LocalData
import com.gallavo.app.domain.model.Place
import java.net.URLEncoder
import java.time.LocalDate
import java.util.Locale

/**
 * Body of LocalStore.fetch: looks the town up with the Open-Meteo geocoder, then loads
 * its temperature history and fills in the location fields from the results.
 */
internal class `LocalStoreFetchCoroutine`(d: LocalData, country: String, store: LocalStore) {
  private var d: LocalData

  private var country: String

  private var store: LocalStore

  init {
    this.d = d
    this.country = country
    this.store = store
  }
  public fun invoke(): LocalStore.Fetch {
    // Only the text before the first comma is searched, so "Hobart, TAS" becomes "Hobart".
    val rawName: String = this.d.town.substringBefore(delimiter = ',').trim()
    if  (rawName.isEmpty()) return LocalStore.Fetch.Failed("Enter your city, town or suburb first.")
    val cc: String? = Local.countryCode(this.country)
    val enc: String = URLEncoder.encode(rawName, "UTF-8")
    // The country filter is added only when the country name maps to a code; otherwise the search
    // covers all countries.
    val ccParam: String = if  (cc != null)              "&countryCode=${cc}"
                   else ""
    val geoUrl: String = "https://geocoding-api.open-meteo.com/v1/search?name=${enc}&count=10&language=en&format=json${ccParam}"
    // A failed request or an unreadable answer both count as an unreachable service.
    val places: List<Place> = run {
      val placesResult: Result<List<Place>> = kotlin.runCatching<List<Place>>(block = { Local.parsePlaces(this.store.get(geoUrl)) })
      // This return leaves invoke itself, not just the lambda, because getOrElse is inline.
      placesResult.getOrElse(onFailure = { return LocalStore.Fetch.Failed("Couldn't reach Open-Meteo. Check the connection and try again.") })
    }
    val place: Place? = Local.choose(places, this.d.state)
    if  (place == null) return LocalStore.Fetch.Failed("No place called “${rawName}” was found${if  (this@LocalStoreFetchCoroutine.country.isNotBlank())              " in ${this@LocalStoreFetchCoroutine.country}"
                                  else ""}. Check the spelling, or enter values manually.")
    val interval: Pair<LocalDate, LocalDate> = Local.historyRange()
    val archUrl: String = "https://archive-api.open-meteo.com/v1/archive?latitude=${place.lat}&longitude=${place.lon}&start_date=${interval.first}&end_date=${interval.second}&daily=temperature_2m_max,temperature_2m_min,temperature_2m_mean&timezone=auto"
    val monthly = run {
      val monthlyResult = kotlin.runCatching(block = { Local.parseMonthly(this.store.get(archUrl)) })
      // Any failure here, from the request or from parsing, becomes null.
      monthlyResult.getOrNull()
    }
    if  (monthly == null) return LocalStore.Fetch.Failed("Found ${place.name}, but couldn't get its temperature history. Try again later.")
    // The hemisphere flag lets seasons and frost allow for reversed months below the equator.
    val south: Boolean = place.lat < 0.0
    // Locale.ROOT keeps the decimal point a dot, so -42.8821 is stored as "-42.88". A null
    // elevation or timezone keeps the old value.
    val updated: LocalData = this.d.copy(lat = String.format(Locale.ROOT, "%.2f", place.lat), lon = String.format(Locale.ROOT, "%.2f", place.lon),
      elev = place.elev?.let {                          it: Double ->
                      Math.round(it).toString()
                  } ?: this.d.elev,
      tz = place.timezone?.let {                              it: String ->
                      Local.utcHours(it)
                  } ?: this.d.tz, seasons = Local.seasonsFrom(monthly, south), monthly = monthly, frost = Local.frost(
      monthly, south), fetchedAt = System.currentTimeMillis())
    // This label goes back with the data so the caller can show which place matched.
    val where: String = listOf(place.name, place.admin1).joinToString(separator = ", ")
    return LocalStore.Fetch.Done(updated, where)
  }
}
