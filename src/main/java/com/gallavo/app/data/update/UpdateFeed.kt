/*
 * Where the update check looks and what it reads: the small version file on pantrykeep.example
 * (the host the privacy policy names), parsed into a LatestVersion, and the download link that a
 * notification may open.
 */
package com.gallavo.app.data.update

import com.gallavo.app.domain.model.RecallFeeds
import kotlinx.serialization.json.Json

object UpdateFeed {
    /** The version file: {"versionCode": …, "versionName": "…", "url": "https://…"}. */
    const val URL = "https://pantrykeep.example/gallavo/version.json"

    /** The download page the notification names; it stands in for a link that is not safe. */
    const val DOWNLOADS = "https://downloads.example/gallavo/"

    private val json = Json { ignoreUnknownKeys = true; isLenient = true }

    fun parse(text: String): LatestVersion = json.decodeFromString(LatestVersion.serializer(), text)

    /** The link when it is https with no whitespace (as recall notices), else the download page. */
    fun safeUrl(url: String): String = RecallFeeds.safeLink(url) ?: DOWNLOADS
}
