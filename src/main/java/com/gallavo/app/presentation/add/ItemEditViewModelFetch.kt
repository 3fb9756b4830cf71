/*
 * Works in the view model's scope, changing its state flow and unsaved photo list for each URL in
 * turn, then sets the message once at the end.
 */
package com.gallavo.app.presentation.add

import com.gallavo.app.data.barcode.RemoteImages
import com.gallavo.app.data.photos.PhotoRef
import kotlinx.coroutines.flow.update

/**
 * Downloads the picked photo URLs and adds them to the form, up to the photo
 * limit for the current state. A photo already attached (same hash) is skipped
 * and counted; a failed download or import and a reached limit are reported
 * through the state message.
 */
internal suspend fun ItemEditViewModel.addFetchedPhotos(picked: List<String>, decide: FetchDecide) {
    var note: String? = null
    var dupes = 0
    // The form the pictures were fetched for; once a save has reset it, they are dropped.
    val form = _state.value.original
    for (url in picked) {
        // The check uses the current state, so photos added earlier in this loop count toward the
        // limit.
        if (_state.value.form.photos.size >= photoLimitFor(_state.value)) {
            note = "Photo limit reached: not every photo was added."
            break
        }
        val bytes = RemoteImages.bytes(url)
        if (bytes != null) {
            val hash = PhotoRef.hashOf(bytes)
            if (_state.value.form.photos.any { it.hash == hash }) {
                dupes++
                continue
            }
        }
        // A failed download and a failed import both leave ref null.
        val ref = bytes?.let { photoStore.importBytes(it, decide.product.source) }
        if (ref == null) {
            note = "A photo couldn't be downloaded."
            continue
        }
        if (_state.value.original !== form) break
        // DraftSaveCollector reads this list into each stored draft.
        unsavedPhotos += ref.id
        _state.update {
            it.copy(
                form = it.form.copy(
                    photos = it.form.photos + ref,
                    pictureId = it.form.pictureId ?: ref.id,
                ),
            )
        }
    }
    // A failure or limit note takes the place of the duplicate message; with 2 duplicates and no
    // note, the plural text is used.
    if (note == null && dupes > 0) {
        note = if (dupes == 1) "That photo is already on this item, so it wasn't added again."
        else "$dupes photos are already on this item, so they weren't added again."
    }
    _state.update { it.copy(fetchDecide = null, message = note) }
}
