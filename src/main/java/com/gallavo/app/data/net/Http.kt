/*
 * The one place the app's connections open, so that Offline Mode blocks every one of them: open
 * refuses with an IOException while offline is set, and the calls that fetch a body or test the
 * connection go through it. GallavoApplication keeps offline in step with the profile's Offline
 * Mode.
 */
package com.gallavo.app.data.net

import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL

object Http {
    /** Offline Mode: while set, no connection opens. */
    @Volatile var offline: Boolean = false

    /** The server "Test internet connection" reaches: Open-Meteo's geocoder, which Local Settings uses. */
    const val PING_URL = "https://geocoding-api.open-meteo.com/v1/search?name=London&count=1&format=json"

    /** A connection to [url] with the app's timeouts; throws when Offline Mode is on. */
    fun open(url: String): HttpURLConnection {
        if (offline) throw IOException("Offline Mode is on, so nothing was sent.")
        return (URL(url).openConnection() as HttpURLConnection).apply {
            connectTimeout = 15_000
            readTimeout = 20_000
        }
    }

    /** The body of a GET of [url]; throws on a failed connection or a status outside 2xx. */
    fun get(url: String): String {
        val conn = open(url)
        try {
            val status = conn.responseCode
            if (status !in 200..299) throw IOException("HTTP $status from ${conn.url.host}")
            return conn.inputStream.bufferedReader(Charsets.UTF_8).use { it.readText() }
        } finally {
            conn.disconnect()
        }
    }

    /** What a connection test found: whether the server answered, in how many ms, and a line to show. */
    data class Ping(val ok: Boolean, val ms: Long, val message: String)

    /** Tests the connection through [open], so with Offline Mode on nothing leaves the phone. */
    fun ping(): Ping {
        if (offline) return Ping(false, 0, "Offline Mode is on: nothing left the phone.")
        val start = System.nanoTime()
        return try {
            val conn = open(PING_URL)
            val status = try { conn.responseCode } finally { conn.disconnect() }
            val ms = (System.nanoTime() - start) / 1_000_000
            Ping(true, ms, "Connected: ${URL(PING_URL).host} answered (HTTP $status) in $ms ms.")
        } catch (e: IOException) {
            Ping(false, (System.nanoTime() - start) / 1_000_000, "No connection: ${e.message ?: e.javaClass.simpleName}")
        }
    }
}
