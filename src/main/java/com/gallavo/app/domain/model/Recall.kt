/*
 * A recall notice as the feeds give it: the authority's id and name, the products named
 * (headline), the recalling company, the date (epoch day), the reason, a severity of High, Medium
 * or Low, the batch, date and pack text (details), the barcodes found in it and a safe https
 * link. Kept as JSON between checks.
 */
package com.gallavo.app.domain.model

import kotlinx.serialization.Serializable

@Serializable
data class Recall(
    val id: String,
    val source: String,
    val headline: String,
    val company: String?,
    val date: Long?,
    val reason: String,
    val severity: String,
    val details: String,
    val codes: List<String>,
    val link: String? = null,
)

/** A recall with the live items it covers; preciseAll is true once one of them matched by code, batch or date. */
@Serializable
data class RecallMatch(val recall: Recall, val itemIds: List<String>, val preciseAll: Boolean)
