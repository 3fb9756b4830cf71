/*
 * Entries of the static core field catalogue: a field with the tier it first shows at and an
 * optional note, and a titled section of them.
 */
package com.gallavo.app.domain.model

data class CoreField(val label: String, val tier: Int, val note: String? = null)

data class CoreFieldGroup(val emoji: String, val title: String, val fields: List<CoreField>)
