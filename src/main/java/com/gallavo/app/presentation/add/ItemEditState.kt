/*
 * What the item edit screen shows: the form and the form it started from (dirty while they
 * differ), whether it edits stored records or adds one, the field tier, a product lookup waiting
 * for the user's decision, and a message for the user. A group edit also carries how many records
 * it changes and the keys its members disagree on. EditDraft is what a draft keeps of an edit:
 * both forms, the varying keys, and the photos, documents and link removals not yet saved.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.domain.model.Product
import kotlinx.serialization.Serializable

/** How many of the form's fields show: Basic, then Intermediate, then every field. */
enum class FieldTier { Basic, Intermediate, Advanced }

/** A product found for the form's barcode, waiting for the user to take its details and photos. */
data class FetchDecide(val product: Product)

/** What a save came to. */
sealed interface EditEvent {
    /** Saved: the ids written, and the text to show. */
    data class Saved(val ids: List<String>, val text: String) : EditEvent
    /** Not saved, and why. */
    data class Refused(val text: String) : EditEvent
}

data class ItemEditState(
    val form: ItemForm = ItemForm(),
    val original: ItemForm = ItemForm(),
    val loaded: Boolean = false,
    val dirty: Boolean = false,
    val isEdit: Boolean = false,
    val fieldTier: FieldTier = FieldTier.Advanced,
    val fetchDecide: FetchDecide? = null,
    val message: String? = null,
    /** Records a group edit changes; 1 otherwise. */
    val count: Int = 1,
    /** Keys the members of a group disagree on (GroupEdit.blend). */
    val varies: Set<String> = emptySet(),
    /** Adding while sample data is loaded, which SampleLock keeps off. */
    val addingOff: Boolean = false,
    val pro: Boolean = false,
)

/** A stored edit: the forms, the varying keys and what the edit added or removed but hasn't saved. */
@Serializable
data class EditDraft(
    val form: ItemForm,
    val original: ItemForm,
    val varies: List<String> = emptyList(),
    val unsavedPhotos: List<String> = emptyList(),
    val unsavedDocs: List<String> = emptyList(),
    val linkMirror: List<Pair<String, String>> = emptyList(),
)
