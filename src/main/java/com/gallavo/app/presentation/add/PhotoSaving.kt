/*
 * Passes a camera file to the view model's addPhoto as a file Uri, toasts any returned error, then
 * deletes the file.
 */
package com.gallavo.app.presentation.add

import android.net.Uri

import com.gallavo.app.presentation.common.Toaster

import java.io.File

/** Store a just-captured photo and surface any problem to the user. */
internal suspend fun savePhoto(model: ItemEditViewModel, file: File, asPicture: Boolean, toaster: Toaster) {
    val error = model.addPhoto(Uri.fromFile(file), asPicture, System.currentTimeMillis(), "You · taken with the camera")
    if (error != null) toaster.show(error, null) {}
    // Runs whether or not addPhoto reported an error.
    file.delete() // drop the temp file
}
