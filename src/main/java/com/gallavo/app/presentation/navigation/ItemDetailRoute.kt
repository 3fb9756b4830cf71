/*
 * One item's detail page: the record's id, and whether it opens as the group that record stands
 * for. The fields reach ItemDetailViewModel through its SavedStateHandle under these names.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ItemDetailRoute(val id: String, val grouped: Boolean = false)
