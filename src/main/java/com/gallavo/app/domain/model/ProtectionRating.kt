/*
 * A protection rating with its three levels, worst to best. The stored value under key is the
 * 1-based level.
 */
package com.gallavo.app.domain.model

data class ProtectionRating(val label: String, val levels: List<String>) {
    val key: String get() = "prot_" + Categories.keyOf(label)
}
