/*
 * The item edit screen: adding an item (no id; a scanned barcode may come with it), editing the
 * record [id], or editing a group: the records [id]'s inventory row stands for ([group]), or the
 * selected records [ids]. [single] marks a record just split off a group to be edited alone;
 * [resume] opens on the draft the EditDraftStore kept.
 */
package com.gallavo.app.presentation.navigation

import kotlinx.serialization.Serializable

@Serializable
data class ItemEditRoute(
    val id: String? = null,
    val group: Boolean = false,
    val single: Boolean = false,
    val ids: List<String> = emptyList(),
    val barcode: String? = null,
    val resume: Boolean = false,
)
