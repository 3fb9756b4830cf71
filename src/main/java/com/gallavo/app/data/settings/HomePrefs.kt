/*
 * Home and Needs Attention preferences, kept by DisplaySettingsStore as one JSON blob: the order
 * and visibility of the home cards, the greeting's clock, how many Needs Attention rows Home shows
 * and the Needs Attention window, row lines and chart, the Primary Preparedness Goal card's bars,
 * and the screens that show ads (all of them unless Pro turned some off).
 */
package com.gallavo.app.data.settings

import kotlinx.serialization.Serializable

@Serializable
data class HomePrefs(
    /** Home card ids in display order. */
    val cards: List<String> = listOf("prepared2", "drill", "needs"),
    /** Card ids the user has hidden. */
    val homeHidden: Set<String> = emptySet(),
    /** Needs Attention rows on the Home card, 1..20. */
    val attnCount: Int = 5,
    val timeUnderDate: Boolean = false,
    val clock24: Boolean = false,
    /** Days ahead that count as expiring soon on Needs Attention. */
    val attnWindow: Int = 30,
    /** Text lines per Needs Attention row. */
    val attnLines: Int = 2,
    /** The expiry chart's Expired bar counts single items rather than quantities. */
    val chartSingleExpired: Boolean = false,
    /** The expiry chart runs on past a year. */
    val chartFar: Boolean = false,
    /** Category bars on the Primary Preparedness Goal card. */
    val prepCount: Int = 4,
    /** Categories the goal card tracks; empty follows the profile's tracked categories. */
    val prepTrack: List<String> = emptyList(),
    /** Screens that show ads; empty when Pro turned them all off. */
    val adPlaces: List<String> = AD_PLACES,
) {
    fun shows(id: String): Boolean = id !in homeHidden

    companion object {
        /** Every screen that can show an ad. */
        val AD_PLACES = listOf("Home", "Inventory", "Dashboards", "Shopping List")
    }
}
