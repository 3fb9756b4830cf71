/*
 * The newest version the update feed offers: its version code (compared with BuildConfig's), the
 * name shown to the user and the page to download it from.
 */
package com.gallavo.app.data.update

import kotlinx.serialization.Serializable

@Serializable
data class LatestVersion(
    val versionCode: Int,
    val versionName: String,
    val url: String = UpdateFeed.DOWNLOADS,
)
