/*
 * The text recognised on an item photo, kept beside the photo as JSON: the lines as read, in
 * reading order.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class PhotoText(val lines: List<String> = emptyList())
