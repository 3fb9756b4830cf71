/*
 * Meant to be the body of a produceState, where value is the published bitmap. The store is always
 * asked with false as load's second argument.
 */
package com.gallavo.app.presentation.common

import androidx.compose.runtime.ProduceStateScope
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.asImageBitmap

import com.gallavo.app.data.photos.PhotoRef
import com.gallavo.app.data.photos.PhotoStore

/**
 * `produceState` body that loads the bitmap of [ref] from [store]; the value is null when there
 * is no store or no bitmap could be loaded.
 */
suspend fun ProduceStateScope<ImageBitmap?>.loadPhotoBitmap(store: PhotoStore?, ref: PhotoRef) {
    // A null result from load skips the conversion through ?. and also leaves value null.
    value = if (store == null) null else store.load(ref.id, false)?.asImageBitmap()
}
