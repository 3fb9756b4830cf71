/*
 * The item edit form: one item as the user edits it, nearly every value as the text typed in its
 * field, dates as epoch days, the extra fields as a key-to-text map and the photos as stored refs.
 * It is serializable so that a draft, the saved-state copy and a group's blend (GroupEdit) can
 * carry it as JSON; every property has a default, so ItemForm() is the blank form of a new item.
 * toForm and toEntity (ItemEditViewModel.kt) convert it from and to the stored row.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.data.photos.PhotoRef
import kotlinx.serialization.Serializable

@Serializable
data class ItemForm(
    val categoryKey: String? = null,
    val subcategoryKey: String? = null,
    val typeKey: String? = null,
    val specificTypeKey: String? = null,
    val icon: String = "",
    val name: String = "",
    val useText: String = "",
    val description: String = "",
    val essential: Boolean = false,
    val quantity: String = "",
    val unitsPerPack: String = "",
    val unitLabel: String = "pk",
    val refillable: Boolean = false,
    val refillCapacity: String = "",
    val minUnits: String = "",
    val targetUnits: String = "",
    val maxUnits: String = "",
    val grossWeight: String = "",
    val netWeight: String = "",
    val weightUnit: String = "kg",
    val grossUnit: String = "",
    val expiryDate: Long? = null,
    val rotationDate: Long? = null,
    val opened: Boolean = false,
    val condition: String? = null,
    val brand: String = "",
    val barcode: String = "",
    val serialNumber: String = "",
    val modelNumber: String = "",
    val batchNumber: String = "",
    val manufactureDate: Long? = null,
    val acquisitionMethod: String? = null,
    val acquiredFrom: String = "",
    val purchaseDate: Long? = null,
    val purchasePrice: String = "",
    val replacementCost: String = "",
    val warrantyExpiry: Long? = null,
    val countryOfOrigin: String = "",
    val notes: String = "",
    val labelText: String = "",
    val locationId: String? = null,
    val iconMode: String = "emoji",
    val pictureId: String? = null,
    val donation: Boolean = false,
    val loaned: Boolean = false,
    val loanedTo: String = "",
    val loanedQty: String = "",
    val fields: Map<String, String> = emptyMap(),
    val photos: List<PhotoRef> = emptyList(),
)
