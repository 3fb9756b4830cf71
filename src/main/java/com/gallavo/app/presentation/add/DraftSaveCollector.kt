/*
 * Acts as the final collector of draft emissions: it reads the view model's shared state and
 * lists, builds one JSON string from an enriched draft, and keeps that same string in both places.
 */
package com.gallavo.app.presentation.add

import androidx.lifecycle.SavedStateHandle
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.serialization.json.Json

/** Stores each edit draft in the SavedStateHandle and, for a single add outside a save, in the draft store. */
internal class DraftSaveCollector(
    private val model: ItemEditViewModel,
    private val savedState: SavedStateHandle,
) : FlowCollector<EditDraft> {
    override suspend fun emit(draft: EditDraft) {
        val st = model._state.value
        // Emissions that arrive before the state is loaded are dropped, and neither store is
        // touched.
        if (!st.loaded) return
        // Include the unsaved photo, document and link lists in the stored draft.
        val withPhotos = draft.copy(
            unsavedPhotos = model.unsavedPhotos.toList(),
            unsavedDocs = model.unsavedDocs.toList(),
            linkMirror = model.linkMirror.toList(),
        )
        val json = Json.encodeToString(EditDraft.serializer(), withPhotos)
        savedState["edit_draft"] = json
        // The draft store is only kept for single adds while no save is running.
        if (model.saving || model.route.group) return
        // Keep a dirty draft in the store; clear it once nothing is unsaved.
        withContext(kotlinx.coroutines.Dispatchers.Default) {
            // The dirty flag is read again here, after the dispatcher switch, and not taken from
            // st.
            if (model._state.value.dirty) {
                // The store entry gets the trimmed form name along with the JSON of the enriched
                // copy.
                model.draftStore.write(EditDraftStore.Saved(model.editId, model.route.single, draft.form.name.trim(), json))
            } else {
                model.draftStore.clear()
            }
        }
    }
}
